/*
 * Shows the user's received or sent notes in a paged list, with an edit mode for deleting the
 * notes selected in the adapter. The status field picks which box is loaded by the first request,
 * by scroll-to-end paging and by the empty-text choice; the two tab buttons switch it, clear the
 * adapter and load page 0. Each list reply appends its page and refreshes both tab labels from the
 * server's rcount and scount. Edit-mode buttons are flipped by onClick and by the adapter's
 * onEditorResult callback. A delete posts the selected ids and, on success, lowers the local
 * count, removes the rows and leaves edit mode.
 */
package com.elratra.kleo2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.elratra.kleo2.R;
import com.elratra.kleo2.adapter.NoteAdapter;
import com.elratra.kleo2.common.BaseActivity;
import com.elratra.kleo2.network.JSONTools;
import com.elratra.kleo2.network.JsonAdapterImpl;
import com.elratra.kleo2.network.bean.NoteBean;
import com.elratra.kleo2.network.response.NoteRes;
import com.elratra.kleo2.utils.Indicator;
import com.elratra.kleo2.utils.PreferencesManager;
import com.elratra.kleo2.view.EndlessRecyclerOnScrollListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class NoteActivity extends BaseActivity implements View.OnClickListener, NoteAdapter.onEditorCallback {

    private View mMenuView;
    private RecyclerView listView;
    private NoteAdapter mAdapter;
    private TextView mEmptyView;
    /**
     * Which box is shown: "RCV" for received, and anything else is treated as sent ("SND" is the
     * only other value assigned); paging, empty text, delete counting and onActivityResult all
     * read it.
     */
    private String status = "RCV";
    /**
     * mBtnEditorModeCancel and mBtnDelete appear only when onEditorResult gets SELECT_ON, while
     * mBtnEditorModeCancel2 is the lone cancel shown on entering edit mode or for any other editor
     * result.
     */
    private ImageButton mBtnClose, mBtnEditMode, mBtnEditorModeCancel, mBtnEditorModeCancel2, mBtnDelete;
    private Button btnRcvList, btnSendList;
    private Indicator xIndicator;
    /**
     * Box totals from the server (scount sent, rcount received), kept locally so a delete or a
     * newly sent note can relabel the tabs without another request.
     */
    private int scount = 0, rcount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.note_layout);

        xIndicator = new Indicator(this);

        btnRcvList = (Button) findViewById(R.id.btn_rcv);
        btnRcvList.setOnClickListener(this);

        btnSendList = (Button) findViewById(R.id.btn_send);
        btnSendList.setOnClickListener(this);

        mBtnClose = (ImageButton) findViewById(R.id.btn_close);
        mBtnEditorModeCancel = (ImageButton) findViewById(R.id.btn_editor_cancel);
        mBtnEditMode = (ImageButton) findViewById(R.id.btn_edit);
        mBtnEditorModeCancel2 = (ImageButton) findViewById(R.id.btn_editor_cancel2);
        mBtnDelete = (ImageButton) findViewById(R.id.btn_edit_complete);
        mEmptyView = (TextView) findViewById(R.id.empty);

        mBtnClose.setOnClickListener(this);
        mBtnEditorModeCancel.setOnClickListener(this);
        mBtnEditMode.setOnClickListener(this);
        mBtnDelete.setOnClickListener(this);
        mBtnEditorModeCancel2.setOnClickListener(this);

        listView = (RecyclerView) findViewById(R.id.list);
        listView.setHasFixedSize(true);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        listView.setLayoutManager(layoutManager);

        mAdapter = new NoteAdapter(this, xIndicator);
        mAdapter.setOnEditorCallback(this);
        listView.setAdapter(mAdapter);
        listView.addOnScrollListener(scrollListener);

        // The received box is the starting tab, so its button is disabled as the selected one and
        // page 0 of received notes is requested.
        btnRcvList.setEnabled(false);
        btnSendList.setEnabled(true);

        mMenuView = findViewById(R.id.menu_view);

        setNetworkRcv(0);
    }

    // 더보기 이벤트
    EndlessRecyclerOnScrollListener scrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadMore(int currentPage) {
            // Pages whichever box is currently shown; currentPage is a page index that the request
            // methods turn into a row offset.
            if(status.equals("RCV")) {
                setNetworkRcv(currentPage);
            } else {
                setNetworkSend(currentPage);
            }
        }
    };

    // 받은쪽지 리스트 갱신
    private void setNetworkRcv(int skip) {

        xIndicator.show();
        String url = "https://app.example:7000/messaging/rcvlist";

        HashMap<String, String> params = new HashMap<>();
        params.put("mid", PreferencesManager.getInstance().getUserId());
        params.put("authkey", PreferencesManager.getInstance().getUserAuthKey());
        // Pages are fixed at 20 rows: top is the page size and skip the row offset, so page 2
        // sends skip "40".
        params.put("top", "20");
        params.put("skip", String.valueOf(skip * 20));

        // Passes no listeners of its own, unlike the delete request.
        setNetwork(Request.Method.POST, url, params);
    }

    // 보낸쪽지 리스트 갱신
    private void setNetworkSend(int skip) {

        xIndicator.show();
        String url = "https://app.example:7000/messaging/sndlist";

        HashMap<String, String> params = new HashMap<>();
        params.put("mid", PreferencesManager.getInstance().getUserId());
        params.put("authkey", PreferencesManager.getInstance().getUserAuthKey());
        // Same paging as the received list; only the endpoint differs.
        params.put("top", "20");
        params.put("skip", String.valueOf(skip * 20));

        setNetwork(Request.Method.POST, url, params);
    }

    // 리스트 갱신 리턴
    @Override
    public void onNetworkRespones(JSONObject json) {

        xIndicator.hide();
        NoteRes response = JsonAdapterImpl.note(json);

        // Any result other than 200 leaves list, counts and labels untouched; the indicator is
        // still hidden above.
        if (response.result == 200) {

            // Both totals arrive with every page, so each reply refreshes both tab labels, not
            // only the shown box. A count above zero uses the counting string, zero or less the
            // plain box name.
            this.rcount = response.rcount;
            if(response.rcount > 0) {
                btnRcvList.setText(String.format(getResources().getString(R.string.rec_box_count), response.rcount));
            } else {
                btnRcvList.setText(getResources().getString(R.string.rec_box));
            }

            this.scount = response.scount;
            if(response.scount > 0) {
                btnSendList.setText(String.format(getResources().getString(R.string.snd_box_count), response.scount));
            } else {
                btnSendList.setText(getResources().getString(R.string.snd_box));
            }

            // addAll appends, so the list grows page by page; only the tab switches clear it
            // first.
            mAdapter.addAll(response.list);
            if (mAdapter.getItemCount() > 0) {
                // While edit mode is on, the empty view and edit button are left as the editor
                // state set them.
                if (!mAdapter.getEdit()) {
                    mEmptyView.setVisibility(View.GONE);
                    mBtnEditMode.setVisibility(View.VISIBLE);
                }
            } else {
                mEmptyView.setVisibility(View.VISIBLE);
                mBtnEditMode.setVisibility(View.GONE);
                if (status.equals("RCV")) {
                    mEmptyView.setText(getResources().getString(R.string.empty_rec_msg));
                } else {
                    mEmptyView.setText(getResources().getString(R.string.empty_snd_msg));
                }
            }
        }
    }

    // 리스트 갱신 실패
    @Override
    public void onNetworkError(String message) {
        xIndicator.hide();
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_close:
                finish();
                break;

            // Leaves edit mode from the selection state: restores close, edit and the box menu and
            // turns the adapter's edit mode off.
            case R.id.btn_editor_cancel: // 편집모드 취소
                mBtnClose.setVisibility(View.VISIBLE);
                mBtnEditorModeCancel.setVisibility(View.GONE);
                mBtnEditMode.setVisibility(View.VISIBLE);
                mBtnDelete.setVisibility(View.GONE);
                mBtnEditorModeCancel2.setVisibility(View.GONE);
                mMenuView.setVisibility(View.VISIBLE);
                mAdapter.setEdit(false);
                break;

            // Enters edit mode: only the second cancel stays in the header, the box menu hides and
            // the adapter switches to editing; row selection then drives onEditorResult.
            case R.id.btn_edit: // 편집모드

                mBtnClose.setVisibility(View.GONE);
                mBtnEditorModeCancel.setVisibility(View.GONE);
                mBtnEditMode.setVisibility(View.GONE);
                mBtnDelete.setVisibility(View.GONE);
                mBtnEditorModeCancel2.setVisibility(View.VISIBLE);
                mMenuView.setVisibility(View.GONE);

                mAdapter.setEdit(true);
                break;

            // Restores the normal header before the delete is sent; the adapter itself leaves edit
            // mode only when the delete reply reports 200.
            case R.id.btn_edit_complete:
                mBtnClose.setVisibility(View.VISIBLE);
                mBtnEditorModeCancel.setVisibility(View.GONE);
                mBtnEditMode.setVisibility(View.VISIBLE);
                mBtnDelete.setVisibility(View.GONE);
                mBtnEditorModeCancel2.setVisibility(View.GONE);
                mMenuView.setVisibility(View.VISIBLE);
                setDeleteNetwork();
                break;

            case R.id.btn_editor_cancel2: // 편집모드 취소
                mBtnClose.setVisibility(View.VISIBLE);
                mBtnEditorModeCancel.setVisibility(View.GONE);
                mBtnEditMode.setVisibility(View.VISIBLE);
                mBtnDelete.setVisibility(View.GONE);
                mBtnEditorModeCancel2.setVisibility(View.GONE);
                mMenuView.setVisibility(View.VISIBLE);
                mAdapter.setEdit(false);
                break;

            // The adapter is emptied before status changes and page 0 is requested, so received
            // rows never mix with sent ones.
            case R.id.btn_send:
                btnRcvList.setEnabled(true);
                btnSendList.setEnabled(false);

                mBtnClose.setVisibility(View.VISIBLE);
                mBtnEditorModeCancel.setVisibility(View.GONE);
                mBtnEditMode.setVisibility(View.VISIBLE);
                mBtnDelete.setVisibility(View.GONE);

                mAdapter.clear();

                status = "SND";
                scrollListener.init();
                setNetworkSend(0);
                break;

            // Mirror of the sent-box switch for the received box.
            case R.id.btn_rcv:
                btnRcvList.setEnabled(false);
                btnSendList.setEnabled(true);

                mBtnClose.setVisibility(View.VISIBLE);
                mBtnEditorModeCancel.setVisibility(View.GONE);
                mBtnEditMode.setVisibility(View.VISIBLE);
                mBtnDelete.setVisibility(View.GONE);

                mAdapter.clear();

                status = "RCV";
                scrollListener.init();
                setNetworkRcv(0);
                break;
        }
    }

    /**
     * Sends the ids selected in the adapter for removal, handling the reply with its own listeners
     * instead of onNetworkRespones.
     */
    private void setDeleteNetwork() {

        xIndicator.show();
        String url = "https://app.example:7000/messaging/remove";

        HashMap<String, String> params = new HashMap<>();
        params.put("mid", PreferencesManager.getInstance().getUserId());
        params.put("authkey", PreferencesManager.getInstance().getUserAuthKey());

        // Captured once so the reply can subtract exactly this many from the box count.
        final ArrayList<Integer> items = mAdapter.selectId();
        // ArrayList.toString gives "[3, 7]"; stripping the brackets sends "3, 7", and an empty
        // selection sends an empty string.
        params.put("msgid", items.toString().replace("[", "").replace("]", ""));

        setNetwork(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                xIndicator.hide();

                if (JSONTools.getInt(response, "result") == 200) {

                    if(status.equals("RCV")) {
                        // Only the shown box's count drops: rcount 5 with 2 ids deleted becomes 3,
                        // and the received tab then reads with 3.
                        rcount = rcount - items.size();
                    } else {
                        scount = scount - items.size();
                    }
                    mAdapter.remove(mAdapter.selectId());
                    mAdapter.setEdit(false);

                    if (rcount > 0) {
                        btnRcvList.setText(String.format(getResources().getString(R.string.rec_box_count), rcount));
                    } else {
                        btnRcvList.setText(getResources().getString(R.string.rec_box));
                    }

                    if (scount > 0) {
                        btnSendList.setText(String.format(getResources().getString(R.string.snd_box_count), scount));
                    } else {
                        btnSendList.setText(getResources().getString(R.string.snd_box));
                    }

                    // Unlike onNetworkRespones, edit mode has just been turned off here, so the
                    // empty view and edit button are set without checking it.
                    if (mAdapter.getItemCount() > 0) {
                        mEmptyView.setVisibility(View.GONE);
                        mBtnEditMode.setVisibility(View.VISIBLE);
                    } else {
                        mEmptyView.setVisibility(View.VISIBLE);
                        mBtnEditMode.setVisibility(View.GONE);
                        if (status.equals("RCV")) {
                            mEmptyView.setText(getResources().getString(R.string.empty_rec_msg));
                        } else {
                            mEmptyView.setText(getResources().getString(R.string.empty_snd_msg));
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed delete only hides the indicator; the header is already back to normal
                // while the adapter keeps its edit mode and selection.
                xIndicator.hide();
            }
        });
    }

    @Override
    public void onEditorResult(int type) {
        switch (type) {
            case NoteAdapter.SELECT_ON:
                mBtnClose.setVisibility(View.GONE);
                mBtnEditorModeCancel.setVisibility(View.VISIBLE);
                mBtnEditMode.setVisibility(View.GONE);
                mBtnDelete.setVisibility(View.VISIBLE);
                mBtnEditorModeCancel2.setVisibility(View.GONE);
                break;

            default:
                mBtnClose.setVisibility(View.GONE);
                mBtnEditorModeCancel.setVisibility(View.GONE);
                mBtnEditMode.setVisibility(View.GONE);
                mBtnDelete.setVisibility(View.GONE);
                mBtnEditorModeCancel2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 87 with RESULT_OK and data is handled, and the returned NoteBean is
        // inserted at the top only while the sent box is shown, raising scount by one so the sent
        // label always uses the counting string.
        if (requestCode == 87) {
            if(resultCode == RESULT_OK) {
                if(data != null) {
                    NoteBean note = (NoteBean) data.getSerializableExtra("note");
                    if (status.equals("SND")) {
                        scount++;
                        btnSendList.setText(String.format(getResources().getString(R.string.snd_box_count), scount));
                        mAdapter.add(note, 0);
                        if (mAdapter.getItemCount() > 0) {
                            mEmptyView.setVisibility(View.GONE);
                        } else {
                            mEmptyView.setVisibility(View.VISIBLE);
                            if (status.equals("RCV")) {
                                mEmptyView.setText(getResources().getString(R.string.empty_rec_msg));
                            } else {
                                mEmptyView.setText(getResources().getString(R.string.empty_snd_msg));
                            }
                        }
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
