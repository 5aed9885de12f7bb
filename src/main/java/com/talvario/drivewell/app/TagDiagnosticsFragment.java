/*
 * Shows tag summaries in a list. A load is requested on each resume and on every tag state change,
 * and each TagSummaries event delivered to the subscriber replaces the adapter's contents.
 * onActivityCreated must run before these handlers, since they use the adapter and the views it
 * looks up. Handling a summaries event hides the loading spinner and shows either the list or the
 * no-tags view.
 */
package com.talvario.drivewell.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.talvario.drivewell.R;
import com.talvario.drivewell.adapters.TagDiagnosticAdapter;
import com.talvario.sdk.CLog;
import com.talvario.sdk.types.TagStateChange;
import com.talvario.sdk.types.TagSummaries;
import com.talvario.sdk.types.TagSummary;

import com.squareup.otto.Subscribe;

public class TagDiagnosticsFragment extends DwFragment implements AdapterView.OnItemClickListener {

    public static String TAG = "TagDiagnosticsFragment";
    public TagDiagnosticAdapter mAdapter;
    public ListView mListView;
    public ViewGroup mNoDataView;

    public ProgressBar mLoadingView;

    public static TagDiagnosticsFragment newInstance() {
        TagDiagnosticsFragment f = new TagDiagnosticsFragment();
        CLog.v(TAG, "TagDiagnosticsFragment newInstance");
        return f;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mAdapter = new TagDiagnosticAdapter(mActivity);
        mLoadingView = (ProgressBar) mFragmentView.findViewById(R.id.tagListLoading);
        mListView = (ListView) mFragmentView.findViewById(R.id.tagList);
        mNoDataView = (ViewGroup) mFragmentView.findViewById(R.id.tagListNoTagsFoundLayout);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLayoutResId = R.layout.fragment_tag_diagnostics;
        mTitleResId = R.string.menu_tag_diagnostics;

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A click only logs the chosen summary; it does not navigate anywhere.
        TagSummary tag = mAdapter.getItem(position);
        CLog.d(TAG, "user clicked " + tag);
    }

    @Override
    public void onResume() {
        super.onResume();

        // request a fresh tag summary
        mModel.getServiceManager().loadTagSummaries();
    }

    @Subscribe
    public void onTagStateChanged(TagStateChange evt) {
        CLog.d(TAG, "onTagStateChanged " + evt);
        mModel.getServiceManager().loadTagSummaries();
    }

    @Subscribe
    public void onTagSummariesChanged(TagSummaries evt) {
        CLog.d(TAG, "onTagSummariesChanged " + evt);
        // Clearing first makes each event a full replacement; a null or empty tag list leaves the
        // adapter empty and shows the no-tags view.
        mAdapter.clear();
        if (evt.tags != null && evt.tags.size() > 0) {
            mAdapter.addAll(evt.tags);
            toggleListViewVisibility(true);
        } else {
            toggleListViewVisibility(false);
        }
        mAdapter.notifyDataSetChanged();
    }

    //Shows either the no tags found screen, or the listview
    public void toggleListViewVisibility(boolean isListViewVisible) {
        // The spinner is hidden in both branches, so it shows only until the first summaries event
        // arrives.
        mLoadingView.setVisibility(View.GONE);
        if (isListViewVisible) {
            mListView.setVisibility(View.VISIBLE);
            mNoDataView.setVisibility(View.GONE);

        } else {
            mListView.setVisibility(View.GONE);
            mNoDataView.setVisibility(View.VISIBLE);
        }

    }
}
