// Stand-in for GSYVideoPlayer (com.shuyu:GSYVideoPlayer / io.github.carguo:gsyvideoplayer, not served by the registry):
// the player's event callback.
package com.shuyu.gsyvideoplayer.listener;

public interface VideoAllCallBack {

    void onPrepared(String url, Object... objects);

    void onAutoComplete(String url, Object... objects);

    void onPlayError(String url, Object... objects);
}
