package com.velroto.partner.refferandearn;

import java.io.Serializable;

/**
 * Serializable level record; TreeActivity fills all fields except imageUrl, which PromoAdapter
 * loads.
 */
public class LevelItem implements Serializable {
    public String levelId;
    public String joining;
    public String earning;
    public String active;
    public String expire;
    public String imageUrl;
}
