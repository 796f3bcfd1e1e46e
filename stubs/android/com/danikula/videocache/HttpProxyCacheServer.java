// Stand-in for the media cache proxy of com.danikula:videocache: plays a finished local copy of a
// url when there is one, otherwise the url itself while a copy is downloaded in the background.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Set;

public class HttpProxyCacheServer {
    private final File dir;
    private final Set<String> loading = new HashSet<>();

    public HttpProxyCacheServer(Context context) {
        dir = new File(context.getCacheDir(), "video-cache");
    }

    /**
     * Where the library hands back a url on its own local proxy server that caches while the
     * player reads, this returns the original url and fetches a separate copy on its own thread.
     */
    public String getProxyUrl(String url) {
        File file = new File(dir, name(url));
        if (file.exists())
            return Uri.fromFile(file).toString();
        if (url.startsWith("http://") || url.startsWith("https://"))
            download(url, file);
        return url;
    }

    private void download(String url, File file) {
        synchronized (loading) {
            if (!loading.add(url))
                return;
        }
        new Thread(() -> {
            File part = new File(dir, file.getName() + ".part");
            try {
                dir.mkdirs();
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1)
                        out.write(buf, 0, n);
                } finally {
                    conn.disconnect();
                }
                part.renameTo(file);
            } catch (Exception e) {
                part.delete();
            } finally {
                synchronized (loading) {
                    loading.remove(url);
                }
            }
        }, "video-cache").start();
    }

    private static String name(String url) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, md5));
        } catch (Exception e) {
            return Integer.toHexString(url.hashCode());
        }
    }
}
