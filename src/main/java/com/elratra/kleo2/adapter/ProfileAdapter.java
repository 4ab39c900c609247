/*
 * Backs a RecyclerView of profile rows, each showing an introduction, a name and a profile image.
 * The list is filled with addAll and emptied with clear, and neither method sends a change
 * notification to the RecyclerView. Tapping a row opens the profile screen for that member's mid
 * and finishes the current activity.
 */
package com.elratra.kleo2.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elratra.kleo2.R;
import com.elratra.kleo2.activity.ProfileActivity;
import com.elratra.kleo2.adapter.viewholder.SectionTypeViewHolder_Profile;
import com.elratra.kleo2.network.bean.ProfileBean;

import java.util.ArrayList;

public class ProfileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    private ArrayList<ProfileBean> list = new ArrayList<>();

    public ProfileAdapter(Activity activity) {
        this.activity = activity;
    }

    public void addAll(ArrayList<ProfileBean> datas) {
        list.addAll(datas);
    }

    public void clear() {
        list.clear();
    }

    /**
     * True only when no profiles are held.
     */
    public boolean isEmpty() {
        if (list.size() > 0)
            return false;
        else
            return true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SectionTypeViewHolder_Profile(LayoutInflater.from(parent.getContext()).inflate(R.layout.section_type_profile, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder != null) {
            // The bean for this position is captured as a final local so the click listener below
            // can use it directly.
            final ProfileBean item = list.get(position);
            ((SectionTypeViewHolder_Profile) holder).context.setText(item.introduce);
            ((SectionTypeViewHolder_Profile) holder).name.setText(item.name);
            // The profile image path is appended to a fixed data URL before loading.
            ImageLoader.getInstance().displayImage("http://app-host.example/data/" + item.profile_img, ((SectionTypeViewHolder_Profile) holder).image);

            ((SectionTypeViewHolder_Profile) holder).mainView.setTag(item);
            ((SectionTypeViewHolder_Profile) holder).mainView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ProfileActivity.class);
                    intent.putExtra("uid", item.mid);
                    activity.startActivity(intent);
                    activity.finish();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
