/*
 * Lists rows from parallel ids and titles arrays in a RecyclerView, each row a compact 35 dp.
 * onCreateViewHolder inflates the shared item_jijiukind layout and fixes its height,
 * JijiuViewHolder finds the views, and onBindViewHolder fills them. A click passes the parsed id
 * to the public listener. When that listener is this adapter, onItemClick opens
 * JijiuDetailActivity with that id.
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
import com.solvotra.yst.JijiuDetailActivity;
import com.solvotra.yst.R;
import app.common.text.util.TextBuilder;

public class JijiuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnItemClickListener {
	public Context context;
	public String[] ids;
	/**
	 * Defines the row count; ids must have an entry for every title.
	 */
	public String[] titles;
	
	/**
	 * Clicks are forwarded only after a caller sets this field.
	 */
	public OnItemClickListener listener;
	
	public JijiuAdapter(Context context, String[] ids, String[] titles) {
		this.context = context;
		this.ids = ids;
		this.titles = titles;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemCount() {
		return titles.length;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}
	
	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        JijiuViewHolder holder_item = (JijiuViewHolder)holder;
        holder_item.idView.setText(ids[position]);
        holder_item.titleView.setText(titles[position]);

		// Replaced on each bind, so a recycled row reports only the id it currently shows.
		holder_item.container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					// The id is parsed with Integer.parseInt, so it must be a plain integer
					// string.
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

        // Shares this layout with FankuiAdapter but sets a smaller height.
        view = LayoutInflater.from(context).inflate(R.layout.item_jijiukind, parent, false);
        res = context.getResources();
        dm = res.getDisplayMetrics();
        // 35 dp to pixels, rounded to nearest: density 3.0 gives 105.5, truncated to 105; density
        // 2.0 gives 70.5, which becomes 70.
        int ItemHeight = (int)(35 * dm.density + 0.5f);
        view.getLayoutParams().height = ItemHeight;

        viewHolder = new JijiuViewHolder(view);
		
		return viewHolder;
	}

	@Override
	public void onItemClick(View view, int position, String url) {
		Intent intent = new Intent(context, JijiuDetailActivity.class);
		// Stores the parsed id under "Id" and adds NEW_TASK, since the start uses the stored
		// context.
		TextBuilder.putExtraAndAddFlags("Id", position, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	public class JijiuViewHolder extends RecyclerView.ViewHolder {
		public TextView idView, titleView;
		public LinearLayout container;
		
		public JijiuViewHolder(View view) {
			super(view); 

			container = (LinearLayout) view.findViewById(R.id.ll_item);
			idView = (TextView) view.findViewById(R.id.tv_id);
			titleView = (TextView) view.findViewById(R.id.tv_title);
		}
	}
}
