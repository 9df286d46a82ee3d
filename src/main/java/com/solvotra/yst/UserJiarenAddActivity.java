package com.solvotra.yst;

import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import app.db.JrDbHelper;
import app.richtext.TextLinkUtil;
import app.yst.ui.SearchMenuActivity;

import app.util.AppUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 添加家人和朋友：称呼、性别、生日提交到服务器，并保存到本地jrinfo
 */
public class UserJiarenAddActivity extends SearchMenuActivity {
    public String nickname;
    public String sex;
    public String birthday;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_jiaren_add);
        showTitle("添加家人和朋友");
        DatePicker datePicker = (DatePicker) findViewById(R.id.datepicker1);
        datePicker.setMaxDate(System.currentTimeMillis());
        findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditText et = (EditText) findViewById(R.id.etnicheng);
                nickname = et.getText().toString().trim();
                if (nickname.equals("")) {
                    Toast.makeText(view.getContext(), "请输入称呼", Toast.LENGTH_SHORT).show();
                    return;
                }
                //称呼不能与已有家人重复
                JrDbHelper dbHelper = JrDbHelper.getInstance(view.getContext(), 1);
                dbHelper.openDatabase();
                int count = dbHelper.queryJrInfos("nicheng=" + DatabaseUtils.sqlEscapeString(nickname)).size();
                dbHelper.closeDatabase();
                if (count > 0) {
                    Toast.makeText(view.getContext(), "昵称已存在", Toast.LENGTH_SHORT).show();
                    return;
                }
                sex = ((RadioButton) findViewById(R.id.sex1)).isChecked() ? "男" : "女";
                DatePicker dp = (DatePicker) findViewById(R.id.datepicker1);
                birthday = dp.getYear() + "-" + (dp.getMonth() + 1) + "-" + dp.getDayOfMonth();
                view.setEnabled(false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final String result = AppUtil.httpGet(buildAddUrl());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                handleResult(result);
                            }
                        });
                    }
                }).start();
            }
        });
    }

    public String buildAddUrl() {
        return "http://" + TextLinkUtil.host + "/getjiaren.aspx?type=2&phone=" + encodeParam(TextLinkUtil.prefix)
                + "&nicheng=" + encodeParam(nickname) + "&sex=" + encodeParam(sex) + "&shengri=" + birthday
                + TextLinkUtil.queryParam;
    }

    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    //服务器返回新家人的Id，成功后保存到本地库并关闭
    public void handleResult(String result) {
        if (result == null) {
            Toast.makeText(this, "网络无法连接", Toast.LENGTH_LONG).show();
        } else if (result.matches("\\d+")) {
            JrDbHelper dbHelper = JrDbHelper.getInstance(this, 1);
            dbHelper.openDatabase();
            dbHelper.saveJrInfo("", nickname, "", "", "", "");
            dbHelper.closeDatabase();
            Toast.makeText(this, "添加成功", Toast.LENGTH_SHORT).show();
            finish();
            return;
        } else {
            Toast.makeText(this, result, Toast.LENGTH_LONG).show();
        }
        findViewById(R.id.btn_add).setEnabled(true);
    }
}
