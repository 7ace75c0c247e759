/*
 * Lets the user pick a bank name from a list loaded over HTTP and returns it to the caller. The
 * activity and its BankAdapter hold the same ArrayList, so httpSuccess and recover only append to
 * banks and call notifyDataSetChanged for the list to redraw. A tap puts the chosen string in the
 * result intent under "bankName" with RESULT_OK and closes the screen. onSaveInstanceState stores
 * the list under "banks" so recover can refill it.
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
import com.fenvadex.saomapay.http.request.BankHttpRequest;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Collection;

public class BankNameActivity extends BaseLoadActivity {

	/**
	 * Public request code for callers that start this screen for a result.
	 */
	public static final int BANK_REQUEST_CODE = 991;
	
	@ViewInject(R.id.wft_bank_name_list)
	private ListView mListView;
	
	/**
	 * Created eagerly because initView hands this same instance to the adapter; assigning a new
	 * list here later would detach it from the adapter.
	 */
	private ArrayList<String> banks = new ArrayList<>();
	private BankAdapter mAdapter;
	private BankHttpRequest bankHttp;
	
	@Override
	public int getRootViewLayout() {
		return R.layout.wft_aty_bank_name;
	}

	@Override
	public void initView() {
		ViewUtils.inject(this);
		showTopBar();
		addTitle("银行选择");
		addBackView(R.drawable.wft_back_white);
		mAdapter = new BankAdapter(this, banks);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getItemAtPosition goes through the adapter's getItem, which returns the String
				// at that index.
				String bank = (String) parent.getItemAtPosition(position);
				Intent intent = new Intent();
				intent.putExtra("bankName", bank);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	public void initBeans() {
		bankHttp = new BankHttpRequest(this, this);
	}

	@Override
	public void initData() {
		showLoading();
		bankHttp.getBankNameList();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void recover(Bundle inState) {
		// Appends to the list the adapter already shows.
		banks.addAll(inState.getStringArrayList("banks"));
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void reload() {
		bankHttp.getBankNameList();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putStringArrayList("banks", banks);
	}
	
	@Override
	protected void onDestroy() {
		bankHttp.cancelAll();
		super.onDestroy();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void httpSuccess(String flag, Object data, String msg) {
		hideLoading();
		// The payload is cast unchecked to a Collection of String and appended to whatever is
		// already listed.
		banks.addAll((Collection<String>) data);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void httpFail(String flag, String error) {
		showLoadFail();
	}

	class BankAdapter extends BaseAdapter {

		private Context mContext;
		private ArrayList<String> banks;

		public BankAdapter(Context mContext, ArrayList<String> banks) {
			super();
			this.mContext = mContext;
			this.banks = banks;
		}

		@Override
		public int getCount() {
			return banks.size();
		}

		@Override
		public Object getItem(int position) {
			return banks.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions, so they are not stable across data changes.
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String bank = banks.get(position);
			ViewHolder holder;
			// A fresh row is inflated without a parent and its TextView is cached in a ViewHolder
			// tag; recycled rows reuse that tag instead of calling findViewById again.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.wft_bank_list_item, null);
				holder = new ViewHolder();
				holder.nameTv = (TextView) convertView
						.findViewById(R.id.wft_bank_item_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.nameTv.setText(bank);

			return convertView;
		}

		class ViewHolder {
			TextView nameTv;
		}
	}
}
