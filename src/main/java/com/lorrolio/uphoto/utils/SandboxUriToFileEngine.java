/*
 * Adapts the picture library's URI-to-file hook by copying srcPath into the app sandbox and
 * returning both paths through the callback.
 */
package com.lorrolio.uphoto.utils;

import android.content.Context;

import com.luck.picture.lib.engine.UriToFileTransformEngine;
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;
import com.luck.picture.lib.utils.SandboxTransformUtils;

// 适配沙箱机制的UriToFileTransformEngine实现类
public class SandboxUriToFileEngine implements UriToFileTransformEngine {
    @Override
    public void onUriToFileAsyncTransform(Context context, String srcPath, String mineType, OnKeyValueResultCallbackListener call) {
        if (call != null) {
            // Nothing is copied when no callback is supplied.
            String sandboxPath = SandboxTransformUtils.copyPathToSandbox(context, srcPath, mineType);
            call.onCallback(srcPath, sandboxPath);
        }
    }
}
