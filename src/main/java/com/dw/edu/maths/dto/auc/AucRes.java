package com.dw.edu.maths.dto.auc;

import com.dw.edu.maths.dto.commons.CommonRes;

/**
 * Reply of the auc URL lookup: the encoded video url, the public key to sign with and the token
 * that goes into the sign.
 */
public class AucRes extends CommonRes {
	/**
	 * Kept fixed so serialized copies stay readable after fields are added.
	 */
	private static final long serialVersionUID = 1598351289854856987L;

	private String url; // 加密的视频地址
	private String key; // RSA公钥
	private String token;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
