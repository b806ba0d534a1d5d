// Stand-in for vivo push's IPushActionListener (com.vivo.push): the state code of a push action (0 = success).
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
