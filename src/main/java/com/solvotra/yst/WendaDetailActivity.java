/*
 * Runs a multiple-choice quiz. A worker thread fetches a batch of questions from the server and
 * posts a non-null reply to the UI thread through a WendaOpenTask, or shows a network error when
 * the reply is null. json parses a batch into parallel arrays read at position index, and set
 * draws the entry at index with the answer panel hidden. Tapping an option reveals the panel,
 * marks the picked letter and the correct one, and shows the explanation. Tapping txt_x moves to
 * the next entry or, after the last one, fetches a new batch; set relies on json having filled
 * every array first.
 */
package com.solvotra.yst;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.AppUtil;
import app.yst.ui.SearchMenuActivity;
import app.yst.ui.WendaOpenTask;
import app.util.FileUtil;
import app.richtext.TextLinkUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WendaDetailActivity extends SearchMenuActivity implements View.OnClickListener {

    /**
     * Four clickable option rows. q3 and q4 are hidden by set when their option text is empty.
     */
    public LinearLayout q1;
    public LinearLayout q2;
    public LinearLayout q3;
    public LinearLayout q4;
    public LinearLayout da;
    public LinearLayout js;
    public Dialog dialog;
    /**
     * da1 holds the correct letter for the current question and da2 the letter the user picked;
     * js2 shows the explanation text.
     */
    public TextView title, q1t, q2t, q3t, q4t, da1, da2, x, js1, js2, q1a, q2a, q3a, q4a;
    public ImageView ok;

    public String[] titles = null;
    /**
     * Option texts for rows one to four, one slot per question in the batch.
     */
    public String[] q1List = null;
    public String[] q2List = null;
    public String[] q3List = null;
    public String[] q4List = null;
    /**
     * Correct letters "A" to "D", mapped by json from the server's "ok" field.
     */
    public String[] daList = null;
    public String[] danList = null;
    /**
     * Explanation text per question, shown in js2 once an option is picked.
     */
    public String[] memoList = null;
    /**
     * Position within the parallel arrays. json() sets it to 0, so each batch starts at its first entry.
     */
    public Integer index = 0;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wenda_detail);

        this.showTitle("养生问答");

        // A modal loading dialog covers the first fetch; a touch outside it does not cancel it.
        dialog = new Dialog(WendaDetailActivity.this, R.style.progress_dialog);
        dialog.setContentView(R.layout.dialog);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // The HTTP request blocks, so it runs on a worker thread; Android rejects network calls on
        // the main thread.
        Thread thread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                final String result = getWenda();
                handleResponse(result);

                // Dismissing from the worker thread happens after handleResponse returns.
                dialog.dismiss();
            }
        });
        thread.start();

        q1 = (LinearLayout)findViewById(R.id.q1);
        q1.setOnClickListener(this);
        q2 = (LinearLayout)findViewById(R.id.q2);
        q2.setOnClickListener(this);
        q3 = (LinearLayout)findViewById(R.id.q3);
        q3.setOnClickListener(this);
        q4 = (LinearLayout)findViewById(R.id.q4);
        q4.setOnClickListener(this);
        da = (LinearLayout)findViewById(R.id.da);
        js = (LinearLayout) findViewById(R.id.x);

        title = (TextView)findViewById(R.id.title);
        q1t = (TextView)findViewById(R.id.q1t);
        q2t = (TextView)findViewById(R.id.q2t);
        q3t = (TextView)findViewById(R.id.q3t);
        q4t = (TextView)findViewById(R.id.q4t);
        q1a = (TextView)findViewById(R.id.q1a);
        q2a = (TextView)findViewById(R.id.q2a);
        q3a = (TextView)findViewById(R.id.q3a);
        q4a = (TextView)findViewById(R.id.q4a);
        da1 = (TextView)findViewById(R.id.da1);
        da2 = (TextView)findViewById(R.id.da2);
        ok = (ImageView)findViewById(R.id.ok);
        js1 = (TextView)findViewById(R.id.js1);
        js2 = (TextView)findViewById(R.id.js2);
        x = (TextView)findViewById(R.id.txt_x);
        x.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The whole reveal block runs only while the answer panel is hidden, so after the first
        // pick further taps on options change nothing until set hides the panel again.
        if (da.getVisibility() == View.INVISIBLE){
            if (v.getId() == R.id.q1) {
                da2.setText("A");
            } else if(v.getId() == R.id.q2) {
                da2.setText("B");
            } else if(v.getId() == R.id.q3) {
                da2.setText("C");
            } else if(v.getId() == R.id.q4) {
                da2.setText("D");
            }
            da.setVisibility(View.VISIBLE);
            js1.setVisibility(View.VISIBLE);
            js2.setVisibility(View.VISIBLE);
            js.setVisibility(View.VISIBLE);

            if (da1.getText() == da2.getText()) {
                da.setBackgroundColor(Color.parseColor("#E5F4D7"));
                da2.setTextColor(Color.parseColor("#97C632"));
                ok.setImageResource(R.drawable.duigou);
            } else {
                da.setBackgroundColor(Color.parseColor("#F4E0E2"));
                da2.setTextColor(Color.parseColor("#F75567"));
                ok.setImageResource(R.drawable.chazi);

                // On a wrong pick, the picked row is marked red. For example, correct "B" and pick
                // "D" gives a red fourth row and a cross icon; the switch below then marks row two
                // green.
                switch(da2.getText().toString()) {
                    case "A":
                        q1a.setBackgroundResource(R.drawable.shape_wenda_q2);
                        q1t.setTextColor(Color.parseColor("#F85266"));
                        break;
                    case "B":
                        q2a.setBackgroundResource(R.drawable.shape_wenda_q2);
                        q2t.setTextColor(Color.parseColor("#F85266"));
                        break;
                    case "C":
                        q3a.setBackgroundResource(R.drawable.shape_wenda_q2);
                        q3t.setTextColor(Color.parseColor("#F85266"));
                        break;
                    case "D":
                        q4a.setBackgroundResource(R.drawable.shape_wenda_q2);
                        q4t.setTextColor(Color.parseColor("#F85266"));
                        break;
                }
            }

            // Runs after both the right and the wrong branch, so the correct row is always marked
            // green, including when it is the row just picked.
            switch(da1.getText().toString()) {
                case "A":
                    q1a.setBackgroundResource(R.drawable.shape_wenda_q1);
                    q1t.setTextColor(Color.parseColor("#CBE197"));
                    break;
                case "B":
                    q2a.setBackgroundResource(R.drawable.shape_wenda_q1);
                    q2t.setTextColor(Color.parseColor("#CBE197"));
                    break;
                case "C":
                    q3a.setBackgroundResource(R.drawable.shape_wenda_q1);
                    q3t.setTextColor(Color.parseColor("#CBE197"));
                    break;
                case "D":
                    q4a.setBackgroundResource(R.drawable.shape_wenda_q1);
                    q4t.setTextColor(Color.parseColor("#CBE197"));
                    break;
            }
        }
        if (v.getId() == R.id.txt_x) {
            // Moves to the next question until the last index, then fetches a new batch. json() on
            // that batch restarts index at 0.
            if (titles != null && index < titles.length - 1) {
                ++index;
                set();
            } else {
                // Later batches load without the progress dialog; handleResponse still reports a
                // null reply as a network error.
                Thread thread = new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        final String result = getWenda();
                        handleResponse(result);
                    }
                });
                thread.start();
            }
        }
    }

    /**
     * Needs every array filled by json and index within their range. It resets option colors and
     * backgrounds left by the previous reveal, but q3t and q4t get their color back only when
     * their row is shown.
     */
    public final void set() {
        title.setText(titles[index]);
        q1t.setText(q1List[index]);
        q1t.setTextColor(Color.parseColor("#202020"));
        q2t.setText(q2List[index]);
        q2t.setTextColor(Color.parseColor("#202020"));
        if (!(q3List[index].equals(""))) {
            q3.setVisibility(View.VISIBLE);
            q3t.setText(q3List[index]);
            q3t.setTextColor(Color.parseColor("#202020"));
        } else {
            // An empty option hides its row; a later question that has it shows the row again.
            q3.setVisibility(View.GONE);
        }
        if (!(q4List[index].equals(""))) {
            q4.setVisibility(View.VISIBLE);
            q4t.setText(q4List[index]);
            q4t.setTextColor(Color.parseColor("#202020"));
        } else {
            q4.setVisibility(View.GONE);
        }
        // Hides the answer panel and loads the correct letter into da1, so the next option tap
        // compares the pick against this question.
        da.setVisibility(View.INVISIBLE);
        da1.setText(daList[index]);
        js1.setVisibility(View.INVISIBLE);
        js2.setVisibility(View.INVISIBLE);
        js2.setText(memoList[index]);
        js.setVisibility(View.INVISIBLE);
        q1a.setBackgroundResource(R.drawable.shape_wenda_q);
        q2a.setBackgroundResource(R.drawable.shape_wenda_q);
        q3a.setBackgroundResource(R.drawable.shape_wenda_q);
        q4a.setBackgroundResource(R.drawable.shape_wenda_q);
    }

    /**
     * Parsing and view updates happen in the WendaOpenTask on the UI thread, since views may only
     * be touched there.
     */
    public void handleResponse(String response){
        if(response != null){
            runOnUiThread(new WendaOpenTask(this, response));

        }else{
            AppUtil.showNetworkError(WendaDetailActivity.this);
        }
    }

    /**
     * Returns whatever FileUtil.httpGet gives for the batch URL; handleResponse treats null as a
     * network failure.
     */
    public String getWenda(){
        String url = "http://" + TextLinkUtil.host + "/getwenda.aspx?type=1";
        String result = FileUtil.httpGet(url);

        return result;
    }

    /**
     * Replaces the whole batch: every array is reallocated at the size given by "count" and filled
     * in Table order. A JSONException leaves the new arrays partly filled and skips set, so the
     * screen keeps the previous question.
     */
    public void json(String jsonStr){
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);

            // Arrays are sized from "count", while the loop below runs over the length of Table,
            // so the two are expected to agree.
            int count = jsonObj.getInt("count");
            titles = new String[count];
            q1List = new String[count];
            q2List = new String[count];
            q3List = new String[count];
            q4List = new String[count];
            daList = new String[count];
            danList = new String[count];
            memoList = new String[count];

            // Getting JSON Array node
            JSONArray contacts = jsonObj.getJSONArray("Table");

            // looping through all questions
            for (int i = 0; i < contacts.length(); i++) {
                JSONObject object = contacts.getJSONObject(i);

                String title = object.getString("title");
                titles[i] = title;
                String q1 = object.getString("q1");
                q1List[i] = q1;
                String q2 = object.getString("q2");
                q2List[i] = q2;
                String q3 = object.getString("q3");
                q3List[i] = q3;
                String q4 = object.getString("q4");
                q4List[i] = q4;
                // Maps the server's answer number to a letter: "1" gives A, "2" B, "3" C, and any
                // other value, such as "4", gives D.
                switch (object.getString("ok")) {
                    case "1":
                        daList[i] = "A";
                        break;
                    case "2":
                        daList[i] = "B";
                        break;
                    case "3":
                        daList[i] = "C";
                        break;
                    default:
                        daList[i] = "D";
                }
                String dan = object.getString("dan");
                danList[i] = dan;
                String memo = object.getString("memo");
                memoList[i] = memo;
            }

            // Starts at the batch's first question.
            index = 0;
            set();
        } catch (final JSONException e) {
            e.printStackTrace();
        }
    }
}
