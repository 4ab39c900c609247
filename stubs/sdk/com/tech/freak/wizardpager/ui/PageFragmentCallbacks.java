// Stand-in for WizardPager's com.tech.freak.wizardpager.ui.PageFragmentCallbacks (the library is not
// served here): the host activity that hands a page fragment its Page by key. Only the members the
// app calls.
package com.tech.freak.wizardpager.ui;

import com.tech.freak.wizardpager.model.Page;

public interface PageFragmentCallbacks {
    Page onGetPage(String key);
}
