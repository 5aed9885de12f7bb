/*
 * The entry screen, with three buttons that each open a named fragment: the PIN login flow, normal
 * registration or contest selection.
 */
package app.driving.ui;

import android.os.Bundle;

import com.talvario.drivewell.R;
import com.talvario.drivewell.app.DwFragment;

/** The first screen of a user who is not signed in: log in, or register. */
public class WelcomeFragment extends DwFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLayoutResId = R.layout.fragment_welcome;
        mTitleResId = R.string.app_name;
        // The manual record menu item is not offered on this screen.
        mShowMenuManualRecord = false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners are attached once the fragment view exists. Each button opens its screen by
        // name through the activity.
        mFragmentView.findViewById(R.id.welcome_login_button).setOnClickListener(v -> mActivity.showFragment("LoginRequestPinFragment"));
        mFragmentView.findViewById(R.id.welcome_register_button).setOnClickListener(v -> mActivity.showFragment("RegistrationFragment"));
        mFragmentView.findViewById(R.id.welcome_contest_button).setOnClickListener(v -> mActivity.showFragment("ContestSelectionFragment"));
    }
}
