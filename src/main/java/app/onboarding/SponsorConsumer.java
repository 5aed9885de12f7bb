package app.onboarding;

import com.teltario.drivingapp.ui.onboarding.Sponsor;

import g.a.b.e_2;
import g.a.b.f_2;

/**
 * Passes each value it receives, cast to Sponsor, to the fragment's updateSponsor.
 */
public final class SponsorConsumer implements f_2 {
    private final ContestSelectionFragment target;

    public SponsorConsumer(ContestSelectionFragment fragment) {
        this.target = fragment;
    }

    @Override
    public f_2 a(f_2 after) {
        return e_2.a(this, after);
    }

    @Override
    public final void accept(Object value) {
        // A value that is not a Sponsor throws ClassCastException.
        this.target.updateSponsor((Sponsor)value);
    }
}
