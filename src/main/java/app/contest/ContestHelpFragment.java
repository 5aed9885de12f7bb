/*
 * A help screen for contests that hides its own contest info button and reports its screen
 * category to Firebase Analytics when it is created.
 */
package app.contest;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.talvario.drivewell.R;
import com.talvario.drivewell.app.HelpFragment;
import com.google.firebase.analytics.FirebaseAnalytics;

public class ContestHelpFragment extends HelpFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after the superclass setup; findViewById returns null if the layout has no
        // contestInfoButton, and the next line would then throw.
        ViewGroup viewGroup = mFragmentView.findViewById(R.id.contestInfoButton);
        viewGroup.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentActivity activity = getActivity();
        // getActivity is null when the fragment is not attached, and then no screen is reported.
        if(activity != null){
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
            // The category is used as the screen name, and the null class override keeps the
            // default screen class.
            firebaseAnalytics.setCurrentScreen(activity,SCREEN.getCategory(),null);
        }
    }
}
