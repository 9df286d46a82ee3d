/*
 * Shows one article, chosen by the "Id" extra, with a dialog for changing its text size. onCreate
 * opens the database, wires the size button, shows a loading dialog that outside taps cannot
 * close, and loads the article on a worker thread via fetchDetail, which uses the cached copy when
 * there is one. A network response is cached. A cached one is shown at once while XueweiLoadTask
 * runs on another thread to refresh it. parseDetailJson renders the title and rich-text body and
 * replaces the cached row when its refresh flag is "1". The size picked in onClick is kept in
 * TextLinkUtil.appId, stored in preferences and applied to the rich-text view.
 */
package com.solvotra.yst;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solvotra.yst.util.RichText;

import app.yst.ui.SearchMenuActivity;
import app.yst.ui.XueweiLoadTask;
import app.yst.ui.XueweiShowTask;
import app.db.InfoDbHelper;
import app.db.InfoRecord;
import app.richtext.TextLinkUtil;
import app.util.AppUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XueweiTxtDetailActivity extends SearchMenuActivity implements View.OnClickListener {
	public InfoDbHelper cache;
	public Integer articleId;
	public ImageView sizeButton;
	/**
	 * The full cached row for the article; fetchDetail reads only its memo.
	 */
	public InfoRecord cachedResponse;
	public Boolean fromCache = false;
	public Dialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xuewei_txt_detail);
		// 打开数据库
		cache = InfoDbHelper.getInstance(this, 1);
		cache.openDatabase();
		// 取参数
		Bundle extras = getIntent().getExtras();
		articleId = extras.getInt("Id");
		// 按钮
		sizeButton = (ImageView) findViewById(R.id.othermenu2);
		sizeButton.setImageResource(R.drawable.size2);
		sizeButton.setVisibility(View.VISIBLE);
		sizeButton.setOnClickListener(this);
		// 加载对话框
		loadingDialog = new Dialog(XueweiTxtDetailActivity.this, R.style.progress_dialog);
		loadingDialog.setContentView(R.layout.dialog);
		loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		loadingDialog.setCanceledOnTouchOutside(false);
		// Dismissed at the end of the worker on both the success and the error path.
		loadingDialog.show();
		// 后台取数据
		new Thread(new Runnable() {
			@Override
			public void run() {
				String response = fetchDetail();
				if (response != null) {
					if (!fromCache) {
						// 缓存到本地
						cache.saveInfo("/getxueweitxt.aspx?type=2&id=" + articleId, response);
					} else {
						// 刷新缓存
						new Thread(new XueweiLoadTask(XueweiTxtDetailActivity.this)).start();
					}
					// The empty refresh flag means this first display never rewrites the cache.
					runOnUiThread(new XueweiShowTask(XueweiTxtDetailActivity.this, response, "")); 
				} else {
					AppUtil.showNetworkError(XueweiTxtDetailActivity.this);
				}
				loadingDialog.dismiss();
			}
		}).start();
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		cache.closeDatabase();
	}

	public String fetchDetail() {
		String result = "";
		String url;
		//先取本地缓存
		String textUrl = new StringBuilder("/getxueweitxt.aspx?type=2&id=").append(articleId.toString())
				.toString();
		cachedResponse = cache.getInfoByUrl(textUrl);

		// An empty memo means there is no cached copy. The network URL also carries an empty
		// updatetime parameter, which the cache key leaves out.
		if (cachedResponse.memo.equals("")) {
			url = new StringBuilder("http://").append(TextLinkUtil.host)
					.append("/getxueweitxt.aspx?type=2&updatetime=&id=")
					.append(articleId.toString())
					.append(TextLinkUtil.queryParam)
					.toString();
			result = AppUtil.httpGet(url);
		} else {
			fromCache = true;
			result = cachedResponse.memo;
		}

		return result;
	}

	public static void parseDetailJson(XueweiTxtDetailActivity caller, String response, String refresh) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			int count = jsonObject.getInt("count");
			// 取到数据且要求刷新时更新缓存
			if (count > 0 && refresh.equals("1")) {
				caller.cache.deleteInfo("url='/getxueweitxt.aspx?type=2&id=" + caller.articleId.toString() + "'");
				caller.cache.saveInfo("/getxueweitxt.aspx?type=2&id=" + caller.articleId.toString(), response);
			}
			JSONArray jsonarray = jsonObject.getJSONArray("Table");
			if(jsonarray.length() > 0) {
				// Only the first Table row is shown; an empty Table leaves the title and body
				// untouched.
				jsonObject = jsonarray.getJSONObject(0);
				caller.showTitle(jsonObject.getString("title"));
				RichText richText = (RichText) caller.findViewById(R.id.richtext_view);
				richText.setRichText(jsonObject.getString("memo"));
				// appId holds the current font size passed to setTextSize; the size dialog sets it
				// to 15, 17, 19 or 21.
				richText.setTextSize(TextLinkUtil.appId.intValue());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
		builder.setTitle("选择内容显示的字体大小：");
		final LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_selsize, null);
		// Pre-checks the radio button that matches the current size; any other value leaves none
		// checked.
		switch (TextLinkUtil.appId) {
			case 15:
				((RadioButton)layout.findViewById(R.id.group1)).setChecked(true);
				break;
			case 17:
				((RadioButton)layout.findViewById(R.id.group2)).setChecked(true);
				break;
			case 19:
				((RadioButton)layout.findViewById(R.id.group3)).setChecked(true);
				break;
			case 21:
				((RadioButton)layout.findViewById(R.id.group4)).setChecked(true);
				break;
		}
		builder.setView(layout);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
				RadioButton button1 = (RadioButton)layout.findViewById(R.id.group1);
				TextView sizeButton = (TextView) findViewById(R.id.size);
				// Each checked button maps to its size, from group1 at 15 up to group4 at 21. If
				// none is checked, appId keeps its old value.
				if(button1.isChecked()) {
					TextLinkUtil.appId = 15;
				}
				RadioButton button2 = (RadioButton)layout.findViewById(R.id.group2);
				if(button2.isChecked()) {
					TextLinkUtil.appId = 17;
				}
				RadioButton button3 = (RadioButton)layout.findViewById(R.id.group3);
				if(button3.isChecked()) {
					TextLinkUtil.appId = 19;
				}
				RadioButton button4 = (RadioButton)layout.findViewById(R.id.group4);
				if(button4.isChecked()) {
					TextLinkUtil.appId = 21;
				}
				// 记住配置
				SharedPreferences sp = getSharedPreferences("share_login", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putInt("size", TextLinkUtil.appId);
				editor.commit();
				// 记住服务器配置
				if (!TextLinkUtil.prefix.equals("")) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							String url;
							url = new StringBuilder("http://").append(TextLinkUtil.host)
								.append("/getuser.aspx?type=3&kind=ztsize&value=").append(TextLinkUtil.appId)
								.append("&phone=")
								.append(TextLinkUtil.prefix)
								.toString();
							AppUtil.httpGet(url);
						}
					}).start();
				}
				// 显示
				RichText richText = (RichText) findViewById(R.id.richtext_view);
				// Applies the new size at once to the article already on screen.
				richText.setTextSize(TextLinkUtil.appId.intValue());
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
	}
}
