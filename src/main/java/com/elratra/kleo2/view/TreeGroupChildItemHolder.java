/*
 * Builds the row view for a child entry of a side-menu tree. createNodeView maps the entry's type
 * string to a SideMenuUtils menu style, lets SideMenuUtils build the row, then keeps the row's
 * head, title and tail views. toggle adds nothing to the base behaviour. The holder is created
 * with an activity and a tree node, which it keeps as parentNode.
 */
package com.elratra.kleo2.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elratra.kleo2.R;
import com.elratra.kleo2.network.bean.SideMenuBean;
import com.elratra.kleo2.utils.SideMenuUtils;
import com.unnamed.b.atv.model.TreeNode;

public class TreeGroupChildItemHolder extends TreeNode.BaseNodeViewHolder<TreeGroupChildItemHolder.TreeGroupChildItem> {
	
	private Activity activity;
	private ImageView head;
	private ImageView tail;
	private TextView title;
	private SideMenuUtils sideMenuUtils = new SideMenuUtils();
	public static class TreeGroupChildItem {
        public SideMenuBean bean;

        public TreeGroupChildItem(SideMenuBean bean) {
			this.bean = bean;
        }
	}
	
	public TreeGroupChildItemHolder(Activity context, TreeNode treeNode) {
        super(context);
        this.activity = context;
        this.parentNode = treeNode;
    }

    private TreeNode parentNode;

	@Override
	public View createNodeView(TreeNode node, TreeGroupChildItem value) {
		View menu = null;
		// Only SINGLE_PROFILE and SINGLE_SM get their own styles. GROUP and any other type fall
		// back to the default style, and a null type throws here.
		if(value.bean.type.equals("GROUP")) {
			menu = sideMenuUtils.SingleMenu(activity, value.bean, SideMenuUtils.MENU_TYPE_DEFAULT);
		} else if(value.bean.type.equals("SINGLE_PROFILE")) {
			menu = sideMenuUtils.SingleMenu(activity, value.bean, SideMenuUtils.MENU_TYPE_PROFILE);
		} else if(value.bean.type.equals("SINGLE_SM")) {
			menu = sideMenuUtils.SingleMenu(activity, value.bean, SideMenuUtils.MENU_TYPE_SM);
		} else {
			menu = sideMenuUtils.SingleMenu(activity, value.bean, SideMenuUtils.MENU_TYPE_DEFAULT);
		}
        // These fields are overwritten on every createNodeView call.
        head = (ImageView) menu.findViewById(R.id.treegrouphead);
        title = (TextView) menu.findViewById(R.id.treegrouptext);
        tail = (ImageView) menu.findViewById(R.id.treegrouptail);
        return menu;
	}
	
	@Override
	public void toggle(boolean active) {
		super.toggle(active);
	}
}
