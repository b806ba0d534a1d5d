// Stand-in for Xiaomi push's MiPushMessage (com.xiaomi.mipush.sdk): a push message; passed in intents as "key_message".
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {
    private String messageId;
    private String content;
    /** Whether it came as a notification (rather than passed through to the app). */
    private boolean notified;

    public String getContent() {
        return content;
    }

    public boolean isNotified() {
        return notified;
    }

    @Override
    public String toString() {
        return "MiPushMessage{messageId=" + messageId + ", content=" + content + "}";
    }
}
