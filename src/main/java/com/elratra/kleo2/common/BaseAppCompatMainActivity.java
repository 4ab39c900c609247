package com.elratra.kleo2.common;

import android.support.v7.app.AppCompatActivity;

import com.android.volley.Response;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Base of MainActivity: the requests of BaseAppCompatActivity. It stays open on "exit.action",
 * because the senders relaunch MainActivity as they broadcast it.
 */
public abstract class BaseAppCompatMainActivity extends AppCompatActivity implements Network.Callbacks {

    protected void setNetwork(int method, String url, HashMap<String, String> params) {
        Network.send(method, url, params, this);
    }

    protected void setNetwork(int method, String url, HashMap<String, String> params,
                              Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        Network.send(method, url, params, listener, errorListener);
    }

    public abstract void onNetworkRespones(JSONObject json);

    public abstract void onNetworkError(String error);
}
