/*
 * Request body for a filtered, paged list query for a user and a city, written as BizContent. The
 * two constructors differ only in whether they set PageIndex.
 */
package com.pelsano.parking.protocol.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "BizContent")
public class MyAppiontmentsRequest {

  @Element(name = "CityCode")
  public String CityCode;

  @Element(name = "CityName")
  public String CityName;

  @Element(name = "UserAccount")
  public String UserAccount;
  
  @Element(name = "SubsStatus")
  public String SubsStatus;
  
  @Element(name = "PlateNo")
  public String PlateNo;
  
  @Element(name = "UserType")
  public String UserType;
  
  @Element(name = "IsComplete")
  public String IsComplete;
    
  /**
   * A primitive, so it is always written; the six-argument constructor leaves it at 0.
   */
  @Element(name = "PageIndex")
  public int PageIndex;
  
  /**
   * Every String element is required, so any filter left unset must still be passed as a non-null
   * string.
   */
  public MyAppiontmentsRequest(String cityCode, String cityName, 
      String userAccount, String subsStatus, String plateNo, String isComplete) {
    this.CityCode = cityCode;
    this.CityName = cityName;
    this.UserAccount = userAccount;
    this.SubsStatus = subsStatus;
    this.PlateNo = plateNo;
    // UserType is fixed to "1" by both constructors.
    this.UserType = "1";      
    this.IsComplete = isComplete;
  }
  
  public MyAppiontmentsRequest(String cityCode, String cityName, 
      String userAccount, String subsStatus, String plateNo, String isComplete, int pageIndex) {
    this.CityCode = cityCode;
    this.CityName = cityName;
    this.UserAccount = userAccount;
    this.SubsStatus = subsStatus;
    this.PlateNo = plateNo;
    this.UserType = "1";      
    this.IsComplete = isComplete;
    this.PageIndex = pageIndex;
  }
}
