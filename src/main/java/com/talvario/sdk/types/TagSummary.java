/*
 * Tag data from TagSummaries.
 */
package com.talvario.sdk.types;

import java.util.Date;

/** A hardware tag paired with the account. */
public class TagSummary {
    public String macAddress;
    public String state;
    public Date lastSeen;

    @Override
    public String toString() {
        // lastSeen is appended only when known, after the address and state.
        return macAddress + " " + state + (lastSeen != null ? " " + lastSeen : "");
    }
}
