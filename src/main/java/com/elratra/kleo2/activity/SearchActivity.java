/*
 * Searches either stories by tag or users by keyword and shows the results in a two-column
 * staggered grid backed by ContentAdapter. Nothing is requested until the first keyboard search
 * action sets isSearch. After that, switching mode or scrolling to the end calls setNetWork with a
 * page number, which becomes a window of 20 items. Mode switches and new searches clear the
 * adapter and reset the scroll listener, so paging restarts at page 0. Replies arrive in
 * onNetworkRespones and are appended to the adapter.
 */
package com.elratra.kleo2.activity;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.Request;
import com.elratra.kleo2.R;
import com.elratra.kleo2.adapter.ContentAdapter;
import com.elratra.kleo2.common.BaseActivity;
import com.elratra.kleo2.network.JSONTools;
import com.elratra.kleo2.network.JsonAdapterImpl;
import com.elratra.kleo2.network.response.PostingRes;
import com.elratra.kleo2.utils.KeyboardUtil;
import com.elratra.kleo2.utils.PreferencesEditionManager;
import com.elratra.kleo2.utils.PreferencesManager;
import com.elratra.kleo2.view.EndlessRecyclerOnScrollListener;

import java.util.HashMap;

import org.json.JSONObject;

public class SearchActivity extends BaseActivity implements View.OnClickListener{

    private EditText mSearchBar;

    private ImageButton btnClose;
    private Button btnStorySearch;
    private Button btnUserSearch;

    /**
     * The default type sends no request; the shown code only ever assigns the story and user
     * types.
     */
    public static final int TYPE_SEARCH_DEFAULT = 0;
    public static final int TYPE_SEARCH_STORY = 1;
    public static final int TYPE_SEARCH_USER = 2;

    /**
     * Starts in story mode, which matches the story button being disabled in onCreate.
     */
    private int type = TYPE_SEARCH_STORY;
    private String search_str = "";
    /**
     * Stays false until the first search action, so mode switches and scrolling before that send
     * nothing.
     */
    private boolean isSearch = false;

    private RecyclerView mListView;
    private ContentAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_layout);
        mSearchBar = (EditText) findViewById(R.id.edit_msg);

        mSearchBar.setOnEditorActionListener(mEditorActionListener);

        btnClose = (ImageButton) findViewById(R.id.btn_close);
        btnStorySearch = (Button) findViewById(R.id.btn_story);
        btnUserSearch = (Button) findViewById(R.id.btn_user);

        btnClose.setOnClickListener(this);
        btnStorySearch.setOnClickListener(this);
        btnUserSearch.setOnClickListener(this);

        // The disabled button marks the active mode.
        btnStorySearch.setEnabled(false);
        btnUserSearch.setEnabled(true);

        mAdapter = new ContentAdapter(this);

        mListView = (RecyclerView) findViewById(R.id.list);

        mListView.setAdapter(mAdapter);

        mListView.setItemAnimator(new DefaultItemAnimator());

        StaggeredGridLayoutManager layoutManger = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mListView.setLayoutManager(layoutManger);
        mListView.setHasFixedSize(true);
        mListView.addOnScrollListener(endlessRecyclerOnScrollListener);

    }

    private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener() {

        @Override
        public void onLoadMore(int current_page) {
            // Pages come from the scroll listener and are turned into a skip offset in setNetWork.
            setNetWork(current_page);
        }
    };

    @Override
    public void onClick(View v) {
        // The keyboard is hidden on every click, including close.
        KeyboardUtil.hideKeyboard(this, v);
        switch (v.getId()) {
            case R.id.btn_close:
                finish();
                break;
            case R.id.btn_story:
                type = TYPE_SEARCH_STORY;
                btnStorySearch.setEnabled(false);
                btnUserSearch.setEnabled(true);
                // Resetting the listener, clearing the list and scrolling to the top before
                // requesting page 0 keeps results from the other mode out of the list.
                endlessRecyclerOnScrollListener.init();
                mAdapter.clear();
                mListView.scrollToPosition(0);
                setNetWork(0);
                break;
            case R.id.btn_user:
                type = TYPE_SEARCH_USER;
                btnStorySearch.setEnabled(true);
                btnUserSearch.setEnabled(false);
                endlessRecyclerOnScrollListener.init();
                mAdapter.clear();
                mListView.scrollToPosition(0);
                setNetWork(0);
                break;
            default:
                break;
        }
    }

    private void setNetWork(int skip) {
        if (isSearch) {
            HashMap<String, String> params = new HashMap<>();
            String urlStr = null;

            params.put("edition", PreferencesEditionManager.getInstance().getUserEdition());
            params.put("mid", PreferencesManager.getInstance().getUserId());
            params.put("authkey", PreferencesManager.getInstance().getUserAuthKey());
            params.put("top", "20");
            // Each page is 20 items; for example, page 3 sends skip=60 and top=20, which asks for
            // items 61 to 80.
            params.put("skip", String.valueOf(skip * 20));

            switch( type ){
                // Returns before any request is sent.
                case TYPE_SEARCH_DEFAULT:
                    // no request for the default type
                    return;
                case TYPE_SEARCH_STORY:
                    urlStr = "https://service.example:7000/posting/list";
                    params.put("edition", PreferencesEditionManager.getInstance().getUserEdition());
                    params.put("type", "LIST");

                    // An empty query sends no tag, so stories are listed without a filter; the
                    // user branch treats an empty keyword the same way.
                    if (!TextUtils.isEmpty(search_str)) {
                        params.put("tag", search_str);
                    }
                    break;
                case TYPE_SEARCH_USER:
                    urlStr = "https://service.example:7000/member/search";
                    // onNetworkRespones uses the search parser when the response's callback field
                    // equals "search", the value this branch sends.
                    params.put("callback", "search");

                    if (!TextUtils.isEmpty(search_str)) {
                        params.put("keyword", search_str);
                    }
                    break;
                default:
                    break;
            }

            setNetwork(Request.Method.POST, urlStr, params);
        }
    }

    @Override
    public void onNetworkRespones( JSONObject response) {
        // Replies without result 200 leave the list unchanged.
        if (JSONTools.getInt(response, "result") == 200) {
            int prevCnt = mAdapter.getItemCount();
            if (prevCnt != 0) prevCnt--;
            if (JSONTools.getString(response, "callback").equals("search")) {
                PostingRes res = JsonAdapterImpl.search(response);
                mAdapter.addAll(res.post);
            } else {
                PostingRes res = JsonAdapterImpl.postingList(response);
                mAdapter.addAll(res.post);
            }
            // Redraws the whole list after the new items are appended.
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onNetworkError( String reasonStr) {
    }

    /*** 검색매당 처리 ***/
    private final TextView.OnEditorActionListener mEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            // Only the search action is consumed, returning true; other editor actions return
            // false and get default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                isSearch = true;
                KeyboardUtil.hideKeyboard(SearchActivity.this, v);

                mAdapter.clear();
                // The query is trimmed, so whitespace-only input becomes empty and applies no
                // filter.
                search_str = mSearchBar.getText().toString().trim();
                endlessRecyclerOnScrollListener.init();
                setNetWork(0);

                handled = true;
            }
            return handled;
        }
    };
}
