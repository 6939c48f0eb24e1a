/*
 * Request body carrying a licence plate for a user and a city, written as BizContent.
 */
package com.pelsano.parking.protocol.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "BizContent")
public class LicenseplateRequest {

  @Element(name = "CityCode")
  public String CityCode;

  @Element(name = "CityName")
  public String CityName;

  @Element(name = "UserAccount")
  public String UserAccount;
  
  @Element(name = "LicensePlate")
  public String LicensePlate;
  
  /**
   * The only optional element here, so SafeCode may be null when written; Simple XML then leaves
   * it out.
   */
  @Element(name = "SafeCode", required = false)
  public String SafeCode;
  
  public LicenseplateRequest(String CityCode, 
      String CityName, String UserAccount, String LicensePlate, String SafeCode) {
    this.CityCode = CityCode;
    this.CityName = CityName;
    this.UserAccount = UserAccount;
    this.LicensePlate = LicensePlate;
    this.SafeCode = SafeCode;
  }
}
