/*
 * Adjusts the edit profile screen. The save button updates fields, shows loading and pushes the
 * profile through the account manager, and both result hooks stop the loading state. On success,
 * the username and email are also copied onto the points client's consumer user, which is sent
 * with updateUser on an io thread; errors there are only logged.
 */
package app.engagement.state;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.talvario.drivewell.app.EditProfileFragment;
import com.talvario.sdk.CLog;
import com.talvario.sdk.types.Profile;
import com.teltario.drivingapp.DwApp;
import com.teltario.drivingapp.DwApplication;
import com.teltario.drivingapp.engagement.apiModels.ConsumerUser;

public class TeltaRioEditProfileFragment extends EditProfileFragment {
  @Override
  public void configureUI() {
    super.configureUI();

    // Replaces the click listener super.configureUI set. mValidateAllFields chooses between
    // updating every field and only the valid ones before pushing.
    mButton.setOnClickListener(v -> {
        if (mValidateAllFields) {
          updateAllFields();
        } else {
          updateValidFields();
        }
        mButton.setLoading(true);
        mIsEdited = true;
        hideSoftKeyboard();
        Profile p = mProfile;
        mButton.setLoading(true);
        // Loading is switched off again in both handle methods below.
        mModel.getAccountManager().pushProfile(p, null);
    });
  }

  @Override
  public void onHandleProfileEditError(Profile p) {
    // Loading stops before super runs, so the button is released whatever super does with the
    // error.
    mButton.setLoading(false);
    super.onHandleProfileEditError(p);
    CLog.e("EditProfileFragment", "ENG Edit Profile Drive Side Error", null);
  }

  @Override
  public void onHandleProfileEditSuccess(Profile p) {
    mButton.setLoading(false);
    super.onHandleProfileEditSuccess(p);
    // The casts require the host activity to be a DwApp and its application a DwApplication.
    DwApp app = (DwApp) mActivity;
    DwApplication application = (DwApplication) app.getApplication();
    ConsumerUser user = application.getPointsClient().consumerUser;

    //only if the consumer user is known, should we update the points client's user details.
    if(user != null) {
      user.setUsername(p.username);
      user.setEmail(p.email);
    } else {
      return;
    }

    // The subscription is added to the activity's disposables. Success does nothing more, and
    // errors are logged.
    app.getDisposables().add(application.getPointsClient().updateUser(user.userId().intValue(), user)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(updatedUser -> {

        }, e -> {
          CLog.e("EditProfileFragment", "Engagement side profile edit error: " + e.getLocalizedMessage(), null);
        }));
  }
}
