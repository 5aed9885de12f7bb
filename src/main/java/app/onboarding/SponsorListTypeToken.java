/*
 * Carries the generic type ArrayList<Sponsor> so Gson can read saved sponsor lists.
 */
package app.onboarding;

import com.teltario.drivingapp.ui.onboarding.Sponsor;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class SponsorListTypeToken extends TypeToken<ArrayList<Sponsor>> {}
