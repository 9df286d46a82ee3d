/*
 * Lets the logged-in user edit their profile: sex, birthday, nickname, avatar, phone and WeChat
 * link, plus logout. onCreate fills the views from the "share_login" preferences and sets one
 * click handler per row. Each edit is saved to those preferences with commit and then sent to the
 * server by AppUtil.httpGet on a new thread. Avatar changes pass through several activity results:
 * the gallery pick (request 0) is resolved to a Uri, and cropImage starts a crop (request 2) whose
 * output file Uri is kept in the static pendingUri. The cropped bitmap is then shown, saved and
 * uploaded. onResume reads WeChat login data from the "userInfo" store, starts a UserInfoTask when
 * the account differs from the stored one, and then clears that store.
 */
package com.solvotra.yst;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.yst.ui.SearchMenuActivity;
import app.yst.ui.UserInfoTask;
import app.db.JrDbHelper;
import app.db.LsDbHelper;
import app.db.ScDbHelper;
import app.richtext.TextLinkUtil;

import app.util.AppUtil;

import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends SearchMenuActivity, from which showTitle is inherited. The public fields are shared
 * between the click handlers, the result callbacks, the background Runnables and the static
 * helpers.
 */
public class UserInfoActivity extends SearchMenuActivity
{
	/**
	 * Static so it carries a Uri from one activity result to the next. After cropImage it always
	 * names the crop output file, which request codes 1 and 2 read.
	 */
	public static Uri pendingUri;
	/**
	 * The "share_login" store, assigned in onCreate; every handler reads and writes through it, so
	 * nothing here may touch it before onCreate runs.
	 */
	public SharedPreferences prefs;
	/**
	 * Read from prefs in onCreate and again in onResume, so a phone changed while this screen was
	 * in the background is used in later server URLs.
	 */
	public String phone;
	/**
	 * Items of the sex dialog; the chosen index, 0 or 1, is also the value sent to the server.
	 */
	public String[] sexes = { "男", "女" };
	/**
	 * Kept in a field so the single-choice callback can dismiss the dialog it belongs to.
	 */
	public AlertDialog dialog2;
	/**
	 * Set on the UI thread just before a background Runnable reads it to build the update URL.
	 */
	public String birthday;
	public String sex_value;
	/**
	 * Millisecond timestamp set by saveBitmap; it names the local JPEG, the uploaded image and the
	 * stored "face" value alike.
	 */
	public String face_value;
	public String nickname;
	public ImageView imageView;
	public String faceurl;
	public TextView phoneview;
	public TextView nichengview;
	public TextView wxview;

	public IWXAPI api;
	/**
	 * The WeChat fields below start as empty strings and are filled in onResume from the response
	 * JSON and prefs. getWXURL1 encodes all five, and handleWeixinBindResult stores three of them.
	 */
	public String nicheng = "";
	public String headimgurl = "";
	public String unionid = "";
	public String phone1 = "";
	public String weixin = "";

	// Stores the WeChat account data when the result is "1", otherwise shows the result
	public static void handleWeixinBindResult(UserInfoActivity activity, String result)
	{
		// Only the exact string "1" counts as success; any other result is shown as a long toast
		// and the screen stays open. result must be non-null because equals is called on it.
		if (result.equals("1"))
		{
			SharedPreferences.Editor editor = activity.prefs.edit();
			editor.putString("weixin", activity.unionid);
			// A current prefix longer than 11 characters is replaced by the unionid, which is also
			// stored as "phone"; a prefix of 11 characters or fewer is left alone.
			if (TextLinkUtil.prefix.length() > 11)
			{
				TextLinkUtil.prefix = activity.unionid;
				editor.putString("phone", activity.unionid);
			}
			editor.putString("nicheng", activity.nicheng);
			editor.putString("face", activity.headimgurl);
			// commit writes synchronously, so the values are stored before the screen finishes.
			editor.commit();
			activity.finish();
		}
		else
		{
			Toast.makeText(activity, result, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Posts the file as the multipart form field "img", named <phone>_<face_value>.jpg, to urlStr.
	 * enqueue runs the call on OkHttp's threads, so both callbacks switch back to the UI thread.
	 */
	public void uploadFace(String urlStr, String filepath)
	{
		String zoomPath = filepath;
		String imageName = prefs.getString("phone", "") + "_" + face_value + ".jpg";
		OkHttpClient client = new OkHttpClient();
		File file = new File(zoomPath);
		String indentifyID = UUID.randomUUID().toString();
		// The random UUID is used as the multipart boundary string.
		MultipartBody multipartBody = new MultipartBody.Builder(indentifyID)
				.setType(MultipartBody.FORM)
				.addFormDataPart("img", imageName, RequestBody.create(MediaType.parse("image/jpg"), file))
				.build();
		Request.Builder tempRequestBody = new Request.Builder();
		tempRequestBody.url(urlStr);
		tempRequestBody.post(multipartBody);
		Call tempCall = client.newCall(tempRequestBody.build());

		Callback call_1 = new Callback()
		{
			@Override
			public void onFailure(Call call, IOException e)
			{
				runOnUiThread(new Runnable()
				{
						@Override
						public void run()
						{

						}
					});

			}

			@Override
			public void onResponse(Call call, final Response response) 
			{
				// OkHttp calls onResponse for any HTTP status, so any answer from the server leads
				// to the "face" update below.
				runOnUiThread(new Runnable()
				{
						@Override
						public void run()
						{
							SharedPreferences.Editor editor =prefs.edit();
							// The name is rebuilt the same way as imageName. For example, phone
							// 123 and face_value 456 give 123_456.jpg, which onCreate later
							// appends to the userface image path.
							editor.putString("face", prefs.getString("phone", "") + "_" + face_value + ".jpg");
							editor.commit();

						}
					});           
			}
		};
		tempCall.enqueue(call_1);
	}
	/**
	 * Stamps face_value with the current time and writes the JPEG into the app's external files
	 * directory. It uploads only when AppUtil.saveJpeg returns a path; a null path means nothing
	 * is sent.
	 */
	public final void saveBitmap(Bitmap bitmap)
	{
		face_value = String.valueOf(System.currentTimeMillis());
		String filepath = AppUtil.saveJpeg(bitmap, getExternalFilesDir(null).getAbsolutePath() + "/", phone + "_" + face_value);
		if (filepath != null)
		{
			// type=2 selects the avatar upload on the getuser.aspx endpoint.
			String urlpath = "http://" + TextLinkUtil.host + "/getuser.aspx?type=2&phone=" + phone + "&var=1";
			uploadFace(urlpath, filepath);
		}

	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{		
		// Cancelled results are ignored for every request code.
		if(resultCode == RESULT_OK)
		{
			Uri uri;
			switch (requestCode)
			{
				case 0:
					uri = data.getData();
					String type = data.getType();           
					if (uri.getScheme().equals("file") && (type == null || type.contains("image/")))
					{
						String path = uri.getEncodedPath();
						if (path != null)
						{
							// Decoded so the path matches the DATA column as stored; for example,
							// %20 becomes a space.
							path = Uri.decode(path);
							ContentResolver cr = getContentResolver();
							StringBuffer buff = new StringBuffer();
							buff.append("(")
								.append(MediaStore.Images.ImageColumns.DATA).append("=")
								.append("?")
								.append(")");
							// The selection is "(_data=?)" with the path bound as its single
							// argument, asking only for _id.
							Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { "_id" }, buff.toString(), new String[] { path }, null);     
							int index = 0;
							int dataIdx = 0;
							cur.moveToFirst();

							// Walks every matching row, so when several match the last _id wins;
							// with no match index stays 0.
							while (!cur.isAfterLast())
							{
								dataIdx = cur.getColumnIndex("_id");
								index = cur.getInt(dataIdx);

								cur.moveToNext();
							}
							if (index == 0)
							{
							}
							else
							{
								Uri u = Uri.parse("content://media/external/images/media/" + index);
								if (u != null)
								{
									uri = u;
								}
							}
						}
					}
					cropImage(uri);
					break;

				case 1:		
					// Request code 1 crops whatever pendingUri holds when the result arrives.
					uri = pendingUri;
					cropImage(uri);
					break;
				// The crop output is read back from the file named by pendingUri, set in
				// cropImage, not from the Intent. It is then scaled by AppUtil.scaleDown, shown,
				// saved and uploaded. A missing file only logs the stack trace.
				case 2:
					if (data != null)
					{
						try
						{
							Bitmap bm = BitmapFactory.decodeStream(getContentResolver().openInputStream(pendingUri));
							bm = AppUtil.scaleDown(bm);
							imageView.setImageBitmap(bm);
							saveBitmap(bm);                
						}
						catch (FileNotFoundException e)
						{e.printStackTrace();}
					}

					break;

			}
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Re-read on each resume so values changed while this screen was stopped are shown and
		// used.
		phone = prefs.getString("phone", "");

		phoneview.setText(prefs.getString("phone", ""));
		nichengview.setText(prefs.getString("nicheng", ""));
		
		//微信---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
		SharedPreferences userInfo = getSharedPreferences("userInfo", 0);
		// responseInfo holds the WeChat user JSON. It is used once, because the store is cleared
		// below whether or not parsing succeeds.
		String responseinfo = userInfo.getString("responseInfo", "");
		
		if ((!responseinfo.isEmpty()))
		{
			JSONObject object;
			try
			{
				object = new JSONObject(responseinfo);
				// getString throws JSONException for a missing key, so a response lacking
				// nickname, headimgurl or unionid starts no task.
				nicheng = object.getString("nickname");
				headimgurl = object.getString("headimgurl");
				unionid = object.getString("unionid");
				weixin = prefs.getString("weixin", "");
				phone1 = prefs.getString("phone", "");

				// Only a unionid that differs from the stored "weixin" value starts UserInfoTask,
				// which is given this activity, on a new thread.
				if (!unionid.equals(weixin))//微信变化
				{
					Runnable runable = new UserInfoTask(this);
					Thread thread = new Thread(runable);
					thread.start();
				}
			}
			catch (JSONException e)
			{e.printStackTrace();}
			SharedPreferences.Editor editor3 = getSharedPreferences("userInfo", 0).edit();
			editor3.clear();
			editor3.commit();
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_user_info);

		showTitle("编辑用户信息");
		imageView = (ImageView) findViewById(R.id.face);

		// MODE_PRIVATE store shared with the rest of the app under the name "share_login".
		prefs = getSharedPreferences("share_login", Context.MODE_PRIVATE);
		phone = prefs.getString("phone", "");
		
		phoneview = (TextView) findViewById(R.id.phone);
		// A stored phone longer than 11 characters is not shown; the row is only turned red.
		// Shorter values are shown as text.
		if (phone.length() > 11)
			phoneview.setTextColor(Color.parseColor("#DF0000"));
		else
			phoneview.setText(phone);
		
		nichengview = (TextView) findViewById(R.id.nicheng);
		nichengview.setText(prefs.getString("nicheng", ""));	
		
		
		faceurl = prefs.getString("face", "");
		
		wxview = (TextView) findViewById(R.id.wx);
		// A non-empty "weixin" value marks the account as linked; otherwise the row is turned red.
		if (!prefs.getString("weixin", "").equals(""))
			wxview.setText("已关联");
		else
			wxview.setTextColor(Color.parseColor("#DF0000"));
		ImageView image = (ImageView) findViewById(R.id.face);
		// A stored face name is loaded by Glide from imageHost under /pic/userface/; an empty one
		// shows the bundled default drawable.
		if (!faceurl.equals(""))
			Glide.with(this).load("http://" + TextLinkUtil.imageHost + "/pic/userface/" + faceurl).into(image);
		else
			image.setImageResource(R.drawable.face);
				
		TextView sexview = (TextView) findViewById(R.id.sex);
		sexview.setText(prefs.getString("sex", ""));
		
		TextView shengriview = (TextView) findViewById(R.id.shengri);
		shengriview.setText(prefs.getString("shengri", ""));
		
		TextView tvadd = (TextView) findViewById(R.id.add);
		// After confirmation, logout sets the profile keys to empty strings instead of removing
		// them and resets TextLinkUtil.prefix. It then deletes every row of the scinfo, lsinfo and
		// jrinfo tables before finishing.
		tvadd.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View p1)
				{
					AlertDialog.Builder build = new AlertDialog.Builder(p1.getContext());

					build.setMessage("您真的要退出吗？");
					build.setPositiveButton("确定退出", new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface p1, int p2)
							{
								SharedPreferences.Editor editor =prefs.edit();
								editor.putString("phone", "");
								editor.putString("face", "");
								editor.putString("nicheng", "");

								editor.putString("sex", "");
								editor.putString("shengri", "");
								editor.putString("tizhi", "");
								editor.putString("manbing", "");
								editor.putString("rongyu", "");

								editor.commit();									
								TextLinkUtil.prefix = "";
								
								ScDbHelper dbHelper1 = ScDbHelper.getInstance(getApplicationContext(), 1);
								dbHelper1.openDatabase();
								// The where clause "1=1" matches every row. Each helper is opened
								// before its delete and closed after it.
								dbHelper1.database.delete("scinfo", "1=1", null);
								dbHelper1.closeDatabase();
								
								LsDbHelper dbHelper2 = LsDbHelper.getInstance(getApplicationContext(), 1);
								dbHelper2.openDatabase();
								dbHelper2.database.delete("lsinfo", "1=1", null);
								dbHelper2.closeDatabase();

								JrDbHelper dbHelper3 = JrDbHelper.getInstance(getApplicationContext(), 1);
								dbHelper3.openDatabase();								
								dbHelper3.database.delete("jrinfo", "1=1", null);
								dbHelper3.closeDatabase();
								
								finish();
							}
					});
					build.setNegativeButton("不退出", new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface p1, int p2)
							{
							}
					});
					build.create().show();
					
					
				}
		});

		LinearLayout selshengri = findViewById(R.id.selshengri);
		selshengri.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View p1)
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(p1.getContext());  
					builder. setTitle("请选择出生日期：");
					LayoutInflater inflater = getLayoutInflater(); 
					final LinearLayout textEntryView = (LinearLayout) inflater.inflate(R.layout.layout_dataselect, null);

					final DatePicker dp = (DatePicker) textEntryView.findViewById(R.id.datepicker1);
					// The maximum date is now, so a future birthday cannot be chosen.
					dp.setMaxDate(System.currentTimeMillis());

					builder.setView(textEntryView);
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
						{

							public void onClick(DialogInterface p1, int p2)
							{

								int mYear  = dp.getYear();    
								// DatePicker months are zero-based, hence the +1. No zero padding
								// is added, so 5 March 2001 is stored as 2001-3-5.
								int mMonth  =  dp.getMonth() + 1;    
								int  mDay = dp.getDayOfMonth();  

								TextView shengriview = (TextView) findViewById(R.id.shengri);
								shengriview.setText(mYear + "-" + mMonth + "-" + mDay);
								SharedPreferences.Editor editor =prefs.edit();
								editor.putString("shengri", mYear + "-" + mMonth + "-" + mDay);
								editor.commit();

								// Assigned before the thread starts, because the Runnable reads
								// this field and not a local copy.
								birthday = mYear + "-" + mMonth + "-" + mDay;
								Runnable runable = new Runnable()
								{
									@Override
									public void run()
									{
										String strUrl = "http://" + TextLinkUtil.host + "/getuser.aspx?type=3&kind=shengri&value=" + birthday + "&phone=" + phone + "&var=1";
										AppUtil.httpGet(strUrl);
									}
								};
								Thread thread = new Thread(runable);
								thread.start();
							}
					})

					.setNegativeButton("取消", new DialogInterface.OnClickListener()
					{
						@Override
	                      public void onClick(DialogInterface p1, int p2)
						{
							}

					})

					.create().show();
				}
		});

		LinearLayout selsex = findViewById(R.id.selsex);
		selsex.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View p1)
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(p1.getContext());
					builder.setTitle("请选择性别：");

					TextView sexview = (TextView) findViewById(R.id.sex);
					String strsex = sexview.getText().toString();
					// Any text other than the first item, including an empty value, preselects
					// index 1.
					int currentItem = !(strsex.equals("男")) ?1: 0;

					builder.setSingleChoiceItems(sexes, currentItem, new DialogInterface.OnClickListener()
					{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									TextView sexview = (TextView) findViewById(R.id.sex);
									sexview.setText((which == 0 ?"男": "女"));
									SharedPreferences.Editor editor =prefs.edit();
									editor.putString("sex", (which == 0 ?"男": "女"));
									editor.commit();

									// Sent as "0" or "1" by the Runnable below.
									sex_value = String.valueOf(which);
									Runnable runable = new Runnable()
									{
										@Override
										public void run()
										{
											String strUrl = "http://" + TextLinkUtil.host + "/getuser.aspx?type=3&kind=sex&value=" + sex_value + "&phone=" + phone + "&var=1";
											AppUtil.httpGet(strUrl);
										}
									};
									Thread thread = new Thread(runable);
									thread.start();
									// A single-choice click does not close the dialog by itself,
									// so it is dismissed here.
									dialog2.dismiss();
								}
								
					});

					dialog2 = builder.create();
					dialog2.show();
				}
		});

		LinearLayout selnicheng = findViewById(R.id.selnicheng);
		selnicheng.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View p1)
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(p1.getContext());  
					builder.setTitle("请输入昵称：");
					LayoutInflater inflater = getLayoutInflater(); 
					final LinearLayout textEntryView = (LinearLayout) inflater.inflate(R.layout.layout_editnicheng, null);

					EditText etnicheng = (EditText) textEntryView.findViewById(R.id.etnicheng);
					TextView nichengview = (TextView) findViewById(R.id.nicheng);
					etnicheng.setText(nichengview.getText().toString());

					builder.setView(textEntryView);
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
					{

							public void onClick(DialogInterface p1, int p2)
							{
								EditText etnicheng = (EditText) textEntryView.findViewById(R.id.etnicheng);
								TextView nichengview = (TextView) findViewById(R.id.nicheng);

								// Blank or whitespace-only input is ignored. Otherwise the
								// untrimmed text is shown, stored and sent.
								if (!(etnicheng.getText().toString().trim().equals("")))
								{
									nichengview.setText(etnicheng.getText().toString());
									SharedPreferences.Editor editor =prefs.edit();
									editor.putString("nicheng", etnicheng.getText().toString());
									editor.commit();
									nickname = etnicheng.getText().toString();
									Runnable runable1 = new Runnable()
										{
											@Override
											public void run()
											{
												String strUrl = "http://" + TextLinkUtil.host + "/getuser.aspx?type=3&kind=nicheng&value=" + nickname + "&phone=" + phone + "&var=1";
												AppUtil.httpGet(strUrl);
											}
										};
									Thread thread1 = new Thread(runable1);
									thread1.start();
								}
							}
					})

					.setNegativeButton("取消", new DialogInterface.OnClickListener()
					{
						@Override
							public void onClick(DialogInterface dialog, int which)
						{
							}
					})
					.create().show();
				}
		});


		LinearLayout selface = findViewById(R.id.selface);
		selface.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View p1)
				{
					pickImageFromGallery(UserInfoActivity.this);
				}
		});

		LinearLayout selphone = findViewById(R.id.selphone);
		selphone.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View p1)
				{
					// The phone is edited in UserPhoneActivity; onResume shows the new value on
					// return.
					Intent intent = new Intent(p1.getContext(), UserPhoneActivity.class);
					startActivity(intent);

				}
		});

		LinearLayout selwx = findViewById(R.id.selwx);
		selwx.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View p1)
				{

					// The WeChat API is created and registered on every click.
					api = AppUtil.createWXAPI(p1.getContext(), "YOUR_WECHAT_APP_ID", false);
					api.registerApp("YOUR_WECHAT_APP_ID", 0L);

					if (!api.isWXAppInstalled())
					{
						Toast.makeText(p1.getContext(), "您的设备未安装微信客户端", Toast.LENGTH_SHORT).show();
					}
					else
					{
						final  SendAuth.Req req = new SendAuth.Req();
						req.scope = "snsapi_userinfo";
						req.state = "wechat_sdk_demo_test";
						// Only the request is sent here; onResume later picks up whatever is
						// stored under responseInfo.
						api.sendReq(req);
					}
				}
		});

	}

	public static void pickImageFromGallery(UserInfoActivity activity)
	{
		// From API 23, WRITE_EXTERNAL_STORAGE is requested with code 200 when not yet granted, and
		// the picker opens from onRequestPermissionsResult. If it is already granted, or on older
		// versions, the picker opens at once with request code 0.
		if (Build.VERSION.SDK_INT >= 23)
		{
			// Requesting the permission 
			String[] permissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
			if (ContextCompat.checkSelfPermission(activity, permissions[0]) != PackageManager.PERMISSION_GRANTED)
			{
				ActivityCompat.requestPermissions(activity, permissions, 200);

			}
			else
			{
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				activity.startActivityForResult(intent, 0);
			}
		}
		else
		{
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			activity.startActivityForResult(intent, 0);
		}
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The request code is not checked; only the first grant result decides between opening the
		// picker and showing the toast.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
		{

			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			startActivityForResult(intent, 0);
		}
		else
		{
			Toast.makeText(this, "需要存储权限才能修改头像", Toast.LENGTH_SHORT).show();
		}
	}


	/**
	    * 裁剪
	    * @param uri 原始图片的Uri
	    */

	public void cropImage(Uri uri)
	{

		pendingUri = uri;
		Intent intent = new Intent("com.android.camera.action.CROP");   
		// Lets the crop activity read the source Uri and write the output Uri.
		intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);   
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1); 
		intent.putExtra("aspectY", 1);// 输出图片大小 		   
		intent.putExtra("outputX", 150); 
		intent.putExtra("outputY", 150);
		// The crop writes a 150x150, 1:1 JPEG to small.jpg on external storage. This Uri replaces
		// the source in pendingUri so that case 2 opens the output file.
		pendingUri = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/small.jpg");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, pendingUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());// 返回格式 		

		startActivityForResult(intent, 2);
		
	}

	public String getWXURL1()
	{
		// Builds the WeChat bind request (type=3, kind=weixin) from the fields set in onResume,
		// passing each value through UserLoginActivity.encodeParam.
		String strUrl = "http://" + TextLinkUtil.host + "/getuser.aspx?type=3&kind=weixin&value=" + UserLoginActivity.encodeParam(unionid) + "&phone=" + UserLoginActivity.encodeParam(phone1)
				+ "&weixin=" + UserLoginActivity.encodeParam(weixin) + "&nickname=" + UserLoginActivity.encodeParam(nicheng) + "&headimgurl=" + UserLoginActivity.encodeParam(headimgurl) + "&var=1";

		return strUrl;
	}
}
