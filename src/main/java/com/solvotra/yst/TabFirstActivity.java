/*
 * Builds the home tab screen. On creation it reads banner and notice data from the launching
 * intent, may show a notice dialog and an update dialog whose "don't remind" choices are kept in
 * the "share_login" preferences, fills the banner, and loads images for the current solar term and
 * two-hour period. A background thread gets the article list, preferring a copy cached in the
 * InfoDbHelper database, and passes it to TabFirstLoadTask on the UI thread; parseTable turns that
 * JSON into the four article arrays. Every onResume rereads login state and the menu channel from
 * preferences and rebuilds the grid menu. The database opened in onCreate is closed in onDestroy.
 */
package com.solvotra.yst;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.AppUtil;

import com.bumptech.glide.Glide;
import app.list.CombineAdapter;
import app.yst.ui.ApkDownloadListener;
import app.yst.ui.TabFirstLoadTask;
import app.yst.ui.TabSpanSizeLookup;
import app.list.MenuData;
import app.db.InfoDbHelper;
import app.ui.widget.Downloader;
import app.ui.widget.SpacingItemDecoration;
import com.solvotra.yst.util.SolarTerm;
import app.richtext.TextLinkUtil;
import com.solvotra.yst.widget.BannerPager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class TabFirstActivity extends AppCompatActivity implements BannerPager.BannerListener {
	
    /**
     * Opened in onCreate and closed in onDestroy; loadArticle and the article thread use it off
     * the UI thread.
     */
    public InfoDbHelper client;
    /**
     * Always reassigned to the same "share_login" preferences; the "不再提醒" handlers read this field
     * when clicked.
     */
    public SharedPreferences prefs;
    /**
     * Refreshed on every onResume; the login click listener reads the field at click time, so it
     * sees the latest value.
     */
    public String phone;
    /**
     * titles, ids, pics and sources are parallel arrays filled by parseTable, where index i always
     * describes the same article.
     */
    public String[] titles =null;
    public String[] ids = null;
    public String[] pics = null;
    public String[] sources = null;
    /**
     * Taken from the "advtitle", "advimg" and "advurl" extras; only advImages feeds the banner
     * here.
     */
    public String[] advTitles;
    public String[] advImages;
    public String[] advUrls;
    /**
     * Set only when loadArticle serves the database copy, so the thread doesn't write that same
     * data back to the cache.
     */
    public Boolean articleFetched = false;
    /**
     * onResume runs on every return to this screen and the RecyclerView keeps its decorations, so
     * the spacing must be added only once or it would stack.
     */
    private boolean spacingAdded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_tab_first);
        AppUtil.setStatusBarDarkIcons(this, false);

        // The database stays open for the activity's whole life.
        client = InfoDbHelper.getInstance(this, 1);
        client.openDatabase();
        
        // The launching intent must carry the extras read below; "gg" must be non-null because
        // equals is called on it.
        Bundle extras = getIntent().getExtras();
        extras.getString("gg1");
        advTitles = extras.getStringArray("advtitle");
        advImages = extras.getStringArray("advimg");
        advUrls = extras.getStringArray("advurl");
        String ggMsg = extras.getString("gg");
        if (!ggMsg.equals("")) {
        	// "gg" holds comma-separated fields: [0] notice text, [1] notice key, [2] "0" for a
        	// notice that can only close the app, [3] update text, [4] offered version, [5]
        	// download URL. The -1 limit keeps trailing empty fields, so "Hi,7,1,,," still gives
        	// six entries, and the notice shows unless the stored "gg" is already "7".
        	String[] msgs = ggMsg.split("\\,", -1);
        	// An empty notice text means no notice dialog.
        	if(!Objects.equals(msgs[0], "")){
        		prefs = getSharedPreferences("share_login", MODE_PRIVATE);
        		ggMsg = prefs.getString("gg", "");
        		// The notice is skipped only when the user has already chosen "不再提醒" for this same
        		// key.
        		if(!Objects.equals(ggMsg, msgs[1])){
        			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        			dialog.setTitle("公告");
                    LayoutInflater inflater = this.getLayoutInflater();
                    LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.indexgg, null);
                    TextView text = (TextView)layout.findViewById(R.id.id_tv_txt);
                    text.setText(msgs[0]);
                    // Not cancelable, so the user must press one of the buttons.
                    dialog.setCancelable(false);
                    dialog.setView(layout);
                    // In mode "0" the only button finishes the activity.
                    if (Objects.equals(msgs[2], "0")) {
                      dialog.setPositiveButton("关闭软件",
                                  new DialogInterface.OnClickListener() {
                                      public void onClick(DialogInterface dialog, int which) {
                                          finish();
                                      }
                                  });
                    } else {
                        // Does nothing beyond closing, so the notice comes back the next time
                        // onCreate runs.
                        dialog.setPositiveButton("下次提醒", new DialogInterface.OnClickListener() {                      	
                        	public void onClick(DialogInterface dialog, int which) {
        						
        					}	
        				});
                        dialog
                                .setNegativeButton("不再提醒",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                            	// Stores this notice's key; a later notice with a
                                            	// different key will show again.
                                            	SharedPreferences.Editor editor = prefs.edit();
                                                editor.putString("gg",msgs[1]);
                                                editor.commit();
                                            }
                                        });
                    }
                    dialog.create().show();
        		}
        	}
        	
        	
        	// An empty update text skips the whole update check.
        	if(!Objects.equals(msgs[3], "")){
        		prefs = getSharedPreferences("share_login", MODE_PRIVATE);
        		String updateMsg = prefs.getString("update", "");
        		if(!Objects.equals(updateMsg, msgs[4])){
        			// The offered version and download URL go into static fields of TextLinkUtil.
        			TextLinkUtil.defaultText = msgs[4];
        			TextLinkUtil.emptyText = msgs[5];
        			// Compare the installed version with the offered one, dots removed
        			int v1 = Integer.valueOf("1.0".replace(".", ""));
        			// Dots are stripped and the digits compared as whole numbers: "1.0" gives 10
        			// and an offered "1.2" gives 12, so 10 < 12 shows the dialog, while an offered
        			// "1.0" shows nothing. A version with other non-digit characters makes
        			// Integer.valueOf throw NumberFormatException.
        			int v2 = Integer.valueOf(msgs[4].replace(".", ""));
        			if(v1 < v2){
        				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            			dialog.setTitle("软件更新");
            			LayoutInflater inflater = this.getLayoutInflater();
                        LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.indexgg, null);
                        TextView text = (TextView)layout.findViewById(R.id.id_tv_txt);
                        text.setText(msgs[3]);
                        dialog.setCancelable(false);
                        dialog.setView(layout);
                        dialog.setNeutralButton("现在更新", new DialogInterface.OnClickListener() {                          
                              public void onClick(DialogInterface dialog, int which) {
                                  // Progress runs from 0 to 100; this dialog and the activity are
                                  // handed to ApkDownloadListener along with the download.
                                  ProgressDialog mSaveDialog = new ProgressDialog(TabFirstActivity.this);
                                  mSaveDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                  // 触摸屏幕的时候不让对话框消失
                                  mSaveDialog.setCanceledOnTouchOutside(false);
                                  // The back key can dismiss it, but a tap outside cannot.
                                  mSaveDialog.setCancelable(true);
                                  mSaveDialog.setTitle("正在下载中");
                                  mSaveDialog.setMessage("请稍后...");
                                  mSaveDialog.setProgress(0);
                                  mSaveDialog.setMax(100);
                                  mSaveDialog.show();
                                  // Downloads the URL in msgs[5], saving it as "yst.apk".
                                  Downloader.getInstance().download(TabFirstActivity.this, msgs[5], "/", "yst.apk", 0, new ApkDownloadListener(TabFirstActivity.this, mSaveDialog));
                              }
       					});
                            // Closes without saving anything, so the same version is offered again
                            // on the next launch.
                            dialog.setPositiveButton("下次提醒", new DialogInterface.OnClickListener() {                      	
                            	public void onClick(DialogInterface dialog, int which) {
            						
            					}	
            				});
                            dialog
                                    .setNegativeButton("不再提醒",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                	// Stores the offered version, so only a different
                                                	// version brings the prompt back.
                                                	SharedPreferences.Editor editor = prefs.edit();
                                                    editor.putString("update",msgs[4]);
                                                    editor.commit();
                                                }
                                            });
                            dialog.create().show();
        			} 
        		}
        	}
        	
        }
        
        BannerPager bannerPager = (BannerPager) findViewById(R.id.banner_pager);
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) bannerPager.getLayoutParams();
        bannerPager.setLayoutParams(linearParams);
        // advImages must be non-null; each entry becomes one banner page in the same order.
        String[] images = advImages;
        ArrayList<String> imagesList = new ArrayList<String>();
        for (int i = 0; i <images.length ; i++) {
        	imagesList.add(images[i]);
		}
        bannerPager.setImage(imagesList);
        bannerPager.setOnBannerListener(this);
        // Starts auto-scrolling by posting the banner's own task on its handler after its
        // interval.
        bannerPager.handler.postDelayed(bannerPager.autoScrollTask, bannerPager.interval);
        final EditText codes = (EditText) findViewById(R.id.search);
		// Not focusable, so a tap opens SearchActivity instead of the keyboard.
		codes.setFocusable(false);
		codes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(), SearchActivity.class);
                Bundle bundle = new Bundle();
                // "all" tells SearchActivity which search type to use.
                String type = "all";
                bundle.putString("type", type);
                intent.putExtras(bundle);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
			}
		});
        
		// Step back day by day until a solar term name is found
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int date = calendar.get(Calendar.DATE);
		SolarTerm solar = new SolarTerm();
		// getSolarTerm returns "" on days that begin no solar term, so the loop moves the calendar
		// back one day at a time. For example, if a term began on the 5th and today is the 12th,
		// it takes seven steps back and uses that term's name.
		String t = solar.getSolarTerm(year, month, date);
		while (t.equals("")) {
			calendar.add(Calendar.DATE, -1);
			t = solar.getSolarTerm(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE));
		}
		// Final so the click listeners below can capture it.
		final String jieqiId = t;
        LinearLayout xinling = (LinearLayout) findViewById(R.id.xinling);
		xinling.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(), XinlingActivity.class);
                startActivity(intent);
			}
		});
		
        ImageView jieqi = (ImageView)findViewById(R.id.img_jieqi);
        // The term's name is the image file name on TextLinkUtil.imageHost.
        Glide.with(this).load("http://" + TextLinkUtil.imageHost + "/jieqi/"+jieqiId+".png").into(jieqi);
        jieqi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), JieqiActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("Id", jieqiId);
                intent.putExtras(bundle);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        
        // Image of the two-hour period the current hour belongs to
        ImageView shichen = (ImageView) findViewById(R.id.img_shichen);
        Calendar cal = Calendar.getInstance();
		// "HH" gives 00 to 23, so hour is 0 to 23. Each period covers two hours starting at an odd
		// hour, with 23 and 0 sharing the first, so 14 loads 未.png and 23 loads 子.png.
		SimpleDateFormat formatH = new SimpleDateFormat("HH");
		String hourString = formatH.format(cal.getTime());
		int hour = Integer.valueOf(hourString);
		if(hour == 23 || hour == 0){
			Glide.with(this).load("http://" + TextLinkUtil.imageHost + "/jieqi/子.png").into(shichen);
		}
		else if(hour == 1 || hour == 2){
			Glide.with(this).load("http://" + TextLinkUtil.imageHost + "/jieqi/丑.png").into(shichen);
		}
		else if(hour == 3 || hour == 4){
			Glide.with(this).load("http://" + TextLinkUtil.imageHost + "/jieqi/寅.png").into(shichen);
		}
		else if(hour == 5 || hour == 6){
			Glide.with(this).load("http://" + TextLinkUtil.imageHost + "/jieqi/卯.png").into(shichen);
		}
		else if(hour == 7 || hour == 8){
			Glide.with(this).load("http://" + TextLinkUtil.imageHost + "/jieqi/辰.png").into(shichen);
		}
		else if(hour == 9 || hour == 10){
			Glide.with(this).load("http://" + TextLinkUtil.imageHost + "/jieqi/巳.png").into(shichen);
		}
		else if(hour == 11 || hour == 12){
			Glide.with(this).load("http://" + TextLinkUtil.imageHost + "/jieqi/午.png").into(shichen);
		}
		else if(hour == 13 || hour == 14){
			Glide.with(this).load("http://" + TextLinkUtil.imageHost + "/jieqi/未.png").into(shichen);
		}
		else if(hour == 15 || hour == 16){
			Glide.with(this).load("http://" + TextLinkUtil.imageHost + "/jieqi/申.png").into(shichen);
		}
		else if(hour == 17 || hour == 18){
			Glide.with(this).load("http://" + TextLinkUtil.imageHost + "/jieqi/酉.png").into(shichen);
		}
		else if(hour == 19 || hour == 20){
			Glide.with(this).load("http://" + TextLinkUtil.imageHost + "/jieqi/戌.png").into(shichen);
		}
		else if(hour == 21 || hour == 22){
			Glide.with(this).load("http://" + TextLinkUtil.imageHost + "/jieqi/亥.png").into(shichen);
		}
		// ShichenActivity gets no extras; the hour is only used for the image.
		shichen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), ShichenActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
		
		// The database read and the HTTP request run off the UI thread, and the result is sent
		// back with runOnUiThread.
		new Thread(new Runnable() {
			public void run() {
				String articles = loadArticle();
				if (articles != null) {
					// Only freshly downloaded data is saved, under the same path key that
					// loadArticle looks up.
					if (!articleFetched) 
						client.saveInfo("/getarticle.aspx?type=3&page=", articles);				
					// TabFirstLoadTask gets the raw JSON string on the UI thread.
					runOnUiThread(new TabFirstLoadTask(TabFirstActivity.this, articles));

				} else {
					// A null result from loadArticle means neither the cache nor the network gave
					// data.
					AppUtil.showNetworkError(TabFirstActivity.this);
				}
			}
		}).start();
    }
    
    @Override  
    public void onResume(){
        super.onResume();
        // Reread on every resume, so a login or logout on another screen shows up here.
        prefs = getSharedPreferences("share_login", MODE_PRIVATE);
        phone = prefs.getString("phone", "");
        String face = prefs.getString("face", "");
        TextView login2 = (TextView)findViewById(R.id.login2);
        // The label text doubles as the current display state, so the views change only when the
        // state flips. For example, logged in with the label still "未登录" loads the avatar and sets
        // "已登录", and later resumes while logged in change nothing.
        if(!phone.equals("")){
        	if(login2.getText().toString().equals("未登录")){
        		ImageView login1 = (ImageView)findViewById(R.id.login1);
        		// face is a file name under /pic/userface/ on the image host; when it is empty the
        		// default drawable is shown.
        		if(!face.equals("")){
        			Glide.with(this).load("http://" + TextLinkUtil.imageHost + "/pic/userface/"+face).into(login1);
            	} else {
            		login1.setImageResource(R.drawable.face);
            	}
        		login2.setText("已登录");
        	}
        } else {
        	if(login2.getText().toString().equals("已登录")){
        		ImageView login1 = (ImageView)findViewById(R.id.login1);
        		login1.setImageResource(R.drawable.fristlogin);
        		login2.setText("未登录");
        	}
        }
        LinearLayout login = (LinearLayout)findViewById(R.id.login);
    	login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent ;
				// Chooses the screen when clicked, using the phone value from the latest onResume.
				if(phone.equals("")){	                
					intent = new Intent(v.getContext(), UserLoginActivity.class);
				} else {
					intent = new Intent(v.getContext(), UserInfoActivity.class);
				}
				startActivity(intent);
			}
		});
    	
    	final RecyclerView rv = (RecyclerView) findViewById(R.id.rv_combine);
        // Five columns; TabSpanSizeLookup decides how many columns each item spans.
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(this, 5);
        mGridLayoutManager.setSpanSizeLookup(new TabSpanSizeLookup(this));
        rv.setLayoutManager(mGridLayoutManager);
        
        prefs = getSharedPreferences("share_login", MODE_PRIVATE);
        String channel = prefs.getString("channel", "");
        
        CombineAdapter adapter;
        // With no saved channel, the default menu pairs MenuData.homeIcons[i] with homeTitles[i],
        // so the two arrays must be the same length.
        if(channel.equals("")){
        	ArrayList<MenuData> menudata = new ArrayList<MenuData>();
            for(int i = 0; i < MenuData.homeIcons.length; i++){
            	int icon = MenuData.homeIcons[i];
            	String name = MenuData.homeTitles[i];
               	menudata.add(new MenuData(icon, name, null));
            }
        	adapter = new CombineAdapter(this, menudata);
        } else {
        	// The saved channel is a comma-separated list of menu names; each name maps to an
        	// index and then to a drawable, so "养生茶" gives 10 and then R.drawable.cha.
        	String[] names = channel.split("\\,");
        	ArrayList<MenuData> list = new ArrayList<>();
        	for(String name : names){
        		// The name is overwritten below; position holds a drawable resource id on this
        		// path.
        		MenuData data = new MenuData(1, "");
        		data.name = name;
        		int icon = -1;
        		switch (name) {
                    case "食物速查":
                           icon = 0;
                           break;
                    case "养生药膳":
                           icon = 1;
                           break;
                    case "疾病速查":
                           icon = 2;
                           break;
                    case "症状速查":
                           icon = 3;
                           break;
                    case "急救知识":
                           icon = 4;
                           break;
                    case "自我体检":
                           icon = 5;
                           break;
                    case "慢病指导":
                           icon = 6;
                           break;
                    case "穴位疗法":
                           icon = 7;
                           break;
                    case "导引疗法":
                           icon = 8;
                           break;
                    case "呼吸疗法":
                           icon = 9;
                           break;
                    case "养生茶":
                           icon = 10;
                           break;
                    case "营养素":
                           icon = 11;
                           break;
                    case "中草药":
                           icon = 12;
                           break;
                    case "中成药":
                           icon = 13;
                           break;
                    case "体检报告":
                           icon = 14;
                           break;
                    case "音乐疗法":
                           icon = 15;
                           break;
                    case "中医知识":
                           icon = 16;
                           break;
                    case "形体保健":
                           icon = 17;
                           break;
                    case "养生误区":
                           icon = 18;
                           break;
                    case "养生问答":
                           icon = 19;
                           break;
                   // An unknown name keeps icon at -1, so the next switch leaves position as the
                   // constructor set it.
                   default:
                          break;
                    }
        		switch (icon) {
        		case 0:
        			data.position = R.drawable.shiwu;
                    break;
        		case 1:
        			data.position = R.drawable.yaoshan;
                    break;
                case 2:
                	data.position = R.drawable.jibing;
                    break;
                case 3:
                	data.position = R.drawable.zhengzhuang;
                    break;
                case 4:
                	data.position = R.drawable.jijiu;
                    break;
                case 5:
                	data.position = R.drawable.zwtijian;
                    break;
                case 6:
                	data.position = R.drawable.manbing;
                    break;
                case 7:
                	data.position = R.drawable.xuewei;
                    break;
                case 8:
                	data.position = R.drawable.daoyin;
                    break;
                case 9:
                	data.position = R.drawable.huxi;
                    break;
                case 10:
                	data.position = R.drawable.cha;
                    break;
                case 11:
                	data.position = R.drawable.yingyangsu;
                    break;
                case 12:
                	data.position = R.drawable.zhongcaoyao;
                    break;
                case 13:
                	data.position = R.drawable.yaowu;
                    break;
                case 14:
                	data.position = R.drawable.tijian;
                    break;
                case 15:
                	data.position = R.drawable.yinyue;
                    break;
                case 16:
                	data.position = R.drawable.zhongyi;
                    break;
                case 17:
                	data.position = R.drawable.xingti;
                    break;
                case 18:
                	data.position = R.drawable.wuqu;
                   	break;
                case 19:
                	data.position = R.drawable.wenda;
                   	break;
                default:
                    break;      
                }
        		// Items keep the order the names have in the channel string.
        		list.add(data);
        	}
        	// A new adapter is built on every resume and replaces the previous one.
        	adapter = new CombineAdapter(this, list);
        }
        // The adapter is set as its own listener.
        adapter.listener = adapter;
        rv.setAdapter(adapter);
        // The grid is rebuilt on each resume because the channel may have changed while away.
        rv.setItemAnimator(new DefaultItemAnimator());
        if (!spacingAdded) {
            rv.addItemDecoration(new SpacingItemDecoration(1));
            spacingAdded = true;
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the database opened in onCreate.
        client.closeDatabase();
    }

    /**
     * Sizes the four arrays from "count" and fills them from the "Table" rows in order. For
     * example, {"count":2,"Table":[row,row]} gives four arrays of length 2, where titles[1] and
     * ids[1] come from the second row. On a JSONException the trace is printed, and the arrays
     * keep whatever was assigned before the failure.
     */
    public static void parseTable(TabFirstActivity activity, String result){
          try {
              JSONObject jsonObject = new JSONObject(result);
              int count = jsonObject.getInt("count");
              activity.titles = new String[count];
              activity.ids = new String[count];
              activity.pics = new String[count];
              activity.sources = new String[count];
              JSONArray jsonArray = jsonObject.getJSONArray("Table");
              for (int i = 0; i < jsonArray.length(); i++) {
            	  JSONObject jsonObject1 = jsonArray.getJSONObject(i);
            	  activity.titles[i] = jsonObject1.getString("title");
            	  activity.ids[i] = jsonObject1.getString("id");
            	  activity.pics[i] = jsonObject1.getString("pic");
            	  activity.sources[i] = jsonObject1.getString("afrom");
              }
          } catch (JSONException e) {
              e.printStackTrace();
          }
    } 
    
    /**
     * Runs on the background thread. A non-empty database copy for the path key is returned and
     * articleFetched is set. An empty copy triggers an HTTP GET to TextLinkUtil.host, and whatever
     * httpGet returns, null included, is passed back to the caller.
     */
    public String loadArticle() {
		String result = "";
		String jsonStr = client.getMemoByUrl("/getarticle.aspx?type=3&page=");
		if (jsonStr.equals("")) {
			String url = "http://" + TextLinkUtil.host + "/getarticle.aspx?type=3&var=1";
			result = AppUtil.httpGet(url);
		} else {
			result = jsonStr;
			articleFetched = true;
		}
		return result;
	}
}
