/*
 * Request body with an account and a ByWay value, written as BizContent; both elements are
 * required, so neither may be null when written.
 */
package com.pelsano.parking.protocol.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "BizContent")
public class ForgotPasswordRequest {

  @Element(name = "Account")
  public String Account;

  @Element(name = "ByWay")
  public String ByWay;

  public ForgotPasswordRequest(String account, String byWay) {
    this.Account = account;
    this.ByWay = byWay;
  }
}
