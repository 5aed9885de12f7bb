package app.registration.fields;

import com.teltario.drivingapp.ui.onboarding.Sponsor;

/**
 * Supplies the type that CityDialogField passes to Gson when it reads the saved sponsor.
 */
public class SponsorTypeToken extends d.f.e.c.a_2<Sponsor> {
    public SponsorTypeToken(CityDialogField field) {}
}
