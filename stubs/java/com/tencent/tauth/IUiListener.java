// Stand-in for the QQ SDK (com.tencent.tauth): how "QQ" answers a share.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
