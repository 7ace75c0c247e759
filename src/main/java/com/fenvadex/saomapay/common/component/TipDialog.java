/*
 * Shows a one-button notice: newInstance keeps the FragmentManager, setContent sets the message,
 * and show() displays it under the class-name tag. Title and button text are fixed; content is the
 * only text a caller can change.
 */
package com.fenvadex.saomapay.common.component;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/**
 * 提示对话框（只有一个确定按钮）
 */
public class TipDialog extends DialogFragment
{
	private FragmentManager fManager;
	private String content;

	public static TipDialog newInstance(FragmentManager fManager)
	{
		TipDialog dialog = new TipDialog();
		dialog.fManager = fManager;
		return dialog;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public void show()
	{
		show(fManager, TipDialog.class.getName());
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// 点击按钮后对话框自动关闭
		return new AlertDialog.Builder(getActivity())
				.setTitle("提示")
				.setMessage(content)
				.setPositiveButton("确定", null)
				.create();
	}
}
