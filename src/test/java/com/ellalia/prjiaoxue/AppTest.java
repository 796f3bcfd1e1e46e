/*
 * Checks that creating the application puts a copy of every entry of the filter asset folder under
 * the cache directory. It polls every 50 ms for up to 10 s, because the copy may finish after
 * startup.
 */
package com.ellalia.prjiaoxue;

import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /** Start: the manifest's Application copies the assets' filter folder into the cache dir. */
    @Test
    public void startCopiesFilterAssetsToCache() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        String[] assets = app.getAssets().list("filter");
        File dir = new File(app.getCacheDir(), "filter");
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end && !copied(dir, assets)) {
            Thread.sleep(50);
        }
        // An empty asset folder would make copied true at once, so the test also requires at least
        // one asset.
        assertTrue(assets.length > 0);
        assertTrue(copied(dir, assets));
    }

    private static boolean copied(File dir, String[] names) {
        for (String name : names) {
            if (!new File(dir, name).exists()) return false;
        }
        return true;
    }
}
