/*
 * Part of the backend stand-in: the endpoints of the registration screens (shop sign-up wizard, QR
 * verification, subscription offer and promo codes), written from the app's requests and the JSON fields it reads.
 * Reference lists (wallets, states, cities, categories, issued QR codes, plans, promo codes) are the
 * data the store starts with; everything a screen writes goes to the store.
 */
package stub.backend;

import static stub.backend.Json.obj;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class RegistrationEndpoints {
    static final String[][] WALLETS = {{"1", "Paytm"}, {"2", "PhonePe"}, {"3", "Google Pay"}, {"4", "Amazon Pay"},
            {"5", "BHIM UPI"}};
    static final String[][] STATES = {{"07", "Delhi"}, {"09", "Uttar Pradesh"}, {"24", "Gujarat"},
            {"27", "Maharashtra"}, {"29", "Karnataka"}, {"33", "Tamil Nadu"}};
    /** city id, city name, then location id / name pairs. */
    static final String[][] CITIES = {{"1", "Delhi", "11", "Connaught Place", "12", "Karol Bagh"},
            {"2", "Mumbai", "21", "Andheri", "22", "Bandra"}, {"3", "Bengaluru", "31", "Koramangala", "32", "Indiranagar"}};
    static final String[] CATEGORIES = {"Restaurant & Cafe", "Medical Store", "Doctor", "Travel Agency", "Saloon",
            "Spa", "Service Professional", "Grocery", "Beauty Parlour", "Fashion", "Electronics", "Bakery", "Others"};
    /** QR stands printed for shops; a shop links one at sign-up. */
    static final String[] ISSUED_QR = {"LDB-QR-1001", "LDB-QR-1002", "LDB-QR-1003", "LDB-QR-1004", "LDB-QR-1005"};
    /** Subscription plans (months) and their price, as the plan screen shows them; "5" is the free trial. */
    static final int TRIALS_ALLOWED = 2; // the trial and one extension
    /** Days a started free trial runs: it sets the shop's expire_date this far past today. */
    static final int TRIAL_DAYS = 30;
    static final Map<String, Integer> PLAN_PRICES = Map.of("12", 999, "6", 599, "3", 349, "1", 149, "5", 0);
    /** Promo code, discount percent, last valid day. */
    static final String[][] PROMO_CODES = {{"LOCAL50", "50", "2099-12-31"}, {"WELCOME20", "20", "2099-12-31"},
            {"DIWALI2019", "30", "2019-11-30"}};
    static final String OFFER_CODE = "LOCAL50";

    private RegistrationEndpoints() {
    }

    static void register() {
        Backend.route("/app/partner/chk_reg_no.php", (req, store) ->
                store.partnerByMobile(req.get("mobile_no")) == null && req.get("mobile_no").matches("\\d{10}")
                        ? obj("status", "1", "msg", "Number available")
                        : obj("status", "0", "msg", "Mobile number already registered"));
        Backend.route("/app/partner/chk_degitalid.php", (req, store) ->
                req.has("degitalid") && digitalIdFree(store, req.get("degitalid"))
                        ? obj("status", "1", "msg", "Digital id available")
                        : obj("status", "0", "msg", "Digital id already taken"));
        Backend.route("/app/partner/wallet.php", (req, store) -> obj("status", "1", "wallet_id", wallets()));
        Backend.route("/app/wallet_type.php", (req, store) -> obj("status", "1", "wallet_type", wallets()));
        Backend.route("/app/partner/gst_state.php", (req, store) -> {
            List<Object> states = new ArrayList<>();
            for (String[] s : STATES) {
                states.add(obj("state_id", s[0], "state_name", s[1]));
            }
            return obj("status", "1", "gst_state", states);
        });
        Backend.route("/app/partner/citynew.php", (req, store) -> {
            List<Object> cities = new ArrayList<>();
            for (String[] c : CITIES) {
                List<Object> locations = new ArrayList<>();
                for (int i = 2; i + 1 < c.length; i += 2) {
                    locations.add(obj("id", c[i], "Name", c[i + 1]));
                }
                cities.add(obj("city_id", c[0], "city_name", c[1], "location", locations));
            }
            return obj("status", "1", "city", cities);
        });
        Backend.route("/app/all-category.php", (req, store) -> {
            List<Object> categories = new ArrayList<>();
            for (int i = 0; i < CATEGORIES.length; i++) {
                categories.add(obj("id", String.valueOf(i + 1), "Name", CATEGORIES[i]));
            }
            return obj("status", "1", "cat_list", categories);
        });
        Backend.route("/app/partner/verifyqrcode.php", (req, store) -> {
            String code = req.get("qrscan");
            if (!List.of(ISSUED_QR).contains(code)) {
                return obj("status", "0", "msg", "This QR code is not an LDB code");
            }
            return store.select("qr_links", Store.where("qr", code)).isEmpty()
                    ? obj("status", "2", "msg", "QR code verified")
                    : obj("status", "1", "msg", "QR code already linked to a shop");
        });
        Backend.route("/app/partner/registration-new.php", (req, store) -> {
            Map<String, Object> partner = registerShop(req, store);
            return partner == null ? obj("status", "0", "msg", "Registration failed")
                    : obj("status", "1", "user_id", partner.get("user_id"));
        });
        Backend.route("/app/partner/registration.php", (req, store) -> {
            Map<String, Object> partner = registerShop(req, store);
            if (partner == null) {
                return obj("status", "0", "msg", "Registration failed");
            }
            Map<String, String> deal = new LinkedHashMap<>();
            for (String key : new String[]{"Product", "ProductValue", "Discount", "PCategory", "EDate", "promo_code",
                    "product_model_code", "productDesc", "productQuntity", "productUnit"}) {
                deal.put(key, req.get(key));
            }
            deal.put("user_id", String.valueOf(partner.get("user_id")));
            return obj("status", "1", "user_id", partner.get("user_id"), "dealid", store.insert("deals", deal).get("id"));
        });
        Backend.route("/app/partner/registration_image.php", (req, store) -> {
            byte[] image = req.files.get("Image");
            synchronized (store) {
                List<Map<String, Object>> deals = store.table("deals");
                for (Map<String, Object> deal : deals) {
                    if (req.has("dealid") && req.get("dealid").equals(deal.get("id")) && image != null) {
                        deal.put("Image", Backend.url(req, store.saveFile("deal.jpg", image)));
                        return obj("status", "1", "msg", "Image uploaded");
                    }
                }
            }
            return obj("status", "0", "msg", "Image not saved");
        });
        Backend.route("/app/partner/sub_message.php", (req, store) ->
                store.partnerByToken(req.get("token")) == null ? obj("status", "0")
                        : obj("status", "1", "Title", "Launch offer",
                        "Message", "Use code " + OFFER_CODE + " for 50% off any plan.", "Code", OFFER_CODE));
        Backend.route("/app/partner/chk_discount_code.php", (req, store) -> {
            Integer price = PLAN_PRICES.get(req.get("subscription"));
            Integer percent = promoPercent(req.get("coupon_code"));
            Map<String, Object> partner = store.partnerByToken(req.token);
            if (partner == null || price == null || price == 0 || percent == null) {
                return obj("status", "0", "msg", "invalid or expire");
            }
            String newPrice = String.valueOf(price * (100 - percent) / 100);
            store.insert("promo_prices", obj("user_id", partner.get("user_id"), "plan", req.get("subscription"),
                    "new_price", newPrice));
            return obj("status", "1", "new_price", newPrice);
        });
    }

    static List<Object> wallets() {
        List<Object> list = new ArrayList<>();
        for (String[] w : WALLETS) {
            list.add(obj("id", w[0], "name", w[1]));
        }
        return list;
    }

    static boolean digitalIdFree(Store store, String digitalId) {
        return store.select("digital_ids", Store.where("digital", digitalId)).isEmpty();
    }

    /** Stores a new shop from the sign-up form; null for a bad or taken number or digital id. */
    static synchronized Map<String, Object> registerShop(Request req, Store store) {
        String mobile = req.get("mobile_no");
        if (!mobile.matches("\\d{10}") || store.partnerByMobile(mobile) != null
                || (req.has("Digital") && !digitalIdFree(store, req.get("Digital")))) {
            return null;
        }
        Map<String, String> fields = new LinkedHashMap<>(req.params);
        fields.remove("mobile_no");
        Map<String, Object> partner = store.addPartner(mobile, fields);
        if (req.has("Digital")) {
            store.insert("digital_ids", obj("digital", req.get("Digital"), "user_id", partner.get("user_id")));
        }
        String qr = req.get("QRresult");
        if (List.of(ISSUED_QR).contains(qr) && store.select("qr_links", Store.where("qr", qr)).isEmpty()) {
            store.insert("qr_links", obj("qr", qr, "user_id", partner.get("user_id")));
        }
        return partner;
    }

    static Integer promoPercent(String code) {
        for (String[] p : PROMO_CODES) {
            if (p[0].equalsIgnoreCase(code) && !LocalDate.now().isAfter(LocalDate.parse(p[2]))) {
                return Integer.valueOf(p[1]);
            }
        }
        return null;
    }
}
