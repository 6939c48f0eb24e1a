/*
 * Maps one Order XML element of a payment order and is Serializable so the whole item can be
 * passed along. All elements are optional.
 */
package com.pelsano.parking.protocol;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Order", strict = false)
public class OrderItem implements Serializable {
	private static final long serialVersionUID = 1L;
	@Element(name = "OrderNo", required = false)
	public String OrderNo;
	@Element(name = "OrderTime", required = false)
	public String OrderTime;
	@Element(name = "PayTime", required = false)
	public String PayTime;
	@Element(name = "TotalPrice", required = false)
	public String TotalPrice;
	@Element(name = "Subject", required = false)
	public String Subject;
	@Element(name = "PayType", required = false)
	public String PayType;
	/**
	 * OrderStatus is an int, so an Order with no OrderStatus element reads as status 0.
	 * TotalPrice, by contrast, is kept as text.
	 */
	@Element(name = "OrderStatus", required = false)
	public int OrderStatus;
	@Element(name = "NotifyUrl", required = false)
	public String NotifyUrl;
}
