/*
 * Shares a posting through several channels: Facebook's share dialog, a KakaoTalk link message, an
 * app-targeted send intent, the clipboard, an email chooser and a tweet composer. Each static
 * method builds the same posting view URL from posting.pid, and most take their text from
 * posting.title or posting.subTitle after StringUtils.HtmlConvert. The methods share no state;
 * each call builds its own SDK objects and intents from the activity it is given.
 */
package com.elratra.kleo2.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.kakao.kakaolink.AppActionBuilder;
import com.kakao.kakaolink.AppActionInfoBuilder;
import com.kakao.kakaolink.KakaoLink;
import com.kakao.kakaolink.KakaoTalkLinkMessageBuilder;
import com.kakao.kakaostory.callback.StoryResponseCallback;
import com.elratra.kleo2.R;
import com.elratra.kleo2.network.bean.PostingBean;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.net.URL;
import java.util.List;

public class OpenShare {


	public static void openFaceBook(final Activity activity, PostingBean posting) {

		// Initializes the Facebook SDK on each call before any share objects are made.
		FacebookSdk.sdkInitialize(activity);

		CallbackManager callbackManager = CallbackManager.Factory.create();

		ShareDialog shareDialog = new ShareDialog(activity);

		// The registered callback reports success, error or cancel with a short toast.
		shareDialog.registerCallback(
				callbackManager,
				new FacebookCallback<Sharer.Result>() {
					@Override
					public void onSuccess(Sharer.Result result) {
						Toast.makeText(activity, "Facebook success", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onError(FacebookException error) {
						Toast.makeText(activity, "Facebook error", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onCancel() {
						Toast.makeText(activity, "Facebook cancel", Toast.LENGTH_SHORT).show();
					}
				});

		// If the share dialog cannot show link content, the method ends without any message.
		if (ShareDialog.canShow(ShareLinkContent.class)) {
			ShareLinkContent linkContent = new ShareLinkContent.Builder()
					.setContentTitle(StringUtils.HtmlConvert(posting.title))
					.setContentUrl(Uri.parse("http://posting.example/?mnu=postingView&pid="+posting.pid))
					.build();

			shareDialog.show(linkContent);
		}

	}

	public static void openKakaotalk(Activity activity, PostingBean posting) {

		try {
			// Any failure while building or sending the KakaoTalk message is caught and passed to
			// KLoger.
			final KakaoLink kakaoLink = KakaoLink.getKakaoLink(activity);
			final KakaoTalkLinkMessageBuilder kakaoTalkLinkMessageBuilder =
					kakaoLink.createKakaoTalkLinkMessageBuilder();

			// The app button carries pid as the execute parameter for both Android and iOS and
			// also sets the web view URL.
			kakaoTalkLinkMessageBuilder.addAppButton("연결하기",
					new AppActionBuilder().addActionInfo(AppActionInfoBuilder
									.createAndroidActionInfoBuilder().
											setExecuteParam("pid=" + posting.pid)
											.setMarketParam("referrer=partner").
											build())
							.addActionInfo(AppActionInfoBuilder.
									createiOSActionInfoBuilder().setExecuteParam("pid=" + posting.pid).
									build())
							.setUrl("http://posting.example/?mnu=postingView&pid="+posting.pid)
							.build());

			kakaoTalkLinkMessageBuilder.addText(StringUtils.HtmlConvert(posting.title));
			kakaoTalkLinkMessageBuilder.addWebLink("http://posting.example/?mnu=postingView&pid=" + posting.pid,
					"http://posting.example/?mnu=postingView&pid="+posting.pid);
			// The thumbnail image is declared as 300 by 200 pixels, with its path taken from
			// thumbnail_r.
			kakaoTalkLinkMessageBuilder.addImage("http://posting.example/data/"+posting.thumbnail_r,300, 200);
			kakaoTalkLinkMessageBuilder.build();

			kakaoLink.sendMessage(kakaoTalkLinkMessageBuilder, activity);
		} catch (Exception e) {
			KLoger.Log("openKakaotalk","error");
		}
	}

	public static void openKakaoStory(Activity activity, PostingBean posting) {
		// Delegates to the generic send intent with the story app's package name.
		openSnsEtc(activity, "com.kakao.story", posting);
	}

	public static void openSnsEtc(Activity activity, String packageName, PostingBean posting) {
		// Targets one package via setPackage, so the query below only matches activities in that
		// app.
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/*");

		String url = "http://posting.example/?mnu=postingView&pid="+posting.pid;

		Uri uri = Uri.parse(url);

		shareIntent.putExtra(Intent.EXTRA_TEXT,
				StringUtils.HtmlConvert(posting.subTitle)+"\nhttp://posting.example/?mnu=postingView&pid="+posting.pid);
		shareIntent.setPackage(packageName);

		PackageManager pm = activity.getPackageManager();
		List<ResolveInfo> result = pm.queryIntentActivities(shareIntent, 0);
		// For a non-null packageName, at least one match makes the first loop pass start a chooser
		// and return; with no match, a toast asks the user to install the app.
		if (!result.isEmpty()) {
			boolean isInstall = false;
			for (ResolveInfo info : result) {
				if (packageName.contains(packageName)) {
					isInstall = true;
					activity.startActivity(Intent.createChooser(shareIntent, "Share"));
					return;
				}
			}

			if (!isInstall) {
				Toast.makeText(activity, "앱를 설치후 다시 시도해주세요.", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(activity, "앱를 설치후 다시 시도해주세요.", Toast.LENGTH_SHORT).show();
		}

	}

	private void redirectLoginActivity(Activity activity) {

	}

	private void redirectSignupActivity(Activity activity) {

	}

	public static void openClipboard(Activity activity, PostingBean posting) {
		// Copies the title and view URL as one plain-text clip, then shows the clip_err string
		// resource as a toast.
		ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText("text",
				StringUtils.HtmlConvert(posting.title)+"\nhttp://posting.example/?mnu=postingView&pid="+posting.pid));
		Toast.makeText(activity, activity.getString(R.string.clip_err), Toast.LENGTH_SHORT).show();
	}

	public static void openEmail(Activity activity, PostingBean posting) {
		Intent it = new Intent(Intent.ACTION_SEND);
		// No recipient is filled in; the chooser lists apps that handle text/plain sends.
		it.putExtra(Intent.EXTRA_EMAIL, "");
		it.putExtra(Intent.EXTRA_SUBJECT, StringUtils.HtmlConvert(posting.title));
		it.putExtra(Intent.EXTRA_TEXT,
				StringUtils.HtmlConvert(posting.subTitle)+"\nhttp://posting.example/?mnu=postingView&pid="+posting.pid);
		it.setType("text/plain");

		activity.startActivity(Intent.createChooser(it, "Choose Email Client"));
	}

	public static void openTwitter(Activity activity, PostingBean posting) {
		try {
			// Building the URL can throw MalformedURLException; that and any other failure are
			// caught, and nothing is shown.
			TweetComposer.Builder builder = new TweetComposer.Builder(activity)
					.text(StringUtils.HtmlConvert(posting.title))
					.url(new URL("http://posting.example/?mnu=postingView&pid="+posting.pid));
			builder.show();
		} catch (Exception e) {

		}
	}

	private abstract class KakaoStoryResponseCallback<T> extends StoryResponseCallback<T> {
	}
}
