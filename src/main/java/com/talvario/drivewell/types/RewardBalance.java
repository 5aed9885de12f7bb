/*
 * Server response carrying the reward balance; balance is a boxed Double and may be null.
 */
package com.talvario.drivewell.types;

import com.talvario.sdk.types.AppServerResponse;

/** The money the user's driving has earned so far. */
public class RewardBalance extends AppServerResponse {
    public Double balance;
}
