/*
 * Serializable holder of one case entry: its title, activity and banner links, and its
 * StatisticBean counts. Every setter returns this, so all four values can be filled in one chained
 * expression.
 */
package com.lorrolio.uphoto.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and adding or
 * removing fields changes it.
 */
public class CaseBean implements Serializable {

    private String activityUrl;
    private String bannerUrl;
    private StatisticBean activityStatistics;
    private String title;

    public StatisticBean getActivityStatistics() {
        return activityStatistics;
    }

    public String getActivityUrl() {
        return activityUrl;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getTitle() {
        return title;
    }

    public CaseBean setActivityStatistics(StatisticBean activityStatistics) {
        this.activityStatistics = activityStatistics;
        return this;
    }

    public CaseBean setActivityUrl(String activityUrl) {
        this.activityUrl = activityUrl;
        return this;
    }

    public CaseBean setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
        return this;
    }

    public CaseBean setTitle(String title) {
        this.title = title;
        return this;
    }
}
