/*
 * Shows text for the current two-hour period of the traditional Chinese day. onCreate derives the
 * period name from the hour, opens the InfoDbHelper cache, shows a loading dialog and starts a
 * worker thread that calls loadContent. Content comes from the cached row keyed by the request
 * path when there is one, otherwise from an HTTP fetch. Fresh content is saved to the cache, while
 * cached content triggers a ShichenSyncTask refresh, and display is handed to ShichenShowRunnable
 * on the UI thread. The static populateTables fills up to four memo blocks from the JSON "Table"
 * array.
 */
package com.solvotra.yst;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.yst.ui.SearchMenuActivity;
import app.yst.ui.ShichenSyncTask;
import app.yst.ui.ShichenShowRunnable;
import app.db.InfoDbHelper;
import app.db.InfoRecord;
import app.richtext.TextLinkUtil;
import app.util.AppUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShichenActivity extends SearchMenuActivity {
	/**
	 * A single-character period name that is also the kind parameter of the request and part of
	 * the cache key.
	 */
	public String shichenName;
	public int hour;
	public Dialog loadingDialog;
	public InfoDbHelper cacheStore;
	public InfoRecord cacheEntry;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shichen);
		// Opened here and closed in onDestroy.
		cacheStore = InfoDbHelper.getInstance(this, 1);
		cacheStore.openDatabase();
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        SimpleDateFormat hhFormat = new SimpleDateFormat("HH");

        // Hours 23 and 0 map to 子, and each later pair of hours shares one name; for example 14
        // falls in 13–14 and gives 未, and 22 gives 亥. Every hour from 0 to 23 is covered.
        hour = Integer.valueOf(hhFormat.format(c.getTime()));
        if(hour==23||hour==0)shichenName="子";
        else if(hour==1||hour==2)shichenName="丑";
        else if(hour==3||hour==4)shichenName="寅";
        else if(hour==5||hour==6)shichenName="卯";
        else if(hour==7||hour==8)shichenName="辰";
        else if(hour==9||hour==10)shichenName="巳";
        else if(hour==11||hour==12)shichenName="午";
        else if(hour==13||hour==14)shichenName="未";
        else if(hour==15||hour==16)shichenName="申";
        else if(hour==17||hour==18)shichenName="酉";
        else if(hour==19||hour==20)shichenName="戌";
        else if(hour==21||hour==22)shichenName="亥";
        this.showTitle(shichenName);

		loadingDialog = new Dialog(this, R.style.progress_dialog);
		loadingDialog.setContentView(R.layout.dialog);
		loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.show();

		new Thread(new Runnable() {
			@Override
			public void run() {
				String content = loadContent();
				// A null result means neither the cache nor the network supplied content.
				if (content != null) {
					// fromCache is set inside loadContent, so that call must come before this
					// test.
					if (!fromCache)
						cacheStore.saveInfo("/getjieqi.aspx?kind=" + shichenName, content);
					else
						new Thread(new ShichenSyncTask(ShichenActivity.this)) //更新缓存
								.start(); //异步

					// The third argument is ""; populateTables rewrites the cache only when its
					// kind is "1".
					ShichenActivity.this.runOnUiThread(new ShichenShowRunnable(ShichenActivity.this, content, ""));
				} else {
					AppUtil.showNetworkError(ShichenActivity.this);
				}
				loadingDialog.dismiss();
			}
		}).start();
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		cacheStore.closeDatabase();
	}

	/**
	 * Starts false for each instance; only loadContent sets it to true.
	 */
	public Boolean fromCache = false;

	// Returns the cached content, or fetches it when nothing is cached yet (null when offline).
	public String loadContent() {
		cacheEntry = cacheStore.getInfoByUrl("/getjieqi.aspx?kind=" + shichenName);
		// An empty memo counts as a cache miss and leads to a network fetch.
		if ((cacheEntry.memo).equals("")) {
			String content;
			content = "http://" + TextLinkUtil.host + "/getjieqi.aspx?updatetime=&kind=" + shichenName;

			content += "&var=1";
			return AppUtil.httpGet(content);
		} else {
			fromCache = true;
			return cacheEntry.memo;
		}
	}

	public static void populateTables(ShichenActivity act, String content, String kind) {
		try {
			JSONObject jsonObj = new JSONObject(content);
			// With count above zero and kind "1", the old row for this url is deleted before the
			// new content is saved, so one row per period remains.
			if (jsonObj.getInt("count") > 0) {
				if(kind.equals("1")){
					String p = "url='/getjieqi.aspx?kind=" + act.shichenName + "'";
					act.cacheStore.deleteInfo(p);
					act.cacheStore.saveInfo("/getjieqi.aspx?kind=" + act.shichenName, content);
				}
			}
			JSONArray textArr = jsonObj.getJSONArray("Table");
			// Index 0 fills the first block, which is shown from the start; indexes 1 to 3 also
			// reveal their hidden blocks; entries after index 3 are ignored.
			for (int i = 0; i < textArr.length(); i++) {
				JSONObject obj = textArr.getJSONObject(i);
				switch (i) {
				case 0:
					TextView m1 = (TextView) act.findViewById(R.id.memo1);
					m1.setText(Html.fromHtml(obj.getString("memo")));
					// Body text uses the font size chosen in settings, for example 19.
					m1.setTextSize(TextLinkUtil.appId);
					m1 = (TextView)act.findViewById(R.id.memo1_3);
					m1.setText(obj.getString("title"));
					break;
				case 1:
					m1 = (TextView) act.findViewById(R.id.memo2);
					m1.setText(Html.fromHtml(obj.getString("memo")));
					m1.setVisibility(View.VISIBLE);
					m1.setTextSize(TextLinkUtil.appId);
					act.findViewById(R.id.memo2_1).setVisibility(View.VISIBLE);
					((LinearLayout)act.findViewById(R.id.memo2_2)).setVisibility(View.VISIBLE);
					m1 = (TextView)act.findViewById(R.id.memo2_3);
					m1.setText(obj.getString("title"));
					m1.setVisibility(View.VISIBLE);
					break;
				case 2:
					m1 = (TextView) act.findViewById(R.id.memo3);
					m1.setText(Html.fromHtml(obj.getString("memo")));
					m1.setVisibility(View.VISIBLE);
					m1.setTextSize(TextLinkUtil.appId);
					act.findViewById(R.id.memo3_1).setVisibility(View.VISIBLE);
					((LinearLayout)act.findViewById(R.id.memo3_2)).setVisibility(View.VISIBLE);
					m1 = (TextView)act.findViewById(R.id.memo3_3);
					m1.setText(obj.getString("title"));
					m1.setVisibility(View.VISIBLE);
					break;
				case 3:
					m1 = (TextView) act.findViewById(R.id.memo4);
					m1.setText(Html.fromHtml(obj.getString("memo")));
					m1.setVisibility(View.VISIBLE);
					m1.setTextSize(TextLinkUtil.appId);
					act.findViewById(R.id.memo4_1).setVisibility(View.VISIBLE);
					((LinearLayout)act.findViewById(R.id.memo4_2)).setVisibility(View.VISIBLE);
					m1 = (TextView)act.findViewById(R.id.memo4_3);
					m1.setText(obj.getString("title"));
					m1.setVisibility(View.VISIBLE);
					break;
				}
			}
		} catch (JSONException e) {
			// A malformed payload or a missing key stops filling at that point, and blocks already
			// filled stay on screen.
			e.printStackTrace();
		}
	}
}
