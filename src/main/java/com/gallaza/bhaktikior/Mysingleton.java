/*
 * Builds one Volley RequestQueue on the first getMinstance call and returns that same instance
 * afterwards, so every caller shares one queue; the context passed on later calls is ignored.
 */
package com.gallaza.bhaktikior;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the app's one Volley queue, made from the application context so that it outlives any
 * screen.
 */
public class Mysingleton {
    private static Mysingleton minstance;
    private RequestQueue requestQueue;

    private Mysingleton(Context context) {
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized Mysingleton getMinstance(Context context) {
        if (minstance == null) {
            minstance = new Mysingleton(context);
        }
        return minstance;
    }

    /**
     * Volley runs the request off the main thread and delivers its response on the main looper.
     */
    public <T> void addToRequestQue(Request<T> request) {
        requestQueue.add(request);
    }
}
