/*
 * Lists favorites read from the local database through ScDbHelper, newest first, with an
 * empty-state image and text when nothing matches. Tapping either filter control opens a drop-down
 * popup. onItemClick fills it with a 4-column grid of 15 categories. Choosing a category stores it
 * in category, reloads the list with a type filter built from the position, and dismisses the
 * popup. loadFavorites rebuilds the whole adapter chain on each call.
 */
package com.solvotra.yst;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.yst.ui.SearchMenuActivity;
import app.yst.ui.ShoucangItemListener;
import app.db.ObjRecord;
import app.db.ScDbHelper;
import app.list.CategoryAdapter;
import app.list.SlipAdapter;
import app.richtext.OnItemSelectListener;
import app.richtext.PopupAdapter;
import app.richtext.PopupMenu;

import java.util.ArrayList;

public class UserShoucangActivity extends SearchMenuActivity implements View.OnClickListener,
		PopupMenu.OnItemClickListener {
   	public PopupMenu popup ;
	public ScDbHelper dbHelper;
	public ArrayList<ObjRecord> favorites; 
	/**
	 * Selected category position; 0 means no filter, and it is passed to PopupAdapter when the
	 * grid is built.
	 */
	public  Integer category=0;
	public Context context;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_shoucang);	
		context=this;
		showTitle("我的收藏");
		// "1=1" matches every row, and ordering by _id descending lists the most recently added
		// first.
		this.loadFavorites("1=1 order by _id desc"); 
     
        TextView sx1=this.findViewById(R.id.sx1);
    	sx1.setOnClickListener(this);
    	ImageView sx2=this.findViewById(R.id.sx2);
    	sx2.setOnClickListener(this); 
      }
	public void onClick(View v) { 
		// Returns while a popup is open, so repeated taps do not stack popups.
		if (popup != null   
                && popup.isShowing()) {  
            return;  
        } 
		PopupMenu.PopupMenuBuilder builder = new PopupMenu.PopupMenuBuilder(this); 
		builder.setLayoutResource(R.layout.popup_down_list);
		builder.setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		builder.setAnimationStyle(R.style.AnimDown);
		// This activity receives onItemClick, which fills the popup's content view.
		builder.listener = this;
		builder.params.outsideTouchable = true;
		popup =builder.build();
		popup.showAsDropDown(v);

    }

	 @Override
     public void onItemClick(View contentView, int position) { 
         // The popup layout's ll section is hidden, leaving only the category grid.
         LinearLayout ll=(LinearLayout)contentView.findViewById(R.id.ll); 
         ll.setVisibility(View.GONE);
         RecyclerView rv = (RecyclerView)contentView.findViewById(R.id.recycle_view);
          rv.setLayoutManager(new GridLayoutManager(this,4));
         String[] titles=new String[]{"显示全部","食物速查","养生药膳","养生茶","中草药","中成药","疾病速查","症状速查","体检报告","急救知识","自我体检","慢病指导","穴位疗法","中医知识","知识"};
         // The IDs are position strings "0" to "14", aligned with titles; the filter below uses
         // the position itself.
         String[] ids=new String[]{"0","1","2","3","4","5","6","7","8","9","10","11","12","13","14"};

         final PopupAdapter adapter=new PopupAdapter(this, ids, titles,category); 
         rv.setAdapter(adapter); 
         adapter.listener = new OnItemSelectListener() {
			@Override
			public void onItemSelect(View view, int position) {
				category=position;
				 String c="";
				 // For example, position 3 gives "type='3' order by _id desc", while position 0
				 // returns to the unfiltered query.
				 if(UserShoucangActivity.this.category==0)c="1=1 order by _id desc";
		        else c="type='"+position+"' order by _id desc";
				 loadFavorites(c) ;
				 // Dismissed after reloading, so the next tap on a filter control builds a fresh
				 // popup.
				 if (popup != null) {
						popup.dismiss();
					}
			}
        	 
         };
       
     }
	/**
	 * The condition is passed to queryScInfos as is; the database is opened only for the query and
	 * closed before any views are touched.
	 */
	public void loadFavorites(String condition) { 
		dbHelper= ScDbHelper.getInstance(this, 1); 
		dbHelper.openDatabase(); 
		favorites = dbHelper.queryScInfos(condition);
		dbHelper.closeDatabase();
		
		RecyclerView rvContent = (RecyclerView) findViewById(R.id.rv_main);
		rvContent.setLayoutManager(
                new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,
                false));
		rvContent.setHasFixedSize(true);
		CategoryAdapter categoryAdapter = new CategoryAdapter(this,favorites); 
		ShoucangItemListener itemListener = new ShoucangItemListener(this);
		// SlipAdapter wraps the CategoryAdapter and sends item events to ShoucangItemListener.
		SlipAdapter mAdapter = new SlipAdapter();
		mAdapter.wrappedAdapter = categoryAdapter;
		mAdapter.callback = itemListener;
		mAdapter.slipMode=0;
		mAdapter.contentLayoutId = R.layout.item_remove;
		mAdapter.deleteWidth = 0;
		
		rvContent.setAdapter(mAdapter); 
		DividerItemDecoration itemDecoration = new DividerItemDecoration(this,DividerItemDecoration.VERTICAL);
		itemDecoration.setDrawable(ContextCompat.getDrawable(this,R.drawable.custom_divider));
		rvContent.addItemDecoration(itemDecoration);
		ImageView noshiwu2=(ImageView) this.findViewById(R.id.noshiwu2); 
		TextView noshiwu=(TextView) this.findViewById(R.id.noshiwu);
		// The empty-state image and text are shown only when the query returned no rows, and
		// hidden otherwise.
		if(favorites.size()>0)
		{
        	noshiwu2.setVisibility(View.GONE);
        	noshiwu.setVisibility(View.GONE);
		}
		else
		{
			noshiwu2.setVisibility(View.VISIBLE);
        	noshiwu.setVisibility(View.VISIBLE);
		}
		
	}
	 
}
