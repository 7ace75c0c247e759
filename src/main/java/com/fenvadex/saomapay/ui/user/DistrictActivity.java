/*
 * Lists the districts of one city, fetched by the cityId extra, and returns the tapped District to
 * the caller. It reuses CityHttpRequest with getDistricts, the wft_aty_city layout and the city
 * row layout, so its list and row ids are the city ones. The datas list is shared with
 * DistrictAdapter. httpSuccess and recover append to it and then call notifyDataSetChanged, and
 * onSaveInstanceState stores it under "datas" as a Parcelable list.
 */
package com.fenvadex.saomapay.ui.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvadex.saomapay.R;
import com.fenvadex.saomapay.base.BaseLoadActivity;
import com.fenvadex.saomapay.http.request.CityHttpRequest;
import com.fenvadex.saomapay.http.response.District;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Collection;

public class DistrictActivity extends BaseLoadActivity {

	/**
	 * Public request code for callers that start this screen for a result.
	 */
	public static final int DISTRICT_REQUEST_CODE = 994;

	/**
	 * The list id comes from the shared city layout, which is why it is named for cities.
	 */
	@ViewInject(R.id.wft_city_list)
	private ListView mListView;

	private ArrayList<District> datas = new ArrayList<>();
	private DistrictAdapter mAdapter;
	private CityHttpRequest cityHttp;

	@Override
	public int getRootViewLayout() {
		return R.layout.wft_aty_city;
	}

	@Override
	public void initView() {
		ViewUtils.inject(this);
		showTopBar();
		addTitle("区县选择");
		addBackView(R.drawable.wft_back_white);
		mAdapter = new DistrictAdapter(this, datas);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				District district = (District) parent
						.getItemAtPosition(position);
				Intent intent = new Intent();
				// The result extra key is "district"; callers must read that key, not "city".
				intent.putExtra("district", district);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	public void initBeans() {
		cityHttp = new CityHttpRequest(this, this);
	}

	@Override
	public void initData() {
		showLoading();
		// Extras must be present; a missing cityId reads as 0 and is sent as is.
		int cityId = getIntent().getExtras().getInt("cityId");
		cityHttp.getDistricts(cityId);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void recover(Bundle inState) {
		// The key must match the one written in onSaveInstanceState; the restored items are
		// appended to the adapter's list.
		datas.addAll(inState.getParcelableArrayList("datas"));
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void reload() {
		int cityId = getIntent().getExtras().getInt("cityId");
		cityHttp.getDistricts(cityId);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelableArrayList("datas", datas);
	}

	@Override
	protected void onDestroy() {
		cityHttp.cancelAll();
		super.onDestroy();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void httpSuccess(String flag, Object data, String msg) {
		hideLoading();
		// The payload is cast unchecked to a Collection of District. Because of erasure, wrong
		// element types only fail later, when getView assigns a row's item to a District.
		datas.addAll((Collection<District>) data);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void httpFail(String flag, String error) {
		showLoadFail();
	}

	class DistrictAdapter extends BaseAdapter {

		private Context mContext;
		private ArrayList<District> datas;

		public DistrictAdapter(Context mContext, ArrayList<District> datas) {
			super();
			this.mContext = mContext;
			this.datas = datas;
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			District data = datas.get(position);
			ViewHolder holder;
			// Same recycling as the other pickers: inflate once per row without a parent, then
			// reuse the ViewHolder kept in the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.wft_city_list_item, null);
				holder = new ViewHolder();
				holder.nameTv = (TextView) convertView
						.findViewById(R.id.wft_city_item_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.nameTv.setText(data.getDistrictName());

			return convertView;
		}

		class ViewHolder {
			TextView nameTv;
		}
	}
}
