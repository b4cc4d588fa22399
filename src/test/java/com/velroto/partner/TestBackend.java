/*
 * Static helpers that the Robolectric tests share for reaching the backend and for waiting on the
 * app. start() loads the backend class through the system class loader and calls its startOnce, so
 * every test talks to one backend and one store. store() calls a store method on it by name.
 * signIn() registers a shop and writes the session preferences the app reads, and await() pumps
 * the main looper until a condition holds.
 */
package com.velroto.partner;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/**
 * Starts the backend stand-in (stubs/backend) once per test JVM, outside Robolectric's sandbox, and
 * reaches its store by reflection; waits for the app's background requests on the main looper.
 */
public final class TestBackend {
    private TestBackend() {
    }

    /** Starts the backend unless it already runs and returns its store. */
    public static Object start() {
        try {
            // The system class loader is used so the class is not reloaded inside each test's
            // sandbox loader; such a reload would give every test its own copy of the backend's
            // static state.
            Class<?> backend = ClassLoader.getSystemClassLoader().loadClass("stub.backend.Backend");
            return backend.getMethod("startOnce").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("backend did not start", e);
        }
    }

    /** Calls a method of the backend's store, such as otp(mobile) or addPartner(mobile, fields). */
    public static Object store(String method, Object... args) {
        Object store = start();
        // Matching goes by name and argument count only, so the first method with that many
        // parameters wins. Arguments of the wrong type make invoke throw IllegalArgumentException,
        // which is not caught here.
        for (Method m : store.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                try {
                    return m.invoke(store, args);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(method, e);
                }
            }
        }
        throw new IllegalArgumentException("no store method " + method);
    }

    /**
     * Registers a shop in the backend and signs it in the way OTP sign-in leaves it: its user_id and
     * api_token in the "PartnerPrefs" preferences. Returns the backend's record of the shop.
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> signIn(String mobile, Map<String, String> fields) {
        // The fields are copied into a HashMap, so the store always receives a mutable map, even
        // when callers pass Map.of(...).
        Map<String, Object> partner = (Map<String, Object>) store("addPartner", mobile, new HashMap<>(fields));
        // Mode 0 is MODE_PRIVATE. commit() writes synchronously, so an activity built right
        // afterwards already sees the user_id and token.
        RuntimeEnvironment.getApplication().getSharedPreferences("PartnerPrefs", 0).edit()
                .putString("user_id", (String) partner.get("user_id"))
                .putString("api_token", (String) partner.get("api_token")).commit();
        return partner;
    }

    /** The live threads of the app's Volley request queues. */
    public static long volleyThreads() {
        // Counts live threads whose class is in the Volley package. A test reads the count before
        // and after a screen's request to see that screen's queue threads stop.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.isAlive() && t.getClass().getName().startsWith("com.android.volley.")).count();
    }

    /** Runs the main looper until the condition holds, failing after 15 seconds. */
    public static void await(BooleanSupplier condition) {
        // The deadline uses wall-clock time because requests run on real background threads, which
        // the looper idling does not advance.
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            // Idling runs whatever is already posted to the main looper, such as callbacks that
            // the request threads handed back. The short sleep then gives those threads time to
            // finish.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is restored before failing, so the runner still sees the
                // interruption.
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
    }
}
