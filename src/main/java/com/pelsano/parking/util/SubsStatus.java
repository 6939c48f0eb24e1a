package com.pelsano.parking.util;

/**
 * 订单状态
 */
public enum SubsStatus {

	/**
	 * key is the numeric status code; value is the display text shown to the user.
	 */
	UNARRIVAL(0, "未停车"), // 未到达
	ARRIVAL(1, "已停车"), // 已到达
	USERLEAVE(2, "用户操作驶离"), // 操作驶离
	CANCEl(3, "已取消"), // 取消
	TOVOID(4, "已作废"), // 作废
	COMPLETE(5, "已完成"), // 已完成
	UNPAY(6, "未支付"); // 未支付

	private SubsStatus(int key, String value) {
		this.key = key;
		this.value = value;
	}

	public int key;

	public String value;

}
