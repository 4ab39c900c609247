/*
 * Gives support fragments the same setNetwork shortcuts as the base activities; the form without
 * listeners delivers to the fragment's onNetworkRespones and onNetworkError. It registers no exit
 * receiver.
 */
package com.elratra.kleo2.common;

import android.support.v4.app.Fragment;

import com.android.volley.Response;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Base of the support fragments: the requests of BaseActivity.
 */
public abstract class BaseFragment extends Fragment implements Network.Callbacks {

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
