/*
 * Wraps one ContestSelectionFragment as a java9 Consumer of Sponsor. The fragment is fixed at
 * construction and held for the consumer's lifetime.
 */
package app.onboarding;

import com.teltario.drivingapp.ui.onboarding.Sponsor;

import java9.util.function.Consumer;

/**
 * Passes each sponsor it receives to the fragment's updateSponsor.
 */
public final class SponsorConsumer implements Consumer<Sponsor> {
    private final ContestSelectionFragment target;

    public SponsorConsumer(ContestSelectionFragment fragment) {
        this.target = fragment;
    }

    @Override
    public final void accept(Sponsor sponsor) {
        this.target.updateSponsor(sponsor);
    }
}
