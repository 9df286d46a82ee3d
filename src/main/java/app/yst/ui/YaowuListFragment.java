/*
 * Shows a list for the id argument and loads its data only once the view exists and the fragment
 * is visible to the user. pendingLoad links onCreateView and setUserVisibleHint, so at most one of
 * them calls loadData for each view, and onDestroyView clears it. loadData reads the cached reply
 * on a background thread, falls back to an HTTP fetch, caches fetched replies, and posts
 * YaowuParseTask to the UI thread.
 */
package app.yst.ui;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.db.InfoDbHelper;
import app.richtext.TextLinkUtil;

import com.solvotra.yst.R;

import app.common.text.util.TextBuilder;

import app.util.AppUtil;


/**
 * A simple {@link Fragment} subclass.
 */
public class YaowuListFragment extends Fragment {

    public View rootView;
    public String[] titles = null, ids = null, functions = null, kinds = null;
    public Context context;
    public String itemId;
    public InfoDbHelper dataHelper;
    /**
     * Set to true when a load finds the reply in the local cache; while true, the cache write in
     * loadData is skipped.
     */
    public Boolean fromNetwork = false;
    public SwipeRefreshLayout refreshLayout;
    public boolean pendingLoad = false;

    public YaowuListFragment() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        pendingLoad = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        Bundle args = getArguments();
        // Without arguments no view is inflated, null is returned and refreshLayout stays unset.
        if (args != null) {
            itemId = args.getString("id");
            rootView = inflater.inflate(R.layout.fragment_yaowulist, container, false);
            pendingLoad = true;

            refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_simple);
            // Pull-to-refresh is turned off; the spinner is shown only from code, in loadData, and
            // hidden by YaowuParseTask.
            refreshLayout.setEnabled(false);
            refreshLayout.setColorSchemeResources(R.color.red, R.color.orange, R.color.green, R.color.blue);

            // If the fragment is already visible, the load starts now; otherwise
            // setUserVisibleHint starts it later while pendingLoad is still true.
            if (getUserVisibleHint()) {
                loadData();
                pendingLoad = false;
            }
        }

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This may be called before onCreateView; pendingLoad is false then, so no load runs
        // before refreshLayout exists.
        if (pendingLoad && isVisibleToUser) {
            loadData();
            pendingLoad = false;
        }
    }

    public final void loadData() {
        // The layout is measured before setRefreshing(true) so that the spinner can be shown
        // before the first layout pass.
        refreshLayout.measure(0, 0);
        refreshLayout.setRefreshing(true);

        Thread newThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The database is opened and closed around each access, both for this read and for
                // the cache write below.
                dataHelper = InfoDbHelper.getInstance(context, 1);
                dataHelper.openDatabase();
                String str = dataHelper.getMemoByUrl(TextBuilder.start("/getyaowu.aspx?type=2&kind=").append(itemId).toString());
                dataHelper.closeDatabase();
                // An empty cache value is fetched from the server (null when that fails); a cached
                // value sets fromNetwork to true.
                if (str.equals("")) {
                    String all_url = TextBuilder.finish(TextBuilder.start("http://").append(TextLinkUtil.host).append("/getyaowu.aspx?type=2&kind="), itemId);
                    str = AppUtil.httpGet(all_url);
                } else {
                    fromNetwork = true;
                }
                final String json = str;

                // json is null only when the HTTP fetch returned null; then a network error is
                // shown instead of parsing.
                if (json != null) {
                    // Only replies fetched from the server are written back to the cache.
                    if (!fromNetwork) {
                        dataHelper = InfoDbHelper.getInstance(context, 1);
                        dataHelper.openDatabase();
                        TextBuilder.saveToCache(TextBuilder.start("/getyaowu.aspx?type=2&kind="), itemId, dataHelper, json);
                        dataHelper.closeDatabase();
                    }
                    // getActivity() is checked because the fragment may have been detached while
                    // the thread ran; in that case the parse task is not posted.
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new YaowuParseTask(YaowuListFragment.this, json));
                    }
                } else {
                    AppUtil.showNetworkError(getActivity());
                }
            }
        });
        newThread.start();
    }
}
