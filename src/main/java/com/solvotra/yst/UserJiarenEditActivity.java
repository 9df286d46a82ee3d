/*
 * Lets the user view and edit one stored family member or friend: the name, sex, birthday and face
 * image, plus links to constitution and chronic-illness screens. The record id and name come from
 * the launching intent's extras. Each edit updates the on-screen field and sends a GET to the
 * getjiaren.aspx endpoint on a background thread, and name edits and deletion also change the
 * local jrinfo table through JrDbHelper. The profile is fetched off the UI thread in onCreate and
 * onResume and handed to handleResponse. A face change chains several activity results: pick image
 * (request 0), system crop (request 2), then scaling, saving to a file and a multipart upload.
 */
package com.solvotra.yst;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.util.AppUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import app.yst.ui.SearchMenuActivity;
import app.yst.ui.UserJiarenEditTask;
import app.db.JrDbHelper;
import app.db.JrRecord;
import app.richtext.TextLinkUtil;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;
import java.util.UUID;

/**
 * Activity state is kept in public fields that the dialog callbacks, the background threads and
 * the static helpers all read and write.
 */
public class UserJiarenEditActivity extends SearchMenuActivity {
    /**
     * Server-side id of the record, read from the "Id" extra; every endpoint URL carries it.
     */
    public Integer jiarenId;
    public String nickname;
    public String birthday;
    /**
     * Position of the last sex choice as a string, "0" for the first option and "1" for the
     * second.
     */
    public String sexIndex;
    /**
     * Order matters: index 0 and 1 here are the indexes the sex dialog reports and preselects.
     */
    public String[] sexOptions = {"男", "女"};
    /**
     * Kept in a field so the item click listener, built before the dialog exists, can dismiss it
     * after a choice.
     */
    public AlertDialog sexDialog;
    /**
     * Set by saveBitmap just before uploadFace runs, so the saved file and the uploaded file name
     * share the same millisecond value.
     */
    public String timestamp;
    public ImageView faceView;
    /**
     * Face file name, replaced after a successful upload and passed to TizhiActivity when no tizhi
     * value is set.
     */
    public String faceName = "";
    /**
     * tizhi, tizhiFen and sex are filled by fillProfile and read by the seltizhi click handler;
     * empty tizhi means no result is stored.
     */
    public String tizhi = "";
    public String tizhiFen = "";
    public TextView manbingView;
    public String sex = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_jiaren_edit);
        this.faceView = (ImageView) findViewById(R.id.face);
        showTitle("编辑家人和朋友");
        Bundle b = getIntent().getExtras();
        // getInt returns 0 if the "Id" extra is missing, and getExtras throws if the intent has no
        // extras at all.
        this.jiarenId = b.getInt("Id");
        this.nickname = b.getString("nicheng");
        // 删除家人或朋友
        TextView del = (TextView) findViewById(R.id.del);
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alertBox = new AlertDialog.Builder(view.getContext());
                alertBox.setMessage("您确定要删除吗？");
                alertBox.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Database and network work run on a plain thread so the dialog click does
                        // not block the UI thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                JrDbHelper dbHelper = JrDbHelper.getInstance(view.getContext(), 1);
                                dbHelper.openDatabase();
                                // The row to delete is chosen by the name currently shown in the
                                // view, not by jiarenId, so every local row with that exact name
                                // is removed.
                                TextView jrName = (TextView) findViewById(R.id.nicheng);
                                String name = jrName.getText().toString();
                                String where = "nicheng=?";
                                dbHelper.database.delete("jrinfo", where, new String[]{name});

                                dbHelper.closeDatabase();
                                // type=6 is the server request tied to deletion for this id; the
                                // response is ignored.
                                String url = "http://" + TextLinkUtil.host + "/getjiaren.aspx?type=6&id=" + jiarenId;
                                AppUtil.httpGet(url);
                            }
                        }).start();
                        // finish runs right after the thread starts, so the screen closes without
                        // waiting for the delete or the request to complete.
                        finish();
                    }
                });
                alertBox.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                alertBox.create().show();
            }
        });
        // 选择生日
        LinearLayout lySR = (LinearLayout) findViewById(R.id.selshengri);
        lySR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext()); //实例化一个AlertDialog.Builder对象
                builder.setTitle("请选择出生日期：");
                final LinearLayout sexView = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dataselect, null);
                builder.setView(sexView);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DatePicker datePicker = sexView.findViewById(R.id.datepicker1);
                        int year = datePicker.getYear();
                        // DatePicker months are zero-based, so the third month reads as 2 and
                        // becomes 3. Values are not zero-padded: the third month, day 5 gives
                        // "year-3-5".
                        int month = 1 + datePicker.getMonth();
                        int dayOfMonth = datePicker.getDayOfMonth();
                        TextView dateView = (TextView) findViewById(R.id.shengri);
                        dateView.setText(year + "-" + month + "-" + dayOfMonth);
                        birthday = year + "-" + month + "-" + dayOfMonth;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // birthday is read when the thread runs; it was assigned on the
                                // line above, before the thread started.
                                String url = "http://" + TextLinkUtil.host + "/getjiaren.aspx?type=3&kind=shengri&value=" + birthday + "&id=" + jiarenId;
                                AppUtil.httpGet(url);
                            }
                        }).start();
                    }
                })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        })
                        .create()
                        .show();
            }
        });
        // 选择性别
        LinearLayout lySex = (LinearLayout) findViewById(R.id.selsex);
        lySex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext()); //实例化一个AlertDialog.Builder对象
                builder.setTitle("请选择性别：");
                TextView sex = (TextView) findViewById(R.id.sex);
                // Preselects index 0 only when the shown text equals the first option exactly; any
                // other text, including an empty one, preselects index 1.
                Integer fu = sex.getText().toString().equals("男") ? 0 : 1;
                builder.setSingleChoiceItems(sexOptions, fu, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        TextView sex = (TextView) findViewById(R.id.sex);
                        String value = i == 0 ? "男" : "女";
                        sex.setText(value);
                        // sexIndex keeps the chosen index, while the request sends the option text
                        // itself as value.
                        sexIndex = String.valueOf(i);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String url = "http://" + TextLinkUtil.host + "/getjiaren.aspx?type=3&kind=sex&value=" + value + "&id=" + jiarenId;
                                AppUtil.httpGet(url);
                            }
                        }).start();
                        // Choosing an item saves at once and closes the dialog, so it has no
                        // confirm button.
                        sexDialog.dismiss();
                    }
                });
                sexDialog = builder.create(); //创建AlertDialog对象
                sexDialog.show(); //显示对话框
            }
        });
        // 选择名字
        LinearLayout lyNichen = (LinearLayout) findViewById(R.id.selnicheng);
        lyNichen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                builder.setTitle("请输入称呼：");
                final LinearLayout nlView = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_editnicheng, null);
                EditText et = (EditText) nlView.findViewById(R.id.etnicheng);
                final TextView tv = (TextView) findViewById(R.id.nicheng);
                // Captured before the dialog opens, so the local update later targets the row
                // under the old name even after the view shows the new one.
                String oldNicheng = tv.getText().toString();
                et.setText(oldNicheng);
                builder.setView(nlView);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EditText et = (EditText) nlView.findViewById(R.id.etnicheng);
                        TextView tv = (TextView) findViewById(R.id.nicheng);
                        // Input that is blank after trimming is ignored with no message and
                        // nothing changes.
                        if (!et.getText().toString().trim().equals("")) {
                            ArrayList<JrRecord> dbList = new ArrayList<>();
                            JrDbHelper dbHelper = JrDbHelper.getInstance(view.getContext(), 1);
                            dbHelper.openDatabase();
                            // The trimmed input is quoted with sqlEscapeString and put into the
                            // selection as a literal, e.g. input ab becomes nicheng='ab'.
                            dbList = dbHelper.queryJrInfos("nicheng=" + DatabaseUtils.sqlEscapeString(et.getText().toString().trim()));
                            // Any existing row with the same trimmed name blocks the rename; the
                            // user sees a toast and the dialog closes.
                            if (dbList.size() > 0) {
                                Toast.makeText(view.getContext(), "昵称已存在", Toast.LENGTH_SHORT).show();
                            } else {
                                dbHelper.closeDatabase();
                                // The uniqueness check uses the trimmed text, but the view, the
                                // nickname field and the stored value all use the untrimmed text.
                                tv.setText(et.getText().toString());
                                nickname = et.getText().toString();
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        JrDbHelper dbHelper2 = JrDbHelper.getInstance(view.getContext(), 1);
                                        dbHelper2.openDatabase();
                                        String value = nickname;
                                        String where = "nicheng=?";
                                        ContentValues values = new ContentValues();
                                        values.put("nicheng", value);
                                        // Renames every local row whose name equals oldNicheng;
                                        // the id is not part of the where clause.
                                        dbHelper2.database.update("jrinfo", values, where, new String[]{oldNicheng});
                                        dbHelper2.closeDatabase();
                                        // The new name is sent to the server as kind=nicheng after
                                        // the local update has run.
                                        String url = "http://" + TextLinkUtil.host + "/getjiaren.aspx?type=3&kind=nicheng&value=" + nickname + "&id=" + jiarenId;
                                        AppUtil.httpGet(url);
                                    }
                                }).start();
                            }
                        }
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.create().show();
            }
        });
        // 选择头像
        LinearLayout selFace = (LinearLayout) findViewById(R.id.selface);
        selFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickImage(UserJiarenEditActivity.this);
            }
        });
        // 健康档案
        LinearLayout selTz = (LinearLayout) findViewById(R.id.seltizhi);
        selTz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView nchtv = (TextView) findViewById(R.id.nicheng);
                Intent intent;
                Bundle bundle;
                // A non-empty tizhi means the profile already has a result, so the detail screen
                // opens with the score; otherwise the test screen opens and also gets faceName.
                if (!Objects.equals(tizhi, "")) {
                    intent = new Intent(view.getContext(), TizhiDetailActivity.class);
                    bundle = new Bundle();
                    bundle.putString("tizhi", tizhi);
                    bundle.putString("tizhifen", tizhiFen);
                    bundle.putString("jiaren", jiarenId.toString());
                    bundle.putString("sex", sex);
                    bundle.putString("nicheng", nchtv.getText().toString());
                } else {
                    intent = new Intent(view.getContext(), TizhiActivity.class);
                    bundle = new Bundle();
                    bundle.putString("jiaren", jiarenId.toString());
                    bundle.putString("sex", sex);
                    bundle.putString("nicheng", nchtv.getText().toString());
                    bundle.putString("face", faceName);
                }
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // 慢病
        LinearLayout selMb = (LinearLayout) findViewById(R.id.selmanbing);
        selMb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), UserManbingActivity.class);
                Bundle bundle = new Bundle();
                TextView nchtv = (TextView) findViewById(R.id.nicheng);
                bundle.putString("jiaren", jiarenId.toString());
                manbingView = (TextView) findViewById(R.id.manbing);
                bundle.putString("mb", manbingView.getText().toString());
                intent.putExtras(bundle);
                // Started for a result with request code 0, the same code onActivityResult uses
                // for the picked image.
                startActivityForResult(intent, 0);
            }
        });
        // First profile load; the string returned by fetchProfile goes to handleResponse, which
        // moves UI work onto the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response = fetchProfile();
                handleResponse(UserJiarenEditActivity.this, response);
            }
        }).start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, and the request code is not, so a grant of the storage
        // permission goes straight to the gallery picker.
        if (grantResults.length > 0 && grantResults[0] == 0) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(intent, 0);
        } else {
            Toast.makeText(this, "需要存储权限才能修改头像", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * With the permission granted this opens the gallery picker for request 0. Otherwise it asks
     * for the permission with code 200, and onRequestPermissionsResult continues from there. No
     * branch is taken below API 23.
     */
    public static void pickImage(UserJiarenEditActivity activity) {
        // Android 6.0 及以上
        if (Build.VERSION.SDK_INT >= 23) {
            //如果 targetSDKVersion >= 23，要检查运行时权限'写入'
            String[] mPermissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
            // 检查当前是否已经授权，
            // 如果没有授权就调用requestPermissions向用户请求授权
            // 当获取所有权限后，系统会回调 onRequestPermissionsResult 方法
            if (ContextCompat.checkSelfPermission(activity, mPermissionList[0])
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, mPermissionList, 200);
            } else {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                activity.startActivityForResult(intent, 0);
            }
        }
    }

    public void uploadFace(String url, String file) {
        // Same pattern as saveBitmap's file base name, using the timestamp that saveBitmap has
        // just set, with .jpg added.
        String faceName = TextLinkUtil.prefix + "_" + timestamp + ".jpg";
        OkHttpClient client = new OkHttpClient();
        File f = new File(file);
        String fileName = "img";
        // A random UUID is the multipart boundary; the image goes in a single form part named
        // "img", sent with the image/jpg type.
        RequestBody multipartBody = new MultipartBody.Builder(UUID.randomUUID().toString())
                .setType(MultipartBody.FORM)
                .addFormDataPart(fileName, faceName, RequestBody.create(MediaType.parse("image/jpg"), f))
                .build();

        final Request request = new Request.Builder()
                .url(url)
                .post(multipartBody)
                .build();

        Call call = client.newCall(request);
        // enqueue runs the call on OkHttp's own threads, so both callbacks hop back to the UI
        // thread with runOnUiThread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed upload posts a runnable that does nothing, so the user sees no message
                // and faceName keeps its old value.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            // onResponse runs for any HTTP reply, so the local save below happens whatever the
            // status code is.
            @Override
            public void onResponse(Call call, Response response) {
                // UI线程
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 本地库保存
                        UserJiarenEditActivity.this.faceName = TextLinkUtil.prefix + "_" + timestamp + ".jpg";
                        // Saves the new face name with the current nickname through saveJrInfo,
                        // passing empty strings for its other four arguments.
                        JrDbHelper dbHelper = JrDbHelper.getInstance(getApplicationContext(), 1);
                        dbHelper.openDatabase();
                        dbHelper.saveJrInfo(UserJiarenEditActivity.this.faceName, nickname, "", "", "", "");
                        dbHelper.closeDatabase();
                    }
                });
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled pickers or crops return a code other than RESULT_OK and are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    Uri u = intent.getData();
                    // 相册
                    String type = intent.getType();
                    // Only file: URIs are rewritten to MediaStore content URIs; content: URIs skip
                    // this block and go straight to cropping.
                    if (u.getScheme().equals("file") && (type == null || type.contains("image/"))) {
                        String path = u.getEncodedPath();
                        if (path != null) {
                            path = Uri.decode(path);
                            ContentResolver cr = this.getContentResolver();
                            StringBuffer buff = new StringBuffer();
                            buff.append("(")
                                    .append(MediaStore.Images.ImageColumns.DATA)
                                    .append("=?")
                                    .append(")");
                            // Looks up the MediaStore row whose DATA column equals the decoded
                            // file path, asking only for its _ID column.
                            Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    new String[]{MediaStore.Images.ImageColumns._ID},
                                    buff.toString(), new String[]{path}, null);
                            int index = 0;
                            // If several rows match, the loop keeps the id of the last one; index
                            // doubles as the column index and then the id.
                            for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                                index = cur.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                                index = cur.getInt(index);
                            }
                            cur.close();
                            // An id of 0 means no row matched, so u stays the original file URI.
                            if (index != 0) {
                                Uri uri_temp = Uri.parse("content://media/external/images/media/"
                                        + index);
                                if (uri_temp != null) {
                                    u = uri_temp;
                                }
                            }
                        }
                    }
                    // Cropping always starts here, whether the URI was rewritten or not.
                    startCrop(u);
                    break;
                case 1:
                    // Request 1 crops whatever imageUri currently holds.
                    startCrop(imageUri);
                    break;
                case 2:
                    if (intent != null) {
                        try {
                            // The crop activity wrote its output to imageUri, which startCrop set
                            // to small.jpg in external storage, so the result is decoded from that
                            // file and not from the returned intent.
                            Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(imageUri));
                            // 处理大图
                            Bitmap changBitmap = AppUtil.scaleDown(bitmap);
                            this.faceView.setImageBitmap(changBitmap);
                            // saveBitmap writes the image to a file and starts the upload, so the
                            // face view is updated before the server holds the new image.
                            saveBitmap(changBitmap);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Static, so its value is shared by every instance of this activity and carries from startCrop
     * to the crop result in onActivityResult.
     */
    public static Uri imageUri;

    public void startCrop(Uri u) {
        // This first value is overwritten a few lines down; the crop input travels through
        // setDataAndType.
        imageUri = u;
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(u, "image/*");
        // 开启裁剪：打开的Intent所显示的View可裁剪
        intent.putExtra("crop", "true");
        // 裁剪区域的宽高比
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 裁剪区域的分辨率
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        // 输出文件的位置
        imageUri = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/small.jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // 输出文件的格式
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // 调用系统的裁剪功能
        startActivityForResult(intent, 2);
    }

    /**
     * A new timestamp is taken on each call, so each crop saves and uploads under a new file name.
     */
    public final void saveBitmap(Bitmap changBitmap) {
        timestamp = String.valueOf(System.currentTimeMillis());
        String localPath = null;
        // Saves to this app's external files directory under prefix_timestamp; a null path skips
        // the upload.
        localPath = AppUtil.saveJpeg(changBitmap, getExternalFilesDir(null).getAbsolutePath() + "/", TextLinkUtil.prefix + "_" + timestamp);
        if (localPath != null) {
            // type=4 is the upload endpoint for this id.
            String url = "http://" + TextLinkUtil.host + "/getjiaren.aspx?type=4&id=" + jiarenId;
            uploadFace(url, localPath);
        }

    }
    /**
     * Blocking GET for type=5; it must run off the UI thread, as both callers here do.
     */
    public String fetchProfile() {
        String profileURL = "http://" + TextLinkUtil.host + "/getjiaren.aspx?type=5&id=" + jiarenId.toString();
        String response = AppUtil.httpGet(profileURL);
        return response;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Fetches again on every resume, so data changed in the tizhi and manbing screens shows up
        // on return; on first launch this runs after the fetch started in onCreate.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response = fetchProfile();
                handleResponse(UserJiarenEditActivity.this, response);
            }
        }).start();
    }
    /**
     * A null response counts as a network failure and goes to AppUtil.showNetworkError. Otherwise
     * UserJiarenEditTask, built with the activity and the response, runs on the UI thread.
     */
    public static void handleResponse(UserJiarenEditActivity activity, String response) {
        if (response != null) {
            activity.runOnUiThread(new UserJiarenEditTask(activity, response));
        } else {
            AppUtil.showNetworkError(activity);
        }
    }
    /**
     * Touches views, so it must run on the UI thread. It expects a '^'-separated record with at
     * least seven fields, and a shorter one throws ArrayIndexOutOfBoundsException. Fields used: 0
     * face file, 1 sex, 2 name, 3 birthday, 4 tizhi, 5 manbing, 6 tizhiFen.
     */
    public static void fillProfile(UserJiarenEditActivity activity, String response) {
        // The -1 limit keeps trailing empty fields, so "a^b^^" splits into four elements instead
        // of two and the indexes stay fixed.
        String[] data = response.split("\\^", -1);
        int cnt = data.length;
        // 头像
        ImageView faceView = (ImageView) activity.findViewById(R.id.face);
        RequestManager glCtx = Glide.with(activity);
        // The face file name is added to the image host path and loaded by Glide into the face
        // view.
        String faceUrl = "http://" + TextLinkUtil.imageHost + "/pic/userface_jiaren/" + data[0];
        glCtx.load(faceUrl).into(faceView);
        //昵称
        TextView jrTv = (TextView) activity.findViewById(R.id.nicheng);
        jrTv.setText(data[2]);
        // 性别
        TextView sexTv = (TextView) activity.findViewById(R.id.sex);
        sexTv.setText(data[1]);
        activity.sex = data[1];
        //生日
        TextView srTv = (TextView) activity.findViewById(R.id.shengri);
        srTv.setText(data[3]);
        // 体质
        TextView tzTv = (TextView) activity.findViewById(R.id.tizhi);
        // tizhiFen is read only when tizhi is non-empty; an empty tizhi shows the untested label
        // and leaves the activity fields as they were.
        if (!Objects.equals(data[4], "")) {
            tzTv.setText(data[4]);
            activity.tizhi = data[4];
            activity.tizhiFen = data[6];
        } else {
            tzTv.setText("未测试");
        }
        // 慢病
        activity.manbingView = (TextView) activity.findViewById(R.id.manbing);
        if (!Objects.equals(data[5], "")) {
            // The first character of the manbing field is dropped before display, so a
            // one-character field shows empty; an empty field leaves the view's text as it was.
            activity.manbingView.setText(data[5].substring(1));
        }
    }
}
