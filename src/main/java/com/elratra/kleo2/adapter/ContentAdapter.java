/*
 * Feeds a RecyclerView with PostingBean items, choosing one of five row layouts from each item's
 * type string and binding text, images, badges and click handlers. Tapping most rows posts a
 * summary request through the shared network queue and opens the detail screen on a 200 result. A
 * carousel's more button opens a group or tag screen, and profile rows open a profile screen. An
 * edit mode, switched by setEdit, lets list-group rows be checked. Checked positions live in a
 * sparse array that selectId and selectPosition read back, and a callback learns after each toggle
 * whether any remain.
 */
package com.elratra.kleo2.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elratra.kleo2.R;
import com.elratra.kleo2.activity.ContentDetailActivity;
import com.elratra.kleo2.activity.GroupActivity;
import com.elratra.kleo2.activity.ProfileActivity;
import com.elratra.kleo2.adapter.viewholder.SectionTypeViewHolder_1;
import com.elratra.kleo2.adapter.viewholder.SectionTypeViewHolder_2;
import com.elratra.kleo2.adapter.viewholder.SectionTypeViewHolder_3;
import com.elratra.kleo2.adapter.viewholder.SectionTypeViewHolder_4;
import com.elratra.kleo2.adapter.viewholder.SectionTypeViewHolder_Profile;
import com.elratra.kleo2.adapter.viewholder.SuperViewHolder;
import com.elratra.kleo2.network.JSONTools;
import com.elratra.kleo2.network.JsonAdapterImpl;
import com.elratra.kleo2.network.NetworkManager;
import com.elratra.kleo2.network.RequestNetwork;
import com.elratra.kleo2.network.bean.PostingBean;
import com.elratra.kleo2.network.bean.SideMenuBean;
import com.elratra.kleo2.utils.Indicator;
import com.elratra.kleo2.utils.PreferencesEditionManager;
import com.elratra.kleo2.utils.PreferencesManager;
import com.elratra.kleo2.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class ContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list; an index here is the adapter position, which is also the key used by the
     * selection array.
     */
    private ArrayList<PostingBean> list = new ArrayList<>();
    private Activity activity;
    /**
     * Progress indicator; it stays null when the one-argument constructor is used, so every use is
     * null-checked.
     */
    private Indicator xIndicator;

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder; type 5 is the profile layout.
     */
    public static final int SECTION_TYPE_1 = 1;
    public static final int SECTION_TYPE_2 = 2;
    public static final int SECTION_TYPE_3 = 3;
    public static final int SECTION_TYPE_4 = 4;
    public static final int SECTION_TYPE_5 = 5;

    /**
     * PostingBean.type values that select a layout; getItemViewType maps each to a SECTION_TYPE
     * constant.
     */
    private final String COLUMN_SINGLE = "COLUMN_SINGLE";
    private final String COLUMN_DOUBLE = "COLUMN_DOUBLE";
    private final String HORIZONTAL_CAROUSEL = "HORIZONTAL_CAROUSEL";
    private final String LIST_GROUP = "LIST_GROUP";
    private final String PROFILE = "PROFILE";

    public ContentAdapter(Activity activity) {
        this.activity = activity;
    }

    public ContentAdapter(Activity activity, Indicator indicator) {
        this.activity = activity;
        this.xIndicator = indicator;
    }

    /**
     * Appends without notifying the RecyclerView, as do add, clear and the remove methods, so the
     * caller must notify after changing the list.
     */
    public void addAll(ArrayList<PostingBean> datas) {
        list.addAll(datas);
    }

    public void add(PostingBean data) {
        list.add(data);
    }

    public void clear() {
        list.clear();
    }

    /**
     * For each pid, removes only the first bean with that pid; breaking right after the removal
     * stops the for-each before it advances over the changed list. A pid with no match is skipped.
     */
    public void remove(ArrayList<Integer> pids) {
        for (int pid : pids) {
            for (PostingBean bean : list) {
                if (bean.pid == pid) {
                    list.remove(bean);
                    break;
                }
            }
        }
    }

    /**
     * Single-pid version of the removal above: only the first match goes, and a missing pid
     * changes nothing.
     */
    public void remove(int pid) {
        for (PostingBean bean : list) {
            if (bean.pid == pid) {
                list.remove(bean);
                break;
            }
        }
    }

    /**
     * Removes the first bean whose mid equals the argument; equals is called on each bean's mid,
     * so those fields are dereferenced.
     */
    public void remove(String mid) {
        for (PostingBean bean : list) {
            if (bean.mid.equals(mid)) {
                list.remove(bean);
                break;
            }
        }
    }

    public boolean isEmpty() {
        return list.size() <= 0;
    }

    /**
     * Receives the selection state after each check toggle in edit mode.
     */
    public interface onEditorCallback {
        // result is 1 when nothing is selected, 0 otherwise
        void onEditorResult(int result);
    }

    /**
     * Invoked only when set; a null callback simply skips the report.
     */
    public onEditorCallback callback;

    public void setOnEditorCallback(onEditorCallback callback) {
        this.callback = callback;
    }

    /**
     * Maps the item's type string to a view type, e.g. "COLUMN_DOUBLE" gives 2, while a type
     * matching no case, such as "BANNER", falls back to 1.
     */
    @Override
    public int getItemViewType(int position) {
        switch (list.get(position).type) {
            case COLUMN_SINGLE:
                return SECTION_TYPE_1;
            case COLUMN_DOUBLE:
                return SECTION_TYPE_2;
            case HORIZONTAL_CAROUSEL:
                return SECTION_TYPE_3;
            case LIST_GROUP:
                return SECTION_TYPE_4;
            case PROFILE:
                return SECTION_TYPE_5;
            default:
                return SECTION_TYPE_1;
        }
    }

    /**
     * Each layout gets its own holder class; an id outside 1 to 5 leaves holder null, but
     * getItemViewType only returns values in that range.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SuperViewHolder holder = null;
        switch (viewType) {
            case SECTION_TYPE_1:
                holder = new SectionTypeViewHolder_1(LayoutInflater.from(parent.getContext()).inflate(R.layout.section_type_1, parent, false));
                break;
            case SECTION_TYPE_2:
                holder = new SectionTypeViewHolder_2(LayoutInflater.from(parent.getContext()).inflate(R.layout.section_type_2, parent, false));
                break;
            case SECTION_TYPE_3:
                holder = new SectionTypeViewHolder_3(LayoutInflater.from(parent.getContext()).inflate(R.layout.section_type_3, parent, false));
                break;
            case SECTION_TYPE_4:
                holder = new SectionTypeViewHolder_4(LayoutInflater.from(parent.getContext()).inflate(R.layout.section_type_4, parent, false));
                break;
            case SECTION_TYPE_5:
                holder = new SectionTypeViewHolder_Profile(LayoutInflater.from(parent.getContext()).inflate(R.layout.section_type_profile, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder == null) {
            return;
        }
        final PostingBean item = list.get(position);
        // Under a StaggeredGridLayoutManager every type except SECTION_TYPE_2 spans all columns,
        // so double-column items sit side by side while others take the full width; other layout
        // managers skip this.
        final ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams sglp = (StaggeredGridLayoutManager.LayoutParams) lp;
            sglp.setFullSpan(isFullSpan(getItemViewType(position)));
            holder.itemView.setLayoutParams(sglp);
        }
        switch (getItemViewType(position)) {
            case SECTION_TYPE_1:
                ((SectionTypeViewHolder_1) holder).title.setText(StringUtils.HtmlConvert(item.title));
                ((SectionTypeViewHolder_1) holder).subTitle.setText(StringUtils.HtmlConvert(item.subTitle));
                // The image path is the data base path plus the item's thumbnail_r value.
                ImageLoader.getInstance().displayImage(
                        "http://app-host.example/data/" + item.thumbnail_r,
                        ((SectionTypeViewHolder_1) holder).image);
                ((SectionTypeViewHolder_1) holder).mainView.setTag(item);
                ((SectionTypeViewHolder_1) holder).mainView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // The bean is read back from the view's tag, which is rebound on each
                        // bind, so a recycled view opens the item it shows now.
                        PostingBean bean = (PostingBean) v.getTag();
                        setNetwork(bean);
                    }
                });
                // The special badge shows only for non-empty text; setting GONE explicitly matters
                // because a recycled holder keeps the visibility from its last item.
                if (TextUtils.isEmpty(item.special)) {
                    ((SectionTypeViewHolder_1) holder).tag.setVisibility(View.GONE);
                } else {
                    ((SectionTypeViewHolder_1) holder).tag.setVisibility(View.VISIBLE);
                    ((SectionTypeViewHolder_1) holder).tag.setText(item.special);
                }
                break;
            case SECTION_TYPE_2:
                ((SectionTypeViewHolder_2) holder).title.setText(StringUtils.HtmlConvert(item.title));
                ImageLoader.getInstance().displayImage(
                        "http://app-host.example/data/" + item.thumbnail_r,
                        ((SectionTypeViewHolder_2) holder).image);
                ((SectionTypeViewHolder_2) holder).mainView.setTag(item);
                ((SectionTypeViewHolder_2) holder).mainView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        PostingBean bean = (PostingBean) v.getTag();
                        setNetwork(bean);
                    }
                });
                if (TextUtils.isEmpty(item.special)) {
                    ((SectionTypeViewHolder_2) holder).tag.setVisibility(View.GONE);
                } else {
                    ((SectionTypeViewHolder_2) holder).tag.setVisibility(View.VISIBLE);
                    ((SectionTypeViewHolder_2) holder).tag.setText(item.special);
                }
                break;
            // Carousel section: a header, a more button, and a horizontal row per bean in
            // item.group.
            case SECTION_TYPE_3:
                ((SectionTypeViewHolder_3) holder).categoryTitle.setText(item.optionTitle);
                ((SectionTypeViewHolder_3) holder).btnCategoryMore.setText(item.optionMoreTitle);
                ((SectionTypeViewHolder_3) holder).btnCategoryMore.setTag(item);
                ((SectionTypeViewHolder_3) holder).btnCategoryMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PostingBean postingBean = (PostingBean) v.getTag();
                        SideMenuBean bean = new SideMenuBean();
                        // optionGrouping wins over optionTag when both are set; when both are
                        // empty the tap does nothing.
                        if (!TextUtils.isEmpty(postingBean.optionGrouping) || !TextUtils.isEmpty(postingBean.optionTag)) {
                            if (!TextUtils.isEmpty(postingBean.optionGrouping)) {
                                bean.action = "OPEN_GROUP";
                                bean.hint = postingBean.optionGrouping;
                            } else {
                                bean.action = "OPEN_TAG";
                                bean.hint = postingBean.optionTag;
                            }
                            bean.title = postingBean.optionTitle;
                            // The group screen receives the built SideMenuBean under the
                            // "sideMenu" extra.
                            Intent groupIntent = new Intent(activity, GroupActivity.class);
                            groupIntent.putExtra("sideMenu", bean);
                            activity.startActivity(groupIntent);
                        }
                    }

                });
                ((SectionTypeViewHolder_3) holder).hScroll.removeAllViews();
                ((SectionTypeViewHolder_3) holder).hScrollView.scrollTo(0, 0);
                // Rows are rebuilt on every bind, after the old child views are removed and the
                // scroll is reset to the start, so a recycled holder never keeps another section's
                // rows or offset.
                for (PostingBean bean : item.group) {
                    // Inflated with no parent, then added to the horizontal container below.
                    View row = View.inflate(activity, R.layout.section_type_3_row, null);
                    ImageLoader.getInstance().displayImage("http://app-host.example/data/" + bean.thumbnail_r, (ImageView) row.findViewById(R.id.image));
                    ((TextView) row.findViewById(R.id.title)).setText(StringUtils.HtmlConvert(bean.title));
                    if (TextUtils.isEmpty(bean.special)) {
                        ((TextView) row.findViewById(R.id.tag)).setVisibility(View.GONE);
                    } else {
                        ((TextView) row.findViewById(R.id.tag)).setVisibility(View.VISIBLE);
                        ((TextView) row.findViewById(R.id.tag)).setText(bean.special);
                    }
                    ((SectionTypeViewHolder_3) holder).hScroll.addView(row);
                    // Each row carries its own bean, so a tap fetches that carousel entry rather
                    // than the section item.
                    row.setTag(bean);
                    row.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            PostingBean bean = (PostingBean) v.getTag();
                            setNetwork(bean);
                        }
                    });
                }
                break;
            // List-group rows: the only type that takes part in edit-mode selection.
            case SECTION_TYPE_4:
                ((SectionTypeViewHolder_4) holder).check.setChecked(false);
                ((SectionTypeViewHolder_4) holder).cateory.setText(StringUtils.HtmlConvert(item.subTitle));
                ((SectionTypeViewHolder_4) holder).title.setText(StringUtils.HtmlConvert(item.title));
                ((SectionTypeViewHolder_4) holder).name.setText(item.name);
                ImageLoader.getInstance().displayImage(
                        "http://app-host.example/data/" + item.thumbnail_r,
                        ((SectionTypeViewHolder_4) holder).image);
                ((SectionTypeViewHolder_4) holder).mainView.setTag(item);
                ((SectionTypeViewHolder_4) holder).mainView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // In edit mode a tap toggles selection instead of opening the item, using
                        // the position captured when the row was bound.
                        if (isEdit) {
                            if (isItemChecked(position)) {
                                setItemChecked(position, false);
                                ((SectionTypeViewHolder_4) holder).check.setChecked(false);
                                ((SectionTypeViewHolder_4) holder).icon_check.setImageResource(R.mipmap.icon_edit_check_nor);
                            } else {
                                setItemChecked(position, true);
                                ((SectionTypeViewHolder_4) holder).check.setChecked(true);
                                ((SectionTypeViewHolder_4) holder).icon_check.setImageResource(R.mipmap.icon_edit_check_sel);
                            }
                            // Reported from mSelectedPositions after the toggle, e.g. checking one
                            // row reports 0 and then unchecking it reports 1.
                            if (callback != null) {
                                if (mSelectedPositions.size() == 0) {
                                    callback.onEditorResult(1);
                                } else {
                                    callback.onEditorResult(0);
                                }
                            }
                        } else {
                            // Outside edit mode the row opens its item like the other types.
                            PostingBean bean = (PostingBean) v.getTag();
                            setNetwork(bean);
                        }
                    }
                });

                // Checkbox, tmp and icon are shown only in edit mode, and their state is restored
                // from mSelectedPositions so a recycled holder shows the right check.
                if (isEdit) {
                    ((SectionTypeViewHolder_4) holder).check.setVisibility(View.VISIBLE);
                    ((SectionTypeViewHolder_4) holder).tmp.setVisibility(View.VISIBLE);
                    ((SectionTypeViewHolder_4) holder).icon_check.setVisibility(View.VISIBLE);
                    if (isItemChecked(position)) {
                        ((SectionTypeViewHolder_4) holder).check.setChecked(true);
                        ((SectionTypeViewHolder_4) holder).icon_check.setImageResource(R.mipmap.icon_edit_check_sel);
                    } else {
                        ((SectionTypeViewHolder_4) holder).check.setChecked(false);
                        ((SectionTypeViewHolder_4) holder).icon_check.setImageResource(R.mipmap.icon_edit_check_nor);
                    }
                } else {
                    ((SectionTypeViewHolder_4) holder).check.setVisibility(View.GONE);
                    ((SectionTypeViewHolder_4) holder).tmp.setVisibility(View.GONE);
                    ((SectionTypeViewHolder_4) holder).icon_check.setVisibility(View.GONE);
                }

                // Same empty-means-hidden badge rule as the other layouts.
                if (TextUtils.isEmpty(item.special)) {
                    ((SectionTypeViewHolder_4) holder).tag.setVisibility(View.GONE);
                } else {
                    ((SectionTypeViewHolder_4) holder).tag.setVisibility(View.VISIBLE);
                    ((SectionTypeViewHolder_4) holder).tag.setText(item.special);
                }
                break;
            // Profile rows load profile_img instead of a thumbnail and open ProfileActivity with
            // the item's mid as the "uid" extra; they never call setNetwork.
            case SECTION_TYPE_5:
                ((SectionTypeViewHolder_Profile) holder).name.setText(item.name);
                ((SectionTypeViewHolder_Profile) holder).context.setText(item.introduce);
                ImageLoader.getInstance().displayImage(
                        "http://app-host.example/data/" + item.profile_img,
                        ((SectionTypeViewHolder_Profile) holder).image);
                ((SectionTypeViewHolder_Profile) holder).mainView.setTag(item);
                ((SectionTypeViewHolder_Profile) holder).mainView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        Intent profileIntent = new Intent(activity, ProfileActivity.class);
                        profileIntent.putExtra("uid", item.mid);
                        activity.startActivity(profileIntent);
                    }
                });
                break;
        }
    }

    /**
     * Fetches the posting summary and opens the detail screen when the response has result 200.
     * Any other result, or a Volley error, opens nothing; an error hides the indicator and says so.
     */
    public void setNetwork(PostingBean bean) {
        // The indicator is shown before the request, and both the response and the error callback
        // hide it.
        if (xIndicator != null) {
            xIndicator.show();
        }
        String url = "https://app-host.example:7000/posting/simpleView";
        HashMap<String, String> params = new HashMap<>();
        // mid and authkey are sent only when non-empty stored values exist, while edition and pid
        // are always sent.
        if (!TextUtils.isEmpty(PreferencesManager.getInstance().getUserId())) {
            params.put("mid", PreferencesManager.getInstance().getUserId());
        }
        if (!TextUtils.isEmpty(PreferencesManager.getInstance().getUserAuthKey())) {
            params.put("authkey", PreferencesManager.getInstance().getUserAuthKey());
        }
        params.put("edition", PreferencesEditionManager.getInstance().getUserEdition());
        params.put("pid", String.valueOf(bean.pid));
        // POST with a JSON body built from the params map; the callbacks run when the queued
        // request completes.
        RequestNetwork req = new RequestNetwork(Request.Method.POST, url, new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (xIndicator != null) {
                    xIndicator.hide();
                }
                // Only a "result" field equal to 200 opens the detail screen; other values just
                // end with the indicator hidden.
                if (JSONTools.getInt(response, "result") == 200) {
                    // The detail screen gets the parsed bean plus a page address built from that
                    // bean's pid.
                    PostingBean bean = JsonAdapterImpl.simpleView(response);
                    Intent detailViewIntent = new Intent(activity, ContentDetailActivity.class);
                    detailViewIntent.putExtra("bean", bean);
                    detailViewIntent.putExtra("url", "http://app-host.example/mobile/postingView2.php?pid=" + bean.pid);
                    activity.startActivity(detailViewIntent);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (xIndicator != null) {
                    xIndicator.hide();
                }
                Toast.makeText(activity, R.string.unknown_error, Toast.LENGTH_SHORT).show();
            }
        });
        // Queued on the app-wide request queue; the method returns before the response arrives.
        NetworkManager.getInstance().addToRequestQueue(req);
    }

    /**
     * Only the double-column type is half width; every other type, including unknown ids, spans
     * the full row.
     */
    private boolean isFullSpan(int type) {
        switch (type) {
            case SECTION_TYPE_2:
                return false;
            default:
                return true;
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Edit mode flag; it changes only how SECTION_TYPE_4 rows look and react to taps.
     */
    private boolean isEdit = false;
    /**
     * Keyed by adapter position; unchecking deletes the key, so every stored entry is true and
     * size() counts the selected rows.
     */
    private SparseBooleanArray mSelectedPositions = new SparseBooleanArray();

    /**
     * Every switch, including to the same value, drops the whole selection and rebinds all rows so
     * the checkboxes appear or hide.
     */
    public void setEdit(boolean isEditor) {
        mSelectedPositions.clear();
        isEdit = isEditor;
        notifyDataSetChanged();
    }

    private void setItemChecked(int position, boolean isChecked) {
        if (isChecked) {
            mSelectedPositions.put(position, isChecked);
        } else {
            mSelectedPositions.delete(position);
        }
    }

    /**
     * SparseBooleanArray.get returns false for an absent key, so unselected positions read as
     * unchecked.
     */
    private boolean isItemChecked(int position) {
        return mSelectedPositions.get(position);
    }

    /**
     * Returns the pid at that position, not the bean itself.
     */
    public int getItem(int position) {
        return list.get(position).pid;
    }

    /**
     * Walks positions in ascending order and collects the pids of checked ones, e.g. with
     * positions 0 and 2 checked and pids 10 and 30 there, the result is [10, 30]; checked keys at
     * or beyond the list size are ignored.
     */
    public ArrayList<Integer> selectId() {
        ArrayList<Integer> result = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (mSelectedPositions.get(i, false)) {
                result.add(getItem(i));
            }
        }
        return result;
    }

    /**
     * Same walk as selectId, but returns the checked positions themselves in ascending order, e.g.
     * [0, 2].
     */
    public ArrayList<Integer> selectPosition() {
        ArrayList<Integer> result = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (mSelectedPositions.get(i, false)) {
                result.add(i);
            }
        }
        return result;
    }
}
