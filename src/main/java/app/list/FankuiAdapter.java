/*
 * Lists rows from parallel arrays of ids, reply names and read flags in a RecyclerView, each row
 * 50 dp high. The title text is the reply entry plus a fixed suffix. Its colour depends on whether
 * the read flag is empty. onCreateViewHolder inflates the shared item_jijiukind layout,
 * FankuiViewHolder finds the id and title views, and onBindViewHolder fills them. A click sends
 * the parsed id to the public listener. When the listener is this adapter, onItemClick opens
 * FankuiDetailActivity.
 */
package app.list;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.widget.OnItemClickListener;
import com.solvotra.yst.FankuiDetailActivity;
import com.solvotra.yst.R;
import app.common.text.util.TextBuilder;

public class FankuiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnItemClickListener {
	public Context context;
	public String[] ids;
	/**
	 * Index i of ids, replies and readFlags belong to the same row.
	 */
	public String[] replies;
	/**
	 * For each row, an empty string means one colour and any other value another. A null entry
	 * throws NullPointerException when bound.
	 */
	public String[] readFlags;

	/**
	 * Stays null unless set by the caller; while null, row clicks have no effect.
	 */
	public OnItemClickListener listener;
	
	public FankuiAdapter(Context context, String[] ids, String[] replies, String[] readFlags) {
		this.context = context;
		this.ids = ids;
		this.replies = replies;
		this.readFlags = readFlags;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemCount() {
		// Unlike the other adapters here, the count comes from ids, so replies and readFlags must
		// be at least as long.
		return ids.length;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}
	
	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        FankuiViewHolder holder_item = (FankuiViewHolder)holder;
        holder_item.idView.setText(ids[position]);
        holder_item.titleView.setText(replies[position] + " 的反馈回复");

        // An empty flag gives a black title and any other value a grey one. Both branches set a
        // colour, so a recycled row never keeps the previous row's colour.
        if (readFlags[position].toString().equals(""))
            holder_item.titleView.setTextColor(Color.parseColor("#000000"));
        else
            holder_item.titleView.setTextColor(Color.parseColor("#a0a0a0"));

		holder_item.container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					// Passes the id parsed as an int, which must be a plain integer string.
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

        // This layout is also used by JijiuAdapter, so it must hold ll_item as a LinearLayout plus
        // tv_id and tv_title.
        view = LayoutInflater.from(context).inflate(R.layout.item_jijiukind, parent, false);
        res = context.getResources();
        dm = res.getDisplayMetrics();
        // 50 dp to pixels, rounded to nearest: density 2.0 gives 100.5, truncated to 100.
        int ItemHeight = (int)(50 * dm.density + 0.5f);
        view.getLayoutParams().height = ItemHeight;

        viewHolder = new FankuiViewHolder(view);
		
		return viewHolder;
	}

	@Override
	public void onItemClick(View view, int position, String url) {
		Intent intent = new Intent(context, FankuiDetailActivity.class);
		// The id stored under "Id" is the value the click handler passed as position. NEW_TASK
		// allows starting from a non-Activity context.
		TextBuilder.putExtraAndAddFlags("Id", position, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	public class FankuiViewHolder extends RecyclerView.ViewHolder {
		public TextView idView, titleView;
		public LinearLayout container;
		
		public FankuiViewHolder(View view) {
			super(view); 

			container = (LinearLayout) view.findViewById(R.id.ll_item);
			idView = (TextView) view.findViewById(R.id.tv_id);
			titleView = (TextView) view.findViewById(R.id.tv_title);
		}
	}
}
