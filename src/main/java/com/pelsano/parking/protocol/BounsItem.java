/*
 * Maps one Record XML element of the cashback history. Every element is optional, so absent ones
 * leave their fields null, Amount included because it is a boxed Long.
 */
package com.pelsano.parking.protocol;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 返现记录
 */
@Root(name = "Record", strict = false)
public class BounsItem implements Serializable{
	private static final long serialVersionUID = 1L;
	@Element(name = "Time",required=false)
	public String Time;
	@Element(name = "Type",required=false)
	public String Type;
	@Element(name = "Amount",required=false)
	public Long Amount;
	@Element(name = "Status",required=false)
	public String Status;
}
