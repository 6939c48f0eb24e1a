package com.pelsano.parking.protocol.response;

/** A logged-in session (UserLoginFactory). */
public class UserLoginRes {
	public String userId;
	/**
	 * Both values are text, and nothing here records when loginKey stops being valid.
	 */
	public String loginKey;
}
