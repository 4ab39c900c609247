/*
 * RecyclerView adapter that draws a flat list of CommentBean rows, where each bean's type field
 * chooses both the view type and the holder and layout used for it. Callers build and change the
 * list through add, addAll, clear and the empty and more helpers, and must notify the adapter
 * themselves; only emptyClear sends its own notification. Tapping a top-level comment opens the
 * reply screen with its comment number and the pid set by setPid. Tapping an avatar in any of the
 * three comment kinds fetches that member's profile and shows it in a mini dialog. Taps on the
 * "more" row go to an optional OnMoreClickListener.
 */
package com.elratra.kleo2.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elratra.kleo2.R;
import com.elratra.kleo2.activity.CommentReplyActivity;
import com.elratra.kleo2.adapter.viewholder.SectionTypeViewHolder_Comment;
import com.elratra.kleo2.adapter.viewholder.SectionTypeViewHolder_Comment_Empty;
import com.elratra.kleo2.adapter.viewholder.SectionTypeViewHolder_Comment_More;
import com.elratra.kleo2.adapter.viewholder.SectionTypeViewHolder_Comment_Reply_1;
import com.elratra.kleo2.adapter.viewholder.SectionTypeViewHolder_Comment_Reply_2;
import com.elratra.kleo2.adapter.viewholder.SuperViewHolder;
import com.elratra.kleo2.network.JSONTools;
import com.elratra.kleo2.network.JsonAdapterImpl;
import com.elratra.kleo2.network.NetworkManager;
import com.elratra.kleo2.network.RequestNetwork;
import com.elratra.kleo2.network.bean.CommentBean;
import com.elratra.kleo2.network.bean.ProfileBean;
import com.elratra.kleo2.utils.AlertUtils;
import com.elratra.kleo2.utils.Indicator;
import com.elratra.kleo2.utils.PreferencesEditionManager;
import com.elratra.kleo2.utils.PreferencesManager;
import com.elratra.kleo2.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Rows in display order; a list index is the adapter position.
	 */
	private ArrayList<CommentBean> list = new ArrayList<>();
	private Activity activity;
	private Indicator xIndicator;
	
	/**
	 * View-type ids kept in CommentBean.type and returned by getItemViewType; they must stay
	 * distinct because onCreateViewHolder and onBindViewHolder switch on them.
	 */
	public static final int COMMENT_TYPE_1 = 332;
	public static final int COMMENT_TYPE_2 = 333;
	public static final int COMMENT_TYPE_3 = 334;
	public static final int COMMENT_TYPE_EMPTY = 335;
	public static final int COMMENT_TYPE_MORE = 336;
	
	private OnMoreClickListener xListener;
	private String pid = "";

	/**
	 * 0 from the two-argument constructor makes the empty row use the empty_reply layout; any
	 * other value uses the empty_comment layout.
	 */
	private int type = 0;
	
	
	public CommentAdapter(final Activity activity, final Indicator indicator){
		this.activity = activity;
		this.xIndicator = indicator;
	}
	
	public CommentAdapter(final Activity activity, final Indicator indicator, final int type){
		this.activity = activity;
		this.xIndicator = indicator;
		this.type = type;
	}
	
	public void setPid(final String pid){
		this.pid = pid;
	}
	
	/**
	 * None of the add methods notify the adapter, so the caller must send the matching notify call
	 * afterward.
	 */
	public void addAll(final ArrayList<CommentBean> datas){
		list.addAll(datas);
	}
	
	public void add(final CommentBean data){
		list.add(data);
	}
	
	public void add(final int index, final CommentBean data){
		list.add(index, data);
	}
	
	/**
	 * Expects the empty placeholder, if there is one, at index 1, so the list must hold at least
	 * two rows or get(1) throws.
	 */
	public void emptyClear(){
		if(list.get(1).type == COMMENT_TYPE_EMPTY){
			list.remove(1);
			notifyItemRemoved(1);
		}
	}
	
	/**
	 * Removes a trailing "more" row if one is there; an empty list is left as is, and no
	 * notification is sent.
	 */
	public void moreClear(){
		if(!list.isEmpty() && list.get(list.size() - 1).type == COMMENT_TYPE_MORE){
			list.remove(list.size() - 1);
		}
	}
	
	/**
	 * Adds one to the reply count of the first bean with this cno and stops there; without a
	 * notify the new count only shows on the next bind.
	 */
	public void replyCountChange(final int cno){
		for(CommentBean bean : list){
			if(bean.cno == cno){
				bean.count_reply++;
				break;
			}
		}
	}
	
	public void clear(){
		list.clear();
	}

	/**
	 * True only when there are no rows at all; a lone placeholder row makes it false.
	 */
	public boolean isEmpty(){
		return (list.size() > 0) ? false : true;
	}
	
	/**
	 * The bean's type is passed through as is, so an unknown value reaches the default branch of
	 * onCreateViewHolder.
	 */
	@Override
	public int getItemViewType(int position) {
		return list.get(position).type;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		SuperViewHolder itemView = null;

		switch (viewType) {

			case COMMENT_TYPE_1:

				itemView = new SectionTypeViewHolder_Comment(
						LayoutInflater.from(parent.getContext()).inflate(R.layout.section_type_comment, parent, false));

				break;
				
			case COMMENT_TYPE_2:

				itemView = new SectionTypeViewHolder_Comment_Reply_1(
						LayoutInflater.from(parent.getContext()).inflate(R.layout.section_type_comment_reply_type_1, parent, false));

				break;
				
			case COMMENT_TYPE_3:

				itemView = new SectionTypeViewHolder_Comment_Reply_2(
						LayoutInflater.from(parent.getContext()).inflate(R.layout.section_type_comment_reply_type_2, parent, false));

				break;
				
			case COMMENT_TYPE_EMPTY:

				itemView = (type == 0) ? new SectionTypeViewHolder_Comment_Empty(
						LayoutInflater.from(parent.getContext()).inflate(R.layout.section_type_comment_empty_reply, parent, false)) :
						new SectionTypeViewHolder_Comment_Empty(
								LayoutInflater.from(parent.getContext()).inflate(R.layout.section_type_comment_empty_comment, parent, false));

				break;
				
			case COMMENT_TYPE_MORE:

				itemView = new SectionTypeViewHolder_Comment_More(
						LayoutInflater.from(parent.getContext()).inflate(R.layout.section_type_comment_more, parent, false));

				break;
				
			// Unknown types get a top-level comment holder, but onBindViewHolder has no case for
			// them, so it fills nothing in.
			default:
				itemView = new SectionTypeViewHolder_Comment(
						LayoutInflater.from(parent.getContext()).inflate(R.layout.section_type_comment, parent, false));

				break;
		}

		return itemView;
	}

	/**
	 * Each case casts the holder to the class onCreateViewHolder made for the same type value; the
	 * two switches must stay in step or the cast fails.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

		if (holder == null) {
			return;
		}

		final CommentBean item = list.get(position);

		switch (item.type) {
			case COMMENT_TYPE_1:

				((SectionTypeViewHolder_Comment) holder).context.setText(StringUtils.HtmlConvert(item.comment));
				((SectionTypeViewHolder_Comment) holder).name.setText(item.name);
				((SectionTypeViewHolder_Comment) holder).regdate.setText(item.regdate);
				
				// A count of zero or less is hidden with INVISIBLE, which keeps the space in the
				// layout; the text is still set either way.
				if(item.count_reply <= 0){
					((SectionTypeViewHolder_Comment) holder).btnCommentCount.setVisibility(View.INVISIBLE);
				}
				else{
					((SectionTypeViewHolder_Comment) holder).btnCommentCount.setVisibility(View.VISIBLE);
				}
				
				((SectionTypeViewHolder_Comment) holder).btnCommentCount.setText(String.format(activity.getString(R.string.reply_count),  item.count_reply));
				
				// profile_img is appended to a fixed image base path; an empty value loads the
				// base path itself.
				ImageLoader.getInstance().displayImage("http://kleo-service.example/data/"+item.profile_img, ((SectionTypeViewHolder_Comment) holder).image);
				
				((SectionTypeViewHolder_Comment) holder).mainView.setTag(item);
				((SectionTypeViewHolder_Comment) holder).mainView.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View arg0) {
						CommentBean bean = (CommentBean)arg0.getTag();
						Intent intent = new Intent(activity, CommentReplyActivity.class);
						// pid is whatever setPid last set, or "" if it was never called.
						intent.putExtra("cno", bean.cno);
						intent.putExtra("pid", pid);
						activity.startActivity(intent);
					}});
				
				((SectionTypeViewHolder_Comment) holder).image.setTag(item);
				((SectionTypeViewHolder_Comment) holder).image.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View arg0) {
						CommentBean bean = (CommentBean)arg0.getTag();
						
						getProfile(bean.mid);
						
						
					}});
				
				break;
				
				
			case COMMENT_TYPE_2:

				((SectionTypeViewHolder_Comment_Reply_1) holder).context.setText(StringUtils.HtmlConvert(item.comment));
				((SectionTypeViewHolder_Comment_Reply_1) holder).name.setText(item.name);
				((SectionTypeViewHolder_Comment_Reply_1) holder).regdate.setText(item.regdate);
				
	
				
				ImageLoader.getInstance().displayImage("http://kleo-service.example/data/"+item.profile_img, ((SectionTypeViewHolder_Comment_Reply_1) holder).image);
				
				((SectionTypeViewHolder_Comment_Reply_1) holder).image.setTag(item);
				((SectionTypeViewHolder_Comment_Reply_1) holder).image.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View arg0) {
						CommentBean bean = (CommentBean)arg0.getTag();
						
						getProfile(bean.mid);
						
					}});
				
				break;
				
			case COMMENT_TYPE_3:

				((SectionTypeViewHolder_Comment_Reply_2) holder).context.setText(StringUtils.HtmlConvert(item.comment));
				((SectionTypeViewHolder_Comment_Reply_2) holder).name.setText(item.name);
				((SectionTypeViewHolder_Comment_Reply_2) holder).regdate.setText(item.regdate);
	
				
				ImageLoader.getInstance().displayImage("http://kleo-service.example/data/"+item.profile_img, ((SectionTypeViewHolder_Comment_Reply_2) holder).image);
				
				((SectionTypeViewHolder_Comment_Reply_2) holder).image.setTag(item);
				((SectionTypeViewHolder_Comment_Reply_2) holder).image.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View arg0) {
						CommentBean bean = (CommentBean)arg0.getTag();
						
						getProfile(bean.mid);
						
					}});
				
				break;
			
			case COMMENT_TYPE_EMPTY:
				break;
				
			// xListener is checked when the tap happens, so a listener set after binding still
			// gets the call.
			case COMMENT_TYPE_MORE:
				
				((SectionTypeViewHolder_Comment_More) holder).mainView.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View arg0) {
						if(xListener != null){
							xListener.onMore();
						}
						
					}});
				break;
		}
	}

	@Override
	public int getItemCount() {
		return list.size();
	}
	
	/**
	 * Posts the user's id, auth key, the target uid and the edition as a JSON body through the
	 * shared request queue. A "result" of 200 is parsed into a ProfileBean and shown in the mini
	 * profile dialog. The indicator is null-checked because either constructor may be given null.
	 */
	private void getProfile(final String uid){

		if(xIndicator != null){
			xIndicator.show();
		}
		
		String url = "https://kleo-service.example:7000/member/profile";
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mid", PreferencesManager.getInstance().getUserId());
		map.put("authkey", PreferencesManager.getInstance().getUserAuthKey());
		map.put("uid", uid);
		map.put("edition",PreferencesEditionManager.getInstance().getUserEdition());
		
		RequestNetwork req = new RequestNetwork(Request.Method.POST, url, new JSONObject(map), new Response.Listener<JSONObject>(){

			@Override
			public void onResponse(JSONObject arg0) {
				
				if(xIndicator != null){
					xIndicator.hide();
				}
				
				int result = JSONTools.getInt(arg0, "result");
				if(result == 200){
					final ProfileBean bean = JsonAdapterImpl.targetProfile(arg0);
					AlertUtils.showMiniProfileDialog(activity, R.style.Profile_Edit_Dialog, bean);
				}
				
			}}, new Response.ErrorListener(){

			@Override
			public void onErrorResponse(VolleyError arg0) {
				if(xIndicator != null){
					xIndicator.hide();
				}
			}});
		NetworkManager.getInstance().addToRequestQueue(req);
		
	}

	
	/**
	 * Callback for taps on the "more" row, registered through setOnMoreClickListener.
	 */
	public interface OnMoreClickListener{
		public void onMore();
	}


	public void setOnMoreClickListener(OnMoreClickListener listener){
		xListener = listener;
	}
}
