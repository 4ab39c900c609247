package com.elratra.kleo2.network;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/**
 * Holds the app's one Volley queue. ElratraApplication calls init before any request.
 */
public class NetworkManager {

    private static NetworkManager instance;

    private final RequestQueue queue;

    private NetworkManager(Context context) {
        queue = Volley.newRequestQueue(context, new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                return rewrite(originalUrl);
            }
        }));
    }

    /**
     * Makes a new queue on the application context, stopping the one made before.
     */
    public static synchronized void init(Context context) {
        if (instance != null) {
            instance.queue.stop();
        }
        instance = new NetworkManager(context.getApplicationContext());
    }

    public static synchronized NetworkManager getInstance() {
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        queue.add(req);
    }

    /**
     * When the system property "kleo.server" is set (e.g. "http://127.0.0.1:8080"), gives that base
     * followed by the path and query of url; otherwise url as it is. The property is read at
     * each call.
     */
    public static String rewrite(String url) {
        String base = System.getProperty("kleo.server");
        if (TextUtils.isEmpty(base) || url == null) {
            return url;
        }
        int scheme = url.indexOf("://");
        if (scheme < 0) {
            return url;
        }
        int path = scheme + 3;
        while (path < url.length() && "/?#".indexOf(url.charAt(path)) < 0) {
            path++;
        }
        String rest = url.substring(path);
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + rest;
    }
}
