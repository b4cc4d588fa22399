/*
 * Part of the backend stand-in: the endpoints of the product screens, written from the app's requests
 * and the JSON fields it reads: deals (products) with their category, image and publish state, product
 * categories, the business gallery, team and certificate images, and the customers' orders.
 */
package stub.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class ProductEndpoints {
    /** The deal's fields as add_deal.php receives them, kept as they are and listed back by deal.php. */
    private static final String[] DEAL_FIELDS = {"serviceName", "serviceValue", "discount", "model_no_product_code",
            "product_desc", "product_quantity", "product_unit", "product_serial_no", "total_product"};

    private ProductEndpoints() {
    }

    static void register() {
        Backend.route("/app/partner/add-product-video.php", (req, store) -> withPartner(req, store, p ->
                Json.obj("status", "1", "hint_video_id", DashboardEndpoints.hint(store, "add_product"))));
        Backend.route("/app/partner/p_cat.php", (req, store) -> withPartner(req, store, p -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> c : store.select("categories", Store.where("user_id", p.get("user_id")))) {
                list.add(Json.obj("id", c.get("id"), "name", c.get("name")));
            }
            return Json.obj("status", "1", "p_cat", list);
        }));
        Backend.route("/app/partner/p_edit_cat.php", (req, store) -> withPartner(req, store, p -> {
            if (!req.has("cat_name")) {
                return Json.obj("status", "0", "message", "Enter Category Name");
            }
            Map<String, Object> category = own(store, "categories", req.get("cat_id"), p);
            if (category == null) {
                return Json.obj("status", "0", "message", "Category not found");
            }
            synchronized (store) {
                category.put("name", req.get("cat_name").trim());
            }
            return Json.obj("status", "1", "message", "Category Updated");
        }));
        Backend.route("/app/partner/add_deal.php", ProductEndpoints::addDeal);
        Backend.route("/app/partner/add_deal_image.php", (req, store) -> withPartner(req, store, p -> {
            Map<String, Object> deal = own(store, "deals", req.get("deal_id"), p);
            byte[] image = req.files.get("image");
            if (deal == null || image == null) {
                return Json.obj("status", "0", "message", "Deal or image missing");
            }
            String url = Backend.url(req, store.saveFile("deal.jpg", image));
            synchronized (store) {
                deal.put("image", url);
            }
            return Json.obj("status", "1", "image_url", url);
        }));
        Backend.route("/app/partner/deal.php", (req, store) -> withPartner(req, store, p -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> d : store.select("deals", Store.where("user_id", p.get("user_id")))) {
                Map<String, Object> row = Json.obj("id", d.get("id"), "snNumber", d.get("product_serial_no"), "product",
                        d.get("serviceName"), "category", categoryName(store, d), "add_date", d.get("add_date"),
                        "status", d.get("status"), "exp_date", d.get("exp_date"), "category_id", d.get("category_id"));
                for (String key : DEAL_FIELDS) {
                    row.put(key, d.get(key));
                }
                list.add(row);
            }
            return list.isEmpty() ? Json.obj("status", "0", "message", "No Deal Found")
                    : Json.obj("status", "1", "deal", list);
        }));
        Backend.route("/app/partner/change_deal_status.php", (req, store) -> withPartner(req, store, p -> {
            Map<String, Object> deal = own(store, "deals", req.get("deal_id"), p);
            if (deal == null || !(req.get("status").equals("1") || req.get("status").equals("0"))) {
                return Json.obj("status", "0", "message", "Deal not found");
            }
            synchronized (store) {
                deal.put("status", req.get("status"));
            }
            return Json.obj("status", "1");
        }));
        Backend.route("/app/partner/delete_deal.php", (req, store) -> withPartner(req, store, p -> {
            Map<String, Object> deal = own(store, "deals", req.get("delete_id"), p);
            if (deal == null) {
                return Json.obj("status", "0", "message", "Deal not found");
            }
            store.delete("deals", Store.where("id", deal.get("id")));
            return Json.obj("status", "1", "image_url", deal.getOrDefault("image", ""));
        }));
        Backend.route("/app/galery.php", (req, store) -> withPartner(req, store, p -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> g : store.select("gallery", Store.where("user_id", p.get("user_id")))) {
                list.add(Json.obj("image", g.get("image"), "id", g.get("id")));
            }
            return Json.obj("status", list.isEmpty() ? "0" : "1", "url", Backend.url(req, "/uploads/"),
                    "hint_video_id", DashboardEndpoints.hint(store, "gallery"), "galery", list);
        }));
        Backend.route("/app/partner/galery.php", (req, store) -> withPartner(req, store, p -> {
            int saved = 0;
            for (Map.Entry<String, byte[]> file : req.files.entrySet()) {
                if (file.getKey().startsWith("image")) {
                    String path = store.saveFile("gallery.jpg", file.getValue());
                    store.insert("gallery", Json.obj("user_id", p.get("user_id"), "image", path.substring("/uploads/".length())));
                    saved++;
                }
            }
            return saved == 0 ? Json.obj("status", "0", "message", "Select Images") : Json.obj("status", "1");
        }));
        Backend.route("/app/partner/delete_mult_galery.php", (req, store) -> withPartner(req, store, p -> {
            Object images = req.json instanceof Map ? ((Map<?, ?>) req.json).get("image") : null;
            int deleted = 0;
            for (Object image : images instanceof List ? (List<?>) images : List.of()) {
                Object id = ((Map<?, ?>) image).get("image_id");
                deleted += store.delete("gallery", row -> String.valueOf(id).equals(String.valueOf(row.get("id")))
                        && p.get("user_id").equals(row.get("user_id")));
            }
            return deleted == 0 ? Json.obj("status", "0", "message", "Select Images") : Json.obj("status", "1");
        }));
        Backend.route("/app/partner/teamview.php", (req, store) -> withPartner(req, store, p -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> t : store.select("team", Store.where("user_id", p.get("user_id")))) {
                list.add(Json.obj("id", t.get("id"), "image", t.get("image"), "designation", t.get("designation")));
            }
            return Json.obj("status", "1", "team", list);
        }));
        Backend.route("/app/partner/certificateview.php", (req, store) -> withPartner(req, store, p -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> c : store.select("certificates", Store.where("user_id", p.get("user_id")))) {
                list.add(Json.obj("id", c.get("id"), "image", c.get("image")));
            }
            return Json.obj("status", "1", "certificates", list);
        }));
        Backend.route("/app/partner/team.php", (req, store) -> withPartner(req, store, p -> {
            byte[] image = req.files.get("image");
            if (image == null || !req.has("designation")) {
                return Json.obj("status", "0", "message", "Designation and image needed");
            }
            store.insert("team", Json.obj("user_id", p.get("user_id"), "designation", req.get("designation"),
                    "name", req.get("name"), "image", Backend.url(req, store.saveFile(req.get("name"), image))));
            return Json.obj("status", "1");
        }));
        Backend.route("/app/partner/certificate.php", (req, store) -> withPartner(req, store, p -> {
            byte[] image = req.files.get("image");
            if (image == null) {
                return Json.obj("status", "0", "message", "Image needed");
            }
            store.insert("certificates", Json.obj("user_id", p.get("user_id"), "certficate_name",
                    req.get("certficate_name"), "image", Backend.url(req, store.saveFile(req.get("certficate_name"), image))));
            return Json.obj("status", "1");
        }));
        Backend.route("/app/partner/deleteteam.php", (req, store) -> withPartner(req, store, p ->
                deleteOwn(store, "team", req.get("teamid"), p)));
        Backend.route("/app/partner/deletecertificate.php", (req, store) -> withPartner(req, store, p ->
                deleteOwn(store, "certificates", req.get("certificateid"), p)));
        Backend.route("/app/partner/order.php", (req, store) -> withPartner(req, store, p -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> o : store.select("orders", Store.where("user_id", p.get("user_id")))) {
                Map<String, Object> deal = row(store, "deals", o.get("deal_id"));
                list.add(Json.obj("order_id", o.get("id"), "name", o.get("name"), "number", o.get("number"),
                        "order_date", o.get("order_date"), "order_time", o.get("order_time"),
                        "product_name", deal == null ? "" : deal.get("serviceName"),
                        "payment_status", o.getOrDefault("payment_status", ""), "status", o.getOrDefault("status", "Accept")));
            }
            return list.isEmpty() ? Json.obj("status", "0", "message", "No Order Found") : Json.obj("status", "1", "order", list);
        }));
        Backend.route("/app/partner/orderstatus.php", (req, store) -> withPartner(req, store, p -> {
            Map<String, Object> order = own(store, "orders", req.get("order_id"), p);
            String status = req.get("status").equals("1") ? "Reject_Hide" : req.get("status").equals("2") ? "Accept_Hide" : null;
            if (order == null || status == null) {
                return Json.obj("status", "0", "message", "Order not found");
            }
            synchronized (store) {
                order.put("status", status);
            }
            return Json.obj("status", "1");
        }));
        Backend.route("/app/partner/view_booking.php", (req, store) -> withPartner(req, store, p -> {
            Map<String, Object> order = own(store, "orders", req.get("order_id"), p);
            Map<String, Object> deal = order == null ? null : row(store, "deals", order.get("deal_id"));
            if (deal == null) {
                return Json.obj("status", "0", "message", "No Data Found");
            }
            return Json.obj("status", "1", "booking", Json.obj("product_name", deal.get("serviceName"),
                    "price", deal.get("serviceValue"), "product_desc", deal.get("product_desc"),
                    "image", deal.getOrDefault("image", ""), "name", order.get("name"), "number", order.get("number")));
        }));
    }

    /** add_deal.php carries no token: the shop is the JSON body's user_id; deal_id "0" adds, another edits. */
    private static Object addDeal(Request req, Store store) {
        Map<String, Object> partner = store.partner(req.get("user_id"));
        if (partner == null) {
            return Json.obj("status", "0", "message", "Unknown user");
        }
        if (!req.has("serviceName") || !req.has("serviceValue")) {
            return Json.obj("status", "0", "message", "Enter Product Name and Price");
        }
        String categoryId = req.get("Category");
        if (categoryId.equals("0") || categoryId.isEmpty()) {
            if (!req.has("other")) {
                return Json.obj("status", "0", "message", "Select Category");
            }
            categoryId = String.valueOf(store.insert("categories", Json.obj("user_id", partner.get("user_id"),
                    "name", req.get("other").trim())).get("id"));
        } else if (own(store, "categories", categoryId, partner) == null) {
            return Json.obj("status", "0", "message", "Select Category");
        }
        Map<String, Object> fields = Json.obj("user_id", partner.get("user_id"), "category_id", categoryId);
        for (String key : DEAL_FIELDS) {
            fields.put(key, req.get(key));
        }
        String dealId = req.get("deal_id");
        Map<String, Object> deal = dealId.equals("0") || dealId.isEmpty() ? null : own(store, "deals", dealId, partner);
        if (deal == null && !(dealId.equals("0") || dealId.isEmpty())) {
            return Json.obj("status", "0", "message", "Deal not found");
        }
        if (deal == null) {
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            String expiry = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 365L * 86_400_000L));
            fields.putAll(Json.obj("status", "1", "add_date", today, "exp_date", expiry));
            deal = store.insert("deals", fields);
        } else {
            synchronized (store) {
                deal.putAll(fields);
            }
        }
        return Json.obj("status", "1", "deal_id", deal.get("id"), "message", "Deal Saved");
    }

    private interface PartnerCall {
        Object handle(Map<String, Object> partner) throws Exception;
    }

    /** Runs the call for the shop whose api_token the request carries; a wrong token is refused. */
    private static Object withPartner(Request req, Store store, PartnerCall call) throws Exception {
        Map<String, Object> partner = store.partnerByToken(req.token);
        if (partner == null) {
            return Json.obj("status", "0", "session", "0", "message", "Session Expire");
        }
        return call.handle(partner);
    }

    /** The stored row itself (not a copy) with that id, or null. */
    private static Map<String, Object> row(Store store, String table, Object id) {
        synchronized (store) {
            for (Map<String, Object> r : store.table(table)) {
                if (String.valueOf(id).equals(String.valueOf(r.get("id")))) {
                    return r;
                }
            }
        }
        return null;
    }

    /** The row with that id when it belongs to the partner, else null. */
    private static Map<String, Object> own(Store store, String table, Object id, Map<String, Object> partner) {
        Map<String, Object> r = row(store, table, id);
        return r != null && partner.get("user_id").equals(r.get("user_id")) ? r : null;
    }

    private static Object deleteOwn(Store store, String table, String id, Map<String, Object> partner) {
        if (own(store, table, id, partner) == null) {
            return Json.obj("status", "0", "message", "Not found");
        }
        store.delete(table, Store.where("id", id));
        return Json.obj("status", "1");
    }

    private static Object categoryName(Store store, Map<String, Object> deal) {
        Map<String, Object> category = row(store, "categories", deal.get("category_id"));
        return category == null ? "" : category.get("name");
    }
}
