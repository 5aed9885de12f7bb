package app.contest.registration;

import com.teltario.drivingapp.ui.onboarding.Sponsor;

import d.f.e.c.a_2;

// Carries the Sponsor type argument.
public class SponsorWrapper extends a_2<Sponsor> {

    /**
     * Holds no fields, so instances differ only by class and type argument.
     */
    public SponsorWrapper(SponsorContestRegistrationFragment fragment) {
    }
}
