package com.ellalia.prjiaoxue;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * The stub server for tests, and a wait that keeps the main looper running.
 */
public class TestServer {
    private static StubServer server;

    /**
     * Starts the stub server once on a free port and points the app's base URL at it.
     */
    public static synchronized StubServer start() {
        if (server == null)
            server = StubServer.start(0);
        System.setProperty("prjiaoxue.server", "http://127.0.0.1:" + server.port() + "/");
        return server;
    }

    /**
     * Idles the main looper until cond holds; fails after 10 s.
     */
    public static void idleUntil(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                fail("condition not met within 10 s");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
