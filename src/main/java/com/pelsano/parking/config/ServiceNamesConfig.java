/*
 * Gathers dotted service-name strings, each beginning with innotek., as public static fields. The
 * upper block's values each end in a version tail, while the block under the older-API note has
 * none, so the version travels inside the string itself. The fields are not final, so they are not
 * compile-time constants, and an assignment to one changes what every later reader gets.
 */
package com.pelsano.parking.config;

public class ServiceNamesConfig {

    /**
     * Account block for captcha, register, login, password, user info and plate binding; each
     * value here is its constant name lower-cased, with underscores written as dots.
     */
    public static String INNOTEK_PUBLIC_GET_MOBILE_CAPTCHA_V2_0      = "innotek.public.get.mobile.captcha.v2.0";
    public static String INNOTEK_PUBLIC_REGISTER_V2_0                = "innotek.public.register.v2.0";
    public static String INNOTEK_PUBLIC_LOGIN_V2_0                   = "innotek.public.login.v2.0";
    public static String INNOTEK_PUBLIC_FORGOT_PASSWORD_V2_0         = "innotek.public.forgot.password.v2.0";
    public static String INNOTEK_PUBLIC_RESET_PASSWORD_V2_0          = "innotek.public.reset.password.v2.0";
    public static String INNOTEK_PUBLIC_MODIFY_PASSWORD_V2_0         = "innotek.public.modify.password.v2.0";
    public static String INNOTEK_PUBLIC_GET_USERINFO_V2_0           = "innotek.public.get.userinfo.v2.0";
    public static String INNOTEK_PUBLIC_BIND_LICENSEPLATE_V2_0       = "innotek.public.bind.licenseplate.v2.0";
    public static String INNOTEK_PUBLIC_UNBIND_LICENSEPLATE_V2_0     = "innotek.public.unbind.licenseplate.v2.0";
    public static String INNOTEK_PUBLIC_GET_BINDPLATENO_V2_0         = "innotek.public.get.bindplateno.v2.0";

    /**
     * Park and city data block; from here on a value does not always follow from its constant
     * name, so read the string itself.
     */
    public static String INNOTEK_PUBLIC_GET_CITY_LIST_V2_0           = "innotek.public.get.city.list.v2.0";
    /**
     * The value ends in v2.1 although the constant name ends in V2_0; a reader gets the string,
     * not the name.
     */
    public static String INNOTEK_PUBLIC_GET_PARK_DATA_V2_0           = "innotek.public.get.park.data.v2.1";
    public static String INNOTEK_PUBLIC_GET_BOOKABLE_PARKLOT_DATA_V2_0 = "innotek.public.get.bookable.parklot.data.v2.0";
    public static String INNOTEK_PUBLIC_PARK_SEARCH_V2_0             = "innotek.public.park.search.v2.0";
    /**
     * Another v2.1 value under a V2_0 name.
     */
    public static String INNOTEK_PUBLIC_GET_PARK_DETAIL_V2_0         = "innotek.public.get.park.detail.v2.1"; //停车场详情
    public static String INNOTEK_PUBLIC_UPLOAD_USER_ACTION_V2_0      = "innotek.public.upload.user.action.v2.0";
    public static String INNOTEK_PUBLIC_GET_PAYMENT_RECORDS_V2_0     = "innotek.public.get.payment.records.v2.0"; //获取缴费记录
    /**
     * The value ends in a bare v2 with no minor number.
     */
    public static String INNOTEK_PUBLIC_GET_PARKING_RECORD_DETAIL_V2_0 = "innotek.public.get.parking.record.detail.v2"; //获取停车记录详情

    /**
     * These two sit under innotek.mobile rather than innotek.public.
     */
    public static String INNOTEK_MOBILE_CHECK_UPDATE_V2_0            = "innotek.mobile.check.update.v2.0";   //获取版本更新
    public static String INNOTEK_MOBILE_GET_SYSTEM_CONFIG_V2_0       = "innotek.mobile.get.system.config.v2.0"; //获取系统参数配置

    /**
     * MOBILE in these three names does not match their values, which are all in innotek.public,
     * and none of the three values contains the word user.
     */
    public static String INNOTEK_MOBILE_GET_USER_MESSAGE_V2_0       = "innotek.public.get.message.v2.0";
    public static String INNOTEK_MOBILE_GET_USER_UNREAD_MESSAGE_COUNT_V2_0       = "innotek.public.get.unread.message.count.v2.0";
    public static String INNOTEK_MOBILE_GET_USER_READ_MESSAGE_V2_0 = "innotek.public.message.read.v2.0";  //消息阅读

    public static String INNOTEK_PUBLIC_SET_NICKNAME_V2_0 = "innotek.public.set.nickname.v2.0"; //设置昵称v2.0

    /**
     * The name is spelled INNOTEC, while the value keeps innotek and the mixed-case recommendPark,
     * so an exact string match must keep that case.
     */
    public static String INNOTEC_PUBLIC_GET_RECOMMENDPARK_LIST_V2_0 = "innotek.public.get.recommendPark.list.v2.0"; //获取推荐停车场列表
    /**
     * Uses the mobile namespace, like the update and system-config names.
     */
    public static String INNOTEC_MOBILE_GET_CURRENT_PARK_V2_0 = "innotek.mobile.get.current.park.v2.0";//获取当前所在停车场

    /**
     * The older XML API (ParkService). The park list's names are passed in by its caller.
     */
    public static String INNOTEK_PUBLIC_GET_CAPTCHA = "innotek.public.get.captcha";
    public static String INNOTEK_PUBLIC_LOGIN = "innotek.public.login";
    public static String INNOTEK_PUBLIC_GET_CITY_LIST = "innotek.public.get.city.list";
    public static String INNOTEK_PUBLIC_BIND_LICENSEPLATE = "innotek.public.bind.licenseplate";
    public static String INNOTEK_PUBLIC_RETROACTION = "innotek.public.retroaction";
    public static String INNOTEK_PUBLIC_GET_BONUS_LIST = "innotek.public.get.bonus.list";
    /**
     * Named for disaccounts, but the value asks for activities.
     */
    public static String INNOTEK_PUBLIC_GET_DISACCOUNTS = "innotek.public.get.activities";
    public static String INNOTEK_PUBLIC_STATISTIC = "innotek.public.statistic";
    public static String INNOTEK_PUBLIC_GET_URL_GATE = "innotek.public.get.url.gate";
    public static String INNOTEK_PUBLIC_GET_URL2_GATE = "innotek.public.get.url2.gate";
    /**
     * Subscription group: time parameters, fee query, submit, detail, cancel and handle, followed
     * by the overtime fee and overtime submit names.
     */
    public static String INNOTEK_PUBLIC_GET_SUBS_TIMEPARAME = "innotek.public.get.subs.timeparame";
    public static String INNOTEK_PUBLIC_QUERY_SUBS_FEE = "innotek.public.query.subs.fee";
    public static String INNOTEK_PUBLIC_SUBMIT_SUBS = "innotek.public.submit.subs";
    public static String INNOTEK_PUBLIC_GET_SUBS_DETAIL = "innotek.public.get.subs.detail";
    public static String INNOTEK_PUBLIC_CANCEL_SUBS = "innotek.public.cancel.subs";
    public static String INNOTEK_PUBLIC_HANDLE_SUBS = "innotek.public.handle.subs";
    public static String INNOTEK_PUBLIC_GET_OVERTIME_FEE = "innotek.public.get.overtime.fee";
    public static String INNOTEK_PUBLIC_SUBMIT_OVERTIME = "innotek.public.submit.overtime";
    public static String INNOTEK_PUBLIC_GET_MY_SUBS = "innotek.public.get.my.subs";
    /**
     * QR-code park-in and plain park-in are two separate names.
     */
    public static String INNOTEK_PUBLIC_QRCODE_PARK_IN = "innotek.public.qrcode.park.in";
    public static String INNOTEK_PUBLIC_PARK_IN = "innotek.public.park.in";
    public static String INNOTEK_PUBLIC_CREATE_ORDER = "innotek.public.create.order";
    public static String INNOTEK_PUBLIC_GET_DEBT_LIST = "innotek.public.get.debt.list";
    public static String INNOTEK_PUBLIC_CREATE_DEBT_ORDER = "innotek.public.create.debt.order";
    public static String INNOTEK_PUBLIC_GET_ORDER_LIST = "innotek.public.get.order.list";
    public static String INNOTEK_PUBLIC_GET_ORDER_DETAIL = "innotek.public.get.order.detail";
}
