package com.pelnenix.sdk.config;

/**
 * Foundation.adjustSDKConfig. No attribution library is part of this app, so nothing reads its
 * values; the type only keeps the Foundation JSON shape.
 */
public class AdjustSDKConfig {
}
