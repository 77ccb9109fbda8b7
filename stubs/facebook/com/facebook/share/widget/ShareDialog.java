// Stand-in for the Facebook SDK's ShareDialog (the Facebook SDK is not served here): it can show
// link content, and showing it records what was shared (getSharedContents), as the stand-in
// Facebook has no screen to open.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.ShareLinkContent;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog {

    private static final List<ShareLinkContent> SHARED_CONTENTS = new ArrayList<>();

    public ShareDialog(Activity activity) {
    }

    public static boolean canShow(Class<?> contentType) {
        return contentType == ShareLinkContent.class;
    }

    public void show(ShareLinkContent content) {
        synchronized (SHARED_CONTENTS) {
            SHARED_CONTENTS.add(content);
        }
    }

    public static List<ShareLinkContent> getSharedContents() {
        synchronized (SHARED_CONTENTS) {
            return new ArrayList<>(SHARED_CONTENTS);
        }
    }
}
