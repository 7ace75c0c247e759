/*
 * Base screen for the app's activities: it wraps each subclass layout in a white root with a top
 * bar above a content frame, then runs the subclass setup hooks in a fixed order. onCreate
 * prepares the inflater, database and image loader, builds the layout from getRootViewLayout, and
 * calls initView, initBeans, then either initData or recoverData depending on whether saved state
 * exists. The top bar starts hidden, and every top-bar add or set method that checks visibility
 * does nothing, or returns null, until showTopBar is called. Toast, network, navigation and
 * loading-dialog calls are thin forwards to shared helper classes.
 */
package com.fenvadex.saomapay.base;

import android.app.Application;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fenvadex.saomapay.common.callback.CBDialog;
import com.fenvadex.saomapay.common.util.DialogTool;
import com.fenvadex.saomapay.common.util.ImageLoader;
import com.fenvadex.saomapay.common.util.IntentTool;
import com.fenvadex.saomapay.common.util.NetworkTool;
import com.fenvadex.saomapay.common.util.ToastTool;
import com.fenvadex.saomapay.domain.db.BaseDb;

/**
 * 基础Activity类，具有顶栏等功能
 * 
 */
public abstract class BaseActivity extends FragmentActivity implements BaseInterface, CBDialog, TopBarInterface {

	/** 框架布局的Id */
	public static final int CONTENT_ROOT_ID = 1;

	/**
	 * Created in onCreate before any subclass hook runs, so subclasses may use it from initView
	 * onward.
	 */
	protected ImageLoader imageLoader;

	protected BaseDb db;

	protected Application application;

	/**
	 * Outermost view set as the content view; holds the top bar and the content frame.
	 */
	private RelativeLayout baseLayout;

	private TopBar topBar;

	private FrameLayout contentLayout;

	/**
	 * One loading-dialog helper per activity, shared by showLoadDialog and hideLoadDialog.
	 */
	private DialogTool dialog = new DialogTool();

	private LayoutInflater mInflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before initBaseLayout, which inflates the subclass layout with it.
		mInflater = LayoutInflater.from(this);
		application = getApplication();
		db = new BaseDb(this);
		imageLoader = new ImageLoader(this);
		// The layout is built before initializer, so views from getRootViewLayout exist when
		// initView runs.
		initBaseLayout();
		initializer(savedInstanceState);
	}

	/**
	 * 初始化布局
	 * 
	 */
	private void initBaseLayout() {
		baseLayout = new RelativeLayout(this);
		baseLayout.setBackgroundColor(Color.WHITE);
		baseLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// 设置toolbar
		topBar = new TopBar(this);
		baseLayout.addView(topBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// Hidden by default; callers must call showTopBar before the visibility-checked top-bar
		// methods have any effect.
		hideTopBar();
		// 设置主布局
		contentLayout = new FrameLayout(this);
		// A fixed id lets the content frame be found, for example as a fragment container.
		contentLayout.setId(CONTENT_ROOT_ID);
		contentLayout.setPadding(0, 0, 0, 0);
		// getRootViewLayout is called here, during onCreate, so subclasses must return a valid
		// layout id without relying on their own fields.
		contentLayout.addView(mInflater.inflate(getRootViewLayout(), null), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		RelativeLayout.LayoutParams layoutParamsContent = null;
		// A dialog-style activity gets a content frame only as tall as its content; otherwise it
		// fills the space under the top bar.
		if (isDialog()) {
			layoutParamsContent = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		} else {
			layoutParamsContent = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		}
		// 设置主布局参数(框架布局在顶部区域下面)
		layoutParamsContent.addRule(RelativeLayout.BELOW, topBar.getId());
		// 添加框架布局到基础布局
		baseLayout.addView(contentLayout, layoutParamsContent);
		setContentView(baseLayout);
	}

	/**
	 * 针对此Activity是否是一个Dialog
	 * @return
	 */
	public boolean isDialog() {
		// Subclasses override to return true when shown as a dialog, which changes the content
		// height in initBaseLayout.
		return false;
	}

	/**
	 * 初始化数据
	 * 
	 */
	private void initializer(Bundle savedInstanceState) {
		// initView always runs before initBeans; only one of initData or recoverData then runs,
		// chosen by whether a saved Bundle was passed.
		initView();
		initBeans();
		if (savedInstanceState == null) {
			initData();
		} else {
			recoverData(savedInstanceState);
		}
	}

	/**
	 * @param view
	 *            the content view to set
	 */
	public void setBaseContentView(View view) {
		// Replaces whatever the content frame held, including the view inflated from
		// getRootViewLayout.
		contentLayout.removeAllViews();
		contentLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * @param resId
	 *            the layout of the content view to set
	 */
	public void setBaseContentView(int resId) {
		setBaseContentView(mInflater.inflate(resId, null));
	}

	/**
	 * 添加顶栏返回按钮
	 * 
	 */
	@Override
	public void addBackView(int resId) {
		// Does nothing while the top bar is hidden, which is its initial state.
		if (topBar.isTopBarVisible()) {
			topBar.addBackView(resId);
		}
	}

	@Override
	public void addBackView(String name) {
		if (topBar.isTopBarVisible()) {
			topBar.addBackView(name);
		}
	}

	@Override
	public void addBackView(int resId, String name) {
		if (topBar.isTopBarVisible()) {
			topBar.addBackView(resId, name);
		}
	}

	/**
	 * 添加顶栏Title
	 * 
	 */
	@Override
	public void addTitle(String name) {
		if (topBar.isTopBarVisible()) {
			topBar.addTitle(name);
		}
	}

	@Override
	public void addTitle(int resId) {
		if (topBar.isTopBarVisible()) {
			topBar.addTitle(resId);
		}
	}

	/**
	 * 添加顶栏左侧视图
	 * 
	 * @param resId
	 * @return
	 */
	@Override
	public View addTopBarLeftView(int resId) {
		if (topBar.isTopBarVisible()) {
			return topBar.addTopBarLeftView(resId);
		}
		// Null is returned when the bar is hidden, so callers must check the result before using
		// it.
		return null;
	}

	@Override
	public View addTopBarLeftView(int resId, int dp) {
		if (topBar.isTopBarVisible()) {
			return topBar.addTopBarLeftView(resId, dp);
		}
		return null;
	}

	@Override
	public View addTopBarLeftView(String name) {
		if (topBar.isTopBarVisible()) {
			return topBar.addTopBarLeftView(name);
		}
		return null;
	}

	@Override
	public View addTopBarLeftView(int resId, String name) {
		if (topBar.isTopBarVisible()) {
			return topBar.addTopBarLeftView(resId, name);
		}
		return null;
	}

	@Override
	public View addTopBarLeftView(String name, int resId) {
		if (topBar.isTopBarVisible()) {
			return topBar.addTopBarLeftView(name, resId);
		}
		return null;
	}

	@Override
	public View addTopBarCenterEditText(int resId, String name) {
		// Same visibility rule as the other add methods: null while the bar is hidden.
		if (topBar.isTopBarVisible())
			return topBar.addTopBarCenterEditText(resId, name);
		return null;
	}

	/**
	 * 添加顶栏右侧视图
	 * 
	 * @param resId
	 * @return
	 */
	@Override
	public View addTopBarRightView(int resId) {
		if (topBar.isTopBarVisible()) {
			return topBar.addTopBarRightView(resId);
		}
		return null;
	}

	/**
	 * 添加顶栏右侧视图
	 * 
	 * @param name
	 * @return
	 */
	@Override
	public View addRightView(String name) {
		if (topBar.isTopBarVisible()) {
			return topBar.addRightView(name);
		}
		return null;
	}

	/**
	 * 添加顶栏右侧视图
	 * 
	 * @param resId
	 * @return
	 */
	@Override
	public View addTopBarRightView(int resId, String name) {
		if (topBar.isTopBarVisible()) {
			return topBar.addTopBarRightView(resId, name);
		}
		return null;
	}

	@Override
	public View addTopBarRightView(String name, int resId) {
		if (topBar.isTopBarVisible()) {
			return topBar.addTopBarRightView(name, resId);
		}
		return null;
	}

	/**
	 * @param resId
	 *            the paddingId to set
	 */
	@Override
	public void setTopBarViewPaddingRes(int resId) {
		if (topBar.isTopBarVisible()) {
			topBar.setTopBarViewPaddingRes(resId);
		}
	}

	@Override
	public void setTitleTextSizeRes(int resId) {
		if (topBar.isTopBarVisible()) {
			topBar.setTitleTextSizeRes(resId);
		}
	}

	/**
	 * @param resId
	 *            the textSizeId to set
	 */
	@Override
	public void setTopBarTextSizeRes(int resId) {
		if (topBar.isTopBarVisible()) {
			topBar.setTopBarTextSizeRes(resId);
		}
	}

	/**
	 * 显示顶部bar
	 * 
	 */
	@Override
	public void showTopBar() {
		// Unlike the add and set methods above, the show, hide, background and text-color calls go
		// to the top bar whatever its visibility.
		topBar.showTopBar();
	}

	/**
	 * 隐藏顶部bar
	 * 
	 */
	@Override
	public void hideTopBar() {
		topBar.hideTopBar();
	}

	/**
	 * 顶部bar是否可见
	 */
	@Override
	public boolean isTopBarVisible() {
		return topBar.isTopBarVisible();
	}

	@Override
	public void setTopBarBackgroudRes(int resId) {
		topBar.setTopBarBackgroudRes(resId);
	}

	/**
	 * @param resId
	 *            the textColor to set
	 */
	@Override
	public void setTopBarTextColorRes(int resId) {
		topBar.setTopBarTextColorRes(resId);
	}

	/**
	 * 显示长时间Toast
	 * 
	 * @param msg
	 */
	@Override
	public void showLongToast(String msg) {
		ToastTool.showLongToast(this, msg);
	}

	/**
	 * 显示短时间Toast
	 * 
	 * @param msg
	 */
	@Override
	public void showShortToast(String msg) {
		ToastTool.showShortToast(this, msg);
	}

	/**
	 * 判断是否有网络连接
	 * 
	 * @return
	 */
	@Override
	public boolean isNetConnect() {
		return NetworkTool.isNetConnect(this);
	}

	/**
	 * 判断是否为WIFI连接
	 * 
	 * @return
	 */
	@Override
	public boolean isWifiConnected() {
		return NetworkTool.isWifiConnected(this);
	}

	/**
	 * 跳转到某个Activity
	 * 
	 * @param cls
	 */
	@Override
	public void showActivity(Class<?> cls) {
		IntentTool.showActivity(this, cls);
	}

	/**
	 * 跳转到某个Activity
	 * 
	 * @param cls
	 */
	@Override
	public void showActivity(Class<?> cls, Bundle bundle) {
		IntentTool.showActivity(this, cls, bundle);
	}

	/**
	 * 用来跳转需要获取返回结果的Activity
	 * 
	 * @param cls
	 * @param requestCode
	 */
	@Override
	public void showActivityForResult(Class<?> cls, int requestCode) {
		IntentTool.showActivityForResult(this, cls, requestCode);
	}

	/**
	 * 用来跳转需要获取返回结果的Activity
	 * 
	 * @param cls
	 * @param bundle
	 * @param requestCode
	 */
	@Override
	public void showActivityForResult(Class<?> cls, Bundle bundle, int requestCode) {
		IntentTool.showActivityForResult(this, cls, bundle, requestCode);
	}

	/**
	 * 显示加载中的Dialog
	 */
	@Override
	public void showLoadDialog(String msg) {
		// The loading dialog is tied to this activity through the shared helper; hideLoadDialog
		// closes it.
		dialog.showLoadDialog(this, msg);
	}

	/**
	 * 隐藏加载中的Dialog
	 */
	@Override
	public void hideLoadDialog() {
		dialog.hideLoadDialog();
	}

	/**
	 * Dialog确定与取消按钮的回调
	 */
	@Override
	public void positiveCallback(DialogInterface dialog, int which, Object data) {
	}

	@Override
	public void negativeCallback(DialogInterface dialog, int which, Object data) {
	}

	/**
	 * 获取根视图[即整个页面的UI]
	 * 
	 * @return
	 */
	public abstract int getRootViewLayout();

	/**
	 * 初始化页面的控件等
	 * 
	 */
	public abstract void initView();

	/**
	 * 初始化控件对应的数据，或者其他实例对象
	 * 
	 */
	public abstract void initBeans();

	/**
	 * 加载页面的初始化数据
	 * 
	 */
	public abstract void initData();

	/**
	 * 从保存的Bundle恢复数据
	 * 
	 */
	public abstract void recoverData(Bundle inState);
}
