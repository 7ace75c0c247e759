/*
 * Declares the title bar operations TopBar implements: back views, titles, icon and text views in
 * the left, center and right areas, style setters taking resource IDs, and showing or hiding the
 * bar. Add methods that return a View hand back the created child so the caller can attach
 * listeners or change it. CenterLayoutState names the two modes the center area switches between.
 */
package com.fenvadex.saomapay.base;

import android.view.View;

/**
 * 顶部TopBar相关接口类
 */
public interface TopBarInterface {

    /**
     * 在左边添加返回按钮
     */
    void addBackView(int drawableId);
    /**
     * Text-only back view; TopBar wires its click to finish the activity.
     */
    void addBackView(String text);
    void addBackView(int drawableId, String text);

    /**
     * 在中间添加标题
     */
    void addTitle(String text);

    /**
     * 在中间添加标题
     */
    void addTitle(int id);

    /**
     * 在左边添加自定义的View
     */
    View addTopBarLeftView(int drawableId);
    /**
     * In TopBar the second int goes to DensityTool.dip2px as a raw number, not a dimen resource
     * ID.
     */
    View addTopBarLeftView(int drawableId, int padding );
    View addTopBarLeftView(String text);
    /**添加左侧文本和图片组合控件*/
    View addTopBarLeftView(int drawableId, String text);
    /**
     * Argument order picks the drawable side: drawable first puts it left of the text, text first
     * puts it right.
     */
    View addTopBarLeftView(String text, int drawableId);

    /**
     * 在中间添加EditText
     */
    View addTopBarCenterEditText(int drawableId, String hintText);

    /**
     * 在右边添加按钮
     */
    View addTopBarRightView(int drawableId);
    View addRightView(String text);
    /**
     * Same ordering rule as the left-side overloads.
     */
    View addTopBarRightView(int drawableId, String text);
    View addTopBarRightView(String text, int drawableId);
    /**
     * 设置View的Padding,值是一个dimen的ID
     */
    void setTopBarViewPaddingRes(int dimenId);
    /** 
     * Title字体大小
     * */
    void  setTitleTextSizeRes(int dimenId);

    /**
     * 设置TopBar的字号，这个字号是外边按钮及TextView的字体大小
     * @param dimenId 资源Id
     */
    void setTopBarTextSizeRes(int dimenId);

    /**
     * 设置TopBar的背景，参数是背景资源ID
     */
    void setTopBarBackgroudRes(int resId);

    /**
     * 设置TopBar的字体颜色，参数是颜色资源ID
     */
    void setTopBarTextColorRes(int colorId);

    /**
     * 显示TopBar
     */
    void showTopBar();

    /**
     * 隐藏TopBar
     */
    void hideTopBar();

    /**
     * 判断TopBar是否可见
     */
    boolean isTopBarVisible();

    /**
     * TopBar中间Layout的状态，EDITTEXT表示目前在TopBar的中间显示的是EditText，TITLE表示显示的是标题
     */
    enum CenterLayoutState {
        /**
         * TITLE wraps the center content; EDITTEXT stretches the center between the side
         * containers in TopBar.
         */
        TITLE,
        EDITTEXT
    }
}
