/*
 * Runs a once-per-second countdown on a TextView through a Handler bound to the creating thread's
 * looper. countDown disables the view and shows the first number, then each tick decrements and
 * reschedules itself, and when the count passes zero or cancel runs, the view is restored and
 * enabled.
 */
package com.fenvadex.saomapay.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.fenvadex.saomapay.R;

/**
 * 验证码倒数显示
 *
 */
public class ValideCodeTool 
{
	private int time;
	private TextView textView;
	/**
	 * Once set, every message is ignored until the next countDown clears it.
	 */
	private boolean isCancel = false;
	private Context mCtx;
	
	// 按钮倒计时显示
	public void countDown(Context mCtx, TextView textView, int time)
	{
		this.time = time;
		this.textView = textView;
		this.mCtx = mCtx;
		isCancel = false;
		// A tick still queued from a count cancelled less than a second ago would run a second count.
		handler.removeMessages(1);
		// Message 0 draws the first frame; if time is 0 or less, nothing is shown or scheduled.
		handler.sendEmptyMessageDelayed(0, 0);
	}
	
	private void postCount()
	{
		handler.sendEmptyMessageDelayed(1, 1000);
	}
	
	/**
	 * 取消倒数
	 */
	public void cancel()
	{
		// Because isCancel is set when this message runs, any tick still queued afterwards is
		// ignored.
		handler.sendEmptyMessageDelayed(2, 0);
	}
	
	private Handler handler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg) 
		{
			if(isCancel)
			{
				return false;
			}
			
			switch (msg.what) 
			{
				case 0:
					if(time > 0)
					{
						textView.setBackgroundResource(R.drawable.wft_gray_corner_bg);
						textView.setTextColor(mCtx.getResources().getColor(R.color.wft_gray_hint_color));
						textView.setEnabled(false);
						textView.setText("剩余" + time + "秒");
						postCount();
					}
					break;
				case 1:
					// Example: with time 3 the view shows 3, then 2, 1 and 0; the next tick drops
					// time to -1 and restores the button.
					time--;
					if(time >= 0)
					{
						textView.setText("剩余" + time + "秒");
						postCount();
					}else 
					{
						textView.setBackgroundResource(R.drawable.wft_orange_corner_bg);
						textView.setTextColor(mCtx.getResources().getColor(R.color.wft_main_color));
						textView.setText(mCtx.getResources().getString(R.string.wft_validecode_btn));
						textView.setEnabled(true);
					}
					break;
				case 2:
					isCancel = true;
					textView.setBackgroundResource(R.drawable.wft_orange_corner_bg);
					textView.setTextColor(mCtx.getResources().getColor(R.color.wft_main_color));
					textView.setText(mCtx.getResources().getString(R.string.wft_validecode_btn));
					textView.setEnabled(true);
					break;
				default:
					break;
			}
			return false;
		}
	});
}
