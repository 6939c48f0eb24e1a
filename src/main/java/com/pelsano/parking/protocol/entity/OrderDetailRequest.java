/*
 * Request body asking for one order by OrderNo for a user and a city, written as BizContent; all
 * four elements are required, so no constructor argument may be null.
 */
package com.pelsano.parking.protocol.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "BizContent")
public class OrderDetailRequest {

  @Element(name = "CityCode")
  public String CityCode;

  @Element(name = "CityName")
  public String CityName;

  @Element(name = "UserAccount")
  public String UserAccount;

  @Element(name = "OrderNo")
  public String OrderNo;

  public OrderDetailRequest(String CityCode, String CityName, String userAccount, String orderNo) {
    this.CityCode = CityCode;
    this.CityName = CityName;

    this.UserAccount = userAccount;
    
    this.OrderNo = orderNo;
  }
}
