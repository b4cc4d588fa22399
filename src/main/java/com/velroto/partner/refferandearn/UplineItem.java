package com.velroto.partner.refferandearn;

import java.io.Serializable;

/**
 * Serializable record of one upline member, filled by TreeActivity and displayed by ReferAdapter.
 */
public class UplineItem implements Serializable {
    public String referId;
    public String mobileNo;
    public String name;
}
