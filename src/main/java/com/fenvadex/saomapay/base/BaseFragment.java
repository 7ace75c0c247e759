/*
 * Gives each fragment a white root layout holding a top bar, hidden at first, and a content
 * FrameLayout under it that holds the view inflated from getRootViewLayout. onCreateView must run
 * before anything else, since it sets the activity, inflater, database, image loader and the views
 * every other method uses. onViewCreated then calls initializer, which runs initView and initBeans
 * and then either restores hadInitData and calls recoverData or, on a fresh start, goes through
 * onVisible and lazyLoad to initData. The hadInitData flag, kept across saved state, stops a lazy
 * fragment from loading twice. Top bar, toast, network, navigation and dialog calls are forwarded
 * to helper objects.
 */
package com.fenvadex.saomapay.base;

import android.app.Application;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fenvadex.saomapay.common.util.DialogTool;
import com.fenvadex.saomapay.common.util.ImageLoader;
import com.fenvadex.saomapay.common.util.IntentTool;
import com.fenvadex.saomapay.common.util.NetworkTool;
import com.fenvadex.saomapay.common.util.ToastTool;
import com.fenvadex.saomapay.domain.db.BaseDb;

public abstract class BaseFragment extends Fragment implements BaseInterface, TopBarInterface
{
    /**
     * Prefix of the saved-state key; it is the BaseFragment class name, so every subclass writes
     * the same key, each into its own bundle.
     */
    private String TAG = BaseFragment.class.getName();
    private RelativeLayout baseLayout;
    private TopBar topBar;
    private FrameLayout contentLayout;
    /**
     * One DialogTool per fragment, so showLoadDialog and hideLoadDialog act on the same dialog.
     */
    private DialogTool dialog = new DialogTool();
    /**
     * Set to true once initData has run; only lazyLoad reads it, and it is saved and restored with
     * the fragment state.
     */
    private boolean hadInitData = false;
    /**
     * These are filled in onCreateView, so they are null until it runs; subclasses can rely on
     * them from initView onward.
     */
    protected FragmentActivity activity;
    protected LayoutInflater mInflater;
    protected Application application;
    protected BaseDb db;
    protected ImageLoader imageLoader;

    /**
     * Returns baseLayout rather than the subclass layout, which initBaseLayout nests inside
     * contentLayout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // 在實作Fragment中需要先呼叫一次父類別的onCreateView
        activity = getActivity();
        mInflater = LayoutInflater.from(activity);
        application = activity.getApplication();
        // A new BaseDb and ImageLoader are built each time the view is created.
        db = new BaseDb(activity);
        imageLoader = new ImageLoader(activity);
        initBaseLayout();
        return baseLayout;
    }

    /**
     * Layout resource inflated into contentLayout as its first view; setBaseContentView can
     * replace it later.
     */
    public abstract int getRootViewLayout();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // 當layout以及view都準備好後才進行initializer()，使用者在實作中請一定要在overwrite initView的時候再進行收尋layout上所有的View元件
        initializer(savedInstanceState);
    }

    private void initBaseLayout()
    {
        baseLayout = new RelativeLayout(activity);
        baseLayout.setBackgroundColor(Color.WHITE);
        baseLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // 建立TopBar，並且別加入baseLayout中
        topBar = new TopBar(activity);
        baseLayout.addView(topBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // 預設隱藏TopBar
        hideTopBar();
        // 建立載入畫面
        contentLayout = new FrameLayout(activity);
        // BaseLoadFragment.getLoadContainerId returns this id. Its child load and content
        // fragments are placed into this container.
        contentLayout.setId(BaseActivity.CONTENT_ROOT_ID);
        contentLayout.setPadding(0, 0, 0, 0);
        // Inflating with a null parent drops the layout params of the XML root, so match-parent
        // params are supplied here when adding it.
        contentLayout.addView(mInflater.inflate(getRootViewLayout(), null), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        RelativeLayout.LayoutParams layoutParamsContent = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParamsContent.addRule(RelativeLayout.BELOW, topBar.getId());
        baseLayout.addView(contentLayout, layoutParamsContent);
    }

    // 實作Fragment要改寫initView，才能收尋到在layout上的每個view元件
    protected void initializer(Bundle inState)
    {
        initView(baseLayout);
        initBeans();
        // Non-null state means the fragment is being recreated, so the saved flag comes back and
        // recoverData rebuilds the screen instead of initData. For example, a non-lazy fragment
        // restored after rotation gets recoverData only, never initData.
        if (inState != null)
        {
            hadInitData = inState.getBoolean(TAG + "_hadInitData");
            recoverData(inState);
        }
        else
        {
            onVisible();
        }
    }

    /**
     * Receives baseLayout, so lookups reach both the top bar and the content views.
     */
    public abstract void initView(View rootView);

    /**
     * Runs after initView and before any data loading or recovery.
     */
    public abstract void initBeans();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        // Only lazy fragments react to visibility. The hint can arrive before the view exists;
        // lazyLoad then skips, and initializer loads once the view is ready if the fragment is
        // still visible.
        if (isLazyLoad())
        {
            if (getUserVisibleHint())
            {
                onVisible();
            }
            else
            {
                onInVisible();
            }
        }
    }

    private void onVisible()
    {
        lazyLoad();
    }

    /**
     * Subclasses return true to defer initData until the user-visible hint becomes true.
     */
    protected boolean isLazyLoad()
    {
        return false;
    }

    private void lazyLoad()
    {
        // Non-lazy fragments load on every call; lazy ones load only when visible, with a view,
        // and not yet loaded. Example: a lazy fragment made visible twice calls initData once,
        // because the first call sets hadInitData.
        if (!isLazyLoad() || (getUserVisibleHint() && this.getView() != null && !hadInitData))
        {
            hadInitData = true;
            initData();
        }
    }

    /**
     * Fragment轉為不可見時呼叫
     */
    protected void onInVisible()
    {

    }

    /**
     * Called instead of initData when the fragment is recreated from saved state.
     */
    public abstract void recoverData(Bundle inState);

    /**
     * Loads the fragment's data; for lazy fragments lazyLoad runs it at most once while
     * hadInitData stays true.
     */
    public abstract void initData();

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Saving the flag keeps a restored lazy fragment from loading again when it becomes
        // visible.
        outState.putBoolean(TAG + "_hadInitData", hadInitData);
    }

    /**
     * Removes every child of the content container, including the view from getRootViewLayout,
     * before adding the new one.
     */
    public void setBaseContentView(View contentView)
    {
        contentLayout.removeAllViews();
        contentLayout.addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    public void setBaseContentView(int resId)
    {
        setBaseContentView(mInflater.inflate(resId, null));
    }

    @Override
    public void addBackView(int drawableId)
    {
        // Top bar calls like this one take effect only while the bar is visible. It starts hidden,
        // so call showTopBar first; otherwise they do nothing and the view-returning ones give
        // null.
        if (topBar.isTopBarVisible())
        {
            topBar.addBackView(drawableId);
        }
    }

    @Override
    public void addBackView(String text)
    {
        if (topBar.isTopBarVisible())
        {
            topBar.addBackView(text);
        }

    }

    @Override
    public void addBackView(int drawableId, String text)
    {
        if (topBar.isTopBarVisible())
        {
            topBar.addBackView(drawableId, text);
        }
    }

    @Override
    public void addTitle(String text)
    {
        if (topBar.isTopBarVisible())
        {
            topBar.addTitle(text);
        }
    }

    @Override
    public void addTitle(int id)
    {
        if (topBar.isTopBarVisible())
        {
            topBar.addTitle(id);
        }
    }

    @Override
    public View addTopBarLeftView(int drawableId)
    {
        if (topBar.isTopBarVisible())
        {
            return topBar.addTopBarLeftView(drawableId);
        }
        // Null tells the caller the bar was hidden and nothing was added.
        return null;
    }

    @Override
    public View addTopBarLeftView(String text)
    {
        if (topBar.isTopBarVisible())
        {
            return topBar.addTopBarLeftView(text);
        }
        return null;
    }

    @Override
    public View addTopBarLeftView(int drawableId, int dp)
    {
        if (topBar.isTopBarVisible())
        {
            return topBar.addTopBarLeftView(drawableId, dp);
        }
        return null;
    }

    @Override
    public View addTopBarLeftView(int drawableId, String text)
    {
        if (topBar.isTopBarVisible())
        {
            return topBar.addTopBarLeftView(drawableId, text);
        }
        return null;
    }

    @Override
    public View addTopBarLeftView(String text, int drawableId)
    {
        if (topBar.isTopBarVisible())
        {
            return topBar.addTopBarLeftView(text, drawableId);
        }
        return null;
    }

    @Override
    public View addTopBarCenterEditText(int drawableId, String hintText)
    {
        if (topBar.isTopBarVisible())
        {
            return topBar.addTopBarCenterEditText(drawableId, hintText);
        }
        return null;
    }

    @Override
    public View addTopBarRightView(int drawableId)
    {
        if (topBar.isTopBarVisible())
        {
            return topBar.addTopBarRightView(drawableId);
        }
        return null;
    }

    @Override
    public View addRightView(String text)
    {
        if (topBar.isTopBarVisible())
        {
            return topBar.addRightView(text);
        }
        return null;
    }

    @Override
    public View addTopBarRightView(int drawableId, String text)
    {
        if (topBar.isTopBarVisible())
        {
            return topBar.addTopBarRightView(drawableId, text);
        }
        return null;
    }

    @Override
    public View addTopBarRightView(String text, int drawableId)
    {
        if (topBar.isTopBarVisible())
        {
            return topBar.addTopBarRightView(text, drawableId);
        }
        return null;
    }

    @Override
    public void setTopBarViewPaddingRes(int dimenId)
    {
        if (topBar.isTopBarVisible())
        {
            topBar.setTopBarViewPaddingRes(dimenId);
        }
    }

    @Override
    public void setTitleTextSizeRes(int dimenId)
    {
        if (topBar.isTopBarVisible())
        {
            topBar.setTitleTextSizeRes(dimenId);
        }
    }

    @Override
    public void setTopBarTextColorRes(int colorId)
    {

    }

    @Override
    public void setTopBarTextSizeRes(int dimenId)
    {
        if (topBar.isTopBarVisible())
        {
            topBar.setTopBarTextSizeRes(dimenId);
        }
    }

    /**
     * Visibility changes go straight to the bar with no check, so they work in either state.
     */
    @Override
    public void showTopBar()
    {
        topBar.showTopBar();
    }

    @Override
    public void hideTopBar()
    {
        topBar.hideTopBar();
    }

    @Override
    public boolean isTopBarVisible()
    {
        return topBar.isTopBarVisible();
    }

    @Override
    public void setTopBarBackgroudRes(int resId)
    {
        topBar.setTopBarBackgroudRes(resId);
    }

    @Override
    public void showLongToast(String msg)
    {
        // isVisible needs the fragment added, not hidden and with an attached view, while
        // showShortToast checks the user-visible hint instead, so the two can differ for the same
        // fragment.
        if (this.isVisible())
        {
            ToastTool.showLongToast(activity, msg);
        }
    }

    @Override
    public void showShortToast(String msg)
    {
        if (this.getUserVisibleHint())
        {
            ToastTool.showShortToast(activity, msg);
        }
    }

    @Override
    public boolean isNetConnect()
    {
        return NetworkTool.isNetConnect(activity);
    }

    @Override
    public boolean isWifiConnected()
    {
        return NetworkTool.isWifiConnected(activity);
    }

    @Override
    public void showActivity(Class<?> clazz)
    {
        // Plain navigation goes through the host activity, while the ForResult variants pass the
        // fragment itself.
        IntentTool.showActivity(activity, clazz);
    }

    @Override
    public void showActivity(Class<?> clazz, Bundle bundle)
    {
        IntentTool.showActivity(activity, clazz, bundle);
    }

    @Override
    public void showActivityForResult(Class<?> clazz, int requestCode)
    {
        IntentTool.showActivityForResult(this, clazz, requestCode);
    }

    @Override
    public void showActivityForResult(Class<?> clazz, Bundle bundle, int requestCode)
    {
        IntentTool.showActivityForResult(this, clazz, bundle, requestCode);
    }

    @Override
    public void showLoadDialog(String msg)
    {
        // The dialog is held by the DialogTool field, so hideLoadDialog closes the one shown here.
        dialog.showLoadDialog(activity, msg);
    }

    @Override
    public void hideLoadDialog()
    {
        dialog.hideLoadDialog();
    }
}
