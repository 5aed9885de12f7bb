package app.registration.fields;

import com.teltario.drivingapp.ui.onboarding.Sponsor;

public class SponsorRecordTypeToken extends d.f.e.c.a_2<Sponsor> {
    public SponsorRecordTypeToken(SponsorLoader loader) {}
}
