/*
 * Caches a news row's views at construction so rebinding needs no new lookups.
 */
package com.elratra.kleo2.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elratra.kleo2.R;

/**
 * A news row (section_type_news).
 */
public class SectionTypeViewHolder_News extends SuperViewHolder {
    public ImageView image;
    public TextView title;
    public TextView subtitle;
    public TextView context;
    public TextView regdate;

    public SectionTypeViewHolder_News(View itemView) {
        super(itemView);
        // The ids carry a news_ prefix (news_image, news_title and so on), so the layout must use
        // those ids; a view missing from it leaves its field null.
        image = (ImageView) itemView.findViewById(R.id.news_image);
        title = (TextView) itemView.findViewById(R.id.news_title);
        subtitle = (TextView) itemView.findViewById(R.id.news_subtitle);
        context = (TextView) itemView.findViewById(R.id.news_context);
        regdate = (TextView) itemView.findViewById(R.id.news_regdate);
    }
}
