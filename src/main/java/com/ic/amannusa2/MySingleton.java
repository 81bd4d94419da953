/*
 * Keeps one Volley RequestQueue for the whole process. The queue is built on the first getInstance
 * call; after that it is handed out directly or fed through addToRequestQueue.
 */
package com.ic.amannusa2;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/** The app's one Volley request queue. */
public class MySingleton {
    /**
     * Because this is static, the queue lives as long as the process does.
     */
    private static MySingleton instance;
    private final RequestQueue requestQueue;

    private MySingleton(Context context) {
        // The application context is used so the queue never keeps an Activity alive.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * synchronized, so two threads calling first at the same moment cannot each build a queue. The
     * context passed in later calls is ignored.
     */
    public static synchronized MySingleton getInstance(Context context) {
        if (instance == null) {
            instance = new MySingleton(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
