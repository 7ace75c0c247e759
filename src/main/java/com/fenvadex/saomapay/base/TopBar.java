/*
 * Builds a horizontal title bar by inflating R.layout.wft_top_bar into a RelativeLayout root and
 * keeping handles to its left, center and right LinearLayout containers. The add methods create
 * ImageView, TextView or EditText children in code and style them from resource IDs held in
 * fields, so a setter only affects children created after it runs. Title and edit-field methods
 * first clear the center container and switch its layout rules, so the center shows whichever of
 * the two was added last. Show and hide toggle the inner root and record the state that
 * isTopBarVisible reports.
 */
package com.fenvadex.saomapay.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvadex.saomapay.R;
import com.fenvadex.saomapay.common.util.DensityTool;

/**
 * The outer LinearLayout holds only root; every button, title and field goes into one of root's
 * three containers.
 */
public class TopBar extends LinearLayout implements TopBarInterface {
        // 左部Layout 存放左面相关的按钮 中部Layout 存放标题相关View 右部Layout 存放右面相关的按钮
        private LinearLayout leftLayout, centerLayout, rightLayout;
        /**
         * Inflated layout holding the three containers; visibility and the background setter act
         * on it, not on the outer bar.
         */
        private RelativeLayout root;

        /**
         * Kept from init, where it is used only to inflate root.
         */
        private LayoutInflater inflater;

        // TopBar的的ID
        private int mTopBarID = 11111;

        /**
         * These style fields hold resource IDs, not pixel or color values; they are resolved
         * through getResources each time a child is built, so views added earlier keep their old
         * style.
         */
        private int textSize = R.dimen.wft_text_size_16;
        private int titleTextSize=R.dimen.wft_text_size_18;
        private int viewPadding = R.dimen.wft_padding;
        private int textColor = R.color.wft_white;
        /**
         * Starts VISIBLE; only showTopBar and hideTopBar update it, so visibility changed on root
         * by other means is not reflected in isTopBarVisible.
         */
        private VisibleState visibleState = VisibleState.VISIBLE;

        public static enum VisibleState {
            VISIBLE, GONE
        };

        /**
         * Both constructors go through init, so bars created in code and from XML get the same
         * inner structure; attrs is only passed to the base LinearLayout.
         */
        public TopBar(Context context) {
            super(context);
            init();
        }

        public TopBar(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        /**
         * Inflating with a null parent returns the layout's RelativeLayout unattached and drops
         * its XML layout params, which is why it is cast and then added with explicit params.
         */
        @SuppressLint("InflateParams")
        private void init() {
            setOrientation(LinearLayout.HORIZONTAL);
            // Every TopBar instance gets the same fixed ID, so two bars in one hierarchy cannot be
            // told apart by findViewById.
            setId(mTopBarID);
            setBackgroundResource(R.color.wft_main_topbar_color);

            inflater = LayoutInflater.from(getContext());//根据当前上下文获取一个Inflater，xml文件到view的解析类

            root = (RelativeLayout) inflater.inflate(R.layout.wft_top_bar, null);//解析TopBar的根布局

            // These casts are unchecked: the layout must contain all three IDs as LinearLayouts or
            // init or later add calls fail.
            leftLayout = (LinearLayout) root
                    .findViewById(R.id.wft_top_bar_left_container);
            centerLayout = (LinearLayout) root
                    .findViewById(R.id.wft_top_bar_center_container);
            rightLayout = (LinearLayout) root
                    .findViewById(R.id.wft_top_bar_right_container);
            // Height comes from wft_top_bar_height; getDimension returns float pixels and the int
            // cast truncates, e.g. 47.9 becomes 47.
            addView(root, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, (int) getContext()
                    .getResources().getDimension(R.dimen.wft_top_bar_height)));

        }

        /**
         * Adds a left icon whose click finishes the hosting activity; getContext() must be a
         * BaseActivity or the cast throws ClassCastException at click time.
         */
        @Override
        public void addBackView(int drawableId) {
            addTopBarLeftView(drawableId).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((BaseActivity) getContext()).finish();

                }
            });
        }

        /**
         * Same back behaviour with a text-only left view.
         */
        @Override
        public void addBackView(String text) {
            addTopBarLeftView(text).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((BaseActivity) getContext()).finish();
                }
            });
        }
        /**
         * Same back behaviour with text that has the drawable on its left.
         */
        @Override
        public void addBackView(int drawableId, String text) {
            addTopBarLeftView(drawableId, text).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((BaseActivity) getContext()).finish();
                }
            });
        }

        /**
         * 在中间添加标题
         */
        public void addTitle(String text) {
            // Clearing first means a new title replaces any earlier title or edit field rather
            // than sitting beside it.
            centerLayout.removeAllViews();
            // Resets the center params to wrap-content with no side anchors before the view is
            // added, so the following addView lays it out with those params.
            changeCenterLayoutStatus(TopBarInterface.CenterLayoutState.TITLE);
            TextView textView = new TextView(getContext());
            textView.setText(text);
            textView.setTextColor(getContext().getResources().getColor(textColor));
            textView
                    .setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(titleTextSize));
            textView.setSingleLine();
            int padding = (int) getContext().getResources().getDimension(viewPadding);
            textView.setPadding(padding, 0, padding, 0);
            textView.setGravity(Gravity.CENTER);

            centerLayout.addView(textView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }

        /**
         * 在中间添加标题
         */
        public void addTitle(int id) {
            // getString throws Resources.NotFoundException for an unknown ID; the string then
            // follows the addTitle(String) path.
            String text = this.getContext().getResources().getString(id);
            addTitle(text);
        }

        /**
         * 通过资源ID在左边添加的View
         */
        @Override
        public View addTopBarLeftView(int drawableId) {
            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(drawableId);
            int padding = (int) getContext().getResources().getDimension(viewPadding);
            imageView.setPadding(padding, 0, padding, 0);
            leftLayout.addView(imageView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        /**
         * 通过资源ID在左边添加的View
         */
        @Override
        public View addTopBarLeftView(int drawableId, int dp) {
            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(drawableId);
            int padding = DensityTool.dip2px(getContext(),dp);
            imageView.setPadding(padding, 0, padding, 0);

            leftLayout.addView(imageView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        /**
         * 在左边添加文字View
         */
        @Override
        public View addTopBarLeftView(String text) {
            TextView textView = new TextView(getContext());
            textView.setText(text);
            textView.setTextColor(getContext().getResources().getColor(textColor));
            textView
                    .setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(textSize));
            textView.setSingleLine();
            int padding = (int) getContext().getResources().getDimension(viewPadding);
            textView.setPadding(padding, 0, padding, 0);
            textView.setGravity(Gravity.CENTER);
            leftLayout.addView(textView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            return textView;
        }

        /**
         * 添加顶部左边的View-文字和图片均有
         */
        @Override
        public View addTopBarLeftView(int drawableId, String text) {
            TextView textView = new TextView(getContext());
            textView.setText(text);
            textView.setTextColor(getContext().getResources().getColor(textColor));
            textView
                    .setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(textSize));
            textView.setSingleLine();
            int padding = (int) getContext().getResources().getDimension(viewPadding);
            textView.setPadding(padding, 0, padding, 0);
            textView.setGravity(Gravity.CENTER);
            // Drawable goes in the left compound slot at its intrinsic size; the 0 IDs leave the
            // other slots empty.
            textView.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
            leftLayout.addView(textView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            return textView;
        }

        /**
         * 添加顶部左边的View-文字和图片均有
         */
        @Override
        public View addTopBarLeftView(String text, int drawableId) {
            TextView textView = new TextView(getContext());
            textView.setText(text);
            textView.setTextColor(getContext().getResources().getColor(textColor));
            textView
                    .setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(textSize));
            textView.setSingleLine();
            int padding = (int) getContext().getResources().getDimension(viewPadding);
            textView.setPadding(padding, 0, padding, 0);
            textView.setGravity(Gravity.CENTER);
            // Same as the previous method except the drawable goes in the right slot, after the
            // text.
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableId,0);
            leftLayout.addView(textView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            return textView;
        }

        /** 添加顶部居中位置的可编辑的EditText */
        @Override
        public View addTopBarCenterEditText(int drawableId, String hintText) {
            // Clears the center and switches it to stretch between the side containers, so the
            // field fills the space left between them.
            centerLayout.removeAllViews();
            changeCenterLayoutStatus(TopBarInterface.CenterLayoutState.EDITTEXT);
            EditText editText = new EditText(getContext());
            editText.setSingleLine();
            editText.setBackgroundColor(getContext().getResources().getColor(
                    android.R.color.white));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            int padding = (int) getContext().getResources().getDimension(viewPadding);
            // Equal margins on all four sides inset the field from the bar edges and both
            // neighbours by one viewPadding value.
            layoutParams.setMargins(padding, padding, padding, padding);
            centerLayout.addView(editText, layoutParams);
            return editText;
        }

        /**
         * change centerLayout status
         *
         */
        private void changeCenterLayoutStatus(TopBarInterface.CenterLayoutState state) {
            if (state == TopBarInterface.CenterLayoutState.EDITTEXT) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) centerLayout
                        .getLayoutParams();
                // Anchoring uses the IDs the two side containers have in the inflated layout.
                layoutParams.addRule(RelativeLayout.LEFT_OF, rightLayout.getId());
                layoutParams.addRule(RelativeLayout.RIGHT_OF, leftLayout.getId());
                layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            } else {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) centerLayout
                        .getLayoutParams();
                // An anchor of 0 removes the rule, undoing the EDITTEXT anchoring so a title
                // returns to its own wrap-content width.
                layoutParams.addRule(RelativeLayout.LEFT_OF, 0);
                layoutParams.addRule(RelativeLayout.RIGHT_OF, 0);
                layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            }
        }

        /**
         * 通过资源ID在右边添加的View
         */
        @Override
        public View addTopBarRightView(int drawableId) {
            // Appended to rightLayout after earlier right-side children, with the same viewPadding
            // rule as left icons.
            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(drawableId);
            int padding = (int) getContext().getResources().getDimension(viewPadding);
            imageView.setPadding(padding, 0, padding, 0);
            rightLayout.addView(imageView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            return imageView;
        }



        /**
         * 在右边添加文字View
         */
        @Override
        public View addRightView(String text) {
            TextView textView = new TextView(getContext());
            textView.setText(text);
            textView.setTextColor(getContext().getResources().getColor(textColor));
            textView
                    .setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(textSize));
            textView.setSingleLine();
            int padding = (int) getContext().getResources().getDimension(viewPadding);
            textView.setPadding(padding, 0, padding, 0);
            textView.setGravity(Gravity.CENTER);
            rightLayout.addView(textView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            return textView;
        }

        /**
         * 添加顶部右边的View-文字和图片均有
         */
        @Override
        public View addTopBarRightView(int drawableId ,String text) {
            TextView textView = new TextView(getContext());
            textView.setText(text);
            textView.setTextColor(getContext().getResources().getColor(textColor));
            textView
                    .setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(textSize));
            textView.setSingleLine();
            int padding = (int) getContext().getResources().getDimension(viewPadding);
            textView.setPadding(padding, 0, padding, 0);
            textView.setGravity(Gravity.CENTER);
            // Drawable in the left slot, before the text.
            textView.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
            rightLayout.addView(textView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            return textView;
        }

        /**
         * 添加顶部右边的View-文字和图片均有
         */
        @Override
        public View addTopBarRightView (String text, int drawableId) {
            TextView textView = new TextView(getContext());
            textView.setText(text);
            textView.setTextColor(getContext().getResources().getColor(textColor));
            textView
                    .setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(textSize));
            textView.setSingleLine();
            int padding = (int) getContext().getResources().getDimension(viewPadding);
            textView.setPadding(padding, 0, padding, 0);
            textView.setGravity(Gravity.CENTER);
            // Drawable in the right slot, after the text.
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableId, 0);
            rightLayout.addView(textView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            return textView;
        }

        @Override
        public void setTopBarViewPaddingRes(int dimenId) {
            // Stores only the dimen ID; it is resolved when the next child is created.
            viewPadding = dimenId;
        }

        @Override
        public void setTitleTextSizeRes(int dimenId) {
            // Read only by addTitle(String).
            titleTextSize=dimenId;
        }
        @Override
        public void setTopBarTextSizeRes(int dimenId) {
            // Read by left and right text views, not by the title.
            textSize = dimenId;
        }

        @Override
        public void setTopBarBackgroudRes(int resId) {
            // Takes effect at once on root, which is drawn over the background init set on the
            // outer bar.
            root.setBackgroundResource(resId);
        }

        @Override
        public void setTopBarTextColorRes(int colorId) {
            // Applies to titles and text views added later; the EditText does not read it.
            textColor = colorId;
        }

        @Override
        public void showTopBar() {
            visibleState = VisibleState.VISIBLE;
            // Only root changes visibility; the outer TopBar view keeps its own visibility and
            // background.
            root.setVisibility(View.VISIBLE);
        }

        @Override
        public void hideTopBar() {
            visibleState = VisibleState.GONE;
            root.setVisibility(View.GONE);
        }

        @Override
        public boolean isTopBarVisible() {
            // Reports the recorded state, not root.getVisibility().
            return visibleState == VisibleState.VISIBLE;
        }
    }
