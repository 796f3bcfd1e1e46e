package com.ellalia.prjiaoxue;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/**
 * The stub server for tests, a wait that keeps the main looper running, and the screens a test
 * opened, closed when it ends.
 */
public class TestServer {
    private static StubServer server;
    private static final List<ActivityController<?>> screens = new ArrayList<>();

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
     * Keeps screen, so that closeScreens destroys it when the test ends.
     */
    public static <A extends Activity> ActivityController<A> opened(ActivityController<A> screen) {
        screens.add(screen);
        return screen;
    }

    /**
     * Destroys the screens that opened kept, so none of their late work reaches the main looper
     * while the next test's application is being set up.
     */
    public static void closeScreens() {
        for (ActivityController<?> screen : screens)
            screen.close();
        screens.clear();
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
