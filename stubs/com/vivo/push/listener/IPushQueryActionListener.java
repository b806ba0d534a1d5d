// Stand-in for vivo push's IPushQueryActionListener (com.vivo.push.listener): the answer to a query such as the reg id.
package com.vivo.push.listener;

public interface IPushQueryActionListener {
    void onSuccess(String result);

    void onFail(int errorCode);
}
