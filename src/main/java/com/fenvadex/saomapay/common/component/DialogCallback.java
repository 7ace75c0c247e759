/*
 * Receives which ConfirmDialog button was pressed, together with the payload given to showConfirm.
 */
package com.fenvadex.saomapay.common.component;

/**
 * ConfirmDialog确定与取消按钮的回调，data与flag为showConfirm时传入的值
 */
public interface DialogCallback {
	public void positiveCallback(Object data, String flag);

	public void negativeCallback(Object data, String flag);
}
