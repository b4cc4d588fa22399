/*
 * Public-field record that is Serializable, so it can go into an Intent or Bundle extra; the dates
 * and the type are all plain strings.
 */
package com.velroto.partner.refferandearn;

import java.io.Serializable;

/**
 * One member referred at a level, as LevelReferralFragment reads it: type "1" is an active
 * subscription, "0" an expired one.
 */
public class ActiveInactiveItem implements Serializable {
    public String name;
    public String joining;
    public String expire_date;
    public String time;
    public String id;
    public String mobile;
    public String invite_by;
    public String type;
}
