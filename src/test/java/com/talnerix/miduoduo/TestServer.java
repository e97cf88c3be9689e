package com.talnerix.miduoduo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The backend stand-in on loopback, one for the test JVM, and waiting for the app's asynchronous work. */
public final class TestServer {

    private static StubServer stub;

    private TestServer() {
    }

    /** Starts the stand-in once and points the app's API host setting at it. */
    public static synchronized StubServer get() throws Exception {
        if (stub == null) {
            stub = new StubServer();
            System.setProperty("miduoduo.apiHost", stub.start(0));
        }
        return stub;
    }

    /** Puts a handler in the stand-in for the path; answers the one it replaces. */
    @SuppressWarnings("unchecked")
    public static StubServer.Handler swap(String path, StubServer.Handler handler) throws Exception {
        Field handlers = StubServer.class.getDeclaredField("handlers");
        handlers.setAccessible(true);
        return ((Map<String, StubServer.Handler>) handlers.get(get())).put(path, handler);
    }

    /** Runs the main looper until the condition holds (requests run on other threads and post back). */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
