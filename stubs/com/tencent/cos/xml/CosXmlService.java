// Stand-in for COS' CosXmlService (com.tencent.cos.xml): the full service; this app uses only the simple service's putObject.
package com.tencent.cos.xml;

import android.content.Context;

public class CosXmlService extends CosXmlSimpleService {

    public CosXmlService(Context context, CosXmlServiceConfig config) {
        super(context, config);
    }
}
