/*
 * Shows the user's bookmarked postings in a two-column staggered grid and loads them 20 at a time
 * from the list endpoint as the user scrolls. Each reply reaches onNetworkRespones, which appends
 * the items and switches between the empty placeholder and the edit button. Edit mode is driven by
 * onClick and by the adapter's onEditorResult callback, which together decide which header buttons
 * are visible. Confirming sends the selected ids to the remove endpoint, and the items are dropped
 * locally only on a 200 result. onResume applies any postings queued under the "bookmark" key in
 * RefreshController.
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
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.elratra.kleo2.R;
import com.elratra.kleo2.adapter.ContentAdapter;
import com.elratra.kleo2.common.BaseActivity;
import com.elratra.kleo2.network.JSONTools;
import com.elratra.kleo2.network.JsonAdapterImpl;
import com.elratra.kleo2.network.bean.PostingBean;
import com.elratra.kleo2.network.response.PostingRes;
import com.elratra.kleo2.utils.PreferencesManager;
import com.elratra.kleo2.utils.RefreshController;
import com.elratra.kleo2.view.EndlessRecyclerOnScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class BookMarkActivity extends BaseActivity implements View.OnClickListener, ContentAdapter.onEditorCallback {
    private RecyclerView listView;
    private ContentAdapter mAdapter;
    private ImageButton mBtnClose;
    private ImageButton mBtnDelete;
    private ImageButton mBtnEditMode;
    private ImageButton mBtnEditorModeCancel;
    private ImageButton mBtnEditorModeCancel2;
    private View empty;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bookmark_layout);
        title = (TextView) findViewById(R.id.title);
        empty = findViewById(R.id.empty);
        mBtnClose = (ImageButton) findViewById(R.id.btn_close);
        mBtnEditorModeCancel = (ImageButton) findViewById(R.id.btn_editor_cancel);
        mBtnEditMode = (ImageButton) findViewById(R.id.btn_edit);
        mBtnEditorModeCancel2 = (ImageButton) findViewById(R.id.btn_editor_cancel2);
        mBtnDelete = (ImageButton) findViewById(R.id.btn_edit_complete);
        mBtnClose.setOnClickListener(this);
        mBtnEditorModeCancel.setOnClickListener(this);
        mBtnEditMode.setOnClickListener(this);
        mBtnDelete.setOnClickListener(this);
        mBtnEditorModeCancel2.setOnClickListener(this);
        listView = (RecyclerView) findViewById(R.id.list);
        listView.setHasFixedSize(true);
        listView.setItemAnimator(new DefaultItemAnimator());
        listView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        this.mAdapter = new ContentAdapter(this);
        this.mAdapter.setOnEditorCallback(this);
        this.listView.setAdapter(this.mAdapter);
        this.listView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            public void onLoadMore(int page) {
                BookMarkActivity.this.setNetwork(page);
            }
        });
        setNetwork(0);
        RefreshController.getInstance().make("bookmark");
    }

    /**
     * Turns a page index into an offset in steps of 20, matching "top": page 2 gives skip 40,
     * which asks for items 41 to 60. Credentials are read from PreferencesManager on every call.
     * This overload takes no listener of its own; the reply is handled in onNetworkRespones.
     */
    private void setNetwork(int page) {
        String url = "https://api.service.example:7000/scrap/list";
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("mid", PreferencesManager.getInstance().getUserId());
        parameter.put("authkey", PreferencesManager.getInstance().getUserAuthKey());
        parameter.put("top", "20");
        parameter.put("skip", String.valueOf(page * 20));
        setNetwork(Request.Method.POST, url, parameter);
    }

    /**
     * Appends each page to what the adapter already holds, so the list grows as the user scrolls
     * instead of being replaced. The empty view and the edit button are never shown together: an
     * empty adapter shows the placeholder and hides edit, because there is nothing to select.
     */
    public void onNetworkRespones(JSONObject json) {
        PostingRes res = JsonAdapterImpl.bookMark(json);
        this.mAdapter.addAll(res.post);
        this.mAdapter.notifyDataSetChanged();
        if (this.mAdapter.isEmpty()) {
            this.empty.setVisibility(View.VISIBLE);
            this.mBtnEditMode.setVisibility(View.GONE);
            return;
        }
        this.empty.setVisibility(View.GONE);
        this.mBtnEditMode.setVisibility(View.VISIBLE);
    }

    /**
     * A failed page load is ignored, and the list keeps the items it already had.
     */
    public void onNetworkError(String error) {
    }

    /**
     * btn_edit enters edit mode and leaves only the second cancel button visible.
     * btn_edit_complete restores the normal header and calls setDeleteNetwork, but it does not
     * clear the adapter's edit flag; that happens only on a successful delete. Both cancel buttons
     * leave edit mode without deleting anything. Close clears the edit flag before finishing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                this.mAdapter.setEdit(false);
                finish();
                return;
            case R.id.btn_edit:
                this.mBtnClose.setVisibility(View.GONE);
                this.mBtnEditorModeCancel.setVisibility(View.GONE);
                this.mBtnEditMode.setVisibility(View.GONE);
                this.mBtnDelete.setVisibility(View.GONE);
                this.mBtnEditorModeCancel2.setVisibility(View.VISIBLE);
                this.mAdapter.setEdit(true);
                return;
            case R.id.btn_edit_complete:
                this.mBtnClose.setVisibility(View.VISIBLE);
                this.mBtnEditorModeCancel.setVisibility(View.GONE);
                this.mBtnEditMode.setVisibility(View.VISIBLE);
                this.mBtnDelete.setVisibility(View.GONE);
                this.mBtnEditorModeCancel2.setVisibility(View.GONE);
                setDeleteNetwork();
                return;
            case R.id.btn_editor_cancel:
                this.mBtnClose.setVisibility(View.VISIBLE);
                this.mBtnEditorModeCancel.setVisibility(View.GONE);
                this.mBtnEditMode.setVisibility(View.VISIBLE);
                this.mBtnDelete.setVisibility(View.GONE);
                this.mBtnEditorModeCancel2.setVisibility(View.GONE);
                this.mAdapter.setEdit(false);
                return;
            case R.id.btn_editor_cancel2:
                this.mBtnClose.setVisibility(View.VISIBLE);
                this.mBtnEditorModeCancel.setVisibility(View.GONE);
                this.mBtnEditMode.setVisibility(View.VISIBLE);
                this.mBtnDelete.setVisibility(View.GONE);
                this.mBtnEditorModeCancel2.setVisibility(View.GONE);
                this.mAdapter.setEdit(false);
                return;
        }
    }

    private void setDeleteNetwork() {
        String url = "https://api.service.example:7000/scrap/remove";
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("mid", PreferencesManager.getInstance().getUserId());
        parameter.put("authkey", PreferencesManager.getInstance().getUserAuthKey());
        // Selected ids sent as a comma-separated list
        parameter.put("pid", this.mAdapter.selectId().toString().replace("[", "").replace("]", ""));
        setNetwork(Request.Method.POST, url, parameter, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject response) {
                // Only a 200 result removes the selected items and ends edit mode. On any other
                // result the selection and the edit flag stay as they were, although onClick has
                // already reset the header. The empty-state check below runs in both cases.
                if (JSONTools.getInt(response, "result") == 200) {
                    BookMarkActivity.this.mAdapter.remove(BookMarkActivity.this.mAdapter.selectId());
                    BookMarkActivity.this.mAdapter.setEdit(false);
                }
                if (BookMarkActivity.this.mAdapter.isEmpty()) {
                    BookMarkActivity.this.empty.setVisibility(View.VISIBLE);
                    BookMarkActivity.this.mBtnEditMode.setVisibility(View.GONE);
                    return;
                }
                BookMarkActivity.this.empty.setVisibility(View.GONE);
                BookMarkActivity.this.mBtnEditMode.setVisibility(View.VISIBLE);
            }
        }, new Response.ErrorListener() {
            // A failed delete leaves the adapter and its selection unchanged.
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    /**
     * The adapter reports type 0 to show the delete button and the first cancel button. Any other
     * type shows only the second cancel button. In both cases close and edit stay hidden.
     */
    public void onEditorResult(int type) {
        if (type == 0) {
            this.mBtnClose.setVisibility(View.GONE);
            this.mBtnEditorModeCancel.setVisibility(View.VISIBLE);
            this.mBtnEditMode.setVisibility(View.GONE);
            this.mBtnDelete.setVisibility(View.VISIBLE);
            this.mBtnEditorModeCancel2.setVisibility(View.GONE);
            return;
        }
        this.mBtnClose.setVisibility(View.GONE);
        this.mBtnEditorModeCancel.setVisibility(View.GONE);
        this.mBtnEditMode.setVisibility(View.GONE);
        this.mBtnDelete.setVisibility(View.GONE);
        this.mBtnEditorModeCancel2.setVisibility(View.VISIBLE);
    }

    /**
     * Entries whose isScrap is 0 are removed by pid. All other entries are given the LIST_GROUP
     * section type before they are added. The queued list is then cleared so the same changes are
     * not applied again on the next resume. A null or empty list skips all of this, including the
     * empty-state update.
     */
    protected void onResume() {
        ArrayList<?> list = (ArrayList) RefreshController.getInstance().get("bookmark");
        if (list != null && !list.isEmpty()) {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                PostingBean b = (PostingBean) it.next();
                if (b.isScrap == 0) {
                    this.mAdapter.remove(b.pid);
                } else {
                    b.type = PostingRes.SectionType.LIST_GROUP.toString();
                    this.mAdapter.add(b);
                }
            }
            this.mAdapter.notifyDataSetChanged();
            ((ArrayList) RefreshController.getInstance().get("bookmark")).clear();
            if (this.mAdapter.isEmpty()) {
                this.empty.setVisibility(View.VISIBLE);
                this.mBtnEditMode.setVisibility(View.GONE);
            } else {
                this.empty.setVisibility(View.GONE);
                this.mBtnEditMode.setVisibility(View.VISIBLE);
            }
        }
        super.onResume();
    }
}
