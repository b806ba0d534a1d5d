// Stand-in for COS' CosXmlResult (com.tencent.cos.xml.model): the store's answer to a request.
package com.tencent.cos.xml.model;

import java.util.List;
import java.util.Map;

public class CosXmlResult {
    public int httpCode;
    public String httpMessage;
    public Map<String, List<String>> headers;
    /** The URL of the object that was written. */
    public String accessUrl;

    @Override
    public String toString() {
        return "CosXmlResult{" + httpCode + " " + httpMessage + ", " + accessUrl + "}";
    }
}
