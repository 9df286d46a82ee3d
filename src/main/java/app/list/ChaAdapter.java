/*
 * Shows a RecyclerView list from three parallel string arrays (ids, titles, ingredients), with
 * each row 70 dp high. It reuses the item_caipu row layout and its view ids. onCreateViewHolder
 * inflates and sizes a row, ChaViewHolder looks up its views, and onBindViewHolder fills them by
 * position. A click sends the row's id, parsed as an int, to the public listener. When that
 * listener is this adapter, onItemClick opens ChaDetailActivity with that id.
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
import com.solvotra.yst.ChaDetailActivity;
import com.solvotra.yst.R;
import app.common.text.util.TextBuilder;

public class ChaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnItemClickListener {
	public Context context;
	/**
	 * Index i of ids, titles and ingredients together describe row i. Each id must be an integer
	 * string, because clicks parse it.
	 */
	public String[] ids;
	public String[] titles;
	public String[] ingredients;

	/**
	 * Null until a caller assigns it, and a click is ignored while it is null. Assigning this
	 * adapter routes clicks to onItemClick.
	 */
	public OnItemClickListener listener;

	@Override
	public int getItemViewType(int position) {
        return 0;
	}

	public ChaAdapter(Context context, String[] ids, String[] titles, String[] ingredients, String[] adv) {
		this.context = context;
		this.ids = ids;
		this.titles = titles;
		this.ingredients = ingredients;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemCount() {
		// titles sets the count, so the other two arrays must be no shorter.
		return titles.length;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		ChaViewHolder holder_item = (ChaViewHolder)holder;

		holder_item.idView.setText(ids[position]);
		holder_item.titleView.setText(titles[position]);
		holder_item.ingredientView.setText(ingredients[position]);

		// Rebinding replaces the listener, so recycled rows always report their current id.
		holder_item.container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					// Integer.parseInt throws NumberFormatException for an id that is not a plain
					// integer.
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

		// Uses the same row layout as CaipuAdapter, so ChaViewHolder finds views by the same ids.
		// attachToRoot false still sets layout params from parent, which the height change needs.
		view = LayoutInflater.from(context).inflate(R.layout.item_caipu, parent, false);

		res = context.getResources();           
		dm = res.getDisplayMetrics();
		// 70 dp to pixels, rounded by adding 0.5 before truncating: density 3.0 gives 210.5, which
		// becomes 210.
		int ItemHeight = (int)(70 * dm.density + 0.5f);	
		view.getLayoutParams().height = ItemHeight;

		viewHolder = new ChaViewHolder(view);
		
		return viewHolder;
	}

	@Override
	public void onItemClick(View view, int position, String url) {
		Intent intent = new Intent(context, ChaDetailActivity.class);
		// position here holds the parsed id from the click handler, not the adapter position.
		// NEW_TASK is added because the start uses the stored context.
		TextBuilder.putExtraAndAddFlags("Id", position, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	public class ChaViewHolder extends RecyclerView.ViewHolder {
		public TextView idView, titleView, ingredientView;
		public LinearLayout container;

		public ChaViewHolder(View view) {
			super(view); 

			container = (LinearLayout) view.findViewById(R.id.ll_item);
			idView = (TextView) view.findViewById(R.id.tv_id);
            titleView = (TextView) view.findViewById(R.id.tv_title);
			ingredientView = (TextView) view.findViewById(R.id.tv_shicai);
		}
	}
}
