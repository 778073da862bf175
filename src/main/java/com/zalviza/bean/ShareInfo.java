/*
 * Plain holder for a share URL and its url_code, both null until set. Unlike the other beans here,
 * it is not Serializable.
 */
package com.zalviza.bean;

/***
 * 分享的实体
 *
 */
public class ShareInfo {
	private String share_url;
	private String url_code;
	public String getShare_url() {
		return share_url;
	}
	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}
	public String getUrl_code() {
		return url_code;
	}
	public void setUrl_code(String url_code) {
		this.url_code = url_code;
	}

	
	
}
