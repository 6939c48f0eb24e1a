/*
 * Defines separator characters as static values: ~ between data groups, | between items, plus
 * comma, # and &, along with an empty-string constant.
 */
package com.pelsano.parking.protocol.entity;

/**
 * 基本实体
 *
 */
public class BaseEntity {

	// 数据组分割分隔符
	public static final char SEPARATOR_DATA_PRE = '~';

	// 数据之间分隔符
	public static final char SEPARATOR_DATA = '|';

	// 逗号
	public static final char SEPARATOR_COMMA = ',';
	
	// 井号
	public static final char SEPARATOR_WELLS = '#';

	// 分隔符
	public static final char SEPARATOR = '&';

	public static final String EMPTYSTR = ""; // 空字符串
}
