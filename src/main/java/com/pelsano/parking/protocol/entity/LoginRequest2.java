/*
 * Request body carrying an account, type, password, captcha and timestamp along with a city code
 * and name, written as BizContent.
 */
package com.pelsano.parking.protocol.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "BizContent")
public class LoginRequest2 {

  @Element(name = "UserAccount")
  public String UserAccount;

  @Element(name = "Type")
  public String Type;

  @Element(name = "UserPwd")
  public String UserPwd;
    
  @Element(name = "Captcha")
  public String Captcha;
  
  @Element(name = "Timestamp")
  public String Timestamp;
  
  @Element(name = "CityCode") 
  public String CityCode;
 
  @Element(name = "CityName")
  public String CityName;
  
  /**
   * The parameter order differs from the field order, with city code and name coming first; every
   * element is required, so no argument may be null.
   */
  public LoginRequest2(String CityCode, String CityName,
      String userAccount,  String type, String userPwd, String captcha,
      String timestamp) {
      this.UserAccount = userAccount;
      this.Type = type;
      this.UserPwd = userPwd;
      this.Captcha = captcha;
      this.Timestamp = timestamp;
      this.CityCode = CityCode;
      this.CityName = CityName;
  }
}
