package com.pelnenix.sdk.config;

/**
 * Foundation.adobeConfig: the page categories added to every analytics event as super properties.
 */
public class AdobeConfig {
    private String primaryCategory;
    private String subCategory1;
    private String experience;

    public String getPrimaryCategory() {
        return primaryCategory;
    }

    public String getSubCategory1() {
        return subCategory1;
    }

    public String getExperience() {
        return experience;
    }
}
