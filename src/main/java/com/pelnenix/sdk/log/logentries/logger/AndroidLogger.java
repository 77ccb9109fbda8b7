/*
 * Holds one lazily created logger that serializes reports to JSON and queues each line on an
 * asynchronous worker. Configuration from ConfigDataHolder decides whether it is enabled, which
 * levels and tags pass, and which token the worker gets. Event reports need only the enabled
 * check; log reports also need an allowed level and tag. Static super properties are shared with
 * Report, whose constructor copies them into every new report.
 */
package com.pelnenix.sdk.log.logentries.logger;

import android.content.Context;

import com.pelnenix.sdk.config.ConfigDataHolder;
import com.pelnenix.sdk.config.Foundation;
import com.pelnenix.sdk.config.LogEntries;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AndroidLogger {
	
	private static AndroidLogger instance;
	private Gson gson;
	private AsyncLoggingWorker loggingWorker;
	private Set<String> logLevels;
	private Set<String> supportedTags;
	private boolean isEnabled;
	private static HashMap<String,String> superProperties;
	Foundation config;
	
	private AndroidLogger(Context context) throws IOException {
		this.config = ConfigDataHolder.getFoundationConfigData();
		init(context);
	}
	
	/**
	 * Used only when initialization throws; it leaves gson, the worker and both sets null, and
	 * shouldLog still returns false because the isEnabled check short-circuits first.
	 */
	private AndroidLogger(boolean isEnabled) {
		this.isEnabled = isEnabled;
	}
	
	private void init(Context context) throws IOException {
		if(config != null && config.getLogEntries() != null) {
			LogEntries leConfig = config.getLogEntries();
			if (!leConfig.getEnabled()) {
				isEnabled = false;
			} else {
				// Replaces any map created earlier by updateSuperProperties, so properties
				// registered before the first getInstance call are discarded.
				superProperties = new HashMap<String,String>();
				String token = leConfig.getToken();
				loggingWorker = new AsyncLoggingWorker(context, true, token);
				gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

				isEnabled = true;
				initLogLevels(leConfig);
				initSupportedTags(leConfig);
			}
		} else {
			isEnabled = false;
		}
	}
	
	private void initSupportedTags(LogEntries leConfig) {
		final String supportedTagsStr = leConfig.getSupportedTags();
		// Without a configured list no tag is supported.
		supportedTags = new HashSet<String>();
		if(supportedTagsStr != null) {
			// Splitting is on bare commas without trimming, so "a, b" yields the tags "a" and "
			// b".
			final String[] tagsArr = supportedTagsStr.split(",");
			for (int i = 0; i < tagsArr.length; i++) {
				supportedTags.add(tagsArr[i]);
			}
		}
	}
	
	// Enables the configured minimum level and every level above it.
	private void initLogLevels(LogEntries leConfig) {
		logLevels = new HashSet<String>();
		final ArrayList<String> allLogLevels = new ArrayList<String>();
		allLogLevels.add(LogReport.LOG_LEVEL_DEBUG);
		allLogLevels.add(LogReport.LOG_LEVEL_INFO);
		allLogLevels.add(LogReport.LOG_LEVEL_WARNING);
		allLogLevels.add(LogReport.LOG_LEVEL_ERROR);
		String minLogLevel = leConfig.getMinLogLevel();
		if(minLogLevel == null) {
			minLogLevel = LogReport.LOG_LEVEL_DEBUG;
		}
		boolean isAllowedLogLevel = false;
		// Example: a minimum of "warning" sets the flag at the third entry, giving {warning,
		// error}; an unknown value never matches, leaving the set empty so no log report passes.
		for (String logLevel : allLogLevels) {
			if(logLevel.equals(minLogLevel)) {
				isAllowedLogLevel = true;
			}
			if(isAllowedLogLevel) {
				logLevels.add(logLevel);
			}
		}
	}
	
	public boolean shouldLog(final @LogReport.LogLevel String logLevel, final String logTag) {
		return isEnabled && logLevels.contains(logLevel) && supportedTags.contains(logTag);
	}
	
	public boolean isEnabled() {
		return isEnabled;
	}
	
	/**
	 * Synchronized so concurrent first calls build a single instance; the context is used only on
	 * the first call.
	 */
	public synchronized static AndroidLogger getInstance(Context context) {
		if(instance == null) {
			try {
				instance = new AndroidLogger(context);
			} catch (IOException e) {
				// Initialization failed, fall back to a disabled logger.
				instance = new AndroidLogger(false);
			}
		}
		return instance;
	}

	public void log(final String line){
		loggingWorker.addLineToQueue(line);
	}

	public void log(AnalyticsEventReport event) {
		if(isEnabled()) {
			this.log(gson.toJson(event, AnalyticsEventReport.class));
		}
	}

	public void log(LogReport log) {
		if(shouldLog(log.getLogLevel(), log.getTag())) {
			this.log(gson.toJson(log, LogReport.class));
		}
	}
	
	/**
	 * Merges into the shared map, later values overwriting equal keys; only reports created
	 * afterwards pick up the merged entries.
	 */
	public static void updateSuperProperties(Map<String,String> pSuperProperties) {
		if(superProperties == null) {
			superProperties = new HashMap<String, String>();
		}
		superProperties.putAll(pSuperProperties);
	}
	
	public static Map<String,String> getSuperProperties() {
		return superProperties;
	}
}
