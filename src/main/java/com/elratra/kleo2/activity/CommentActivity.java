/*
 * Lists the comments of one posting five at a time, lets the user post a new comment and keeps a
 * comment count in the title. setNetwork requests the next page and advances skip_count.
 * onNetworkRespones appends the results and adds a "more" row while fewer items than the total are
 * shown. onMore removes that row and fetches the next page. setComment posts the typed text and,
 * on a 200 result, inserts the parsed comment at the top. An intent flagged "reply" also opens
 * CommentReplyActivity, and onResume applies reply changes queued under "comment" plus the pid.
 */
package com.elratra.kleo2.activity;

import android.content.Intent;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class CommentActivity extends BaseActivity implements View.OnClickListener, CommentAdapter.OnMoreClickListener {
    private ImageButton btnClose;
    private Button btnSend;
    private EditText commentEdit;
    private RecyclerView listView;
    private CommentAdapter mAdapter;
    private String pid;
    /**
     * Number of pages requested so far. It is advanced after each request and wound back on error.
     */
    private int skip_count = 0;
    private int tcount = 0;
    private int mcount = 0;
    private TextView title;
    private TextView viewEmpty;
    private Indicator xIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_layout);
        this.xIndicator = new Indicator(this);
        this.commentEdit = (EditText) findViewById(R.id.edit_msg);
        this.btnSend = (Button) findViewById(R.id.btn_send);
        this.btnClose = (ImageButton) findViewById(R.id.btn_close);
        this.btnSend.setOnClickListener(this);
        this.btnClose.setOnClickListener(this);
        this.viewEmpty = (TextView) findViewById(R.id.empty);
        this.title = (TextView) findViewById(R.id.title);
        this.listView = (RecyclerView) findViewById(R.id.list);
        this.listView.setHasFixedSize(true);
        this.listView.setItemAnimator(new DefaultItemAnimator());
        this.listView.setLayoutManager(new LinearLayoutManager(this));
        this.mAdapter = new CommentAdapter(this, this.xIndicator, 1);
        this.mAdapter.setOnMoreClickListener(this);
        this.listView.setAdapter(this.mAdapter);
        if (getIntent().hasExtra("pid")) {
            // The pid arrives as an int extra and is kept as a string. Without the extra it stays
            // null, and the refresh key becomes "commentnull".
            this.pid = String.valueOf(getIntent().getIntExtra("pid", 0));
        }
        this.mAdapter.setPid(this.pid);
        RefreshController.getInstance().make("comment" + this.pid);
        setNetwork();
        getPushCheck(getIntent());
    }

    /**
     * skip_count is incremented after the request is queued, so the call with skip_count n sends
     * skip 5n. The third call, with skip_count 2, sends skip 10.
     */
    private void setNetwork() {
        this.xIndicator.show();
        int skip = this.skip_count * 5;
        String url = "https://api.service.example:7000/posting/comment/list";
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("pid", this.pid);
        parameter.put("top", "5");
        parameter.put("skip", String.valueOf(skip));
        parameter.put("mid", PreferencesManager.getInstance().getUserId());
        parameter.put("authkey", PreferencesManager.getInstance().getUserAuthKey());
        parameter.put("edition", PreferencesEditionManager.getInstance().getUserEdition());
        setNetwork(Request.Method.POST, url, parameter);
        this.skip_count++;
    }

    public void onNetworkRespones(JSONObject json) {
        this.xIndicator.hide();
        // mcount is passed to the parser and replaced only when the reply gives a nonzero value,
        // so a page that reports 0 keeps the earlier value.
        CommentRes response = JsonAdapterImpl.comment(json, CommentAdapter.COMMENT_TYPE_1, this.mcount);
        if (response.mcount != 0) {
            this.mcount = response.mcount;
        }
        this.mAdapter.addAll(response.comments);
        // Append a "load more" row while not all comments are shown
        if (this.mAdapter.getItemCount() < response.tcount && this.mAdapter.getItemCount() > 0) {
            // Example: with tcount 12 and 10 comment rows loaded, 10 < 12, so an eleventh row of
            // type COMMENT_TYPE_MORE is appended. Once all 12 are loaded, no row is added.
            CommentBean b = new CommentBean();
            b.type = CommentAdapter.COMMENT_TYPE_MORE;
            this.mAdapter.add(b);
        }
        if (this.mAdapter.getItemCount() <= 0) {
            this.viewEmpty.setVisibility(View.VISIBLE);
            this.listView.setVisibility(View.GONE);
        } else {
            this.viewEmpty.setVisibility(View.GONE);
            this.listView.setVisibility(View.VISIBLE);
        }
        // An empty page drops any "more" row, so the user is not offered a load that returns
        // nothing.
        if (response.comments.isEmpty()) {
            this.mAdapter.moreClear();
        }
        this.mAdapter.notifyDataSetChanged();
        // The title and the local tcount are updated from "ttcount", but only when "tcount" is
        // positive.
        if (JSONTools.getInt(json, "tcount") > 0) {
            this.title.setText(String.format(getString(R.string.comment_count), JSONTools.getInt(json, "ttcount")));
            this.tcount = JSONTools.getInt(json, "ttcount");
        }
    }

    /**
     * Undoing the increment makes the next call request the same skip again.
     */
    public void onNetworkError(String error) {
        this.xIndicator.hide();
        this.skip_count--;
    }

    /**
     * The text is sent as typed; onClick checks only that it is not empty. On a 200 result the
     * parsed comment goes to index 0, the list scrolls to the top, the input is cleared and the
     * title count rises by one. On any other result the text stays in the field. A network error
     * only hides the indicator.
     */
    public void setComment() {
        this.xIndicator.show();
        String url = "https://api.service.example:7000/posting/comment/insert";
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("mid", PreferencesManager.getInstance().getUserId());
        parameter.put("authkey", PreferencesManager.getInstance().getUserAuthKey());
        parameter.put("edition", PreferencesEditionManager.getInstance().getUserEdition());
        parameter.put("pid", this.pid);
        parameter.put("comment", this.commentEdit.getText().toString());
        setNetwork(Request.Method.POST, url, parameter, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject response) {
                CommentActivity.this.xIndicator.hide();
                if (JSONTools.getInt(response, "result") == 200) {
                    CommentBean b = JsonAdapterImpl.comment2(response, CommentAdapter.COMMENT_TYPE_1);
                    CommentActivity.this.mAdapter.add(0, b);
                    CommentActivity.this.mAdapter.notifyItemInserted(0);
                    CommentActivity.this.listView.scrollToPosition(0);
                    CommentActivity.this.commentEdit.setText("");
                    CommentActivity.this.tcount++;
                    CommentActivity.this.title.setText(String.format(CommentActivity.this.getString(R.string.comment_count), CommentActivity.this.tcount));
                }
                if (CommentActivity.this.mAdapter.getItemCount() <= 0) {
                    CommentActivity.this.viewEmpty.setVisibility(View.VISIBLE);
                    CommentActivity.this.listView.setVisibility(View.GONE);
                } else {
                    CommentActivity.this.viewEmpty.setVisibility(View.GONE);
                    CommentActivity.this.listView.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                CommentActivity.this.xIndicator.hide();
            }
        });
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                finish();
                return;
            case R.id.btn_send:
                if (TextUtils.isEmpty(this.commentEdit.getText().toString())) {
                    Toast.makeText(this, getString(R.string.comment_request), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    setComment();
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Removes the "more" row before fetching, so the reply can append a new one at the end if more
     * comments remain.
     */
    public void onMore() {
        this.mAdapter.moreClear();
        setNetwork();
    }

    /**
     * Passes on the cno from the push intent, or 0 if it is missing, together with the string pid.
     */
    private void getPushCheck(Intent intent) {
        if (intent.getBooleanExtra("reply", false)) {
            Intent in = new Intent(this, CommentReplyActivity.class);
            in.putExtra("cno", intent.getIntExtra("cno", 0));
            in.putExtra("pid", this.pid);
            startActivity(in);
        }
    }

    /**
     * Each queued CommentBean adds one to the title count and triggers replyCountChange for its
     * cno. The list is then cleared so that the same entries are not counted again on a later
     * resume.
     */
    protected void onResume() {
        ArrayList<?> list = (ArrayList) RefreshController.getInstance().get("comment" + this.pid);
        if (list != null && !list.isEmpty()) {
            this.tcount += list.size();
            this.title.setText(String.format(getString(R.string.comment_count), this.tcount));
            Iterator it = list.iterator();
            while (it.hasNext()) {
                this.mAdapter.replyCountChange(((CommentBean) it.next()).cno);
            }
            this.mAdapter.notifyDataSetChanged();
            ((ArrayList) RefreshController.getInstance().get("comment" + this.pid)).clear();
        }
        super.onResume();
    }
}
