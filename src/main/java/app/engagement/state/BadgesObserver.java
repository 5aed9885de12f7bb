/*
 * Forwards the result of the badges request to a ProfileFragment. A response goes through
 * handleBadgesResponse to onBadgesChanged, and any error shows the network error dialog on the
 * fragment's activity.
 */
package app.engagement.state;

import com.talvario.drivewell.R;
import com.talvario.sdk.OnNextObserver;
import com.talvario.sdk.types.BadgesResponse;

public class BadgesObserver extends OnNextObserver<BadgesResponse> {
    public final ProfileFragment profileFragment;

    public BadgesObserver(ProfileFragment profileFragment) {
        this.profileFragment = profileFragment;
    }

    @Override
    public void onNext(BadgesResponse t) {
        ProfileFragment.handleBadgesResponse(profileFragment, t);
    }

    @Override
    public void onError(Throwable e) {
        ProfileFragment.getActivity(profileFragment).showDialog(R.string.network_error_title, R.string.network_error_body, true);
    }
}
