/*
 * Part of the backend stand-in: the endpoints of the customer screens, written from the app's requests
 * and the JSON fields it reads. Tables: "customer_dir" (user_id, name, contact_no) and "cashback"
 * (user_id, contact_no, amount, redeem_amount, valid_till, addate, balance). A cashback's balance is
 * what was given less what was redeemed. The cashback page's hint video is the "hint_video" row named
 * give_cashback.
 */
package stub.backend;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class CustomerEndpoints {
    private static final DateTimeFormatter VALID_TILL = DateTimeFormatter.ofPattern("d/M/yyyy");
    private static final DateTimeFormatter ADDATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private CustomerEndpoints() {
    }

    static void register() {
        Backend.route("/app/partner/add_mul_dir.php", CustomerEndpoints::addToDirectory);
        Backend.route("/app/partner/edit_dir.php", CustomerEndpoints::editDirectory);
        Backend.route("/app/partner/cus_dir.php", CustomerEndpoints::directory);
        Backend.route("/app/partner/delete_dir.php", CustomerEndpoints::deleteFromDirectory);
        Backend.route("/app/partner/give-cashback.php", CustomerEndpoints::giveCashback);
        Backend.route("/app/partner/cashback.php", CustomerEndpoints::history);
        Backend.route("/app/partner/redeem.php", CustomerEndpoints::redeem);
        Backend.route("/app/partner/give-cashback-video.php", (req, store) -> {
            String video = DashboardEndpoints.hint(store, "give_cashback");
            return video.isEmpty() ? Json.obj("status", "0") : Json.obj("status", "1", "hint_video_id", video);
        });
    }

    /** The last ten digits of a number, so "+91 98765-43210" and "9876543210" are one customer. */
    static String mobile(Object number) {
        String digits = String.valueOf(number).replaceAll("\\D", "");
        return digits.length() > 10 ? digits.substring(digits.length() - 10) : digits;
    }

    private static Object refused() {
        return Json.obj("status", "0", "message", "Session expired, please login again");
    }

    /** JSON {user_id, contact:[{Name, no}]}: each number joins the directory, or renames its entry. */
    private static Object addToDirectory(Request req, Store store) {
        Map<String, Object> partner = store.partnerByToken(req.token);
        if (partner == null || !(req.json instanceof Map) || !(((Map<?, ?>) req.json).get("contact") instanceof List)) {
            return partner == null ? refused() : Json.obj("status", "0", "message", "No contacts");
        }
        Object userId = partner.get("user_id");
        int added = 0;
        synchronized (store) {
            for (Object item : (List<?>) ((Map<?, ?>) req.json).get("contact")) {
                Map<?, ?> contact = (Map<?, ?>) item;
                String no = mobile(contact.get("no"));
                if (no.isEmpty()) {
                    continue;
                }
                String name = Json.text(contact.get("Name"));
                Map<String, Object> row = find(store, "customer_dir", userId, no);
                if (row == null) {
                    store.insert("customer_dir", Json.obj("user_id", userId, "name", name, "contact_no", no));
                    added++;
                } else {
                    row.put("name", name);
                }
            }
        }
        return Json.obj("status", "1", "message", added + " customers added");
    }

    /** JSON {user_id, id, Name, no}: renames and renumbers one directory entry. */
    private static Object editDirectory(Request req, Store store) {
        Map<String, Object> partner = store.partnerByToken(req.token);
        if (partner == null) {
            return refused();
        }
        synchronized (store) {
            for (Map<String, Object> row : store.table("customer_dir")) {
                if (row.get("id").equals(req.get("id")) && row.get("user_id").equals(partner.get("user_id"))) {
                    row.put("name", req.get("Name"));
                    row.put("contact_no", mobile(req.get("no")));
                    return Json.obj("status", "1", "message", "Customer updated");
                }
            }
        }
        return Json.obj("status", "0", "message", "No such customer");
    }

    private static Object directory(Request req, Store store) {
        Map<String, Object> partner = store.partnerByToken(req.token);
        if (partner == null) {
            return refused();
        }
        List<Map<String, Object>> rows = store.select("customer_dir", Store.where("user_id", partner.get("user_id")));
        return Json.obj("status", rows.isEmpty() ? "0" : "1", "customer_dir", rows);
    }

    /** Form user_id, delete_dir_id. */
    private static Object deleteFromDirectory(Request req, Store store) {
        Map<String, Object> partner = store.partnerByToken(req.token);
        if (partner == null) {
            return refused();
        }
        int gone = store.delete("customer_dir", Store.where("id", req.get("delete_dir_id"))
                .and(Store.where("user_id", partner.get("user_id"))));
        return Json.obj("status", gone > 0 ? "1" : "0", "message", gone > 0 ? "Customer deleted" : "No such customer");
    }

    /**
     * Cashback to one or several numbers: contact_no is one number, a list "111,222," or "111;222;", or
     * a JSON array of {mobile_number}. valid_till ("d/M/yyyy") is optional.
     */
    private static Object giveCashback(Request req, Store store) {
        Map<String, Object> partner = store.partnerByToken(req.token);
        if (partner == null) {
            return refused();
        }
        List<String> numbers = new ArrayList<>();
        Object listed = req.json instanceof Map ? ((Map<?, ?>) req.json).get("contact_no") : null;
        if (listed instanceof List) {
            for (Object item : (List<?>) listed) {
                numbers.add(mobile(((Map<?, ?>) item).get("mobile_number")));
            }
        } else {
            for (String number : req.get("contact_no").split("[,;]")) {
                numbers.add(mobile(number));
            }
        }
        numbers.removeIf(String::isEmpty);
        int amount = number(req.get("amount"));
        if (numbers.isEmpty() || amount <= 0) {
            return Json.obj("status", "0", "message", numbers.isEmpty() ? "Enter customer contact number" : "Enter amount");
        }
        String addate = LocalDateTime.now().format(ADDATE);
        for (String no : numbers) {
            store.insert("cashback", Json.obj("user_id", partner.get("user_id"), "contact_no", no,
                    "amount", amount, "redeem_amount", number(req.get("redeem_amount")),
                    "valid_till", req.get("valid_till"), "addate", addate, "balance", amount));
        }
        return Json.obj("status", "1", "message", "Cashback sent to " + numbers.size() + " customers");
    }

    /** Every cashback the partner gave, newest first, with its state as "expiration". */
    private static Object history(Request req, Store store) {
        Map<String, Object> partner = store.partnerByToken(req.token);
        if (partner == null) {
            return refused();
        }
        List<Object> list = new ArrayList<>();
        synchronized (store) {
            for (Map<String, Object> row : store.select("cashback", Store.where("user_id", partner.get("user_id")))) {
                String state = (int) row.get("balance") == 0 ? "Redeem By Merchant"
                        : expired(row) ? "Expired" : row.get("valid_till").toString().isEmpty() ? "No expiry"
                        : "Valid till " + row.get("valid_till");
                list.add(0, Json.obj("id", row.get("id"), "name", name(store, row), "amount", row.get("amount"),
                        "expiration", state, "addate", row.get("addate"), "image", "",
                        "status", live(row) ? "1" : "0"));
            }
        }
        return Json.obj("status", list.isEmpty() ? "0" : "1", "cashback", list);
    }

    /**
     * smt=1 looks up the live cashback of mobile_no: its balance as "amount", and as "redeem_amount"
     * the minimum bill. smt=2 redeems "amount" of it on a bill of "redeem", oldest cashback first.
     */
    private static Object redeem(Request req, Store store) {
        Map<String, Object> partner = store.partnerByToken(req.token);
        if (partner == null) {
            return refused();
        }
        String no = mobile(req.get("mobile_no"));
        synchronized (store) {
            List<Map<String, Object>> live = new ArrayList<>();
            int balance = 0;
            int minimumBill = 0;
            for (Map<String, Object> row : store.table("cashback")) {
                if (row.get("user_id").equals(partner.get("user_id")) && row.get("contact_no").equals(no) && live(row)) {
                    live.add(row);
                    balance += (int) row.get("balance");
                    minimumBill = Math.max(minimumBill, (int) row.get("redeem_amount"));
                }
            }
            String name = live.isEmpty() ? no : name(store, live.get(0));
            if (live.isEmpty()) {
                return Json.obj("status", "0", "name", name, "redeem",
                        List.of(Json.obj("error", "No cashback for this number", "message", "No cashback for this number")));
            }
            String note = "Redeem on a bill of Rs. " + minimumBill + " or more";
            if (!"2".equals(req.get("smt"))) {
                return Json.obj("status", "1", "name", name, "redeem", List.of(Json.obj("name", name,
                        "amount", String.valueOf(balance), "message", note,
                        "redeem_amount", String.valueOf(minimumBill), "mobile_no", no)));
            }
            int amount = number(req.get("amount"));
            String refusal = amount <= 0 ? "Enter amount" : amount > balance ? "Only Rs. " + balance + " available"
                    : number(req.get("redeem")) < minimumBill ? note : null;
            if (refusal != null) {
                return Json.obj("status", "0", "name", name, "redeem", List.of(Json.obj("error", refusal, "message", refusal)));
            }
            for (Map<String, Object> row : live) {
                int take = Math.min(amount, (int) row.get("balance"));
                row.put("balance", (int) row.get("balance") - take);
                amount -= take;
            }
            return Json.obj("status", "1", "name", name, "redeem", List.of(Json.obj("message",
                    "Rs. " + req.get("amount") + " redeemed, Rs. " + (balance - number(req.get("amount"))) + " left")));
        }
    }

    private static boolean expired(Map<String, Object> row) {
        String till = String.valueOf(row.get("valid_till"));
        return !till.isEmpty() && LocalDate.parse(till, VALID_TILL).isBefore(LocalDate.now());
    }

    private static boolean live(Map<String, Object> row) {
        return (int) row.get("balance") > 0 && !expired(row);
    }

    /** The customer's name in the partner's directory, else the number. */
    private static String name(Store store, Map<String, Object> cashback) {
        Map<String, Object> customer = find(store, "customer_dir", cashback.get("user_id"), (String) cashback.get("contact_no"));
        return customer == null ? (String) cashback.get("contact_no") : (String) customer.get("name");
    }

    private static Map<String, Object> find(Store store, String table, Object userId, String no) {
        for (Map<String, Object> row : store.table(table)) {
            if (row.get("user_id").equals(userId) && row.get("contact_no").equals(no)) {
                return row;
            }
        }
        return null;
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
