/*
 * Mutable event pairing a local video path with its CbUploadBean, both read by the presenter to
 * show the thumbnail. The setters change the instance in place, so a sticky copy held by the bus
 * changes too.
 */
package com.daltedex.cookbook.uploadpage.rxbus;

import com.daltedex.cookbook.net.CbUploadBean;

public class UploadVideoEvent {
    private String videoPath;
    private CbUploadBean bean;


    public UploadVideoEvent(String videoPath, CbUploadBean bean) {
        this.videoPath = videoPath;
        this.bean = bean;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public CbUploadBean getBean() {
        return bean;
    }

    public void setBean(CbUploadBean bean) {
        this.bean = bean;
    }
}
