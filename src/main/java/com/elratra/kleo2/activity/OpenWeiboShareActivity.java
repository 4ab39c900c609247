/*
 * Shares a posting to Weibo as a webpage message, with its thumbnail attached as an image when the
 * download succeeds, then closes. onCreate takes the posting from the launching intent, registers
 * the share API and schedules sendMultiMessage 2 seconds later. The thumbnail download runs in the
 * background and the message is built and sent in onPostExecute. Results coming back from Weibo
 * through onNewIntent, or the launching intent after recreation, are passed to handleWeiboResponse
 * with this activity as handler; the indicator shown at start is hidden in onResponse and
 * onActivityResult.
 */
package com.elratra.kleo2.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.elratra.kleo2.R;
import com.elratra.kleo2.network.bean.PostingBean;
import com.elratra.kleo2.utils.AccessTokenKeeper;
import com.elratra.kleo2.utils.BitmapUtils;
import com.elratra.kleo2.utils.Indicator;
import com.elratra.kleo2.utils.StringUtils;
import com.elratra.kleo2.utils.ThreadUtil;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class OpenWeiboShareActivity extends Activity implements IWeiboHandler.Response {

    private IWeiboShareAPI mWeiboShareAPI = null;
    private PostingBean posting;
    private Indicator indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.open_share_layout);

        // Without a posting there is nothing to share, so the activity closes before the indicator
        // or share API exist; return stops onCreate there.
        if(getIntent().hasExtra("posting")) {
            posting = (PostingBean) getIntent().getSerializableExtra("posting");
            getIntent().removeExtra("posting");
        } else {
            finish();
            return;
        }

        indicator = new Indicator(this);
        indicator.show();

        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        mWeiboShareAPI.registerApp();

        // A non-null saved state means the activity was recreated, so the launching intent is
        // checked for a share result.
        if (savedInstanceState != null) {
            mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
        }

        // Bound to the main looper because onCreate runs there; its one empty message fires once,
        // 2000 ms later, and starts the share.
        new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                sendMultiMessage();
            }
        }.sendEmptyMessageDelayed(0, 2000);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        indicator.hide();
        // Only a default branch exists, so every errCode is treated alike: the indicator hides and
        // nothing else happens.
        switch (baseResp.errCode) {
            default:
                break;
        }
    }

    /**
     * 第三方向微博下发微博消息。
     */
    private void sendMultiMessage() {
        ThreadUtil.runAsyncTask(new ThreadUtil.TaskInterface() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public Object doInBackground(Object... params) {
                HttpURLConnection urlConnection = null;
                try {
                    URL uri = new URL(com.elratra.kleo2.network.NetworkManager.rewrite("http://app.example/data/" + posting.thumbnail_r));
                    urlConnection = (HttpURLConnection) uri.openConnection();
                    if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream inputStream = urlConnection.getInputStream();
                        if (inputStream == null)
                            return null;
                        Bitmap webBitmap = BitmapFactory.decodeStream(inputStream);
                        return BitmapUtils.resizeBitmap(webBitmap);
                    }
                } catch (Exception e) {
                    if (urlConnection != null)
                        urlConnection.disconnect();
                } finally {
                    // Runs on every path, including the successful return.
                    if (urlConnection != null)
                        urlConnection.disconnect();
                }
                return null;
            }

            @Override
            public void onPostExecute(Object result) {
                WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

                // A null or non-Bitmap result only leaves the image out; the webpage part is
                // attached either way.
                if (result != null && result instanceof Bitmap) {
                    weiboMessage.imageObject = getImageObj((Bitmap) result);
                }

                weiboMessage.mediaObject = getWebpageObj();

                SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
                // The current time in milliseconds serves as this request's transaction id.
                request.transaction = String.valueOf(System.currentTimeMillis());
                request.multiMessage = weiboMessage;

                AuthInfo authInfo = new AuthInfo(OpenWeiboShareActivity.this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", "email,statuses_to_me_read");
                Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(getApplicationContext());
                // With no stored token an empty string is passed to sendRequest.
                String token = "";
                if (accessToken != null) {
                    token = accessToken.getToken();
                }

                mWeiboShareAPI.sendRequest(OpenWeiboShareActivity.this, request, authInfo, token, new WeiboAuthListener() {

                    @Override
                    public void onWeiboException(WeiboException arg0) {
                        finish();
                    }

                    @Override
                    public void onComplete(Bundle bundle) {
                        // A completed authorization returns a bundle that is parsed into a token
                        // and stored for later shares.
                        Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                        AccessTokenKeeper.writeAccessToken(getApplicationContext(), newToken);
                        finish();
                    }

                    @Override
                    public void onCancel() {
                        finish();
                    }
                });

                // Runs as soon as sendRequest returns, without waiting for the listener callbacks
                // above, which also call finish.
                finish();
            }
        });
    }

    /**
     * 创建多媒体（网页）消息对象。
     *
     * @return 多媒体（网页）消息对象。
     */
    private WebpageObject getWebpageObj() {
        WebpageObject mediaObject = new WebpageObject();
        // Each message gets a fresh GUID; title and description are the posting's title and
        // subtitle passed through StringUtils.HtmlConvert, and the launcher icon is the thumbnail.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = StringUtils.HtmlConvert(posting.title);
        mediaObject.description = StringUtils.HtmlConvert(posting.subTitle);

        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.launcher_icon);
        mediaObject.setThumbImage(bmp);
        // The link opens the posting by its pid.
        mediaObject.actionUrl = "http://app.example/?mnu=postingView&pid="+ posting.pid;
        return mediaObject;
    }

    /**
     * 创建多媒体（图片）消息对象。
     *
     * @return 多媒体（图片）消息对象。
     */
    private ImageObject getImageObj(Bitmap bitmap) {
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(bitmap);
        return imageObject;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        indicator.hide();
        // Every activity result hides the indicator; only request code 765 also closes the
        // activity.
        if(requestCode == 765) {
            finish();
        }
    }
}
