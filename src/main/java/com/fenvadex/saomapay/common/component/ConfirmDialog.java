/*
 * Shows a two-button confirm dialog whose texts and payload are set on the instance before
 * display. A caller gets the fragment from newInstance, fills in the optional title, button texts
 * and message, then calls showConfirm, which stores data and flag and shows the fragment through
 * the kept FragmentManager. When the dialog is built, null texts fall back to built-in defaults,
 * and each button passes data and flag back to the DialogCallback unchanged.
 */
package com.fenvadex.saomapay.common.component;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/**
 * 确认对话框（确定/取消）
 * A dialog re-created by the system (e.g. after rotation) has lost its fields: it shows the
 * defaults and its buttons only close it.
 */
public class ConfirmDialog extends DialogFragment
{
	private FragmentManager fManager;
	private DialogCallback callback;
	private String title;
	private String sureText;
	private String cancelText;
	private String content;
	// showConfirm传入，按钮点击时回传给callback
	private Object data;
	private String flag;

	public static ConfirmDialog newInstance(FragmentManager fManager, DialogCallback callback)
	{
		ConfirmDialog dialog = new ConfirmDialog();
		dialog.fManager = fManager;
		dialog.callback = callback;
		return dialog;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public void setSureText(String sureText)
	{
		this.sureText = sureText;
	}

	public void setCancelText(String cancelText)
	{
		this.cancelText = cancelText;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	/**
	 * 显示对话框
	 * @param data 点击按钮时回传
	 * @param flag 点击按钮时回传
	 */
	public void showConfirm(Object data, String flag)
	{
		this.data = data;
		this.flag = flag;
		// The class name serves as the fragment tag, and fManager must be non-null because show
		// commits a transaction through it.
		show(fManager, ConfirmDialog.class.getName());
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// Title and button labels fall back to the defaults when null; the message is used as
		// given.
		return new AlertDialog.Builder(getActivity())
				.setTitle(title == null ? "提示" : title)
				.setMessage(content)
				.setPositiveButton(sureText == null ? "确定" : sureText, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// With a null callback the button only closes the dialog, since
						// AlertDialog dismisses itself after either button.
						if (callback != null) callback.positiveCallback(data, flag);
					}
				})
				.setNegativeButton(cancelText == null ? "取消" : cancelText, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						if (callback != null) callback.negativeCallback(data, flag);
					}
				})
				.create();
	}
}
