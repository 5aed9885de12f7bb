/*
 * Form for changing the username and email. onActivityCreated seeds a fresh Profile with only
 * those two values from the activity, configureUI binds the form, and the save button copies valid
 * input into that profile and pushes it. The reply comes back as a Profile event to a private
 * subscriber that is registered while the fragment is resumed, next to the fragment's own
 * registration from DwFragment. Success replaces the activity's profile and leaves the screen;
 * failure shows a mapped error in the summary box.
 */
package com.talvario.drivewell.app;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.talvario.drivewell.R;
import com.talvario.drivewell.util.ErrorCodeToErrorMessage;
import com.talvario.drivewell.widgets.StandardButtonHelper;
import com.talvario.sdk.bus.BusProvider;
import com.talvario.sdk.types.Profile;
import com.talvario.sdk.util.EmailUtils;

/**
 * Edits the username and email of the profile. Saving pushes the profile to the app server; the
 * answer arrives as a Profile on the bus.
 */
public class EditProfileFragment extends DwFragment {
    public StandardButtonHelper mButton;
    public boolean mValidateAllFields = false;
    public boolean mIsEdited;
    public Profile mProfile;
    private EditText usernameField;
    private EditText emailField;
    private RelativeLayout errorLayout;
    private TextView errorHeader;
    private TextView errorMessage;

    /**
     * A separate object, so only this handler listens for Profile events; it is registered
     * alongside the fragment itself.
     */
    private final Object subscriber = new Object() {
        @Subscribe
        public void onProfile(Profile profile) {
            // mIsEdited marks a save in flight, so Profile events from elsewhere, and cached
            // copies, are ignored; clearing it below means only the first fresh reply to each save
            // is handled.
            if (!mIsEdited || profile.isCached()) {
                return;
            }
            mIsEdited = false;
            if (profile.isSuccess) {
                onHandleProfileEditSuccess(profile);
            } else {
                onHandleProfileEditError(profile);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLayoutResId = R.layout.fragment_edit_profile;
        mTitleResId = R.string.fragment_edit_profile_title;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A new Profile rather than the activity's own, so a failed save leaves mActivity.mProfile
        // unchanged until a success replaces it.
        mProfile = new Profile();
        if (mActivity.mProfile != null) {
            mProfile.username = mActivity.mProfile.username;
            mProfile.email = mActivity.mProfile.email;
        }
        configureUI();
    }

    @Override
    public void onResume() {
        super.onResume();
        BusProvider.bus.register(subscriber);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.bus.unregister(subscriber);
    }

    /** Binds the form to the profile; saving sends the valid fields. */
    public void configureUI() {
        usernameField = mFragmentView.findViewById(R.id.edit_username);
        emailField = mFragmentView.findViewById(R.id.edit_email);
        errorLayout = mFragmentView.findViewById(R.id.errorSummaryLayout);
        // The error box is inflated into the layout here, so errorHeader and errorMessage can only
        // be found after this line.
        errorLayout.addView(getLayoutInflater().inflate(R.layout.error_summary_box, errorLayout, false));
        errorHeader = errorLayout.findViewById(R.id.summaryHeaderText);
        errorMessage = errorLayout.findViewById(R.id.errorSummaryTextView);
        errorLayout.setVisibility(android.view.View.GONE);
        usernameField.setText(mProfile.username);
        emailField.setText(mProfile.email);
        mButton = new StandardButtonHelper(mFragmentView, R.id.standardButtonLayout, R.id.standardButtonText, R.id.standardButtonLoading);
        mButton.setOnClickListener(v -> {
            updateValidFields();
            // Set before the push, so a reply that arrives at once is not dropped by the
            // subscriber's check.
            mIsEdited = true;
            mButton.setLoading(true);
            hideSoftKeyboard();
            mModel.getAccountManager().pushProfile(mProfile, null);
        });
    }

    public void updateAllFields() {
        mProfile.username = usernameField.getText().toString().trim();
        mProfile.email = emailField.getText().toString().trim();
    }

    /** Copies only a username of the minimum length and a well-formed email. */
    public void updateValidFields() {
        String username = usernameField.getText().toString().trim();
        String email = emailField.getText().toString().trim();
        // Invalid input is not copied, so the previous value is sent instead: with a minimum of 3,
        // typing "ab" keeps the old username.
        if (username.length() >= getResources().getInteger(R.integer.usernameMinLength)) {
            mProfile.username = username;
        }
        if (EmailUtils.isValidEmail(email)) {
            mProfile.email = email;
        }
    }

    public void onHandleProfileEditError(Profile p) {
        new ErrorCodeToErrorMessage<Profile>("EditProfileFragment").showError(mActivity, p, errorLayout, errorHeader,
                errorMessage, R.array.appserver_error_code_strings, R.string.network_error_body, R.array.appserver_error_title_strings);
    }

    public void onHandleProfileEditSuccess(Profile p) {
        mActivity.mProfile = p;
        mActivity.popBackStack(false);
    }
}
