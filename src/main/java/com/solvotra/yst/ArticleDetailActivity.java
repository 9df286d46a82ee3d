/*
 * Shows one article. onCreate reads the "Id" extra and shows a loading dialog, then loads the text
 * on a worker thread through loadContent, which tries the local cache first and the network
 * second. A result that came from the network is cached, and ArticleDetailTask is run on the UI
 * thread. bindArticle fills the views from the JSON and records a history row. The "more" icon
 * opens a popup menu with two actions: toggling a favourite, which updates both the server and
 * ScDbHelper, and picking a font size, which is kept in TextLinkUtil.appId, SharedPreferences and
 * the server. dataStore stays open from onCreate until onDestroy.
 */
package com.solvotra.yst;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import app.common.text.util.TextBuilder;
import app.util.AppUtil;
import app.yst.ui.ArticleDetailTask;
import app.yst.ui.SearchMenuActivity;
import app.db.InfoDbHelper;
import app.db.LsDbHelper;
import app.db.ScDbHelper;
import app.richtext.PopupMenu;
import app.richtext.TextLinkUtil;

import com.solvotra.yst.util.RichText;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleDetailActivity extends SearchMenuActivity implements View.OnClickListener,PopupMenu.OnItemClickListener{

	/**
	 * The last popup built. onClick checks it to avoid opening a second one, and the size action
	 * dismisses it.
	 */
	public PopupMenu menuWindow;

	public InfoDbHelper dataStore;
	/**
	 * Comes from the "Id" extra. It is used in the cache URL, the favourite requests and the
	 * history row.
	 */
	public Integer articleId;
	public LsDbHelper dbhelper2;
	/**
	 * Set by bindArticle from the first Table item and saved with a favourite. It stays null until
	 * bindArticle has run.
	 */
	public String title;
	public ImageView more;
	public Dialog dialog_loading;
	/**
	 * loadContent sets this to true on a cache hit, so the loader thread does not cache the same
	 * text again.
	 */
	public Boolean fromCache=false;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article_detail);
        showTitle("知识详细");
		dataStore = InfoDbHelper.getInstance(this, 1);
		dataStore.openDatabase();
		// Bundle.getInt returns 0 if the extras have no "Id" key.
		articleId = this.getIntent().getExtras().getInt("Id");
		more = (ImageView) findViewById(R.id.othermenu2);
		more.setVisibility(View.VISIBLE);
		more.setOnClickListener(this);
		dialog_loading = new Dialog(this,R.style.progress_dialog);
		dialog_loading.setContentView(R.layout.dialog);
		Window win = dialog_loading.getWindow();
		// The transparent window background means only the dialog layout is drawn.
		win.setBackgroundDrawableResource(android.R.color.transparent);	
		// Touches outside the dialog do not close it during loading. It is closed only by the
		// loader thread.
		dialog_loading.setCanceledOnTouchOutside(false);
		dialog_loading.show();
		new Thread(new Runnable() {
			public void run() {
				// This runs off the main thread because loadContent may call
				// TextBuilder.fetchText.
				String result = loadContent();
				if(result != null) {
					// loadContent sets fromCache earlier on this same thread, so its value is
					// already current when it is checked here.
					if(!fromCache){
						TextBuilder.cacheArticle(articleId, new StringBuilder("/getarticle.aspx?type=2&id="), dataStore, result);
					}
					// ArticleDetailTask goes through runOnUiThread so that it runs on the UI
					// thread rather than the worker.
					runOnUiThread(new ArticleDetailTask(ArticleDetailActivity.this, result));
				} else {
					AppUtil.showNetworkError(ArticleDetailActivity.this);
				}
				// The dialog is dismissed after both success and failure, so it never outlives the
				// load.
				dialog_loading.dismiss();
			}
		}).start();
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
        // Closes the database that onCreate opened.
        dataStore.closeDatabase();
    }    

	@Override
	public void onClick(View v) {	
		// While a popup is showing, further clicks are ignored.
		if (menuWindow != null && menuWindow.isShowing())return;
		PopupMenu.PopupMenuBuilder builder =  new PopupMenu.PopupMenuBuilder(this);
		builder.setLayoutResource(R.layout.popup_down_menu);
		builder.setSize(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		builder.setAnimationStyle(R.style.AnimDown);
		// onItemClick acts only when its position equals popup_down_menu, the layout set on this
		// builder.
		builder.listener = this; //注册菜单选项单击事件
		menuWindow = builder.build();
		menuWindow.showAsDropDown(v);  // 显示在指定控件的下方

	}
	@Override
	public void onItemClick(View v, int position) {
		if (position == R.layout.popup_down_menu) {
			LinearLayout tvSc = (LinearLayout)v.findViewById(R.id.tv_sc);
			LinearLayout tvSize = (LinearLayout)v.findViewById(R.id.tv_size);
			// Checks the local favourites for this article under type "14", the same typeid sent
			// in the server requests. The database is closed straight after the read.
			ScDbHelper dbscInfo = TextBuilder.openScDb(v, 1);
			Boolean status=dbscInfo.isCollected(articleId, "14");
			dbscInfo.closeDatabase();
			// Only the collected look is set here. Otherwise the layout's own icon and label stay
			// as they are.
			if (status==true){
				ImageView s1 = (ImageView)v.findViewById(R.id.sc1);
				TextView s2 = (TextView)v.findViewById(R.id.sc2);
				s1.setImageResource(R.drawable.shoucang3);
				s2.setText("已收藏");
				}
			tvSc.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View view) {
					// An empty TextLinkUtil.prefix opens UserLoginActivity and does not touch the
					// favourite.
					if (TextLinkUtil.prefix.equals("")){
						Intent intent = new Intent(view.getContext(),UserLoginActivity.class);
						startActivity(intent);
					}else{
						ImageView s1 = (ImageView)v.findViewById(R.id.sc1);
						TextView s2 = (TextView)v.findViewById(R.id.sc2);
						// The label decides the direction. "收藏" means the article is not collected
						// yet, so the add branch runs. Any other text, such as "已收藏", runs the
						// remove branch.
						if (s2.getText().toString().equals("收藏")){
							new Thread(new Runnable() {
								public void run() {
									// The add=1 request runs on its own thread and its result is
									// ignored. The icon, label and local row change at once
									// without waiting for it.
									TextBuilder.sendRequest(new StringBuilder("http://"+TextLinkUtil.host+"/getuser.aspx?type=4&objid="+articleId+"&userid="+TextLinkUtil.prefix+"&typeid=14&add=1"), TextLinkUtil.queryParam);
								}
							}).start();
							s1.setImageResource(R.drawable.shoucang3);
							s2.setText("已收藏");
							ScDbHelper dbscInfo = TextBuilder.openScDb(v, 1);
							dbscInfo.saveScInfo(articleId, title, "14");
							dbscInfo.closeDatabase();
							Toast.makeText(view.getContext(), "收藏成功！可在“我的收藏”里查看", Toast.LENGTH_LONG).show();
						}else{
							new Thread(new Runnable() {
								public void run() {
									// Mirrors the add branch with add=0, then deletes the local
									// row.
									TextBuilder.sendRequest(new StringBuilder("http://"+TextLinkUtil.host+"/getuser.aspx?type=4&objid="+articleId+"&userid="+TextLinkUtil.prefix+"&typeid=14&add=0"), TextLinkUtil.queryParam);
								}
							}).start();
							s1.setImageResource(R.drawable.shoucang2);
							s2.setText("收藏");
							ScDbHelper dbscInfo = TextBuilder.openScDb(v, 1);
							// Deletes by a where clause built from articleId and type '14'.
							dbscInfo.deleteScInfo("objid=" + articleId + " and type='14'");
							dbscInfo.closeDatabase();
							Toast.makeText(view.getContext(), "已取消收藏！", Toast.LENGTH_LONG).show();
						}
					}
				}
			});
			tvSize.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View view) {
					AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
					builder.setTitle("选择内容显示的字体大小：");
					LinearLayout textEntryView = (LinearLayout) getLayoutInflater()
							.inflate(R.layout.layout_selsize, null);
					// Preselects the radio button for the current size: 15, 17, 19 and 21 map to
					// group1 to group4. Any other value leaves none checked.
					switch (TextLinkUtil.appId) {
						case 15:
							((RadioButton) textEntryView.findViewById(R.id.group1)).setChecked(true);
							break;
						case 17:
							((RadioButton) textEntryView.findViewById(R.id.group2)).setChecked(true);
							break;
						case 19:
							((RadioButton) textEntryView.findViewById(R.id.group3)).setChecked(true);
							break;
						case 21:
							((RadioButton) textEntryView.findViewById(R.id.group4)).setChecked(true);
							break;
					}
					builder.setView(textEntryView);
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							RadioButton group1 = (RadioButton) textEntryView.findViewById(R.id.group1);
							TextView txtview = (TextView) findViewById(R.id.size);
							// Each button is tested in turn, so if several are checked the last
							// one wins. For example, with group2 and group4 both checked, appId
							// ends as 21. If none is checked, appId keeps its old value.
							if (group1.isChecked()) TextLinkUtil.appId = 15;
							if (((RadioButton) textEntryView.findViewById(R.id.group2)).isChecked())
								TextLinkUtil.appId = 17;
							if (((RadioButton) textEntryView.findViewById(R.id.group3)).isChecked())
								TextLinkUtil.appId = 19;
							if (((RadioButton) textEntryView.findViewById(R.id.group4)).isChecked())
								TextLinkUtil.appId = 21;
							// The size is stored under "size" in "share_login". commit() writes it
							// synchronously before the server call.
							SharedPreferences user_sharedPre=getSharedPreferences("share_login", MODE_PRIVATE);
							SharedPreferences.Editor editor=user_sharedPre.edit();
							editor.putInt("size", TextLinkUtil.appId);
							editor.commit();
							// The size is sent to the server only when a prefix is set.
							if (!TextLinkUtil.prefix.equals("")){
								Thread thread=new Thread(new Runnable() {
									public void run() {
										TextBuilder.sendRequest(new StringBuilder("http://"+TextLinkUtil.host+"/getuser.aspx?type=3&kind=ztsize&value="+TextLinkUtil.appId+"&phone="+TextLinkUtil.prefix), TextLinkUtil.queryParam);
									}
								});
								thread.start();
							}
							// The new size is applied at once to the RichText already on screen.
							RichText richText = (RichText)findViewById(R.id.richtext_view);
							richText.setTextSize(TextLinkUtil.appId);
						}
					});
					// Cancel closes the dialog and leaves appId unchanged.
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					});
					builder.create().show();
					// The popup is dismissed once the size dialog is showing.
					menuWindow.dismiss();
				}
			});
		}
	}
	/**
	 * Returns the cached text stored under the article's URL. On a miss it returns whatever
	 * fetchText gives, and onCreate treats null as a network error.
	 */
	public String  loadContent(){
		String url = "/getarticle.aspx?type=2&id="+ articleId.toString();
		String result = dataStore.getMemoByUrl(url);
		// An empty string from getMemoByUrl counts as a cache miss.
		if(result.equals("")) {
			// 缓存中没有, 从网络取得
			return TextBuilder.fetchText(new StringBuilder("http://"+TextLinkUtil.host+url), TextLinkUtil.queryParam);
		}else{
			fromCache=true;
		}
		return result;
	}
	/**
	 * Expects a JSON object with "count" and a "Table" array, and uses only the first Table item.
	 */
	public static void bindArticle(ArticleDetailActivity activity,String result){
		try {
			JSONObject infoJson = new JSONObject(result);
			int count = infoJson.getInt("count");
			JSONArray infoNodes = infoJson.getJSONArray("Table");
			String[] es = new String[Math.min(Math.max(count, 0), infoNodes.length())];
			// An empty Table binds nothing and writes no history row.
			if(infoNodes.length() > 0) {
				JSONObject item = infoNodes.getJSONObject(0);
				activity.title = item.getString("title");
				((TextView)activity.findViewById(R.id.txt_title)).setText(item.getString("title"));
				((TextView)activity.findViewById(R.id.txt_from)).setText(item.getString("afrom"));
				RichText richText = (RichText)activity.findViewById(R.id.richtext_view);
				richText.setRichText(item.getString("memo"));
				// The size is applied after the text is set, using the current appId.
				richText.setTextSize(TextLinkUtil.appId);
				// The history database is opened and closed on every call. The row uses the same
				// type "14" as the favourites.
				activity.dbhelper2 = LsDbHelper.getInstance(activity, 1);
				activity.dbhelper2.openDatabase();
				activity.dbhelper2.saveLsInfo(activity.articleId,activity.title,"14");
				activity.dbhelper2.closeDatabase();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
