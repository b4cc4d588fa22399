package com.velroto.partner;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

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
            Class<?> backend = ClassLoader.getSystemClassLoader().loadClass("stub.backend.Backend");
            return backend.getMethod("startOnce").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("backend did not start", e);
        }
    }

    /** Calls a method of the backend's store, such as otp(mobile) or addPartner(mobile, fields). */
    public static Object store(String method, Object... args) {
        Object store = start();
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

    /** Runs the main looper until the condition holds, failing after 15 seconds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
    }
}
