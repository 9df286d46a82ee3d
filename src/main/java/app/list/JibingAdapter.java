/*
 * Lists rows from parallel ids and titles arrays in a RecyclerView, each row 50 dp high, with a
 * CardView as the clickable container. onCreateViewHolder inflates item_jibing and sets its
 * height, JibingViewHolder finds the views, and onBindViewHolder fills them by position. Clicks
 * pass the parsed id to the public listener. When that listener is this adapter, onItemClick opens
 * JibingDetailActivity.
 */
package app.list;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ui.widget.OnItemClickListener;
import com.solvotra.yst.JibingDetailActivity;
import com.solvotra.yst.R;
import app.common.text.util.TextBuilder;

public class JibingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnItemClickListener {
	public Context context;
	public String[] ids;
	/**
	 * Must have at least as many entries as ids is read for, since titles sets the row count.
	 */
	public String[] titles;
	
	/**
	 * Null by default; until a caller sets it, clicks are dropped.
	 */
	public OnItemClickListener listener;
	
	public JibingAdapter(Context context, String[] ids, String[] titles) {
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
        JibingViewHolder holder_item = (JibingViewHolder)holder;
        holder_item.idView.setText(ids[position]);
        holder_item.titleView.setText(titles[position]);

		// Reset on every bind so the handler always uses the current position's id.
		holder_item.container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					// NumberFormatException results if the id is not an integer string.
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

        view = LayoutInflater.from(context).inflate(R.layout.item_jibing, parent, false);
        res = context.getResources();
        dm = res.getDisplayMetrics();
        // 50 dp to pixels, rounded to nearest: density 1.5 gives 75.5, truncated to 75.
        int ItemHeight = (int)(50 * dm.density + 0.5f);
        view.getLayoutParams().height = ItemHeight;

        viewHolder = new JibingViewHolder(view);
		
		return viewHolder;
	}

	@Override
	public void onItemClick(View view, int position, String url) {
		Intent intent = new Intent(context, JibingDetailActivity.class);
		// position carries the parsed row id from the click handler; it is stored under "Id".
		TextBuilder.putExtraAndAddFlags("Id", position, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	public class JibingViewHolder extends RecyclerView.ViewHolder {
		public TextView idView, titleView;
		public CardView container;
		
		public JibingViewHolder(View view) {
			super(view); 

			// The view with id ll_item in item_jibing must be a CardView, otherwise this cast
			// throws ClassCastException.
			container = (CardView) view.findViewById(R.id.ll_item);
			idView = (TextView) view.findViewById(R.id.tv_id);
			titleView = (TextView) view.findViewById(R.id.tv_title);
		}
	}
}
