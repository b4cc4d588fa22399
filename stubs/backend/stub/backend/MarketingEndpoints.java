/*
 * Part of the backend stand-in: the endpoints of the marketing screens, written from the app's requests
 * and the JSON fields it reads. The marketing tools are the backend's catalog; a tool is open when it
 * is free or the partner paid for it. Paytm orders are made here, and the transaction results the app
 * reports are kept as the partner's payments (its payment history).
 */
package stub.backend;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class MarketingEndpoints {
    static final String MID = "PARTNERHUB000001";
    private static final String MERCHANT_KEY = "stand-in-merchant-key";
    /** name, price, intro video id, intro text, subscription code */
    static final String[][] TOOLS = {
        {"Share Visiting Card", "99", "vc-intro", "Share your visiting card with every customer.", "visiting_card"},
        {"Get Review", "0", "review-intro", "Ask your customers for reviews.", "get_review"},
        {"App Invite", "0", "invite-intro", "Invite customers to your app.", "app_invite"},
        {"Send Social Greetings", "199", "greet-intro", "Send festival greetings to your customers.", "social_greetings"},
        {"Training Videos", "0", "training-intro", "Learn to grow your business.", "training_videos"},
        {"Share Website", "0", "website-intro", "Share your website.", "share_website"},
        {"Create Follow Offers", "299", "offers-intro", "Create offers your customers follow.", "follow_offers"},
        {"Give Cashback", "0", "cashback-intro", "Give cashback to your customers.", "give_cashback"},
        {"Share Notifications", "199", "notify-intro", "Send notifications to your customers.", "notifications"},
        {"Team Management", "499", "team-intro", "Manage your team.", "team_management"},
        {"Get Business QR", "99", "qr-intro", "Get a QR code for your business.", "business_qr"},
    };

    private MarketingEndpoints() {
    }

    static void register() {
        Backend.route("/app/partner/marketing_features.php", MarketingEndpoints::features);
        Backend.route("/app/partner/feature_paytm_pg.php", (req, store) -> {
            Map<String, Object> partner = store.partnerByToken(req.token);
            String[] tool = tool(req.get("subscription"));
            if (partner == null || tool == null) {
                return Json.obj("status", "0", "message", partner == null ? "Session expired" : "Unknown feature");
            }
            return order(store, partner, "feature", tool[4], tool[1]);
        });
        Backend.route("/app/partner/paytm_pg.php", MarketingEndpoints::subscriptionOrder);
        Backend.route("/app/partner/paytm_feature_response.php", (req, store) -> result(req, store, "feature"));
        Backend.route("/app/partner/paytm_response.php", (req, store) -> result(req, store, "subscription"));
        Backend.route("/app/partner/manual_payment.php", (req, store) -> {
            Map<String, Object> partner = store.partnerByToken(req.token);
            if (partner == null) {
                return Json.obj("status", "0", "message", "Session expired");
            }
            return Json.obj("status", "1", "manual_payment", store.select("payments", Store.where("user_id", partner.get("user_id"))));
        });
    }

    private static Object features(Request req, Store store) {
        Map<String, Object> partner = store.partnerByToken(req.token);
        if (partner == null) {
            return Json.obj("status", "0", "message", "Session expired");
        }
        List<Object> features = new ArrayList<>();
        int open = 0;
        for (String[] tool : TOOLS) {
            boolean paid = !store.select("feature_unlocks", row -> tool[4].equals(row.get("subscription"))
                    && partner.get("user_id").equals(row.get("user_id"))).isEmpty();
            String status = tool[1].equals("0") || paid ? "1" : "0";
            open += paid ? 1 : 0;
            features.add(Json.obj("name", tool[0], "price", tool[1], "image", "", "status", status,
                    "video_id", tool[2], "video_text", tool[3], "subscription", tool[4]));
        }
        return Json.obj("status", "1", "mobile", partner.get("mobile"), "holder_name", field(partner, "shopname"),
                "website", field(partner, "website"), "qr_image", field(partner, "qr_image"),
                "plan_count", String.valueOf(open), "features", features);
    }

    private static String[] tool(String subscription) {
        for (String[] tool : TOOLS) {
            if (tool[4].equals(subscription)) {
                return tool;
            }
        }
        return null;
    }

    /** A Paytm order for the partner, with the parameters and checksum the app hands to the SDK. */
    private static Object order(Store store, Map<String, Object> partner, String kind, String item, String amount) throws Exception {
        String orderId = "ORD" + store.nextId() + System.currentTimeMillis();
        store.insert("paytm_orders", Json.obj("order_id", orderId, "user_id", partner.get("user_id"), "kind", kind,
                "item", item, "amount", amount));
        Map<String, Object> order = Json.obj("status", "1", "MID", MID, "ORDER_ID", orderId,
                "CUST_ID", "CUST" + partner.get("user_id"), "INDUSTRY_TYPE_ID", "Retail", "CHANNEL_ID", "WAP",
                "TXN_AMOUNT", amount, "WEBSITE", "APPSTAGING",
                "CALLBACK_URL", "https://securegw-stage.paytm.in/theia/paytmCallback?ORDER_ID=" + orderId);
        StringBuilder signed = new StringBuilder();
        for (Object value : order.values()) {
            signed.append(value).append('|');
        }
        byte[] hash = MessageDigest.getInstance("SHA-256").digest((signed + MERCHANT_KEY).getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : hash) {
            hex.append(String.format("%02x", b));
        }
        order.put("checkSum", hex.toString());
        order.put("PAYTM_ENVIRONMENT", "TEST");
        return order;
    }

    /**
     * paytm_pg.php: the backend prices the plan itself. The amount the app sends is taken only when it
     * is a promo price chk_discount_code.php gave this shop for this plan. The free trial ("5") starts
     * at most RegistrationEndpoints.TRIALS_ALLOWED times per shop.
     */
    private static Object subscriptionOrder(Request req, Store store) throws Exception {
        Map<String, Object> partner = store.partnerByToken(req.token);
        String plan = req.get("Plan");
        Integer price = RegistrationEndpoints.PLAN_PRICES.get(plan);
        if (partner == null || price == null) {
            return Json.obj("status", "0", "message", partner == null ? "Session expired" : "Unknown plan");
        }
        Object userId = partner.get("user_id");
        synchronized (store) {
            if (price == 0) {
                if (store.select("subscriptions", row -> userId.equals(row.get("user_id"))).size()
                        >= RegistrationEndpoints.TRIALS_ALLOWED) {
                    return Json.obj("status", "0", "message", "Trial already used");
                }
                store.insert("subscriptions", Json.obj("user_id", userId, "plan", plan, "status", "trial"));
                partner.put("plan", plan);
                partner.put("expire_date", LocalDate.now().plusDays(RegistrationEndpoints.TRIAL_DAYS).toString());
                return Json.obj("status", "1", "TXN_AMOUNT", "0");
            }
        }
        String amount = store.select("promo_prices", row -> userId.equals(row.get("user_id"))
                && plan.equals(row.get("plan")) && req.get("amount").equals(row.get("new_price"))).isEmpty()
                ? String.valueOf(price) : req.get("amount");
        return order(store, partner, "subscription", plan, amount);
    }

    /** Keeps the transaction result the app reports for one of the partner's orders. */
    private static Object result(Request req, Store store, String kind) {
        Map<String, Object> partner = store.partnerByToken(req.token);
        if (partner == null) {
            return Json.obj("status", "0", "message", "Session expired");
        }
        List<Map<String, Object>> orders = store.select("paytm_orders", row -> req.get("ORDERID").equals(row.get("order_id"))
                && kind.equals(row.get("kind")) && partner.get("user_id").equals(row.get("user_id")));
        if (orders.isEmpty()) {
            return Json.obj("status", "0", "message", "Unknown order");
        }
        Map<String, Object> order = orders.get(0);
        boolean paid = req.get("TXNSTATUS").equals("TXN_SUCCESS");
        store.insert("payments", Json.obj("user_id", partner.get("user_id"), "orderIdPayG", order.get("order_id"),
                "amount", req.get("TXNaMOUNT"), "orderSuccessFailed", paid ? "success" : "failed",
                "Add_date", req.get("TXNDATE"), "note", kind + " " + order.get("item") + ": " + req.get("TXNMSG"),
                "username", field(partner, "shopname"), "logo", logo(req, field(partner, "logo"))));
        if (paid && kind.equals("feature")) {
            store.insert("feature_unlocks", Json.obj("user_id", partner.get("user_id"), "subscription", order.get("item")));
        } else if (paid) {
            // A paid plan of n months runs n months past today or past the current expiry, whichever is later.
            LocalDate from = LocalDate.now();
            Object expiry = partner.get("expire_date");
            if (expiry != null && LocalDate.parse(String.valueOf(expiry)).isAfter(from)) {
                from = LocalDate.parse(String.valueOf(expiry));
            }
            partner.put("plan", order.get("item"));
            partner.put("expire_date", from.plusMonths(Integer.parseInt(String.valueOf(order.get("item")))).toString());
        }
        return Json.obj("status", "1", "message", paid ? "Payment received" : "Payment failed");
    }

    /** The partner's logo as an absolute URL, as the PHP backend prints its upload folder plus the file. */
    private static String logo(Request req, String logo) {
        return logo.startsWith("http") ? logo : Backend.url(req, logo.startsWith("/") ? logo : "/uploads/" + logo);
    }

    private static String field(Map<String, Object> partner, String name) {
        Object value = partner.get(name);
        return value == null ? "" : String.valueOf(value);
    }
}
