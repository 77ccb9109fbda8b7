// Stand-in for the Facebook SDK's LoggingBehavior (the Facebook SDK is not served here).
package com.facebook;

public enum LoggingBehavior {
    DEVELOPER_ERRORS,
    INCLUDE_ACCESS_TOKENS,
    CACHE
}
