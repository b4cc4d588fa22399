package com.velroto.partner;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.Random;

/** A signed-in partner for tests: made in the backend and saved where login saves it. */
public final class Partners {
    private Partners() {
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> signIn() {
        String mobile = "9" + (100000000 + new Random().nextInt(899999999));
        Map<String, Object> partner = (Map<String, Object>) TestBackend.store("addPartner", mobile,
                Map.of("shopname", "Asha Stores", "website", "https://asha.example/shop"));
        saveSession((String) partner.get("user_id"), (String) partner.get("api_token"));
        return partner;
    }

    public static void saveSession(String userId, String apiToken) {
        RuntimeEnvironment.getApplication().getSharedPreferences("PartnerPrefs", Context.MODE_PRIVATE).edit()
                .putString("user_id", userId).putString("api_token", apiToken).commit();
    }
}
