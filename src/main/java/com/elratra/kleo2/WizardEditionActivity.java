/*
 * Lists the editions the server offers so the user can pick one. onCreate sets up the RecyclerView
 * with a WizardEditionAdapter that also receives the start button, then requests the list. The
 * response fills the adapter with display names and the matching edition codes.
 */
package com.elratra.kleo2;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.Request;
import com.elratra.kleo2.adapter.WizardEditionAdapter;
import com.elratra.kleo2.common.BaseActivity;
import com.elratra.kleo2.network.JSONTools;
import com.elratra.kleo2.utils.Indicator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WizardEditionActivity extends BaseActivity {

    private RecyclerView mList;
    private WizardEditionAdapter mAdapter;
    private Button mBtnStart;
    private Indicator xIndicator;

    /**
     * Parallel lists: the alias and the edition code at the same index describe one entry, because
     * both are appended in the same loop iteration.
     */
    private ArrayList<String> location = new ArrayList<>();
    private ArrayList<String> location_code = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wizard_edition_layout);

        xIndicator = new Indicator(this);

        mBtnStart = (Button)findViewById(R.id.btn_start);
        mList = (RecyclerView)findViewById(R.id.list);
        mList.setHasFixedSize(true);
        mList.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new WizardEditionAdapter(this, mBtnStart);
        mList.setAdapter(mAdapter);

        setNetwork();
    }
    /**
     * Shows the indicator before the POST; both onNetworkRespones and onNetworkError hide it
     * again.
     */
    private void setNetwork(){

        xIndicator.show();

        String url = "https://service.example:7000/edition/list";
        setNetwork(Request.Method.POST, url);
    }

    @Override
    public void onNetworkRespones(JSONObject response) {
        xIndicator.hide();
        // Both lists are fields, so a second response appends to the first. A JSON error stops the
        // loop, nothing reaches the adapter and the error is shown.
        try {
            // A result other than 200, or a response without a list, leaves the adapter unchanged.
            if (JSONTools.getInt(response, "result") == 200){
                if (response.has("list")){
                    JSONArray list = response.getJSONArray("list");
                    int count = list.length();
                    for (int i = 0; i<count; i++){
                        JSONObject edition = list.getJSONObject(i);
                        location.add(JSONTools.getString(edition,"alias"));
                        location_code.add(JSONTools.getString(edition,"edition"));
                    }
                    mAdapter.addAll(location);
                    mAdapter.addAllLocationCode(location_code);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }catch (Exception e){
            Toast.makeText(this, R.string.unknown_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onNetworkError(String msg) {
        xIndicator.hide();
    }
}
