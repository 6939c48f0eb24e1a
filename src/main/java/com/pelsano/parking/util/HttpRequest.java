package com.pelsano.parking.util;

/** What InnotekHttpUtils posts: the address and the form's charset. */
public class HttpRequest {

	private String url;
	/**
	 * charset stays null until it is set; the class supplies no default.
	 */
	private String charset;

	/** The result comes back as InnotekHttpUtils reads it, whatever the type asked. */
	public HttpRequest(HttpResultType resultType) {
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
