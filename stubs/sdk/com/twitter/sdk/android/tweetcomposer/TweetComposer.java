// Stand-in for Twitter Kit's TweetComposer: show() records the composed tweet ("text url") in
// TweetComposer.sent for a test to read; nothing is posted.
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class TweetComposer {

    /** Test hook: every tweet shown, oldest first. */
    public static final List<String> sent = new ArrayList<>();

    public static class Builder {

        private String text = "";
        private URL url;

        public Builder(Context context) {
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder url(URL url) {
            this.url = url;
            return this;
        }

        public void show() {
            sent.add(url == null ? text : text + " " + url);
        }
    }
}
