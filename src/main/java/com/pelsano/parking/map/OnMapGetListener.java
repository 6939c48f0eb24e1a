package com.pelsano.parking.map;

/**
 * 回调监听<BR>
 */
public interface OnMapGetListener {
	/**
	 * 地址获取回调
	 */
	public void onLocationGet(PositionEntity position);

	/**
	 * 地理位置
	 */
	public void onRegecodeGet(PositionEntity position);

}
