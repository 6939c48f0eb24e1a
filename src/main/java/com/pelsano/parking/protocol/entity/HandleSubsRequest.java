/*
 * Request body acting on one SubsCode for a user and a city, written as BizContent.
 */
package com.pelsano.parking.protocol.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "BizContent")
public class HandleSubsRequest {

  @Element(name = "CityCode")
  public String CityCode;

  @Element(name = "CityName")
  public String CityName;

  @Element(name = "UserAccount")
  public String UserAccount;
  
  @Element(name = "SubsCode")
  public String SubsCode;
  
  @Element(name = "HandleType")
  public String HandleType;
  
  public HandleSubsRequest(String cityCode, String cityName, String userAccount, String subsCode) {
    this.CityCode = cityCode;
    this.CityName = cityName;
    this.UserAccount = userAccount;
    this.SubsCode = subsCode;
    // Fixed to "2" for every instance; the constructor offers no way to pass another HandleType.
    this.HandleType = "2";
  }
}
