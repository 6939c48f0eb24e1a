package com.pelsano.parking.protocol.response;

/** The newest version the gateway offers (UpdateApkResFactory). */
public class UpdateApkRes {
	/**
	 * isForce arrives as text, like every field here, not as an int flag.
	 */
	public String isForce;
	public String appVersion;
	public String appDownloadUrl;
	public String appDes;
	public String sourceVersion;
	public String sourceDownloadUrl;
	public String sourceDes;
}
