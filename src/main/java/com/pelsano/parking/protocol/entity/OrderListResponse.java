/*
 * Maps an order-list reply rooted at Innotek onto nested classes: response holds BizContent, which
 * carries city data, an order count and the Orders list of OrderItem. The result code and message
 * come from ResponseHeader, and strict=false lets unknown elements pass without error.
 */
package com.pelsano.parking.protocol.entity;

import com.pelsano.parking.protocol.OrderItem;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Innotek", strict = false)
public class OrderListResponse extends ResponseHeader
{

  @Element(name = "sign")
  public static String sign;

  @Element(name = "sign_type")
  public static String sign_type;

  @Element(name = "response")
  public OrderListResponse.Response response;

  @Root(name = "response", strict = false)
  public static class Response
  {

    @Element(name = "BizContent")
    public OrderListResponse.Response.OrderContent bizContent;

    @Root(name = "BizContent", strict = false)
    public static class OrderContent
    {

      @Element(name = "CityCode", required = false)
      public String CityCode;

      @Element(name = "CityName", required = false)
      public String CityName;

      @Element(name = "CreateTime", required = false)
      public String CreateTime;

      /**
       * Stays 0 when OrderCount is absent, since it is optional and primitive.
       */
      @Element(name = "OrderCount", required = false)
      public int OrderCount;

      /**
       * Orders is required, so a reply without it fails to parse.
       */
      @ElementList(name = "Orders")
      public ArrayList<OrderItem> OrdersList;

    }

  }
}
