/*
 * Part of the backend stand-in: the endpoints of the dashboard screens, written from the app's requests
 * and the JSON fields it reads.
 */
package stub.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class DashboardEndpoints {
    /** getprofile2.php key -> profile2.php key (the app reads and writes the same setting under two names). */
    private static final String[][] SERVICE_KEYS = {
        {"range_deliver", "range_to_del"}, {"min_business_order", "minBusinessOrder"}, {"min_service_time", "minService"},
        {"home_del", "homeDeliver"}, {"card_payment", "cardPayment"}, {"e_wallet_payment", "eWalletPayment"},
        {"advbookink", "advance_booking"}, {"cod", "cash_on_delvery"}, {"ac", "ac"}, {"home_service", "home_service"},
        {"mon", "monday"}, {"tue", "tuseday"}, {"wed", "wednesday"}, {"thu", "thursday"}, {"fri", "friday"},
        {"sat", "sturday"}, {"sun", "sunday"}, {"open_time", "open_time"}, {"close_time", "close_time"},
        {"km", "km"}, {"order_value", "order_value"}, {"delivery_charge", "delivery_charg"},
        {"minimum_service_charge", "min_delivery_charg"}, {"ordermode", "ordermode"}};
    /** getprofile1.php key -> profile1.php key. */
    private static final String[][] PROFILE_KEYS = {
        {"shopname", "businessName"}, {"name", "ownerName"}, {"degination", "degi"}, {"register_no", "regIdNumber"},
        {"website", "webSiteUrl"}, {"shopaddress", "pysicalBusinessAdd"}, {"wallet_name", "wallet"},
        {"map_address", "profile_location"}, {"lat", "lat"}, {"long", "long"}};
    /** Setup steps: title, subtitle, the table counted ("" for none), the partner fields that mark it done. */
    private static final String[][] STEPS = {
        {"Add Business logo", "", "", "image_name"}, {"Add order mode", "", "", "ordermode"},
        {"Add customers", "Customers who get your offers", "customer_dir", ""},
        {"Add Gallery", "Photos of your business", "gallery", ""}, {"Add product", "Products and deals", "deals", ""},
        {"Add charges", "", "", "minimum_service_charge"}, {"Add smart chat", "", "", "whatsapp"},
        {"Add business policy", "", "", "business_policy"}, {"Add about us", "", "", "about_us"},
        {"Add payment mode", "", "", "upi_id bank_account paytm_mobile_no mobi_mobile_no"},
        {"Add available licence", "", "", "licence"}, {"Add email", "", "", "email"}, {"Add website", "", "", "website"},
        {"Add social presence", "", "", "facebook_url istagram_url linkdin_url youtube_url twitter_url"},
        {"Add order platform", "", "", "order_platform"}, {"Add business location", "", "", "map_address"},
        {"Add GST number", "", "", "gst"}, {"Add adhaar number", "", "", "aadhar"}};

    private DashboardEndpoints() {
    }

    static void register() {
        Backend.route("/app/partner/indexvapp.php", DashboardEndpoints::dashboard);
        Backend.route("/app/partner/getprofile1.php", (req, store) -> withPartner(req, store, p -> {
            Map<String, Object> out = fields(p, PROFILE_KEYS, 0);
            for (String key : new String[] {"wallet_id", "wallet_id_name", "cat"}) {
                out.put(key, text(p, key));
            }
            return out;
        }));
        Backend.route("/app/partner/profile1.php", (req, store) -> withPartner(req, store, p -> {
            save(req, p, PROFILE_KEYS);
            pick(store, RegistrationEndpoints.wallets(), req.get("spinnerWallet"), p, "wallet_id", "wallet_id_name", "name");
            List<Object> categories = new ArrayList<>();
            for (int i = 0; i < RegistrationEndpoints.CATEGORIES.length; i++) {
                categories.add(Json.obj("id", String.valueOf(i + 1), "Name", RegistrationEndpoints.CATEGORIES[i]));
            }
            pick(store, categories, req.get("selectCategory"), p, "cat_id", "cat", "Name");
            return Json.obj("status", "1");
        }));
        Backend.route("/app/partner/getprofile2.php", (req, store) -> withPartner(req, store, p -> fields(p, SERVICE_KEYS, 0)));
        Backend.route("/app/partner/profile2.php", (req, store) -> withPartner(req, store, p -> {
            save(req, p, SERVICE_KEYS);
            return Json.obj("status", "1");
        }));
        Backend.route("/app/ordermode.php", (req, store) -> Json.obj("ordermode", store.select("order_modes", r -> true)));
        Backend.route("/app/partner/install_app.php", (req, store) -> withPartner(req, store, p -> {
            List<Map<String, Object>> rows = store.select("installs", Store.where("user_id", p.get("user_id")));
            return Json.obj("status", rows.isEmpty() ? "0" : "1", "url", Backend.url(req, ""), "install", rows);
        }));
        Backend.route("/app/partner/invite.php", (req, store) -> card(req, store, "invite"));
        Backend.route("/app/partner/get_review.php", (req, store) -> card(req, store, "get_review"));
        Backend.route("/app/partner/promote_business.php", (req, store) -> withPartner(req, store, p -> {
            List<Map<String, Object>> messages = new ArrayList<>();
            for (Map<String, Object> row : store.select("cards", Store.where("type", "promote"))) {
                messages.add(Json.obj("image", row.get("image"), "msg", row.get("message")));
            }
            return Json.obj("url", Backend.url(req, ""), "hint_video_id", hint(store, "promote_business"), "message", messages);
        }));
        // view_features.php and add_features.php are ReferralEndpoints'; the steps read its "features" rows.
        Backend.route("/app/partner/request_support.php", (req, store) -> withPartner(req, store, p -> {
            if (!req.has("message")) {
                return Json.obj("status", "0", "message", "Please tell us what you need");
            }
            store.insert("support_requests", Json.obj("user_id", p.get("user_id"), "message", req.get("message")));
            return Json.obj("status", "1", "message", "Request sent, our team will call you");
        }));
    }

    private interface PartnerEndpoint {
        Object handle(Map<String, Object> partner) throws Exception;
    }

    /** Answers for the partner whose api_token the request carries; refuses any other request. */
    private static Object withPartner(Request req, Store store, PartnerEndpoint endpoint) throws Exception {
        Map<String, Object> partner = store.partnerByToken(req.token);
        return partner == null ? Json.obj("session", "0", "status", "0", "message", "Session expired") : endpoint.handle(partner);
    }

    private static String text(Map<String, Object> partner, String key) {
        Object value = partner.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    private static Map<String, Object> fields(Map<String, Object> partner, String[][] keys, int column) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String[] key : keys) {
            out.put(key[column], text(partner, key[0]));
        }
        return out;
    }

    /** Keeps each field the request sends, under the name the app reads it back by. */
    private static void save(Request req, Map<String, Object> partner, String[][] keys) {
        synchronized (Backend.store()) {
            for (String[] key : keys) {
                if (req.params.containsKey(key[1])) {
                    partner.put(key[0], req.get(key[1]));
                }
            }
        }
    }

    /** Keeps the id chosen from a list (the wallets or categories the app was given) and its name. */
    private static void pick(Store store, List<Object> list, String id, Map<String, Object> partner, String idKey, String nameKey, String nameColumn) {
        for (Object item : list) {
            Map<?, ?> row = (Map<?, ?>) item;
            if (id.equals(row.get("id"))) {
                synchronized (store) {
                    partner.put(idKey, id);
                    partner.put(nameKey, row.get(nameColumn));
                }
            }
        }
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

    /** The hint video a screen shows ("hint_video" rows: name, video_id), or "" when none is set. */
    static String hint(Store store, String key) {
        List<Map<String, Object>> rows = store.select("hint_video", Store.where("name", key));
        return rows.isEmpty() ? "" : String.valueOf(rows.get(0).get("video_id"));
    }

    /** The newest share card of a type: the base url, its image path, message and hint video. */
    private static Object card(Request req, Store store, String type) throws Exception {
        return withPartner(req, store, p -> {
            List<Map<String, Object>> rows = store.select("cards", Store.where("type", type));
            if (rows.isEmpty()) {
                return Json.obj("status", "0");
            }
            Map<String, Object> row = rows.get(rows.size() - 1);
            return Json.obj("url", Backend.url(req, ""), "hint_video_id", hint(store, type), "image", row.get("image"),
                    "message", row.get("message"));
        });
    }

    private static Object dashboard(Request req, Store store) throws Exception {
        Map<String, Object> p = store.partnerByToken(req.token);
        if (p == null) {
            return Json.obj("session", "0");
        }
        String userId = text(p, "user_id");
        Map<String, Object> user = Json.obj("name", text(p, "name"), "partner_id", "LDB" + userId,
                "image_name", text(p, "image_name"), "wname", text(p, "shopname"), "mobile", text(p, "mobile"),
                "weblink", text(p, "website"), "qr_image", text(p, "qr_image"), "popup_image", text(p, "popup_image"),
                "Installed_App", String.valueOf(store.select("installs", Store.where("user_id", userId)).size()),
                "review_rating", p.containsKey("review_rating") ? text(p, "review_rating") : "0");
        List<Map<String, Object>> steps = new ArrayList<>();
        for (String[] step : STEPS) {
            int count = step[2].isEmpty() ? 0 : store.select(step[2], Store.where("user_id", userId)).size();
            boolean done = count > 0;
            Map<String, Object> saved = new LinkedHashMap<>(p);
            synchronized (store) {
                saved.putAll(features(store, p));
            }
            for (String field : step[3].split(" ")) {
                done |= !field.isEmpty() && !text(saved, field).isEmpty();
            }
            steps.add(Json.obj("name", step[0], "subtitle", step[1], "count", String.valueOf(count), "status", done ? "1" : "0"));
        }
        List<Map<String, Object>> top = new ArrayList<>();
        for (Map<String, Object> row : store.select("top_business", r -> true)) {
            Map<String, Object> other = store.partner(String.valueOf(row.get("user_id")));
            if (other != null) {
                top.add(Json.obj("shop_name", text(other, "shopname"), "category", text(other, "cat"),
                        "logo", text(other, "image_name"), "link", text(other, "website")));
            }
        }
        return Json.obj("session", "1", "user", user, "cards", store.select("dashboard_cards", r -> true), "steps", steps,
                "top_business", top, "news", store.select("news", r -> true), "festivals", store.select("festivals", r -> true));
    }
}
