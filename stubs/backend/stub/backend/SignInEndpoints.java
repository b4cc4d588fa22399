/*
 * Part of the backend stand-in: the endpoints of the signin screens, written from the app's requests
 * and the JSON fields it reads.
 */
package stub.backend;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

final class SignInEndpoints {
    /** Seconds the OTP screen counts down before it offers a resend, and locks submit after a wrong OTP. */
    static final String WAIT_SECONDS = "30";

    private SignInEndpoints() {
    }

    static void register() {
        // Mobile check (LoginActivity GET, CreateMicroApp / SubscriptionExp POST): a registered shop
        // gets an OTP and the countdown; an unknown mobile is sent to registration, a shop whose
        // subscription ran out (expire_date, yyyy-MM-dd) is refused. type=2 checks the OTP.
        Backend.route("/app.php", (req, store) -> {
            String mobile = req.get("mobile_no");
            Map<String, Object> partner = store.partnerByMobile(mobile);
            if ("2".equals(req.get("type"))) {
                return checkOtp(store, mobile, req.get("otp"), partner);
            }
            if (partner == null) {
                return Json.obj("status", "0", "link", "registration", "user_id", "",
                        "message", "This number is not registered. Tap here to register your business.");
            }
            Object expiry = partner.get("expire_date");
            if (expiry != null && LocalDate.parse(String.valueOf(expiry)).isBefore(LocalDate.now())) {
                return Json.obj("status", "0", "link", "subscription", "user_id", partner.get("user_id"),
                        "message", "Your subscription has expired. Renew it to sign in.");
            }
            store.newOtp(mobile);
            return Json.obj("status", "1", "message", "OTP sent", "timer", WAIT_SECONDS);
        });
        // Resend (OtpActivity, CreateMicroApp, SubscriptionExp): a new OTP for a registered shop.
        Backend.Endpoint resend = (req, store) -> {
            String mobile = req.get("mobile");
            if (store.partnerByMobile(mobile) == null) {
                return Json.obj("status", "0", "message", "This number is not registered");
            }
            store.newOtp(mobile);
            return Json.obj("status", "1", "message", "OTP sent");
        };
        Backend.route("/app/partner/login.php", resend);
        Backend.route("/vendor/login.php", resend);
        // The device signing in (OtpActivity, before each check): its id is kept with the shop.
        Backend.route("/appwebservice.php", (req, store) -> {
            Map<String, Object> partner = store.partnerByMobile(req.get("mobile"));
            if (partner == null) {
                return Json.obj("status", "0");
            }
            synchronized (store) {
                partner.put("device_id", req.get("device_id"));
            }
            return Json.obj("status", "1");
        });
        // The referral a mobile was invited with, read before registration (LoginActivity).
        Backend.route("/app/partner/partner_form_details.php", (req, store) -> {
            String mobile = req.get("mobile_no");
            List<Map<String, Object>> invites = store.select("referrals", Store.where("mobileno", mobile));
            if (invites.isEmpty()) {
                return Json.obj("status", "0", "message", "No details");
            }
            return Json.obj("status", "1", "details",
                    Json.obj("mobileno", mobile, "refer_code", invites.get(0).get("refer_code")));
        });
        // The push token of the signed-in shop (OtpActivity, token header = api_token).
        Backend.route("/app/partner/app_id.php", (req, store) -> {
            Map<String, Object> partner = store.partnerByToken(req.token);
            if (partner == null || !String.valueOf(partner.get("user_id")).equals(req.get("user_id"))) {
                return Json.obj("session", "0", "status", "0", "message", "Session expired");
            }
            synchronized (store) {
                partner.put("app_id", req.get("token"));
            }
            return Json.obj("session", "1", "status", "1");
        });
    }

    /** OTP check: the shop's last OTP signs it in; a wrong one says for how long submit stays locked. */
    private static Object checkOtp(Store store, String mobile, String otp, Map<String, Object> partner) {
        if (partner == null || otp.isEmpty() || !otp.equals(store.otp(mobile))) {
            return Json.obj("status", "0", "message", "The OTP you entered is wrong. Please try again.",
                    "submit", WAIT_SECONDS);
        }
        return Json.obj("status", "1", "message", "Welcome", "user_id", partner.get("user_id"),
                "token", partner.get("api_token"));
    }
}
