// Stand-in for WizardPager's com.tech.freak.wizardpager.model.ModelCallbacks (the library is not
// served here): the host told by a Page that its data changed. Only the members the app calls.
package com.tech.freak.wizardpager.model;

public interface ModelCallbacks {
    void onPageDataChanged(Page page);
}
