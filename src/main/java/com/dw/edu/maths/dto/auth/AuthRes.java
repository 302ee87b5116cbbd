/*
 * Carries an authentication result on top of CommonRes as plain getter and setter pairs with no
 * checks or derived values: a device id and token, user data, config, device and version flags,
 * and privacy and QR settings.
 */
package com.dw.edu.maths.dto.auth;

import com.dw.edu.maths.dto.commons.CommonRes;
import com.dw.edu.maths.dto.user.UserData;

public class AuthRes extends CommonRes {
    private Long deviceID;

    /**
     * Primitive boolean, so it is false unless set. Because its accessors are getIsConfigUpdated
     * and setIsConfigUpdated, JavaBeans introspection names the property isConfigUpdated rather
     * than configUpdated.
     */
    private boolean isConfigUpdated;
    
    private UserData userData;
    
    
   private Integer usage;
   
   /**
    * These three flags are primitives and read false on a fresh instance, while the Integer and
    * Long fields read null until set.
    */
   private boolean newDevice;
   
   private boolean needDeviceInfo;
   
   private boolean newVersion;

	private Integer regUI; // 是否需要走登录流程

	private Integer privacyPolicySwitch; // 隐私政策开关

	private String qrCode; // 管理员二维码获取链接地址

	private Long exprieTime;  //查询二维码的单位时间

	private String token;  //查询设备表该设备的Token
	
    /**
     * deviceID is boxed, so a null getter result means it was never set and must be checked before
     * unboxing.
     */
    public Long getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(Long deviceID) {
        this.deviceID = deviceID;
    }
    
    public boolean getIsConfigUpdated() {
    	return isConfigUpdated;
    }
    
    public void setIsConfigUpdated(boolean isConfigUpdated) {
    	this.isConfigUpdated = isConfigUpdated;
    }
    
    /**
     * This getter uses a get prefix on a boolean, while newVersion and newDevice use is; JavaBeans
     * accepts both forms as read methods for a boolean.
     */
    public boolean getNeedDeviceInfo() {
    	return this.needDeviceInfo;
    }
    
    public void setNeedDeviceInfo(boolean needDeviceInfo) {
    	this.needDeviceInfo = needDeviceInfo;
    }

	public boolean isNewVersion() {
		return newVersion;
	}

	public void setNewVersion(boolean newVersion) {
		this.newVersion = newVersion;
	}
    
	public void setUserData(UserData userData) {
		this.userData = userData;
	}
	
	public UserData getUserData() {
		return this.userData;
	}

	public void setUsage(Integer usage) {
		this.usage = usage;
	}

	public Integer getUsage() {
		return this.usage;
	}

	public boolean isNewDevice() {
		return newDevice;
	}

	public void setNewDevice(boolean newDevice) {
		this.newDevice = newDevice;
	}

	public Integer getRegUI() {
		return regUI;
	}

	public void setRegUI(Integer regUI) {
		this.regUI = regUI;
	}

	public Integer getPrivacyPolicySwitch() {
		return privacyPolicySwitch;
	}

	public void setPrivacyPolicySwitch(Integer privacyPolicySwitch) {
		this.privacyPolicySwitch = privacyPolicySwitch;
	}

	public String getQrCode() {
		return qrCode;
	}

	public void setQrCode(String qrCode) {
		this.qrCode = qrCode;
	}

	public Long getExprieTime() {
		return exprieTime;
	}

	public void setExprieTime(Long exprieTime) {
		this.exprieTime = exprieTime;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
