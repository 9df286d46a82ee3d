/*
 * Shows an article list in a RecyclerView built from four parallel string arrays. Each row,
 * inflated from item_article, gets an image loaded by Glide, a title and a source. Tapping a row
 * parses that row's id string and hands it to the assigned listener. onItemClick, which this
 * adapter also implements, turns such an id into an "Id" extra and starts ArticleDetailActivity.
 */
package app.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.widget.OnItemClickListener;
import app.common.text.util.TextBuilder;
import com.solvotra.yst.ArticleDetailActivity;
import com.solvotra.yst.R;
import com.bumptech.glide.Glide;

@SuppressLint("DefaultLocale")
public class ArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnItemClickListener {
	
	public Context context;
	public OnItemClickListener listener;
	/**
	 * Parallel to ids: entry i of titles, imageUrls and sources belongs to the article whose id is
	 * ids[i]. Each array needs at least ids.length entries, or binding that row throws.
	 */
	public String[] titles = null;
	public String[] ids = null;
	public String[] imageUrls = null;
	public String[] sources = null;
	
	public class ItemHolder extends RecyclerView.ViewHolder {
		public LinearLayout container;
		public ImageView imageView;
		public TextView titleView;
		public TextView sourceView;
		
		public ItemHolder(View view) {
			super(view);
			container = (LinearLayout)view.findViewById(R.id.ll_item);
			imageView = (ImageView) view.findViewById(R.id.iv_pic);
			titleView = (TextView) view.findViewById(R.id.tv_title);
			sourceView = (TextView) view.findViewById(R.id.tv_from);
			TextView idView = (TextView) view.findViewById(R.id.tv_id);
		}
	}
	
	public ArticleAdapter(Context ctx, String[] ids, String[] titles, String[] imageList, String[] sources) {
		this.context = ctx;
		this.ids = ids;
		this.titles = titles;
		this.imageUrls = imageList;
		this.sources = sources;
	}
	
	@Override
	public int getItemCount() {
		// The row count comes from ids alone, so an empty ids array gives an empty list.
		return ids.length;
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
	public void onItemClick(View view, int position, String url) {
		Intent intent = new Intent(context, ArticleDetailActivity.class);
		// 传递Id值
		TextBuilder.putIntExtraWithFlags("Id", position, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
		ItemHolder holder = (ItemHolder)viewHolder;
		Glide.with(context).load(imageUrls[position]).into(holder.imageView);
		holder.titleView.setText(titles[position]);
		holder.sourceView.setText(sources[position]);
		holder.container.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				if (listener != null) {
					// ids[position] must hold a decimal integer such as "42", or parseInt throws
					// when the row is tapped. If no listener is assigned, the tap does nothing.
					listener.onItemClick(view, Integer.parseInt(ids[position]), "");
				}
			}
		});
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_article, viewGroup, false);
		return new ItemHolder(view);
	}
}
