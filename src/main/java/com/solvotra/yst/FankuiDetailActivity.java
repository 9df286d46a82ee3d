/*
 * Loads one feedback entry by its "Id" extra on a background thread and posts the reply to
 * FankuiDetailTask on the UI thread. showDetail fills the date, message and reply from the first
 * "Table" element. onCreate also clears TextLinkUtil.debugFlag, which FankuiActivity reads to hide
 * its second-tab marker.
 */
package com.solvotra.yst;

import android.os.Bundle;
import android.widget.TextView;

import app.common.text.util.TextBuilder;
import app.util.AppUtil;
import app.yst.ui.SearchMenuActivity;
import app.yst.ui.FankuiDetailTask;
import app.richtext.TextLinkUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FankuiDetailActivity extends SearchMenuActivity {

    public Integer itemId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fankui_detail);

        //取出反馈Id
        Bundle b = getIntent().getExtras();
        itemId = b.getInt("Id");

        //解析并加载内容
        Thread thread = new Thread(new Runnable()  {
            @Override
            public void run() {

                //加载反馈详情
                String url = app.util.AppUtil.httpGet(buildDetailUrl());
                // Despite its name, url holds the response body; null means the request failed.
                if (url != null) {
                    runOnUiThread(new FankuiDetailTask(FankuiDetailActivity.this, url));
                } else {
                    //网络无法连接
                    AppUtil.showNetworkError(FankuiDetailActivity.this);
                }
            }

        });
        thread.start();

        // Runs right after the thread starts, without waiting for the load to finish.
        TextLinkUtil.debugFlag = false;
    }

    public String buildDetailUrl() {
        StringBuilder builder = TextBuilder.create("http://");
        StringBuilder urlBuilder = builder.append(TextLinkUtil.host).append("/getfankui.aspx?type=3&id=")
                .append(itemId.toString());
        return TextBuilder.build(urlBuilder, "&var=1");
    }

    public static void showDetail(FankuiDetailActivity activity, String json) {
        try {
            JSONObject jsonObj = new JSONObject(json);
            // getInt throws when "count" is absent, so such a reply shows nothing even if "Table"
            // has data.
            int count = jsonObj.getInt("count");

            JSONArray detailArr = jsonObj.getJSONArray("Table");

            if (detailArr.length() > 0) {
                JSONObject dataObj = detailArr.getJSONObject(0);

                //显示标题
                activity.showTitle("查看" + dataObj.getString("datetime")
                        + "的反馈");

                TextView txtItem = (TextView) activity.findViewById(R.id.time);
                txtItem.setText(dataObj.getString("datetime"));
                txtItem = (TextView) activity.findViewById(R.id.memo);
                txtItem.setText(dataObj.getString("memo"));
                txtItem = (TextView) activity.findViewById(R.id.replay);
                txtItem.setText(dataObj.getString("replay"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
