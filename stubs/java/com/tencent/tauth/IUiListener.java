/*
 * Stand-in for the QQ SDK (not the real library): receives the result of a QQ share.
 */
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
