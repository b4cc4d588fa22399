/*
 * Creates a signed-in shop in the test backend, then reads and writes that shop's rows in any
 * table.
 */
package com.velroto.partner;



import java.util.Map;

/** A shop made in the backend stand-in and signed in the way login leaves it ("PartnerPrefs"). */
final class OfferPartner {
    final String userId;

    OfferPartner(String mobile, Map<String, String> fields) {
        userId = (String) TestBackend.signIn(mobile, fields).get("user_id");
    }

    @SuppressWarnings("unchecked")
    java.util.List<Map<String, Object>> rows(String table) {
        return (java.util.List<Map<String, Object>>) TestBackend.store("select", table,
                (java.util.function.Predicate<Map<String, Object>>) row -> userId.equals(row.get("user_id")));
    }

    void insert(String table, Object... keysAndValues) {
        Map<String, Object> row = new java.util.LinkedHashMap<>();
        row.put("user_id", userId);
        // Arguments alternate key and value, so the count must be even; with an odd count the last
        // key reads past the end and throws. A user_id pair given here replaces the one set above.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            row.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        TestBackend.store("insert", table, row);
    }
}
