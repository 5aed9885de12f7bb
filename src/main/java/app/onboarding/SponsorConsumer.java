package app.onboarding;

import com.teltario.drivingapp.ui.onboarding.Sponsor;

import java9.util.function.Consumer;

/**
 * Passes each value it receives, cast to Sponsor, to the fragment's updateSponsor.
 */
public final class SponsorConsumer implements Consumer {
    private final ContestSelectionFragment target;

    public SponsorConsumer(ContestSelectionFragment fragment) {
        this.target = fragment;
    }

    @Override
    public final void accept(Object value) {
        // A value that is not a Sponsor throws ClassCastException.
        this.target.updateSponsor((Sponsor)value);
    }
}
