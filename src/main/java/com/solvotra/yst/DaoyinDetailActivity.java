/*
 * Shows one detail item chosen by the "Id" intent extra. Its content comes from the local
 * InfoDbHelper cache, or from the server over HTTP when the cached memo is empty. onCreate opens
 * the database, shows a loading dialog and starts a worker thread that calls resolveContent.
 * resolveContent sets fromCache as a side effect, and the same thread reads it right afterwards.
 * The JSON is then posted to DaoyinLoadTask2 on the UI thread. loadDetail parses "count" and
 * "Table", rewrites the cache row when count is positive and fills the title and rich-text view.
 * The size button's dialog stores the chosen text size in TextLinkUtil.appId and shared
 * preferences, and on the server when a prefix is set.
 */
package com.solvotra.yst;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import android.support.v7.app.AlertDialog;

import com.solvotra.yst.util.RichText;

import app.common.text.util.TextBuilder;
import app.yst.ui.DaoyinLoadTask2;
import app.yst.ui.DaoyinUrlTask;
import app.yst.ui.SearchMenuActivity;
import app.db.InfoDbHelper;
import app.db.InfoRecord;
import app.richtext.TextLinkUtil;
import app.util.AppUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DaoyinDetailActivity extends SearchMenuActivity implements View.OnClickListener{

    /**
     * Cache row found by resolveContent; its memo being "" is what marks the item as not cached.
     */
    public InfoRecord cachedResult;
    public Dialog loadingDialog;
    /**
     * Written by resolveContent on the worker thread and read by that same thread next; stays
     * false unless a non-empty memo was found.
     */
    public Boolean fromCache = false;
    public InfoDbHelper dataStore;
    /**
     * Taken from the "Id" extra; it forms both the cache key and the request URL.
     */
    public Integer itemId;
    /**
     * Reuses the othermenu2 view as a font size button; its clicks arrive in this activity's
     * onClick.
     */
    public ImageView sizeButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daoyin_detail);

		// The database has to be open before the worker thread calls resolveContent, and it stays
		// open until onDestroy.
		dataStore = InfoDbHelper.getInstance(this, 1);
		dataStore.openDatabase();

		Bundle b = getIntent().getExtras();
		// getInt yields 0 when the "Id" extra is absent, so a missing id becomes item 0.
		itemId = b.getInt("Id");

		//显示调整字体大小
		sizeButton = (ImageView) findViewById(R.id.othermenu2);
		sizeButton.setImageResource(R.drawable.size2);
		sizeButton.setVisibility(View.VISIBLE);
		sizeButton.setOnClickListener(this);

		//显示等待对话框
		loadingDialog = new Dialog(this,R.style.progress_dialog);
		loadingDialog.setContentView(R.layout.dialog);
		loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		// Outside touches do not close the dialog; the worker thread dismisses it at the end of
		// run() on both the success and the failure path.
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.show();

		//解析并加载内容
		Thread thread = new Thread(new Runnable()  {
			@Override
			public void run() {

				//取出缓存内容，无缓存时返回请求地址
				String result = resolveContent();
				// A non-null result is either cached JSON (fromCache true) or the server's reply
				// (fromCache false); both paths hand it on to DaoyinLoadTask2.
				if (result != null) {
					if (!fromCache) {
						// Starts from the same relative key prefix that resolveContent looked up
						// under; appendAndSave receives it together with itemId, the store and the
						// fresh reply.
						StringBuilder builder = TextBuilder.create("/getdaoyin.aspx?type=1&id=");
						TextBuilder.appendAndSave(itemId, builder, dataStore, result);
					} else {
						// The cached path starts DaoyinUrlTask on its own thread, so it runs
						// alongside the UI load rather than before it.
						Thread thread = new Thread(new DaoyinUrlTask(DaoyinDetailActivity.this));
						thread.start();
					}

					//加载详情内容
					runOnUiThread(new DaoyinLoadTask2(DaoyinDetailActivity.this,
							result));
				} else {
					//网络无法连接
					AppUtil.showNetworkError(DaoyinDetailActivity.this);
				}

				//关闭等待对话框
				loadingDialog.dismiss();
			}

		});
		thread.start();

	}

	/**
	 * 关闭
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		//关闭数据库
		dataStore.closeDatabase();
	}

	/**
	 * Looks up the cache under the relative key "/getdaoyin.aspx?type=1&id=<id>", the same key
	 * loadDetail saves under. An empty memo means no cache, and the server's reply to the full
	 * request URL is returned instead (null when the request fails).
	 */
	public String resolveContent() {
		// For itemId 42 the lookup key is "/getdaoyin.aspx?type=1&id=42".
		cachedResult = dataStore.getInfoByUrl(TextBuilder.create("/getdaoyin.aspx?type=1&id=").append(itemId.toString()).toString());
		if (cachedResult.memo.equals("")) {
			StringBuilder builder = TextBuilder.create("http://");
			StringBuilder urlBuilder = builder.append(TextLinkUtil.host)
					.append("/getdaoyin.aspx?type=1&updatetime=&id=").append(itemId.toString());
			// The request differs from the cache key by the host prefix, an empty updatetime
			// parameter, and the "&var=1" piece passed to TextBuilder.build.
			return AppUtil.httpGet(TextBuilder.build(urlBuilder, "&var=1"));
		} else {
			// Set before returning so run() can tell cached JSON from a fresh reply.
			fromCache = true;
			return cachedResult.memo;
		}
	}

	@Override
	public void onClick(View v) {

		AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
		builder.setTitle("选择内容显示的字体大小：");
		final LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_selsize, null);
		// Preselects the radio button matching the current size: 15 to group1, 17 to group2, 19 to
		// group3, 21 to group4; any other value leaves none checked.
		switch (TextLinkUtil.appId) {
			case 15:
			{
				((RadioButton) layout.findViewById(R.id.group1)).setChecked(true);
				break;
			}
			case 17:
			{
				((RadioButton) layout.findViewById(R.id.group2)).setChecked(true);
				break;
			}
			case 19:
			{
				((RadioButton) layout.findViewById(R.id.group3)).setChecked(true);
				break;
			}
			case 21:
			{
				((RadioButton) layout.findViewById(R.id.group4)).setChecked(true);
				break;
			}
		}
		builder.setView(layout);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 确定按钮响应事件
				RadioButton rb1 = (RadioButton)layout.findViewById(R.id.group1);
				TextView sizeText = (TextView) findViewById(R.id.size);

				// The four buttons are tested in order, so if none is checked appId keeps its old
				// value.
				if (rb1.isChecked()) {
					TextLinkUtil.appId = 15;
				}
				rb1 = (RadioButton)layout.findViewById(R.id.group2);
				if (rb1.isChecked()){
					TextLinkUtil.appId = 17;
				}
				rb1 = (RadioButton)layout.findViewById(R.id.group3);
				if (rb1.isChecked()){
					TextLinkUtil.appId = 19;
				}
				rb1 = (RadioButton)layout.findViewById(R.id.group4);
				if (rb1.isChecked()){
					TextLinkUtil.appId = 21;
				}

				SharedPreferences sharedPreferences = DaoyinDetailActivity.this.getSharedPreferences("share_login",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				// The size is stored under "size" in the "share_login" preferences; commit writes
				// synchronously on the UI thread.
				editor.putInt("size", TextLinkUtil.appId);
				editor.commit();

				// The server copy is sent only when a prefix is set; for size 19 the URL ends
				// "kind=ztsize&value=19&phone=" followed by that prefix.
				if (!TextLinkUtil.prefix.equals("")) {
					//保存字体选择
					Thread thread = new Thread(new Runnable()  {
						@Override
						public void run() {
							StringBuilder urlBuilder = TextBuilder.create("http://");
							TextBuilder.appendAndRequest(urlBuilder.append(TextLinkUtil.host)
									.append("/getuser.aspx?type=3&kind=ztsize&value=").append(TextLinkUtil.appId)
									.append("&phone="), TextLinkUtil.prefix);
						}
					});
					thread.start();
				}
				RichText richview = (RichText) findViewById(R.id.richtext_view);
				// The new size is applied at once to the text already shown.
				richview.setTextSize(TextLinkUtil.appId);

			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 取消按钮响应事件

			}
		});
		builder.create().show();
	}

	/**
	 * Static so a task can call it with the activity. A positive "count" replaces the cached row;
	 * only the first "Table" element is displayed. A JSONException is printed and leaves whatever
	 * was already set in place.
	 */
	public static void loadDetail(DaoyinDetailActivity activity, String json) {
		try {
			JSONObject jsonObj = new JSONObject(json);
			int count = jsonObj.getInt("count");

			if (count > 0) {
				//保存缓存
				activity.dataStore.deleteInfo("url='" + "/getdaoyin.aspx?type=1&id=" + activity.itemId.toString() +	 "'");
				activity.dataStore.saveInfo("/getdaoyin.aspx?type=1&id=" + activity.itemId.toString(), json);
			}

			// getJSONArray throws when "Table" is absent, even after the reply has already been
			// cached.
			JSONArray detailArr = jsonObj.getJSONArray("Table");

			if (detailArr.length() > 0) {
				JSONObject dataObj = detailArr.getJSONObject(0);

				//显示标题
				activity.showTitle(dataObj.getString("title"));

				RichText richview = (RichText) activity.findViewById(R.id.richtext_view);
				richview.setRichText(dataObj.getString("memo"));
				// The size is reapplied after the content is set, so the text uses the current
				// appId.
				richview.setTextSize(TextLinkUtil.appId);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
