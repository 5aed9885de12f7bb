/*
 * Shows a registration field where the user picks a contest city from a single-choice dialog.
 * inflateField reads the saved sponsor JSON from preferences, parses it with Gson and fills the
 * dialog with each city's display name. It also records the ZIP code for each name. fillProfile
 * later uses that map to turn the chosen name into profile.zip, so inflateField must run before
 * fillProfile. The dialog writes the picked name into the selection view and then triggers profile
 * filling.
 */
package app.registration.fields;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvario.drivewell.R;
import com.talvario.drivewell.app.RegistrationHelper;
import com.talvario.drivewell.app.registrationFields.DialogField;
import com.talvario.sdk.CLog;
import com.talvario.sdk.types.Profile;
import com.talvario.sdk.util.Sp;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.teltario.drivingapp.ui.onboarding.Sponsor;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class CityDialogField extends DialogField {
    public TextView selectOneTextView;
    /**
     * Maps each city display name to its ZIP code; if two cities share a display name, the later
     * one replaces the earlier.
     */
    public Map<String, String> zipByCity = new HashMap<>();

    public CityDialogField(String text, Context context, LinearLayout parent, LayoutInflater inflater, RegistrationHelper registrationHelper) {
        super(text, context, parent, inflater, registrationHelper);
    }

    @Override
    public boolean didFillProfile(Profile profile) {
        final String selectedCity = tvSelection.getText().toString().trim();
        // Leaves the decision to the registration fragment, passing only the trimmed city name
        // that is shown.
        return registrationFragment.didFillProfileContestCity(profile, selectedCity);
    }

    @Override
    public void fillProfile(Profile profile) {
        selectOneTextView.setVisibility(View.GONE);
        final String selectedCity = tvSelection.getText().toString().trim();
        // A name missing from the map, such as an empty selection, sets zip to null.
        profile.zip = zipByCity.get(selectedCity);
    }

    @Override
    public boolean hideFieldWithFacebook() {
        return hideWithFacebook && registrationHelper.profile.groupId != null;
    }

    @Override
    public void inflateField() {
        super.inflateField();
        selectOneTextView = registrationParentLayout.findViewById(R.id.selectOneText);
        selectOneTextView.setText(R.string.contestSelectCity);

        Gson gson = new Gson();
        // Nothing saved gives a null string, and a parse failure is caught below; either way
        // sponsor ends up null.
        String savedSponsor = Sp.get().getString("SELECTED_SPONSOR", null);
        Sponsor sponsor;

        try {
            sponsor = gson.fromJson(savedSponsor, new SponsorTypeToken().getType());
        } catch (JsonParseException e) {
            CLog.e(CityDialogField.class.getSimpleName(), e.getLocalizedMessage(), null);
            sponsor = null;
        }

        if (sponsor == null) {
            // Without a sponsor the dialog values are never set, so the city list stays empty.
            return;
        }

        // Fills the options array and the ZIP map in the same pass, so index i in the dialog
        // matches city i of the sponsor.
        String[] city = new String[sponsor.getCityCount()];

        for (int i = 0; i < sponsor.getCityCount(); i++) {
            String comboName = sponsor.cities.get(i).comboName();
            city[i] = comboName;
            zipByCity.put(comboName, sponsor.cities.get(i).getZipCode());
        }

        setDialogValues(city);
    }

    @Override
    public boolean isValid() {
        if (isNeedValidation) {
            final String selectedCity = tvSelection.getText().toString().trim();
            // With validation on, only a non-blank selection passes; with it off, any state is
            // valid.
            return !TextUtils.isEmpty(selectedCity);
        }

        return true;
    }

    @Override
    public void setTitleStyle() {
        tvTitle.setTextAppearance(context, R.style.contestCity);
    }

    @Override
    public void showStatusDialog(final TextView selectionView,
                                 final AtomicInteger selectedIndex,
                                 final String[] options,
                                 final String title) {

        // Resetting to -1 means pressing OK without choosing an item changes nothing.
        selectedIndex.set(-1);
        // The -1 passed below means no row starts checked, which matches the reset index.
        AlertDialog alert = new AlertDialog.Builder(registrationFragment.getActivity(), R.style.AppCompatAlertDialogStyle)
                .setSingleChoiceItems(new ArrayAdapter(
                                registrationFragment.getActivity(),
                                R.layout.rtl_single_choice_item,
                                com.facebook.R.id.text,
                                options),
                        -1,
                        new IndexSelectListener(selectedIndex)
                )
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                                    // The index holds the last row tapped, for example 2 picks
                                    // options[2], which then becomes the shown text.
                                    int checkPosititon = selectedIndex.get();
                                    if (checkPosititon >= 0) {
                                        selectionView.setCompoundDrawables(null, null, null, null);
                                        selectionView.setText(options[checkPosititon]);
                                        // Runs only after the shown text has changed, so the
                                        // profile is filled from the new selection.
                                        fillProfileOnClick();
                                    }
                                }
                ).setNegativeButton(android.R.string.cancel, NoOpClickListener.instance)
                .setTitle(getBoldString(title))
                .create();
        alert.show();
    }
}
