package com.pelsano.parking.util;

/** What InnotekHttpUtils posts: the address, the form's charset and the kind of result. */
public class HttpRequest {

	private final HttpResultType resultType;
	private String url;
	private String charset;

	public HttpRequest(HttpResultType resultType) {
		this.resultType = resultType;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCharset() {
		return charset;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}
}
