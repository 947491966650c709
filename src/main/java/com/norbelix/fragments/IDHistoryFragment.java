/*
 * Shows the signed-in user's ID history as a paged list that reads
 * NorbeLixApplication.mIdHistoryResults directly. Pages are requested from the host through
 * getIDHistoryFromServer: offset 0 when a user is known, and the current list size when a scroll
 * comes to rest at the end of the list. onLoadFinished then picks one of three panels (list,
 * no-results or login). Tapping a row hands its matched track to the host.
 */
package com.norbelix.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;

import com.norbelix.R;
import com.norbelix.NorbeLixApplication;
import com.norbelix.activities.BaseActivity;
import com.norbelix.activities.MainActivity;
import com.norbelix.adapters.IDHistoryAdapter;
import com.norbelix.api.models.IDHistoryResultObject;
import com.norbelix.models.Track;
import com.norbelix.utils.Utils;

/**
 * Lists the signed-in user's ID history from the shared NorbeLixApplication.mIdHistoryResults
 * list. The host activity fetches the pages and must call onLoadFinished or onNoData afterwards,
 * which clears the busy state and hides the loading footer.
 */
public class IDHistoryFragment extends BaseFragment {

    private static final String TAG = "IDHistoryFragment";

    /**
     * Host activity, cast in onAttach; attaching to any other activity type throws
     * ClassCastException there.
     */
    protected MainActivity mContext;


    /**
     * Host callback that loads history pages; assigned in onAttach, so it is null until the
     * fragment is attached.
     */
    private OnUserLoggedInListener onUserLoggedInListener = null;
    private OnItemClickedListener onItemClickedListener = null;


    // UI Objects
    public View mNoIDHistory;
    /**
     * Panel with the login button, shown instead of the list when no user is signed in.
     */
    private View mLoginWrapper;
    private ListView mListView;

    // Adapters
    private IDHistoryAdapter mAdapter;
    /**
     * Loading row added as a non-selectable list footer; it is shown while a further page is
     * requested and hidden by onLoadFinished, onNoData and onLoginSuccess.
     */
    private View mFooterView;


    /**
     * Create a new instance of IDHistoryFragment.
     *
     * @return The new instance.
     */
    public static IDHistoryFragment newInstance(Bundle args) {
        IDHistoryFragment frag = new IDHistoryFragment();
        frag.setArguments(args);
        return frag;
    }

    /**
     * Implemented by the host to load history starting at the given offset into the shared
     * application list.
     */
    public interface OnUserLoggedInListener {
        public void getIDHistoryFromServer(int offset);
    }

    /**
     * Implemented by the host to open the matched track of a tapped history entry.
     */
    public interface OnItemClickedListener {
        public void onItemClicked(Track track);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter and the click handler read the same shared list, so a row position is also
        // its index in that list.
        mAdapter = new IDHistoryAdapter(getActivity(), NorbeLixApplication.mIdHistoryResults);

        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener((parent, view, position, id) -> {
            // Rows without a matched track are ignored; any exception from the lookup or the
            // callback is printed instead of thrown.
            try {
                IDHistoryResultObject result = NorbeLixApplication.mIdHistoryResults.get(position);
                if (result.matched_track != null) {
                    onItemClickedListener.onItemClicked(result.matched_track);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Example: with 20 results, no headers and the one footer, resting on the
                    // footer gives 20 - 0 - 1 = 19, which meets 20 - 1, so the next page is
                    // requested with offset 20, the current list size.
                    if (mListView.getLastVisiblePosition() - mListView.getHeaderViewsCount() -
                            mListView.getFooterViewsCount() >= (mAdapter.getCount() - 1)) {
                        // In this way I detect if there's been a scroll which has completed in
                        // the end of the list.

                        mFooterView.setVisibility(View.VISIBLE);
                        onUserLoggedInListener.getIDHistoryFromServer(NorbeLixApplication.mIdHistoryResults.size());
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // Ensure user is logged in
        if (Utils.isLoggedIn()) {
            // A signed-in user starts loading at once; otherwise the login panel replaces the
            // hidden list.
            onLoginSuccess();
        } else {
            mLoginWrapper.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This cast runs before the checked casts below, so the host must be a MainActivity as
        // well as implement both listeners.
        mContext = (MainActivity) context;

        try {
            onUserLoggedInListener = (OnUserLoggedInListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(mContext.toString()
                    + " must implement OnUserLoggedInListener");
        }
        try {
            onItemClickedListener =(OnItemClickedListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(mContext.toString()
                    + " must implement OnItemClickedListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_id_history, container, false);

        mNoIDHistory = view.findViewById(R.id.ll_wrapper_no_results);
        mLoginWrapper = view.findViewById(R.id.ll_wrapper_login);
        mListView = view.findViewById(android.R.id.list);

        // The footer is inflated against the list for its layout params and added before
        // onActivityCreated sets the adapter, which ListView requires on older platform versions.
        mFooterView = inflater.inflate(R.layout.footer_view, mListView, false);
        mListView.addFooterView(mFooterView, null, false);

        Button loginButton = view.findViewById(R.id.bt_login);
        // Opens the host BaseActivity's login dialog.
        loginButton.setOnClickListener(v -> ((BaseActivity) getActivity()).showLoginDialog());

        return view;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void onLoadFinished() {
        // Any results show the list; an empty or null list shows the no-results panel when signed
        // in, else the login panel. The busy state and footer are cleared in every case.
        if (NorbeLixApplication.mIdHistoryResults != null && NorbeLixApplication.mIdHistoryResults.size() > 0) {
            mAdapter.notifyDataSetChanged();
            mListView.setVisibility(View.VISIBLE);
            mNoIDHistory.setVisibility(View.GONE);
            mLoginWrapper.setVisibility(View.GONE);
        } else if (Utils.isLoggedIn()) {
            // No data and no error
            mNoIDHistory.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            mLoginWrapper.setVisibility(View.GONE);
        } else {
            // No data and not logged in
            mNoIDHistory.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
            mLoginWrapper.setVisibility(View.VISIBLE);
        }

        setBusy(false);
        mFooterView.setVisibility(View.GONE);
    }

    /**
     * Switches back to the list panel, marks the fragment busy and requests the first page at
     * offset 0.
     */
    public void onLoginSuccess() {
        mNoIDHistory.setVisibility(View.GONE);
        mLoginWrapper.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
        mFooterView.setVisibility(View.GONE);
        setBusy(true);

        // Request data from server
        onUserLoggedInListener.getIDHistoryFromServer(0);
    }

    /**
     * Ends a fetch that brought nothing new without changing which panel is visible, so rows
     * already loaded stay on screen.
     */
    public void onNoData() {
        setBusy(false);
        mFooterView.setVisibility(View.GONE);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            // Records a view of the history screen each time it becomes visible to the user.
            Utils.trackViews("/id_history");

        }
    }
}
