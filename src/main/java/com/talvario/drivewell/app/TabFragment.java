/*
 * Hosts a ViewPager whose pages come from the tab_fragment_tags resource array, with a TabLayout
 * whose tabs show an icon above a title instead of plain text. onCreate loads the icon and title
 * arrays and onActivityCreated builds the adapter through setupViewPager and initAdapter, then
 * binds the tabs. onDestroy recycles the icon arrays, so icon spans can only be built between
 * those two calls. selectedTab is state shared by the adapter, the page listener, back handling
 * and analytics. When a leaderboard tab is skipped, arrayIndex maps page positions back to
 * resource array indices.
 */
package com.talvario.drivewell.app;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.FragmentPagerAdapter;
import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import com.talvario.drivewell.R;
import com.talvario.drivewell.types.BrandingFeatures;
import com.talvario.drivewell.util.ConfigUtils;
import com.talvario.sdk.CLog;
import com.talvario.sdk.bus.BusProvider;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class TabFragment extends DwFragment {
    public static final String TAG = "TabFragment";
    public static final String TAB_INDEX_TO_SHOW = "TAB_INDEX_TO_SHOW";

    public ViewPager viewPager;
    public TabLayout tabLayout;
    public ViewPagerAdapter adapter;
    /**
     * Icon arrays are indexed by arrayIndex(position), not by page position; they are obtained in
     * onCreate and recycled in onDestroy.
     */
    public TypedArray tabIcons;
    public TypedArray tabIconsSelected;
    public String[] tabTitles;

    /**
     * Picks the branded layout only when a context is attached and the BRANDING feature is
     * enabled; otherwise the plain tab layout is used.
     */
    private int getLayout() {
        return getContext() != null && ConfigUtils.isBrandingFeatureEnabled(getContext(), BrandingFeatures.BRANDING) ? R.layout.fragment_tab_brand : R.layout.fragment_tab;
    }

    /**
     * With branding on, the tabs view is looked up in the activity's views rather than in this
     * fragment's own view.
     */
    private TabLayout getTabLayout() {
        return getContext() != null && ConfigUtils.isBrandingFeatureEnabled(getContext(), BrandingFeatures.BRANDING) ? mActivity.findViewById(R.id.tabs) : mFragmentView.findViewById(R.id.tabs);
    }

    /**
     * Falls back to the app name when displayName is null or empty; for example, an empty
     * dash_title string yields app_name.
     */
    public SpannableString getDashboardTitle(String displayName) {
        String title = TextUtils.isEmpty(displayName) ? getString(R.string.app_name) : displayName;
        return new SpannableString(title);
    }

    /**
     * Keeps pages and titles in two parallel lists that addFragment grows together, so index n of
     * each belongs to page n.
     */
    public class ViewPagerAdapter extends FragmentPagerAdapter {
        public final List<Fragment> mFragmentList = new ArrayList<>();
        public final List<CharSequence> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            // Behavior 0 is FragmentPagerAdapter's BEHAVIOR_SET_USER_VISIBLE_HINT mode.
            super(manager, 0);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The page equal to selectedTab gets the selected icon and also notifies the activity,
            // passing the same value as both arguments; other pages get the normal icon. Icons are
            // read through arrayIndex so that a skipped leaderboard entry is stepped over.
            if (selectedTab == position) {
                mActivity.onPageSelected(position, selectedTab);
                return getImageSpan(tabIconsSelected.getResourceId(arrayIndex(position), -1), position);

            } else {
                return getImageSpan(tabIcons.getResourceId(arrayIndex(position), -1), position);
            }
        }

        public CharSequence getTitle(int position) {
            return mFragmentTitleList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, CharSequence title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        /**
         * Builds either a single space, or a space, a newline and the tab title, then puts the
         * icon span over the first character, so the icon draws on the first line and the title
         * sits below it.
         */
        public SpannableString getImageSpan(int resourceId, int position) {
            // set the icon to the resource passed in
            Drawable drawable = ContextCompat.getDrawable(mActivity, resourceId);
            // ImageSpan draws with the drawable's bounds, so they are set to its intrinsic size
            // first.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

            // define the text to put below the icon as a space on first line
            // using a space so the overall height of icon + text is the same for all tabs
            String tabText = " ";
            if (tabTitles.length != 0) {
                // Titles come from tab_titles through arrayIndex, not from the adapter's title
                // list; for example, with the leaderboard at index 2 skipped, position 2 shows
                // tab_titles[3].
                tabText = " \n" + tabTitles[arrayIndex(position)];
            }
            SpannableString sString = new SpannableString(tabText);

            // add the icon as a span which will appear above the tabText defined above
            ImageSpan span = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM);
            // Covers only index 0, the leading space, which the icon replaces when drawn.
            sString.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            return sString;
        }
    }

    /**
     * Posted on the bus when the user moves off page 1; it carries no data.
     */
    public class LeaveTripsEvent {
    }

    /**
     * selectedTab is the page treated as current, and selectTabOnResume is a selection requested
     * while hidden, where -1 means none is pending.
     */
    public int selectedTab = 0;
    public int selectTabOnResume = -1;

    public static TabFragment newInstance() {
        TabFragment fragment = new TabFragment();
        CLog.v(TAG, "newInstance");
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter is set before setupWithViewPager, so the TabLayout can build its tabs from
        // the adapter's page titles.
        viewPager = mFragmentView.findViewById(R.id.viewpager);
        setupViewPager(viewPager);
        tabLayout = getTabLayout();
        tabLayout.setVisibility(View.VISIBLE);
        tabLayout.setupWithViewPager(viewPager);

        TabActivity activity = mActivity;
        if (activity != null) {
            Toolbar toolBar = activity.mToolbar;
            if (toolBar != null) {
                toolBar.setTitle("");
            }
        }
        // set the action bar title to the dashboard title
        this.mActivity.setActionBarTitle(getDashboardTitle(getString(R.string.dash_title)));
        // An argument bundle picks the starting tab, defaulting to index 0 when TAB_INDEX_TO_SHOW
        // is absent; the index must be within the tab count.
        Bundle bundle = getArguments();
        if (bundle != null) {
            int tabIndexToSelect = bundle.getInt(TAB_INDEX_TO_SHOW, 0);
            TabLayout.Tab tab = tabLayout.getTabAt(tabIndexToSelect);
            tab.select();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Resources are read here, before onActivityCreated, so getImageSpan has the icon and
        // title arrays when tabs are first built.
        super.onCreate(savedInstanceState);
        // different layout when branding is enabled
        mLayoutResId = getLayout();

        //Tab Icons
        tabIcons = getResources().obtainTypedArray(R.array.tab_icons);
        tabIconsSelected = getResources().obtainTypedArray(R.array.tab_icons_selected);
        tabTitles = getResources().getStringArray(R.array.tab_titles);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Once recycled, the arrays can no longer be read by getPageTitle or the page listener.
        tabIcons.recycle();
        tabIconsSelected.recycle();
    }

    @Override
    public boolean onBackPressed() {
        // Back returns to the first tab and reports the press as handled; on the first tab it
        // returns false so that the caller handles it.
        if (selectedTab == 0) {
            return false;
        }
        selectTab(0);
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Logs leaving the current tab as the view goes away, pairing the arrival logged in
        // setupViewPager or logTabAnalytics.
        if (analyticsLogger != null) {
            analyticsLogger.logAnalytics(selectedTab, false);
        }

        // Removes the listener so the old pager stops calling back into this fragment after its
        // view is gone.
        if (viewPager != null && mViewPageChangeListener != null) {
            viewPager.removeOnPageChangeListener(mViewPageChangeListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (tabLayout != null) {
            tabLayout.setVisibility(View.VISIBLE);
        }
        updateSelectedTabOnResume();
    }

    /**
     * Applies a selection requested while hidden. For example, selectTab(2) while hidden stores 2;
     * here tab 2 is selected, selectedTab becomes 2 and the pending value resets to -1.
     */
    public void updateSelectedTabOnResume() {
        if (selectTabOnResume >= 0) {
            TabLayout.Tab tab = tabLayout.getTabAt(selectTabOnResume);
            if (tab != null) {
                tab.select();
            }
            selectedTab = selectTabOnResume;
            selectTabOnResume = -1;
        }
    }

    @Override
    public void resetTitle() {
        // Reads the adapter's title list by page position, and that list never contains a skipped
        // leaderboard entry.
        mActivity.setActionBarTitle(adapter.getTitle(selectedTab));
    }

    public Fragment getCurrentFragment() {
        return adapter.getItem(selectedTab);
    }

    /**
     * While visible, the tab is selected at once; otherwise the index waits in selectTabOnResume
     * until updateSelectedTabOnResume applies it.
     */
    public void selectTab(int index) {
        if (isVisible()) {
            TabLayout.Tab tab = tabLayout.getTabAt(index);
            tab.select();
            selectedTab = index;
        } else {
            // The fragment may be resumed without resetting the tab selected, remember the tab user wants to go to next
            selectTabOnResume = index;
        }
    }

    public Fragment getFragmentAtPosition(int index) {
        return adapter.getItem(index);
    }

    /**
     * Creates the adapter only once and logs arrival on the initial tab at that point; later calls
     * reuse it. One listener object is kept so that onDestroyView can remove it.
     */
    public void setupViewPager(ViewPager viewPager) {
        if (adapter == null) {
            initAdapter();
            analyticsLogger.logAnalytics(selectedTab, true);
        }

        if (viewPager != null) {
            if (mViewPageChangeListener == null) {
                mViewPageChangeListener = new ViewPagerListener();
            }
            viewPager.addOnPageChangeListener(mViewPageChangeListener);
        }
        if (viewPager != null && adapter != null) {
            viewPager.setAdapter(adapter);
        }
    }

    /**
     * tab_fragment_tags and tab_titles are read in parallel, so tab_titles needs at least as many
     * entries as tab_fragment_tags. A tab whose title equals the leaderboard menu string is
     * skipped when enableLeaderboards is false, and later pages then read the arrays one further on.
     */
    public void initAdapter() {
        adapter = new ViewPagerAdapter(getChildFragmentManager());
        String dashboardTitle = getString(R.string.dash_title);
        String[] fragmentTags = mActivity.getResources().getStringArray(R.array.tab_fragment_tags);
        String[] fragmentTitles = mActivity.getResources().getStringArray(R.array.tab_titles);
        boolean enabledSummaries  = mActivity.enabledSummaries();

        // Each tag maps to one page. DashboardFragment gets the dashboard title span,
        // TripListFragment is swapped for SummaryTripListFragment when summaries are enabled, and
        // the leaderboard is recognised by its title, not its tag.
        for(int i = 0; i < fragmentTags.length; i++){
            String tag = fragmentTags[i];
            String title = fragmentTitles[i];

            if ("DashboardFragment".equals(tag)) {
                adapter.addFragment(mActivity.getNewFragment("DashboardFragment"), getDashboardTitle(dashboardTitle));
            } else if(enabledSummaries && "TripListFragment".equals(tag)){
               //if enabled then show a summary trip list rather than detail trip list
               adapter.addFragment(mActivity.getNewFragment("SummaryTripListFragment"), title);
            } else if (getResources().getString(R.string.menu_leaderboard).equals(title))  {
               //leaderboard is under a flag
               if (getResources().getBoolean(R.bool.enableLeaderboards)) {
                  adapter.addFragment(mActivity.getNewFragment(tag), title);
               } else {
                  // Only the last skipped index is kept, so arrayIndex accounts for a single
                  // skipped entry.
                  skippedTab = i;
               }
            } else {
                adapter.addFragment(mActivity.getNewFragment(tag), title);
            }
        }
    }

    /** The array index of the skipped leaderboard tab, or -1. */
    public int skippedTab = -1;

    /** The index in the tab icon and title arrays of the page at this position. */
    public int arrayIndex(int position) {
        // With skippedTab 2, positions 0 and 1 stay the same, position 2 becomes 3 and position 3
        // becomes 4; with -1, every position is unchanged.
        return skippedTab >= 0 && position >= skippedTab ? position + 1 : position;
    }

    public ViewPagerListener mViewPageChangeListener; // save this so we can remove the listener in onDestroyView()

    private class ViewPagerListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            CLog.v(TAG, "onPageScrolled " + position);
        }

        @Override
        public void onPageSelected(int position) {
            CLog.v(TAG, "onPageSelected " + position);
            mActivity.onPageSelected(position, selectedTab);
            if (position != selectedTab) {
                if (selectedTab == 1) {  //was on tripsList... notify
                    BusProvider.bus.post(new LeaveTripsEvent());
                }
            }
            // Tab text is rebuilt directly: the previous tab gets its normal icon and the new tab
            // gets its selected icon.
            TabLayout.Tab tabUnselect = tabLayout.getTabAt(selectedTab);
            tabUnselect.setText(adapter.getImageSpan(tabIcons.getResourceId(arrayIndex(selectedTab), -1), selectedTab));
            TabLayout.Tab tabNew = tabLayout.getTabAt(position);
            tabNew.setText(adapter.getImageSpan(tabIconsSelected.getResourceId(arrayIndex(position), -1), position));
            // set the action bar title based on tab title
            mActivity.setActionBarTitle(adapter.mFragmentTitleList.get(position));

            // on switch to TripList, go refresh data if summaries enabled
            if (position == 1) {
               requestSummariesIfEnabled();
            }

            logTabAnalytics(position);

            selectedTab = position;
        }

        /**
         * Fetches only when the application is a DwApplication with both summary calls and
         * summaries enabled. The fetch runs on the io scheduler, so the catch covers only building
         * and subscribing, not the fetch itself.
         */
        private void requestSummariesIfEnabled() {
           // enable summary request to refresh the trip summary list
           if (mActivity != null) {
              if (mActivity.getApplication() instanceof DwApplication) {
                 DwApplication dwApplication = (DwApplication) mActivity.getApplication();
                 if (dwApplication.isSummaryCallEnabled()) {
                    if (dwApplication.enabledSummaries()) {
                       try {
                          Completable.fromAction(() -> dwApplication.getSummaryNetworkHandler().fetchSummaryDataSynchronous())
                             .subscribeOn(Schedulers.io())
                             .subscribe();
                       } catch (Exception ex) {
                          CLog.e(TAG, "Unable to refresh summaries", ex);
                       }
                    }
                 }
              }
           }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            CLog.v(TAG, "onPageScrolled " + state);
        }
    }

    // log analytics for the tab being left and the tab being entered
    public void logTabAnalytics(int position) {
        // Leaving is logged only when the page actually changes; arrival is logged every time,
        // including when the same page is reselected.
        if (selectedTab != position) {
            // log analytics for the tab being left
            analyticsLogger.logAnalytics(selectedTab, false);
        }
        // log analytics for any known screens arriving
        analyticsLogger.logAnalytics(position, true);
    }
}
