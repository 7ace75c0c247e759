/*
 * Lists the user's saved credit cards with pull-to-refresh, lets the user delete a card behind a
 * confirm dialog, and opens CreditCardEditActivity to add one. When started with extras it works
 * as a picker: tapping a card copies its id and number into the passed OrderEditVo and saves the
 * order through OrderHttpRequest. It then opens WebPayActivity for H5 channels or
 * OrderConfirmActivity for other channels, and finishes with RESULT_OK when either reports
 * success. Results from both request objects arrive in httpSuccess and httpFail, which branch on
 * the request flag. The datas list is shared with the adapter and saved to instance state.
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
import com.fenvadex.saomapay.common.component.ConfirmDialog;
import com.fenvadex.saomapay.common.component.DialogCallback;
import com.fenvadex.saomapay.http.request.CreditCardHttpRequest;
import com.fenvadex.saomapay.http.request.OrderHttpRequest;
import com.fenvadex.saomapay.http.response.CreditCardRecord;
import com.fenvadex.saomapay.http.response.OrderSaveReturn;
import com.fenvadex.saomapay.http.response.PayChannel;
import com.fenvadex.saomapay.http.vo.OrderEditVo;
import com.fenvadex.saomapay.ui.home.OrderConfirmActivity;
import com.fenvadex.saomapay.ui.home.WebPayActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

/**
 * 主页--》信用卡汇款
 */
public class CreditCardsActivity extends BaseLoadActivity {
    
    private CreditCardHttpRequest creditCardHttpRequest;

    @ViewInject(R.id.id_listview)
    private PullToRefreshListView refreshListView;
    private MyListAdapter mAdapter;

    // 列表数据
    private ArrayList<CreditCardRecord> datas = new ArrayList<CreditCardRecord>();
    // 确认对话框
    private ConfirmDialog confirmDialog;
    // 待删除项
    private CreditCardRecord delItem;

    // 当从订单确认界面选择信用卡时的传入的订单信息
    private OrderEditVo orderEditVo;
    /**
     * Read from the extras in picker mode; gotoPayView reads its type, so it must be present
     * whenever an order is saved.
     */
    private PayChannel channel;
    private OrderHttpRequest orderHttp;
    
    @Override
    public int getRootViewLayout() {
        return R.layout.wft_aty_creditcards;
    }

    @Override
    public void initView() {
        ViewUtils.inject(this);
        showTopBar();
        addBackView(R.drawable.wft_back_white);
        
        Bundle bundle = getIntent().getExtras();
       
        // Any extras at all switch the screen into picker mode, which changes the title and reads
        // the order and channel.
        if(getIntent().getExtras() == null){
        	addTitle(R.string.wft_home_xykhk);
        }else{
            addTitle(R.string.wft_order_edit_creditcard_choose);
            orderEditVo = bundle.getParcelable("orderEditVo");
            channel = bundle.getParcelable("channel");
        }
        
        // This must run after orderEditVo is read, because initListView installs the item-click
        // ordering only when orderEditVo is non-null.
        initListView();
    }
    
    @Override
    public void initBeans() {
        creditCardHttpRequest = new CreditCardHttpRequest(this, this);
        // 确认对话框初始化
        confirmDialog = ConfirmDialog.newInstance(getSupportFragmentManager(), new DialogCallback() {
            @Override
            public void positiveCallback(Object data, String flag) {
                // The record is remembered so that a DEL_CREDIT_CARD success can remove that same
                // object from datas.
                delItem = (CreditCardRecord) data;
                showLoadDialog("信用卡删除中...");
                creditCardHttpRequest.delCreditCard(delItem.getCreditCardId());
            }
            @Override
            public void negativeCallback(Object data, String flag) {
            }
        });
        // The order request also reports to this activity, and its results are told apart by
        // SAVE_ORDER_FLAG.
        orderHttp = new OrderHttpRequest(this, this);
    }

    @Override
    public void initData() {
        showLoading();
        creditCardHttpRequest.getCreditCards();
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        
        outState.putParcelableArrayList("datas", datas);
    }

    @Override
    public void recover(Bundle inState) {
        // Appends the list saved under "datas" and expects that key in inState; a later fetch
        // clears the list before refilling it.
        datas.addAll(inState.<CreditCardRecord>getParcelableArrayList("datas"));
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void reload() {
        creditCardHttpRequest.getCreditCards();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        creditCardHttpRequest.cancelAll();
        orderHttp.cancelAll();
    }
    
    @Override
    public void httpSuccess(String flag, Object data, String msg) {
        if (flag.equals(CreditCardHttpRequest.GET_CREDITS)) {
            hideLoading();
            refreshListView.onRefreshComplete();
            // The list is cleared before adding, so a first load, a pull-to-refresh and a reload
            // after adding a card each replace the rows instead of duplicating them.
            datas.clear();
            @SuppressWarnings("unchecked")
            ArrayList<CreditCardRecord> tempData = (ArrayList<CreditCardRecord>) data;
            datas.addAll(tempData);
            mAdapter.notifyDataSetChanged();
        } else if (flag.equals(CreditCardHttpRequest.DEL_CREDIT_CARD)) {
            hideLoadDialog();
            showShortToast(msg);
            // ArrayList.remove(Object) drops the first element equal to delItem, which is the
            // record that was confirmed in the dialog.
            datas.remove(delItem);
            mAdapter.notifyDataSetChanged();
        }else if(flag.equals(OrderHttpRequest.SAVE_ORDER_FLAG)){
			hideLoadDialog();
    		// For the save-order request, data is an OrderSaveReturn that carries the pay URL and
    		// the order number.
    		gotoPayView((OrderSaveReturn)data);
		}
    }
    
    public void gotoPayView(OrderSaveReturn osr){
    	// H5 channels open the returned pay URL in WebPayActivity under request code 2; all other
    	// channels open OrderConfirmActivity with the order number under request code 3.
    	if(PayChannel.TYPE_H5.equals(channel.getChannelType())){
			Bundle bundle = new Bundle();
			bundle.putString("url", osr.getPayUrl());
			bundle.putString("title","支付");
			showActivityForResult(WebPayActivity.class, bundle, 2);
    	}else{
			Bundle bundle = new Bundle();
			bundle.putParcelable("orderEditVo", orderEditVo);
			bundle.putString("orderNo", osr.getOrderNo());
			showActivityForResult(OrderConfirmActivity.class, bundle, 3);
    	}
    }

    @Override
    public void httpFail(String flag, String error) {
        // A failed list request shows the failure view while the screen is still in its loading
        // state; after that, as on a pull-to-refresh, it stops the spinner and shows the error as
        // a toast.
        if (flag.equals(CreditCardHttpRequest.GET_CREDITS)) {
            if (isLoadingState()) {
                showLoadFail();
            } else {
                refreshListView.onRefreshComplete();
                showShortToast(error);
            }
        }
        // This runs for every failed request, so it also closes the dialog opened for a delete or
        // an order save.
        hideLoadDialog();
    }
    
    public void initListView() {
        ListView mListView = refreshListView.getRefreshableView();
        
        // 列表参数设置
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START); //只下拉
        mListView.setCacheColorHint(getResources().getColor(R.color.wft_transparent)); //缓存背景色
        mListView.setDivider(getResources().getDrawable(R.drawable.wft_listvew_item_driver)); //分割线
        mListView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.wft_line_height)); //分割线高
        mListView.setSelector(getResources().getDrawable(R.color.wft_transparent)); //设置选中背景图
        
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The result goes through the same GET_CREDITS branch, which replaces the whole
                // list.
                creditCardHttpRequest.getCreditCards();//刷新
            }
        });

        // Only picker mode makes rows tappable; in plain list mode a tap does nothing.
        if(orderEditVo != null){
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    			@Override
    			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
    				 CreditCardRecord record = (CreditCardRecord)parent.getItemAtPosition(position);
    				 orderEditVo.setCreditCardId(record.getCreditCardId());//设置下单参数
    				 orderEditVo.setCardNo(record.getCardNo());
    				 showLoadDialog("请求提交中...");
    				 // The order result comes back in httpSuccess under SAVE_ORDER_FLAG and then
    				 // goes to gotoPayView.
    				 orderHttp.saveOrder(orderEditVo);
    			}
    		});
        }
        
        // 初始话信用卡列表
        mAdapter = new MyListAdapter(this, datas);
        mListView.setAdapter(mAdapter);
    }
    
    @OnClick(R.id.wft_credit_card_edit_btn_submit)
    public void toAdd(View v){
        // Request code 1 is matched in onActivityResult, which reloads the list after a card has
        // been added.
        showActivityForResult(CreditCardEditActivity.class, 1);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        if (requestCode == 1 && resultCode == RESULT_OK) {//添加信用卡成功
        	refreshListView.setRefreshing();
        	creditCardHttpRequest.getCreditCards();
        }else if(requestCode == 2 && resultCode == RESULT_OK){//webpay成功
        	// Both payment paths pass RESULT_OK on to whoever opened this picker and close it.
        	setResult(RESULT_OK);
        	finish();
        }else if(requestCode == 3 && resultCode == RESULT_OK){//opensdk成功
        	setResult(RESULT_OK);
        	finish();
		}
    }
    
    private class MyListAdapter extends BaseAdapter {

        private Context mCtx;
        private ArrayList<CreditCardRecord> datas;

        public MyListAdapter(Context mCtx, ArrayList<CreditCardRecord> datas) {
            this.mCtx = mCtx;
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
            CreditCardRecord data = datas.get(position);
            
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mCtx).inflate(R.layout.wft_list_credit_card_item, null);
                holder.bankTv = (TextView) convertView.findViewById(R.id.wft_credit_card_bank);
                holder.noTv = (TextView) convertView.findViewById(R.id.wft_credit_card_no);
                holder.delBtn = (TextView) convertView.findViewById(R.id.wft_credit_card_btn_del);
                // The listener is created once per inflated row and reads its record from the
                // button tag, so it still acts on the right card after the row is recycled.
                holder.delBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CreditCardRecord data = (CreditCardRecord) v.getTag();
                        confirmDialog.setContent("是否确定删除" + data.getBankName() + "（" + data.getCardNo() + "）信用卡？");
                        // The record goes to the dialog and comes back in positiveCallback; the
                        // flag "1" is not read there.
                        confirmDialog.showConfirm(data, "1");
                    }
                });
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
                
            holder.bankTv.setText(data.getBankName());
            holder.noTv.setText(data.getCardNo());
            // The tag is refreshed on every bind so the delete button always refers to the card
            // currently shown in that row.
            holder.delBtn.setTag(data);
            
            return convertView;
        }

        class ViewHolder {
            public TextView bankTv;
            public TextView noTv;
            public TextView delBtn;
        }

    }
}
