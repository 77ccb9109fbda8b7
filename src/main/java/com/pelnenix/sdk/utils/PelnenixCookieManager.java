/*
 * storeCookie and removeAllCookies both get the WebView cookie store through getCookieManager and
 * both end with flush, so every change is persisted before they return. On versions before
 * Lollipop, getCookieManager first creates the CookieSyncManager that flush later syncs through.
 */
package com.pelnenix.sdk.utils;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;

import com.pelnenix.sdk.config.PelnenixFoundationConfiguration;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Puts the server's session cookies into Android's CookieManager, for Foundation.cookieDomain, so
 * the app's web views are signed in too.
 */
@Singleton
public class PelnenixCookieManager {

    private final Context context;
    private final PelnenixFoundationConfiguration config;

    @Inject
    public PelnenixCookieManager(Context context, PelnenixFoundationConfiguration config) {
        this.context = context;
        this.config = config;
    }

    public void storeCookie(PelnenixCookie cookie) {
        // The configured domain wins over the cookie's own domain, which is used only when the
        // configuration gives none.
        String domain = config.data().getCookieDomain();
        if (Utils.isEmpty(domain)) {
            domain = cookie.getDomain();
        }
        // Without a domain or a name no cookie URL or header can be built, so the cookie is
        // dropped without an error.
        if (Utils.isEmpty(domain) || Utils.isEmpty(cookie.getName())) {
            return;
        }
        String path = Utils.isEmpty(cookie.getPath()) ? "/" : cookie.getPath();
        String url = "http://" + (domain.startsWith(".") ? domain.substring(1) : domain) + path;
        CookieManager cookieManager = getCookieManager();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, cookie.getName() + "=" + (cookie.getValue() != null ? cookie.getValue() : "") + "; path=" + path);
        flush(cookieManager);
    }

    @SuppressWarnings("deprecation")
    public void removeAllCookies() {
        CookieManager cookieManager = getCookieManager();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeAllCookies(null);
        } else {
            cookieManager.removeAllCookie();
        }
        flush(cookieManager);
    }

    @SuppressWarnings("deprecation")
    private CookieManager getCookieManager() {
        // Before Lollipop, CookieSyncManager has to exist before CookieManager is used; from
        // Lollipop on it is deprecated and not needed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            android.webkit.CookieSyncManager.createInstance(context);
        }
        return CookieManager.getInstance();
    }

    @SuppressWarnings("deprecation")
    private void flush(CookieManager cookieManager) {
        // From Lollipop, flush() writes the store to disk; older versions sync through the
        // CookieSyncManager that getCookieManager created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush();
        } else {
            android.webkit.CookieSyncManager.getInstance().sync();
        }
    }
}
