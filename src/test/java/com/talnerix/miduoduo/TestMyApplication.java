package com.talnerix.miduoduo;

/**
 * Robolectric uses this in place of MyApplication (same package, "Test" prefix): the backend stand-in is started and
 * the API host setting points at it before the app configures its network.
 */
public class TestMyApplication extends MyApplication {

    @Override
    public void onCreate() {
        try {
            TestServer.get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
