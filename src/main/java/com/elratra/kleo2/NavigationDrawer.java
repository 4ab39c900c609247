/*
 * Runs the app's side drawer: setup fills the header with either a logged-in profile block or a
 * login prompt, setData builds menu rows from SideMenuBean entries, and taps on those rows come
 * back through the OnClickEventResult methods. Actions that open a screen here (settings, a
 * posting, a profile, logout) are handled locally, and any other action is passed on to the
 * Callbacks given to setup. setup must run before setData, updateProfile or open/close, because it
 * stores the DrawerLayout, activity and SideMenuUtils that they all use. Login state is read from
 * the stored auth key in PreferencesManager each time it is needed.
 */
package com.elratra.kleo2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elratra.kleo2.activity.BookMarkActivity;
import com.elratra.kleo2.activity.ContentDetailActivity;
import com.elratra.kleo2.activity.NewsActivity;
import com.elratra.kleo2.activity.NoteActivity;
import com.elratra.kleo2.activity.ProfileActivity;
import com.elratra.kleo2.activity.SettingActivity;
import com.elratra.kleo2.network.JsonAdapterImpl;
import com.elratra.kleo2.network.bean.PostingBean;
import com.elratra.kleo2.network.bean.ProfileBean;
import com.elratra.kleo2.network.bean.SideMenuBean;
import com.elratra.kleo2.utils.AlertUtils;
import com.elratra.kleo2.utils.PreferencesManager;
import com.elratra.kleo2.utils.SideMenuUtils;

import java.util.ArrayList;

/**
 * setup registers this object with SideMenuUtils as its click receiver, so views built there can
 * report taps back here.
 */
public class NavigationDrawer implements SideMenuUtils.onClickEvent{
    /**
     * Header blocks for a stored auth key and for none; setup leaves exactly one of them visible.
     */
    private View loginProfileView;
    private View nonLoginProfileView;
    private DrawerLayout mDrawerLayout;
    private LinearLayout menuBox;
    /**
     * Entries last passed to setData; it starts empty, so the loop in initSubMenu never sees null
     * before setData runs.
     */
    private ArrayList<SideMenuBean> sideMenu = new ArrayList<>();
    private Callbacks callbacks;
    private SideMenuUtils sideMenuUtils;
    private Activity xActivity;

    private ImageView profile;
    private TextView msgbox;
    private TextView bookmark;
    private TextView alarm;
    private TextView name;
    private TextView context;

    /**
     * Receives each menu selection whose action this class does not open itself.
     */
    public interface Callbacks {
        void onDrawMenuSelect(SideMenuBean bean);
    }

    /**
     * Stores the drawer, host activity and callbacks, and picks the header from the auth key: a
     * non-empty key shows the profile block and wires its views, an empty one shows the login
     * prompt. All views are looked up inside the drawer layout, so those ids must exist there.
     */
    public void setup(Activity xActivity, DrawerLayout drawerLayout, Callbacks callbacks) {
        this.mDrawerLayout = drawerLayout;
        this.callbacks = callbacks;
        this.xActivity = xActivity;
        sideMenuUtils = new SideMenuUtils();
        sideMenuUtils.setOnClickEvent(this);


        loginProfileView = mDrawerLayout.findViewById(R.id.tmp);
        nonLoginProfileView = mDrawerLayout.findViewById(R.id.tmp2);

        if (!TextUtils.isEmpty(PreferencesManager.getInstance().getUserAuthKey())) {
            loginProfileView.setVisibility(View.VISIBLE);
            nonLoginProfileView.setVisibility(View.GONE);
            userProfileInit();
        }else {
            loginProfileView.setVisibility(View.GONE);
            nonLoginProfileView.setVisibility(View.VISIBLE);

            TextView loginText = (TextView)mDrawerLayout.findViewById(R.id.login_text);
            Button loginButton = (Button)mDrawerLayout.findViewById(R.id.btn_login);
            // The button closes the drawers through close() and then starts the login screen.
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                    xActivity.startActivity(new Intent(xActivity,LoginActivity.class));
                }
            });
        }


    }

    /**
     * Fills the logged-in header from PreferencesManager and makes the picture, message, bookmark
     * and alarm views open their screens. It keeps the picture, name and context views in fields
     * so updateProfile can refresh them later.
     */
    private void userProfileInit(){
        profile = (ImageView)mDrawerLayout.findViewById(R.id.profile);
        // The picture is requested only when a stored image name exists; the name is appended to a
        // fixed base address.
        if (!TextUtils.isEmpty(PreferencesManager.getInstance().getUserProfileImage())){
            ImageLoader.getInstance().displayImage("http://service.example/data/"+PreferencesManager.getInstance().getUserProfileImage(),profile);
        }
        profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent profileIntent = new Intent(xActivity, ProfileActivity.class);
                // The profile screen receives the stored user id as the uid extra.
                profileIntent.putExtra("uid",PreferencesManager.getInstance().getUserId());
                xActivity.startActivity(profileIntent);
            }
        });
        msgbox = (TextView)mDrawerLayout.findViewById(R.id.message);
        msgbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xActivity.startActivity(new Intent(xActivity, NoteActivity.class));
            }
        });
        bookmark = (TextView)mDrawerLayout.findViewById(R.id.bookmark);
        bookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xActivity.startActivity(new Intent(xActivity, BookMarkActivity.class));
            }
        });
        alarm = (TextView)mDrawerLayout.findViewById(R.id.alarm);
        alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xActivity.startActivity(new Intent(xActivity, NewsActivity.class));
            }
        });
        name = (TextView)mDrawerLayout.findViewById(R.id.name);
        name.setText(PreferencesManager.getInstance().getUserName());
        context = (TextView)mDrawerLayout.findViewById(R.id.context);
        context.setText(PreferencesManager.getInstance().getUserIntroduce());


    }


    /**
     * Replaces the entry list and builds its rows. Rows are added to the existing box without
     * removing old ones, so call clearSubMenu first when rebuilding, or the rows appear twice.
     */
    public void setData(ArrayList<SideMenuBean> sideMenu){
        this.sideMenu = sideMenu;
        initSubMenu();
    }

    /**
     * Does nothing until initSubMenu has looked up the menu box.
     */
    public void clearSubMenu(){
        if (menuBox != null)
            menuBox.removeAllViews();
    }

    /**
     * Reloads the picture, name and intro text into the header views. Those views are found only
     * in userProfileInit, which setup calls when an auth key is stored.
     */
    public void updateProfile(){

        ImageLoader.getInstance().displayImage("http://service.example/data/"+PreferencesManager.getInstance().getUserProfileImage(),profile);
        name.setText(PreferencesManager.getInstance().getUserName());
        context.setText(PreferencesManager.getInstance().getUserIntroduce());

    }

    /**
     * Turns each entry into a view by its type string and adds it to the menu box in list order.
     * Only views that come back as RelativeLayout get the bean tag, the click handler and the
     * touch highlight. Views of any other class are added without handlers.
     */
    private void initSubMenu(){
        menuBox = (LinearLayout)mDrawerLayout.findViewById(R.id.menu_box);
        for (SideMenuBean bean : sideMenu){
            View sideView = null;
            // Type strings are matched exactly; the three SINGLE variants all use SingleMenu and
            // differ only in the menu-type constant.
            if(bean.type.equals("SINGLE")) {
                sideView = sideMenuUtils.SingleMenu(xActivity, bean, SideMenuUtils.MENU_TYPE_DEFAULT);
            }else if(bean.type.equals("DIVIDER")) {
                sideView = sideMenuUtils.makeDivider(xActivity);
            }else if(bean.type.equals("SPACER")) {
                sideView = sideMenuUtils.makeSpacer(xActivity);
            }else if(bean.type.equals("GROUP")){
                sideView = sideMenuUtils.GroupMenu(xActivity, bean);
            }else if(bean.type.equals("SINGLE_SM")){
                sideView = sideMenuUtils.SingleMenu(xActivity, bean, SideMenuUtils.MENU_TYPE_SM);
            }else if(bean.type.equals("SINGLE_PROFILE")){
                sideView = sideMenuUtils.SingleMenu(xActivity, bean, SideMenuUtils.MENU_TYPE_PROFILE);
            }
            // An entry of any other type has no view and is skipped.
            if (sideView == null) continue;
            // The logout entry is only shown to logged-in users
            if (bean.action.equals("LOGOUT")){
                // With no stored auth key the view is dropped before it is added or given
                // handlers.
                if (TextUtils.isEmpty(PreferencesManager.getInstance().getUserAuthKey()))
                    continue;
                menuBox.addView(sideView);
            }else {
                menuBox.addView(sideView);
            }

            if (sideView != null){
                if (sideView instanceof RelativeLayout){
                    // The bean is stored as the view tag, so each row's listener reads its own
                    // entry back on click.
                    sideView.setTag(bean);
                    sideView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SideMenuBean sideBean = (SideMenuBean)v.getTag();
                            // Only rows whose action stays on this screen are marked: every row is
                            // first reset through selectClear, then this row's text takes the
                            // point color, and any _ICON head or tail view is enabled.
                            if (isActionColorChange(sideBean.action)){
                                selectClear();


                                ((TextView)v.findViewById(R.id.treegrouptext)).setTextColor(v.getContext().getResources().getColor(R.color.point_color));
                                if (((SideMenuBean)v.getTag()).head.startsWith("_ICON")){
                                    if (v.findViewById(R.id.treegrouphead) != null){
                                        v.findViewById(R.id.treegrouphead).setEnabled(true);
                                    }
                                }
                                if (((SideMenuBean)v.getTag()).tail.startsWith("_ICON")){
                                    if (v.findViewById(R.id.treegrouptail) != null){
                                        v.findViewById(R.id.treegrouptail).setEnabled(true);
                                    }
                                }
                            }
                            // Every tap is reported, marked or not; for example, a SETTING row is
                            // left uncolored but still opens the settings screen.
                            OnClickEventResult(sideBean);
                        }
                    });

                    // Sets a fixed background while the finger is down or moving and clears it on
                    // release or on any other event, such as cancel. Returning false leaves the
                    // event to the view itself, so the click listener above still fires.
                    sideView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE){
                                v.setBackgroundColor(Color.parseColor("#F5F5F5"));
                            }else if (event.getAction() == MotionEvent.ACTION_UP){
                                v.setBackgroundColor(Color.TRANSPARENT);
                            }else {
                                v.setBackgroundColor(Color.TRANSPARENT);
                            }
                            return false;
                        }
                    });
                }
            }
        }
    }

    /**
     * Passes the menu box to SideMenuUtils.selectClear; the row click handler calls this before it
     * marks a new row.
     */
    public void selectClear(){
        sideMenuUtils.selectClear(menuBox);
    }

    @Override
    public void OnClickEventResult(SideMenuBean bean) {
        String action = sideMenuUtils.getAction(bean.action,bean.hint);
        if (!TextUtils.isEmpty(action)){
            switch (bean.action){
                case "SETTING":
                    xActivity.startActivity(new Intent(xActivity, SettingActivity.class));
                    return;
                case "OPEN_DETAIL":
                    // The hint is parsed as a posting, and nothing opens if that yields null. The
                    // detail screen receives the bean and an address built from the posting's pid.
                    PostingBean post = JsonAdapterImpl.posting(bean.hint);
                    if (post != null){
                        Intent detailViewIntent = new Intent(xActivity ,ContentDetailActivity.class);
                        detailViewIntent.putExtra("bean",post);
                        detailViewIntent.putExtra("url", "http://service.example/mobile/postingView2.php?pid=" + post.pid);
                        xActivity.startActivity(detailViewIntent);
                    }
                    return;
                case "NONE" :
                    return;
                case "LOGOUT":
                    // Logout happens only on confirmation: it clears all stored preferences and
                    // starts MainActivity with restart set to true. The second handler makes
                    // cancel do nothing.
                    AlertUtils.showWarning(xActivity, xActivity.getResources().getString(R.string.logout), xActivity.getResources().getString(R.string.logout_msg)
                            , new AlertUtils.OnExcute() {
                                @Override
                                public void onExcute() {
                                    PreferencesManager.getInstance().clear();
                                    Intent mainIntent = new Intent(xActivity, MainActivity.class);
                                    mainIntent.putExtra("restart",true);
                                    xActivity.startActivity(mainIntent);
                                }
                            }, new AlertUtils.OnExcute() {
                                @Override
                                public void onExcute() {}
                            });
                    return;
                case "OPEN_PROFILE":
                    // Same pattern as OPEN_DETAIL: the hint becomes a ProfileBean, and the screen
                    // opens only when that parse succeeds.
                    ProfileBean profileBean = JsonAdapterImpl.profile(bean.hint);
                    if (profileBean != null){
                        Intent profileIntent = new Intent(xActivity, ProfileActivity.class);
                        profileIntent.putExtra("bean",profileBean);
                        xActivity.startActivity(profileIntent);
                    }
                    return;
                default:
                    break;
            }
        }
        callbacks.onDrawMenuSelect(bean);
    }


    @Override
    public void OnClickEventResult(SideMenuBean bean, SideMenuBean parent) {
        String action = sideMenuUtils.getAction(bean.action,bean.hint);
        if (!TextUtils.isEmpty(action)){
            switch (bean.action){
                case "SETTING":
                    xActivity.startActivity(new Intent(xActivity, SettingActivity.class));
                    return;
                case "OPEN_DETAIL":
                    PostingBean post = JsonAdapterImpl.posting(bean.hint);
                    if (post != null){
                        Intent detailViewIntent = new Intent(xActivity ,ContentDetailActivity.class);
                        detailViewIntent.putExtra("bean",post);
                        detailViewIntent.putExtra("url", "http://service.example/mobile/postingView2.php?pid=" + post.pid);
                        xActivity.startActivity(detailViewIntent);
                    }
                    return;
                case "NONE" :
                    return;
                case "LOGOUT":
                    AlertUtils.showWarning(xActivity, xActivity.getResources().getString(R.string.logout), xActivity.getResources().getString(R.string.logout_msg)
                            , new AlertUtils.OnExcute() {
                                @Override
                                public void onExcute() {
                                    PreferencesManager.getInstance().clear();
                                    Intent mainIntent = new Intent(xActivity, MainActivity.class);
                                    mainIntent.putExtra("restart",true);
                                    xActivity.startActivity(mainIntent);
                                }
                            }, new AlertUtils.OnExcute() {
                                @Override
                                public void onExcute() {}
                            });
                    return;
                case "OPEN_PROFILE":
                    ProfileBean profileBean = JsonAdapterImpl.profile(bean.hint);
                    if (profileBean != null){
                        Intent profileIntent = new Intent(xActivity, ProfileActivity.class);
                        profileIntent.putExtra("bean",profileBean);
                        xActivity.startActivity(profileIntent);
                    }
                    return;
                default:
                    break;
            }

        }

        // These fields are set only on the callback path, so actions handled in the switch leave
        // the earlier values in place.
        ElratraApplication.bean = bean;
        ElratraApplication.parentBean = parent;
        callbacks.onDrawMenuSelect(bean);
    }


    // Closes all drawers
    public void close() {
        mDrawerLayout.closeDrawers();
    }

    // Opens the start-side drawer
    public void open() {
        mDrawerLayout.openDrawer(Gravity.START);
    }
    /**
     * Checks only the start-side drawer, the same one that open() uses.
     */
    public boolean isOpen() {
        return mDrawerLayout.isDrawerOpen(Gravity.START);
    }

    /**
     * Returns false for actions that open another screen or do nothing, so their rows are not
     * marked; any other action, unknown ones included, returns true. LOGOUT first closes the
     * drawers and then falls through into the false group. For example, LOGOUT gives close() and
     * then false, while an unlisted action string gives true.
     */
    public boolean isActionColorChange(String action){
        boolean state = true;
        switch (action){
            case "LOGOUT":
                close();
            case "NONE" :
            case "SETTING":
            case "OPEN_PROFILE":
            case "OPEN_DETAIL":
                state = false;
                break;
        }
        return state;
    }
}
