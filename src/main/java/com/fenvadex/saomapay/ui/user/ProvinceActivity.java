/*
 * Fetches the province list through ProvinceHttpRequest and shows it in a ListView as a picker.
 * Tapping a row returns that Province as the "province" extra with RESULT_OK and closes the
 * screen. The provinces list is one instance shared with ProvinceAdapter, so appending to it and
 * calling notifyDataSetChanged is how replies and restored state reach the screen. The list is
 * saved in onSaveInstanceState so recreation can restore it without a request.
 */
package com.fenvadex.saomapay.ui.user;

import android.annotation.SuppressLint;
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
import com.fenvadex.saomapay.http.request.ProvinceHttpRequest;
import com.fenvadex.saomapay.http.response.Province;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Collection;

public class ProvinceActivity extends BaseLoadActivity{
	@ViewInject(R.id.wft_province_list)
	private ListView mListView;
	
	private ProvinceAdapter mAdapter;
	
	/**
	 * The adapter holds this same instance, so it must be changed in place and not reassigned, or
	 * the list view keeps showing the old one.
	 */
	private ArrayList<Province> provinces = new ArrayList<Province>();
	
	private ProvinceHttpRequest provinceHttp;
	
	/**
	 * Callers pass this code when starting the picker and match it in their onActivityResult.
	 */
	public static final int PROVINCE_REQUEST_CODE = 992;
	
	@Override
	public int getRootViewLayout() {
		return R.layout.wft_aty_province;
	}

	@Override
	public void initView() {
		ViewUtils.inject(this);
		showTopBar();
		addTitle("省份选择");
		addBackView(R.drawable.wft_back_white);
		
		mAdapter = new ProvinceAdapter(this, provinces);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Goes through the adapter's getItem, so the row position maps straight to the
				// list entry.
				Province province = (Province) parent.getItemAtPosition(position);
				Intent intent = new Intent();
				intent.putExtra("province", province);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	public void initBeans() {
		provinceHttp = new ProvinceHttpRequest(this, this);
	}

	@Override
	public void initData() {
		showLoading();
		provinceHttp.getProvinceList();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelableArrayList("provinces", provinces);
	}

	@Override
	public void recover(Bundle inState) {
		// Appends to the shared list and refreshes, which needs mAdapter to have been created by
		// initView.
		provinces.addAll(inState.<Province>getParcelableArrayList("provinces"));
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void reload() {
		// The loading view is not shown again here; the reply's hideLoading clears the state.
		provinceHttp.getProvinceList();
	}

	@Override
	protected void onDestroy() {
		provinceHttp.cancelAll();
		super.onDestroy();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void httpSuccess(String flag, Object data, String msg) {
		hideLoading();
		// The reply is cast to a collection of Province and appended to the shared list, not put
		// in place of it.
		provinces.addAll((Collection<Province>)data);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void httpFail(String flag, String error) {
		showLoadFail();
	}
	
	class ProvinceAdapter extends BaseAdapter{
		private ArrayList<Province> provinces;
		private Context mContext;
		
		public ProvinceAdapter(Context context,ArrayList<Province> provinces){
			this.mContext = context;
			this.provinces = provinces;
		}
		@Override
		public int getCount() {
			return provinces.size();
		}

		@Override
		public Object getItem(int position) {
			return provinces.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the row id.
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Province province = provinces.get(position);
			ViewHolder holder;
			// Inflates only when no recycled row is given, and keeps the TextView in a holder in
			// the view's tag to skip findViewById on reuse.
			if(convertView == null){
				// A null parent is passed, which is why the lint warning is suppressed.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.wft_province_list_item, null);
				holder = new ViewHolder();
				holder.nameTv = (TextView)convertView.findViewById(R.id.wft_province_item_name);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			holder.nameTv.setText(province.getProvinceName());
			return convertView;
		}
		class ViewHolder{
			TextView nameTv;
		}
	}

	
}
