/*
 * Shows NewsBean items in a RecyclerView with one row layout, binding title, subtitle, body text,
 * registration date and a profile image to each row. Items come only through addAll and add, and
 * none of the list methods notify the RecyclerView, so callers must do so after changing the list.
 */
package com.elratra.kleo2.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elratra.kleo2.R;
import com.elratra.kleo2.adapter.viewholder.SectionTypeViewHolder_News;
import com.elratra.kleo2.network.bean.NewsBean;

import java.util.ArrayList;

public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<NewsBean> list = new ArrayList<>();
    private Activity activity;

    public NewsAdapter(Activity activity) {
        this.activity = activity;
    }

    public void addAll(ArrayList<NewsBean> datas) {
        list.addAll(datas);
    }

    public void add(NewsBean data) {
        list.add(data);
    }

    public void clear() {
        list.clear();
    }

    public boolean isEmpty() {
        return list.size() <= 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is a single layout, so viewType is ignored and every row uses the news holder.
        return new SectionTypeViewHolder_News(LayoutInflater.from(parent.getContext()).inflate(R.layout.section_type_news, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A null holder is skipped rather than bound.
        if (holder == null) {
            return;
        }
        NewsBean item = list.get(position);
        ((SectionTypeViewHolder_News) holder).title.setText(item.title);
        ((SectionTypeViewHolder_News) holder).subtitle.setText(item.subtitle);
        ((SectionTypeViewHolder_News) holder).context.setText(item.context);
        ((SectionTypeViewHolder_News) holder).regdate.setText(item.regdate);
        // The image path is the data base path plus the item's profile_img value.
        ImageLoader.getInstance().displayImage(
                "http://app-host.example/data/" + item.profile_img,
                ((SectionTypeViewHolder_News) holder).image);
    }

    @Override
    public int getItemCount() {
        // The count follows the backing list, so clear makes the list show as empty once the view
        // is notified.
        return list.size();
    }
}
