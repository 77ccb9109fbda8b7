package com.pelnenix.sdk.pushnotifications.messageextractors;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelnenix.sdk.pushnotifications.messageextractors.messages.Message;
import com.pelnenix.sdk.pushnotifications.messageextractors.messages.actions.Action;
import com.pelnenix.sdk.pushnotifications.messageextractors.messages.actions.OpenPageViaUrl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class MessageExtractor {

    protected static final String PARAM_KEY_RECIPIENT_USER_IDS = "us";
    protected static final String PARAM_KEY_TITLE = "tl";
    protected static final String PARAM_KEY_BODY = "bd";
    protected static final String PARAM_KEY_URL = "u";
    protected static final String PARAM_KEY_EXTRA = "extra";
    protected static final String PARAM_KEY_TYPE = "t";

    protected final Context mAppContext;

    @Inject
    public MessageExtractor(Context context){
        this.mAppContext = context;
    }

    public Message extractMessage(Bundle data) {
        String recipientUserIdsAsString = data.getString(PARAM_KEY_RECIPIENT_USER_IDS);
        // A missing or empty value gives an empty set. Otherwise "a,b,a" gives {"a","b"}, since
        // duplicates collapse.
        HashSet<String> recipientUserIds = !TextUtils.isEmpty(recipientUserIdsAsString) ? new HashSet<>(Arrays.asList(TextUtils.split(recipientUserIdsAsString, ","))) : new HashSet<String>();
        String title = data.getString(PARAM_KEY_TITLE);
        String body = data.getString(PARAM_KEY_BODY);
        HashMap<String, String> extra = parseExtra(data);
        int type = extractType(data);
        Action action = extractAction(data);
        return new Message(recipientUserIds, title, body, action, extra, type);
    }

    /**
     * Parses "k1=v1&k2=v2" into {k1: v1, k2: v2}. Pieces without exactly one '=', such as "c" or
     * "d=1=2", are skipped. A repeated key keeps its last value. A missing extra gives an empty
     * map.
     */
    protected HashMap<String, String> parseExtra(Bundle data) {
        HashMap<String, String> result = new HashMap<>();
        String extraStr = data.getString(PARAM_KEY_EXTRA);

        if (extraStr != null) {
            String[] extraPairsArr = extraStr.split("&");

            for (String s : extraPairsArr) {
                String[] extraPair = s.split("=");

                if (extraPair.length == 2) {
                    result.put(extraPair[0], extraPair[1]);
                }
            }
        }

        return result;
    }

    /*
     * Generates an "action" object based on an action type, and the appropriate parameters from the bundle
     */
    protected Action extractAction(Bundle data) {
        Action action = null;
        int type = extractType(data);

        // Only type 0 builds an action from the bundle. Every other type goes straight to the
        // fallback.
        switch (type) {
            case 0:
                // by default first try to open a URL
                String url = data.getString(PARAM_KEY_URL);
                if (!TextUtils.isEmpty(url)) {
                    action = new OpenPageViaUrl(url);
                }
                break;
            default:
                break;
        }

        // if the action is not "performable", then default back to the fallback action
        if(action == null || !action.isPerformable(mAppContext.getPackageManager())) {
            action = generateFallbackAction();
        }

        return action;
    }

    /**
     * A missing, empty or non-numeric value (e.g. "x") yields 0, the URL type.
     */
    protected int extractType(Bundle data) {
        int type = 0;
        String typeAsString = data.getString(PARAM_KEY_TYPE);

        if (!TextUtils.isEmpty(typeAsString)) {
            try {
                type = Integer.parseInt(data.getString(PARAM_KEY_TYPE));
            } catch (NumberFormatException e) {
                // do nothing - assume the default of 0
            }
        }

        return type;
    }

    /*
     * The (default) fallback action to take (e.g. if a URL/deep-link isn't supported on the device/O.S.)
     */
    protected Action generateFallbackAction() {
        // If all else fails, let the user easily get back to the app.
        return new OpenPageViaUrl(OpenPageViaUrl.HOME_PAGE_URL);
    }
}
