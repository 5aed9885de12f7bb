/*
 * Hosts one of three screens (profile, reward shop or profile editing) in a single container,
 * chosen by the "fragment_tag" intent extra. onCreate finishes at once if the extra is missing;
 * otherwise it shows that fragment and registers a back-stack listener. showFragment builds the
 * fragment for a tag, sets the title through titleFor and commits it onto the back stack,
 * finishing on an unknown tag. Back and the toolbar home button pop one screen while more than one
 * entry is stacked and otherwise defer to the superclass.
 */
package com.teltario.drivingapp.ui;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.talvario.drivewell.app.DwFragment;
import com.talvario.sdk.CLog;
import com.teltario.drivingapp.DwApp;
import com.teltario.drivingapp.R;

import app.engagement.state.TeltaRioEditProfileFragment;
import app.engagement.state.ProfileFragment;
import app.rewards.RewardShopFragment;


public class FragmentHostActivity extends DwApp {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if(!getIntent().hasExtra("fragment_tag")) {
            finish();
        } else {
            // A recreated activity keeps the fragment that the system restored.
            if (savedInstanceState == null)
                showFragment(getIntent().getStringExtra("fragment_tag"));

            FragmentManager fragmentManager = getSupportFragmentManager();
            // Keeps the action bar title in sync with the fragment shown in the container
            FragmentManager.OnBackStackChangedListener backStackListener = () -> {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
                // isVisible skips a fragment that is not yet shown; when the container is empty
                // the title is left unchanged.
                if (fragment != null && fragment.isVisible()) {
                    if(getSupportActionBar() != null)
                        getSupportActionBar().setTitle(titleFor(fragment));
                }
            };
            fragmentManager.addOnBackStackChangedListener(backStackListener);
        }
    }

    public final String titleFor(Fragment frag) {
        String ret;
        if(frag instanceof ProfileFragment) {
            ret = getString(R.string.menu_profile);
        } else if(frag instanceof RewardShopFragment) {
            ret = getString(R.string.menu_rewards);
        } else if(frag instanceof TeltaRioEditProfileFragment) {
            ret = getString(R.string.fragment_edit_profile_title);
        } else {
            // Any other fragment gets an empty title, which clears the previous one.
            ret = "";
        }
        return ret;
    }

    @Override
    public void showFragment(String tag) {
        // No transaction is started once the activity is finishing.
        if (isFinishing()) {
            CLog.w("FragmentHostActivity", "showFragment f but isFinishing");
            return;
        }

        FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
        if(findViewById(R.id.container) == null) {
            CLog.e("FragmentHostActivity", "Container is null.", null);
        }
        DwFragment f;

        switch (tag) {
            case "ProfileFragment":
                f = new ProfileFragment();
                break;
            case "RewardsFragment":
                f = RewardShopFragment.newInstance();
                break;
            case "EditProfileFragment":
                f = new TeltaRioEditProfileFragment();
                break;
            default:
                // An unknown tag logs and closes the activity, so nothing is committed.
                CLog.e("FragmentHostActivity", "Fragment with tag: " + tag + ", does not exist.", null);
                finish();
                return;
        }

        // Sets the title now rather than waiting for the back-stack listener, which only runs once
        // the committed transaction has executed.
        if(getSupportActionBar() != null)
            getSupportActionBar().setTitle(titleFor(f));

        fm.replace(R.id.container, f, tag);
        // Add the transaction to the back stack under the fragment's tag
        fm.addToBackStack(tag);
        fm.commit();

        CLog.v("FragmentHostActivity", "showFragment " + tag);
    }

    @Override
    public void onBackPressed() {
        // The first fragment is itself a back-stack entry, so popping at a count of one would
        // empty the container. For example, after Profile then Edit Profile the count is 2 and
        // back returns to Profile; a second back goes to the superclass handling.
        if(getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up button takes the same path as back.
        if(item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
