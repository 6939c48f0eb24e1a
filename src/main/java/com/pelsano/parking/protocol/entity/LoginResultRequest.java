/*
 * Request body reporting a LoginStatus string for a user and a city, written as BizContent.
 */
package com.pelsano.parking.protocol.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "BizContent")
public class LoginResultRequest {
  @Element(name = "CityCode")
  public String CityCode;

  @Element(name = "CityName")
  public String CityName;

  @Element(name = "UserAccount")
  public String UserAccount;
  
  @Element(name = "LoginStatus")
  public String LoginStatus;
  
  /**
   * Every element is required, so all four arguments must be non-null for serialization to
   * succeed.
   */
  public LoginResultRequest(String CityCode, String CityName, String UserAccount, String LoginStatus) {
      this.CityCode = CityCode;
      this.CityName = CityName;
      this.UserAccount = UserAccount;
      this.LoginStatus = LoginStatus;
  }
}
