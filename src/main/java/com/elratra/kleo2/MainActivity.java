/*
 * Hosts the main screen, made of a toolbar, a side drawer and a fragment frame. On creation it
 * posts a side-menu request built from the stored edition, user id and auth key, and the response
 * builds a NavigationDrawer and fills it; picking a menu item swaps the MainFragment in the frame.
 * Push intents arrive at launch or through onNewIntent and are routed by PushBean type to profile,
 * group, note or posting-detail screens. Posting types fetch the posting first. A broadcast
 * receiver refetches the menu and re-sends the push token on login or slide-menu updates, and
 * refreshes the drawer profile on profile updates.
 */
package com.elratra.kleo2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.igaworks.IgawCommon;
import com.igaworks.adbrix.IgawAdbrix;
import com.elratra.kleo2.activity.ContentDetailActivity;
import com.elratra.kleo2.activity.GroupActivity;
import com.elratra.kleo2.activity.NoteActivity;
import com.elratra.kleo2.activity.ProfileActivity;
import com.elratra.kleo2.activity.SearchActivity;
import com.elratra.kleo2.common.BaseAppCompatMainActivity;
import com.elratra.kleo2.fragment.MainFragment;
import com.elratra.kleo2.network.JSONTools;
import com.elratra.kleo2.network.JsonAdapterImpl;
import com.elratra.kleo2.network.NetworkManager;
import com.elratra.kleo2.network.RequestNetwork;
import com.elratra.kleo2.network.bean.PostingBean;
import com.elratra.kleo2.network.bean.PushBean;
import com.elratra.kleo2.network.bean.SideMenuBean;
import com.elratra.kleo2.network.response.SideMenuRes;
import com.elratra.kleo2.utils.DisplayUtils;
import com.elratra.kleo2.utils.Indicator;
import com.elratra.kleo2.utils.KLoger;
import com.elratra.kleo2.utils.PreferencesEditionManager;
import com.elratra.kleo2.utils.PreferencesManager;
import com.elratra.kleo2.utils.RefreshController;

import java.util.HashMap;

import org.json.JSONObject;

public class MainActivity extends BaseAppCompatMainActivity implements NavigationDrawer.Callbacks {

    /**
     * Broadcast actions handled by LoginUiChangeReceiver. Login and slide updates refetch the side
     * menu, and profile updates refresh the drawer profile.
     */
    public static final String LOGIN_UPDATE_ACTION = "login.update.action";
    public static final String PROFILE_UPDATE_ACTION = "profile.update.action";
    public static final String SLIDE_UPDATE_ACTION = "slide.menu.update.action";


    /**
     * Created in onCreate before onPostCreate and onConfigurationChanged use it. Its drawer
     * indicator is turned off, so mBtnHome opens the drawer instead.
     */
    private ActionBarDrawerToggle mDrawerToggle;

    private ImageButton mBtnHome;
    private ImageButton mBtnSearch;
    private TextView title2;
    private ImageView title;

    private NavigationView navigationView;
    private Toolbar toolBar;
    private DrawerLayout drawerLayout;
    private FragmentManager manager;
    /**
     * Null until the first side-menu response reaches onNetworkRespones, which builds a new
     * instance on each response.
     */
    private NavigationDrawer navigationDrawer;

    /**
     * Loading indicator shown while setPushPosting waits for its posting request.
     */
    private Indicator xIndicator;
    private LoginUiChangeReceiver loginUiChangeReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IgawCommon.startApplication(this);
        setContentView(R.layout.activity_main);
        manager = getSupportFragmentManager();
        xIndicator = new Indicator(this);
        toolBar = (Toolbar)findViewById(R.id.main_tool_bar);
        navigationView = (NavigationView)findViewById(R.id.main_drawer_view);
        drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);

        // One receiver instance is registered under three filters, and the single
        // unregisterReceiver call in onDestroy removes all three registrations.
        loginUiChangeReceiver = new LoginUiChangeReceiver();
        this.registerReceiver(loginUiChangeReceiver, new IntentFilter(LOGIN_UPDATE_ACTION));
        this.registerReceiver(loginUiChangeReceiver, new IntentFilter(PROFILE_UPDATE_ACTION));
        this.registerReceiver(loginUiChangeReceiver, new IntentFilter(SLIDE_UPDATE_ACTION));

        // Must come before initToolbar, which reads getSupportActionBar and skips its action bar
        // setup when that is null.
        setSupportActionBar(toolBar);

        initToolbar();
        mDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolBar, R.string.app_name, R.string.app_name);
        mDrawerToggle.setDrawerIndicatorEnabled(false);
        drawerLayout.setDrawerListener(mDrawerToggle);

        // Starts the side-menu request; the drawer is built only when its response arrives.
        setNetwork();

        // A launch from a push carries PUSH=true plus a pushObj extra, which execPush routes.
        if(getIntent().getBooleanExtra("PUSH",false)){
            execPush(getIntent());
        }
        // Returns early unless both a user id and a push token are stored.
        setPushRegister();
    }

    /**
     * Builds the side-menu parameters. Edition is always sent, while mid and authkey are added
     * only when stored and non-empty, so a logged-out user sends edition alone. This runs at
     * creation and again on each login or slide-menu broadcast, and the LoadApp
     * first-time-experience event is reported on every call.
     */
    private void setNetwork(){
        String url = "https://app.example:7000/service/sidemenu";

        HashMap<String, String> params = new HashMap<>();
        params.put("edition", PreferencesEditionManager.getInstance().getUserEdition());

        if (!TextUtils.isEmpty(PreferencesManager.getInstance().getUserId())) {
            params.put("mid", PreferencesManager.getInstance().getUserId());
        }
        if (!TextUtils.isEmpty(PreferencesManager.getInstance().getUserAuthKey())) {
            params.put("authkey", PreferencesManager.getInstance().getUserAuthKey());
        }

        setNetwork(Request.Method.POST, url, params);
        IgawAdbrix.firstTimeExperience("LoadApp");
    }

    /**
     * Called from onNetworkRespones, so a fresh NavigationDrawer is created and set up on every
     * side-menu response, with this activity as its callback target.
     */
    private void setupDrawerLayout() {
        navigationDrawer = new NavigationDrawer();
        navigationDrawer.setup(this, drawerLayout, this);
    }

    /**
     * Wires the custom toolbar views. The menu button opens the start drawer, the search button
     * opens SearchActivity, and the two title views are kept for setCustonTitle. The action bar's
     * own title and up arrow are hidden so only the custom views show.
     */
    private void initToolbar() {

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.btn_menu);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            // Elevation is given in pixels, so the 2dp value is converted through DisplayUtils.
            actionBar.setElevation(DisplayUtils.dp2px(2));
        }

        mBtnHome = (ImageButton) toolBar.findViewById(R.id.btn_menu);
        mBtnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.START);
            }
        });

        title = (ImageView) toolBar.findViewById(R.id.toolbar_title);
        title2 = (TextView) toolBar.findViewById(R.id.toolbar_title_str);

        mBtnSearch = (ImageButton) toolBar.findViewById(R.id.btn_search);
        mBtnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, SearchActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Syncs the toggle after the restore step of creation, then puts the default MainFragment in
     * main_frame. This runs on every creation, including after recreate.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mDrawerToggle.syncState();
        manager.beginTransaction().replace(R.id.main_frame, MainFragment.newInstance()).commit();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Parses the response into SideMenuRes and feeds its menus to a newly built drawer.
     */
    @Override
    public void onNetworkRespones(JSONObject response) {
        SideMenuRes res = JsonAdapterImpl.sideMenu(response);
        setupDrawerLayout();
        navigationDrawer.setData(res.menus);
    }

    @Override
    public void onNetworkError(String msg) {
    }

    /**
     * Drawer callback: closes the drawer, then replaces the frame with a MainFragment built for
     * the chosen item, without adding the replace to the back stack.
     */
    @Override
    public void onDrawMenuSelect(SideMenuBean sideMenuBean) {
        drawerLayout.closeDrawers();
        manager.beginTransaction().replace(R.id.main_frame,MainFragment.newInstance(sideMenuBean)).commit();
    }

    /**
     * Delegates to the drawer, which is set only after a side-menu response, so this must not run
     * before then.
     */
    public void selectClear(){
        navigationDrawer.selectClear();
    }

    /**
     * Static, so all instances of this activity in the process share the last press time. It
     * starts at 0, so the first press always shows the toast.
     */
    private static long back_pressed;

    /**
     * Handles back in this order: an open drawer closes first; otherwise a back stack deeper than
     * one entry pops; otherwise the double-press exit rule applies.
     */
    @Override
    public void onBackPressed() {
        if(drawerLayout.isDrawerOpen(Gravity.START)){
            drawerLayout.closeDrawers();
        }
        else {
            if(manager.getBackStackEntryCount() > 1){
                manager.popBackStack();
            }
            else {
                // A second back press within two seconds exits
                if (back_pressed + 2000 > System.currentTimeMillis()) {
                    super.onBackPressed();
                } else {
                    Toast.makeText(getBaseContext(), getString(R.string.exit_msg), Toast.LENGTH_SHORT).show();
                }
                // Recorded on every press, whether it exits or not. Example: a press at 10000 ms
                // stores 10000. A press at 11500 finds 12000 > 11500 and exits, while one at 12500
                // only shows the toast again.
                back_pressed = System.currentTimeMillis();
            }
        }
    }

    /**
     * Ends the IgawCommon session started in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        IgawCommon.endSession();
    }

    @Override
    protected void onDestroy() {
        MainFragment.newInstance();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, and that exception is ignored here.
        if (loginUiChangeReceiver != null) {
            try {
                unregisterReceiver(loginUiChangeReceiver);
            } catch (Exception e) {
            }
        }
        super.onDestroy();
    }

    /**
     * Exactly "HOME" shows the image title and hides the text. Any other value hides the image and
     * shows that string as text.
     */
    public void setCustonTitle(String title){
        if(title.equals("HOME")){
            this.title.setVisibility(View.VISIBLE);
            title2.setVisibility(View.GONE);
        }else{
            this.title.setVisibility(View.GONE);
            title2.setVisibility(View.VISIBLE);
            title2.setText(title);
        }

    }

    /**
     * Extras are checked in the order restart, exit, PUSH, and only the first one that is true
     * acts.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(intent.getBooleanExtra("restart",false)){
            // For restart, a MainFragment for a level-0 SINGLE HOME menu item is swapped in, then
            // recreate rebuilds the activity.
            SideMenuBean bean = new SideMenuBean();
            bean.type = "SINGLE";
            bean.level = 0;
            bean.head = "_ICON_HOME";
            bean.action = "HOME";
            manager.beginTransaction().replace(R.id.main_frame,MainFragment.newInstance(bean)).commit();
            recreate();
        }
        else if(intent.getBooleanExtra("exit",false)){
            finish();
        }
        else if(intent.getBooleanExtra("PUSH",false)){
            execPush(intent);
        }

    }

    /**
     * Does nothing without a pushObj extra or for a type not listed. POSTING, COMMENT and REPLY
     * fetch the posting first through setPushPosting, PROFILE opens a profile by targetId, TAG and
     * GROUP open GroupActivity with a SideMenuBean carrying the tag or group as hint and the alias
     * as title, and MESSAGE opens NoteActivity.
     */
    public void execPush(Intent intent){
        if(intent.hasExtra("pushObj") ){
            PushBean pushBean = (PushBean)intent.getSerializableExtra("pushObj");
            if(pushBean.type.equals("POSTING")){
               setPushPosting(pushBean);
            }
            else if(pushBean.type.equals("PROFILE")){
                Intent intent1 = new Intent(this,ProfileActivity.class);
                intent1.putExtra("uid",pushBean.targetId);
                startActivity(intent1);
            }
            else if(pushBean.type.equals("TAG")){
                SideMenuBean sideMenuBean = new SideMenuBean();
                sideMenuBean.action = "OPEN_TAG";
                sideMenuBean.hint = pushBean.tag;
                sideMenuBean.title = pushBean.alias;
                Intent intent1 = new Intent(this, GroupActivity.class);
                intent1.putExtra("sideMenu",sideMenuBean);
                startActivity(intent1);
            }
            else if(pushBean.type.equals("GROUP")){
                SideMenuBean sideMenuBean = new SideMenuBean();
                sideMenuBean.action = "OPEN_GROUP";
                sideMenuBean.hint = pushBean.group;
                sideMenuBean.title = pushBean.alias;
                Intent intent1 = new Intent(this, GroupActivity.class);
                intent1.putExtra("sideMenu",sideMenuBean);
                startActivity(intent1);
            }
            else if(pushBean.type.equals("MESSAGE")){
                Intent intent1 = new Intent(this,NoteActivity.class);
                startActivity(intent1);
            }
            else if(pushBean.type.equals("COMMENT")){
               setPushPosting(pushBean);
            }
            else if(pushBean.type.equals("REPLY")){
                setPushPosting(pushBean);
            }
        }
    }

    /**
     * Shows the indicator, then posts the pid with the edition and any stored mid and authkey.
     * Both the success and error listeners hide the indicator, but only a result of 200 opens
     * ContentDetailActivity; other results and errors just hide it.
     */
    public void setPushPosting(final PushBean pushBean){
        if (xIndicator != null) xIndicator.show();
        String url = "https://app.example:7000/posting/simpleView";
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(PreferencesManager.getInstance().getUserId())) {
            params.put("mid", PreferencesManager.getInstance().getUserId());
        }
        if (!TextUtils.isEmpty(PreferencesManager.getInstance().getUserAuthKey())) {
            params.put("authkey", PreferencesManager.getInstance().getUserAuthKey());
        }
        params.put("edition", PreferencesEditionManager.getInstance().getUserEdition());
        params.put("pid", String.valueOf(pushBean.pid));
        RequestNetwork req = new RequestNetwork(Request.Method.POST, url, new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (xIndicator != null) xIndicator.hide();
                if (JSONTools.getInt(response, "result") == 200) {
                    PostingBean bean = JsonAdapterImpl.simpleView(response);
                    Intent intent = new Intent(MainActivity.this,ContentDetailActivity.class);
                    intent.putExtra("bean",bean);
                    // The detail URL uses the pid of the parsed bean, not the pid from the push.
                    intent.putExtra("url","http://app.example/mobile/postingView2.php?pid="+bean.pid);
                    // COMMENT adds comment=true, REPLY adds reply=true and the push's cno, and
                    // POSTING adds neither.
                    if(pushBean.type.equals("COMMENT")){
                        intent.putExtra("comment",true);
                    }
                    else if(pushBean.type.equals("REPLY")){
                        intent.putExtra("reply",true);
                        intent.putExtra("cno",pushBean.cno);
                    }
                    startActivity(intent);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (xIndicator != null) xIndicator.hide();
            }
        });
        // Sent through the shared request queue; the listeners above run when the response
        // arrives.
        NetworkManager.getInstance().addToRequestQueue(req);
    }

    @Override
    protected void onResume() {
        // Clears RefreshController before the base onResume runs, then starts the IgawCommon
        // session that onPause ends.
        RefreshController.getInstance().clear();
        super.onResume();
        IgawCommon.startSession(this);
    }

    /**
     * Sends mid and the stored push token. The response or error is only logged under the PUSH
     * tag.
     */
    private void setPushRegister(){
        if(TextUtils.isEmpty(PreferencesManager.getInstance().getUserId()) || TextUtils.isEmpty(PreferencesManager.getInstance().getPushToken())){
            return;
        }
        String url = "https://app.example:7000/member/pushToken";
        HashMap<String,String> params = new HashMap<>();
        params.put("mid",PreferencesManager.getInstance().getUserId());
        params.put("token",PreferencesManager.getInstance().getPushToken());
        setNetwork(Request.Method.POST, url, params,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                KLoger.Log("PUSH",response.toString());
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                KLoger.Log("PUSH","error");
            }
        });
    }
    /**
     * An inner class, so it can reach the activity's drawer and request methods directly.
     */
    public class LoginUiChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            String intentAction = intent.getAction();
            if (LOGIN_UPDATE_ACTION.equals(intentAction) || SLIDE_UPDATE_ACTION.equals(intentAction)) {
                // navigationDrawer is null until a side-menu response has arrived; setNetwork builds it.
                if (navigationDrawer != null) navigationDrawer.clearSubMenu();
                setNetwork();
                setPushRegister();
            } else if (PROFILE_UPDATE_ACTION.equals(intentAction) && navigationDrawer != null) {
                navigationDrawer.updateProfile();
            }
        }
    }
}
