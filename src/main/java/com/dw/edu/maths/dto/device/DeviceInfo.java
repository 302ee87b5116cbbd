/*
 * A plain holder of screen, system, identity and network values for the device. Each field is
 * boxed or a string, so unset fields stay null, and each getter returns its field as stored.
 */
package com.dw.edu.maths.dto.device;

import java.io.Serializable;

/**
 * Device description sent with the auth request. The all-caps accessors (getDW, getDH, getOS)
 * keep lowercase field names, as getBID does for bid elsewhere.
 */
public class DeviceInfo implements Serializable {

	private static final long serialVersionUID = 6513870258284047808L;

	/**
	 * dw and dh are separate fields from screenWidth and screenHeight; nothing here keeps the two
	 * pairs equal.
	 */
	private Integer dw; // 屏幕宽度（像素）
	private Integer dh; // 屏幕高度（像素）
	private String model;
	private String version; // 系统版本
	private String os;
	private Integer channel; // 渠道号
	private String androidId;
	private String imeiCode;
	private String brand;
	private Integer screenWidth;
	private Integer screenHeight;
	/**
	 * An Integer, so a fractional density has to be rounded before it is set.
	 */
	private Integer pixelRatio; // 屏幕密度dpi
	private Integer deviceType; // 0-手机 1-平板
	private Integer orientation; // 0-未知 1-竖屏 2-横屏
	/**
	 * These are the class's own codes, not ConnectivityManager types (TYPE_MOBILE is 0, TYPE_WIFI
	 * is 1), so a NetWorkUtils.getNetworkType result must be mapped, with the 2G/3G/4G checks
	 * choosing 2 to 4.
	 */
	private Integer network; // 0-无效 1-wifi 2-2g 3-3g 4-4g
	private String macAddress;
	private String ipHost;
	private String netOperator; // 运营商

	/**
	 * JavaBeans naming keeps both capitals, so getDW gives the property "DW" while the field is
	 * "dw"; a mapper that works from accessors and one that works from fields name this value
	 * differently.
	 */
	public Integer getDW() {
		return dw;
	}

	public void setDW(Integer dw) {
		this.dw = dw;
	}

	public Integer getDH() {
		return dh;
	}

	public void setDH(Integer dh) {
		this.dh = dh;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * The same naming applies here: the accessor gives property "OS" over the field os.
	 */
	public String getOS() {
		return os;
	}

	public void setOS(String os) {
		this.os = os;
	}

	public Integer getChannel() {
		return channel;
	}

	public void setChannel(Integer channel) {
		this.channel = channel;
	}

	public String getAndroidId() {
		return androidId;
	}

	public void setAndroidId(String androidId) {
		this.androidId = androidId;
	}

	public String getImeiCode() {
		return imeiCode;
	}

	public void setImeiCode(String imeiCode) {
		this.imeiCode = imeiCode;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public Integer getScreenWidth() {
		return screenWidth;
	}

	public void setScreenWidth(Integer screenWidth) {
		this.screenWidth = screenWidth;
	}

	public Integer getScreenHeight() {
		return screenHeight;
	}

	public void setScreenHeight(Integer screenHeight) {
		this.screenHeight = screenHeight;
	}

	public Integer getPixelRatio() {
		return pixelRatio;
	}

	public void setPixelRatio(Integer pixelRatio) {
		this.pixelRatio = pixelRatio;
	}

	public Integer getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(Integer deviceType) {
		this.deviceType = deviceType;
	}

	public Integer getOrientation() {
		return orientation;
	}

	public void setOrientation(Integer orientation) {
		this.orientation = orientation;
	}

	public Integer getNetwork() {
		return network;
	}

	public void setNetwork(Integer network) {
		this.network = network;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public String getIpHost() {
		return ipHost;
	}

	public void setIpHost(String ipHost) {
		this.ipHost = ipHost;
	}

	public String getNetOperator() {
		return netOperator;
	}

	public void setNetOperator(String netOperator) {
		this.netOperator = netOperator;
	}

}
