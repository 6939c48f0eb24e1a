/*
 * Regex-escaped delimiters, used with String.split, for the three nesting levels of response data.
 */
package com.pelsano.parking.protocol.factory;

public class BaseFactory {
	public static final String SEPARATOR = "\\&";// 分隔符
	public static final String SEPARATOR_DATA_PRE = "\\~";// 分隔列表数据
	public static final String SEPARATOR_DATA = "\\|";// 分隔最终实体数据
}
