/*
 * Builds an event report carrying a name; the second constructor copies caller entries into
 * extraData after the base constructor has filled it with super properties, so caller values win
 * on equal keys.
 */
package com.pelnenix.sdk.log.logentries.logger;

import com.google.gson.annotations.Expose;

import java.util.Map;

public class AnalyticsEventReport extends Report {

	@Expose
	private String	eventName;
	
	public AnalyticsEventReport(String pEventName) {
	    super(REPORT_TYPE_EVENT);
	    this.eventName = pEventName;
    }
	
	public AnalyticsEventReport(String pEventName, Map<String,String> pExtraData){
		super(REPORT_TYPE_EVENT);
		this.eventName = pEventName;
		if(pExtraData != null){
			for(String k : pExtraData.keySet()) {
				this.extraData.put(k, pExtraData.get(k));
			}
		}
	}

	public String getEventName(){
		return this.eventName;
	}
}
