package com.talvario.sdk.bus;

import com.squareup.otto.Bus;

/**
 * The event buses. The main bus is one object under several names; localBus carries only the
 * registration responses.
 */
public class BusProvider {
    public static final Bus bus = new Bus();
    public static final Bus a = bus;
    public static final Bus INSTANCE = bus;
    public static final Bus instance = bus;
    public static final Bus localBus = new Bus("local");
}
