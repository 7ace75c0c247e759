/*
 * Lists the cities of one province, fetched over HTTP by the provinceId extra, and returns the
 * tapped City to the caller. The activity and CityAdapter share the citys list. httpSuccess
 * appends the fetched City objects and recover appends the ones saved under "citys", and both then
 * call notifyDataSetChanged. A tap sets RESULT_OK with the City under the "city" extra and
 * finishes. City must be Parcelable, because the list goes into the Bundle through
 * putParcelableArrayList.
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
import com.fenvadex.saomapay.http.response.City;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Collection;

public class CityActivity extends BaseLoadActivity {

	/**
	 * Public request code for callers that start this screen for a result.
	 */
	public static final int CITY_REQUEST_CODE = 993;

	@ViewInject(R.id.wft_city_list)
	private ListView mListView;

	/**
	 * One instance for the activity's lifetime; the adapter built in initView reads it by
	 * reference.
	 */
	private ArrayList<City> citys = new ArrayList<>();
	private CityAdapter mAdapter;
	private CityHttpRequest cityHttp;

	@Override
	public int getRootViewLayout() {
		return R.layout.wft_aty_city;
	}

	@Override
	public void initView() {
		ViewUtils.inject(this);
		showTopBar();
		addTitle("城市选择");
		addBackView(R.drawable.wft_back_white);
		mAdapter = new CityAdapter(this, citys);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				City city = (City) parent.getItemAtPosition(position);
				Intent intent = new Intent();
				// The whole City object goes back, not just the name shown in the row.
				intent.putExtra("city", city);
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
		// The starting intent must carry extras. Bundle.getInt yields 0 when provinceId is absent,
		// and that 0 would be sent as the province.
		int provinceId = getIntent().getExtras().getInt("provinceId");
		cityHttp.getCityList(provinceId);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void recover(Bundle inState) {
		citys.addAll(inState.getParcelableArrayList("citys"));
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void reload() {
		// Reads provinceId the same way as initData, so a retry queries the same province.
		int provinceId = getIntent().getExtras().getInt("provinceId");
		cityHttp.getCityList(provinceId);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelableArrayList("citys", citys);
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
		// Unchecked cast of the payload to a Collection of City, appended to the current list.
		citys.addAll((Collection<City>) data);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void httpFail(String flag, String error) {
		showLoadFail();
	}

	class CityAdapter extends BaseAdapter {

		private Context mContext;
		private ArrayList<City> citys;

		public CityAdapter(Context mContext, ArrayList<City> citys) {
			super();
			this.mContext = mContext;
			this.citys = citys;
		}

		@Override
		public int getCount() {
			return citys.size();
		}

		@Override
		public Object getItem(int position) {
			return citys.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			City city = citys.get(position);
			ViewHolder holder;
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

			// Rows show only getCityName; recycling follows the same ViewHolder tag scheme as the
			// bank list.
			holder.nameTv.setText(city.getCityName());

			return convertView;
		}

		class ViewHolder {
			TextView nameTv;
		}
	}


}
