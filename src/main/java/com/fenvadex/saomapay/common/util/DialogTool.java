/*
 * Keeps one progress dialog per instance, reusing it while visible and building a new one
 * otherwise; hiding does nothing when nothing is shown.
 */
package com.fenvadex.saomapay.common.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中的Dialog
 */
public class DialogTool
{
	private ProgressDialog loadDialog;

	public void showLoadDialog(Context ctx, String msg)
	{
		// 已在显示时只更新文字
		if (loadDialog != null && loadDialog.isShowing())
		{
			loadDialog.setMessage(msg);
			return;
		}
		// A dismissed dialog is not reused; a fresh one is created with the context passed in.
		loadDialog = new ProgressDialog(ctx);
		loadDialog.setIndeterminate(true);
		loadDialog.setCanceledOnTouchOutside(false);
		loadDialog.setMessage(msg);
		loadDialog.show();
	}

	public void hideLoadDialog()
	{
		if (loadDialog != null && loadDialog.isShowing())
		{
			loadDialog.dismiss();
		}
	}
}
