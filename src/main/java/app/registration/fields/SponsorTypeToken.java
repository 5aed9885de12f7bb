/*
 * Gives Gson the Sponsor type; CityDialogField parses the saved sponsor with it.
 */
package app.registration.fields;

import com.google.gson.reflect.TypeToken;

import com.teltario.drivingapp.ui.onboarding.Sponsor;

public class SponsorTypeToken extends TypeToken<Sponsor> {}
