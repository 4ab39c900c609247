/*
 * Same as the plain base activity but on AppCompatActivity: it finishes on "exit.action" while
 * alive and sends requests through Network.send. Only the setNetwork forms taking a params map are
 * offered here; params may still be null, which sends no body.
 */
package com.elratra.kleo2.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.android.volley.Response;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * AppCompat counterpart of BaseActivity for the screens with a Toolbar: the same requests and the
 * same closing on "exit.action".
 */
public abstract class BaseAppCompatActivity extends AppCompatActivity implements Network.Callbacks {

    private final BroadcastReceiver exitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceiver(exitReceiver, new IntentFilter("exit.action"));
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy matches the register in onCreate; a subclass
        // skipping super.onCreate would make this call throw, as the receiver was never
        // registered.
        unregisterReceiver(exitReceiver);
        super.onDestroy();
    }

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
