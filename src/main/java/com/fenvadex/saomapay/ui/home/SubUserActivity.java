/*
 * Shows a single team level. It takes the SubUserCount passed in the launching intent, uses its
 * hierarchy name as the title, and hosts a SubUserFragment built from that same object in the
 * container.
 */
package com.fenvadex.saomapay.ui.home;

import android.os.Bundle;

import com.fenvadex.saomapay.R;
import com.fenvadex.saomapay.base.BaseActivity;
import com.fenvadex.saomapay.http.response.SubUserCount;

public class SubUserActivity extends BaseActivity {

    public static final String SUB_USER_COUNT_KEY = "SUB_USER_COUNT";

    private SubUserCount subUserCount;

    @Override
    public int getRootViewLayout() {
        return R.layout.wft_aty_sub_user;
    }

    @Override
    public void initView() {
        // Requires the extras to carry a SubUserCount under SUB_USER_COUNT_KEY; initData depends
        // on this having run first.
        subUserCount = getIntent().getExtras().getParcelable(SUB_USER_COUNT_KEY);

        showTopBar();
        addBackView(R.drawable.wft_back_white);
        addTitle(subUserCount.getHierarchyName());
    }

    @Override
    public void initBeans() {
    }

    @Override
    public void initData() {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.wft_container,
                        SubUserFragment.newInstance(subUserCount), "SubUserFragment")
                .commit();
    }

    @Override
    public void recoverData(Bundle inState) {
    }

}
