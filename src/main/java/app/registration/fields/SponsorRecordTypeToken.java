/*
 * Gives Gson the Sponsor type as a TypeToken for parsing JSON.
 */
package app.registration.fields;

import com.google.gson.reflect.TypeToken;

import com.teltario.drivingapp.ui.onboarding.Sponsor;

public class SponsorRecordTypeToken extends TypeToken<Sponsor> {}
