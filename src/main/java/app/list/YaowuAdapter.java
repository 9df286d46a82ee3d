/*
 * Shows a list where each row carries a title, a value and a kind, read from arrays parallel to
 * ids. Rows are inflated from item_yaowu. A row tap parses its id and gives it to the assigned
 * listener. onItemClick, also implemented here, sets that id as the "Id" extra and starts
 * YaowuDetailActivity.
 */
package app.list;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.widget.OnItemClickListener;
import app.common.text.util.TextBuilder;
import com.solvotra.yst.R;
import com.solvotra.yst.YaowuDetailActivity;

public class YaowuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnItemClickListener {
	
	public Context context;
	public OnItemClickListener listener;
	/**
	 * titles, values and kinds use the same index as ids. titles sets the count, so values, kinds
	 * and ids each need at least that many entries, or binding throws.
	 */
	public String[] titles;
	public String[] values;
	public String[] kinds;
	public String[] ids;
	
	public class ItemHolder extends RecyclerView.ViewHolder {
		public LinearLayout container;
		public TextView titleView;
		public TextView valueView;
		public TextView kindView;
		
		public ItemHolder(View view) {
			super(view);
			container = (LinearLayout)view.findViewById(R.id.ll_item);
			TextView idView = (TextView) view.findViewById(R.id.tv_id);
			titleView = (TextView) view.findViewById(R.id.tv_title);
			valueView = (TextView) view.findViewById(R.id.tv_value);
			kindView = (TextView) view.findViewById(R.id.tv_kind);
		}
	}
	
	public YaowuAdapter(Context ctx, String[] ids, String[] titles, String[] values, String[] kinds) {
		this.context = ctx;
		this.ids = ids;
		this.titles = titles;
		this.values = values;
		this.kinds = kinds;
	}
	
	@Override
	public int getItemCount() {
		return titles.length;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		return 0;
	}
	
	@Override
	public void onItemClick(View view, int position, String content) {
		Intent intent = new Intent(context, YaowuDetailActivity.class);
		// 传递Id值
		TextBuilder.putIntExtraWithFlags("Id", position, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
		ItemHolder holder = (ItemHolder)viewHolder;
		holder.titleView.setText(titles[position]);
		holder.valueView.setText(values[position]);
		holder.kindView.setText(kinds[position]);
		holder.container.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				if (listener != null) {
					// Each tap parses ids[position] afresh, so "105" gives 105, while non-numeric
					// text throws NumberFormatException. If no listener is assigned, the tap does
					// nothing.
					listener.onItemClick(view, Integer.parseInt(ids[position]), "");
				}
			}
		});
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_yaowu, viewGroup, false);
		return new ItemHolder(view);
	}
}
