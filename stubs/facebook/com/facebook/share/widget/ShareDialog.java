// Stand-in for the Facebook SDK's ShareDialog (the Facebook SDK is not served here): it can show
// link content; as the stand-in Facebook has no screen to open, showing it logs what was shared.
package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {

    public ShareDialog(Activity activity) {
    }

    public static boolean canShow(Class<?> contentType) {
        return contentType == ShareLinkContent.class;
    }

    public void show(ShareLinkContent content) {
        Log.i("ShareDialog", "shared on Facebook: " + content);
    }
}
