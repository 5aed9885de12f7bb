package app.contest.registration;

import com.teltario.drivingapp.ui.onboarding.Sponsor;

import com.google.gson.reflect.TypeToken;

// Carries the Sponsor type argument.
public class SponsorWrapper extends TypeToken<Sponsor> {
}
