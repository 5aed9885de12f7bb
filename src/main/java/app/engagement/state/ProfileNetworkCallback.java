/*
 * Receives the profile pulled in ProfileFragment.onResume and hands it, possibly null, to
 * processProfileChanges.
 */
package app.engagement.state;

import com.talvario.sdk.types.NetworkCallback;
import com.talvario.sdk.types.Profile;

public class ProfileNetworkCallback extends NetworkCallback<Profile> {
  public final ProfileFragment profileFragment;

  public ProfileNetworkCallback(ProfileFragment profileFragment) {
    this.profileFragment = profileFragment;
  }

  @Override
  public void post(final Profile p) {
    profileFragment.processProfileChanges(p);
  }
}
