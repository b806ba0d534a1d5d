// Stand-in for Honor push's HonorPushCallback (com.hihonor.push.sdk): the answer to a push client call.
package com.hihonor.push.sdk;

public interface HonorPushCallback<T> {
    void onSuccess(T result);

    void onFailure(int errorCode, String errorString);
}
