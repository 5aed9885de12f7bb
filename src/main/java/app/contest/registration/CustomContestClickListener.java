/*
 * On click, hides the keyboard, fills the helper's profile objects and then sends the custom
 * contest registration for the fragment.
 */
package app.contest.registration;

import android.view.View;

import com.talvario.sdk.CLog;

public class CustomContestClickListener implements View.OnClickListener {
    public final CustomContestFragment fragment;

    public CustomContestClickListener(CustomContestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.hideSoftKeyboard();
        CLog.v("CustomContestMoreRegistrationFragment",
                "updating existing user for contest");

        // Runs before the submit call, which builds its request from registrationHelper.profile.
        fragment.registrationHelper.fillAllProfileObjects();

        CustomContestFragment.submitCustomContestRegistration(fragment);
    }
}
