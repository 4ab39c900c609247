/*
 * Lists the replies under one comment, named by the cno extra, five at a time, and lets the user
 * post a new reply. onCreate wires the views and adapter, then setNetwork asks for the first page.
 * onNetworkRespones appends each page and adds an empty row or a "more" row, and the adapter's
 * onMore callback removes that row and asks for the next page. setComment posts the typed text
 * and, on success, inserts the reply at position 1, raises the count in the title and queues a
 * copy in RefreshController.
 */
package com.elratra.kleo2.activity;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.elratra.kleo2.R;
import com.elratra.kleo2.adapter.CommentAdapter;
import com.elratra.kleo2.common.BaseActivity;
import com.elratra.kleo2.network.JSONTools;
import com.elratra.kleo2.network.JsonAdapterImpl;
import com.elratra.kleo2.network.bean.CommentBean;
import com.elratra.kleo2.network.response.CommentRes;
import com.elratra.kleo2.utils.Indicator;
import com.elratra.kleo2.utils.PreferencesEditionManager;
import com.elratra.kleo2.utils.PreferencesManager;
import com.elratra.kleo2.utils.RefreshController;
import com.elratra.kleo2.utils.StringUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class CommentReplyActivity extends BaseActivity implements View.OnClickListener, CommentAdapter.OnMoreClickListener {

    /**
     * Posting id from the intent; used only to build the RefreshController key after a reply is
     * posted.
     */
    private String pid;
    /**
     * Comment number from the intent, sent as cno by both the list and the insert request; it
     * stays 0 if the extra is missing.
     */
    private int cno;
    private EditText commentEdit;
    private Button btnSend;
    private ImageButton btnClose;

    private RecyclerView listView;

    private CommentAdapter mAdapter;

    private Indicator xIndicator;
    private TextView title;

    /**
     * Pages already requested; the next request skips skip_count * 5 replies.
     */
    private int skip_count = 0;
    /**
     * Passed to the parser with each page and replaced by the response's mcount only when that is
     * nonzero, so a later zero keeps the earlier value.
     */
    int mcount = 0;
    /**
     * Reply total shown in the title; set from a positive tcount in a list response and raised by
     * one per posted reply.
     */
    private int tcount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_layout_reply);

        xIndicator = new Indicator(this);
        title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.comment_reply));
        commentEdit = (EditText) findViewById(R.id.edit_msg);
        btnSend = (Button) findViewById(R.id.btn_send);
        btnClose = (ImageButton) findViewById(R.id.btn_close);
        btnSend.setOnClickListener(this);
        btnClose.setOnClickListener(this);

        listView = (RecyclerView) findViewById(R.id.list);
        listView.setHasFixedSize(true);
        listView.setItemAnimator(new DefaultItemAnimator());
        listView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new CommentAdapter(this, xIndicator, 0);
        mAdapter.setOnMoreClickListener(this);
        listView.setAdapter(mAdapter);
        if (getIntent().hasExtra("cno")) {
            cno = getIntent().getIntExtra("cno", 0);
        }
        if (getIntent().hasExtra("pid")) {
            pid = getIntent().getStringExtra("pid");
        }
        // Runs after the extras are read, because the request sends the cno field.
        setNetwork();
    }

    private void setNetwork() {
        xIndicator.show();
        // skip_count is incremented only after the request is queued, so successive calls send
        // skip 0, 5, 10 and so on.
        int skip = skip_count * 5;
        String url = "https://api.example:7000/posting/reply/list";
        HashMap<String, String> params = new HashMap<>();
        params.put("cno", String.valueOf(cno));
        params.put("top", "5");
        params.put("skip", String.valueOf(skip));
        params.put("mid", PreferencesManager.getInstance().getUserId());
        params.put("authkey", PreferencesManager.getInstance().getUserAuthKey());
        params.put("edition", PreferencesEditionManager.getInstance().getUserEdition());
        setNetwork(Request.Method.POST, url, params);
        skip_count++;
    }

    @Override
    public void onNetworkRespones(JSONObject json) {
        xIndicator.hide();
        CommentRes response = JsonAdapterImpl.comment(json, CommentAdapter.COMMENT_TYPE_3, mcount);
        if (response.mcount != 0) {
            mcount = response.mcount;
        }
        mAdapter.addAll(response.comments);

        // The adapter holds one item that is not a reply, since new replies go in at position 1,
        // so a count of 1 or less means no replies and adds an empty row.
        if (mAdapter.getItemCount() <= 1) {
            CommentBean ph = new CommentBean();
            ph.type = CommentAdapter.COMMENT_TYPE_EMPTY;
            mAdapter.add(ph);
        } else if (mAdapter.getItemCount() - 1 < response.tcount) {
            CommentBean ph = new CommentBean();
            ph.type = CommentAdapter.COMMENT_TYPE_MORE;
            mAdapter.add(ph);
        }

        // An empty page removes any "more" row, even one just added, so paging stops there.
        if (response.comments.isEmpty()) {
            mAdapter.moreClear();
        }

        mAdapter.notifyDataSetChanged();
        // The title keeps its plain text until a response reports a positive tcount.
        if (JSONTools.getInt(json, "tcount") > 0) {
            title.setText(String.format(getString(R.string.comment_reply_count), JSONTools.getInt(json, "tcount")));
            tcount = JSONTools.getInt(json, "tcount");
        }
    }

    @Override
    public void onNetworkError(String error) {
        xIndicator.hide();
    }

    public void setComment() {
        xIndicator.show();
        String url = "https://api.example:7000/posting/reply/insert";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mid", PreferencesManager.getInstance().getUserId());
        params.put("authkey", PreferencesManager.getInstance().getUserAuthKey());
        params.put("edition", PreferencesEditionManager.getInstance().getUserEdition());
        params.put("cno", String.valueOf(cno));
        params.put("comment", commentEdit.getText().toString());
        setNetwork(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                xIndicator.hide();
                // Only result 200 changes the list; any other result, like a network error, just
                // hides the indicator.
                if (JSONTools.getInt(response, "result") == 200) {
                    CommentBean bean = JsonAdapterImpl.comment2(response, CommentAdapter.COMMENT_TYPE_3);
                    // The empty row is removed first so it does not stay beside the first real
                    // reply.
                    mAdapter.emptyClear();
                    // Position 1 puts the new reply after the non-reply item and ahead of older
                    // replies; scrolling to 0 brings both into view.
                    mAdapter.add(1, bean);
                    mAdapter.notifyItemInserted(1);
                    listView.scrollToPosition(0);
                    commentEdit.setText("");
                    // The key matches the list CommentActivity made for this posting.
                    RefreshController.getInstance().add("comment" + pid, StringUtils.cloneObject(bean));
                    // The count is kept locally instead of being fetched again, so the title
                    // matches the inserted replies.
                    tcount++;
                    title.setText(String.format(getString(R.string.comment_reply_count), tcount));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                xIndicator.hide();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                // Empty text shows a hint toast and sends nothing; the text is not trimmed, so
                // spaces alone are sent.
                if (TextUtils.isEmpty(commentEdit.getText().toString())) {
                    Toast.makeText(this, getString(R.string.reply_request), Toast.LENGTH_SHORT).show();
                } else {
                    setComment();
                }
                break;

            case R.id.btn_close:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onMore() {
        // The "more" row goes before loading so onNetworkRespones can decide afresh whether to add
        // one.
        mAdapter.moreClear();
        setNetwork();
    }
}
