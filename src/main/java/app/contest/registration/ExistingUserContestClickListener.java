/*
 * On click, hides the keyboard, fills the helper's profile objects and calls
 * ExistingUserContestFragment.subscribeAuthPin to send the contest update.
 */
package app.contest.registration;

import android.view.View;

import com.talvario.sdk.CLog;

public class ExistingUserContestClickListener implements View.OnClickListener {
    public final ExistingUserContestFragment fragment;

    public ExistingUserContestClickListener(ExistingUserContestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.hideSoftKeyboard();
        CLog.v("ContestMoreRegistrationFragment",
                "updating existing user for contest ");

        // Must come before the submit, which reads zip and mobile from registrationHelper.profile.
        fragment.registrationHelper.fillAllProfileObjects();

        ExistingUserContestFragment.subscribeAuthPin(fragment);
    }
}
