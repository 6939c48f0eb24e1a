/*
 * Request body with city code, city name and user account, written as BizContent; all three
 * elements are required, so none may be null when written.
 */
package com.pelsano.parking.protocol.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "BizContent")
public class LoginRequest {

  @Element(name = "CityCode")
  public String CityCode;

  @Element(name = "CityName")
  public String CityName;

  @Element(name = "UserAccount")
  public String UserAccount;

  public LoginRequest(String CityCode, String CityName, String userAccount) {
    this.CityCode = CityCode;
    this.CityName = CityName;
    this.UserAccount = userAccount;
  }
}
