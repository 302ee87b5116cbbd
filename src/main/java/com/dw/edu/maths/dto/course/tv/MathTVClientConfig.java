/*
 * Serializable configuration sent to the TV client, holding two QR code image references: one for
 * downloading the app and one for the Weixin official account.
 */
package com.dw.edu.maths.dto.course.tv;

import java.io.Serializable;

public class MathTVClientConfig implements Serializable {

	private static final long serialVersionUID = -6896354025402298891L;

	/**
	 * Both values are plain strings passed through unchanged, with no format check here.
	 */
	private String appDownloadQRCode; // app下载二维码图片
	private String weixinOffiaccountQRCode; // 公众号二维码图片地址

	public String getAppDownloadQRCode() {
		return appDownloadQRCode;
	}

	public void setAppDownloadQRCode(String appDownloadQRCode) {
		this.appDownloadQRCode = appDownloadQRCode;
	}

	public String getWeixinOffiaccountQRCode() {
		return weixinOffiaccountQRCode;
	}

	public void setWeixinOffiaccountQRCode(String weixinOffiaccountQRCode) {
		this.weixinOffiaccountQRCode = weixinOffiaccountQRCode;
	}

}
