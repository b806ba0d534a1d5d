// Stand-in for COS' CosXmlProgressListener (com.tencent.cos.xml.listener): bytes sent so far of the whole upload.
package com.tencent.cos.xml.listener;

public interface CosXmlProgressListener {
    void onProgress(long complete, long target);
}
