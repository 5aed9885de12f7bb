/*
 * Abstraction over analytics screens; AppAnalyticsScreenDefault supplies the built-in ones.
 */
package com.talvario.sdk.types;

/** A screen that analytics reports, under its category name. */
public interface AppAnalyticsScreen {
    String getCategory();
}
