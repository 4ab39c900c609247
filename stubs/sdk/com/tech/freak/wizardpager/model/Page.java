// Stand-in for WizardPager's com.tech.freak.wizardpager.model.Page (the library is not served here):
// a wizard page holding its data in a Bundle and telling its ModelCallbacks when that data changes.
// Only the members the app calls.
package com.tech.freak.wizardpager.model;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public abstract class Page {
    protected ModelCallbacks mCallbacks;
    protected Bundle mData = new Bundle();
    protected String mTitle;

    protected Page(ModelCallbacks callbacks, String title) {
        mCallbacks = callbacks;
        mTitle = title;
    }

    public Bundle getData() {
        return mData;
    }

    public String getKey() {
        return mTitle;
    }

    public abstract Fragment createFragment();

    public abstract boolean isCompleted();

    public void notifyDataChanged() {
        mCallbacks.onPageDataChanged(this);
    }
}
