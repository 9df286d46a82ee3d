/*
 * Shows a fixed list of eight condition labels with checkboxes and keeps the set of checked labels
 * for either the logged-in user or a family member. onCreate preselects each label that occurs as
 * a substring of a stored string. That string comes from the "mb" extra when "jiaren" is a
 * non-empty name, otherwise from the "manbing" key of the "share_login" preferences. Every tap on
 * a row or its checkbox flips that position in the adapter's checkedStates and then calls
 * saveSelection. saveSelection rebuilds selectedText and either starts UserManbingUrlTask (family
 * member) or stores the text and starts UserPhoneUrlTask.
 */
package com.solvotra.yst;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.yst.ui.SearchMenuActivity;
import app.yst.ui.UserManbingUrlTask;
import app.yst.ui.UserPhoneUrlTask;

import java.util.ArrayList;
import java.util.Objects;

public class UserManbingActivity extends SearchMenuActivity {
	public RecyclerView recyclerView;
	public  LinearLayoutManager layoutManager;
	/**
	 * List index is the key used in the adapter's checkedStates and the index into iconResIds, so
	 * the order here must match the icon array.
	 */
	public ArrayList<String> items = new ArrayList<String>();
	public ManbingAdapter adapter;
	public SharedPreferences prefs;
	public  String selectedText="";//所选择的慢病名称,多个用逗号隔开
	public String familyMember="";//家人

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_manbing);
		showTitle("慢病管理");
		Bundle data = this.getIntent().getExtras();
		// Only an exact empty string selects the login-preferences path below; any other value,
		// including null, is treated as a family member.
		familyMember = data.getString("jiaren");
		 
		items.add("高血压");
		items.add("高血糖");
		items.add("心脏病");
		items.add("脂肪肝");
		items.add("痛风");
		items.add("慢性胃肠炎");
		items.add("慢性肺部疾病");
		items.add("肿瘤");
		recyclerView =  findViewById(R.id.recyclerview);
		layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);
		 adapter = new ManbingAdapter(items);
		recyclerView.setAdapter(adapter);
		String manbing="";
		if (!Objects.equals(familyMember, "")) 
			manbing = data.getString("mb");
		else {
			// prefs is assigned only on this path; saveSelection uses prefs only under the same
			// familyMember test, so it is never read unset there.
			prefs = getSharedPreferences("share_login",
					MODE_PRIVATE);
			manbing = prefs.getString("manbing", "");
		}
		// Matching is by substring. For example, a stored ",高血压,痛风" marks positions 0 and 4 as
		// checked.
		for (int i = 0; i < items.size(); i++) {
			if(manbing.indexOf(items.get(i))>-1)
				adapter.checkedStates.put(i, true);
		}
	}

	
	/**
	 * Rebuilds selectedText from scratch, with a comma before every label. For example, checked
	 * positions 0 and 2 give ",高血压,心脏病", and no checks give an empty string. It then branches on
	 * familyMember exactly as onCreate does.
	 */
	public static void saveSelection(UserManbingActivity activity) {
		activity.selectedText = "";
		for (int i = 0; i < activity.adapter.getCheckedItems().size(); i++) {
			activity.selectedText += "," + activity.adapter.getCheckedItems().get(i);
		}
		if (!Objects.equals(activity.familyMember, "")) 
    		 new Thread(new UserManbingUrlTask(activity)).start();
		else {
			// commit() writes synchronously, so the stored value is in place before
			// UserPhoneUrlTask starts.
			SharedPreferences.Editor editor = activity.prefs.edit();
			editor.putString("manbing", activity.selectedText);
			editor.commit();
			new Thread(new UserPhoneUrlTask(activity)).start();
		}
	}


	/**
	 * Inner adapter: it reads iconResIds from the activity, and its click handlers call the
	 * activity's saveSelection.
	 */
	public class ManbingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		public ArrayList<String> items = new ArrayList<String>();
		/**
		 * Keyed by row position; a position never put reads as false, so rows start unchecked.
		 */
		public SparseBooleanArray checkedStates = new SparseBooleanArray();

		public ManbingAdapter(ArrayList<String> items) {
			if (items == null) {
				throw new IllegalArgumentException(
						"model Data must not be null");
			}
			this.items = items;
		}

		// 重写三个方法
		@Override
		public int getItemCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_manbinglist, parent, false);
			return new ManbingHolder(view);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
			// 强转
			ManbingHolder viewholder = (ManbingHolder) holder;
			viewholder.textView.setText(items.get(position));
			viewholder.checkBox.setChecked(checkedStates.get(position));
			// iconResIds needs an entry for every position; eight icons cover the eight labels.
			viewholder.iconView.setImageResource(iconResIds[position]);
			// 设置复选框的点击事件
			viewholder.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A CheckBox flips its own drawn state when clicked, so only the stored state
					// is toggled here, with no rebind.
					checkedStates.put(position, checkedStates.get(position)?false:true);
					saveSelection(UserManbingActivity.this);
				}
			});
			// A tap elsewhere in the row does not touch the CheckBox, so the row is rebound to
			// redraw it from checkedStates.
			viewholder.itemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (checkedStates.get(position)) {
						checkedStates.put(position, false);
					} else {
						checkedStates.put(position, true);
					}
					notifyItemRangeChanged(position,1);
					saveSelection(UserManbingActivity.this);
				}
			});
		}
		/**
		 * Walks items in list order, so labels come out in display order regardless of the order
		 * they were tapped.
		 */
		public ArrayList<String> getCheckedItems() {
			ArrayList<String> checkedItems = new ArrayList<String>();
			for (int i = 0; i < items.size(); i++) {
				if (isChecked(i)) {
					checkedItems.add(items.get(i));
				}
			}
			return checkedItems;
		}
		public final boolean isChecked(int position) {
			// 检测各个位置的复选框的状态
			return checkedStates.get(position);
		}


		public class ManbingHolder extends RecyclerView.ViewHolder{
			public TextView textView;
			public CheckBox checkBox;
			public ImageView iconView;
			public LinearLayout itemLayout;

			public ManbingHolder(View itemView) {
				super(itemView);
				textView = (TextView) itemView.findViewById(R.id.text);
				checkBox = (CheckBox) itemView.findViewById(R.id.select_checkbox);
				iconView = (ImageView) itemView.findViewById(R.id.img);
				itemLayout = (LinearLayout) itemView.findViewById(R.id.item);
			}
   				
		}
	}
	/**
	 * One drawable per entry in items, in the same order; onBindViewHolder indexes it by position.
	 */
	public int[] iconResIds={R.drawable.mb1,
			R.drawable.mb2,
			R.drawable.mb3,
			R.drawable.mb4,
			R.drawable.mb5,
			R.drawable.mb6,
			R.drawable.mb7,
			R.drawable.mb8,  
	 };

}
