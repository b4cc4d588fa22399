/*
 * Public-field response shape; team is null until assigned, and each Member holds one entry's id,
 * image and designation.
 */
package com.velroto.partner.model;

import java.util.List;

/** teamview.php: status and the partner's team members (photo and designation). */
public class TeamResponse {
    public String status;
    public List<Member> team;

    public static class Member {
        public String id;
        public String image;
        public String designation;
    }
}
