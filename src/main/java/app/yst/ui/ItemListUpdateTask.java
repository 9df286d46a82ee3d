/*
 * Runs on the UI thread and turns the feedback-list JSON into three parallel fragment arrays
 * (datetime, id, isread). It shows them in the RecyclerView through a FankuiAdapter, or shows the
 * empty-state views when there are no items.
 */
package app.yst.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvotra.yst.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.list.FankuiAdapter;

public class ItemListUpdateTask implements Runnable {
  public final FeedbackFragment fragment;
  public final String json;

  public ItemListUpdateTask(FeedbackFragment f, String json) {
    this.fragment = f;
    this.json = json;
  }

  @Override
  public void run() {
    try {
      JSONObject obj = new JSONObject(this.json);
      // A negative count is clamped to 0, and "Table" is read only when the count is positive, so
      // an empty reply needs no array.
      int total = Math.max(0, obj.getInt("count"));
      JSONArray arr = total == 0 ? null : obj.getJSONArray("Table");
      if (arr != null) {
        // The total is the smaller of count and the array length. For example, count 5 with 3
        // entries gives 3, so the loop never reads past the array.
        total = Math.min(total, arr.length());
      }
      // The arrays are replaced even when the total is 0, so the fragment never keeps an earlier
      // list.
      this.fragment.spareLists1 = new String[total];
      this.fragment.spareLists2 = new String[total];
      this.fragment.spareLists3 = new String[total];

      if (total == 0) {
        ((RecyclerView)this.fragment.rootView.findViewById(R.id.rv_main)).setVisibility(View.GONE);
        ((TextView)this.fragment.rootView.findViewById(R.id.noreplay)).setVisibility(View.VISIBLE);
        ((ImageView)this.fragment.rootView.findViewById(R.id.noshiwu2)).setVisibility(View.VISIBLE);
      } else {
        for (int i = 0; i < total; i++) {
          JSONObject item = arr.getJSONObject(i);
          this.fragment.spareLists1[i] = item.getString("datetime");
          this.fragment.spareLists2[i] = item.getString("id");
          this.fragment.spareLists3[i] = item.getString("isread");
        }

        RecyclerView rv = (RecyclerView)this.fragment.rootView.findViewById(R.id.rv_main);

        // The orientation value 1 is vertical, and the list is not reversed.
        rv.setLayoutManager(new LinearLayoutManager(this.fragment.context, 1, false));

        FankuiAdapter adapter = new FankuiAdapter(this.fragment.context, this.fragment.spareLists2, this.fragment.spareLists1, this.fragment.spareLists3);

        // The adapter is set as its own listener.
        adapter.listener = adapter;

        rv.setAdapter(adapter);
      }
    } catch (JSONException e) {
      // A malformed reply or a missing key is only logged. Arrays already filled stay partly set,
      // and the views are left unchanged.
      e.printStackTrace();
    }
  }
}
