/*
 * Home tab screen: a grid of icons that open feature screens, a title that shows the current
 * location, and a banner child fragment. Icons 1 to 7 need a stored user in userDb. Icons 1, 2, 5,
 * 6 and 7 also need the stored checked value to be "2"; otherwise the tapped icon is recorded in
 * currentIcon, the user status is fetched, and httpSuccess resumes that icon's action once the
 * certification status passes. Location arrives later through setLocation, after initData or
 * recoverData asks the application for it. Order and clearing screens are opened for a result, and
 * an OK return fetches the balance, whose reply is written to userDb.
 */
package com.fenvadex.saomapay.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fenvadex.saomapay.R;
import com.fenvadex.saomapay.base.BaseActivity;
import com.fenvadex.saomapay.base.BaseApplication;
import com.fenvadex.saomapay.base.BaseFragment;
import com.fenvadex.saomapay.common.callback.CBBaiduMapLocation;
import com.fenvadex.saomapay.common.component.ConfirmDialog;
import com.fenvadex.saomapay.common.component.DialogCallback;
import com.fenvadex.saomapay.common.component.TipDialog;
import com.fenvadex.saomapay.common.util.TextTool;
import com.fenvadex.saomapay.domain.db.UserDb;
import com.fenvadex.saomapay.http.callback.CBHttp;
import com.fenvadex.saomapay.http.request.UserHttpRequest;
import com.fenvadex.saomapay.http.response.Balance;
import com.fenvadex.saomapay.http.response.Order;
import com.fenvadex.saomapay.http.response.UserStatus;
import com.fenvadex.saomapay.ui.user.LoginActivity;
import com.fenvadex.saomapay.ui.user.RealNameAuthActivity;
import com.fenvadex.saomapay.ui.user.UserUpdateActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * Gets location results through CBBaiduMapLocation, because it passes itself to
 * application.toLocation. Gets server replies through CBHttp, because initBeans hands this
 * fragment to UserHttpRequest as its callback.
 */
public class HomeFragment extends BaseFragment implements CBBaiduMapLocation, CBHttp {
    /**
     * Page that icon 5 opens in WebActivity, both on a direct tap and when httpSuccess resumes
     * icon 5 after the status check.
     */
    public static final String URL_5 = "http://m.cardbaobao.com/card/ ";
    @ViewInject(R.id.wft_home_icon1)
    private TextView orderBtn;// 订单
    @ViewInject(R.id.wft_home_icon2)
    private TextView clearingBtn;
    private ConfirmDialog confirmDialog;
    @ViewInject(R.id.wft_home_banner_container)
    private View bannerContainer;

    private String locationAddress;
    private UserDb userDb;
    private UserHttpRequest userHttp;
    /**
     * Which icon (1, 2, 5, 6 or 7) started the pending status request, so httpSuccess knows which
     * screen to open. It is set just before each getUserStatus call and saved in
     * onSaveInstanceState so it survives recreation.
     */
    public int currentIcon = 0;
    private TipDialog tipDialog;


    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public int getRootViewLayout() {
        return R.layout.wft_frag_home;
    }

    @Override
    public void initView(View rootView) {
        ViewUtils.inject(this, rootView);
        showTopBar();
        addTitle(R.string.wft_main_tab_home);
        adjustBannerHeight();
    }

    @Override
    public void initBeans() {
        // All click handlers and httpSuccess use these objects, so they must exist before any tap.
        // The casts below require the host activity to be a BaseActivity.
        userDb = new UserDb(activity);
        userHttp = new UserHttpRequest(activity, this);
        tipDialog = TipDialog.newInstance(((BaseActivity) activity).getSupportFragmentManager());
        confirmDialog = ConfirmDialog.newInstance(
                ((BaseActivity) activity).getSupportFragmentManager(), new DialogCallback() {

                    @Override
                    public void positiveCallback(Object data, String flag) {

                        showActivity(UserUpdateActivity.class);
                    }

                    @Override
                    public void negativeCallback(Object data, String flag) {

                    }
                });
    }

    public void adjustBannerHeight() {
    }

    @Override
    public void initData() {
        BaseApplication application = (BaseApplication) activity.getApplication();
        // Asks for a location fix; the reply comes back to setLocation or locationFail on this
        // fragment.
        application.toLocation(this);
        // replace removes any fragment already in the banner container, so running this again
        // leaves a single banner fragment, tagged "banner".
        getChildFragmentManager().beginTransaction().replace(R.id.wft_home_banner_container, BannerFragment.newInstance(), "banner").commit();
    }

    @Override
    public void recoverData(Bundle inState) {
        locationAddress = inState.getString("locationAddress");
        // A saved address that is empty or contains the text "null" (see setLocation) is treated
        // as unknown, so location is requested again instead of showing a bad title.
        if (TextUtils.isEmpty(locationAddress) || locationAddress.contains("null")) {
            BaseApplication application = (BaseApplication) activity.getApplication();
            application.toLocation(this);
        } else {
            setLocationTitle();
        }
        currentIcon = inState.getInt("currentIcon");
    }

    @Override
    public void setLocation(double longitude, double latitude, String province, String city, String district) {
        // Plain string concatenation turns a null part into the text "null"; for example, a null
        // city with district "X" gives "nullX", which setLocationTitle then refuses to show.
        locationAddress = city + district;
        setLocationTitle();
    }

    @Override
    public void locationFail() {
        // do nothing
    }

    public void setLocationTitle() {
        // Only a usable address replaces the title, so on a bad address the tab title set in
        // initView stays.
        if (!TextUtils.isEmpty(locationAddress) && !locationAddress.contains("null")) {
            addTitle(locationAddress);
        }
    }

    @OnClick(R.id.wft_home_icon1)
    public void icon1Click(View v) {
        // No stored user: a toast and the login screen. Stored user with checked "2": the order
        // editor opens for a result. Any other checked value: the icon is recorded and the status
        // is fetched, and the loading dialog stays up until httpSuccess or httpFail hides it.
        if (userDb.count() > 0) {
            if ("2".equals(userDb.find().getChecked())) {
                Bundle bundle = new Bundle();
                bundle.putString("orderType", Order.ORDER_TYPE_1);
                showActivityForResult(OrderEditActivity.class, bundle, OrderEditActivity.REQUEST_CODE_ORDER_EDIT);
            } else {
                currentIcon = 1;
                showLoadDialog("实名认证状态获取中，请稍后...");
                userHttp.getUserStatus();
            }
        } else {
            showShortToast("请登录");
            showActivity(LoginActivity.class);
        }
    }

    @OnClick(R.id.wft_home_icon2)
    public void icon2Click(View v) {
        if (userDb.count() > 0) {
            if ("2".equals(userDb.find().getChecked())) {
                // This path opens ClearingResultActivity and the one through httpSuccess opens
                // ClearingActivity, both for a result, so that a settlement refreshes the balance.
                showActivityForResult(ClearingResultActivity.class, ClearingResultActivity.REQUEST_CODE_CLEARING_RESULT);
            } else {
                currentIcon = 2;
                showLoadDialog("实名认证状态获取中，请稍后...");
                userHttp.getUserStatus();
            }
        } else {
            showShortToast("请登录");
            showActivity(LoginActivity.class);
        }
    }

    @OnClick(R.id.wft_home_icon3)
    public void icon3Click(View v) {
        if (userDb.count() > 0) {
            // Only a stored user is needed here; unlike icons 1, 2, 5, 6 and 7, there is no
            // checked-value or status test.
            showActivity(ProfitActivity.class);
        } else {
            showShortToast("请登录");
            showActivity(LoginActivity.class);
        }
    }

    @OnClick(R.id.wft_home_icon4)
    public void icon4Click(View v) {
        if (userDb.count() > 0) {
            showActivity(ShareActivity.class);
        } else {
            showShortToast("请登录");
            showActivity(LoginActivity.class);
        }
    }

    @OnClick(R.id.wft_home_icon5)
    public void icon5Click(View v) {
        if (userDb.count() > 0) {
            if ("2".equals(userDb.find().getChecked())) {
                Bundle bundle = new Bundle();
                bundle.putString("title", getString(R.string.wft_home_icon5));
                bundle.putString("url", URL_5);
                showActivity(WebActivity.class, bundle);
            } else {
                currentIcon = 5;
                showLoadDialog("实名认证状态获取中，请稍后...");
                userHttp.getUserStatus();
            }
        } else {
            showShortToast("请登录");
            showActivity(LoginActivity.class);
        }
    }

    @OnClick(R.id.wft_home_icon6)
    public void icon6Click(View v) {
        if (userDb.count() > 0) {
            if ("2".equals(userDb.find().getChecked())) {
                Bundle bundle = new Bundle();
                bundle.putString("title", getString(R.string.wft_home_icon6));
                bundle.putString("type", NewsActivity.TYPE_12);
                showActivity(NewsActivity.class, bundle);
            } else {
                currentIcon = 6;
                showLoadDialog("实名认证状态获取中，请稍后...");
                userHttp.getUserStatus();
            }
        } else {
            showShortToast("请登录");
            showActivity(LoginActivity.class);
        }
    }

    @OnClick(R.id.wft_home_icon7)
    public void icon7Click(View v) {
        if (userDb.count() > 0) {
            if ("2".equals(userDb.find().getChecked())) {
                showActivity(UserQrcodeActivity.class);
            } else {
                currentIcon = 7;
                showLoadDialog("实名认证状态获取中，请稍后...");
                userHttp.getUserStatus();
            }
        } else {
            showShortToast("请登录");
            showActivity(LoginActivity.class);
        }
    }

    @OnClick(R.id.wft_home_icon8)
    public void icon8Click(View v) {
        // Icons 8 and 9 open their screens with no login check at all.
        Bundle bundle = new Bundle();
        bundle.putString("title", getString(R.string.wft_home_icon8));
        bundle.putString("type", NewsActivity.TYPE_10);
        showActivity(NewsActivity.class, bundle);
    }

    @OnClick(R.id.wft_home_icon9)
    public void icon9Click(View v) {
        showActivity(InstructionHtmlActivity.class);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("locationAddress", locationAddress);
        outState.putInt("currentIcon", currentIcon);
    }

    @Override
    public void onDestroy() {
        // Cancels this fragment's outstanding user requests before the fragment is torn down.
        userHttp.cancelAll();
        super.onDestroy();
    }

    @Override
    public void httpSuccess(String flag, Object data, String msg) {
        hideLoadDialog();
        if (flag.equals(UserHttpRequest.USER_STATUS_FLAG)) {
            UserStatus userStatus = (UserStatus) data;
            // The fresh status is written to userDb first, so later taps can pass the stored
            // checked test without another request.
            userDb.updateStatus(userStatus);
            // The certification status is tested in this order: blank, "0" and any value ending in
            // "1" each block the action. Any other value resumes currentIcon; for example, a
            // status of "2" with currentIcon 2 opens ClearingActivity for a result. A currentIcon
            // of 0, 3 or 4 opens nothing.
            if (TextTool.isBlank(userStatus.getCertStatus())) {
                showShortToast("请先完成实名认证");
                showActivity(RealNameAuthActivity.class);
            } else if (userStatus.getCertStatus().equals("0")) {
                showShortToast("实名认证审核未通过");
                showActivity(RealNameAuthActivity.class);
            } else if (userStatus.getCertStatus().endsWith("1")) {
                tipDialog.setContent("实名认证审核中，请等待审核完成");
                tipDialog.show();
            } else {
                if (currentIcon == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putString("orderType", Order.ORDER_TYPE_1);
                    showActivityForResult(OrderEditActivity.class, bundle, OrderEditActivity.REQUEST_CODE_ORDER_EDIT);
                } else if (currentIcon == 2) {
                    showActivityForResult(ClearingActivity.class, ClearingResultActivity.REQUEST_CODE_CLEARING_RESULT);
                } else if (currentIcon == 5) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", getString(R.string.wft_home_icon5));
                    bundle.putString("url", URL_5);
                    showActivity(WebActivity.class, bundle);
                } else if (currentIcon == 6) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", getString(R.string.wft_home_icon6));
                    bundle.putString("type", NewsActivity.TYPE_12);
                    showActivity(NewsActivity.class, bundle);
                } else if (currentIcon == 7) {
                    showActivity(UserQrcodeActivity.class);
                }
            }
        } else if (flag.equals(UserHttpRequest.USER_BALANCE_FLAG)) {
            // Only the stored balance is updated here; this fragment shows no balance itself.
            Balance balance = (Balance) data;
            userDb.updateBalance(balance.getUserBalance());
        }
    }

    @Override
    public void httpFail(String flag, String error) {
        hideLoadDialog();
        showShortToast(error);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK returns from the order and clearing screens refresh the balance.
        // Cancelled returns do nothing.
        if (resultCode == Activity.RESULT_OK) {
            // Either request code leads to the same getUserBalance call, whose reply lands in the
            // USER_BALANCE_FLAG branch of httpSuccess.
            if (requestCode == OrderEditActivity.REQUEST_CODE_ORDER_EDIT) {
                userHttp.getUserBalance();
            } else if (requestCode == ClearingResultActivity.REQUEST_CODE_CLEARING_RESULT) {
                userHttp.getUserBalance();
            }
        }
    }
}
