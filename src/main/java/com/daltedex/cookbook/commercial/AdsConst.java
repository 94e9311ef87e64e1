/*
 * Numeric ad slot ids handed to the ad presenters, such as the main-page video list slot and the
 * detail-page back full-screen slot.
 */
package com.daltedex.cookbook.commercial;

public class AdsConst {
    public static final int TU_DETAIL_BACK_FULL = 303903;  //详情页 返回时 插屏广告
    public static final int TU_PUBLISH_VIDEO_SUCCESSFULLY_PAGE = 303901;  //视频发布成功页
    public static final int TU_IMAGE_DETAIL_BOTTOM = 303913;    //图文详情页底部广告
    public static final int TU_MAIN_PAGE_VIDEO_LIST = 303911;    //视频播放详情页广告
    public static final int TU_ME_INFO_PAGE = 303912;   //我的页面广告
}
