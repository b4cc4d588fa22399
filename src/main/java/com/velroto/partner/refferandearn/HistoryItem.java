package com.velroto.partner.refferandearn;

import java.io.Serializable;

/**
 * Serializable text record of one history row, read by HistoryAdapter.
 */
public class HistoryItem implements Serializable {
    public String name;
    public String price;
    public String subName;
    public String status;
}
