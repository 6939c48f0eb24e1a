/*
 * Parses an update reply whose optional BizContent maps to UpdateVersionInfo with a force flag,
 * download URL, version code and version name, all four optional.
 */
package com.pelsano.parking.protocol.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Innotek", strict = false)
public class UpdateApkResponse extends ResponseHeader {
	@Element(name = "sign")
	public static String sign;

	@Element(name = "sign_type")
	public static String sign_type;

	@Element(name = "response")
	public Response response;

	@Root(name = "response", strict = false)
	public static class Response {

		@Element(name = "BizContent", required = false)
		public UpdateVersionInfo bizContent;

		@Root(name = "BizContent", strict = false)
		public static class UpdateVersionInfo {
			/**
			 * Reads 0 when IsForce is absent, so an absent flag and a sent 0 look the same.
			 */
			@Element(name = "IsForce", required = false)
			public int isForce ;

			@Element(name = "DownloadUrl", required = false)
		    public String DownloadUrl;

			@Element(name = "VersionCode", required = false)
		    public String VersionCode;

			@Element(name = "VersionName", required = false)
		    public String VersionName;

		}
	}
}
