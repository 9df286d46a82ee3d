/*
 * Shows a two-level expandable list: groups come from the type=1 endpoint, and each group's
 * children are fetched from type=2&kind=… the first time it is expanded. Tapping a child opens
 * TijianDetailActivity with that child's id. Both levels read InfoDbHelper first, keyed by the
 * relative URL path, and only a miss triggers an HTTP GET on a worker thread; fresh responses are
 * stored under the same key before parsing. Parsing and adapter updates are posted back with
 * runOnUiThread. groupItems and childItems are shared with the adapter by reference, and ids and
 * members are indexed by group position, so parseGroups must finish before a group click can work.
 */
package com.solvotra.yst;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.AppUtil;

import app.yst.ui.KeyValuePair;
import app.yst.ui.SearchMenuActivity;
import app.yst.ui.TextHolder;
import app.db.InfoDbHelper;
import app.richtext.TextLinkUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TijianActivity extends SearchMenuActivity {
    public ExpandableListView listView;
    public List<TextHolder> groupItems;
    /**
     * One child list per group, index-aligned with groupItems; parseGroups adds an empty list for
     * every group, so each group reports zero children until parseChildren fills it.
     */
    public List<List<KeyValuePair>> childItems;
    /**
     * Left false, so the built-in indicator is removed in onCreate and getGroupView draws its own
     * arrow in iv_tip instead.
     */
    public boolean showGroupIndicator = false;
    public TijianExpandableAdapter adapter;
    /**
     * Reassigned each time a group is expanded; each worker thread dismisses whatever dialog this
     * field holds when it finishes.
     */
    public Dialog loadingDialog;
    public TextView titleView;
    /**
     * Shared helper that each loader reopens and closes around its own read or write.
     */
    public InfoDbHelper cache;

    /**
     * Filled by parseGroups with each record's kind, index-aligned with groupItems.
     */
    public String[] kinds = null;

    /**
     * Holds each group's record id by position; onGroupClick sends it as the kind query parameter
     * and uses it in the cache key for that group's children.
     */
    public String[] ids = null;

    // set to "1" once a group's children have been loaded
    public String[] members = null;


    /**
     * Called on the loader thread. A null response shows the network error. A network result
     * (isCache false) is saved first, so the next launch finds it and skips the request. Parsing
     * is posted to the UI thread because it mutates the adapter's lists and calls
     * notifyDataSetChanged.
     */
    public final void handleGroupsResponse(String lsRetVal, Boolean isCache) {
        if (lsRetVal != null) {
            if (!isCache) {
                cache = InfoDbHelper.getInstance(this, 1);
                cache.openDatabase();
                // The key is the path alone, without host or query parameter, matching the lookup
                // in loadGroups.
                cache.saveInfo("/gettijian.aspx?type=1", lsRetVal);
                cache.closeDatabase();
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    parseGroups(TijianActivity.this, lsRetVal);
                }
            });

        } else {
            AppUtil.showNetworkError(TijianActivity.this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tijian);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.getPaint().setFakeBoldText(true);
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        showTitle("体检报告");

        // Opened here and not closed in this class; each loader also opens and closes it around
        // its own access.
        cache = InfoDbHelper.getInstance(this, 1);
        cache.openDatabase();

        listView = (ExpandableListView) findViewById(R.id.expandable_listview);
        if (!showGroupIndicator) {
            listView.setGroupIndicator(null);
        }
        groupItems = new ArrayList<>();
        childItems = new ArrayList<>();
        // The same groupItems and childItems instances are handed to the adapter, so later adds
        // become visible after notifyDataSetChanged.
        adapter = new TijianExpandableAdapter(this, groupItems, R.layout.item_group, childItems, R.layout.item_child);
        listView.setAdapter(adapter);

        loadingDialog = new Dialog(this, R.style.progress_dialog);
        loadingDialog.setContentView(R.layout.dialog);
        loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        loadingDialog.setCanceledOnTouchOutside(false);
        // Shown before the thread starts and dismissed from that thread once loadGroups returns,
        // whether or not the load succeeded.
        loadingDialog.show();

        new Thread(new Runnable() {
            @Override
            public void run() {
                loadGroups();
                loadingDialog.dismiss();
            }
        }).start();

        // Returning true consumes the click, so the list never toggles a group on its own:
        // collapsing is done here, and expanding happens only in parseChildren once data has
        // arrived.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, final int groupPosition, long id) {
                if (listView.isGroupExpanded(groupPosition)) {
                    listView.collapseGroup(groupPosition);
                } else {
                    loadingDialog = new Dialog(v.getContext(), R.style.progress_dialog);
                    loadingDialog.setContentView(R.layout.dialog);
                    loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    loadingDialog.setCanceledOnTouchOutside(false);
                    loadingDialog.show();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Example: clicking the third group reads ids[2] and looks up
                            // "/gettijian.aspx?type=2&kind=" followed by that id.
                            final String kind = ids[groupPosition];
                            final Integer index = groupPosition;
                            cache = InfoDbHelper.getInstance(TijianActivity.this, 1);
                            cache.openDatabase();
                            String lsRetVal = cache.getMemoByUrl("/gettijian.aspx?type=2&kind=" + kind);
                            cache.closeDatabase();
                            Boolean isCache;
                            // An empty memo from the cache is treated as a miss, which causes a
                            // network fetch; anything else is used as-is and marked as cached.
                            if (lsRetVal.equals("")) {
                                String host = TextLinkUtil.host;
                                String queryParam = TextLinkUtil.queryParam;
                                lsRetVal = AppUtil.httpGet("http://" + host + "/gettijian.aspx?type=2&kind=" + kind + queryParam);
                                isCache = false;
                            } else {
                                isCache = true;
                            }
                            // Children are always loaded again, from cache or network, on every
                            // expand; parseChildren avoids adding them twice.
                            handleChildrenResponse(lsRetVal, kind, index, isCache);
                            loadingDialog.dismiss();
                        }
                    }).start();
                }
                return true;
            }
        });
        // Opens the detail screen, passing the child's value parsed as an int under "Id"; that
        // value comes from the record's id in parseChildren. Children whose key (the title) is
        // empty are ignored. Returning false leaves the click unconsumed.
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                //根据groupPosition和childPosition获取Child
                List<KeyValuePair> child = childItems.get(groupPosition);
                if (child != null) {
                    KeyValuePair item = child.get(childPosition);
                    if (item != null) {
                        if(!(TextUtils.isEmpty(item.key))) {
                            Intent intent = new Intent(TijianActivity.this, TijianDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("Id", Integer.valueOf(item.value));
                            intent.putExtras(bundle);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    }
                }
                return false;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_overflow, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs on the worker thread started in onCreate. It does a cache-first read of the group list,
     * falls back to a GET against TextLinkUtil.host with TextLinkUtil.queryParam appended, and
     * hands the result to handleGroupsResponse.
     */
    public void loadGroups() {
        cache = InfoDbHelper.getInstance(this, 1);
        cache.openDatabase();
        String lsRetVal = cache.getMemoByUrl("/gettijian.aspx?type=1");
        cache.closeDatabase();
        Boolean isCache;
        if (lsRetVal.equals("")) {
            isCache = false;
            String host = TextLinkUtil.host;
            String queryParam = TextLinkUtil.queryParam;
            lsRetVal = AppUtil.httpGet("http://" + host + "/gettijian.aspx?type=1" + queryParam);
        } else {
            isCache = true;
        }
        handleGroupsResponse(lsRetVal, isCache);
    }

    /**
     * Sizes kinds, ids and members from "count", then walks "Table", filling the arrays and adding
     * one group holder and one empty child list per record. Example: count 3 with three records
     * gives three groups, all members null and all child lists empty. A JSONException is printed,
     * and any groups added before it stay in the list.
     */
    public static void parseGroups(TijianActivity tijianActivity, String lsRetVal) {
        try {
            JSONObject jObject = new JSONObject(lsRetVal);
            int count = jObject.getInt("count");
            tijianActivity.kinds = new String[count];
            tijianActivity.ids = new String[count];
            tijianActivity.members = new String[count];
            JSONArray records = jObject.getJSONArray("Table");
            for (int i = 0; i < records.length(); i++) {
                JSONObject records_obj = records.getJSONObject(i);
                tijianActivity.kinds[i] = records_obj.getString("kind");
                tijianActivity.ids[i] = records_obj.getString("id");
                // getGroupView displays this holder's text field as the group title.
                tijianActivity.groupItems.add(new TextHolder(records_obj.getString("kind"), records_obj.getString("id")));

                List<KeyValuePair> childList = new ArrayList<>();
                tijianActivity.childItems.add(childList);
            }
            tijianActivity.adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards to parseChildren on the UI thread; kind is not used in this step.
     */
    public static void showChildren(TijianActivity tijianActivity, String lsRetVal, String kind, Integer index) {
        tijianActivity.parseChildren(lsRetVal, index);
    }


    /**
     * Mirrors handleGroupsResponse for one group: null shows the network error, a network result
     * is cached under the group's type=2 key, and parsing is posted to the UI thread.
     */
    public final void handleChildrenResponse(String lsRetVal, String kind, Integer index, Boolean isCache) {
        if (lsRetVal != null) {
            if (!isCache) {
                cache = InfoDbHelper.getInstance(this, 1);
                cache.openDatabase();
                cache.saveInfo("/gettijian.aspx?type=2&kind=" + kind, lsRetVal);
                cache.closeDatabase();
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showChildren(TijianActivity.this, lsRetVal, kind, index);
                }
            });
        } else {
            AppUtil.showNetworkError(TijianActivity.this);
        }
    }

    /**
     * members[index] works as a once-only flag: rows are appended only while it is null, so
     * re-expanding a collapsed group reloads the JSON but adds no duplicates. getInt("count") is
     * called only so that a missing count throws and skips the update.
     */
    public final void parseChildren(String lsRetVal, Integer index) {
        try {
            JSONObject jobject = new JSONObject(lsRetVal);
            jobject.getInt("count");
            JSONArray records = jobject.getJSONArray("Table");
            List<KeyValuePair> childList = childItems.get(index);
            if (members[index.intValue()] == null) {
                for (int i = 0; i < records.length(); i++) {
                    JSONObject records_obj = records.getJSONObject(i);
                    childList.add(new KeyValuePair(records_obj.getString("title"), records_obj.getString("id")));
                }
            }
            // Set even when Table is empty, so that group is never filled on later expands.
            members[index.intValue()] = "1";
            adapter.notifyDataSetChanged();
            // The only place groups expand, so a group opens only after its children are in the
            // adapter.
            listView.expandGroup(index.intValue(), true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the groups and children from the lists it was given. Both lists are the activity's own
     * instances, so rows that parseGroups and parseChildren add show up after
     * notifyDataSetChanged.
     */
    public class TijianExpandableAdapter extends BaseExpandableListAdapter {
        public int groupLayout;
        public int childLayout;
        public List<TextHolder> groups;
        public List<List<KeyValuePair>> children;
        public LayoutInflater inflater;

        public TijianExpandableAdapter(Context context, List<TextHolder> groups, int groupLayout, List<List<KeyValuePair>> children, int childLayout) {
            this.groupLayout = groupLayout;
            this.childLayout = childLayout;
            this.groups = groups;
            this.children = children;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Reads the activity's childItems directly, which is the same list object passed in as
            // children.
            return childItems.get(groupPosition).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View contentView, ViewGroup viewgroup) {
            // A recycled view is reused, and only its text is reset.
            if (contentView == null)
                contentView = inflater.inflate(this.childLayout, viewgroup, false);
            KeyValuePair child = children.get(groupPosition).get(childPosition);
            TextView tv = (TextView) contentView.findViewById(R.id.tv_name);
            tv.setText(child.key);
            return contentView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return children.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View contentView, ViewGroup viewgroup) {
            if (contentView == null)
                contentView = inflater.inflate(this.groupLayout, viewgroup, false);
            TextHolder holder = groups.get(groupPosition);
            TextView textView = (TextView) contentView.findViewById(R.id.tv_title);
            textView.setText(holder.text);
            // The custom arrow follows the expanded state on every bind, so collapse and expand
            // redraws keep it in sync.
            if (!showGroupIndicator) {
                ImageView indicator = (ImageView) contentView.findViewById(R.id.iv_tip);
                indicator.setImageResource(isExpanded ? R.drawable.down : R.drawable.right);
            }

            return contentView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
}
