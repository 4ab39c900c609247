/*
 * Shows a two-column staggered grid of postings fetched from the server 20 at a time and filtered
 * by the side-menu entry held in the static bean. onActivityCreated requests page 0, the scroll
 * listener's onLoadMore requests the page it reports, and pull-to-refresh empties the adapter and
 * starts again at page 0. Each request shows the indicator and is handed to the inherited
 * setNetwork overload. The reply returns through onNetworkRespones or onNetworkError, both of
 * which hide the indicator, and successful pages are appended to the adapter.
 */
package com.elratra.kleo2.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Request;
import com.elratra.kleo2.MainActivity;
import com.elratra.kleo2.R;
import com.elratra.kleo2.adapter.ContentAdapter;
import com.elratra.kleo2.common.BaseFragment;
import com.elratra.kleo2.network.JsonAdapterImpl;
import com.elratra.kleo2.network.bean.SideMenuBean;
import com.elratra.kleo2.network.response.PostingRes;
import com.elratra.kleo2.utils.Indicator;
import com.elratra.kleo2.utils.PreferencesEditionManager;
import com.elratra.kleo2.utils.PreferencesManager;
import com.elratra.kleo2.view.EndlessRecyclerOnScrollListener;
import com.elratra.kleo2.view.RecyclerViewDisabler;

import java.util.HashMap;

import org.json.JSONObject;

public class MainFragment extends BaseFragment{
    private SwipeRefreshLayout mPullToRefreshView;
    private RecyclerView mListView;
    private ContentAdapter mAdapter;
    private Indicator xIndicator;
    /**
     * Static, so every instance reads whichever bean the latest newInstance call stored; null
     * means the main feed.
     */
    public static SideMenuBean bean;
    /**
     * Also static: holds the instance most recently created by either factory.
     */
    public static MainFragment fragment;
    private RecyclerViewDisabler disabler;

    public static MainFragment newInstance(){
        // Clearing the static bean matters: without it, a bean left by an earlier newInstance(b)
        // call would keep filtering the new fragment's requests.
        bean = null;
        fragment = new MainFragment();
        return fragment;
    }
    public static MainFragment newInstance(SideMenuBean b){
        bean = b;
        fragment = new MainFragment();
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.main_layout, container, false);

        disabler = new RecyclerViewDisabler();

        // setNetwork uses this indicator, so it must not run before onCreateView; the first load
        // in onActivityCreated relies on the lifecycle calling it afterwards.
        xIndicator = new Indicator(getActivity());
        mAdapter = new ContentAdapter(getActivity(), xIndicator);
        mListView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        mListView.setAdapter(mAdapter);
        mListView.setItemAnimator(new DefaultItemAnimator());
        StaggeredGridLayoutManager layoutManger = new StaggeredGridLayoutManager( 2, StaggeredGridLayoutManager.VERTICAL);

        mListView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {

            @Override
            public void onLoadMore(int currentPage) {
                // currentPage is used as the page index, so the request skips currentPage*20
                // items.
                setNetwork(currentPage);
            }
        });
        mListView.setLayoutManager(layoutManger);
        mListView.setHasFixedSize(true);

        mPullToRefreshView = (SwipeRefreshLayout) rootView.findViewById(R.id.pull_to_refresh);
        mPullToRefreshView.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
        mPullToRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stops at once rather than when data arrives; the indicator shown by
                // setNetwork marks the load instead.
                mPullToRefreshView.setRefreshing(false);
                clear();
            }
        });
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (bean!=null) {
            // A HOME entry gets the fixed title "HOME"; any other entry uses its own title, and
            // with no bean the title is left unchanged.
            if (bean.action.equals("HOME")) ((MainActivity) getActivity()).setCustonTitle("HOME");
            else ((MainActivity) getActivity()).setCustonTitle(bean.title);
        }
        setNetwork(0);
    }

    public void clear(){
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
        setNetwork(0);
    }

    /**
     * page is a page index. Each request asks for 20 items, starting at page*20; page 3, for
     * example, sends top=20 and skip=60.
     */
    private void setNetwork(int page) {
        xIndicator.show();
        int top =20;
        int skip = page*20;
        String url = "https://server.example:7000/posting/list";
        HashMap<String, String> params = new HashMap<String, String>();
        if (bean!=null) {
            // The menu action picks the query: HOME asks for the main feed, OPEN_TAG and
            // OPEN_GROUP ask for a list filtered by the bean's hint as tag or grouping, and an
            // action matching none of these sends no type at all.
            switch (bean.action) {
                case "HOME":
                    params.put("type", "MAIN");
                    break;
                case "OPEN_TAG":
                    params.put("type", "LIST");
                    params.put("tag", bean.hint);

                    break;
                case "OPEN_GROUP":
                    params.put("type", "LIST");
                    params.put("grouping", bean.hint);
                    break;
            }
        }else params.put("type", "MAIN");
        // Edition, user id and auth key come from the preference singletons and go with every
        // request.
        params.put("edition", PreferencesEditionManager.getInstance().getUserEdition());
        params.put("mid", PreferencesManager.getInstance().getUserId());
        params.put("authkey", PreferencesManager.getInstance().getUserAuthKey());
        params.put("top", String.valueOf(top));
        params.put("skip",String.valueOf(skip));

        // Hands off to the inherited three-argument overload; the reply comes back in
        // onNetworkRespones or onNetworkError.
        setNetwork(Request.Method.POST, url, params);
    }

    @Override
    public void onNetworkRespones(JSONObject jsonObject) {
        // Hidden first, so the indicator clears even when the result is not 200.
        xIndicator.hide();
        PostingRes res = JsonAdapterImpl.postingList(jsonObject);
        // Any result other than 200 leaves the list unchanged and shows no message; pages are
        // appended, so page n follows page n-1.
        if (res.result == 200) {
            mAdapter.addAll(res.post);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onNetworkError(String error) {
        xIndicator.hide();
        // A fragment replaced while its request was out has no activity left to show the message.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), R.string.unknown_error, Toast.LENGTH_SHORT).show();
        }
    }
}
