package com.elratra.kleo2.wizard.model;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.elratra.kleo2.wizard.fragment.UserInfo3Fragment;
import com.tech.freak.wizardpager.model.ModelCallbacks;
import com.tech.freak.wizardpager.model.Page;

/**
 * SNS sign-up page: nickname, birth year, gender and e-mail, as UserInfo3Fragment writes them
 * ("nick", "year", "gender" = the checked RadioButton id, "email", "nick_check", "email_check").
 */
public class UserInfo3Page extends Page {

    public UserInfo3Page(ModelCallbacks callbacks, String title) {
        super(callbacks, title);
    }

    @Override
    public Fragment createFragment() {
        return UserInfo3Fragment.create(getKey());
    }

    @Override
    public boolean isCompleted() {
        return !TextUtils.isEmpty(mData.getString("nick")) && mData.getBoolean("nick_check")
                && !TextUtils.isEmpty(mData.getString("year"))
                && mData.getInt("gender", 0) > 0
                && !TextUtils.isEmpty(mData.getString("email")) && mData.getBoolean("email_check");
    }
}
