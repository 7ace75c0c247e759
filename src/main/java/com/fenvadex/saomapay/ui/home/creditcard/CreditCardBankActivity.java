/*
 * Shows a list of card-issuing banks fetched over HTTP and hands the tapped bank back to the
 * caller as the activity result. initBeans builds the request object with this activity as its
 * callback, and initData shows the loading state and starts the fetch. httpSuccess appends the
 * returned banks to the banks list, which the adapter reads directly, and then refreshes the
 * adapter. The list is saved to and restored from instance state under "banks". Tapping a row puts
 * the bank in the result intent under "bank" and finishes.
 */
package com.fenvadex.saomapay.ui.home.creditcard;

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
import com.fenvadex.saomapay.http.callback.CBHttp;
import com.fenvadex.saomapay.http.request.CreditCardHttpRequest;
import com.fenvadex.saomapay.http.response.CreditCardBank;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Collection;

/***信用发卡行**/
public class CreditCardBankActivity extends BaseLoadActivity implements CBHttp{
    
    /**
     * Callers pass this request code when starting the screen for a result, and
     * CreditCardEditActivity checks for the same code in onActivityResult.
     */
    public static final int BANK_REQUEST_CODE = 10111;

    private CreditCardHttpRequest creditCardHttpRequest;

    @ViewInject(R.id.wft_bank_name_list)
    private ListView mListView;
    private BankAdapter mAdapter;

    /**
     * The adapter holds this same list instance, so rows appear only after items are added here
     * and notifyDataSetChanged is called; nothing here clears it, so every fetch or restore
     * appends.
     */
    private ArrayList<CreditCardBank> banks = new ArrayList<CreditCardBank>();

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

        // The adapter gets the activity's list by reference rather than a separate list.
        mAdapter = new BankAdapter(this, banks);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition goes through the adapter's getItem, which returns the
                // CreditCardBank at that index.
                CreditCardBank bank = (CreditCardBank) parent.getItemAtPosition(position);
                Intent intent = new Intent();
                // The key "bank" must match the getParcelableExtra("bank") call in the caller's
                // onActivityResult.
                intent.putExtra("bank", bank);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void initBeans() {
        creditCardHttpRequest = new CreditCardHttpRequest(this, this);
    }

    @Override
    public void initData() {
        showLoading();
        creditCardHttpRequest.getCreditCardBanks();
    }

    @Override
    public void recover(Bundle inState) {
        // Appends the list stored by onSaveInstanceState under "banks"; it expects that key to be
        // present in inState.
        banks.addAll(inState.<CreditCardBank>getParcelableArrayList("banks"));
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void reload() {
        // Reissues the same bank-list request; its result arrives in httpSuccess like the first
        // one.
        creditCardHttpRequest.getCreditCardBanks();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        
        // Stores the loaded banks as a Parcelable list so recover can rebuild the rows without a
        // new fetch.
        outState.putParcelableArrayList("banks", banks);
    }

    @Override
    protected void onDestroy() {
        // Cancels requests still held by this request object before the base class tears the
        // activity down.
        creditCardHttpRequest.cancelAll();
        
        super.onDestroy();
    }

    @Override
    public void httpSuccess(String flag, Object data, String msg) {
        hideLoading();
        
        // The data is cast without checking flag, because getCreditCardBanks is the only request
        // this screen sends.
        banks.addAll((Collection<? extends CreditCardBank>) data);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void httpFail(String flag, String error) {
        // Switches the base screen to its load-failure state; reload sends the request again.
        showLoadFail();
    }

    class BankAdapter extends BaseAdapter {

        private Context mContext;
        private ArrayList<CreditCardBank> banks ;

        public BankAdapter(Context mContext, ArrayList<CreditCardBank> banks) {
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
            // The row position doubles as the item id because banks carry no separate numeric id
            // here.
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CreditCardBank bank = banks.get(position);
            ViewHolder holder;
            // A recycled row already carries its ViewHolder in its tag, so findViewById runs only
            // once for each inflated row.
            if (convertView == null) {
                // The row is inflated with a null parent, so it is not attached here; the lint
                // warning for this is suppressed.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.wft_bank_list_item, null);
                holder = new ViewHolder();
                holder.nameTv = (TextView) convertView.findViewById(R.id.wft_bank_item_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nameTv.setText(bank.getBankName());
            return convertView;
        }

        class ViewHolder {
            TextView nameTv;
        }

    }

}
