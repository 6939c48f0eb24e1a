/*
 * Carries the user's account, portrait, nickname, mobile and plate number, all as strings.
 */
package com.pelsano.parking.protocol.response;

/** The user's account (GetUserInfoFactory). */
public class GetUserInfoRes {
	public String userAccount;
	public String portrait;
	public String nickName;
	public String mobile;
	public String plateNo;
}
