/*
 * Gives plain activities two things: closing themselves when the "exit.action" broadcast arrives,
 * and setNetwork shortcuts into Network.send. The receiver is registered in onCreate and
 * unregistered in onDestroy, so each screen listens only while it exists. The setNetwork forms
 * without listeners route the answer to the subclass's own onNetworkRespones or onNetworkError
 * through Network.Callbacks, while the forms with listeners leave those two methods out.
 */
package com.elratra.kleo2.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.android.volley.Response;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Base of the plain screens: Volley requests whose answers go to onNetworkRespones /
 * onNetworkError (or to the listeners given), and closing on the "exit.action" broadcast.
 */
public abstract class BaseActivity extends Activity implements Network.Callbacks {

    private final BroadcastReceiver exitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This pairs with the unregister in onDestroy; a subclass that overrides either method
        // must call super, or the receiver stays registered or the unregister throws.
        registerReceiver(exitReceiver, new IntentFilter("exit.action"));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(exitReceiver);
        super.onDestroy();
    }

    protected void setNetwork(int method, String url) {
        Network.send(method, url, null, this);
    }

    protected void setNetwork(int method, String url, HashMap<String, String> params) {
        Network.send(method, url, params, this);
    }

    protected void setNetwork(int method, String url, Response.Listener<JSONObject> listener,
                              Response.ErrorListener errorListener) {
        Network.send(method, url, null, listener, errorListener);
    }

    protected void setNetwork(int method, String url, HashMap<String, String> params,
                              Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        Network.send(method, url, params, listener, errorListener);
    }

    public abstract void onNetworkRespones(JSONObject json);

    public abstract void onNetworkError(String error);
}
