/*
 * Shows one member's profile: a header with photo, name, introduction and three counts, and a
 * two-column list that switches between the member's postings and two subscription lists. The
 * profile arrives either as a serialized bean in the launching intent or is fetched by uid, and
 * init then binds the views and requests page 0 of the current tab. Each list request carries a
 * callback tag that onNetworkRespones uses to route the reply, and any other successful reply is
 * handled as the subscribe toggle result. Subscription changes are added to a list that
 * RefreshController holds under "profile" plus the signed-in user's id, and onResume applies and
 * empties that list when the user views their own profile. Login and profile-edit broadcasts
 * either reload the page or refresh the header.
 */
package com.elratra.kleo2.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elratra.kleo2.LoginActivity;
import com.elratra.kleo2.R;
import com.elratra.kleo2.adapter.ContentAdapter;
import com.elratra.kleo2.common.BaseAppCompatActivity;
import com.elratra.kleo2.network.JSONTools;
import com.elratra.kleo2.network.JsonAdapterImpl;
import com.elratra.kleo2.network.bean.PostingBean;
import com.elratra.kleo2.network.bean.ProfileBean;
import com.elratra.kleo2.network.response.PostingRes;
import com.elratra.kleo2.utils.PreferencesEditionManager;
import com.elratra.kleo2.utils.PreferencesManager;
import com.elratra.kleo2.utils.RefreshController;
import com.elratra.kleo2.utils.StringUtils;
import com.elratra.kleo2.view.CAppBarLayout;
import com.elratra.kleo2.view.EndlessRecyclerOnScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that one onClick handles the message, edit and three tab
 * buttons.
 */
public class ProfileActivity extends BaseAppCompatActivity implements View.OnClickListener
{
	/**
	 * Profile being shown. After init it is the same object as profileBean, so count changes made
	 * through one field are seen through the other.
	 */
	private ProfileBean bean;
	
	private ImageView mHead_bg;
	private ImageView mProfile;
	private TextView mName;
	private TextView mTitle;
	
	private ImageButton mBtnEditNick;
	private ImageButton mBtnSendMsg;
	
	private TextView mToolbarTitle;
	
	private Toolbar toolBar;
	private ImageButton mBtnBack;
	
	private TextView mCountPosting;
	private TextView mCountPub;
	private TextView mCountSub;
	
	private Button mBtnCountPosting;
	private Button mBtnCountPub;
	private Button mBtnCountSub;
	
	private RecyclerView mListView;
	private ContentAdapter mAdapter;
	private Button mBtnSubscribe;
	
	// Tab buttons: postings, subscriptions, subscribers
	private View btnProfile_1;
	private View btnProfile_2;
	private View btnProfile_3;
	
	private View empty;
	private TextView empty_text;
	
	/**
	 * Tab ids: 0 lists postings, 1 lists the subscribe/pub endpoint, 2 lists the subscribe/sub
	 * endpoint.
	 */
	private final int TYPE_TAB_PROFILE_1 = 0;
	private final int TYPE_TAB_PROFILE_2 = 1;
	private final int TYPE_TAB_PROFILE_3 = 2;
	
	/**
	 * Selects the URL and callback tag in setNetwork, the empty-state text, and which onResume
	 * branch runs.
	 */
	private int tab_type = TYPE_TAB_PROFILE_1;
	
	/**
	 * Member id sent by getProfile when no bean extra was given.
	 */
	private String uid = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.profile_layout);
		
		toolBar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolBar);
		
		// Reloads the page on login and refreshes it when the own profile changes
		loginUiChangeReceiver = new LoginUiChangeReceiver();
		
		// The same receiver is registered once for each action, and the single unregisterReceiver
		// call in onDestroy removes both registrations.
		registerReceiver(loginUiChangeReceiver, new IntentFilter(LOGIN_UPDATE_ACTION));
		
		registerReceiver(loginUiChangeReceiver, new IntentFilter(PROFILE_UPDATE_ACTION));
		
		// A bean extra is shown directly without a request, a uid extra needs a fetch first, and
		// with neither the screen cannot load and closes.
		if (getIntent().hasExtra("bean"))
		{
			bean = (ProfileBean) getIntent().getSerializableExtra("bean");
			init(bean);
		}
		else if (getIntent().hasExtra("uid"))
		{
			uid = getIntent().getStringExtra("uid");
			getProfile();
		}
		else
		{
			Toast.makeText(ProfileActivity.this, getString(R.string.page_error), Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/**
	 * Posts the viewer's id, auth key and edition with the target uid, then parses the reply into
	 * bean and runs init on the main listener.
	 */
	private void getProfile() {
		String url = "https://app.example:7000/member/profile";

		HashMap<String, String> params = new HashMap<String, String>();
        params.put("mid", PreferencesManager.getInstance().getUserId());
        params.put("authkey", PreferencesManager.getInstance().getUserAuthKey());
        params.put("uid", uid);
        params.put("edition", PreferencesEditionManager.getInstance().getUserEdition());

        setNetwork(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response)
            {
                bean = JsonAdapterImpl.targetProfile(response);
				if (bean != null)
				{
					init(bean);
				}
				else
				{
					// A reply that JsonAdapterImpl turns into null closes the screen instead of
					// binding empty views.
					finish();
				}
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);

        // The activity is reused for another member, so only the new uid is read and the profile
        // is fetched again.
        uid = intent.getStringExtra("uid");
		
		// Reset so that the first list loaded for the new member is postings, which matches the
		// tab states init sets.
		tab_type = TYPE_TAB_PROFILE_1;
        getProfile();
	}
	
	public ProfileBean profileBean;
	/**
	 * Binds all views to the given profile and starts the first list request. It is called again
	 * by onNewIntent and after login, so it must tolerate views and listeners that are already
	 * set.
	 */
	private void init(ProfileBean bean)
	{
		initToolbar();
		
		this.profileBean = bean;
		
		mHead_bg = (ImageView) findViewById(R.id.head_bg);
		mProfile = (ImageView) findViewById(R.id.profile);
		mName = (TextView) findViewById(R.id.name);
		mTitle = (TextView) findViewById(R.id.title);
		
		mCountPosting = (TextView) findViewById(R.id.count_posting);
		mCountPub = (TextView) findViewById(R.id.count_pub);
		mCountSub = (TextView) findViewById(R.id.count_sub);
		
		mBtnCountPosting = (Button) findViewById(R.id.count_posting1);
		mBtnCountPub = (Button) findViewById(R.id.count_pub1);
		mBtnCountSub = (Button) findViewById(R.id.count_sub1);
		
		// The stored image value is a path relative to the data directory, so it is joined to the
		// host prefix here.
		ImageLoader.getInstance().displayImage("http://app.example/data/" + bean.profile_img, mProfile);
		
		mName.setText(bean.name);
		mTitle.setText(bean.introduce);
		
		// The middle count view shows count_sub and the last shows count_pub. setSubscribeUiChange
		// and onResume keep this same pairing when they update the counts.
		mCountPosting.setText(StringUtils.measure(bean.count_posting));
		mCountPub.setText(StringUtils.measure(bean.count_sub));
		mCountSub.setText(StringUtils.measure(bean.count_pub));
		
		mBtnEditNick = (ImageButton) findViewById(R.id.btn_edit_nick);
		mBtnSendMsg = (ImageButton) findViewById(R.id.btn_send_msg);
		
		mBtnEditNick.setOnClickListener(this);
		mBtnSendMsg.setOnClickListener(this);
		
		empty = findViewById(R.id.empty);
		empty_text = (TextView) findViewById(R.id.empty_text);
		
		CoordinatorLayout layout = (CoordinatorLayout) findViewById(R.id.content);
		CAppBarLayout appBarLayout = (CAppBarLayout) findViewById(R.id.appBarLayout);
		
		appBarLayout.setOnStateChangeListener(new CAppBarLayout.OnStateChangeListener()
		{
			@Override
			public void onStateChange(CAppBarLayout.State toolbarChange)
			{
				setToolBarTitle(toolbarChange);
			}
		});
		
		mBtnSubscribe = (Button) findViewById(R.id.btn_subscribe);

		mBtnEditNick.setVisibility(View.VISIBLE);
		
		// The viewer is looking at their own profile: there is nothing to subscribe to or message,
		// and a RefreshController entry is made for this user's id.
		if (bean.mid.equals(PreferencesManager.getInstance().getUserId()))
		{
			mBtnSubscribe.setVisibility(View.GONE);
			mBtnSendMsg.setVisibility(View.GONE);

			RefreshController.getInstance().make("profile" + PreferencesManager.getInstance().getUserId());
		}
		else
		{
			// isSubscribe is 0 for not subscribed and anything else for subscribed. isFirst is
			// true, so the count is shown as stored and not changed.
			if (bean.isSubscribe == 0)
			{
				setSubscribeUiChange(false, true);
			}
			else
			{
				setSubscribeUiChange(true, true);
			}
			
			mBtnEditNick.setVisibility(View.GONE);
		}
		
		btnProfile_1 = findViewById(R.id.btn_profile_1);
		btnProfile_2 = findViewById(R.id.btn_profile_2);
		btnProfile_3 = findViewById(R.id.btn_profile_3);
		
		btnProfile_1.setOnClickListener(this);
		btnProfile_2.setOnClickListener(this);
		btnProfile_3.setOnClickListener(this);
		
		// The postings tab starts selected. The selected tab's button and both of its count views
		// are disabled to mark it, and the rest are enabled.
		btnProfile_1.setEnabled(false);
		btnProfile_2.setEnabled(true);
		btnProfile_3.setEnabled(true);
		
		mCountPosting.setEnabled(false);
		mCountPub.setEnabled(true);
		mCountSub.setEnabled(true);
		
		mBtnCountPosting.setEnabled(false);
		mBtnCountPub.setEnabled(true);
		mBtnCountSub.setEnabled(true);
		
		// Not logged in: the subscribe button opens the login screen
		if (TextUtils.isEmpty(PreferencesManager.getInstance().getUserAuthKey()))
		{
			mBtnSubscribe.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					startActivity(new Intent(ProfileActivity.this, LoginActivity.class));
				}
			});
		}
		else
		{
			// The handler is chosen once for each init call, so after a later login the
			// LOGIN_UPDATE_ACTION reload is what installs this handler.
			mBtnSubscribe.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					String url = "https://app.example:7000/subscribe/toggle";

					HashMap<String, String> params = new HashMap<String, String>();
                    params.put("mid", PreferencesManager.getInstance().getUserId());
                    params.put("authkey", PreferencesManager.getInstance().getUserAuthKey());
                    params.put("uid", bean.mid);
                    params.put("edition", PreferencesEditionManager.getInstance().getUserEdition());

                    // No callback parameter is sent, so onNetworkRespones treats the reply through
                    // its final else branch as the toggle result.
                    setNetwork(Request.Method.POST, url, params);
				}
			});
		}
		
		mAdapter = new ContentAdapter(this);
		mListView = (RecyclerView) findViewById(R.id.list);
		mListView.setAdapter(mAdapter);
		mListView.setItemAnimator(new DefaultItemAnimator());
		// Two columns, each sized to its item.
		mListView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
		mListView.setHasFixedSize(true);

		mListView.addOnScrollListener(endlessRecyclerOnScrollListener);

		// Loads page 0 of the tab set in tab_type.
		setNetwork(0);
	}
	
	/**
	 * In the collapsed state the toolbar shows the member's name with the btn_back icon. In any
	 * other state the title is cleared and the icon becomes btn_back_2, but only if a title is
	 * still shown, so repeated expanded or idle events do not reset the image each time.
	 */
	private void setToolBarTitle(CAppBarLayout.State toolbarChange)
	{
		if (mToolbarTitle != null)
		{
			// The switch matches the state's name as a string, so a renamed enum constant falls to
			// default.
			switch (toolbarChange.toString())
			{
			case "COLLAPSED":
				mToolbarTitle.setText(bean.name);
				mBtnBack.setImageResource(R.drawable.btn_back);
				break;
			case "EXPANDED":
			case "IDLE":
			default:
				if (!TextUtils.isEmpty(mToolbarTitle.getText().toString()))
				{
					mToolbarTitle.setText("");
					
					mBtnBack.setImageResource(R.drawable.btn_back_2);
				}
				break;
			}
		}
	}
	
	/**
	 * Hides the action bar's own title and up arrow and uses the toolbar's custom back button and
	 * title view. mToolbarTitle stays null until this runs, which setToolBarTitle checks for.
	 */
	private void initToolbar()
	{
		ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            actionBar.setHomeAsUpIndicator(R.drawable.btn_back);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        
        mBtnBack = (ImageButton) toolBar.findViewById(R.id.btn_back);
        mBtnBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
        
        mToolbarTitle = (TextView) toolBar.findViewById(R.id.toolbar_title);
	}
	
	@Override
	public void onNetworkRespones(JSONObject json) {
		try {
			// Replies without result 200 are ignored, so the list and empty state stay as they
			// were.
			if (JSONTools.getInt(json, "result") == 200)
			{
				if (JSONTools.getString(json, "callback").equals("profile1"))
				{
					PostingRes res = JsonAdapterImpl.postingList(json);

					// Pages are appended, so the adapter must be cleared before page 0 of another
					// tab, as onClick does.
					mAdapter.addAll(res.post);
					mAdapter.notifyDataSetChanged();
				}
				else if (JSONTools.getString(json, "callback").equals("profile2"))
				{
					// Both subscription lists use the search parser, and postings use postingList.
					PostingRes res = JsonAdapterImpl.search(json);

					mAdapter.addAll(res.post);
					mAdapter.notifyDataSetChanged();
				}
				else if (JSONTools.getString(json, "callback").equals("profile3"))
				{
					PostingRes res = JsonAdapterImpl.search(json);

					mAdapter.addAll(res.post);
					mAdapter.notifyDataSetChanged();
				}
				else
				{
					// Toggle reply: the server's isSubscribe is the new state, and isFirst is
					// false, so the count is adjusted by one.
					if (JSONTools.getInt(json, "isSubscribe") == 0)
					{
						setSubscribeUiChange(false, false);
					}
					else
					{
						setSubscribeUiChange(true, false);
					}
					
					// Snapshot of the viewed member with the new state. setSubscribeUiChange has
					// already run, so the copied count_pub includes the change. For example,
					// subscribing to a member with count_pub 5 copies 6.
					PostingBean tmpBean = new PostingBean();
					
					tmpBean.isSubscribe = JSONTools.getInt(json, "isSubscribe");
					
					tmpBean.count_posting = profileBean.count_posting;
					tmpBean.count_pub = profileBean.count_pub;
					tmpBean.count_sub = profileBean.count_sub;
					tmpBean.introduce = profileBean.introduce;
					tmpBean.mid = profileBean.mid;
					tmpBean.name = profileBean.name;
					tmpBean.profile_img = profileBean.profile_img;
					
					// The snapshot is added to this user's RefreshController list, and onResume
					// applies it when the user's own profile is shown later.
					RefreshController.getInstance().add("profile" + PreferencesManager.getInstance().getUserId(), tmpBean);
					
					sendBroadcast(new Intent("slide.menu.update.action"));
					
					// On the subscribers tab, add or remove the current user
					if (tab_type == TYPE_TAB_PROFILE_3)
					{
						// The adapter's entries are keyed by member id, so the viewer's own id
						// removes their row. On subscribe, the snapshot is rewritten with the
						// viewer's own details and added as a PROFILE item.
						if (tmpBean.isSubscribe == 0)
						{
							mAdapter.remove(PreferencesManager.getInstance().getUserId());
						}
						else
						{
							tmpBean.type = "PROFILE";
							
							tmpBean.introduce = PreferencesManager.getInstance().getUserIntroduce();
							tmpBean.mid = PreferencesManager.getInstance().getUserId();
							tmpBean.name = PreferencesManager.getInstance().getUserName();
							tmpBean.profile_img = PreferencesManager.getInstance().getUserProfileImage();
							
							mAdapter.add(tmpBean);
						}
						
						mAdapter.notifyDataSetChanged();
					}
				}
				
				// Runs after every successful reply, so a tab that returns no rows on page 0 shows
				// its empty message in place of the list.
				if (mAdapter.getItemCount() == 0)
				{
					empty.setVisibility(View.VISIBLE);

					switch (tab_type) {
						case TYPE_TAB_PROFILE_1:
							empty_text.setText(getString(R.string.empty_posting));
							break;
						case TYPE_TAB_PROFILE_2:
							empty_text.setText(getString(R.string.empty_posting2));
							break;
						case TYPE_TAB_PROFILE_3:
							empty_text.setText(getString(R.string.empty_posting2));
							break;
					}
					
					mListView.setVisibility(View.GONE);
				}
				else
				{
					if (mListView.getVisibility() != View.VISIBLE)
					{
						mListView.setVisibility(View.VISIBLE);
					}
					
					if (empty.getVisibility() == View.VISIBLE)
					{
						empty.setVisibility(View.GONE);
					}
				}
				
			}
		} catch (Exception e) {

		}
	}

    @Override
    public void onNetworkError(String message) {

    }
	
	@Override
	public void onClick(View v)
	{
		Intent intent;
		
		switch (v.getId())
		{
		case R.id.btn_send_msg:
			if (TextUtils.isEmpty(PreferencesManager.getInstance().getUserAuthKey()))
			{
				intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}
			else
			{
				intent = new Intent(this, MessageWriteActivity.class);
				intent.putExtra("uid", bean.mid);
				intent.putExtra("name", bean.name);
				startActivity(intent);
			}
			break;
		// Request code 87 marks the edit screen's result. The own-profile header is also refreshed
		// by PROFILE_UPDATE_ACTION.
		case R.id.btn_edit_nick:
			intent = new Intent(this, ProfileEditActivity.class);
			intent.putExtra("profile", bean);
			startActivityForResult(intent, 87);
			break;
		case R.id.btn_profile_1:
			btnProfile_1.setEnabled(false);
			btnProfile_2.setEnabled(true);
			btnProfile_3.setEnabled(true);
			
			mCountPosting.setEnabled(false);
			mCountPub.setEnabled(true);
			mCountSub.setEnabled(true);
			
			mBtnCountPosting.setEnabled(false);
			mBtnCountPub.setEnabled(true);
			mBtnCountSub.setEnabled(true);
			
			// Order matters: the list is cleared because replies append, tab_type is set before
			// setNetwork because it picks the URL, and the scroll listener is reset so paging
			// restarts at page 0.
			mAdapter.clear();

			tab_type = TYPE_TAB_PROFILE_1;

			endlessRecyclerOnScrollListener.init();

			setNetwork(0);
			break;
		case R.id.btn_profile_2:
			btnProfile_1.setEnabled(true);
			btnProfile_2.setEnabled(false);
			btnProfile_3.setEnabled(true);
			
			mCountPosting.setEnabled(true);
			mCountPub.setEnabled(false);
			mCountSub.setEnabled(true);
			
			mBtnCountPosting.setEnabled(true);
			mBtnCountPub.setEnabled(false);
			mBtnCountSub.setEnabled(true);
			
			mAdapter.clear();

			tab_type = TYPE_TAB_PROFILE_2;

			endlessRecyclerOnScrollListener.init();

			setNetwork(0);
			break;
		case R.id.btn_profile_3:
			btnProfile_1.setEnabled(true);
			btnProfile_2.setEnabled(true);
			btnProfile_3.setEnabled(false);
			
			mCountPosting.setEnabled(true);
			mCountPub.setEnabled(true);
			mCountSub.setEnabled(false);
			
			mBtnCountPosting.setEnabled(true);
			mBtnCountPub.setEnabled(true);
			mBtnCountSub.setEnabled(false);
			
			mAdapter.clear();

			tab_type = TYPE_TAB_PROFILE_3;

			endlessRecyclerOnScrollListener.init();

			setNetwork(0);
			break;
		}
	}
	
	/**
	 * enable sets the subscribed look and isSubscribe to 1, otherwise the unsubscribed look and 0.
	 * With isFirst true the stored count_pub is shown unchanged. Otherwise it is changed by one
	 * first; for example, 10 becomes 11 on subscribe and 9 on unsubscribe.
	 */
	private void setSubscribeUiChange(boolean enable, boolean isFirst)
	{
		if (enable)
		{
			mBtnSubscribe.setText(getString(R.string.posting_2));
			mBtnSubscribe.setTextColor(getResources().getColor(R.color.font_color_01));
			mBtnSubscribe.setBackgroundResource(R.drawable.btn_subscribe_enable);
			profileBean.isSubscribe = 1;
			
			if (isFirst)
			{
				mCountSub.setText(StringUtils.measure(bean.count_pub));
			}
			else
			{
				mCountSub.setText(StringUtils.measure(++bean.count_pub));
			}
		}
		else
		{
			mBtnSubscribe.setText(getString(R.string.posting_1));
			mBtnSubscribe.setTextColor(getResources().getColor(R.color.font_color_04));
			mBtnSubscribe.setBackgroundResource(R.drawable.btn_subscribe_disable);
			profileBean.isSubscribe = 0;

			if (isFirst)
			{
				mCountSub.setText(StringUtils.measure(bean.count_pub));
			}
			else
			{
				mCountSub.setText(StringUtils.measure(--bean.count_pub));
			}
		}
	}

	/**
	 * Forwards the page number reported by the scroll listener, and init() on it restarts the
	 * numbering when the tab changes.
	 */
	private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener() {
		@Override
		public void onLoadMore(int current_page) {
			setNetwork(current_page);
		}
	};

	/**
	 * Builds one list request of 20 rows for the current tab about the viewed member (uid is
	 * bean.mid). For example, page 2 gives skip 40, which asks for rows 41 to 60.
	 */
	private void setNetwork(int curr) {
		int skip = curr * 20;

		String url = "";
		HashMap<String, String> params = new HashMap<String, String>();
		switch (tab_type) {
			case TYPE_TAB_PROFILE_1:
				url = "https://app.example:7000/posting/list";

				// The callback value is echoed back and routes the reply in onNetworkRespones.
				params.put("callback", "profile1");
				break;
			case TYPE_TAB_PROFILE_2:
				url = "https://app.example:7000/subscribe/pub";

				params.put("callback", "profile2");
				break;
			case TYPE_TAB_PROFILE_3:
				url = "https://app.example:7000/subscribe/sub";

				params.put("callback", "profile3");
				break;
		}

		params.put("type", "LIST");
		params.put("mid", PreferencesManager.getInstance().getUserId());
        params.put("authkey", PreferencesManager.getInstance().getUserAuthKey());
        params.put("uid", bean.mid);
        params.put("edition", PreferencesEditionManager.getInstance().getUserEdition());
		params.put("top", "20");
        params.put("skip", String.valueOf(skip));

        setNetwork(Request.Method.POST, url, params);
	}
	
	@Override
	protected void onResume()
	{
		// Applies subscription changes made elsewhere to the own profile's lists
		if (tab_type == TYPE_TAB_PROFILE_2 && profileBean.mid.equals(PreferencesManager.getInstance().getUserId()))
		{
			// Applies toggles made on other members' pages while this own profile is open on a
			// subscription tab. Each queued bean removes or adds a row and moves the matching
			// count by one.
			ArrayList<Object> obj = (ArrayList<Object>) RefreshController.getInstance().get("profile" + PreferencesManager.getInstance().getUserId());
			
			if (obj == null || obj.isEmpty())
			{}
			else
			{
                Iterator<Object> rIterator = obj.iterator();
				
				while (rIterator.hasNext())
				{
					// This local bean shadows the field, so the count updates use this.bean.
					PostingBean bean = (PostingBean) rIterator.next();
					
					if (bean.isSubscribe == 0)
					{
						mAdapter.remove(bean.mid);
						
						// The pub tab pairs with count_sub shown in mCountPub, and the sub tab
						// below pairs with count_pub shown in mCountSub, as in init.
						mCountPub.setText(StringUtils.measure(--this.bean.count_sub));
					}
					else
					{
						bean.type = "PROFILE";
						
						mAdapter.add(bean);
						
						mCountPub.setText(StringUtils.measure(++this.bean.count_sub));
					}
				}
				
				mAdapter.notifyDataSetChanged();
				
				((ArrayList<Object>) RefreshController.getInstance().get("profile" + PreferencesManager.getInstance().getUserId())).clear();
				
				if (mAdapter.isEmpty())
				{
					empty.setVisibility(View.VISIBLE);
					empty_text.setText(getString(R.string.empty_posting2));
					mListView.setVisibility(View.GONE);
				}
			}
		}
		else if (tab_type == TYPE_TAB_PROFILE_3 && profileBean.mid.equals(PreferencesManager.getInstance().getUserId()))
		{
			ArrayList<Object> obj = (ArrayList<Object>) RefreshController.getInstance().get("profile" + PreferencesManager.getInstance().getUserId());
			
			if (obj == null || obj.isEmpty())
			{}
			else
			{
                Iterator<Object> rIterator = obj.iterator();
				
				while (rIterator.hasNext())
				{
					PostingBean bean = (PostingBean) rIterator.next();
					
					if (bean.isSubscribe == 0)
					{
						mAdapter.remove(bean.mid);
						
						mCountSub.setText(StringUtils.measure(--this.bean.count_pub));
					}
					else
					{
						bean.type = "PROFILE";
						
						mAdapter.add(bean);
						
						mCountSub.setText(StringUtils.measure(++this.bean.count_pub));
					}
				}
				
				mAdapter.notifyDataSetChanged();
				
				((ArrayList<Object>) RefreshController.getInstance().get("profile" + PreferencesManager.getInstance().getUserId())).clear();
				
				if (mAdapter.getItemCount() == 0)
				{
					empty.setVisibility(View.VISIBLE);
					empty_text.setText(getString(R.string.empty_posting2));
					mListView.setVisibility(View.GONE);
				}
			}
		}
		else
		{
			// On other tabs or other members' profiles, queued changes are dropped, because those
			// lists come fresh from the server when loaded.
			if (RefreshController.getInstance().get("profile" + PreferencesManager.getInstance().getUserId()) != null)
			{
				((ArrayList<Object>) RefreshController.getInstance().get("profile" + PreferencesManager.getInstance().getUserId())).clear();
			}
		}
		
		super.onResume();
	}
	
	/**
	 * Broadcast actions this screen listens for: one after login, one after the user's profile is
	 * edited.
	 */
	public static final String LOGIN_UPDATE_ACTION = "login.update.action";
	public static final String PROFILE_UPDATE_ACTION = "profile.update.action";
	
	private LoginUiChangeReceiver loginUiChangeReceiver;
	
	public class LoginUiChangeReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String intentAction = intent.getAction();
			
			// After login, reload the page the same way onCreate does
			if (LOGIN_UPDATE_ACTION.equals(intentAction))
			{
				// Re-reading the launch intent and running init again rebinds the subscribe button
				// now that an auth key exists.
				if (getIntent().hasExtra("bean"))
				{
					bean = (ProfileBean) getIntent().getSerializableExtra("bean");
					init(bean);
				}
				else if (getIntent().hasExtra("uid"))
				{
					uid = getIntent().getStringExtra("uid");
					getProfile();
				}
				else
				{
					Toast.makeText(ProfileActivity.this, getString(R.string.page_error), Toast.LENGTH_SHORT).show();
					finish();
				}
			}
			else if (PROFILE_UPDATE_ACTION.equals(intentAction))
			{
				// Only the own profile is refreshed from the stored user data
				if (bean.mid.equals(PreferencesManager.getInstance().getUserId()))
				{
					// Updating bean's name and introduction keeps the collapsed toolbar title and
					// the message extras in line with the edited profile.
					ImageLoader.getInstance().displayImage("http://app.example/data/" + PreferencesManager.getInstance().getUserProfileImage(), mProfile);
					mName.setText(PreferencesManager.getInstance().getUserName());
					mTitle.setText(PreferencesManager.getInstance().getUserIntroduce());
					
					bean.name = PreferencesManager.getInstance().getUserName();
					bean.introduce = PreferencesManager.getInstance().getUserIntroduce();
				}
			}
		}
	}
	
	@Override
	protected void onDestroy()
	{
		if (loginUiChangeReceiver != null)
		{
			try
			{
				// An exception from unregistering is caught so that super.onDestroy still runs.
				unregisterReceiver(loginUiChangeReceiver);
			}
			catch (Exception e)
			{
				
			}
		}
		
		super.onDestroy();
	}
}
