/*
 * Order confirmation screen that takes an amount, lets the user pick a pay channel and shows the
 * fee for it, then places the order. After the HTTP clients are built, initData asks for the
 * channel list, and httpSuccess fills the channels list that ChannelAdapter shares and selects
 * entry 0. Pressing the button validates the input and asks BaseApplication for a location;
 * setLocation then builds an OrderEditVo. WeChat and Alipay orders are posted here and routed
 * through gotoPayView to a web or QR page, while other channels go to CreditCardsActivity. Any
 * child result of RESULT_OK closes this screen with RESULT_OK.
 */
package com.fenvadex.saomapay.ui.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenvadex.saomapay.R;
import com.fenvadex.saomapay.base.BaseActivity;
import com.fenvadex.saomapay.base.BaseApplication;
import com.fenvadex.saomapay.common.callback.CBBaiduMapLocation;
import com.fenvadex.saomapay.common.util.BigDecimalTool;
import com.fenvadex.saomapay.common.util.ImageLoader;
import com.fenvadex.saomapay.common.util.TextTool;
import com.fenvadex.saomapay.common.util.WXAPIObj;
import com.fenvadex.saomapay.http.Url;
import com.fenvadex.saomapay.http.callback.CBHttp;
import com.fenvadex.saomapay.http.request.OrderHttpRequest;
import com.fenvadex.saomapay.http.request.PayHttpRequest;
import com.fenvadex.saomapay.http.request.UserHttpRequest;
import com.fenvadex.saomapay.http.response.Order;
import com.fenvadex.saomapay.http.response.OrderSaveReturn;
import com.fenvadex.saomapay.http.response.PayChannel;
import com.fenvadex.saomapay.http.vo.OrderEditVo;
import com.fenvadex.saomapay.ui.home.creditcard.CreditCardsActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Collection;

/**确认订单页
 * <br>根据金额进行手续费计算
 */
public class OrderEditActivity extends BaseActivity implements CBHttp,CBBaiduMapLocation{
	
	public static int REQUEST_CODE_ORDER_EDIT = 51;
	
	public static int ACTIVITY_RESULT_RONGBAO = 71;
	public static int ACTIVITY_RESULT_WANGSHANG = 72;
	public static int ACTIVITY_RESULT_WEIXIN = 73;
	public static int ACTIVITY_RESULT_ALIPAY = 74;
	public static int ACTIVITY_RESULT_QUICKPAY_H5 = 75;
	
	@ViewInject(R.id.wft_order_edit_amount)
	private EditText amountEt;
	
	@ViewInject(R.id.wft_order_edit_tranpercentage)
	private TextView feeTv;
	
	@ViewInject(R.id.wft_order_edit_btn)
	private Button btn;
	
	@ViewInject(R.id.id_order_edit_tranpercentage_wrap)
	private View feeWrapView;//为了升级用户，隐藏手续费的view
		
	@ViewInject(R.id.wft_order_edit_channel_list)
	private ListView channelListView;
	
	@ViewInject(R.id.wft_order_edit_channel_desc)
	private TextView channelDescTv;
	
	private ChannelAdapter channelAdapter;
	
	/**
	 * ChannelAdapter holds this same list object, so adding to it and then calling
	 * notifyDataSetChanged is how the list view refreshes.
	 */
	private ArrayList<PayChannel> channels = new ArrayList<PayChannel>();
	
	/**
	 * -1 means no channel is chosen; calculateFee and valideData both check for it before indexing
	 * channels.
	 */
	private int channelIndex = -1;
	
	private PayHttpRequest payHttp;
	
	private OrderHttpRequest orderHttp;
	
	private UserHttpRequest userHttpRequest;
	
	/**
	 * Set by setLocation to city followed by district, and sent as the order's district name.
	 */
	private String address;
	
	private WXAPIObj wxapi;
	
	/**
	 * Comes from the "orderType" extra: ORDER_TYPE_1 adds an order history link, and ORDER_TYPE_2
	 * fixes the amount and hides the fee.
	 */
	private String orderType;
	
	@Override
	public int getRootViewLayout() {
		return R.layout.wft_aty_order_edit;
	}
	
	@Override
	public void initView() {
		ViewUtils.inject(this);
		showTopBar();
		// The launching intent must carry extras with "orderType", otherwise the equals call below
		// throws.
		orderType = getIntent().getExtras().getString("orderType");
		if(orderType.equals(Order.ORDER_TYPE_1)){
			addTitle(R.string.order_title_1);
			addRightView(getString(R.string.order_history)).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showActivity(OrderActivity.class);
				}
			});
		}else{
			addTitle(R.string.order_title_2);
		}
		addBackView(R.drawable.wft_back_white);
		channelAdapter = new ChannelAdapter(this, channels);
		channelListView.setAdapter(channelAdapter);
		channelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(position!=channelIndex){
					channelChanged(position);
					channelAdapter.notifyDataSetChanged();
				}
			}
			
		});
		amountEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Splits on a literal dot. For example, typing "12.345" gives decimals "345",
				// which is cut to "34", so the text is reset to "12.34". That setText fires this
				// listener again, but with only two decimals it stops there.
				String[] parts = s.toString().split("\\.");
				if(parts.length==2){
					String decimals = parts[1];
					if(decimals.length()>2){
						//不能再输入小数了
						decimals = decimals.substring(0, 2);
						amountEt.setText(parts[0]+"."+decimals);
						Selection.setSelection(amountEt.getText(), start);
					}
				}
				// Runs on every change, including the nested one caused by the setText above.
				calculateFee();
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		// Channels are still empty here, so calculateFee leaves the fee text alone until the pay
		// list arrives.
		isShowFeeView();
		calculateFee();
		wxapi = WXAPIObj.getInstance(this, "YOUR_WEIXIN_APP_ID");
		wxapi.createAndRegister();
	}


	@Override
	public void initBeans() {
		payHttp = new PayHttpRequest(this, this);
		orderHttp = new OrderHttpRequest(this, this);
		userHttpRequest = new UserHttpRequest(this, this);
	}

	@Override
	public void initData() {
		// The reply comes back in httpSuccess under PAY_LIST_FLAG.
		showLoadDialog("请求支付列表...");
		payHttp.getPayList();
	}
	
	@Override
	public void recoverData(Bundle inState) {
		// Restores the list and index saved in onSaveInstanceState, and channelChanged redraws the
		// description and fee for that index.
		channels.addAll(inState.<PayChannel>getParcelableArrayList("channels"));
		channelIndex = inState.getInt("channelIndex");
		channelChanged(channelIndex);
		channelAdapter.notifyDataSetChanged();
		isShowFeeView();
	}
	
	/**
	 * For ORDER_TYPE_2 the amount comes from the double extra "amount", for example 50.0 displayed
	 * as "50.0". The field is then locked and the fee row hidden. Other types get an editable
	 * amount and a visible fee.
	 */
	public void isShowFeeView(){
		orderType = getIntent().getExtras().getString("orderType");
		if(orderType.equals(Order.ORDER_TYPE_2)){
			amountEt.setEnabled(false);
			amountEt.setText(String.valueOf(getIntent().getExtras().getDouble("amount")));
			feeWrapView.setVisibility(View.GONE);
		}else{
			amountEt.setEnabled(true);
			feeWrapView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Does nothing while the list is empty, so channelIndex keeps its old value. Callers must call
	 * notifyDataSetChanged themselves to move the radio check.
	 */
	public void channelChanged(int position){
		if(channels.size()>0){
			channelIndex = position;
			PayChannel channel = channels.get(channelIndex);
			channelDescTv.setText(Html.fromHtml(channel.getDescription()));
			calculateFee();
		}
	}
	/**
	 * 计算手续费
	 */
	public void calculateFee(){
		try {
			if(channelIndex!=-1 && channelIndex<channels.size()){
				double amount = Double.valueOf(amountEt.getText().toString());
				PayChannel channel = channels.get(channelIndex);
				double tranPercentage = Double.valueOf(channel.getTranPercentage());
				feeTv.setText(""+BigDecimalTool.multiply(amount, tranPercentage, 2));
			}
		} catch (Exception e) {
			feeTv.setText("0");
		}
	}
		
	/**
	 * 效验
	 */
	public boolean valideData(){
		boolean valid = false;
		String amount = amountEt.getText().toString();
		if(TextUtils.isEmpty(amount)){
			showShortToast("请输入订单金额");
		}else if(".".equals(amount) || Double.valueOf(amount)==0){
			showShortToast("请输入订单金额");
		}else if(channelIndex==-1 || channels.size()<=channelIndex){
			showShortToast("请选择支付方式");
		}else{
			valid = true;
		}
		return valid;
	}
	
	/**
	 * 重新激活
	 */
	@OnClick(R.id.wft_order_edit_userstate)
	public void reactive(View v){
		showLoadDialog("重新激活中，请稍后...");
		userHttpRequest.activateUser();
	}
	
	/**
	 * 下单
	 */
	@OnClick(R.id.wft_order_edit_btn)
	public void saveOrder(View v){
		if(valideData()){
			//定位
			showLoadDialog("定位中...");
			((BaseApplication) getApplication()).toLocation(this);
		}
	}
	
	/**
	 * 微信和支付宝直接提交订单
	 * 其他支付方式跳转到信用卡界面
	 */
	public void saveOrderRequest(){
		// Validates again because the channel or amount may have changed while the location was
		// being fetched.
		if(valideData()){
			String amount = amountEt.getText().toString();
			final OrderEditVo edit = new OrderEditVo();
			edit.setOrderAmount(Double.valueOf(amount));
			edit.setDistrictName(address);
			PayChannel channel = channels.get(channelIndex);
			edit.setChannelId(channel.getChannelId());
			edit.setOrderType(orderType);
			edit.setOriginalLevelId(getIntent().getExtras().getInt("originalLevelId"));
			edit.setTargetLevelId(getIntent().getExtras().getInt("targetLevelId"));
			// WeChat and Alipay orders are posted from this screen, and their reply reaches
			// gotoPayView. Every other channel hands the filled OrderEditVo and the channel to
			// CreditCardsActivity with request code 1.
			if(PayChannel.CODE_WEIXIN.equals(channel.getChannelCode())|| PayChannel.CODE_ALI.equals(channel.getChannelCode())){
				showLoadDialog("请求提交中...");//微信和支付宝不跳转到新界面
				orderHttp.saveOrder(edit);
			}
			else{
				Bundle bundle = new Bundle();
				bundle.putParcelable("orderEditVo", edit);
				bundle.putParcelable("channel", channel);
				showActivityForResult(CreditCardsActivity.class, bundle, 1);
			}
		}
	}
	@Override
	public void setLocation(double longitude, double latitude, String province,
			String city, String district) {
		hideLoadDialog();
		// The two parts are joined with no separator, so city "A" and district "B" give "AB".
		address = city+ district;
		saveOrderRequest();
	}
	
	@Override
	public void locationFail() {
		hideLoadDialog();
		showShortToast("获取位置失败");
	}
	
	
	/**
	 * 根据不同类型控制跳转付款页
	 * @param orderSaveReturn
	 */
	public void gotoPayView(OrderSaveReturn orderSaveReturn){
		PayChannel channel = channels.get(channelIndex);
		String title = "微信订单";
		Class<?> clazz = null;
		if(PayChannel.CODE_WEIXIN.equals(channel.getChannelCode())){
			title = "微信订单";
			clazz = WxPayQrcodeActivity.class;
		}else if(PayChannel.CODE_ALI.equals(channel.getChannelCode())){
			title = "支付宝订单";
			clazz = AliPayQrcodeActivity.class;
		}
		if(PayChannel.TYPE_H5.equals(channel.getChannelType())){
			//跳转到WEB页面
			Bundle bundle = new Bundle();
    		bundle.putString("url", orderSaveReturn.getPayUrl());
    		bundle.putString("title", title);
    		showActivityForResult(WebPayActivity.class, bundle, 1);
		}else if(PayChannel.TYPE_QRCODE.equals(channel.getChannelType())){
			//二维码界面
			Bundle bundle = new Bundle();
    		bundle.putString("url", orderSaveReturn.getPayUrl());
    		bundle.putString("title", title);
    		bundle.putParcelable("OrderSaveReturn", orderSaveReturn);
    		showActivityForResult(clazz, bundle, 1);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is ignored, so a RESULT_OK from the card, web or QR screen passes
		// success on to this screen's caller. Any other result keeps this screen open.
		if(resultCode == RESULT_OK){
			setResult(RESULT_OK);
			finish();
		}
	}
	
	 /**
     * 屏幕切换时保存变量
     */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the loaded channels and the selection so recoverData can rebuild the list without
		// a new request.
		outState.putParcelableArrayList("channels", channels);
		outState.putInt("channelIndex", channelIndex);
	}

	@Override
	protected void onDestroy() {
		payHttp.cancelAll();
		orderHttp.cancelAll();
		super.onDestroy();
	}


	@Override
	public void httpSuccess(String flag, Object data,String msg) {
		hideLoadDialog();
		// The flag tells which request replied.
		if(flag.equals(PayHttpRequest.PAY_LIST_FLAG)){
			// The list is appended to, not replaced. Entry 0 becomes the default and its fee is
			// computed; if the reply is empty, channelIndex stays -1.
			channels.addAll((Collection<? extends PayChannel>) data);
			channelChanged(0);//默认第0种支付方式
			channelAdapter.notifyDataSetChanged();
		}
		else if(flag.equals(OrderHttpRequest.SAVE_ORDER_FLAG)){
			gotoPayView((OrderSaveReturn)data);
		}
		else if(flag.equals(Url.ACTIVATE_USER)){
			hideLoadDialog();
			showShortToast(msg);
		}
	}
	
	@Override
	public void httpFail(String flag,String error) {
		hideLoadDialog();
		showShortToast(error);
	}
	
	/**
	 * Binds rows from the activity's own channels list and checks the radio whose position equals
	 * the outer channelIndex. The constructor puts a scroll listener on channelListView, so the
	 * adapter must be built after view injection.
	 */
	class ChannelAdapter extends BaseAdapter{
		
		private Context mCtx;
		
		private ArrayList<PayChannel> channels;
		
		private ImageLoader mImageLoader;
		
		public ChannelAdapter(Context mCtx,ArrayList<PayChannel> channels){
			this.mCtx = mCtx;
			this.channels = channels;
			mImageLoader = new ImageLoader(OrderEditActivity.this);
			// In xUtils the two flags are pauseOnScroll and pauseOnFling, so image loading pauses
			// only during flings.
			channelListView.setOnScrollListener(new PauseOnScrollListener(mImageLoader.getBitmapUtils(), false, true));
		}

		@Override
		public int getCount() {
			return channels.size();
		}

		@Override
		public Object getItem(int position) {
			return channels.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated only when no recycled view is given; recycled rows reuse their
			// ViewHolder from the view tag.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mCtx).inflate(R.layout.wft_order_pay_list_item, null);
				holder.imageView = (ImageView) convertView.findViewById(R.id.wft_order_pay_list_item_icon);
				holder.channelNameTv = (TextView) convertView.findViewById(R.id.wft_order_pay_list_item_channelname);
				holder.radio = (RadioButton) convertView.findViewById(R.id.wft_order_pay_list_item_selector);
				// The listener is attached once per inflated row and reads the position from the
				// tag set at each bind, so a recycled row reports the position it currently shows.
				holder.radio.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						int tag = Integer.valueOf(v.getTag().toString());
						if(channelIndex!=tag){
							channelChanged(tag);
							notifyDataSetChanged();
						}
					}
				});
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			PayChannel channel = channels.get(position);
			// A blank icon value falls back to the default card drawable.
			if(TextTool.isBlank(channel.getChannelIcon())){
				holder.imageView.setImageResource(R.drawable.wft_bank_card_default);
			}else{
				imageLoader.display(holder.imageView, channel.getChannelIcon());
			}
			holder.channelNameTv.setText(channel.getChannelName());
			holder.radio.setTag(position);
			// Both branches set the state because a recycled radio keeps its previous check.
			if(channelIndex==position){
				holder.radio.setChecked(true);
			}else{
				holder.radio.setChecked(false);
			}
			return convertView;
		}
		
		class ViewHolder{
			public ImageView imageView;
			public TextView channelNameTv;
			public RadioButton radio;
		}
	}
}
