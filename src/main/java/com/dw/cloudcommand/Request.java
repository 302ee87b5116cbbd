/*
 * Mutable description of one API call whose public fields callers fill in. Running it hands it
 * back to its owning CloudCommand for scheduling, and the HTTP client later writes responseStr and
 * may set canceled.
 */
package com.dw.cloudcommand;

import java.lang.reflect.Type;
import java.util.HashMap;

public class Request implements Runnable {
	
	public String api;
	public boolean isGet = false;
	public HashMap<String, Object> requestParam = null;
	public HashMap<String, String> customHeaders = null;
	public Object requestBody = null;
	public CloudCommand.OnResponseListener listener = null;
	public CloudCommand.OnRunGetListener onRunGetListener = null;
	public boolean canceled = false;
	public boolean needHttps = false;
	public Type resClass;
	public String responseStr;
	public boolean isUseHttpDNS = false;
	
	int id;
	private CloudCommand mCloudCommand;

	public String taskName;

	public String oriHost;
	
	public boolean isSync = false;
	
	/**
	 * Only id and owner are fixed here; every other field is set afterward.
	 */
	public Request(int id, CloudCommand cloudCommand) {
		this.id = id;
		needHttps = false;
		mCloudCommand = cloudCommand;
	}
	
	@Override
	public void run() {
		// With no owner, run does nothing.
		if (mCloudCommand != null)
			mCloudCommand.schedule(this);
	}
	
	public String getApiUrl() {
		return CommandHelper.getInstance().getApiUrl(this, api, needHttps, requestParam, 1000);
	}


	
}
