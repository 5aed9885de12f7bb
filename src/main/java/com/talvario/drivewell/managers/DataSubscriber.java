/*
 * Called by a data holder, such as MileagePlansManager, after its data changed.
 */
package com.talvario.drivewell.managers;

/** Told when the data it follows changed; may be called off the main thread. */
public interface DataSubscriber {
    void onDataChanged();
}
