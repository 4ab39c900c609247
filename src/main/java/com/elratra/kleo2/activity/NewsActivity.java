/*
 * Shows news items in a vertical list, twenty per page. onCreate requests page 0, and the scroll
 * listener asks for later pages. Each response is appended to the adapter, and the empty view is
 * shown only while the adapter has no items.
 */
package com.elratra.kleo2.activity;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;

import com.android.volley.Request;
import com.elratra.kleo2.R;
import com.elratra.kleo2.adapter.NewsAdapter;
import com.elratra.kleo2.common.BaseActivity;
import com.elratra.kleo2.network.JsonAdapterImpl;
import com.elratra.kleo2.network.response.NewsRes;
import com.elratra.kleo2.utils.PreferencesManager;
import com.elratra.kleo2.view.EndlessRecyclerOnScrollListener;

import java.util.HashMap;

import org.json.JSONObject;

public class NewsActivity extends BaseActivity implements View.OnClickListener{

    private ImageButton mBtnClose;

    private RecyclerView listView;
    private View emptyView;
    private NewsAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.news_layout);

        mBtnClose = (ImageButton) findViewById(R.id.btn_close);
        mBtnClose.setOnClickListener(this);

        listView = (RecyclerView) findViewById(R.id.list);
        listView.setHasFixedSize(true);
        listView.setItemAnimator(new DefaultItemAnimator());
        listView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new NewsAdapter(this);
        listView.setAdapter(mAdapter);

        emptyView = findViewById(R.id.empty);

        listView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore(int currentPage) {
                setNetwork(currentPage);
            }
        });
        setNetwork(0);
    }

    private void setNetwork(int skip) {
        String url = "https://api.example:7000/news/list";
        HashMap<String, String> params = new HashMap<>();
        params.put("mid", PreferencesManager.getInstance().getUserId());
        params.put("authkey", PreferencesManager.getInstance().getUserAuthKey());
        params.put("top", "20");
        // Page n skips n * 20 items; page 3 skips 60.
        params.put("skip", String.valueOf(skip * 20));
        setNetwork(Request.Method.POST, url, params);
    }

    @Override
    public void onNetworkRespones(JSONObject json) {
        NewsRes response = JsonAdapterImpl.news(json);
        // Responses are appended and never replace earlier pages, so the empty check covers every
        // page loaded so far.
        mAdapter.addAll(response.list);
        mAdapter.notifyDataSetChanged();
        // The check runs after each response, so once items exist a later empty page does not
        // bring the empty view back.
        if (mAdapter.getItemCount() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Errors are ignored, leaving the list and the empty view as they were.
     */
    @Override
    public void onNetworkError(String error) {

    }

    @Override
    public void onClick(View v) {
        // Only the close button is handled; other ids do nothing.
        switch (v.getId()) {
            case R.id.btn_close:
                finish();
                break;
        }
    }
}
