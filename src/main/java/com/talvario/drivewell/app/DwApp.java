/*
 * Main activity that holds the session state. It registers bus subscribers from onStart to onStop,
 * turns successful authentication and registration responses into the signed-in path, and fills
 * the trip adapter from each trip list. Screens are fragments swapped into R.id.container by tag:
 * subclasses supply their own screens, the profile card and the tab rules through the abstract
 * methods, and getNewFragment falls back to the screens this layer knows. It also keeps
 * preference-backed counts of how often location and activity permissions may still be requested,
 * the user's vehicles, and a DataCache. Order matters: onCreate builds the toolbar and trip
 * adapter, then onPostCreate loads the profile card and, for a signed-in user, the session data.
 */
package com.talvario.drivewell.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.appbar.AppBarLayout;
import com.squareup.otto.Subscribe;
import com.talvario.drivewell.R;
import com.talvario.drivewell.adapters.TripAdapter;
import com.talvario.drivewell.managers.MileagePlansManager;
import com.talvario.sdk.CLog;
import com.talvario.sdk.NotificationHelper;
import com.talvario.sdk.OnNextObserver;
import com.talvario.sdk.PassThruRequester;
import com.talvario.sdk.bus.BusProvider;
import com.talvario.sdk.types.AppServerResponse;
import com.talvario.sdk.types.AuthPinResponse;
import com.talvario.sdk.types.ProcessedTripSummary;
import com.talvario.sdk.types.Profile;
import com.talvario.sdk.types.RegisterResponse;
import com.talvario.sdk.types.TripList;
import com.talvario.sdk.types.Vehicle;
import com.talvario.sdk.util.PermissionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.contest.LoginPinFragment;
import io.reactivex.Observable;
import io.reactivex.Observer;

/**
 * The main activity. It shows one screen at a time in R.id.container, each made from a tag by
 * getNewFragment and kept on the back stack under that tag, and it follows the sign-in: a
 * successful authentication or registration leads to startUsingApp.
 */
public abstract class DwApp extends TabActivity {
    /** Score breakdown ratings below these show the low and medium rating bars. */
    public static final float RATING_LOW = 2.5f;
    public static final float RATING_MEDIUM = 4.0f;

    public TripAdapter mTripAdapter;
    /**
     * Set true in onResume and false in onPause.
     */
    public boolean mIsForeground;
    public boolean mIsAuthenticated;
    public boolean mIsFriendInvite;
    /**
     * Holds the tag from the last intent that carried warp_to_fragment; an intent without that
     * extra leaves the old value in place.
     */
    public String mWarpToFragment;
    public Profile mProfile;
    /**
     * mFirstAuthentication keeps its value for the session. The toggle copy can be cleared with
     * cleanFirstAuthenticationToggle, which marks a one-time action as done without losing the
     * original flag.
     */
    private boolean mFirstAuthentication;
    private boolean mFirstAuthenticationToggle;
    /**
     * Main-thread handler given out through getHandler.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Built in a field initializer with the activity as its context, so it exists before onCreate.
     */
    private final DataCache mDataCache = new DataCache(this);
    /**
     * Starts empty, and each vehicles response replaces it whole instead of merging.
     */
    private List<Vehicle> mVehicles = new ArrayList<>();

    /** The app server's list of the user's vehicles. */
    public static class VehiclesResponse extends AppServerResponse {
        public List<Vehicle> vehicles;
    }

    private final Object mSessionSubscriber = new Object() {
        @Subscribe
        public void onAuthPinResponse(AuthPinResponse<Profile> response) {
            // Failed PIN responses are ignored; a success signs in, with the response saying
            // whether this is the first authentication.
            if (response.isSuccess) {
                onAuthenticated(response.profile, response.firstAuthentication);
            }
        }

        /** The trip list shows the trips newest first. */
        @Subscribe
        public void onTripList(TripList tripList) {
            // Nothing happens until createTripAdapter has set an adapter, and a failed response or
            // a missing list leaves the old rows in place.
            if (tripList.isSuccess && tripList.trips != null && mTripAdapter != null) {
                // The list is copied before reversing, so the bus event's own list is not
                // reordered for other subscribers.
                List<ProcessedTripSummary> trips = new ArrayList<>(tripList.trips);
                Collections.reverse(trips);
                // clear followed by addAll replaces the rows instead of merging them.
                mTripAdapter.clear();
                mTripAdapter.addAll(trips);
            }
        }

        @Subscribe
        public void onProfile(Profile profile) {
            // A cached profile is kept even when the request failed, so mProfile still updates
            // from the cached copy.
            if (profile.isSuccess || profile.isCached()) {
                mProfile = profile;
            }
        }
    };

    /**
     * Registration responses arrive on localBus, not bus, so they use a separate subscriber
     * object.
     */
    private final Object mRegistrationSubscriber = new Object() {
        @Subscribe
        public void onRegisterResponse(RegisterResponse<Profile> response) {
            if (response.isSuccess) {
                // A successful registration always counts as a first authentication.
                onAuthenticated(response.profile, true);
            }
        }
    };

    public abstract void createTripAdapter();

    public abstract void loadProfileCard();

    public abstract void setProfileCardContent(String newFragmentTag);

    public abstract boolean shouldShowProfileCard(String tag);

    public abstract NotificationHelper getNotificationHelper(Context context);

    public abstract Intent getTripDetailsIntent();

    public abstract Intent getTripDetailActivityIntent();

    public abstract DwFragment getNewOverrideFragment(String tag);

    public abstract void startUsingApp();

    public abstract boolean isTabFragment(String tag);

    public abstract void showFirstFragment();

    public abstract void handlePermissionLockout();

    public abstract void handleAcceptFriendInvite(String invitation);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dw);
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // mModel is set in AppModelActivity.onCreate, before super returns, so it can be read
        // here.
        mIsAuthenticated = mModel.isAuthenticated();
        // The adapter has to exist before the first trip list arrives, because onTripList skips
        // filling while it is null.
        createTripAdapter();
        // Going back shows the profile card as the screen now on top wants it.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            String tag = currentTag();
            if (!tag.isEmpty()) {
                setProfileCardContent(tag);
            }
        });
    }

    /** Runs after the subclass's onCreate, so everything it sets up there is ready. */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // loadProfileCard runs first, so the card exists before any screen sets its content.
        loadProfileCard();
        if (mIsAuthenticated) {
            // An already signed-in user skips onAuthenticated, so startUsingApp is not called from
            // here.
            mModel.getAccountManager().loadProfile();
            handleSuccessAuthentication();
        }
        // The launch intent is read after the sign-in state is known, because an invitation is
        // acted on only for a signed-in user.
        readIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        readIntent(intent);
    }

    /** An intent may name a screen to open ("warp_to_fragment") or carry a friend invitation. */
    private void readIntent(Intent intent) {
        if (intent.hasExtra("warp_to_fragment")) {
            mWarpToFragment = intent.getStringExtra("warp_to_fragment");
        }
        Uri data = intent.getData();
        // An invitation in the data URI's query wins, and the plain extra is read only when the
        // intent has no data URI. An invitation that arrives before sign-in is not kept.
        String invitation = data != null ? data.getQueryParameter("invitation") : intent.getStringExtra("invitation");
        if (invitation != null && mIsAuthenticated) {
            handleAcceptFriendInvite(invitation);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so events posted while the activity is
        // stopped never reach these subscribers.
        BusProvider.bus.register(this);
        BusProvider.bus.register(mSessionSubscriber);
        BusProvider.localBus.register(mRegistrationSubscriber);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsForeground = true;
        FragmentManager fm = getSupportFragmentManager();
        // The first screen is shown only when both the back stack and the container are empty, so
        // a restored or existing screen is not replaced.
        if (fm.getBackStackEntryCount() == 0 && fm.findFragmentById(R.id.container) == null) {
            showFirstFragment();
        }
        // Runs on every resume, so a permission revoked while the app was away is noticed on
        // return.
        checkPermissionLockout();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsForeground = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        BusProvider.bus.unregister(this);
        BusProvider.bus.unregister(mSessionSubscriber);
        BusProvider.localBus.unregister(mRegistrationSubscriber);
    }

    private void onAuthenticated(Profile profile, boolean firstAuthentication) {
        mProfile = profile;
        mIsAuthenticated = true;
        mFirstAuthentication = firstAuthentication;
        mFirstAuthenticationToggle = firstAuthentication;
        // Session loading starts before startUsingApp, so the trips and vehicles requests are
        // already in flight when the subclass shows its first signed-in screen.
        handleSuccessAuthentication();
        startUsingApp();
    }

    /** Reads what a signed-in user's screens need: the client settings, trips and vehicles. */
    public void handleSuccessAuthentication() {
        // The recording service is the app's DwService, next to this activity in the package.
        startService(new Intent().setClassName(this, getPackageName() + ".DwService"));
        DwApplication.mClientConfigManager.load(this);
        mModel.getTripManager().loadTrips();
        PassThruRequester.get(this).get("/mobile/v3/vehicles", VehiclesResponse.class, new OnNextObserver<VehiclesResponse>() {
            @Override
            public void onNext(VehiclesResponse response) {
                // A response without a vehicles list keeps the previous list and does not notify
                // MileagePlansManager.
                if (response.vehicles != null) {
                    mVehicles = response.vehicles;
                    MileagePlansManager.getInstance(DwApp.this).addVehiclesFromBus(mVehicles);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Errors are only logged, and mVehicles keeps its last value, which is empty
                // before the first success.
                CLog.e("DwApp", "vehicles", e);
            }
        });
    }

    /**
     * On the tabs without location, asks for it again while requests are left, then shows the
     * permission lockout.
     */
    private void checkPermissionLockout() {
        // All of these must hold: signed in, not finishing, location not fully granted, and a tab
        // page on top. Other screens are never interrupted.
        if (mIsAuthenticated && !isFinishing() && !PermissionUtils.hasFullLocationPermissions(this)
                && isTabFragment(currentTag())) {
            // The count reads as 2 when nothing is stored and drops only through
            // updateLocationPermissionRequestBalance, which this method never calls itself.
            if (balance("LOCATION_PERMISSION_REQUEST_BALANCE") > 0) {
                // From Android 10 (API 29, Q) on, the request screen asks for all location
                // permissions; older versions use the single-request screen.
                showFragment(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                        ? "RequestAllLocationPermissionsFragment" : "RequestLocationPermissionFragment");
            } else {
                handlePermissionLockout();
            }
        }
    }

    private String currentTag() {
        FragmentManager fm = getSupportFragmentManager();
        int count = fm.getBackStackEntryCount();
        // The top entry's name is the tag showFragment gave it, and an empty stack gives an empty
        // string.
        return count > 0 ? fm.getBackStackEntryAt(count - 1).getName() : "";
    }

    @Override
    public DwFragment getNewFragment(String tag) {
        // A subclass override wins, and a null override falls back to this layer's defaults. Null
        // from both makes showFragment log a warning and do nothing.
        DwFragment fragment = getNewOverrideFragment(tag);
        return fragment != null ? fragment : getNewDefaultFragment(tag);
    }

    /** The screens this layer itself provides; null for any other tag. */
    public DwFragment getNewDefaultFragment(String tag) {
        switch (tag) {
            // Both trip list tags open the same fragment class, but the two keep different tags on
            // the back stack.
            case "TripListFragment":
            case "SummaryTripListFragment":
                return new TripListFragment();
            case "LoginAuthPinFragment":
                return new LoginPinFragment();
            case "TagDiagnosticsFragment":
                return new TagDiagnosticsFragment();
            case "TermsAndConditionsViewFragment":
                return new TermsAndConditionsViewFragment();
            default:
                return null;
        }
    }

    public void showFragment(String tag) {
        showFragment(tag, (Bundle) null);
    }

    public void showFragment(String tag, Bundle args) {
        DwFragment fragment = getNewFragment(tag);
        if (fragment == null) {
            CLog.w("DwApp", "No fragment for tag " + tag);
            return;
        }
        if (args != null) {
            fragment.setArguments(args);
        }
        showFragment(tag, fragment);
    }

    public void showFragment(String tag, DwFragment fragment) {
        if (isFinishing()) {
            return;
        }
        // replace removes the current screen, and addToBackStack under the same tag lets
        // currentTag find it later. commitAllowingStateLoss commits even after the state is saved,
        // at the cost of losing this transaction if the activity is then recreated.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
        // Runs at once while the commit is still pending, and the back stack listener sets the
        // card again when the commit runs.
        setProfileCardContent(tag);
    }

    /** Lets the current screen handle back first; the last screen closes the app. */
    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment current = fm.findFragmentById(R.id.container);
        // A DwFragment that returns true from onBackPressed consumes the press entirely.
        if (current instanceof DwFragment && ((DwFragment) current).onBackPressed()) {
            return;
        }
        // With one screen or none on the stack, back finishes the activity instead of popping to
        // an empty container.
        if (fm.getBackStackEntryCount() <= 1) {
            finish();
        } else {
            // The pop runs asynchronously, and the back stack listener then updates the profile
            // card.
            popBackStack(false);
        }
    }

    /** Leaves the current screen, at once when immediate is set. */
    public void popBackStack(boolean immediate) {
        if (immediate) {
            // popBackStackImmediate carries out the pop and any pending transactions now, so the
            // next screen is in place when it returns; popBackStack only queues the pop.
            getSupportFragmentManager().popBackStackImmediate();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    /** The position of the tag among the tab pages, or -1. */
    public int getTabChildIndex(String tag) {
        // The index comes from the order of R.array.tab_fragment_tags, the same array
        // AnalyticsLogger uses for tabs.
        return Arrays.asList(getResources().getStringArray(R.array.tab_fragment_tags)).indexOf(tag);
    }

    /** The profile card scrolls away with the tab pages and stays put elsewhere. */
    public int getProfileCardScrollFlags(String tag) {
        // SCROLL with ENTER_ALWAYS lets the card scroll off and come back on any upward scroll,
        // while 0 pins it in place.
        return isTabFragment(tag)
                ? AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
                : 0;
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    public void setDisplayHomeAsUpEnabled(boolean enabled) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(enabled);
        }
    }

    public Handler getHandler() {
        return mHandler;
    }

    public boolean isForeground() {
        return mIsForeground;
    }

    public boolean isAuthenticated() {
        return mIsAuthenticated;
    }

    public boolean getFirstAuthentication() {
        return mFirstAuthentication;
    }

    public boolean getFirstAuthenticationToggle() {
        return mFirstAuthenticationToggle;
    }

    public void cleanFirstAuthenticationToggle() {
        mFirstAuthenticationToggle = false;
    }

    private int balance(String key) {
        // A count reads as 2 when nothing is stored, which allows two requests if each one lowers
        // it by 1.
        return AppPrefs.get().getInt(key, 2);
    }

    private void addToBalance(String key, int change) {
        // apply updates the in-memory value at once and writes it to disk in the background.
        AppPrefs.get().edit().putInt(key, balance(key) + change).apply();
    }

    /** Counts down the location permission requests the user may still be asked. */
    public void updateLocationPermissionRequestBalance(int change) {
        addToBalance("LOCATION_PERMISSION_REQUEST_BALANCE", change);
    }

    public void updateUserActivityPermissionRequestBalance(int change) {
        addToBalance("ACTIVITY_PERMISSION_REQUEST_BALANCE", change);
    }

    public boolean shouldRequestUserActivityPermissions() {
        // Asks only when the permission is missing and the activity count is still positive;
        // running out of this count leads to no lockout in this class.
        return !PermissionUtils.hasUserActivityPermissions(this) && balance("ACTIVITY_PERMISSION_REQUEST_BALANCE") > 0;
    }

    public void setFirstDriveDialogShown() {
        AppPrefs.get().edit().putBoolean("FIRST_DRIVE_DIALOG_SHOWN", true).apply();
    }

    public boolean isFirstDriveDialogShown() {
        return AppPrefs.get().getBoolean("FIRST_DRIVE_DIALOG_SHOWN", false);
    }

    public DataCache getDataCache() {
        return mDataCache;
    }

    public static boolean isMilesPreferred() {
        String country = Locale.getDefault().getCountry();
        // Decided by the default locale's country code rather than by a user setting, and an empty
        // country code gives kilometres.
        return "US".equals(country) || "GB".equals(country) || "LR".equals(country) || "MM".equals(country);
    }

    public List<Vehicle> getVehicles() {
        return mVehicles;
    }

    /**
     * A stand-in for the static map service, which cannot be had here: the trip's map is a plain
     * tile.
     */
    public void requestStaticMap(Observer<Bitmap> observer, String tag, ProcessedTripSummary drive) {
        Bitmap tile = Bitmap.createBitmap(320, 160, Bitmap.Config.ARGB_8888);
        tile.eraseColor(Color.rgb(0xDD, 0xE6, 0xD5));
        // Delivered synchronously through Observable.just; tag and drive do not change the result.
        Observable.just(tile).subscribe(observer);
    }

    public void showDialog(String title, String message, boolean cancelable, boolean finishOnOk) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // finishOnOk closes the activity after OK, and dismissing a cancelable dialog
                    // never finishes it.
                    if (finishOnOk) {
                        finish();
                    }
                })
                .show();
    }

    public void showDialog(int titleRes, int messageRes, boolean cancelable) {
        // This resource variant never finishes the activity on OK.
        showDialog(getString(titleRes), getString(messageRes), cancelable, false);
    }
}
