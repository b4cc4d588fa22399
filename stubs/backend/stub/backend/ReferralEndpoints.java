/*
 * Part of the backend stand-in: the endpoints of the payout / contact / social details and the
 * refer-and-earn screens, written from the app's requests and the JSON fields it reads.
 * A partner's referral code is its user_id; a partner registered with it (field "Referal", as the
 * registration sends it) sits one level below. A subscription is active while "expire_date"
 * (yyyy-MM-dd) is not past. Wallet moves are rows of the table "referral_trns": user_id, reference,
 * addate, amount, type ("earn" or "Redeem") and, for an earning, referred_id (the partner it came from).
 * Offer images are rows of "referral_offers" (img); terms rows of "terms" (status, title, content).
 */
package stub.backend;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ReferralEndpoints {
    /** The payout, contact and social fields add_features.php keeps and view_features.php gives back. */
    private static final List<String> FEATURES = List.of("upi_business_name", "upi_id", "bank_business_name",
            "bank_ifsc", "bank_account", "bank_con_account", "paytm_business_name", "paytm_mobile_no",
            "mobi_business_name", "mobi_mobile_no", "contact1", "contact2", "contact3", "facebook_url",
            "istagram_url", "linkdin_url", "youtube_url", "twitter_url",
            // the setup steps' features (AddFeatureDialog, AssociatePlatformsDialog, DashboardActivity.showPolicyDialog)
            "whatsapp", "licence", "email", "website", "gst", "aadhar", "business_policy", "about_us", "order_platform");

    private ReferralEndpoints() {
    }

    static void register() {
        Backend.route("/app/partner/view_features.php", (req, store) -> {
            Map<String, Object> p = store.partnerByToken(req.token);
            if (p == null) {
                return expired();
            }
            Map<String, Object> out = Json.obj("session", "1", "status", "1");
            synchronized (store) {
                Map<String, Object> row = features(store, p);
                for (String key : FEATURES) {
                    out.put(key, Json.text(row.get(key)));
                }
            }
            return out;
        });
        Backend.route("/app/partner/add_features.php", (req, store) -> {
            Map<String, Object> p = store.partnerByToken(req.token);
            if (p == null) {
                return expired();
            }
            int saved = 0;
            synchronized (store) {
                Map<String, Object> row = features(store, p);
                for (String key : FEATURES) {
                    if (req.params.containsKey(key)) {
                        row.put(key, req.get(key));
                        saved++;
                    }
                }
            }
            return Json.obj("session", "1", "status", saved > 0 ? "1" : "0");
        });
        Backend.route("/app/partner/disti-and-earn.php", (req, store) -> {
            Map<String, Object> p = store.partnerByToken(req.token);
            if (p == null) {
                return expired();
            }
            List<Object> offers = new ArrayList<>();
            for (Map<String, Object> row : store.select("referral_offers", r -> true)) {
                offers.add(Json.obj("img", row.get("img")));
            }
            return Json.obj("session", "1", "status", "1", "amount",
                    money(sum(store, p, "earn", null) - sum(store, p, "Redeem", null)),
                    "user_details", Json.obj("shopname", name(p), "mobileno", p.get("mobile"),
                            "logo", Json.text(p.get("logo"))),
                    "offer_img", offers);
        });
        Backend.route("/app/partner/invite-vendor.php", (req, store) -> {
            Map<String, Object> p = store.partnerByToken(req.token);
            if (p == null) {
                return expired();
            }
            String link = Backend.url(req, "/invite/" + p.get("user_id"));
            return Json.obj("session", "1", "status", "1", "url", link, "message", "Join " + name(p)
                    + " and get your own shop app: register with referral code " + p.get("user_id") + " " + link);
        });
        Backend.route("/app/partner/trnconditiondisti.php", (req, store) -> {
            List<Map<String, Object>> rows = store.select("terms", Store.where("status", req.get("status")));
            Map<String, Object> row = rows.isEmpty() ? Json.obj() : rows.get(0);
            return Json.obj("status", rows.isEmpty() ? "0" : "1", "title", Json.text(row.get("title")),
                    "content", Json.text(row.get("content")));
        });
        Backend.route("/app/partner/tree.php", (req, store) -> {
            Map<String, Object> p = store.partnerByToken(req.token);
            if (p == null) {
                return expired();
            }
            List<List<Map<String, Object>>> levels = levels(store, p);
            List<Object> levelRows = new ArrayList<>();
            List<Map<String, Object>> all = new ArrayList<>();
            for (int i = 0; i < levels.size(); i++) {
                levelRows.add(summary(store, p, levels.get(i), "level_id", String.valueOf(i + 1)));
                all.addAll(levels.get(i));
            }
            List<Object> upline = new ArrayList<>();
            Set<Object> seen = new HashSet<>();
            for (Map<String, Object> up = store.partner(Json.text(p.get("Referal"))); up != null && seen.add(up.get("user_id"));
                    up = store.partner(Json.text(up.get("Referal")))) {
                upline.add(Json.obj("name", name(up), "refer_id", up.get("user_id"), "mobileno", up.get("mobile")));
            }
            Map<String, Object> out = summary(store, p, all, "session", "1");
            out.put("status", levelRows.isEmpty() && upline.isEmpty() ? "0" : "1");
            out.put("name", name(p));
            out.put("earn", money(sum(store, p, "earn", null)));
            out.put("level", levelRows);
            out.put("upline", upline);
            return out;
        });
        Backend.route("/app/partner/level-referrals.php", (req, store) -> {
            Map<String, Object> p = store.partnerByToken(req.token);
            if (p == null) {
                return expired();
            }
            List<List<Map<String, Object>>> levels = levels(store, p);
            int level = req.get("level").matches("\\d+") ? Integer.parseInt(req.get("level")) : 0;
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> q : level >= 1 && level <= levels.size() ? levels.get(level - 1)
                    : List.<Map<String, Object>>of()) {
                out.add(Json.obj("name", name(q), "joining", Json.text(q.get("joining_date")),
                        "expire_date", Json.text(q.get("expire_date")), "time", Json.text(q.get("joining_time")),
                        "id", q.get("user_id"), "mobileno", q.get("mobile"), "invite_by", q.get("Referal"),
                        "type", active(q) ? "1" : "0"));
            }
            return out;
        });
        Backend.route("/app/partner/sar-history.php", (req, store) -> {
            Map<String, Object> p = store.partnerByToken(req.token);
            if (p == null) {
                return expired();
            }
            List<Object> trns = new ArrayList<>();
            for (Map<String, Object> row : store.select("referral_trns", Store.where("user_id", p.get("user_id")))) {
                trns.add(Json.obj("reference", row.get("reference"), "addate", row.get("addate"),
                        "amount", row.get("amount"), "type", row.get("type")));
            }
            double in = sum(store, p, "earn", null);
            double out = sum(store, p, "Redeem", null);
            return Json.obj("session", "1", "status", trns.isEmpty() ? "0" : "1", "incoming", money(in),
                    "outgoing", money(out), "amount", money(in - out), "trns", trns);
        });
    }

    private static Map<String, Object> expired() {
        return Json.obj("session", "0", "status", "0");
    }

    /** The partner's row of saved features (made empty on first use); the caller holds the store. */
    private static Map<String, Object> features(Store store, Map<String, Object> p) {
        for (Map<String, Object> row : store.table("features")) {
            if (p.get("user_id").equals(row.get("user_id"))) {
                return row;
            }
        }
        return store.insert("features", Json.obj("user_id", p.get("user_id")));
    }

    private static String name(Map<String, Object> p) {
        String shop = Json.text(p.get("shopname"));
        return shop.isEmpty() ? Json.text(p.get("Org")) : shop;
    }

    private static boolean active(Map<String, Object> p) {
        String end = Json.text(p.get("expire_date"));
        return !end.isEmpty() && end.compareTo(LocalDate.now().toString()) >= 0;
    }

    /** The partners below p, level by level: level 1 registered with p's code, level 2 with theirs... */
    private static List<List<Map<String, Object>>> levels(Store store, Map<String, Object> p) {
        List<List<Map<String, Object>>> levels = new ArrayList<>();
        Set<Object> seen = new HashSet<>(List.of(p.get("user_id")));
        Set<Object> codes = new HashSet<>(seen);
        while (true) {
            List<Map<String, Object>> next = new ArrayList<>();
            for (Map<String, Object> q : store.partners()) {
                if (codes.contains(q.get("Referal")) && seen.add(q.get("user_id"))) {
                    next.add(q);
                }
            }
            if (next.isEmpty()) {
                return levels;
            }
            levels.add(next);
            codes.clear();
            next.forEach(q -> codes.add(q.get("user_id")));
        }
    }

    /** Joining, earning, active and expired figures of a group of referred partners. */
    private static Map<String, Object> summary(Store store, Map<String, Object> p, List<Map<String, Object>> group,
            String key, String value) {
        Set<Object> ids = new HashSet<>();
        int active = 0;
        for (Map<String, Object> q : group) {
            ids.add(q.get("user_id"));
            active += active(q) ? 1 : 0;
        }
        return Json.obj(key, value, "joining", String.valueOf(group.size()), "earn", money(sum(store, p, "earn", ids)),
                "active", String.valueOf(active), "expire", String.valueOf(group.size() - active));
    }

    /** The sum of p's wallet moves of a type, only those from the given referred partners unless null. */
    private static double sum(Store store, Map<String, Object> p, String type, Set<Object> from) {
        double total = 0;
        for (Map<String, Object> row : store.select("referral_trns", Store.where("user_id", p.get("user_id")))) {
            if (type.equals(row.get("type")) && (from == null || from.contains(row.get("referred_id")))) {
                total += Double.parseDouble(Json.text(row.get("amount")));
            }
        }
        return total;
    }

    private static String money(double amount) {
        return Json.text(amount);
    }
}
