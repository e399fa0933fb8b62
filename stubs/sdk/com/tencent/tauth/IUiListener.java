// Stand-in for the QQ SDK: the listener told how a QQ call ended.
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
