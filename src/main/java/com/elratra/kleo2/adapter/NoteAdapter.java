/*
 * Backs a RecyclerView list of received notes, each row showing the sender's image, name, date and
 * message, with a reply button and a tappable profile image. An edit mode, switched by setEdit,
 * hides the reply button, shows check marks and records checked rows by position in
 * mSelectedPositions. Each check toggle reports SELECT_ON or SELECT_OFF to the registered
 * onEditorCallback, depending on whether any row is still checked. selectId and selectPosition
 * read that selection back as message ids or as positions. Tapping a profile image outside edit
 * mode posts a profile request through the shared network queue and opens a mini profile dialog
 * when the result is 200.
 */
package com.elratra.kleo2.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elratra.kleo2.R;
import com.elratra.kleo2.activity.MessageWriteActivity;
import com.elratra.kleo2.adapter.viewholder.NoteViewHolder;
import com.elratra.kleo2.network.JSONTools;
import com.elratra.kleo2.network.JsonAdapterImpl;
import com.elratra.kleo2.network.NetworkManager;
import com.elratra.kleo2.network.RequestNetwork;
import com.elratra.kleo2.network.bean.NoteBean;
import com.elratra.kleo2.network.bean.ProfileBean;
import com.elratra.kleo2.utils.AlertUtils;
import com.elratra.kleo2.utils.Indicator;
import com.elratra.kleo2.utils.PreferencesEditionManager;
import com.elratra.kleo2.utils.PreferencesManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class NoteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * Values passed to onEditorResult: SELECT_ON while at least one row is checked, SELECT_OFF
	 * once none are.
	 */
	public static final int SELECT_ON = 0;
	public static final int SELECT_OFF = 1;
	public interface onEditorCallback {
		void onEditorResult(int num);
	}

	private Activity activity;
	private Indicator xIndicator;
	private ArrayList<NoteBean> datas = new ArrayList<>();
	private boolean isEdit = false;

	/**
	 * Checked rows keyed by adapter position; only true entries are stored, because unchecking
	 * deletes the key, so size() equals the number of checked rows.
	 */
	private SparseBooleanArray mSelectedPositions = new SparseBooleanArray();
	public onEditorCallback callback;

	public NoteAdapter(Activity activity, Indicator indicator) {
		this.activity = activity;
		this.xIndicator = indicator;
	}

	public void setOnEditorCallback(onEditorCallback callback) {
		this.callback = callback;
	}

	/**
	 * Appends at the end, so only the last slot needs an insert notification.
	 */
	public void add(NoteBean bean) {
		datas.add(bean);
		notifyItemInserted(datas.size() - 1);
	}

	/**
	 * Inserting in the middle shifts every later position, so the whole list is refreshed instead
	 * of one slot.
	 */
	public void add(NoteBean bean, int position) {
		datas.add(position, bean);
		notifyDataSetChanged();
	}

	/**
	 * The bean is removed by object equality, and position is used only for the notification, so
	 * it must be the slot where that bean sat.
	 */
	public void remove(NoteBean bean, int position) {
		datas.remove(bean);
		notifyItemRemoved(position);
	}

	/**
	 * For each id, removes the first note whose msgid matches; the break right after removal stops
	 * the for-each iterator from moving on over the changed list. Ids with no matching note are
	 * ignored.
	 */
	public void remove(ArrayList<Integer> msgids) {
		for (int msgid : msgids) {
			for (NoteBean bean : datas) {
				if (bean.msgid == msgid) {
					datas.remove(bean);
					break;
				}
			}
		}
	}

	/**
	 * The old size is read first so the inserted range starts where the new beans land; for
	 * example, 10 existing notes plus 5 new ones notify an insert at 10 of length 5.
	 */
	public void addAll(ArrayList<NoteBean> beans) {
		int position = datas.size();
		datas.addAll(beans);
		notifyItemRangeInserted(position, beans.size());
	}

	public void clear() {
		datas.clear();
		notifyDataSetChanged();
	}

	@Nullable
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new NoteViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.note_row, parent, false));
	}

	@Nullable
	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		// Rows are recycled, so every listener, tag and visibility state is set again on each
		// bind.
		final NoteBean bean = datas.get(position);
		final NoteViewHolder viewHolder = (NoteViewHolder) holder;

		// The profile image path is appended to a fixed data URL and loaded by the shared
		// ImageLoader into the row's image view.
		ImageLoader.getInstance().displayImage("http://app-host.example/data/" + bean.profile_img, viewHolder.image);
		viewHolder.name.setText(bean.name);
		viewHolder.regdate.setText(bean.regdate);
		viewHolder.context.setText(bean.message);

		//답장
		viewHolder.btnReply.setTag(bean);
		// The note travels in the button's tag, so the click reads the bean bound to this view and
		// opens the write screen addressed to the sender's mid and name, for a result.
		viewHolder.btnReply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NoteBean bean = (NoteBean) v.getTag();

				Intent intent = new Intent(activity, MessageWriteActivity.class);
				intent.putExtra("uid", bean.mid);
				intent.putExtra("name", bean.name);
				activity.startActivityForResult(intent, 87);
			}
		});

		//프로필
		viewHolder.image.setTag(bean);
		// Profile taps do nothing while edit mode is on.
		viewHolder.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isEdit) {
					NoteBean bean = (NoteBean) v.getTag();
					getProfile(bean.mid);
				}
			}
		});

		// In edit mode a tap toggles this row's check in both the selection map and the views,
		// then tells the callback whether any row remains checked; outside edit mode the tap does
		// nothing.
		viewHolder.mainView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isEdit) {
					if (isItemChecked(position)) {
						setItemChecked(position, false);

						viewHolder.check.setChecked(false);
						viewHolder.icon_check.setImageResource(R.mipmap.icon_edit_check_nor);
					}
					else {
						setItemChecked(position, true);

						viewHolder.check.setChecked(true);
						viewHolder.icon_check.setImageResource(R.mipmap.icon_edit_check_sel);
					}

					if (callback != null) {
						if (mSelectedPositions.size() == 0)
							callback.onEditorResult(SELECT_OFF);
						else
							callback.onEditorResult(SELECT_ON);
					}
				}
			}
		});


		// Edit mode swaps the reply button for the check box and check icon, and redraws the check
		// state from the selection map so a recycled view shows this row's mark.
		if (isEdit) {
			viewHolder.check.setVisibility(View.VISIBLE);
			viewHolder.tmp.setVisibility(View.VISIBLE);
			viewHolder.btnReply.setVisibility(View.GONE);
			viewHolder.icon_check.setVisibility(View.VISIBLE);

			if (isItemChecked(position)) {
				viewHolder.check.setChecked(true);
				viewHolder.icon_check.setImageResource(R.mipmap.icon_edit_check_sel);
			}
			else {
				viewHolder.check.setChecked(false);
				viewHolder.icon_check.setImageResource(R.mipmap.icon_edit_check_nor);
			}
		}
		else {
			viewHolder.check.setVisibility(View.GONE);
			viewHolder.tmp.setVisibility(View.GONE);
			viewHolder.btnReply.setVisibility(View.VISIBLE);
			viewHolder.icon_check.setVisibility(View.GONE);
		}
	}

	@Override
	public int getItemCount() {
		return datas.size();
	}

	/**
	 * Any change of mode drops the whole selection and rebinds every row, so entering or leaving
	 * edit mode starts with nothing checked.
	 */
	public void setEdit(boolean edit) {
		mSelectedPositions.clear();
		isEdit = edit;
		notifyDataSetChanged();
	}

	public boolean getEdit() {
		return isEdit;
	}

	private void setItemChecked(int location, boolean isChecked) {
		if(isChecked) {
			mSelectedPositions.put(location, isChecked);
		} else {
			mSelectedPositions.delete(location);
		}
	}

	/**
	 * SparseBooleanArray.get returns false for a position that was never checked or was unchecked.
	 */
	private boolean isItemChecked(int position) {
		return mSelectedPositions.get(position);
	}

	/**
	 * Returns the message id at that position, not the bean.
	 */
	public int getItem(int position) {
		return datas.get(position).msgid;
	}

	/**
	 * Walks positions in list order, so ids come back in that order; for example, checks at 0 and
	 * 3 give the msgids of rows 0 and 3. Checked keys at or beyond the current size are skipped.
	 */
	public ArrayList<Integer> selectId() {
		ArrayList<Integer> selectedIds = new ArrayList<Integer>();
		for(int i = 0 ; i < datas.size(); i++) {
			if(mSelectedPositions.get(i, false)) {
				selectedIds.add(getItem(i));
			}
		}
		return selectedIds;
	}

	/**
	 * Same walk as selectId, but it returns the checked positions themselves.
	 */
	public ArrayList<Integer> selectPosition() {
		ArrayList<Integer> selectedPositions = new ArrayList<Integer>();
		for(int i = 0 ; i < datas.size(); i++) {
			if(mSelectedPositions.get(i, false)) {
				selectedPositions.add(i);
			}
		}
		return selectedPositions;
	}

	/**
	 * Shows the indicator, then posts the current user's id, auth key and edition with the target
	 * uid; both the response path and the error path hide the indicator again.
	 */
	private void getProfile(String uid) {
		if (xIndicator != null)
			xIndicator.show();

		String url = "https://app-host.example:7000/member/profile";

		HashMap<String, String> param = new HashMap<String, String>();
		param.put("mid", PreferencesManager.getInstance().getUserId());
		param.put("authkey", PreferencesManager.getInstance().getUserAuthKey());
		param.put("uid", uid);
		param.put("edition", PreferencesEditionManager.getInstance().getUserEdition());

		RequestNetwork req = new RequestNetwork(Request.Method.POST, url, new JSONObject(param), new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (xIndicator != null)
					xIndicator.hide();

				// Only a result of 200 builds a ProfileBean and opens the mini profile dialog; any
				// other result just closes the indicator.
				if(JSONTools.getInt(response, "result") == 200) {
					ProfileBean bean = JsonAdapterImpl.targetProfile(response);

					AlertUtils.showMiniProfileDialog(activity, R.style.Profile_Edit_Dialog, bean);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (xIndicator != null)
					xIndicator.hide();
			}
		});
		NetworkManager.getInstance().addToRequestQueue(req);
	}
}
