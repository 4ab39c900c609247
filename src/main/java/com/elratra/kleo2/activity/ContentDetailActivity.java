/*
 * Shows one posting in detail: a collapsing header filled from the PostingBean passed as the
 * "bean" extra, a WebView that loads the "url" extra, and a bottom bar with like, comment, share
 * and home controls that slides away while scrolling. WebClient intercepts every kleo2-scheme link
 * the page navigates to and turns it into an app action, such as opening comments, a browser,
 * another posting, a tag list or a share target. Each onResume refetches a logged-in user's scrap,
 * like and count state and writes it into the bean and the widgets. The isTitle flag follows the
 * app bar's collapse state and decides which icon set setTitleIconColorChange draws.
 */
package com.elratra.kleo2.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.elratra.kleo2.LoginActivity;
import com.elratra.kleo2.MainActivity;
import com.elratra.kleo2.R;
import com.elratra.kleo2.common.BaseAppCompatActivity;
import com.elratra.kleo2.network.JSONTools;
import com.elratra.kleo2.network.JsonAdapterImpl;
import com.elratra.kleo2.network.bean.PostingBean;
import com.elratra.kleo2.network.bean.SideMenuBean;
import com.elratra.kleo2.utils.KLoger;
import com.elratra.kleo2.utils.OpenShare;
import com.elratra.kleo2.utils.PreferencesEditionManager;
import com.elratra.kleo2.utils.PreferencesManager;
import com.elratra.kleo2.utils.RefreshController;
import com.elratra.kleo2.utils.StringUtils;
import com.elratra.kleo2.view.CAppBarLayout;
import com.elratra.kleo2.view.ObservableNestedScrollView;
import com.elratra.kleo2.wxapi.WXEntryActivity;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Handles its own clicks and checks: onClick serves the comment, share and home buttons, and
 * onCheckedChanged serves the like checkbox.
 */
public class ContentDetailActivity extends BaseAppCompatActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private ImageButton mBtnBack,mBtnBookMark;
	private ImageView mToolbarTitle;
	private CheckBox mCheckLike;
	private Button mBtnComment,mBtnShare,mBtnHome;
	/**
	 * The posting shown on this screen. Its isScrap and isLike fields are overwritten by server
	 * replies, and the share handlers pass it on as it stands at that moment.
	 */
	private PostingBean bean;
	
	private WebView mWebView;
	private ImageView mHeadBg,mProfile,mTransView;
	private TextView mName,mRegDate,mTitle,mSubTitle;
	private ProgressBar mProgress;
	private ObservableNestedScrollView scroll;
	private View menuView,viewHome;
	
	/**
	 * True while the app bar is collapsed and the toolbar title image is visible;
	 * setTitleIconColorChange then draws the dark icons instead of the white ones.
	 */
	private boolean isTitle = false;
    
    /**
     * Used only for the header image: the default_mono placeholder shows while the image loads,
     * the view is reset before each load, and RGB_565 stores two bytes per pixel instead of four.
     */
    private DisplayImageOptions defaultMonoOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
			.showImageOnLoading(R.mipmap.default_mono)
			.resetViewBeforeLoading(true)
			.considerExifParams(true).build();
    
    private Tencent mTencent;
    /**
     * Passed to both share calls and to Tencent.onActivityResultData, so share results and
     * activity results reach the same listener.
     */
    IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onCancel() {
		}

		@Override
		public void onComplete(Object response) {
		}

		@Override
		public void onError(UiError e) {
		}
    };
	/**
	 * Larger tap areas around the bottom-bar controls; each one forwards its click to the control
	 * it wraps.
	 */
	private View viewLike,viewComment,viewShare;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before any findViewById call below can find its views.
		setContentView(R.layout.detail_layout);

		// Used by the share cases in WebClient, which check it for null before sharing.
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar); 
		setSupportActionBar(toolbar);
		
		scroll = (ObservableNestedScrollView)findViewById(R.id.scroll);
		
		ActionBar ab = getSupportActionBar();
		// The back and bookmark buttons and the toolbar title are bound only inside this block,
		// and later code such as setTitleIconColorChange uses them without checking.
		if (ab != null) {
			ab.setDisplayShowCustomEnabled(true);
			ab.setDisplayHomeAsUpEnabled(false);
			ab.setDisplayShowTitleEnabled(false);

			mBtnBack = (ImageButton) toolbar.findViewById(R.id.btn_back);
			mBtnBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ContentDetailActivity.this.finish();
				}
			});
			
			mBtnBookMark = (ImageButton) toolbar.findViewById(R.id.btn_bookmark);
			mToolbarTitle = (ImageView) toolbar.findViewById(R.id.toolbar_title);
		}
		
		CollapsingToolbarLayout ctl = (CollapsingToolbarLayout)findViewById(R.id.collapsing_toolbar);
    	mHeadBg = (ImageView) ctl.findViewById(R.id.head_bg);
    	mProfile = (ImageView) ctl.findViewById(R.id.profile);
    	mName = (TextView) ctl.findViewById(R.id.name);
    	mRegDate = (TextView) ctl.findViewById(R.id.regdate);
    	mTitle = (TextView) ctl.findViewById(R.id.title);
    	mSubTitle = (TextView) ctl.findViewById(R.id.sub_title);
    	mTransView = (ImageView) findViewById(R.id.trans_view);
		
		// Every later step dereferences bean, so it is read before any of them run.
		bean = (PostingBean) getIntent().getSerializableExtra("bean");
		
		
		
		// This is the first time the icons are drawn; isTitle is still false here, so the white
		// set is shown until the app bar collapses.
		if(bean.isScrap == 1){
			setTitleIconColorChange(true);
		}else{
			setTitleIconColorChange(false);
		}
		
		//타이틀 이미지
		ImageLoader.getInstance().displayImage("http://media.example/data/" + bean.thumbnail_r, mHeadBg, defaultMonoOptions);
		//유저프로필 이미지
		ImageLoader.getInstance().displayImage("http://media.example/data/" + bean.profile_img, mProfile);
		// Tapping the avatar opens the author's profile, with bean.mid passed as "uid".
		mProfile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent profileIntent = new Intent(ContentDetailActivity.this, ProfileActivity.class);
				profileIntent.putExtra("uid",bean.mid);
				startActivity(profileIntent);
			}
		});
		
		//유저이름
		mName.setText(bean.name);
		//타이틀
		mTitle.setText(StringUtils.HtmlConvert(bean.title));
		//서브타이틀
		mSubTitle.setText(StringUtils.HtmlConvert(bean.subTitle));
		//날짜
		mRegDate.setText(bean.regdate);

		// JavaScript is enabled for the page. LOAD_NO_CACHE fetches it from the network each time,
		// and the wide viewport with overview mode fits the page width to the screen.
		mWebView = (WebView) findViewById(R.id.web);
		WebSettings set = mWebView.getSettings();
		set.setJavaScriptEnabled(true);
		set.setBuiltInZoomControls(true);
		set.setSupportZoom(true);
		set.setUseWideViewPort(true);
		set.setLoadWithOverviewMode(true);
		set.setAppCacheEnabled(false);
		set.setCacheMode(WebSettings.LOAD_NO_CACHE);

		mProgress = (ProgressBar) findViewById(R.id.progress);
		// The spinner stays up until WebClient.onPageFinished hides it together with the overlay.
		mProgress.setVisibility(View.VISIBLE);

		// The client is installed before loadUrl, so link navigations from the first page already
		// pass through shouldOverrideUrlLoading.
		mWebView.setWebViewClient(new WebClient());
		
		
		CAppBarLayout appBarLayout = (CAppBarLayout) findViewById(R.id.app_bar);
		// Each collapse-state change of the app bar goes to setToolBarTitle, which swaps the title
		// image and the icon set.
		appBarLayout.setOnStateChangeListener(new CAppBarLayout.OnStateChangeListener() {
		    
			@Override
		    public void onStateChange(CAppBarLayout.State toolbarChange) {
		        setToolBarTitle(toolbarChange);
		    }
		});
		
		
		// Without a url extra the user sees an error toast. finish() only schedules the close, so
		// the rest of onCreate still runs.
		if(getIntent().hasExtra("url")){
			mWebView.loadUrl(getIntent().getStringExtra("url"));
		}else{
			Toast.makeText(this, getString(R.string.page_error), Toast.LENGTH_SHORT).show();
			finish();
		}
		
		menuView = findViewById(R.id.menu_view);
		
		//Scroll Callback Set.
        scroll.setOnScrollChangedCallback(new ObservableNestedScrollView.OnScrollChangedCallback() {
			@Override
			public void onScroll(int dx, int dy) {
				
			}

            // The scroll view decides when to hide or show; these callbacks only slide the bottom
            // bar out of view or back into place.
            @Override
            public void onHide() {
                hideViews();
            }

            @Override
            public void onShow() {
                showViews();
            }
        });
		
		mCheckLike = (CheckBox) findViewById(R.id.check_like);
		mBtnComment = (Button) findViewById(R.id.btn_comment);
		mBtnShare = (Button) findViewById(R.id.btn_share);
		mBtnHome = (Button) findViewById(R.id.btn_home);
		
		mBtnComment.setOnClickListener(this);
		mBtnShare.setOnClickListener(this);
		mBtnHome.setOnClickListener(this);
		
		
		// The checked state is set before the listener is attached, so restoring the saved like
		// state does not send a toggle request.
		mCheckLike.setChecked((bean.isLike == 1 ? true : false));
		mCheckLike.setOnCheckedChangeListener(this);
		
		// These counts come from the bean and are replaced once the status reply in setScrapCheck
		// arrives.
		mCheckLike.setText(String.valueOf(bean.countLike));
		mBtnComment.setText(String.valueOf(bean.countComment));

		
		//좋아요, 댓글, 공유하기, 홈으로 영역 착각감을 위한 각각 View
		viewLike = findViewById(R.id.view_like);
		viewComment = findViewById(R.id.view_comment);
		viewShare = findViewById(R.id.view_share);
		viewHome = findViewById(R.id.view_home);
		
		// performClick runs the wrapped control's own listener, so tapping the like area toggles
		// the checkbox and goes through onCheckedChanged just like a direct tap.
		viewLike.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCheckLike.performClick();
			}
		});
		viewComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBtnComment.performClick();
			}
		});
		viewShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBtnShare.performClick();
			}
		});
		viewHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBtnHome.performClick();
			}
		});
		
		
		
		// Push extras are handled last, after all views are bound, so the comment screen opens on
		// top of a fully built detail screen.
		getPushCheck(getIntent());

	}

	/**
	 * The bar moves down by its height plus its bottom margin so that it ends fully off-screen;
	 * for example, a height of 120 px and a margin of 16 px give a translation of 136 px.
	 */
	private void hideViews() { 
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) menuView.getLayoutParams();
        int fabBottomMargin = lp.bottomMargin;
        menuView.animate().translationY(menuView.getHeight()+fabBottomMargin).setInterpolator(new AccelerateInterpolator(2)).start();
	}

	/**
	 * A translation of 0 puts the bar back at its layout position; it decelerates in, while hiding
	 * accelerates out.
	 */
	private void showViews() { 
		menuView.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
	}

	/**
	 * onResume also runs right after onCreate, and again on returning from the login or comment
	 * screen. Each time, the bookmark listener is rebound and the status is refetched, so a user
	 * who just logged in gets the toggle behaviour.
	 */
	@Override
	protected void onResume() {
				
		//스크랩 여부 체크
		setScrapCheck();
		
		super.onResume();
	}

	/**
	 * 스크랩 상태 가져오기 위한 간소화 간이 네트워크 실행
	 */
	private void setScrapCheck() {
		//만약 유저 로그인이 안되있을시 
		if (TextUtils.isEmpty(PreferencesManager.getInstance().getUserAuthKey())) {
			//로그인 눌렀을시 로그인 액티비티로 이동하도록 설정
			setTitleIconColorChange(false);
			// Logged out, the bookmark only leads to login; after login, the next onResume
			// replaces this listener with the toggle request.
			mBtnBookMark.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(ContentDetailActivity.this, LoginActivity.class));
				}
			});
		}else{
			
			//로그인되있어서 문제없을 시 스크랩 클릭시 스크랩 토글 실행
			mBtnBookMark.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//스크랩 토글 실행
					String url = "https://media.example:7000/scrap/toggle";
	    			HashMap<String, String> params = new HashMap<>();
	    			params.put("mid", PreferencesManager.getInstance().getUserId());
	    			params.put("authkey", PreferencesManager.getInstance().getUserAuthKey());
	    			params.put("pid", String.valueOf(bean.pid));
	    			
	    			// No listener is passed here. onNetworkRespones is the override that reads a
	    			// Y/N isScrap reply and updates the icon, the bean and the list.
	    			setNetwork(Request.Method.POST, url, params);
				}
			});
			
			
			// Sends the same mid/authkey/pid triple as the toggle. A successful reply carries a
			// data object with isScrap, isLike, countLike and countComment.
			String url = "https://media.example:7000/posting/simpleCheck";
			HashMap<String, String> params = new HashMap<>();
			params.put("mid", PreferencesManager.getInstance().getUserId());
			params.put("authkey", PreferencesManager.getInstance().getUserAuthKey());
			params.put("pid", String.valueOf(bean.pid));

			setNetwork(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
				@Override
                public void onResponse(JSONObject response) {
					// A result other than 200, or a reply without data, leaves the bean and the
					// widgets unchanged.
					if(JSONTools.getInt(response, "result") == 200){
						try {
							if(response.has("data")){
								JSONObject data = response.getJSONObject("data");

								//스크랩 상태
								if(JSONTools.getInt(data, "isScrap") == 1){
									bean.isScrap=1;
									setTitleIconColorChange(true);
								}else{
									bean.isScrap=0;
									setTitleIconColorChange(false);
								}
								
								//좋아요 상태
								mCheckLike.setOnCheckedChangeListener(null);
								// The like listener was detached just above, so syncing the
								// checkbox to the server does not fire onCheckedChanged and send
								// another toggle; it is attached again after the counts are set.
								if(JSONTools.getInt(data, "isLike") == 0){
									bean.isLike=0;
									mCheckLike.setChecked(false);
								}else{
									bean.isLike=1;
									mCheckLike.setChecked(true);
								}
								
								//좋아요, 코멘트 수
								mCheckLike.setText(String.valueOf((JSONTools.getInt(data, "countLike"))));
								mBtnComment.setText(String.valueOf((JSONTools.getInt(data, "countComment"))));
								mCheckLike.setOnCheckedChangeListener(ContentDetailActivity.this);
								
								// The bookmark is made visible only after a status reply with
								// data; this method never hides it.
								mBtnBookMark.setVisibility(View.VISIBLE);
							}
						} catch (Exception e) {

						}
					}
				}
			}, new Response.ErrorListener() {
				@Override
                public void onErrorResponse(VolleyError error) {
				}
			});
		}
	}
	


	/**
	 * 아이콘 색상변경
	 * @param isCheck 체크여부
	 */
	private void setTitleIconColorChange(boolean isCheck){
		// The back icon is switched in both branches as well, so both toolbar buttons match the
		// collapse state. The bookmark changes its background, while the back button changes its
		// image.
		if(isTitle){
			if(isCheck){
				mBtnBookMark.setBackgroundResource(R.mipmap.icon_bookmark_sel);
			}else{
				mBtnBookMark.setBackgroundResource(R.mipmap.icon_bookmark_nor);
			}
			mBtnBack.setImageResource(R.drawable.btn_back);
		}else {
			if(isCheck){
				mBtnBookMark.setBackgroundResource(R.mipmap.profile_bookmark_white_sel);
			}else{
				mBtnBookMark.setBackgroundResource(R.mipmap.profile_bookmark_white_nor);
			}
			mBtnBack.setImageResource(R.drawable.btn_back_2);
		}
	}
	

	/**
	 * 아이콘 색상변경
	 * @param toolbarChange 타이틀 ToolBar 체크
	 */
	private void setToolBarTitle(CAppBarLayout.State toolbarChange){
		// mToolbarTitle stays null when the support action bar was missing, and then collapse
		// changes are ignored.
		if(mToolbarTitle != null){
	        // The switch compares the enum's toString() result, so the labels must match the
	        // constant names in CAppBarLayout.State.
	        switch (toolbarChange.toString()) {
	        case "COLLAPSED":
	            mToolbarTitle.setVisibility(View.VISIBLE);
	            isTitle = true;
	            setTitleIconColorChange(bean.isScrap == 1 ? true : false);
	            break;
	        case "EXPANDED":
	        case "IDLE":
	        default:
	            // Only a change away from a visible title redraws anything. For example, COLLAPSED
	            // then IDLE hides the title and restores the white icons, and a second IDLE does
	            // nothing.
	            if(mToolbarTitle.getVisibility() == View.VISIBLE){
	            mToolbarTitle.setVisibility(View.GONE);
	            isTitle = false;
	            setTitleIconColorChange(bean.isScrap == 1 ? true : false);
	            }
	            break;
	        }			
		}
	}

	
	@Override
	protected void onDestroy() {
		// destroyWebView sets the field to null, so this check keeps the teardown from running on
		// a missing view.
		if(mWebView!=null){
			destroyWebView();
		}
		super.onDestroy();
	}
	
	/**
	 * Expects mWebView to be non-null and still attached to a ViewGroup parent; the getParent cast
	 * fails otherwise.
	 */
	public void destroyWebView(){
		// clearCache(true) also deletes the on-disk cache files, not only the in-memory ones.
		mWebView.clearHistory();
		mWebView.clearCache(true);
		// The blank page is loaded, then the view is taken out of the layout and destroyed, which
		// frees its native resources, before the reference is dropped.
		mWebView.loadUrl("about:blank");
		((ViewGroup) mWebView.getParent()).removeView(mWebView);
		mWebView.destroy();
		mWebView = null;
	}

	/**
	 * Routes page navigation. URLs that start with kleo2 are always consumed and dispatched by
	 * host, and all other URLs fall through to the default WebViewClient behaviour.
	 */
	class WebClient extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {	
			KLoger.Log("URL", url);
			if(url.startsWith("kleo2"))
			{
				// Host names are compared case-sensitively with equals, so "Comment" would match
				// none of the branches and still be consumed without loading.
				if(Uri.parse(url).getHost().equals("comment")){
					//만약 유저 로그인이 안되있을시 
					if (TextUtils.isEmpty(PreferencesManager.getInstance().getUserAuthKey())) {
						Intent login = new Intent(ContentDetailActivity.this, LoginActivity.class);
			            startActivity(login);
					}else{
						String pid = Uri.parse(url).getQueryParameter("pid");
						Intent commentIntent = new Intent(ContentDetailActivity.this, CommentActivity.class);
						commentIntent.putExtra("pid", Integer.parseInt(pid));
						startActivity(commentIntent);
					}
					

					return true;
				}
				if(Uri.parse(url).getHost().equals("openWeb")){
					
					// getQueryParameter returns the decoded url value. Only http and https targets
					// are handed to a browser; anything else is dropped, but the link is still
					// consumed.
					String openWeb = Uri.parse(url).getQueryParameter("url");
					
					if(isWebUrl(openWeb)){
						Intent openWebIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(openWeb));
						// CATEGORY_BROWSABLE limits the resolved activity to ones that accept
						// links opened from a browser.
						openWebIntent.addCategory(Intent.CATEGORY_BROWSABLE);
						startActivity(openWebIntent);
					}
					
					return true;
				}
				if(Uri.parse(url).getHost().equals("openPosting")){
					
					// Opening another posting takes two steps: this screen fetches the posting
					// summary, then it starts a new instance of itself with that bean and a page
					// URL built from the bean's pid.
					String pid = Uri.parse(url).getQueryParameter("pid");
					
					String simple_url = "https://media.example:7000/posting/simpleView";
	    			HashMap<String, String> params = new HashMap<>();
	    			// mid and authkey are sent only when they are stored, so a logged-out user can
	    			// still open a linked posting; edition and pid are always sent.
	    			if(!TextUtils.isEmpty(PreferencesManager.getInstance().getUserId())){
	    				params.put("mid", PreferencesManager.getInstance().getUserId());
	    			}
	    			if(!TextUtils.isEmpty(PreferencesManager.getInstance().getUserAuthKey())){
	    				params.put("authkey", PreferencesManager.getInstance().getUserAuthKey());
	    			}
	    			params.put("edition", PreferencesEditionManager.getInstance().getUserEdition());
	    			params.put("pid", pid); 
	    			
	    			setNetwork(Request.Method.POST, simple_url, params, 
	    					new Response.Listener<JSONObject>() {
					    	    @Override
					    	    public void onResponse(JSONObject response) {
					    	    	if(JSONTools.getInt(response, "result") == 200){
					    	    		
					    	    		// This local bean shadows the field, so the current
					    	    		// screen's posting stays unchanged while the new activity
					    	    		// receives the fetched one.
					    	    		PostingBean bean = JsonAdapterImpl.simpleView(response);
					    	    		
					    	    		Intent detailViewIntent = new Intent(ContentDetailActivity.this, ContentDetailActivity.class);
					    	    		detailViewIntent.putExtra("bean", bean);
					    	    		detailViewIntent.putExtra("url", "http://media.example/mobile/postingView2.php?pid=" + bean.pid);
					    	    		startActivity(detailViewIntent);
					    	    		
					    	    	}
					    	    }
					    	},
					    	new Response.ErrorListener() {
					    	   @Override
					    	   public void onErrorResponse(VolleyError error) {
					    	   }
					    	});
					return true;
				}
				if(Uri.parse(url).getHost().equals("openTag")){
					// The tag from the link serves as both hint and title of an OPEN_TAG side-menu
					// entry for GroupActivity; this local bean also shadows the field.
					SideMenuBean bean = new SideMenuBean();
					bean.action = "OPEN_TAG";
					bean.hint = Uri.parse(url).getQueryParameter("tag");
					bean.title = Uri.parse(url).getQueryParameter("tag");
					Intent groupIntent = new Intent(ContentDetailActivity.this, GroupActivity.class);
					groupIntent.putExtra("sideMenu", bean);
					startActivity(groupIntent);
					
					return true;
				}
				if(Uri.parse(url).getHost().equals("openSNS")){
					// The type value picks a share target for the current posting; a type with no
					// matching case does nothing, and the link is still consumed.
					String type = Uri.parse(url).getQueryParameter("type");
					
					switch (type) {
					case "facebook":
						OpenShare.openFaceBook(ContentDetailActivity.this, bean);
						break;
					case "twitter":
						OpenShare.openTwitter(ContentDetailActivity.this, bean);
						break;
					case "kakaotalk":
						OpenShare.openKakaotalk(ContentDetailActivity.this, bean);
						break;
					case "kakaostory":
						OpenShare.openKakaoStory(ContentDetailActivity.this, bean);
						break;
					case "email":
						OpenShare.openEmail(ContentDetailActivity.this, bean);
						break;
					case "clipboard":
						OpenShare.openClipboard(ContentDetailActivity.this, bean);
						break;
					case "weibo":
			        	startActivity(new Intent(ContentDetailActivity.this, OpenWeiboShareActivity.class).putExtra("posting", bean));
						break;
					// The two wechat cases differ only in the boolean "scene" extra, false here
					// and true for wechat2.
					case "wechat":
		    			startActivity(new Intent(ContentDetailActivity.this, WXEntryActivity.class).putExtra("posting", bean).putExtra("scene", false));
						break;
					case "wechat2":
		    			startActivity(new Intent(ContentDetailActivity.this, WXEntryActivity.class).putExtra("posting", bean).putExtra("scene", true));
						break;
					case "qq":
						// The two tencent cases use different bundles: qq sends getQQMediaObject
						// and qqzone sends getQQZoneMediaObject, both with the shared listener.
						if (mTencent != null) {
							mTencent.shareToQQ(ContentDetailActivity.this, getQQMediaObject(), qqShareListener);						
						}
						break;
					case "qqzone":
						if (mTencent != null) {
							mTencent.shareToQzone(ContentDetailActivity.this, getQQZoneMediaObject(), qqShareListener);						
						}
						break;
					}
					return true;
				}
				//그 외 kleo2 스킴(postingLoaded 등)은 WebView에서 로드하지 않음
				return true;
			}
			
			return super.shouldOverrideUrlLoading(view, url);
		}

		private boolean isWebUrl(String target) {
			if (TextUtils.isEmpty(target)) {
				return false;
			}
			String scheme = Uri.parse(target).getScheme();
			return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			mProgress.setVisibility(View.GONE);
			mTransView.setVisibility(View.GONE);
			// destroyWebView clears the field, so it is checked before use. The progress bar and
			// overlay are hidden after any page finishes.
			if(mWebView!=null) {
				mWebView.setVisibility(View.VISIBLE);
				mWebView.invalidate();
			}
			super.onPageFinished(view, url);
		}

	}


	/**
	 * QQ SDK ShareObject Setting
	 * @return Bundle params
	 */
	private Bundle getQQMediaObject(){
		// Builds the share bundle: title and summary pass through HtmlConvert, the target link and
		// the image come from the bean's pid and thumbnail_r, and the app name comes from
		// resources.
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", StringUtils.HtmlConvert(bean.title));
		params.putString("summary",  StringUtils.HtmlConvert(bean.subTitle));
		params.putString("targetUrl",  "http://media.example/?mnu=postingView&pid=" + bean.pid);
		params.putString("imageUrl", "http://media.example/data/" + bean.thumbnail_r);
		params.putString("appName", getResources().getString(R.string.app_name));
		return params;
	}

	/**
	 * QQ SDK QZONE ShareObject Setting
	 * @return Bundle params
	 */
	private Bundle getQQZoneMediaObject(){
		// Unlike getQQMediaObject, this bundle carries imageUrl as a one-element string list and
		// no app name.
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", StringUtils.HtmlConvert(bean.title));
		params.putString("summary", StringUtils.HtmlConvert(bean.subTitle));
		params.putString("targetUrl", "http://media.example/?mnu=postingView&pid=" + bean.pid);
		ArrayList<String> imageUrls = new ArrayList<>();
		imageUrls.add("http://media.example/data/" + bean.thumbnail_r);
		params.putStringArrayList("imageUrl", imageUrls);
		params.putInt("req_type", 1);

		return params;
	}

	@Override
	public void onNetworkRespones(JSONObject arg0) {
		// A null reply is ignored without a toast; a reply whose result is not 200 shows the
		// generic error toast.
		if(arg0!=null)
		{
			if(JSONTools.getInt(arg0, "result") == 200){
				//스크랩인 경우
				if(JSONTools.getString(arg0, "isScrap").equals("Y")){
					// Any isScrap value other than "Y" is treated as a removal, and both branches
					// keep bean.isScrap in step with the icon for later collapse redraws.
					bean.isScrap=1;
					setTitleIconColorChange(true);
					
					Toast.makeText(this,  String.format(getString(R.string.scrap_insert), StringUtils.HtmlConvert(bean.title)), Toast.LENGTH_SHORT).show();
			        
				}else{
					bean.isScrap=0;
					setTitleIconColorChange(false);
					
					Toast.makeText(this,  String.format(getString(R.string.scrap_remove), StringUtils.HtmlConvert(bean.title)), Toast.LENGTH_SHORT).show();
				}
				//북마크 변경 내용을 리스트에도 반영하도록 복사본을 등록
				RefreshController.getInstance().add("bookmark", StringUtils.cloneObject(bean));
			}else{
				// The bean and the bookmark icon keep their previous state when the toggle fails.
				Toast.makeText(this,  getString(R.string.unknown_error), Toast.LENGTH_SHORT).show();
			}
		}
		
		
	}

	@Override
	public void onNetworkError(String arg0) {

	}

	@Override
	public void onClick(View v) {
		// Only the comment, share and home buttons register this listener; the like checkbox goes
		// through onCheckedChanged instead.
		switch (v.getId())
		{
		case R.id.btn_home:
			// CLEAR_TOP with SINGLE_TOP brings an existing MainActivity to the front and closes
			// the activities above it, and "restart" is passed as false.
			Intent homeIntent = new Intent(ContentDetailActivity.this, MainActivity.class);
			homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
			homeIntent.putExtra("restart", false);
			startActivity(homeIntent);
			// The "exit.action" broadcast reaches any receiver registered for it, and this screen
			// then finishes itself.
			sendBroadcast(new Intent("exit.action"));
			finish();
			
			break;
		case R.id.btn_comment:
			//만약 유저 로그인이 안되있을시 
			if (TextUtils.isEmpty(PreferencesManager.getInstance().getUserAuthKey())) {
				// A logged-out user gets a toast and the login screen, and the comment screen is
				// not opened.
				Toast.makeText(ContentDetailActivity.this,  R.string.comment_login_error, Toast.LENGTH_SHORT).show();
				
		        Intent login = new Intent(ContentDetailActivity.this, LoginActivity.class);
		        startActivity(login);
			}else{
				Intent commentIntent = new Intent(this, CommentActivity.class);
				commentIntent.putExtra("pid", bean.pid);
				startActivity(commentIntent);
			}
			break;
		case R.id.btn_share:
			//일단 Intent를 실행해줍니다
			Intent share = new Intent(android.content.Intent.ACTION_SEND);
			// Shares plain text: the HTML-converted title as subject and the posting link built
			// from pid as body, through a chooser titled with the share string.
			share.setType("text/plain");
			share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			//텍스트 제목과, 내용을 Add해줍니다
			share.putExtra(Intent.EXTRA_SUBJECT, StringUtils.HtmlConvert(bean.title));
			share.putExtra(Intent.EXTRA_TEXT, "http://media.example/?mnu=postingView&pid=" + bean.pid);

			//타이틀이 나오게End Message String을  지정해줄수 있습니다 (ChooserTitle)
			startActivity(Intent.createChooser(share, (getString(R.string.share))));
			break;
		}
	}


	@Override
	public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
		//만약 유저 로그인이 안되있을시 
		if (TextUtils.isEmpty(PreferencesManager.getInstance().getUserAuthKey())) {
			//되돌릴 때 리스너가 다시 호출되지 않도록 잠시 해제
			buttonView.setOnCheckedChangeListener(null);
			// Setting the opposite of isChecked restores the state from before the tap, so a
			// logged-out user never sees the like change.
			buttonView.setChecked((isChecked ? false : true));
			buttonView.setOnCheckedChangeListener(this);
			Toast.makeText(ContentDetailActivity.this,  R.string.like_login_error, Toast.LENGTH_SHORT).show();
			startActivity(new Intent(ContentDetailActivity.this, LoginActivity.class));
		}else{

			//좋아요 토글 실행
			String url = "https://media.example:7000/posting/like/toggle";
			HashMap<String, String> params = new HashMap<>();
			params.put("mid", PreferencesManager.getInstance().getUserId());
			params.put("authkey", PreferencesManager.getInstance().getUserAuthKey());
			params.put("edition", PreferencesEditionManager.getInstance().getUserEdition());
			params.put("pid", String.valueOf(bean.pid));

			// The server reply decides the final state: the checkbox is set from the returned
			// isLike and the label from countLike. After an error or a non-200 result, the
			// checkbox keeps the user's toggled state.
			setNetwork(Request.Method.POST, url, params,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							if(JSONTools.getInt(response, "result") == 200){
								//서버의 좋아요 상태 반영
								buttonView.setOnCheckedChangeListener(null);
								// The listener is detached around this setChecked call, so
								// applying the server state does not start another toggle request.
								if(JSONTools.getInt(response, "isLike") == 0){
									buttonView.setChecked(false);
								}else{
									buttonView.setChecked(true);
								}
								buttonView.setOnCheckedChangeListener(ContentDetailActivity.this);

								mCheckLike.setText(String.valueOf((JSONTools.getInt(response, "countLike"))));
							}
						}
					},
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
						}
					});
		}

	}

	/**
	 * get Push Action View Load
	 * @param intent : PushNotification ClickEvent
	 */
	private void getPushCheck(Intent intent) {
		// The comment flag wins over the reply flag. A reply push also passes cno, which defaults
		// to 0 when the extra is missing, and CommentActivity opens on top of this screen.
		if (intent.getBooleanExtra("comment", false)) {
			Intent commentIntent = new Intent(this, CommentActivity.class);
			commentIntent.putExtra("pid", bean.pid);
			startActivity(commentIntent);
		} else if (intent.getBooleanExtra("reply", false)) {
			Intent commentIntent = new Intent(this, CommentActivity.class);
			commentIntent.putExtra("pid", bean.pid);
			commentIntent.putExtra("reply", true);
			commentIntent.putExtra("cno", intent.getIntExtra("cno", 0));
			startActivity(commentIntent);
		}
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //QQ consume function
        if (requestCode == 10103) {
            // Results with this request code go to the Tencent SDK with the share listener; super
            // still runs for every result.
            Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
	
	
}
