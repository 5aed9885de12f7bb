package app.onboarding;

import com.teltario.drivingapp.ui.onboarding.Sponsor;

import d.f.e.c.a_2;

import java.util.ArrayList;

/**
 * Used only for its type, which ContestSelectionFragment passes to Gson to rebuild the stored
 * sponsor list.
 */
public class SponsorListTypeToken extends a_2<ArrayList<Sponsor>> {
    public SponsorListTypeToken(ContestSelectionFragment fragment) {}
}
