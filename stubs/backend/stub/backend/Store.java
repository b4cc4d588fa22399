/*
 * Part of the backend stand-in: the one store that lives while the server runs. Partners (shops) are
 * kept by user_id, with their mobile, api_token and last OTP; every other kind of record lives in a
 * named table of rows, each row a map of the fields the app sends and reads.
 */
package stub.backend;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

public final class Store {
    private final SecureRandom random = new SecureRandom();
    private final AtomicInteger ids = new AtomicInteger(100);
    private final Map<String, Map<String, Object>> partners = new LinkedHashMap<>();
    private final Map<String, String> otps = new LinkedHashMap<>();
    private final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private final Map<String, Integer> served = new LinkedHashMap<>();

    /** A new id, unique while the server runs. */
    public String nextId() {
        return String.valueOf(ids.incrementAndGet());
    }

    /** Registers a shop: its fields are kept, and it gets a user_id and an api_token. */
    public synchronized Map<String, Object> addPartner(String mobile, Map<String, String> fields) {
        Map<String, Object> partner = partnerByMobile(mobile);
        if (partner == null) {
            partner = new LinkedHashMap<>();
            String id = nextId();
            partner.put("user_id", id);
            partner.put("api_token", UUID.randomUUID().toString().replace("-", ""));
            partners.put(id, partner);
        }
        partner.putAll(fields);
        partner.put("mobile", mobile);
        return partner;
    }

    public synchronized Map<String, Object> partner(String userId) {
        return partners.get(userId);
    }

    public synchronized Map<String, Object> partnerByMobile(String mobile) {
        for (Map<String, Object> p : partners.values()) {
            if (mobile != null && !mobile.isEmpty() && mobile.equals(p.get("mobile"))) {
                return p;
            }
        }
        return null;
    }

    /** The partner whose api_token the request carries in its "token" header, or null. */
    public synchronized Map<String, Object> partnerByToken(String token) {
        for (Map<String, Object> p : partners.values()) {
            if (token != null && token.equals(p.get("api_token"))) {
                return p;
            }
        }
        return null;
    }

    /** A copy of every partner, in the order they were added. */
    public synchronized List<Map<String, Object>> partners() {
        return new ArrayList<>(partners.values());
    }

    /** Makes a random four-digit OTP (the length the app reads from its SMS); logged, never sent. */
    public synchronized String newOtp(String mobile) {
        String otp = String.format("%04d", random.nextInt(10_000));
        otps.put(mobile, otp);
        Backend.LOG.info("OTP for " + mobile + ": " + otp);
        return otp;
    }

    public synchronized String otp(String mobile) {
        return otps.get(mobile);
    }

    /** The rows of a named table (created empty on first use); callers synchronize on the store. */
    public synchronized List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** Adds a row with a fresh "id" and returns it. */
    public synchronized Map<String, Object> insert(String table, Map<String, ?> fields) {
        Map<String, Object> row = new LinkedHashMap<>(fields);
        row.putIfAbsent("id", nextId());
        table(table).add(row);
        return row;
    }

    /** A copy of the rows that match. */
    public synchronized List<Map<String, Object>> select(String table, Predicate<Map<String, Object>> where) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : table(table)) {
            if (where.test(row)) {
                rows.add(new LinkedHashMap<>(row));
            }
        }
        return rows;
    }

    /** Removes the rows that match and tells how many went. */
    public synchronized int delete(String table, Predicate<Map<String, Object>> where) {
        int before = table(table).size();
        table(table).removeIf(where);
        return before - table(table).size();
    }

    /** Keeps an uploaded file and returns the path it is served under ("/uploads/..."). */
    public synchronized String saveFile(String name, byte[] data) {
        String path = "/uploads/" + nextId() + "-" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(path, data);
        return path;
    }

    /** The saved file at the path, counted as served (images the app's loaders fetch). */
    public synchronized byte[] file(String path) {
        byte[] data = files.get(path);
        if (data != null) {
            served.merge(path, 1, Integer::sum);
        }
        return data;
    }

    public synchronized int timesServed(String path) {
        return served.getOrDefault(path, 0);
    }

    /** Rows whose field equals the value. */
    public static Predicate<Map<String, Object>> where(String field, Object value) {
        return row -> String.valueOf(value).equals(String.valueOf(row.get(field)));
    }
}
