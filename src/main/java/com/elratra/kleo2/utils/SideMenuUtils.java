/*
 * Builds the side-menu views programmatically and tracks which entry is selected. SingleMenu lays
 * out one row (optional head icon, title, optional tail icon) and tags the parts with fixed ids.
 * GroupMenu wraps a bean and its submenus in a one-group AndroidTreeView, and records the group in
 * groupArray. Clicking a child recolours the rows, enables their icons and reports to the
 * registered onClickEvent. selectClear later uses those same ids and groupArray to undo the
 * highlight. getAction and isActionColorChange map a bean's action string to a link or to whether
 * a click should highlight.
 */
package com.elratra.kleo2.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elratra.kleo2.MainActivity;
import com.elratra.kleo2.R;
import com.elratra.kleo2.network.bean.SideMenuBean;
import com.elratra.kleo2.view.TintableImageView;
import com.elratra.kleo2.view.TreeGroupChildItemHolder;
import com.elratra.kleo2.view.TreeGroupItemHolder;
import com.pkmmte.view.CircularImageView;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import java.util.ArrayList;

public class SideMenuUtils {
    /**
     * MENU VIEW TYPE
     */
    public final static int MENU_TYPE_DEFAULT  = 0;
    /**
     * SingleMenu gives MENU_TYPE_PROFILE its own layout; every other value takes the default
     * branch. There MENU_TYPE_DEFAULT gets the 14sp title and any other type, MENU_TYPE_SM
     * included, gets the 12sp font_color_04 title.
     */
    public final static int MENU_TYPE_SM       = 1;
    public final static int MENU_TYPE_PROFILE  = 2;

    /**
     * MENU ACTION TYPE
     */
    public final static String OPEN_GROUP    = "OPEN_GROUP";
    /**
     * These are matched against SideMenuBean.action in getAction and isActionColorChange, so they
     * must equal the strings the beans carry.
     */
    public final static String OPEN_DETAIL   = "OPEN_DETAIL";
    public final static String OPEN_WEB      = "OPEN_WEB";
    public final static String OPEN_TAG      = "OPEN_TAG";
    public final static String OPEN_PROFILE  = "OPEN_PROFILE";
    public final static String LOGOUT        = "LOGOUT";
    public final static String HOME          = "HOME";
    public final static String SETTING       = "SETTING";
    public final static String EXTEND        = "EXTEND";
    public final static String NONE          = "NONE";

    /**
     * One entry per GroupMenu call, never removed here, so selectClear can reset the child rows of
     * every group built so far.
     */
    private ArrayList<TreeNode> groupArray = new ArrayList<>();
    private final int DEFAULT_FONT_SIZE    = 14;
    private final int SMALL_FONT_SIZE      = 12;

    private final int HEAD_DEFAULT_SIZE    = 15;
    private final int HEAD_PROFILE_SIZE    = 25;
    private final int TAIL_DEFAULT_SIZE    = 15;

    /**
     * Icon left indent in dp: level 0 gets 10, any other level 30.
     */
    private final int LEVEL_0_MARGIN       = 10;
    private final int LEVEL_1_MARGIN       = 30;

    /**
     * CUSTOM VIEW SIZE
     */
    private final int VIEW_HEIGH           = 30;
    /**
     * Title left margins when a head icon is present equal icon indent + icon size + 10dp gap,
     * e.g. level 0 default 10+15+10=35 (TYPE_3), deeper default 30+15+10=55 (TYPE_5), profile
     * 10+25+10=45 (TYPE_4) and 30+25+10=65 (TYPE_6).
     */
    private final int MARGIN_TYPE_1        = 10;
    private final int MARGIN_TYPE_2        = 30;
    private final int MARGIN_TYPE_3        = 35;
    private final int MARGIN_TYPE_4        = 45;
    private final int MARGIN_TYPE_5        = 55;
    private final int MARGIN_TYPE_6        = 65;

    /**
     * LISTENER
     */
    private onClickEvent xListener;

    /**
     * Only the two-argument callback, with the child bean and its group's bean, is invoked by
     * GroupMenu's click handler.
     */
    public interface onClickEvent {

        void OnClickEventResult(SideMenuBean bean);
        void OnClickEventResult(SideMenuBean bean, SideMenuBean parent);

    }

    /**
     * May be left null, in which case child clicks still update colours but notify nobody.
     */
    public void setOnClickEvent(onClickEvent listener) {

        this.xListener = listener;

    }

    /**
     * Returns a 30dp-high, full-width RelativeLayout row; the head, title and tail get the
     * treegrouphead, treegrouptext and treegrouptail ids, which the click handler and selectClear
     * look up later.
     */
    public RelativeLayout SingleMenu(Activity activity, SideMenuBean menu, int type) {

        RelativeLayout SingleMenuView = null;

        // Profile rows use a bordered circular head image, always show a tail when one is given,
        // and always use the 14sp font_color_03 title.
        if (type == MENU_TYPE_PROFILE) {

            SingleMenuView = new RelativeLayout(activity);
            RelativeLayout.LayoutParams SingleMenuViewParams =  getRelativeLayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(VIEW_HEIGH));

            SingleMenuView.setLayoutParams(SingleMenuViewParams);

            // HEAD AREA PROFILE TYPE VIEW
            if (menu.head != null && !TextUtils.isEmpty(menu.head)) {

                // Icons start disabled; GroupMenu's click handler enables them and selectClear
                // disables them again.
                CircularImageView HeadIcon = new CircularImageView(activity);
                HeadIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                HeadIcon.setBackgroundColor(Color.TRANSPARENT);
                HeadIcon.setEnabled(false);
                HeadIcon.setBorderColor(activity.getResources().getColor(R.color.font_color_02));
                HeadIcon.setBorderWidth(DisplayUtils.dp2px(1));

                RelativeLayout.LayoutParams HeadIconParams =  getRelativeLayoutParams(DisplayUtils.dp2px(HEAD_PROFILE_SIZE), DisplayUtils.dp2px(HEAD_PROFILE_SIZE));
                // Level 0 indents by 10dp, any other level by 30dp.
                if (menu.level == 0)
                    HeadIconParams.leftMargin = DisplayUtils.dp2px(LEVEL_0_MARGIN);
                else
                    HeadIconParams.leftMargin = DisplayUtils.dp2px(LEVEL_1_MARGIN);

                HeadIconParams.addRule(RelativeLayout.CENTER_VERTICAL);

                HeadIcon.setLayoutParams(HeadIconParams);

                // When ViewUtils.getIcon returns -1 the name is loaded as a remote image under a
                // fixed base address via ImageLoader; otherwise the returned value is used as a
                // drawable resource id.
                if (ViewUtils.getIcon(menu.head) == -1)
                    ImageLoader.getInstance().displayImage("http://sidemenu.example/data/"+menu.head, HeadIcon);
                else
                    HeadIcon.setImageResource(ViewUtils.getIcon(menu.head));

                // The fixed id lets later code find this icon with findViewById from the row or
                // tree node view.
                HeadIcon.setId(R.id.treegrouphead);
                SingleMenuView.addView(HeadIcon);

            }

            TextView title = new TextView(activity);
            title.setId(R.id.treegrouptext);
            RelativeLayout.LayoutParams textParams =  getRelativeLayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            textParams.addRule(RelativeLayout.CENTER_VERTICAL);

            // TextUtils.isEmpty is true for null or "", so a missing head puts the title at the
            // icon indent; otherwise it clears the 25dp icon, e.g. level 0 gives 45dp.
            if (TextUtils.isEmpty(menu.head)) {
                if (menu.level == 0)
                    textParams.leftMargin = DisplayUtils.dp2px(LEVEL_0_MARGIN);
                else
                    textParams.leftMargin = DisplayUtils.dp2px(LEVEL_1_MARGIN);
            } else {
                if (menu.level == 0)
                    textParams.leftMargin = DisplayUtils.dp2px(MARGIN_TYPE_4);
                else
                    textParams.leftMargin = DisplayUtils.dp2px(MARGIN_TYPE_6);
            }

            title.setText(menu.title);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_FONT_SIZE);
            title.setTextColor(activity.getResources().getColor(R.color.font_color_03));
            title.setLayoutParams(textParams);

            SingleMenuView.addView(title);

            // The tail is pinned to the right edge with a 10dp margin and centred vertically,
            // independent of the title width.
            if (menu.tail != null && !TextUtils.isEmpty(menu.tail)) {
                TintableImageView TailIcon = new TintableImageView(activity);

                TailIcon.setBackgroundColor(Color.TRANSPARENT);
                TailIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                TailIcon.setColorFilter(ViewUtils.TintImpactColorStateList(activity));
                TailIcon.setEnabled(false);

                RelativeLayout.LayoutParams TailIconParams =  getRelativeLayoutParams(DisplayUtils.dp2px(TAIL_DEFAULT_SIZE), DisplayUtils.dp2px(TAIL_DEFAULT_SIZE));
                TailIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
                TailIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                TailIconParams.rightMargin = DisplayUtils.dp2px(LEVEL_0_MARGIN);
                TailIcon.setLayoutParams(TailIconParams);

                if (ViewUtils.getIcon(menu.tail) == -1)
                    ImageLoader.getInstance().displayImage("http://sidemenu.example/data/"+menu.tail, TailIcon);
                else
                    TailIcon.setImageResource(ViewUtils.getIcon(menu.tail));

                TailIcon.setId(R.id.treegrouptail);

                SingleMenuView.addView(TailIcon);
            }

        } else {

            // Default branch: tintable head icon of HEAD_DEFAULT_SIZE, title size chosen by type,
            // and a tail that may switch to tail_extended.
            SingleMenuView = new RelativeLayout(activity);
            RelativeLayout.LayoutParams SingleMenuViewParams =  getRelativeLayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(VIEW_HEIGH));

            SingleMenuView.setLayoutParams(SingleMenuViewParams);

            // HEAD AREA DEFAULT TYPE VIEW
            if (menu.head != null && !TextUtils.isEmpty(menu.head)) {

                TintableImageView HeadIcon = new TintableImageView(activity);
                HeadIcon.setColorFilter(ViewUtils.TintImpactColorStateList(activity));

                HeadIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                HeadIcon.setBackgroundColor(Color.TRANSPARENT);
                HeadIcon.setEnabled(false);

                RelativeLayout.LayoutParams HeadIconParams;
                // This branch is reached only when type is not MENU_TYPE_PROFILE, so the 15dp
                // HEAD_DEFAULT_SIZE square is the one used.
                if (type == MENU_TYPE_PROFILE)
                    HeadIconParams =  getRelativeLayoutParams(DisplayUtils.dp2px(HEAD_PROFILE_SIZE), DisplayUtils.dp2px(HEAD_PROFILE_SIZE));
                else
                    HeadIconParams =  getRelativeLayoutParams(DisplayUtils.dp2px(HEAD_DEFAULT_SIZE), DisplayUtils.dp2px(HEAD_DEFAULT_SIZE));

                if (menu.level == 0)
                    HeadIconParams.leftMargin = DisplayUtils.dp2px(LEVEL_0_MARGIN);
                else
                    HeadIconParams.leftMargin = DisplayUtils.dp2px(LEVEL_1_MARGIN);

                HeadIconParams.addRule(RelativeLayout.CENTER_VERTICAL);

                HeadIcon.setLayoutParams(HeadIconParams);

                if (ViewUtils.getIcon(menu.head) == -1)
                    ImageLoader.getInstance().displayImage("http://sidemenu.example/data/"+menu.head, HeadIcon);
                else
                    HeadIcon.setImageResource(ViewUtils.getIcon(menu.head));

                HeadIcon.setId(R.id.treegrouphead);
                SingleMenuView.addView(HeadIcon);

            }

            TextView title = new TextView(activity);
            title.setId(R.id.treegrouptext);
            RelativeLayout.LayoutParams textParams =  getRelativeLayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            textParams.addRule(RelativeLayout.CENTER_VERTICAL);

            // With no head the title sits at the icon indent (10 or 30dp); with a head it clears
            // the 15dp icon, e.g. level 0 gives 35dp and deeper levels 55dp.
            if (TextUtils.isEmpty(menu.head)) {
                if (menu.level == 0)
                    textParams.leftMargin = DisplayUtils.dp2px(LEVEL_0_MARGIN);
                else
                    textParams.leftMargin = DisplayUtils.dp2px(LEVEL_1_MARGIN);
            } else {
                if (menu.level == 0)
                    if (type == MENU_TYPE_PROFILE)
                        textParams.leftMargin = DisplayUtils.dp2px(MARGIN_TYPE_4);
                    else
                        textParams.leftMargin = DisplayUtils.dp2px(MARGIN_TYPE_3);
                else
                    if (type == MENU_TYPE_PROFILE)
                        textParams.leftMargin = DisplayUtils.dp2px(MARGIN_TYPE_6);
                    else
                        textParams.leftMargin = DisplayUtils.dp2px(MARGIN_TYPE_5);
            }

            title.setText(menu.title);

            // Anything other than the default (or profile) type renders as a smaller, differently
            // coloured title, used for sub-entries.
            if (type == MENU_TYPE_DEFAULT || type == MENU_TYPE_PROFILE) {
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_FONT_SIZE);
                title.setTextColor(activity.getResources().getColor(R.color.font_color_03));
            } else {
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, SMALL_FONT_SIZE);
                title.setTextColor(activity.getResources().getColor(R.color.font_color_04));
            }

            title.setLayoutParams(textParams);

            SingleMenuView.addView(title);

            // The type != MENU_TYPE_PROFILE test always holds inside this branch, so a non-empty
            // tail is always drawn here.
            if (menu.tail != null && !TextUtils.isEmpty(menu.tail) && type != MENU_TYPE_PROFILE) {
                TintableImageView TailIcon = new TintableImageView(activity);

                TailIcon.setBackgroundColor(Color.TRANSPARENT);
                TailIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                TailIcon.setColorFilter(ViewUtils.TintImpactColorStateList(activity));
                TailIcon.setEnabled(false);

                RelativeLayout.LayoutParams TailIconParams =  getRelativeLayoutParams(DisplayUtils.dp2px(TAIL_DEFAULT_SIZE), DisplayUtils.dp2px(TAIL_DEFAULT_SIZE));
                TailIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
                TailIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                TailIconParams.rightMargin = DisplayUtils.dp2px(LEVEL_0_MARGIN);
                TailIcon.setLayoutParams(TailIconParams);

                if (ViewUtils.getIcon(menu.tail) == -1)
                    ImageLoader.getInstance().displayImage("http://sidemenu.example/data/"+menu.tail, TailIcon);
                else {
                    // For a local tail icon menu.extended is dereferenced, so it must be non-null;
                    // "N" selects the tail_extended icon and any other value the plain tail icon.
                    if (menu.extended.equals("N")) {
                        TailIcon.setImageResource(ViewUtils.getIcon(menu.tail_extended));
                    } else
                        TailIcon.setImageResource(ViewUtils.getIcon(menu.tail));
                }

                TailIcon.setId(R.id.treegrouptail);

                SingleMenuView.addView(TailIcon);
            }
        }

        return SingleMenuView;

    }

    /**
     * Builds root -> one group node for bean -> one child node per bean.submenus entry, registers
     * the group in groupArray, and returns the tree's view. The activity must be a MainActivity
     * because child clicks call its selectClear.
     */
    public View GroupMenu(final Activity activity, SideMenuBean bean) {
        TreeNode root = TreeNode.root();

        // The group's holder is also passed to every child holder, so each child node's view
        // holder keeps a reference to this group.
        TreeNode group = new TreeNode(new TreeGroupItemHolder.TreeGroupItem(bean)).setViewHolder(new TreeGroupItemHolder(activity));

        for(SideMenuBean groupChid : bean.submenus){
            // Each child gets its own click and touch listener; the click handler reads both its
            // own bean and the parent group's bean.
            TreeNode childNode = new TreeNode(new TreeGroupChildItemHolder.TreeGroupChildItem(groupChid)).setViewHolder(new TreeGroupChildItemHolder(activity, group));
            childNode.setClickListener(new TreeNode.TreeNodeClickListener() {
                @Override
                public void onClick(TreeNode treeNode, Object o) {

                    // For highlighting actions, MainActivity.selectClear runs first to reset every
                    // row, then this child's and the group's titles are painted point_color, so
                    // only one entry stays highlighted.
                    if (isActionColorChange(((TreeGroupChildItemHolder.TreeGroupChildItem) treeNode.getValue()).bean)) {
                        ((MainActivity)activity).selectClear();
                        ((TextView) treeNode.getViewHolder().getView().findViewById(R.id.treegrouptext)).setTextColor(activity.getResources().getColor(R.color.point_color));
                        ((TextView) treeNode.getParent().getViewHolder().getView().findViewById(R.id.treegrouptext)).setTextColor(activity.getResources().getColor(R.color.point_color));
                    }

                    // The parent is always this group's TreeGroupItem, so this check passes; the
                    // group bean's head must be non-null because startsWith is called on it.
                    if (treeNode.getParent().getValue() instanceof TreeGroupItemHolder.TreeGroupItem) {
                        if (((TreeGroupItemHolder.TreeGroupItem) treeNode.getParent().getValue()).bean.head.startsWith("_ICON")) {
                            if (treeNode.getParent().getViewHolder().getView().findViewById(R.id.treegrouphead) != null)
                                treeNode.getParent().getViewHolder().getView().findViewById(R.id.treegrouphead).setEnabled(true);
                        }
                    }

                    // The group's tail is enabled only for actions that highlight; the next block
                    // repeats this under the "_ICON" prefix check and so has the same effect when
                    // it passes.
                    if (treeNode.getParent().getViewHolder().getView().findViewById(R.id.treegrouptail) != null)
                        if (isActionColorChange(((TreeGroupChildItemHolder.TreeGroupChildItem) treeNode.getValue()).bean))
                            treeNode.getParent().getViewHolder().getView().findViewById(R.id.treegrouptail).setEnabled(true);

                    if(treeNode.getParent().getValue() instanceof TreeGroupItemHolder.TreeGroupItem) {
                        if (((TreeGroupItemHolder.TreeGroupItem) treeNode.getParent().getValue()).bean.tail.startsWith("_ICON")) {
                            if (treeNode.getParent().getViewHolder().getView().findViewById(R.id.treegrouptail) != null)
                                if (isActionColorChange(((TreeGroupChildItemHolder.TreeGroupChildItem) treeNode.getValue()).bean))
                                    treeNode.getParent().getViewHolder().getView().findViewById(R.id.treegrouptail).setEnabled(true);
                        }
                    }

                    // For a TreeGroupChildItem value the child's head is enabled only when its
                    // head name starts with "_ICON"; for any other value it is enabled
                    // unconditionally.
                    if (o instanceof TreeGroupChildItemHolder.TreeGroupChildItem) {

                        if (((TreeGroupChildItemHolder.TreeGroupChildItem) o).bean.head.startsWith("_ICON")) {
                            if (treeNode.getViewHolder().getView().findViewById(R.id.treegrouphead) != null)
                                treeNode.getViewHolder().getView().findViewById(R.id.treegrouphead).setEnabled(true);
                        }

                    } else {
                        if (treeNode.getViewHolder().getView().findViewById(R.id.treegrouphead) != null)
                            treeNode.getViewHolder().getView().findViewById(R.id.treegrouphead).setEnabled(true);
                    }

                    // Same rule as the head above, applied to the child's tail icon; the bean's
                    // tail must be non-null here.
                    if (o instanceof TreeGroupChildItemHolder.TreeGroupChildItem) {

                        if (((TreeGroupChildItemHolder.TreeGroupChildItem) o).bean.tail.startsWith("_ICON")) {
                            if (treeNode.getViewHolder().getView().findViewById(R.id.treegrouptail) != null)
                                treeNode.getViewHolder().getView().findViewById(R.id.treegrouptail).setEnabled(true);
                        }

                    } else {
                        if (treeNode.getViewHolder().getView().findViewById(R.id.treegrouptail) != null)
                            treeNode.getViewHolder().getView().findViewById(R.id.treegrouptail).setEnabled(true);
                    }

                    // The callback fires after the colours and icons are updated, for every child
                    // click, highlighting or not.
                    if (xListener != null)
                        xListener.OnClickEventResult(((TreeGroupChildItemHolder.TreeGroupChildItem) treeNode.getValue()).bean, ((TreeGroupItemHolder.TreeGroupItem) treeNode.getParent().getValue()).bean);
                }
            });

            // Gives press feedback: the row background takes a fixed colour while the finger is
            // down or moving and turns transparent on any other event.
            childNode.getViewHolder().getView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                        v.setBackgroundColor(Color.parseColor("#F5F5F5"));
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.setBackgroundColor(Color.TRANSPARENT);
                    } else {
                        v.setBackgroundColor(Color.TRANSPARENT);
                    }

                    // Returning false leaves the touch unconsumed, so the tree node's own click
                    // handling still receives the gesture.
                    return false;
                }
            });

            group.addChild(childNode);
        }

        // "Y" and "F" expand the group and "N" collapses it; other values keep the node's default.
        // bean.extended must be non-null, since switching on a null String throws.
        switch (bean.extended) {
            case "Y":
                group.setExpanded(true);
                break;
            case "N":
                group.setExpanded(false);
                break;
            case "F":
                group.setExpanded(true);
                break;
        }

        root.addChild(group);
        // Recorded after the children are attached so selectClear can walk them; repeated calls
        // for the same bean add duplicate entries.
        groupArray.add(group);

        // Each call creates a separate AndroidTreeView around its own root, so each group is an
        // independent tree view with the default expand animation.
        AndroidTreeView tView = new AndroidTreeView(activity, root);
        tView.setDefaultAnimation(true);

        return tView.getView();
    }

    public LinearLayout makeDivider(Context context) {

        LinearLayout divider = new LinearLayout(context);
        // The height is 1 raw pixel, not converted through dp2px as the menu rows are.
        LinearLayout.LayoutParams dividerParams =  getLinearLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);

        divider.setLayoutParams(dividerParams);
        divider.setBackgroundColor(Color.parseColor("#CCCCCC"));

        return divider;

    }

    public LinearLayout makeSpacer(Context context) {

        LinearLayout divider = new LinearLayout(context);
        // A transparent, full-width block 20 raw pixels high, used only as vertical space.
        LinearLayout.LayoutParams dividerParams =  getLinearLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 20);

        divider.setLayoutParams(dividerParams);
        divider.setBackgroundColor(Color.TRANSPARENT);

        return divider;

    }

    /**
     * Width and height are passed through unchanged, so callers pick pixel values or the
     * MATCH_PARENT / WRAP_CONTENT constants.
     */
    public LinearLayout.LayoutParams getLinearLayoutParams(int width, int heigh) {

        return new LinearLayout.LayoutParams(width, heigh);

    }

    public LinearLayout.LayoutParams getLinearLayoutParams() {

        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

    }

    public RelativeLayout.LayoutParams getRelativeLayoutParams(int width, int heigh) {

        return new RelativeLayout.LayoutParams(width, heigh);

    }

    public RelativeLayout.LayoutParams getRelativeLayoutParams() {

        return new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

    }

    /**
     * Resets highlighting in two passes: direct children of v, then the child rows of every tree
     * recorded in groupArray. Group rows inside the trees are reset only if they are also
     * reachable from v.
     */
    public void selectClear(LinearLayout v) {

        // A null v skips the first pass only; the groupArray pass still runs.
        if (v != null) {
            int viewCount = v.getChildCount();

            for (int i = 0; i < viewCount; i++) {

                // findViewById also checks the child itself and its descendants, so rows built by
                // SingleMenu and nested tree views are both matched.
                if (v.getChildAt(i).findViewById(R.id.treegrouptext) != null) {
                    ((TextView) v.getChildAt(i).findViewById(R.id.treegrouptext)).setTextColor(v.getContext().getResources().getColor(R.color.font_color_03));
                }

                if (v.getChildAt(i).findViewById(R.id.treegrouphead) != null)
                    v.getChildAt(i).findViewById(R.id.treegrouphead).setEnabled(false);

                if (v.getChildAt(i).findViewById(R.id.treegrouptail) != null)
                    v.getChildAt(i).findViewById(R.id.treegrouptail).setEnabled(false);
            }
        }

        // Assumes every child row view contains a treegrouptext view, since its TextView is used
        // without a null check.
        for (TreeNode parent : groupArray) {
            for (TreeNode child : parent.getChildren()) {
                if (child.getViewHolder().getView().findViewById(R.id.treegrouphead) != null)
                    child.getViewHolder().getView().findViewById(R.id.treegrouphead).setEnabled(false);

                if (child.getViewHolder().getView().findViewById(R.id.treegrouptail) != null)
                    child.getViewHolder().getView().findViewById(R.id.treegrouptail).setEnabled(false);

                // Child rows of type "SINGLE_SM" return to font_color_04, matching the smaller
                // sub-entry style, and all others to font_color_03.
                if (child.getValue() instanceof TreeGroupChildItemHolder.TreeGroupChildItem) {
                    if (((TreeGroupChildItemHolder.TreeGroupChildItem) child.getValue()).bean.type.equals("SINGLE_SM"))
                        ((TextView) child.getViewHolder().getView().findViewById(R.id.treegrouptext)).setTextColor(child.getViewHolder().getView().getContext().getResources().getColor(R.color.font_color_04));
                    else
                        ((TextView) child.getViewHolder().getView().findViewById(R.id.treegrouptext)).setTextColor(child.getViewHolder().getView().getContext().getResources().getColor(R.color.font_color_03));
                } else
                    ((TextView) child.getViewHolder().getView().findViewById(R.id.treegrouptext)).setTextColor(child.getViewHolder().getView().getContext().getResources().getColor(R.color.font_color_03));
            }
        }
    }

    /**
     * Returns "" for a null or empty action, for any unmatched action, and for OPEN_GROUP,
     * OPEN_TAG, OPEN_WEB, HOME and EXTEND.
     */
    public String getAction(String action, String extra) {

        String link = "";

        if (!TextUtils.isEmpty(action)) {

            switch (action) {
                case OPEN_GROUP:
                    link = "";
                    break;
                case OPEN_DETAIL:
                    // The only case that builds a URL: the fixed posting-view address with extra
                    // appended as pid, e.g. extra "12" ends in "pid=12".
                    link = "http://sidemenu.example/mobile/postingView2.php?pid="+extra;
                    break;
                case OPEN_TAG:
                    link = "";
                    break;
                case OPEN_WEB:
                    link = "";
                    break;
                // LOGOUT, SETTING, NONE and OPEN_PROFILE return their own constant, which callers
                // can compare against instead of loading a link.
                case LOGOUT:
                    link = LOGOUT;
                    break;
                case HOME:
                    link = "";
                    break;
                case SETTING:
                    link = SETTING;
                    break;
                case EXTEND:
                    link = "";
                    break;
                case NONE:
                    link = NONE;
                    break;
                case OPEN_PROFILE:
                    link = OPEN_PROFILE;
                    break;
            }
        }

        return link;

    }

    /**
     * Decides whether a click highlights the entry: false for OPEN_PROFILE, NONE and OPEN_DETAIL,
     * true for every other action.
     */
    public boolean isActionColorChange(SideMenuBean bean) {

        boolean is = true;

        // bean.action must be non-null, since switching on a null String throws.
        switch (bean.action) {
            case OPEN_PROFILE:
                is = false;
                break;
            case NONE:
                is = false;
                break;
            case OPEN_DETAIL:
                is = false;
                break;
        }

        return is;

    }
}
