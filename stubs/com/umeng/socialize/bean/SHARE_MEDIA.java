// Stand-in for Umeng share's SHARE_MEDIA (com.umeng.socialize.bean): the share targets this app offers.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("com.tencent.mm"),
    WEIXIN_CIRCLE("com.tencent.mm"),
    SINA("com.sina.weibo"),
    QQ("com.tencent.mobileqq"),
    QZONE("com.tencent.mobileqq");

    private final String packageName;

    SHARE_MEDIA(String packageName) {
        this.packageName = packageName;
    }

    /** The app that receives a share to this target. */
    public String getPackageName() {
        return packageName;
    }
}
