/*
 * Lists rows from parallel ids and titles arrays in a RecyclerView, each row 50 dp high. The
 * category string, fixed at construction, picks one of two row layouts. onCreateViewHolder
 * inflates and sizes the chosen layout, ZhongyiViewHolder finds the views, and onBindViewHolder
 * fills them by position. A click passes the parsed id to the public listener. When that listener
 * is this adapter, onItemClick opens ZhongyiDetailActivity with that id.
 */
package app.list;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.widget.OnItemClickListener;
import com.solvotra.yst.R;
import com.solvotra.yst.ZhongyiDetailActivity;
import app.common.text.util.TextBuilder;

public class ZhongyiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnItemClickListener {
	public Context context;
	public String[] ids;
	public String[] titles;
	/**
	 * Read in onCreateViewHolder with equals, so it must not be null. Exactly "zijian" selects
	 * item_tijiankind, and any other value selects item_zhongyi.
	 */
	public String category;
	
	/**
	 * No click is forwarded until a caller sets this.
	 */
	public OnItemClickListener listener;
	
	public ZhongyiAdapter(Context context, String[] ids, String[] titles, String category) {
		this.context = context;
		this.ids = ids;
		this.titles = titles;
		this.category = category;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemCount() {
		// Count from titles; ids must be at least as long.
		return titles.length;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}
	
	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ZhongyiViewHolder holder_item = (ZhongyiViewHolder)holder;
        holder_item.idView.setText(ids[position]);
        holder_item.titleView.setText(titles[position]);

		// Rebinding replaces the listener so the click matches the row currently shown.
		holder_item.container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					// The id must parse as an int or NumberFormatException is thrown on click.
					listener.onItemClick(view, Integer.parseInt(ids[position]), "");
				}
			}
		});
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view;
		RecyclerView.ViewHolder viewHolder = null;	
		Resources res;
		DisplayMetrics dm;

        // Both layouts feed the same ZhongyiViewHolder, so each must contain ll_item as a
        // LinearLayout plus tv_id and tv_title.
        if (category.equals("zijian")) {
            view = LayoutInflater.from(context).inflate(R.layout.item_tijiankind, parent, false);
            res = context.getResources();
            dm = res.getDisplayMetrics();
            // 50 dp to pixels, rounded to nearest: density 2.75 gives 137.5 plus 0.5, which is
            // 138.
            int ItemHeight = (int)(50 * dm.density + 0.5f);
            view.getLayoutParams().height = ItemHeight;
        }
        else {
            view = LayoutInflater.from(context).inflate(R.layout.item_zhongyi, parent, false);
            res = context.getResources();
            dm = res.getDisplayMetrics();
            int ItemHeight = (int)(50 * dm.density + 0.5f);
            view.getLayoutParams().height = ItemHeight;
        }

        viewHolder = new ZhongyiViewHolder(view);
		
		return viewHolder;
	}

	@Override
	public void onItemClick(View view, int position, String url) {
		Intent intent = new Intent(context, ZhongyiDetailActivity.class);
		// Stores the parsed id, received here as position, under "Id", with NEW_TASK for starting
		// from the stored context.
		TextBuilder.putExtraAndAddFlags("Id", position, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	public class ZhongyiViewHolder extends RecyclerView.ViewHolder {
		public TextView idView, titleView;
		public LinearLayout container;
		
		public ZhongyiViewHolder(View view) {
			super(view); 

			container = (LinearLayout) view.findViewById(R.id.ll_item);
			idView = (TextView) view.findViewById(R.id.tv_id);
			titleView = (TextView) view.findViewById(R.id.tv_title);
		}
	}
}
