/*
 * Pairs a cached list of UploadPhoto items with a cached DateBean list, so both move together as
 * one Serializable value.
 */
package com.lorrolio.uphoto.entity;

import com.lorrolio.uphoto.upload.been.UploadPhoto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FtpUploadInfoBean implements Serializable {
    /**
     * The only constructor overwrites this initial list, so photosCache holds whatever the caller
     * passed, null included.
     */
    List<UploadPhoto> photosCache = new ArrayList<>();
    List<DateBean> dateBeansCache;

    public FtpUploadInfoBean setDateBeansCache(List<DateBean> dateBeansCache) {
        this.dateBeansCache = dateBeansCache;
        return this;
    }

    public FtpUploadInfoBean setPhotosCache(List<UploadPhoto> photosCache) {
        this.photosCache = photosCache;
        return this;
    }

    /**
     * Keeps the given list references rather than copies, so later changes to those lists show
     * through the getters.
     */
    public FtpUploadInfoBean(List<UploadPhoto> photosCache, List<DateBean> dateBeansCache) {
        this.photosCache = photosCache;
        this.dateBeansCache = dateBeansCache;
    }

    public List<DateBean> getDateBeansCache() {
        return dateBeansCache;
    }

    public List<UploadPhoto> getPhotosCache() {
        return photosCache;
    }
}
