/*
 * Part of the backend stand-in: the endpoints of the offer screens, written from the app's requests
 * and the JSON fields it reads. QR cashback offers, the shop's QR code, hint videos, SMS payment
 * requests and their stats, offers pushed to customers and the shop's reviews.
 */
package stub.backend;

import static stub.backend.Json.obj;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

final class OfferEndpoints {
    private static final Object REFUSED = obj("status", "0", "message", "Session expired");

    private OfferEndpoints() {
    }

    static void register() {
        Backend.route("/app/partner/qr_cashback.php", (req, store) -> {
            Map<String, Object> partner = store.partnerByToken(req.token);
            if (partner == null) {
                return REFUSED;
            }
            int amount = number(req.get("amount"));
            int redeem = number(req.get("redeem_amount"));
            int days = number(req.get("expiry_days"));
            if (amount <= 0 || redeem <= amount || days <= 0) {
                return obj("status", "0", "message", "Check the offer amount, minimum bill and validity");
            }
            store.insert("qr_offers", obj("user_id", partner.get("user_id"), "amount", String.valueOf(amount),
                    "redeem_amount", String.valueOf(redeem), "expiry_days", String.valueOf(days), "add_date", now()));
            return obj("status", "1", "message", "QR offer created");
        });
        // The shop's QR code (made once, encoding its user_id) and the cashback of its latest offer.
        Backend.route("/app/partner/qr_code.php", (req, store) -> {
            Map<String, Object> partner = store.partnerByToken(req.token);
            List<Map<String, Object>> offers = partner == null ? List.of()
                    : store.select("qr_offers", Store.where("user_id", partner.get("user_id")));
            if (offers.isEmpty()) {
                return obj("status", "0", "qr-code", "", "cashback", "");
            }
            synchronized (store) {
                if (partner.get("qr_code") == null) {
                    partner.put("qr_code", store.saveFile("qr.png", qrImage(String.valueOf(partner.get("user_id")))));
                }
            }
            return obj("status", "1", "qr-code", Backend.url(req, (String) partner.get("qr_code")),
                    "cashback", offers.get(offers.size() - 1).get("amount"));
        });
        // Every hint video the store holds (rows of name and video_id), each under its name.
        Backend.route("/app/partner/hint_video.php", (req, store) -> {
            Map<String, Object> answer = obj("status", "1");
            for (Map<String, Object> row : store.select("hint_video", r -> true)) {
                answer.put(String.valueOf(row.get("name")), row.get("video_id"));
            }
            return answer;
        });
        Backend.route("/app/partner/sms_pay.php", (req, store) -> {
            Map<String, Object> partner = store.partnerByToken(req.token);
            if (partner == null) {
                return REFUSED;
            }
            if (!req.has("number") || number(req.get("payment")) <= 0) {
                return obj("status", "0", "message", "Enter the mobile number and the payment");
            }
            store.insert("sms_pay", obj("user_id", partner.get("user_id"), "number", req.get("number"),
                    "name", req.get("name"), "payment", req.get("payment"), "purpose", req.get("purpose"),
                    "paid", "0", "add_date", now()));
            return obj("status", "1", "message", "Payment request sent");
        });
        // Status "1" only for a shop with SMS payments switched on (its "sms_pay" field is "1").
        Backend.route("/app/partner/smspaystats.php", (req, store) -> {
            Map<String, Object> partner = store.partnerByToken(req.token);
            List<Map<String, Object>> sent = partner == null ? List.of()
                    : store.select("sms_pay", Store.where("user_id", partner.get("user_id")));
            int total = 0;
            int received = 0;
            for (Map<String, Object> row : sent) {
                int payment = number(String.valueOf(row.get("payment")));
                total += payment;
                received += "1".equals(row.get("paid")) ? payment : 0;
            }
            boolean active = partner != null && "1".equals(partner.get("sms_pay"));
            return obj("status", active ? "1" : "0", "generated_invoice", String.valueOf(sent.size()),
                    "total_sms_payments", String.valueOf(total), "received", String.valueOf(received));
        });
        Backend.route("/app/partner/sendoffer.php", (req, store) -> {
            Map<String, Object> partner = store.partnerByToken(req.token);
            if (partner == null) {
                return REFUSED;
            }
            if (!req.has("title") || !req.has("message")) {
                return obj("status", "0", "message", "Enter the title and the message");
            }
            store.insert("offers", obj("user_id", partner.get("user_id"), "title", req.get("title"),
                    "message", req.get("message"), "add_date", now()));
            return obj("status", "1", "message", "Offer sent to your customers");
        });
        Backend.route("/app/partner/sendofferhistory.php", (req, store) -> {
            Map<String, Object> partner = store.partnerByToken(req.token);
            if (partner == null) {
                return REFUSED;
            }
            List<Object> history = new ArrayList<>();
            for (Map<String, Object> row : store.select("offers", Store.where("user_id", partner.get("user_id")))) {
                history.add(obj("title", row.get("title"), "message", row.get("message"), "add_date", row.get("add_date")));
            }
            Collections.reverse(history);
            return history.isEmpty() ? obj("status", "0", "message", "No offers sent yet")
                    : obj("status", "1", "history", history);
        });
        // Reviews customers left for the shop (table "reviews": user_id, user, review, deal_rating,
        // service_rating, time).
        Backend.route("/app/partner/review.php", (req, store) -> {
            Map<String, Object> partner = store.partnerByToken(req.token);
            if (partner == null) {
                return REFUSED;
            }
            List<Object> reviews = new ArrayList<>();
            for (Map<String, Object> row : store.select("reviews", Store.where("user_id", partner.get("user_id")))) {
                reviews.add(obj("user", row.get("user"), "review", row.get("review"), "deal_rating",
                        row.get("deal_rating"), "service_rating", row.get("service_rating"), "time", row.get("time")));
            }
            return reviews.isEmpty() ? obj("status", "0", "message", "No reviews yet")
                    : obj("status", "1", "review", reviews);
        });
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static byte[] qrImage(String content) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }
}
