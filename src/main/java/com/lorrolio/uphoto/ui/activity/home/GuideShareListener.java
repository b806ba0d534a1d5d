/*
 * Share-result listener that shareGuide creates for each share, keeping the guide activity that
 * opened the dialog in a final field.
 */
package com.lorrolio.uphoto.ui.activity.home;

import app.upload.callback.ShareResultListener;

/**
 * 連接指南分享回調
 */
public class GuideShareListener implements ShareResultListener {

    public final CameraConnectGuideActivity guideActivity;

    public GuideShareListener(CameraConnectGuideActivity activity) {
        this.guideActivity = activity;
    }

}
