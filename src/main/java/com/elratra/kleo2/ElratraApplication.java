package com.elratra.kleo2;

import android.app.Activity;
import android.app.Application;

import com.elratra.kleo2.network.NetworkManager;
import com.elratra.kleo2.network.bean.SideMenuBean;
import com.elratra.kleo2.utils.Foreground;
import com.elratra.kleo2.utils.PreferencesEditionManager;
import com.elratra.kleo2.utils.PreferencesManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the preferences and sets up the image loader, the foreground tracker, the request queue
 * and the SDKs before any screen runs.
 */
public class ElratraApplication extends Application {

    /**
     * The side menu's header rows, stored by NavigationDrawer.
     */
    public static SideMenuBean bean;
    public static SideMenuBean parentBean;

    private static Activity currentActivity;

    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        PreferencesManager.getInstance().load(this);
        PreferencesEditionManager.getInstance().load(this);

        if (!ImageLoader.getInstance().isInited()) {
            // Pictures come from the server the requests go to (NetworkManager.rewrite).
            ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                    .imageDownloader(new BaseImageDownloader(this) {
                        @Override
                        protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
                            return super.getStreamFromNetwork(NetworkManager.rewrite(imageUri), extra);
                        }
                    }).build());
        }
        Foreground.init(this);
        NetworkManager.init(this);
    }
}
