/*
 * Shows the merchant's current level and a selectable list of levels to upgrade to, then starts an
 * upgrade order for the chosen one. initData fetches the levels, and httpSuccess takes the entry
 * flagged as current out of the list. The rest stay in the levels list that the adapter shares by
 * reference, so the list must always be changed in place. The upgrade button checks real-name
 * certification, from the local user record or a status request, before toOrder opens
 * OrderEditActivity; any result from that screen closes this one. mAdapter is created in
 * initListView and used by recover, httpSuccess and onSaveInstanceState, so initView must run
 * before them.
 */
package com.fenvadex.saomapay.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenvadex.saomapay.R;
import com.fenvadex.saomapay.base.BaseLoadActivity;
import com.fenvadex.saomapay.common.component.ConfirmDialog;
import com.fenvadex.saomapay.common.component.DialogCallback;
import com.fenvadex.saomapay.common.component.TipDialog;
import com.fenvadex.saomapay.common.util.TextTool;
import com.fenvadex.saomapay.domain.db.UserDb;
import com.fenvadex.saomapay.http.request.UserHttpRequest;
import com.fenvadex.saomapay.http.response.Level;
import com.fenvadex.saomapay.http.response.Order;
import com.fenvadex.saomapay.http.response.UserStatus;
import com.fenvadex.saomapay.ui.home.OrderEditActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class UserUpdateActivity extends BaseLoadActivity {
	@ViewInject(R.id.id_listview)
	private ListView mListView;

	@ViewInject(R.id.id_user_update_head) // 当前等级
	private TextView headTv;
	@ViewInject(R.id.id_user_update_current_power_desc)
	private TextView currentPowerDescTv; // 当前权限描述
	@ViewInject(R.id.id_user_update_list_title)
	private View listTitleTv;
	@ViewInject(R.id.wft_user_update_btn)
	private Button btn;

	private UserHttpRequest userHttp;
	private UserDb userDb;
	private TipDialog tipDialog;
	private ConfirmDialog confirmDialog;

	private MyListAdapter mAdapter;
	/**
	 * Same list object the adapter reads, so it is cleared and refilled rather than reassigned; it
	 * never contains currentLevel.
	 */
	private ArrayList<Level> levels = new ArrayList<Level>();
	
	/**
	 * Null when no entry in the response is flagged current; updateClick then refuses to continue.
	 */
	private Level currentLevel;

	@Override
	public int getRootViewLayout() {
		return R.layout.wft_aty_user_update;
	}

	@Override
	public void initView() {
		ViewUtils.inject(this);
		showTopBar();
		addTitle("我的商户等级");
		addBackView(R.drawable.wft_back_white);
		initListView();
	}
	
	@Override
	public void initBeans() {
		userHttp = new UserHttpRequest(this, this);
		userDb = new UserDb(this);
		tipDialog = TipDialog.newInstance(getSupportFragmentManager());
		// Shown only for a blank or failed certification status; confirming opens
		// RealNameAuthActivity.
		confirmDialog = ConfirmDialog.newInstance(getSupportFragmentManager(), new DialogCallback() {
			
			@Override
			public void positiveCallback(Object data, String flag) {
				showActivity(RealNameAuthActivity.class);
			}
			
			@Override
			public void negativeCallback(Object data, String flag) {				
			}
		});
	}

	@Override
	public void initData() {
		showLoading();
		requestLevels();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("currentLevel", currentLevel);
		outState.putParcelableArrayList("levels", levels);
		// selectedIndex indexes levels, so both are saved together to keep the restored selection
		// pointing at the same row.
		outState.putInt("selectedIndex", mAdapter.selectedIndex);
	}

	@Override
	public void recover(Bundle inState) {
		currentLevel = inState.getParcelable("currentLevel");
		setCurrentLevelDesc();
		// Appended into the shared list instead of replacing it, so the adapter keeps seeing the
		// same object.
		levels.addAll(inState.<Level> getParcelableArrayList("levels"));
		mAdapter.selectedIndex = inState.getInt("selectedIndex");
		mAdapter.notifyDataSetChanged();
		
		if (levels.size() == 0) {
			listTitleTv.setVisibility(View.GONE); // 隐藏升级部分
			mListView.setVisibility(View.GONE);
			btn.setVisibility(View.GONE);
		} else {
			listTitleTv.setVisibility(View.VISIBLE); // 显示升级部分
			mListView.setVisibility(View.VISIBLE);
			btn.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void reload() {
		requestLevels();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void httpSuccess(String flag, Object data, String msg) {
		if (flag.equals(UserHttpRequest.GET_LEVELS_FLAG)) {
			hideLoading();
			ArrayList<Level> datas = (ArrayList<Level>) data;
			// getCurrentLevel also removes the current entry from datas. For [A, B(current), C] it
			// returns B and leaves [A, C], which become the upgrade choices.
			currentLevel = getCurrentLevel(datas);
			setCurrentLevelDesc();
			levels.clear();
			levels.addAll(datas);
			mAdapter.notifyDataSetChanged();
			
			// With nothing to upgrade to, the title, list and button are hidden, leaving only the
			// current-level description.
			if (levels.size() == 0) {
				listTitleTv.setVisibility(View.GONE); // 隐藏升级部分
				mListView.setVisibility(View.GONE);
				btn.setVisibility(View.GONE);
			} else {
				listTitleTv.setVisibility(View.VISIBLE); // 显示升级部分
				mListView.setVisibility(View.VISIBLE);
				btn.setVisibility(View.VISIBLE);
			}
		} else if (flag.equals(UserHttpRequest.USER_STATUS_FLAG)) {
			hideLoadDialog();
			UserStatus userStatus = (UserStatus) data;
			// The fetched status is stored locally first, so a later click can read it from
			// userDb.
			userDb.updateStatus(userStatus);

			// Blank certification asks the user to certify. "0" offers re-certification. A value
			// ending in "1" only tells the user to wait. Anything else proceeds to the order.
			if (TextTool.isBlank(userStatus.getCertStatus())) {
				confirmDialog.setContent("需实名认证后才能升级，是否进行实名认证？");
				confirmDialog.showConfirm(null, flag);
			} else if (userStatus.getCertStatus().equals("0")) {
				confirmDialog.setContent("实名认证未通过，是否重新实名认证？");
				confirmDialog.showConfirm(null, flag);
			} else if (userStatus.getCertStatus().endsWith("1")) {
				tipDialog.setContent("需等待实名认证审核完成才能进行升级");
				tipDialog.show();
			} else { // 状态良好
				toOrder();
			}
		}
	}

	@Override
	public void httpFail(String flag, String error) {
		// A failed level list switches to the load-failure view; a failed status request closes
		// its wait dialog and shows the error.
		if (flag.equals(UserHttpRequest.GET_LEVELS_FLAG)) {
			showLoadFail(error);
		} else if (flag.equals(UserHttpRequest.USER_STATUS_FLAG)) {
			hideLoadDialog();
			showShortToast(error);
		}
	}
	
	@Override
	protected void onDestroy() {
		userHttp.cancelAll();
		super.onDestroy();
	}

	@OnClick(R.id.wft_user_update_btn)
	public void updateClick(View v) {
		// Stays -1 only until the adapter draws its first row, because getView defaults it to 0.
		if (mAdapter.selectedIndex == -1) {
			showShortToast("请选择会员等级");
			return;
		}
		
		if (currentLevel == null) {
			showShortToast("数据异常");
			return;
		}
		
		// A stored checked value of "2" skips the network status request and goes straight to the
		// order.
		if ("2".equals(userDb.find().getChecked())) {
			toOrder();
		} else {	
			showLoadDialog("实名认证状态获取中，请稍后...");
			userHttp.getUserStatus();
		}
	}
	
	public void toOrder() {
		Bundle bundle = new Bundle();
		bundle.putString("orderType", Order.ORDER_TYPE_2);
		bundle.putInt("originalLevelId", currentLevel.getLevelId());
		// selectedIndex is a position in levels, which excludes the current level, so it maps to
		// the target level directly.
		bundle.putInt("targetLevelId", levels.get(mAdapter.selectedIndex).getLevelId());
		bundle.putDouble("amount", levels.get(mAdapter.selectedIndex).getOpenAmount());
		showActivityForResult(OrderEditActivity.class, bundle, OrderEditActivity.REQUEST_CODE_ORDER_EDIT);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code from the order screen, including a cancel, closes this screen.
		if (requestCode == OrderEditActivity.REQUEST_CODE_ORDER_EDIT) {
			finish();
		}
	}

	public void setCurrentLevelDesc() {
		if (currentLevel != null) {
			headTv.setText(currentLevel.getLevelName());
			currentPowerDescTv.setText(currentLevel.getDescription());
		} else {
			headTv.setText("获取失败");
			currentPowerDescTv.setText("获取失败");
		}
	}
	
	public Level getCurrentLevel(List<Level> datas) {
		Level level;
		for (int i=0; i<datas.size(); i++) {
			level = datas.get(i);
			// A flag of "1" marks the current level. Removing index i and returning at once means
			// the loop never runs on the shortened list.
			if (level.getIsCurrent().equals("1")) {
				datas.remove(i);
				return level;
			}
		}
		return null;
	}

	public void requestLevels() {
		userHttp.getLevels();
	}

	public void initListView() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Redraws only when the selection actually moves to another row.
				if (mAdapter.selectedIndex != position) {
					mAdapter.selectedIndex = position;
					mAdapter.notifyDataSetChanged();
				}
			}
		});
		mAdapter = new MyListAdapter(this, levels);
		mListView.setAdapter(mAdapter);
	}

	class MyListAdapter extends BaseAdapter {
		public int selectedIndex = -1;
		private List<Level> datas;
		private Context context;

		public MyListAdapter(Context context, List<Level> datas) {
			this.context = context;
			this.datas = datas;
		}

		public int getCount() {
			return datas.size();
		}

		public Object getItem(int position) {
			return datas.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			class ViewHolder {
				RadioButton rb;
				TextView nameTv;
				TextView feeTv;
				TextView descTv;
			}

			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.wft_list_item_level, null);

				holder = new ViewHolder();
				holder.rb = (RadioButton) convertView.findViewById(R.id.id_radiobutton);
				// With the radio button disabled and unclickable, a tap on it reaches the
				// ListView's item-click listener, so selection is tracked only in selectedIndex.
				holder.rb.setEnabled(false);
				holder.rb.setClickable(false);
				holder.rb.setFocusable(false);
				holder.nameTv = (TextView) convertView.findViewById(R.id.id_level_name);
				holder.feeTv = (TextView) convertView.findViewById(R.id.id_level_fee);
				holder.descTv = (TextView) convertView.findViewById(R.id.id_level_power_desc);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// If nothing is selected when rows are drawn, the first row is selected by default.
			if (selectedIndex == -1) { // 没有选中一个时默认选中第一个
				selectedIndex = 0;
			}
			if (selectedIndex == position) {
				holder.rb.setChecked(true);
				holder.nameTv.setTextColor(getResources().getColor(R.color.wft_orange));
				holder.feeTv.setTextColor(getResources().getColor(R.color.wft_orange));
				holder.descTv.setTextColor(getResources().getColor(R.color.wft_black));
			} else {
				holder.rb.setChecked(false);
				holder.nameTv.setTextColor(getResources().getColor(R.color.wft_black));
				holder.feeTv.setTextColor(getResources().getColor(R.color.wft_black));
				holder.descTv.setTextColor(getResources().getColor(R.color.wft_gray_font_color));
			}

			Level level = datas.get(position);
			holder.nameTv.setText(level.getLevelName());
			holder.feeTv.setText("￥" + level.getOpenAmount());
			// The description is rendered as HTML here, while the header above shows the current
			// level's description as plain text.
			holder.descTv.setText(Html.fromHtml(level.getDescription()));

			return convertView;
		}
	}
}
