/*
 * Builds the row view for a top-level side-menu tree entry and swaps its tail icon when the entry
 * is expanded or collapsed. createNodeView picks the default style for GROUP and the SM style
 * otherwise, and keeps both the entry and the row's child views in fields that toggle then reads.
 * Entries whose extended value is F lose their click listener.
 */
package com.elratra.kleo2.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elratra.kleo2.R;
import com.elratra.kleo2.network.bean.SideMenuBean;
import com.elratra.kleo2.utils.SideMenuUtils;
import com.elratra.kleo2.utils.ViewUtils;
import com.unnamed.b.atv.model.TreeNode;

public class TreeGroupItemHolder extends TreeNode.BaseNodeViewHolder<TreeGroupItemHolder.TreeGroupItem> {

	private Activity activity;
	private ImageView head;
	private ImageView tail;
	private TextView title;
    private TreeGroupItem treeItem;
	private SideMenuUtils sideMenuUtils = new SideMenuUtils();
	
	public static class TreeGroupItem {
        public SideMenuBean bean;

        public TreeGroupItem(SideMenuBean bean) {
			this.bean = bean;
        }
	}

	public TreeGroupItemHolder(Activity context) {
        super(context);
        this.activity = context;
    }

	@Override
	public View createNodeView(TreeNode node, TreeGroupItem value) {
        View menu = null;
        if(value.bean.type.equals("GROUP")) {
            menu = sideMenuUtils.SingleMenu(activity, value.bean, SideMenuUtils.MENU_TYPE_DEFAULT);
        } else {
            menu = sideMenuUtils.SingleMenu(activity, value.bean, SideMenuUtils.MENU_TYPE_SM);
        }
        head = (ImageView) menu.findViewById(R.id.treegrouphead);
        title = (TextView) menu.findViewById(R.id.treegrouptext);
        tail = (ImageView) menu.findViewById(R.id.treegrouptail);
        
		// toggle reads this. Before createNodeView runs, tail is still null, so toggle skips
		// straight to the base class.
		this.treeItem = value;
        if(value.bean.extended.equals("F")) {
        	menu.setOnClickListener(null);
        }

        return menu;
	}
	
	@Override
	public void toggle(boolean active) {
		// Expanded rows show bean.tail and collapsed rows show bean.tail_extended. Names starting
		// with _ICON map to a bundled resource, and any other name is loaded by ImageLoader from
		// the fixed image base with the name appended.
		if(tail != null && tail.getVisibility() == View.VISIBLE) {
			if(active) {
				if(treeItem.bean.tail.startsWith("_ICON")) {
					tail.setImageResource(ViewUtils.getIcon(treeItem.bean.tail));
				} else {
					ImageLoader.getInstance().displayImage("http://images.example/data/" + treeItem.bean.tail, tail);
				}
			} else {
				if(treeItem.bean.tail_extended.startsWith("_ICON")) {
					tail.setImageResource(ViewUtils.getIcon(treeItem.bean.tail_extended));
				} else {
					ImageLoader.getInstance().displayImage("http://images.example/data/" + treeItem.bean.tail_extended, tail);
				}
			}
		}
		
		super.toggle(active);
	}
}
