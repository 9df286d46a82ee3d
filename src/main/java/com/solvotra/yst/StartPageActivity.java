/*
 * Runs a splash screen that, on a background thread, waits two seconds and queries the server's
 * loading endpoint with the last update time and device details. It splits the caret-separated
 * reply into positional sections. From these it clears outdated cached pages and resets rows in
 * the local databases, reads banner ads and an announcement, and adjusts several counters in the
 * shared preferences. It then always opens MainActivity with the banner and announcement data and
 * finishes itself, even when the request or parsing fails.
 */
package com.solvotra.yst;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import app.util.FileUtil;

import app.db.InfoDbHelper;
import app.db.SsDataHelper;
import app.richtext.CacheCleaner;
import app.richtext.TextLinkUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartPageActivity extends Activity {
	/**
	 * Assigned inside the worker thread, not in onCreate, so it stays null until that thread has
	 * slept its two seconds.
	 */
	public SharedPreferences sharedPrefs;
	/**
	 * Page cache whose rows are deleted by URL pattern; it is opened and closed only around the
	 * section 0 processing.
	 */
	public InfoDbHelper cache;
	/**
	 * Wrapper whose inner database field is updated directly on the ssinfo table to reset its memo
	 * and updatetime columns.
	 */
	public SsDataHelper database;
	/**
	 * Parallel arrays indexed alike: entry k of each describes the same banner, and all three are
	 * handed to MainActivity.
	 */
	public String[] advTitles, advImages, advUrls;
	/**
	 * Starts empty so MainActivity always gets a non-null string when section 2 is absent or the
	 * request fails.
	 */
	public String announcement = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FileUtil.setStatusBar(this, 0);
		setContentView(R.layout.activity_start_page);

		// All network and database work runs off the UI thread, and the same thread later starts
		// MainActivity.
		new Thread(){//创建子线程
            @Override
			public void run() {
                try {
                	//版本信息网络接口
                	sleep(2000);
                	sharedPrefs = getSharedPreferences("share_login", Activity.MODE_PRIVATE);
                    // Empty on first launch; that empty value decides below whether cache
                    // invalidation is skipped.
                    String updatetime = sharedPrefs.getString("updatetime", "");
        			// The prefix wins when non-empty; otherwise the device's ANDROID_ID identifies
        			// the caller in the request.
        			String phone = TextLinkUtil.prefix;
        			if (phone.equals("")) {
        				phone = Settings.Secure.getString(getContentResolver(),
        						Settings.Secure.ANDROID_ID);
        			}
        			
        			// The query values are concatenated without URL encoding, so the brand, model
        			// and release strings are sent as they are.
        			String strUrl = "http://"+ TextLinkUtil.host +"/loading.aspx?updatetime="
        					+ updatetime + "&phone=" + phone + "&device="
        					+ android.os.Build.BRAND + "&model="
        					+ android.os.Build.MODEL + "&version="
        					+ android.os.Build.VERSION.RELEASE + "&appvar="
        					+ "1.0" + "&var=1";
                	// A null result skips all parsing, and the code falls straight through to
                	// launching MainActivity with the default banner.
                	String loadingStr = FileUtil.httpGet(strUrl);
                	if (loadingStr != null){
	                	// Sections are positional: 0 is invalidation data, 1 banners, 2
	                	// announcement, 3 a flag, 4 max ids, and 5 a debug marker. For example,
	                	// "A^B^C^1^D^x" yields six sections, and a shorter reply just leaves the
	                	// later sections unhandled.
	                	String[] strArray  = loadingStr.split("\\^");
	                	for (int j = 0; j < strArray.length; j++) {
	                		if (j == 0){
		                		// On first launch there is no previous sync to compare against, so
		                		// invalidation is skipped and only the timestamp is recorded at
		                		// the end of this branch.
		                		if (!Objects.equals(updatetime, "")) {
			                		cache = InfoDbHelper.getInstance(StartPageActivity.this.getApplicationContext(), 1);
			                		cache.openDatabase();
			                		database = SsDataHelper.getInstance(StartPageActivity.this.getApplicationContext(), 1);
			                		database.getDatabase();

			                		// A JSONException here or in the loop escapes to the outer
			                		// catch, which aborts every later section but still lets
			                		// navigation run.
			                		JSONObject jsonObj = new JSONObject(strArray[j]);
					    			int cnt = jsonObj.getInt("count");
					    			// The count field alone gates processing; when it is zero the
					    			// Table array is never read.
					    			if (cnt > 0){
					    				JSONArray jsonArray = jsonObj.getJSONArray("Table");
					    				for (int k = 0; k < jsonArray.length(); k++) {
					    					JSONObject jsonObject = jsonArray.getJSONObject(k);
					    					String strKind = jsonObject.getString("kind");
				    						// Starts at -1 so an unrecognised kind matches no case
				    						// in the second switch and is silently ignored.
				    						int index = -1;
				    						// Maps each server kind name to an internal number,
				    						// for example "xuewei" to 17, which the next switch
				    						// turns into cache and database actions.
				    						switch (strKind){
				    						case "caipu":
				    							index = 1;
					    						break;
				    						case "cha":
				    							index = 2;
					    						break;
				    						case "manbing":
				    							index = 10;
					    						break;
				    						case "shiwu":
				    							index = 0;
					    						break;
				    						case "tijian":
				    							index = 7;
					    						break;
				    						case "wuqu":
				    							index = 13;
					    						break;
				    						case "xinling":
				    							index = 14;
					    						break;
				    						case "xuewei":
				    							index = 17;
					    						break;
				    						case "yaowu":
				    							index = 4;
					    						break;
				    						case "yinyue":
				    							index = 11;
					    						break;
				    						case "zhishi":
				    							index = 15;
					    						break;
				    						case "zhongcaoyao":
				    							index = 3;
					    						break;
				    						case "zhongyi":
				    							index = 12;
					    						break;
				    						case "zijian":
				    							index = 9;
					    						break;
				    						case "jibing":
				    							index = 5;
					    						break;
				    						case "zhengzhuang":
				    							index = 6;
					    						break;
				    						case "jijiu":
				    							index = 8;
					    						break;
				    						case "yycf":
				    							index = 16;
					    						break;
				    						case "pic":
				    							index = 23;
					    						break;
				    						case "jibing_kind":
				    							index = 20;
					    						break;
				    						case "yaowu_kind":
				    							index = 19;
					    						break;
				    						case "zhongcaoyao_kind":
				    							index = 18;
					    						break;
				    						case "tijian_kind":
				    							index = 21;
					    						break;
				    						case "yingyangsu":
				    							index = 22;
					    						break;
				    						}
				    						// Each case deletes cached pages whose URL begins with
				    						// the given prefix. Some cases also blank the memo and
				    						// set updatetime to now on the ssinfo rows of type
				    						// 'all' and the matching kind.
				    						switch (index){
				    						case 0:
				    							// The trailing % makes this a prefix match, so every
				    							// cached page of that endpoint with type=1, whatever
				    							// its later parameters, is removed.
				    							cache.deleteInfo("url like '/getshiwu.aspx?type=1%'");
				    							ContentValues cv = new ContentValues();  
				    		    				cv.put("memo", "");
				    		    				cv.put("updatetime", FileUtil.formatNow("yyyy-MM-dd HH:mm:ss"));
				    		    				database.database.update("ssinfo", cv, "type='all' or type='shiwu'", null);
				    							break;
				    						// Besides its own pages, this case also drops the
				    						// type=4 pages of two other endpoints. Case 2 drops
				    						// the same two.
				    						case 1:
				    							cache.deleteInfo("url like '/getcaipu.aspx?type=1%'");
				    							cache.deleteInfo("url like '/getshiwu.aspx?type=4%'");
				    							cache.deleteInfo("url like '/getzhongcaoyao.aspx?type=4%'");
				    							ContentValues cv1 = new ContentValues();  
				    		    				cv1.put("memo", "");
				    		    				cv1.put("updatetime", FileUtil.formatNow("yyyy-MM-dd HH:mm:ss"));
				    		    				database.database.update("ssinfo", cv1, "type='all' or type='caipu'", null);
				    							break;
				    						case 2:
				    							cache.deleteInfo("url like '/getcha.aspx?type=1%'");
				    							cache.deleteInfo("url like '/getshiwu.aspx?type=4%'");
				    							cache.deleteInfo("url like '/getzhongcaoyao.aspx?type=4%'");
				    							ContentValues cv2 = new ContentValues();  
				    		    				cv2.put("memo", "");
				    		    				cv2.put("updatetime", FileUtil.formatNow("yyyy-MM-dd HH:mm:ss"));
				    		    				database.database.update("ssinfo", cv2, "type='all' or type='cha'", null);
				    							break;
				    						case 3:
				    							cache.deleteInfo("url like '/getzhongcaoyao.aspx?type=2%'");
				    							ContentValues cv3 = new ContentValues();  
				    		    				cv3.put("memo", "");
				    		    				cv3.put("updatetime", FileUtil.formatNow("yyyy-MM-dd HH:mm:ss"));
				    		    				database.database.update("ssinfo", cv3, "type='all' or type='zhongcaoyao'", null);
				    							break;
				    						case 4:
				    							cache.deleteInfo("url like '/getyaowu.aspx?type=2%'");
				    							ContentValues cv4 = new ContentValues();  
				    		    				cv4.put("memo", "");
				    		    				cv4.put("updatetime", FileUtil.formatNow("yyyy-MM-dd HH:mm:ss"));
				    		    				database.database.update("ssinfo", cv4, "type='all' or type='yaowu'", null);
				    							break;
				    						case 5:
				    							cache.deleteInfo("url like '/getjibing.aspx?type=2%'");
				    							ContentValues cv5 = new ContentValues();  
				    		    				cv5.put("memo", "");
				    		    				cv5.put("updatetime", FileUtil.formatNow("yyyy-MM-dd HH:mm:ss"));
				    		    				database.database.update("ssinfo", cv5, "type='all' or type='jibing'", null);
				    							break;
				    						// Clears the same cache pattern and ssinfo rows as
				    						// case 5, so "zhengzhuang" and "jibing" have the same
				    						// effect.
				    						case 6:
				    							cache.deleteInfo("url like '/getjibing.aspx?type=2%'");
				    							ContentValues cv6 = new ContentValues();  
				    		    				cv6.put("memo", "");
				    		    				cv6.put("updatetime", FileUtil.formatNow("yyyy-MM-dd HH:mm:ss"));
				    		    				database.database.update("ssinfo", cv6, "type='all' or type='jibing'", null);
				    							break;
				    						case 7:
				    							cache.deleteInfo("url like '/gettijian.aspx?type=2%'");
				    							ContentValues cv7 = new ContentValues();  
				    		    				cv7.put("memo", "");
				    		    				cv7.put("updatetime", FileUtil.formatNow("yyyy-MM-dd HH:mm:ss"));
				    		    				database.database.update("ssinfo", cv7, "type='all' or type='tijian'", null);
				    							break;
				    						// Cases 8 through 14, 16 and 18 through 22 only delete
				    						// cache rows and leave ssinfo untouched.
				    						case 8:
				    							cache.deleteInfo("url like '/getjijiu.aspx?type=1%'");
				    							break;
				    						case 9:
				    							cache.deleteInfo("url like '/getzijian.aspx?type=1%'");
				    							break;
				    						case 10:
				    							cache.deleteInfo("url like '/getmanbing.aspx?type=3%'");
				    							break;
				    						case 11:
				    							cache.deleteInfo("url like '/getyinyue.aspx%'");
				    							break;
				    						case 12:
				    							cache.deleteInfo("url like '/getzhongyi.aspx?type=1%'");
				    							break;
				    						case 13:
				    							cache.deleteInfo("url like '/getwuqu.aspx?type=1%'");
				    							break;
				    						case 14:
				    							cache.deleteInfo("url like '/getxinling.aspx%'");
				    							break;
				    						case 15:
				    							// The "zhishi" kind resets the ssinfo rows of type
				    							// 'article', not a type named after the kind.
				    							cache.deleteInfo("url like '/getarticle.aspx?type=1%'");
				    							cache.deleteInfo("url like '/getarticle.aspx?type=3%'");
				    							ContentValues cv15 = new ContentValues();  
				    		    				cv15.put("memo", "");
				    		    				cv15.put("updatetime", FileUtil.formatNow("yyyy-MM-dd HH:mm:ss"));
				    		    				database.database.update("ssinfo", cv15, "type='all' or type='article'", null);
				    							break;
				    						case 16:
				    							cache.deleteInfo("url like '/getyycf.aspx%'");
				    							break;
				    						case 17:
				    							cache.deleteInfo("url like '/getxuewei.aspx?type=1%'");
				    							ContentValues cv17 = new ContentValues();  
				    		    				cv17.put("memo", "");
				    		    				cv17.put("updatetime", FileUtil.formatNow("yyyy-MM-dd HH:mm:ss"));
				    		    				database.database.update("ssinfo", cv17, "type='all' or type='xuewei'", null);
				    							break;
				    						case 18:
				    							cache.deleteInfo("url like '/getzhongcaoyao.aspx?type=1%'");
				    							break;
				    						case 19:
				    							cache.deleteInfo("url like '/getyaowu.aspx?type=1%'");
				    							break;
				    						case 20:
				    							cache.deleteInfo("url like '/getjibing.aspx?type=1%'");
				    							break;
				    						case 21:
				    							cache.deleteInfo("url like '/gettijian.aspx?type=1%'");
				    							break;
				    						case 22:
				    							cache.deleteInfo("url like '/getyingyangsu.aspx?type=2%'");
				    							break;
				    						// The "pic" kind clears the image caches instead of
				    						// any database rows.
				    						case 23:
				    							CacheCleaner cleaner = new CacheCleaner();
				    							cleaner.clearCache(getApplicationContext());
				    							FileUtil.clearPicCache(getApplicationContext());
				    							break;
				    						}
					    				}
					    			}
					    			// Both helpers are closed only when this point is reached.
					    			// They are reopened on each run, and only when updatetime was
					    			// already set.
					    			cache.closeDatabase();
					    			database.closeDatabase();
		                		}		                		
		                		// Runs whether or not invalidation happened, so the next launch
		                		// sends the time this reply was processed.
		                		saveUpdateTime(StartPageActivity.this);
	                		}
	                		else if (j == 1){
	                			// Banner parsing has its own catch, so bad banner JSON does not
	                			// stop sections 2 to 5.
	                			try {
									JSONObject jsonObj = new JSONObject(strArray[j]);
									int cnt = jsonObj.getInt("count");
									// The arrays are sized by count but filled by Table length.
									// When the count parse fails they stay null and the default
									// banner is used later.
									advTitles = new String[cnt];
									advImages = new String[cnt];
									advUrls = new String[cnt];
					    			JSONArray jsonArray = jsonObj.getJSONArray("Table");
					    			for (int k = 0; k < jsonArray.length(); k++) {
					    				JSONObject jsonObject = jsonArray.getJSONObject(k);
					    				advTitles[k] = jsonObject.getString("title");
					    				advImages[k] = jsonObject.getString("advimg");
					    				advUrls[k] = jsonObject.getString("advurl");
					    			}
								} catch (JSONException e) {
									e.printStackTrace();
								}
	                		}
	                		else if (j == 2){
	                			// Stored raw, without parsing, and passed on as the "gg" extra.
	                			announcement = strArray[j];	                			
	                		}
	                		else if (j == 3){
	                			// Only the exact value "1" increments the stored counter.
	                			if (strArray[j].equals("1")){
	                				String strRongyu = sharedPrefs.getString("rongyu", "");
	                				if (!strRongyu.equals("")){
	                					// Increments only a value already stored. For example, "3"
	                					// becomes "4", and an empty value stays empty.
	                					int rongYu = Integer.valueOf(strRongyu) + 1;
	                					SharedPreferences.Editor editor = sharedPrefs.edit();
				        				editor.putString("rongyu", String.valueOf(rongYu));
				        				editor.apply();
	                				}
	                			}
	                		}
	                		else if (j == 4){
		        				// 创建JSONObject
		        				JSONObject jsonObj = new JSONObject(strArray[j]);
		        				// The three values start empty, so a kind absent from Table
		        				// overwrites its stored count with an empty string.
		        				JSONArray jsonArray = jsonObj.getJSONArray("Table");
	                			String updateMemoStringBuilderWuqu = "";
	                			String updateMemoStringBuilderXinling = "";
	                			String updateMemoStringBuilderZhishi = "";
		        				// Each stored count is the server's maxid plus one. For example, a
		        				// wuqu maxid of "41" stores "42". If a kind repeats, the last row
		        				// wins.
		        				for (int k = 0; k < jsonArray.length(); k++) {
		        					JSONObject jsonObject = jsonArray.getJSONObject(k);
		        					if (Objects.equals(jsonObject.getString("kind"), "wuqu")) {
		        						//wuqu
		        						updateMemoStringBuilderWuqu = String.valueOf(Integer.valueOf(jsonObject.getString("maxid")) + 1);
		        					}
		        					else if (Objects.equals(jsonObject.getString("kind"), "xinling")) {
		        						//xinling
		        						updateMemoStringBuilderXinling = String.valueOf(Integer.valueOf(jsonObject.getString("maxid")) + 1);
		        					}
		        					else if (Objects.equals(jsonObject.getString("kind"), "zhishi")) {
		        						//zhishi
		        						updateMemoStringBuilderZhishi = String.valueOf(Integer.valueOf(jsonObject.getString("maxid")) + 1);
		        					}
		        				}
		        				// All three counts are written in one apply, whether or not they
		        				// were found.
		        				SharedPreferences.Editor editor = sharedPrefs.edit();
		        				editor.putString("wuqucount", updateMemoStringBuilderWuqu);
		        				editor.putString("xinlingcount", updateMemoStringBuilderXinling);
		        				editor.putString("zhishicount", updateMemoStringBuilderZhishi);
		        				editor.apply();
                			}
	                		else if (j == 5){
	                			// Any non-empty sixth section turns on the shared debugFlag; an
	                			// empty or missing one leaves it as it was.
	                			if (!strArray[j].equals(""))
	                				TextLinkUtil.debugFlag = true;
	                		}
						}
                	}
                	
                } catch (Exception e) {
                	// Failures are only logged; control continues to the launch block below.
                	e.printStackTrace();
                }
                // Navigation sits in a separate try, so MainActivity opens even after network or
                // parse failures.
                try {
                	Intent intent;
                    intent= new Intent(StartPageActivity.this,MainActivity.class);
                    Bundle bundle = new Bundle();
                    // Default used when no banner data arrived: one entry with an empty title and
                    // link and the image name "banner_1.png".
                    if (advTitles == null){
                    	advTitles = new String[1];
                    	advImages = new String[1];
        				advUrls = new String[1];
        				advTitles[0] = "";
        				advImages[0] = "banner_1.png";
        				advUrls[0] = "";
                    }
					// These extra keys must match what MainActivity reads.
					bundle.putStringArray("advtitle", advTitles);
					bundle.putStringArray("advimg", advImages);
					bundle.putStringArray("advurl", advUrls);
					bundle.putString("gg", announcement);
					intent.putExtras(bundle);
                    startActivity(intent);
                    // Finishing removes the splash screen from the back stack, so Back from
                    // MainActivity does not return here.
                    finish();
                } catch (Exception e) {
                	e.printStackTrace();
                }
            }
        }.start();
	}
	
	/**
	 * Stores the current local time as the updatetime preference. It relies on the sharedPrefs
	 * field already being assigned, which holds because only the worker thread calls it, after
	 * assigning that field.
	 */
	public static void saveUpdateTime(StartPageActivity startPageActivity) {
		SharedPreferences.Editor editor;
		editor = startPageActivity.sharedPrefs.edit();
        // Uses the same pattern as the ssinfo updatetime values, so both timestamps share one
        // format.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");    
        String currDateTime = sDateFormat.format(new java.util.Date());
        editor.putString("updatetime", currDateTime);
        editor.apply();
	}

}
