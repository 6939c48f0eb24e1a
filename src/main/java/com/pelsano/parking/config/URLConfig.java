/*
 * Builds the H5 page addresses by joining ConstConfig.GATEWAY_URL_NEW, /h5/, h5Version and a page
 * file, and names two pages bundled as local assets.
 */
package com.pelsano.parking.config;

public class URLConfig {
    //版本 修改版本号修改H5 url地址 
    public static String h5Version = "2.0.1";
	//关于我们地址
	public static String H5_ABOUTUS_URL = ConstConfig.GATEWAY_URL_NEW + "/h5/" + h5Version + "/aboutus.html";
    //用户协议地址
    public static String H5_AGREEMENT_URL = ConstConfig.GATEWAY_URL_NEW + "/h5/" + h5Version + "/agreement.html";
    //意见反馈地址
    public static String H5_RETROACTION_URL = ConstConfig.GATEWAY_URL_NEW + "/h5/" + h5Version + "/feedback.html";
    //城市列表
    public static String H5_CITY_LIST_URL = ConstConfig.GATEWAY_URL_NEW + "/h5/" + h5Version + "/cityList.html"; 
    /**停车场详情*/
    public static String H5_PARING_INFO_URL = ConstConfig.GATEWAY_URL_NEW + "/h5/" + h5Version + "/parkingInfo.html";
    /**消息详情*/
    public static String H5_USERMESSAGE_DETAIL_URL = ConstConfig.GATEWAY_URL_NEW + "/h5/" + h5Version + "/messageDetail.html";
    /**預約列表*/
    public static String H5_RESERVATIONREFRESHLIST_URL = ConstConfig.GATEWAY_URL_NEW + "/h5/" + h5Version + "/reservationRefreshList.html";
    /**预约详情*/
    public static String H5_RESERVATIONDETAIL_URL = ConstConfig.GATEWAY_URL_NEW + "/h5/" + h5Version + "/subsdetail.html";
    /**预约支付*/
    public static String H5_QUERYSUBSFEE_RESERVATION_URL = ConstConfig.GATEWAY_URL_NEW + "/h5/" + h5Version + "/subspay.html";
    /**404错误页面*/
    public static String H5_LOCAL_404="file:///android_asset/404.html";
    /**广告页面*/
    public static String H5_LOCAL_ADV="file:///android_asset/adv.html";
}
