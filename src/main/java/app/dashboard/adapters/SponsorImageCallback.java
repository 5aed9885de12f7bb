/*
 * Forwards the outcome of a Picasso card load to the adapter's selectionCallback. It calls onRetry
 * on success and on failure alike, logging the failure first.
 */
package app.dashboard.adapters;

import com.talvario.sdk.CLog;

import com.squareup.picasso.Callback;

public class SponsorImageCallback implements Callback {
    public final SponsorAdapter adapter;

    public SponsorImageCallback(SponsorAdapter adapter) {
        this.adapter = adapter;
    }

    // card image loaded
    @Override
    public void onSuccess() {
        // The callback is read when the load finishes, and a null value is skipped.
        if (adapter.selectionCallback != null) {
            adapter.selectionCallback.onRetry();
        }
    }

    // card image failed to load
    @Override
    public void onError() {
        CLog.e("Contest Selection", "Failed to load the contest card", null);
        if (adapter.selectionCallback != null) {
            adapter.selectionCallback.onRetry();
        }
    }
}
