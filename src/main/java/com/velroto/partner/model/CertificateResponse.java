/*
 * A plain holder: certificates stays null until filled, and each entry is only an id and an image
 * address.
 */
package com.velroto.partner.model;

import java.util.List;

/** certificateview.php: status and the partner's certificate images. */
public class CertificateResponse {
    public String status;
    public List<Certificate> certificates;

    public static class Certificate {
        public String id;
        public String image;
    }
}
