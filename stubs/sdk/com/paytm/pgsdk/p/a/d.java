/*
 * Stand-in for the Paytm SDK's assist analytics (easypay): it keeps what the assist reports.
 */
package com.paytm.pgsdk.p.a;

import java.util.LinkedHashMap;
import java.util.Map;

public class d {
    final Map<String, Object> events = new LinkedHashMap<>();

    public void g(boolean assistEnabled) {
        events.put("assistEnabled", assistEnabled);
    }

    public void d(String packageName, String orderId, String appVersion) {
        events.put("packageName", packageName);
        events.put("orderId", orderId);
        events.put("appVersion", appVersion);
    }

    public void m(String mid) {
        events.put("mid", mid);
    }

    public void k(boolean smsRead) {
        events.put("smsRead", smsRead);
    }
}
