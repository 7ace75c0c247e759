/*
 * Receives a dialog button click with the dialog, the button code and an object the caller
 * supplied.
 */
package com.fenvadex.saomapay.common.callback;

import android.content.DialogInterface;

/**
 * Dialog确定与取消按钮的回调
 */
public interface CBDialog {
	public void positiveCallback(DialogInterface dialog, int which, Object data);

	public void negativeCallback(DialogInterface dialog, int which, Object data);
}
