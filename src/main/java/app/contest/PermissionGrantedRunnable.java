package app.contest;

import com.talvario.drivewell.types.PermissionGranted;
import com.talvario.sdk.bus.BusProvider;

/**
 * Posts a {@link PermissionGranted} event on the bus.
 */
public class PermissionGrantedRunnable implements Runnable {
    public final PermissionGranted grantedEvent;

    /**
     * The same event instance is posted on each run.
     */
    public PermissionGrantedRunnable(PermissionGranted event) {
        this.grantedEvent = event;
    }

    @Override
    public void run() {
        // Posts on whichever thread runs this Runnable.
        BusProvider.bus.post(grantedEvent);
    }
}
