// Stand-in for the China Unicom one-click login SDK's CallBack (com.sdk.base.api): the answer to a login/authorise request.
package com.sdk.base.api;

public interface CallBack<T> {
    void onSuccess(int resultCode, String resultMsg, int accountType, T result, String identifyCode);

    void onFailed(int resultCode, int accountType, String resultMsg, String identifyCode);
}
