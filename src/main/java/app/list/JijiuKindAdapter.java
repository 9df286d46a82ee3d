/*
 * Shows fixed-height rows of id and title pairs, taken from two parallel arrays and inflated from
 * item_jijiukind. Tapping a row parses its id and passes it to the assigned listener. onItemClick,
 * implemented here too, puts that value into an "Id" extra and starts ManbingDetailActivity.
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
import com.solvotra.yst.ManbingDetailActivity;
import com.solvotra.yst.R;

public class JijiuKindAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnItemClickListener {
	
	public Context context;
	public OnItemClickListener listener;
	public String[] titles;
	public String[] ids;
	
	public class ItemHolder extends RecyclerView.ViewHolder {
		
		public LinearLayout container;
		public TextView idView;
		public TextView titleView;
		
		public ItemHolder(View view) {
			super(view);
			container = (LinearLayout) view.findViewById(R.id.ll_item);
			idView = (TextView) view.findViewById(R.id.tv_id);
			titleView = (TextView) view.findViewById(R.id.tv_title);
		}
	}
	
	public JijiuKindAdapter(Context ctx, String[] ids, String[] titles) {
		this.context = ctx;
		this.ids = ids;
		this.titles = titles;
	}
	
	@Override
	public int getItemCount() {
		// The count comes from titles, so ids needs at least as many entries.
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
	public void onItemClick(View view, int position, String title) {
		Intent intent = new Intent(context, ManbingDetailActivity.class);
		// 传递Id值
		TextBuilder.putIntExtraWithFlags("Id", position, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
		ItemHolder holder = (ItemHolder) viewHolder;
		holder.idView.setText(ids[position]);
		holder.titleView.setText(titles[position]);
		holder.container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(listener!= null){
					// ids[position] must parse as an int, for example "7"; other text throws when
					// the row is tapped.
					listener.onItemClick(view, Integer.parseInt(ids[position]), "");
				}
			}
		});
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_jijiukind, viewGroup, false);
		// 计算高度
		float scale = context.getResources().getDisplayMetrics().density;
		// Converts 50 dp to pixels, rounding half up. At density 2.0 this gives 50*2+0.5=100.5,
		// truncated to 100; at 1.5 it gives 75.5, truncated to 75.
		int h = (int) (50 * scale + 0.5f);
		// Inflating with the parent but without attaching gives the view layout params from that
		// parent. The height set here therefore applies when the row is added.
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		layoutParams.height = h;
		return new ItemHolder(view);
	}
}
