/*
 * Stand-in for the Tencent QQ open SDK (com.tencent.tauth.IUiListener), which no registry serves.
 * Written from the app's callers: the outcome of a QQ request.
 */
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
