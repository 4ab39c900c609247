package com.elratra.kleo2.wizard.model;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.elratra.kleo2.wizard.fragment.UserInfo4Fragment;
import com.tech.freak.wizardpager.model.ModelCallbacks;
import com.tech.freak.wizardpager.model.Page;

/**
 * E-mail sign-up page: e-mail, password, nickname, birth year and gender, as UserInfo4Fragment
 * writes them ("email", "pw", "nick", "year", "gender" = the checked RadioButton id, "nick_check",
 * "email_check").
 */
public class UserInfo4Page extends Page {

    public UserInfo4Page(ModelCallbacks callbacks, String title) {
        super(callbacks, title);
    }

    @Override
    public Fragment createFragment() {
        return UserInfo4Fragment.create(getKey());
    }

    @Override
    public boolean isCompleted() {
        return !TextUtils.isEmpty(mData.getString("email")) && mData.getBoolean("email_check")
                && !TextUtils.isEmpty(mData.getString("pw"))
                && !TextUtils.isEmpty(mData.getString("nick")) && mData.getBoolean("nick_check")
                && !TextUtils.isEmpty(mData.getString("year"))
                && mData.getInt("gender", 0) > 0;
    }
}
