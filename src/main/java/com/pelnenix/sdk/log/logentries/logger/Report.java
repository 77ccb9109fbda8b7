/*
 * Base of both report kinds: its constructor stamps the device, API level, user, app version,
 * local time and a copy of the logger's current super properties onto the object. Fields marked
 * @Expose are what Gson writes, with reportType under the key logType.
 */
package com.pelnenix.sdk.log.logentries.logger;

import android.os.Build;

import com.pelnenix.sdk.app.PelnenixApplication;
import com.pelnenix.sdk.auth.UserService;
import com.pelnenix.sdk.inject.SDKInjector;
import com.pelnenix.sdk.utils.Utils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public abstract class Report {
	
	public static final String REPORT_TYPE_LOG = "log";
	public static final String REPORT_TYPE_EVENT = "event";
	
	@Retention(RetentionPolicy.SOURCE)
	public @interface ReportType{}
	
	public static final String REPORT_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS Z";

	@Expose
	@SerializedName(value = "logType")
	protected String reportType;

	@Expose
	private String deviceId;
	
	@Expose
	private String deviceName;
	
	@Expose
	private String apiLevel;
	
	@Expose
	private String userId;
	
	@Expose
	private String appVersion;
	
	@Expose
	protected HashMap<String,String> extraData;
	
	/**
	 * Not exposed, so the formatter itself never appears in the JSON.
	 */
	private SimpleDateFormat dateFormat;
	
	@Expose
	protected String time;

	public Report(@ReportType String pReportType) {
		SDKInjector sdkInjector = PelnenixApplication.getSDKInjector();

		this.reportType = pReportType;
		this.deviceId = Utils.getPelnenixDeviceId(sdkInjector.getApplicationContext());
		this.deviceName = Utils.getDeviceName();
		this.apiLevel = String.valueOf(Build.VERSION.SDK_INT);
		final UserService userService = sdkInjector.getUserService();
		// Stays empty when there is no user service or it returns no id.
		this.userId = "";
		if(userService != null && userService.getDeprecatedUserId(false) != null) {
			this.userId = userService.getDeprecatedUserId(false);
		}
		this.appVersion = Utils.getVersion(sdkInjector.getApplicationContext());
		// Yields year-month-day, 24-hour time with milliseconds, then a zone offset such as +0000;
		// Locale.US keeps the digits ASCII.
		this.dateFormat = new SimpleDateFormat(REPORT_TIME_FORMAT, Locale.US);
		this.time = dateFormat.format(new Date());
		this.extraData = new HashMap<String, String>();
		// Copied key by key, so later super property changes don't alter this report.
		if(AndroidLogger.getSuperProperties() != null) {
			for(String key : AndroidLogger.getSuperProperties().keySet()) {
				this.extraData.put(key, AndroidLogger.getSuperProperties().get(key));
			}
		}
	}
}
