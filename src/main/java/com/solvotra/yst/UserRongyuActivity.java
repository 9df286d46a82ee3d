/*
 * Shows a list of records for the current phone number, read from TextLinkUtil.prefix. onCreate
 * starts a thread that fetches the URL from buildRongyuUrl and passes the reply text to
 * UserRongyuShowRunnable on the UI thread. parseRecords turns the reply into three parallel arrays
 * on the activity. setupRecyclerView hands those arrays to a RongyuAdapter, so it must run after
 * parseRecords has filled them. While they are still null, getItemCount cannot be computed.
 */
package com.solvotra.yst;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.AppUtil;

import app.yst.ui.UserRongyuShowRunnable;
import app.richtext.TextLinkUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UserRongyuActivity extends AppCompatActivity {
	public View rootLayout;
	/**
	 * Parallel arrays: index i of types, datetimes and values together describe one row, and all
	 * three have the length given by "count".
	 */
	public String[] types =null;
	public String[] datetimes=null;
	public String[] values=null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rongyu);
		AppUtil.setStatusBarColor(this, Color.TRANSPARENT);
		AppUtil.setStatusBarDarkIcons(this, false); 
		rootLayout = findViewById(R.id.rootLayout);
		rootLayout.setFitsSystemWindows(true);
		ImageView add = (ImageView)findViewById(R.id.add);
		add.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
			
				UserRongyuActivity.this.finish();
			}        	
        });	

		// The blocking HTTP call runs on a worker thread, and only the UI-thread runnable touches
		// views.
		new Thread(new Runnable() {
            public void run() {
                // The reply is handed to UserRongyuShowRunnable on the UI thread.
                String result = AppUtil.httpGet(buildRongyuUrl());
                if (result != null) {
                	UserRongyuActivity.this.runOnUiThread(new UserRongyuShowRunnable(UserRongyuActivity.this, result));
                } else {
                    AppUtil.showNetworkError(UserRongyuActivity.this);
                }           
            }
        }).start();
	}

	/**
	 * Encodes the stored phone as the phone parameter, for example
	 * "...getrongyu.aspx?type=2&phone=<encoded>" followed by TextLinkUtil.queryParam and "&var=1".
	 */
	public String buildRongyuUrl() {
		StringBuilder builder = new StringBuilder();
		builder.append("http://");
		builder.append(TextLinkUtil.host).append("/getrongyu.aspx?type=2");
		builder.append("&phone=").append(encodeParam(TextLinkUtil.prefix)).append(TextLinkUtil.queryParam).append("&var=1");
		return builder.toString();
	}

	/**
	 * Same encoding as in the phone screen: null becomes "null", and the UTF-8 fallback does not
	 * occur on Java platforms.
	 */
	private static String encodeParam(String value) {
		String text = String.valueOf(value);
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}



	/**
	 * Expects an object with an int "count" and an array "Table" whose rows have "type",
	 * "datetime" and "value" strings. The arrays are sized from count, not from the array length.
	 */
	public static void parseRecords(UserRongyuActivity activity,String result) {
		JSONObject jsonObj;
		JSONArray arr;
		try {
			jsonObj = new JSONObject(result);
            int cc=jsonObj.getInt("count");
            // The arrays are replaced before any row is read, so a JSONException part-way through
            // leaves new arrays with later slots null. For example, with count 3 and a failure on
            // row 2, only index 0 is filled.
            activity.types= new String[cc];     
            activity.datetimes= new String[cc];                 
            activity.values= new String[cc];
            arr=jsonObj.getJSONArray("Table");
		      
		      JSONObject jsObj;
			// Rows fill indices from 0; with count 3 and only two rows, index 2 stays null.
			for (int i = 0;i < arr.length(); i++) {
				jsObj = arr.getJSONObject(i);
		          activity.types[i]=jsObj.getString("type");                 
		          activity.datetimes[i]=jsObj.getString("datetime");
		          activity.values[i]=jsObj.getString("value");                
			}	         
		} catch (JSONException e) {
			e.printStackTrace();
		}
	} 
	/**
	 * A new adapter is created from the current arrays, so it shows the data as of this call.
	 */
	public final void setupRecyclerView() {
		RecyclerView rv_main=(RecyclerView)findViewById(R.id.rv_main);         
		rv_main.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,
                false));
		RongyuAdapter adapter= new RongyuAdapter(this,types,datetimes, values);  
        rv_main.setAdapter(adapter);  
		
	}
	/**
	 * Stores the array references it is given rather than copies, and reads them at bind time.
	 */
	public class RongyuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		public Context context;
		public String[] types=null;
		public String[] datetimes=null; 
		public String[] values=null;
		
          
        public RongyuAdapter(Context context, String[] types, String[] datetimes,String[] values) {  
            this.context=context;  
            this.types= types;  
            this.datetimes = datetimes; 
            this.values = values;
        }

		@Override
		public int getItemCount() {
			 // Row count is the length of types, which parseRecords sets from "count".
			 return types.length;  
		}

		@Override
		public int getItemViewType(int position) {
			 return 0;  
		}

		@Override
		public long getItemId(int position) {
			 // The ID is the position, which stays stable because the arrays never change once the
			 // adapter is set.
			 return position;  
		}

	
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {       
			View adapterview = LayoutInflater.from(context).inflate(R.layout.item_rongyu, viewGroup, false);
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
            float density = dm.density;
            RongyuHolder holder=new RongyuHolder(adapterview);
			return holder;
		}


		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			RongyuHolder vh=(RongyuHolder)holder;           
		    vh.timeView.setText(datetimes[position]);
		    vh.titleView.setText(types[position]);
		    vh.valueView.setText(values[position]);
		}
		public class RongyuHolder extends RecyclerView.ViewHolder{
			
			public TextView timeView;
			public TextView titleView;
			public TextView valueView;
			
			
			public RongyuHolder(View adapterview) {
				super(adapterview);
				LinearLayout linlayout=(LinearLayout)adapterview.findViewById(R.id.ll_item);  
				timeView=(TextView)adapterview.findViewById(R.id.tv_time);
				titleView=(TextView)adapterview.findViewById(R.id.tv_title);
				valueView=(TextView)adapterview.findViewById(R.id.tv_value);
				
				
			}			
		}
	
	} 
}
