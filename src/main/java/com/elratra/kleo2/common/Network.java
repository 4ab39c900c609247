/*
 * Builds one RequestNetwork per call and adds it to the shared queue from
 * NetworkManager.getInstance(), which must already be initialised. The callbacks form wraps a
 * Callbacks object into Volley listeners and reuses the listener form, so every request goes
 * through one path.
 */
package com.elratra.kleo2.common;

import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.elratra.kleo2.network.NetworkManager;
import com.elratra.kleo2.network.RequestNetwork;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The requests behind the base classes' setNetwork forms.
 */
final class Network {

    /**
     * What the forms without listeners deliver to.
     */
    interface Callbacks {
        void onNetworkRespones(JSONObject json);

        void onNetworkError(String error);
    }

    private Network() {
    }

    /**
     * Sends params as a JSON body and, for GET (which carries no body), also as the query string.
     * params null sends no body.
     */
    static void send(int method, String url, HashMap<String, String> params,
                     Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        RequestNetwork req;
        // With no params the request is built without a body, and even a GET keeps its url
        // unchanged.
        if (params == null) {
            req = new RequestNetwork(method, url, listener, errorListener);
        } else {
            if (method == Request.Method.GET && !params.isEmpty()) {
                Uri.Builder builder = Uri.parse(url).buildUpon();
                for (Map.Entry<String, String> e : params.entrySet()) {
                    builder.appendQueryParameter(e.getKey(), e.getValue() == null ? "" : e.getValue());
                }
                url = builder.build().toString();
            }
            // The JSON body is built from params for every method here, GET included, so a
            // non-null map always gives a body, even an empty one.
            req = new RequestNetwork(method, url, new JSONObject(params), listener, errorListener);
        }
        NetworkManager.getInstance().addToRequestQueue(req);
    }

    static void send(int method, String url, HashMap<String, String> params, final Callbacks callbacks) {
        send(method, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                callbacks.onNetworkRespones(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // String.valueOf gives the error's toString, or "null" when Volley passed none, so
                // onNetworkError never receives a null string.
                callbacks.onNetworkError(String.valueOf(error));
            }
        });
    }
}
