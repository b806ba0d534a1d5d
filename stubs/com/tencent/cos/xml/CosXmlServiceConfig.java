// Stand-in for COS' CosXmlServiceConfig (com.tencent.cos.xml): region, acceleration, scheme and extra headers of a service.
// The object's address is https://{bucket}.cos.{region}.myqcloud.com/{key}; when endpoint is set (a start command or test
// pointing the app at a local object store) it is {endpoint}/{bucket}/{key} instead.
package com.tencent.cos.xml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CosXmlServiceConfig {
    /** Base URL of the object store to use instead of Tencent's, e.g. "http://127.0.0.1:8080/cos"; from -Dcos.endpoint. */
    public static volatile String endpoint = System.getProperty("cos.endpoint");

    private final String region;
    private final boolean accelerate;
    private final boolean https;
    private final boolean debuggable;
    private final List<String[]> headers;

    private CosXmlServiceConfig(Builder builder) {
        this.region = builder.region;
        this.accelerate = builder.accelerate;
        this.https = builder.https;
        this.debuggable = builder.debuggable;
        this.headers = Collections.unmodifiableList(new ArrayList<>(builder.headers));
    }

    public String getRegion() {
        return region;
    }

    public boolean isDebuggable() {
        return debuggable;
    }

    /** Extra headers sent with every request, as {name, value}. */
    public List<String[]> getCommonHeaders() {
        return headers;
    }

    /** The scheme and host of a bucket, e.g. https://photos-1250000000.cos.ap-shanghai.myqcloud.com. */
    public String getBucketBaseUrl(String bucket) {
        String override = endpoint;
        if (override != null && !override.trim().isEmpty()) {
            String base = override.trim();
            return (base.endsWith("/") ? base : base + "/") + bucket;
        }
        String host = bucket + (accelerate ? ".cos.accelerate.myqcloud.com" : ".cos." + region + ".myqcloud.com");
        return (https ? "https://" : "http://") + host;
    }

    public static class Builder {
        private String region;
        private boolean accelerate;
        private boolean https = true;
        private boolean debuggable;
        private final List<String[]> headers = new ArrayList<>();

        public Builder setRegion(String region) {
            this.region = region;
            return this;
        }

        public Builder setAccelerate(boolean accelerate) {
            this.accelerate = accelerate;
            return this;
        }

        public Builder addHeader(String name, String value) {
            headers.add(new String[]{name, value});
            return this;
        }

        public Builder setDebuggable(boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }

        public Builder isHttps(boolean https) {
            this.https = https;
            return this;
        }

        public CosXmlServiceConfig builder() {
            return new CosXmlServiceConfig(this);
        }
    }
}
