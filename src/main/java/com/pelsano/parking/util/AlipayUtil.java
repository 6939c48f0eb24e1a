/*
 * Each overload reads an order number, title, amount in fen and notify address from one gateway
 * reply. orderInfo joins them into the quoted key=value string, with the amount converted to yuan.
 */
package com.pelsano.parking.util;

import android.content.Context;

import com.pelsano.parking.protocol.entity.AppiontmentDetailResponse;
import com.pelsano.parking.protocol.entity.CreateNewOrderResponse;
import com.pelsano.parking.protocol.entity.DebtOrderResponse;
import com.pelsano.parking.protocol.entity.HandleSubsResponse;
import com.pelsano.parking.protocol.entity.OverTimeSubmitResponse;
import com.pelsano.parking.protocol.entity.SubmitAppiontmentResponse;

/**
 * Builds the order string handed to the payment SDK (PayTask.pay) from a gateway order: its
 * number, subject, amount in yuan (the gateway counts fen) and notify address.
 */
public class AlipayUtil {

	/**
	 * The subject fills both subject and body. The amount goes through priceChange, so "1250"
	 * becomes "12.50", while null, empty or non-integer text such as "7.5" becomes "0.00".
	 */
	static String orderInfo(String orderNo, String subject, String fen, String notifyUrl) {
		return "partner=\"\"&out_trade_no=\"" + orderNo + "\"&subject=\"" + subject + "\"&body=\"" + subject
				+ "\"&total_fee=\"" + StringUtils.priceChange(fen) + "\"&notify_url=\"" + notifyUrl
				+ "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
	}

	public static String getLaunchAlipayIntent(Context context, DebtOrderResponse order) {
		DebtOrderResponse.Response.BizContent b = order.response.bizContent;
		// The cast drops any fractional part before formatting; a price of 705.9 would become
		// "705", that is 7.05 yuan.
		return orderInfo(b.orderNo, b.subject, String.valueOf((long) b.price), b.notifyUrl);
	}

	public static String getLaunchAlipayIntent(Context context, CreateNewOrderResponse.Response.CreatedOrder order) {
		return orderInfo(order.OrderNo, order.Subject, String.valueOf(order.UnpaidFee), order.NotifyUrl);
	}

	public static String getSubFeeAlipayIntent(Context context, SubmitAppiontmentResponse subs) {
		SubmitAppiontmentResponse.Response.BizContent b = subs.response.bizContent;
		// The serial number serves as the order number here.
		return orderInfo(b.SerialNumber, b.SubsTitle, String.valueOf(b.SubsFee + b.ParkFee), b.NotifyUrl);
	}

	public static String getSubFeeAlipayIntent(Context context, AppiontmentDetailResponse subs) {
		AppiontmentDetailResponse.Response.BizContent b = subs.response.bizContent;
		return orderInfo(b.OrderNo, b.SubsTitle, String.valueOf(b.Amount), b.NotifyUrl);
	}

	public static String getSubFeeAlipayIntent(Context context, HandleSubsResponse subs) {
		HandleSubsResponse.Response.BizContent b = subs.response.bizContent;
		// Amount is passed as text, so it must be whole fen digits, or the total becomes "0.00".
		return orderInfo(b.OrderNo, b.Title, b.Amount, b.NotifyUrl);
	}

	public static String getOverTimeFeeAlipayIntent(Context context, OverTimeSubmitResponse overTime) {
		OverTimeSubmitResponse.Response.BizContent b = overTime.response.bizContent;
		// The fee is passed as text and follows the same whole-fen rule as above.
		return orderInfo(b.SerialNumber, b.OverTimeTitle, b.OverTimeFee, b.NotifyUrl);
	}
}
