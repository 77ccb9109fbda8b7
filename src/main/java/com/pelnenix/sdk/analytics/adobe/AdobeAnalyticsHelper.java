/*
 * Keeps a map of Adobe context-data super properties and merges them into per-event maps.
 * initSuperProperties seeds the map from an AdobeConfig and from a saved JSON object, and
 * updateSuperProperties overlays later values. addStateSuperProperties copies categories and user
 * data into a caller's map, while addActionSuperProperties copies only user data. generateState
 * joins the categories and the page name into a pipe-separated state string. The map is mutable
 * state on a singleton and has no synchronization.
 */
package com.pelnenix.sdk.analytics.adobe;

import android.text.TextUtils;

import com.pelnenix.sdk.auth.UserService;
import com.pelnenix.sdk.config.AdobeConfig;
import com.pelnenix.sdk.log.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

@Singleton
public class AdobeAnalyticsHelper {
	/**
	 * Appended after each non-empty part in generateState, except after the page name.
	 */
	private final String SEPARATOR = "|";

	private static final String KEY_PRIMARY_CATEGORY = "page.category.primaryCategory";
	private static final String KEY_SUB_CATEGORY_1 = "page.category.subCategory1";
	private static final String KEY_SUB_CATEGORY_2 = "page.category.subCategory2";
	private static final String KEY_SUB_CATEGORY_3 = "page.category.subCategory3";
	private static final String KEY_PAGE_NAME = "page.pageInfo.pageName";
	private static final String KEY_EXPERIENCE = "page.pageInfo.experience";
	private static final String KEY_SIGNED_IN = "userStatus";
	public static final String VAL_SIGNED_IN = "Sign In";
	private static final String KEY_USER_SIGN_IN_METHOD = "user.signInMethod";
	public static final String SIGN_IN_FACEBOOK = "fb";
	public static final String SIGN_IN_PELNENIX = "pelnenix";
	private static final String KEY_USER_ID = "userUUID";
	private static final String KEY_USER_TYPE = "userType";
	private static final String KEY_ADOBE_USER_ID = "user.profileID";

	/**
	 * Null until initSuperProperties or updateSuperProperties runs. While it is null, the add
	 * methods leave the caller's map untouched and generateState skips the primary and
	 * sub-category 1 parts.
	 */
	private Map<String, String> superProperties;

	@Inject
	public AdobeAnalyticsHelper() {
	}

	public void initSuperProperties(AdobeConfig adobeConfig, JSONObject superPropertiesJsonObject) {
		// Replaces any existing map, so values from earlier updates are lost on re-init. Config
		// values go in first, so the same keys in the JSON object overwrite them.
		superProperties = new HashMap<>();
		if (adobeConfig != null) {
			superProperties.put(KEY_PRIMARY_CATEGORY, adobeConfig.getPrimaryCategory());
			superProperties.put(KEY_SUB_CATEGORY_1, adobeConfig.getSubCategory1());
			superProperties.put(KEY_EXPERIENCE, adobeConfig.getExperience());
		}
		// init with super properties that may be saved in mixPanel
		if (superPropertiesJsonObject != null) {
			try {
				Iterator<String> it = superPropertiesJsonObject.keys();
				Map<String, String> mixPanelAdobeSuperProps = new HashMap<>();
				while (it.hasNext()) {
					String key = it.next();
					// A JSONException skips updateSuperProperties, so none of the JSON values are
					// applied, but the config values already put stay.
					mixPanelAdobeSuperProps.put(key, superPropertiesJsonObject.getString(key));
				}
				updateSuperProperties(mixPanelAdobeSuperProps);
			} catch (JSONException e) {
				Logger.e("failed to load super properties from mixPanel to AdobeAnalyticsHelper %s", e);
			}
		}
	}

	public void updateSuperProperties(Map<String, String> updatedAdobeSuperProperties) {
		if (updatedAdobeSuperProperties != null) {
			// Lets updates arrive before initSuperProperties; a later init then replaces this map.
			if (superProperties == null) {
				superProperties = new HashMap<>();
			}
			superProperties.putAll(updatedAdobeSuperProperties);
		}
	}

	public Map<String, Object> addStateSuperProperties(Map<String, Object> adobeStateProperties) {
		// Mutates and returns the caller's map when one is given. Keys missing from
		// superProperties are put with null values, e.g. with no config and no JSON, all three
		// category keys map to null.
		final Map<String, Object> adobeContextData = adobeStateProperties == null ? new HashMap<String, Object>() : adobeStateProperties;
		if (superProperties != null) {
			adobeContextData.put(KEY_PRIMARY_CATEGORY, superProperties.get(KEY_PRIMARY_CATEGORY));
			adobeContextData.put(KEY_SUB_CATEGORY_1, superProperties.get(KEY_SUB_CATEGORY_1));
			adobeContextData.put(KEY_EXPERIENCE, superProperties.get(KEY_EXPERIENCE));
			addUserDataIfPossible(adobeContextData);
		}

		return adobeContextData;
	}

	public Map<String, Object> addActionSuperProperties(Map<String, Object> adobeActionProperties) {
		final Map<String, Object> adobeContextData = adobeActionProperties == null ? new HashMap<String, Object>() : adobeActionProperties;
		if (superProperties != null) {
			// Action events get only the user data, not the category or experience keys.
			addUserDataIfPossible(adobeContextData);
		}
		return adobeContextData;
	}

	/**
	 * User data is added only when userStatus equals "Sign In", ignoring case. Any non-empty
	 * userType other than Pelnenix is reported as "fb".
	 */
	private void addUserDataIfPossible(Map<String, Object> adobeContextData) {
		final String signedIn = superProperties.get(KEY_SIGNED_IN);
		if (!TextUtils.isEmpty(signedIn) && signedIn.equalsIgnoreCase(VAL_SIGNED_IN)) {
			// May put null if userUUID was never stored.
			adobeContextData.put(KEY_ADOBE_USER_ID, superProperties.get(KEY_USER_ID));
			final String userType = superProperties.get(KEY_USER_TYPE);
			if (!TextUtils.isEmpty(userType)) {
				// e.g. userType "PELNENIX" gives "pelnenix", while "Facebook" or any other value
				// gives "fb".
				adobeContextData.put(KEY_USER_SIGN_IN_METHOD,
						userType.equalsIgnoreCase(UserService.LoginType.Pelnenix.name()) ? SIGN_IN_PELNENIX : SIGN_IN_FACEBOOK);
			}
		}
	}

	public String generateState(Map<String, Object> adobeStateProperties) {
		// e.g. primary "edu", empty sub1, sub2 "books", no sub3 and page "home" give
		// "edu|books|home". Without a page name the string ends with the separator.
		StringBuilder sb = new StringBuilder();

		if (superProperties != null) {
			String primary = superProperties.get(KEY_PRIMARY_CATEGORY);
			sb.append(TextUtils.isEmpty(primary) ? "" : primary + SEPARATOR);
			String sub1 = superProperties.get(KEY_SUB_CATEGORY_1);
			sb.append(TextUtils.isEmpty(sub1) ? "" : sub1 + SEPARATOR);
		}

		// The map must be non-null, because a null argument throws NullPointerException here.
		// Sub-categories 2 and 3 are only null-checked, so an empty sub2 still adds a lone "|".
		Object sub2 = adobeStateProperties.get(KEY_SUB_CATEGORY_2);
		sb.append(sub2 != null ? sub2 + SEPARATOR : "");
		Object sub3 = adobeStateProperties.get(KEY_SUB_CATEGORY_3);
		sb.append(sub3 != null ? sub3 + SEPARATOR : "");
		Object pageName = adobeStateProperties.get(KEY_PAGE_NAME);
		sb.append(pageName != null ? pageName : "");

		return sb.toString();
	}

	public Map<String, Object> addPageName(String pageName, Map<String, Object> adobeContextData) {
		// Like the add methods, this writes into the caller's map when one is given, or into a new
		// one otherwise.
		final Map<String, Object> result = adobeContextData == null ? new HashMap<String, Object>() : adobeContextData;
		result.put(KEY_PAGE_NAME, pageName);
		return result;
	}
}
