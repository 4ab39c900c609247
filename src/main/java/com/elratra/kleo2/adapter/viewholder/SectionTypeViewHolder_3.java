package com.elratra.kleo2.adapter.viewholder;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elratra.kleo2.R;

/**
 * A horizontal carousel card (section_type_3): a title, a "more" button and a scrolling row of
 * section_type_3_row views added in hScroll.
 */
public class SectionTypeViewHolder_3 extends SuperViewHolder {
    public TextView categoryTitle;
    public TextView btnCategoryMore;
    public HorizontalScrollView hScrollView;
    public LinearLayout hScroll;

    public SectionTypeViewHolder_3(View itemView) {
        super(itemView);
        categoryTitle = (TextView) itemView.findViewById(R.id.category_title);
        btnCategoryMore = (TextView) itemView.findViewById(R.id.btn_category_more);
        hScrollView = (HorizontalScrollView) itemView.findViewById(R.id.h_scroll_view);
        hScroll = (LinearLayout) itemView.findViewById(R.id.h_scroll);
    }
}
