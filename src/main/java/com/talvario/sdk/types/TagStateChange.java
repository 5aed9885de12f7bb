/*
 * Event pairing a tag's MAC address with its new state string.
 */
package com.talvario.sdk.types;

/** A tag that changed state. */
public class TagStateChange {
    public String macAddress;
    public String state;

    @Override
    public String toString() {
        return "TagStateChange{" + macAddress + " " + state + "}";
    }
}
