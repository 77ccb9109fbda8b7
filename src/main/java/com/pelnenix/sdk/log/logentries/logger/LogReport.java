/*
 * Describes one log line by level, tag and message; the four level constants are the values
 * AndroidLogger ranks from debug to error when deciding which reports to send, matched by exact
 * string.
 */
package com.pelnenix.sdk.log.logentries.logger;

import com.google.gson.annotations.Expose;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LogReport extends Report {
	
	public static final String LOG_LEVEL_DEBUG = "debug";
	public static final String LOG_LEVEL_INFO = "info";
	public static final String LOG_LEVEL_WARNING = "warning";
	public static final String LOG_LEVEL_ERROR = "error";
	
	/**
	 * Source-only marker for level parameters; it has no runtime effect.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface LogLevel{}
	
	@Expose
	private String logLevel;
	@Expose
	private String tag;
	
	@Expose
	private String message;

	public LogReport(@LogLevel String pLogLevel, String pTag, String pMessage) {
		super(REPORT_TYPE_LOG);
		this.logLevel = pLogLevel;
		this.tag = pTag;
		this.message = pMessage;
	}
	
	public String getLogLevel() {
		return logLevel;
	}

	public String getMessage() {
		return message;
	}
	
	public String getTag() {
		return tag;
	}
}
