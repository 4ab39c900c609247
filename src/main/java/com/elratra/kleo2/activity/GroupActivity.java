/*
 * Shows postings for one side menu entry in a two-column staggered grid, twenty per page. onCreate
 * reads the entry from the intent and requests page 0. Scrolling near the end asks for the next
 * page through EndlessRecyclerOnScrollListener, and pulling to refresh empties the adapter and
 * starts again at page 0. setNetwork turns the entry's action into request filters, and
 * onNetworkRespones appends the parsed postings when the result is 200.
 */
package com.elratra.kleo2.activity;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.Request;
import com.elratra.kleo2.R;
import com.elratra.kleo2.adapter.ContentAdapter;
import com.elratra.kleo2.common.BaseActivity;
import com.elratra.kleo2.network.JsonAdapterImpl;
import com.elratra.kleo2.network.bean.SideMenuBean;
import com.elratra.kleo2.network.response.PostingRes;
import com.elratra.kleo2.phoenix.PullToRefreshView;
import com.elratra.kleo2.utils.PreferencesEditionManager;
import com.elratra.kleo2.utils.PreferencesManager;
import com.elratra.kleo2.view.EndlessRecyclerOnScrollListener;
import com.elratra.kleo2.view.RecyclerViewDisabler;

import java.util.HashMap;

import org.json.JSONObject;

public class GroupActivity extends BaseActivity {

    private ImageButton mBtnClose;
    private PullToRefreshView mPullToRefreshView;
    private RecyclerView mListView;
    private RecyclerViewDisabler disabler;
    private TextView title;

    private ContentAdapter mAdapter;

    /**
     * The side menu entry this screen lists; each instance keeps its own for all its requests.
     */
    public SideMenuBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_layout);
        // Calling finish() does not end onCreate, so without the extra it returns at once.
        if (getIntent().hasExtra("sideMenu")) {
            bean = (SideMenuBean) getIntent().getSerializableExtra("sideMenu");
        } else {
            finish();
            return;
        }
        mBtnClose = (ImageButton) findViewById(R.id.btn_close);
        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title = (TextView) findViewById(R.id.title);
        title.setText(bean.title);

        disabler = new RecyclerViewDisabler();
        mAdapter = new ContentAdapter(this);
        mListView = (RecyclerView) findViewById(R.id.list);
        mListView.setAdapter(mAdapter);

        mListView.setItemAnimator(new DefaultItemAnimator());
        StaggeredGridLayoutManager layoutManger = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        // The listener's page number goes to setNetwork, which multiplies it by 20 for the offset;
        // page 2 skips 40 postings.
        mListView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore(int currentPage) {
                setNetwork(currentPage);
            }
        });

        mListView.setLayoutManager(layoutManger);
        mListView.setHasFixedSize(true);

        // Pulling empties the list and reloads page 0; the spinner stops when the answer arrives.
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
        mPullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                clear();
            }
        });

        // Page 0 loads the first twenty postings.
        setNetwork(0);
    }

    /**
     * Responses are appended, so the adapter is emptied first or the reloaded page would follow
     * the old postings.
     */
    public void clear() {
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
        setNetwork(0);
    }

    private void setNetwork(int skip){
        int offset = skip * 20;
        String url = "https://api.example:7000/posting/list";
        HashMap<String, String> params = new HashMap<>();
        // HOME asks for the main feed; OPEN_GROUP and OPEN_TAG ask for a list filtered by grouping
        // or by tag from bean.hint; any other action leaves type unset.
        if (bean != null) {
            switch (bean.action) {
                case "HOME":
                    params.put("type", "MAIN");
                    break;
                case "OPEN_GROUP":
                    params.put("type", "LIST");
                    params.put("grouping", bean.hint);
                    break;
                case "OPEN_TAG":
                    params.put("type", "LIST");
                    params.put("tag", bean.hint);
                    break;
            }
        } else {
            // With no entry the main feed is requested.
            params.put("type", "MAIN");
        }
        params.put("edition", PreferencesEditionManager.getInstance().getUserEdition());
        params.put("mid", PreferencesManager.getInstance().getUserId());
        params.put("authkey", PreferencesManager.getInstance().getUserAuthKey());
        params.put("top", "20");
        params.put("skip", String.valueOf(offset));

        setNetwork(Request.Method.POST, url, params);
    }


    @Override
    public void onNetworkRespones(JSONObject json) {
        // The spinner stops for every response, even when the result is not 200 and nothing is
        // added.
        mPullToRefreshView.setRefreshing(false);
        PostingRes res = JsonAdapterImpl.postingList(json);
        // Any other result leaves the list as it is.
        if (res.result == 200) {
            mAdapter.addAll(res.post);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onNetworkError(String error) {
        // Errors only stop the spinner; the list is left unchanged.
        mPullToRefreshView.setRefreshing(false);
    }
}
