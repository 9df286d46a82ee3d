/*
 * Shows a list of titles in 35 dp rows built from parallel id and title arrays. A tap passes the
 * parsed id and the row's title to the assigned listener. onItemClick, implemented here as well,
 * packs them as "Id" and "title" extras and starts ManbingListActivity with
 * FLAG_ACTIVITY_NEW_TASK.
 */
package app.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.widget.OnItemClickListener;
import com.solvotra.yst.ManbingListActivity;
import com.solvotra.yst.R;

public class ManbingListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnItemClickListener {
	
	public Context context;
	public OnItemClickListener listener;
	public String[] ids;
	public String[] titles;
	
	public class ItemHolder extends RecyclerView.ViewHolder {
		public LinearLayout container;
		public TextView titleView;
		
		public ItemHolder(View view) {
			super(view);
			container = (LinearLayout)view.findViewById(R.id.ll_item);
			titleView = (TextView) view.findViewById(R.id.tv_title);
		}
	}
	
	public ManbingListAdapter(Context ctx, String[] ids, String[] titles) {
		this.context = ctx;
		this.ids = ids;
		this.titles = titles;
	}
	 
	@Override
	public int getItemCount() {
		// titles sets the count, so ids must be at least as long.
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
	public void onItemClick(View view, int position, String kind) {
		Intent intent = new Intent(context, ManbingListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("Id", position);
		bundle.putString("title", kind);
		intent.putExtras(bundle);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		ItemHolder holder = (ItemHolder)viewHolder;
		holder.titleView.setText(titles[position]);
		
		holder.container.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				if (listener != null) {
					// A non-numeric id makes parseInt throw on tap. If no listener is assigned,
					// the tap does nothing.
					listener.onItemClick(view, Integer.parseInt(ids[position]), titles[position]);
				}
			}
		});
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
		// 设置视图
		View view = LayoutInflater.from(context).inflate(R.layout.item_manbing, viewGroup, false);
		// 计算高度
		float scale = context.getResources().getDisplayMetrics().density;
		// 35 dp at density 3.0 is 35*3+0.5=105.5, truncated to 105 pixels. At 1.0 it is 35.5,
		// truncated to 35.
		int h = (int) (35 * scale + 0.5f);
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		// The params come from the parent at inflation, so this height takes effect once the row
		// is attached.
		layoutParams.height = h;
		return new ItemHolder(view);
	}
}
