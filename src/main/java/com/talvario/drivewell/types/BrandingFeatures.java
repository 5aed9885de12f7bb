/*
 * Feature switches; ConfigUtils maps each one to a boolean resource.
 */
package com.talvario.drivewell.types;

/** Parts of the look that a brand turns on or off. */
public enum BrandingFeatures {
    BRANDING, AVATAR_RENDERING, STAR_BALANCE
}
