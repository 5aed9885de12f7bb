/*
 * Holds the two process-wide Otto buses that AppServerClient.call posts results to.
 */
package com.talvario.sdk.bus;

import com.squareup.otto.Bus;

/**
 * The event buses; localBus carries only the registration responses.
 */
public class BusProvider {
    public static final Bus bus = new Bus();
    public static final Bus localBus = new Bus("local");
}
