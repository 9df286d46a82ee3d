/*
 * Builds the settings screen: it shows the current content font size and the combined size of two
 * storage folders, and wires each row to a dialog or another screen. The font size lives in the
 * static TextLinkUtil.appId, which this screen reads on start and writes when the user confirms a
 * choice. The choice is saved under "size" in the "share_login" preferences and, when
 * TextLinkUtil.prefix is non-empty, also reported to the server on a background thread. Clearing
 * the cache deletes the image cache, the app cache folder and the databases folder. The update row
 * is shown and acts only when TextLinkUtil.defaultText is non-empty and differs from "1.0".
 */
package com.solvotra.yst;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import app.common.text.util.TextBuilder;
import app.yst.ui.ApkDownloadCallback;
import app.yst.ui.SearchMenuActivity;
import app.richtext.CacheCleaner;
import app.richtext.TextLinkUtil;
import app.ui.widget.Downloader;
import app.util.FileUtil;

import java.io.File;

public class SetupActivity extends SearchMenuActivity {
	/**
	 * Assigned only inside the font-size confirm handler; it is the "share_login" preferences file
	 * where the chosen size is stored.
	 */
	public SharedPreferences sharedPreferences;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setup);
		showTitle("设置");
		TextView szv = (TextView)this.findViewById(R.id.size);
		// Maps the stored size 15, 17, 19 or 21 to the label small, medium, large or extra large;
		// any other value leaves the layout's default text in place.
		switch(TextLinkUtil.appId){
		case 15:
			szv.setText("小");
			break;
		case 17:
			szv.setText("中");
			break;
		case 19:
			szv.setText("大");
			break;
		case 21:
			szv.setText("超大");
			break;
		}
		
		TextView j = (TextView)this.findViewById(R.id.huancun);
        CacheCleaner cacheCleaner = new CacheCleaner();
        String cachesize1 = "";
        try {
			// Size of the app's databases folder; if this throws, cachesize1 stays empty and the
			// label still shows the other part.
			long cc = FileUtil.getFolderSize(new File("/data/data/" + this.getPackageName() + "/databases"));
			cachesize1 = FileUtil.formatSize(cc);
		} catch (Exception e) {
			e.printStackTrace();
		}
        String cachesize2 = "";
		try {
			// Size of the image_manager_disk_cache folder under the cache directory, formatted by
			// CacheCleaner rather than FileUtil.
			cachesize2 = CacheCleaner.formatSize(cacheCleaner.getFolderSize(new File(
						this.getCacheDir() + "/image_manager_disk_cache")));
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        // Shown as the image-cache size, a plus sign, then the database size; either side is empty
        // if its lookup threw.
        j.setText(cachesize2 + "+" + cachesize1);
		LinearLayout selsize = (LinearLayout)this.findViewById(R.id.selsize);
		selsize.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View vv) {
				// 选择文字大小
				AlertDialog.Builder oDialog = new AlertDialog.Builder(vv.getContext());
				oDialog.setTitle("选择内容显示的字体大小：");
				LayoutInflater li = getLayoutInflater();
				// The dialog view is inflated again on every click, so the preselected radio
				// button always matches the current appId.
				final LinearLayout b = (LinearLayout) li.inflate(R.layout.layout_selsize, null);
				switch ((int)TextLinkUtil.appId) {
				case 15:
					((RadioButton)b.findViewById(R.id.group1)).setChecked(true);
					break;
				case 17:
					((RadioButton)b.findViewById(R.id.group2)).setChecked(true);
					break;
				case 19:
					((RadioButton)b.findViewById(R.id.group3)).setChecked(true);
					break;
				case 21:
					((RadioButton)b.findViewById(R.id.group4)).setChecked(true);
					break;
				}
				oDialog.setView(b);
				oDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The four buttons are tested in turn and the last checked one wins; if
						// none is checked, appId keeps its old value but is still saved and
						// reported.
						RadioButton rb = (RadioButton)b.findViewById(R.id.group1);
						TextView szv = (TextView)findViewById(R.id.size);
						if (rb.isChecked()) {
							TextLinkUtil.appId = 15;
							szv.setText("小");
						}
						rb = (RadioButton)b.findViewById(R.id.group2);
						if (rb.isChecked()) {
							TextLinkUtil.appId = 17;
							szv.setText("中");
						}
						rb = (RadioButton)b.findViewById(R.id.group3);
						if (rb.isChecked()) {
							TextLinkUtil.appId = 19;
							szv.setText("大");
						}
						rb = (RadioButton)b.findViewById(R.id.group4);
						if (rb.isChecked()) {
							TextLinkUtil.appId = 21;
							szv.setText("超大");
						}
						// The value is written even when it is unchanged; the "size" key holds the
						// raw number, such as 19.
						sharedPreferences = getSharedPreferences("share_login", MODE_PRIVATE);
						SharedPreferences.Editor editor = sharedPreferences.edit();
						editor.putInt("size", TextLinkUtil.appId);
						editor.commit();
						// The report is skipped when prefix is empty; the URL ends with "&phone=",
						// and prefix is passed to TextBuilder.appendAndRequest as a separate
						// argument on a new thread.
						if (!TextLinkUtil.prefix.equals("")) {
							new Thread(new Runnable() {
								@Override
								public void run() {
									TextBuilder.appendAndRequest(new StringBuilder("http://").append(TextLinkUtil.host)
											.append("/getuser.aspx?type=3&kind=ztsize&value=").append(TextLinkUtil.appId)
											.append("&phone="), TextLinkUtil.prefix);
								}
							}).start();
						}
					}
				});
				oDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int i) {
						// 取消
					}
				});
				AlertDialog oDialog1 = oDialog.create();
				oDialog1.show();
			}
		});
		
		LinearLayout selvar = (LinearLayout)this.findViewById(R.id.selhuancun);
		selvar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View vv) {
				// 选择清除缓存
				AlertDialog.Builder oDialog = new AlertDialog.Builder(vv.getContext());
				oDialog.setTitle("清除缓存");
				oDialog.setMessage("清除缓存会导致下载的内容删除，是否确定?");
				oDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int i) {
						
						CacheCleaner cacheCleaner = new CacheCleaner();
						// CacheCleaner clears first, then the whole cache directory and the
						// databases folder are deleted, which removes both folders measured for
						// the label.
						cacheCleaner.clearCache(vv.getContext()); //缓存
						FileUtil.deleteDir(vv.getContext().getCacheDir());
				        
				        //数据库
				        Context context = vv.getContext();
						FileUtil.deleteDir(new File(
								"/data/data/" + context.getPackageName() + "/databases"));
						TextView j = (TextView)findViewById(R.id.huancun);
						// The label is set directly rather than measured again, because both
						// measured folders were just deleted.
						j.setText("0.0Byte");
						
						Toast.makeText(vv.getContext(), "缓存已清除", Toast.LENGTH_SHORT).show();
					}
				});
				oDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int i) {
						// 取消
					}
				});
				AlertDialog oDialog1 = oDialog.create();
				oDialog1.show();
			}
		});
		
		LinearLayout variable = (LinearLayout)this.findViewById(R.id.selvar);
		variable.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View vv) {
				// 选择版本信息
				Intent it = new Intent(vv.getContext(), AboutActivity.class);
				startActivity(it);
			}
		});
		
		LinearLayout xieyi1 = (LinearLayout)this.findViewById(R.id.xieyi1);
		xieyi1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View vv) {
				// 用户协议
				Intent it = new Intent(vv.getContext(), Html5Activity.class);
                Bundle b = new Bundle();
                b.putString("title", "用户协议");
                // The page is loaded from TextLinkUtil.host; Html5Activity receives its title and
                // url through the extras bundle.
                b.putString("url", "http://" + TextLinkUtil.host + "/xieyi1.htm");
                it.putExtras(b);
				startActivity(it);
			}
		});
		LinearLayout xieyi2 = (LinearLayout)this.findViewById(R.id.xieyi2);
		xieyi2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View vv) {
				// 隐私政策
				Intent it = new Intent(vv.getContext(), Html5Activity.class);
                Bundle b = new Bundle();
                b.putString("title", "隐私政策");
                b.putString("url", "http://" + TextLinkUtil.host + "/xieyi2.htm");
                it.putExtras(b);
				startActivity(it);
			}
		});
		// The update row stays hidden unless defaultText is non-empty and not "1.0"; the click
		// handler below repeats the same test.
		if (!TextLinkUtil.defaultText.equals("")) {
			String app_version = TextLinkUtil.appVersion;  //获取当前版本号
			if (!"1.0".equals(TextLinkUtil.defaultText)) {
				View cv = this.findViewById(R.id.checkupdate);
				cv.setVisibility(View.VISIBLE);
			}
		}
		LinearLayout update = (LinearLayout)this.findViewById(R.id.update);
		update.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View vv) {
				// 检查更新
				boolean isupdate = false;
				if (!TextLinkUtil.defaultText.equals("")) {
					String app_version = TextLinkUtil.appVersion;  //获取当前版本号
					if (!"1.0".equals(TextLinkUtil.defaultText)) {
						isupdate = true;
						// TextLinkUtil.emptyText is used as the download address of the apk.
						String apkurl = TextLinkUtil.emptyText;                   //apk地址

						// 显示软件下载对话框
						ProgressDialog m;
						m = new ProgressDialog(SetupActivity.this);
						// 设置进度条风格，风格为长形，有刻度的
						m.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
						// A touch outside cannot dismiss the progress dialog, but the back key
						// can.
						m.setCanceledOnTouchOutside(false);
						m.setCancelable(true); //返回键可取消对话框
						// 设置ProgressDialog 标题
						m.setTitle("正在下载中");
						// 设置ProgressDialog 提示信息
						m.setMessage("请稍后...");
								
						// 设置ProgressDialog 进度条进度
						m.setProgress(0);
						m.setMax(100);
						m.show();
						
						// The file is saved as "yst.apk" under "/", and the dialog m is passed to
						// ApkDownloadCallback together with this activity.
						Downloader.getInstance().download(SetupActivity.this, apkurl, "/", "yst.apk", 0,
								new ApkDownloadCallback(SetupActivity.this, m));
					}
				}
				// Reached with isupdate still false whenever either test above fails, for example
				// when defaultText equals "1.0".
				if (!isupdate)
					Toast.makeText(vv.getContext(), "暂无新版本！", Toast.LENGTH_SHORT).show();
			}
		});
	}

}
