/*
 * Shows a RecyclerView list built from three parallel string arrays (ids, titles, ingredients),
 * with every row a fixed 70 dp high. onCreateViewHolder inflates and sizes a row, CaipuViewHolder
 * finds its three text views and clickable container, and onBindViewHolder fills them by position.
 * A click goes to the public listener with the row's id parsed as an int. When that listener is
 * this adapter, onItemClick opens CaipuDetailActivity with that id.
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
import com.solvotra.yst.CaipuDetailActivity;
import com.solvotra.yst.R;
import app.common.text.util.TextBuilder;

public class CaipuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnItemClickListener {
	public Context context;
	/**
	 * Parallel to titles and ingredients: index i of each array describes row i. Each entry must
	 * parse as an int, because the click handler calls Integer.parseInt on it.
	 */
	public String[] ids;
	public String[] titles;
	public String[] ingredients;

	/**
	 * Left null by the constructor, so clicks do nothing until a caller sets it. Setting it to
	 * this adapter sends clicks to onItemClick below.
	 */
	public OnItemClickListener listener;

	/**
	 * There is only one view type, so onCreateViewHolder can ignore viewType and the cast in
	 * onBindViewHolder always succeeds.
	 */
	@Override
	public int getItemViewType(int position) {
        return 0;
	}

	public CaipuAdapter(Context context, String[] ids, String[] titles, String[] ingredients, String[] adv) {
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
		// The row count comes from titles alone, so ids and ingredients must be at least this long
		// or binding throws ArrayIndexOutOfBoundsException.
		return titles.length;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		CaipuViewHolder holder_item = (CaipuViewHolder)holder;

		holder_item.idView.setText(ids[position]);
		holder_item.titleView.setText(titles[position]);
		holder_item.ingredientView.setText(ingredients[position]);

		// A new listener replaces the old one on every bind, so a recycled row never keeps the
		// click target of the row it showed before.
		holder_item.container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					// The second argument is the parsed id, not the list position; onItemClick
					// receives it under the parameter name position.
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

		// Passing parent with attachToRoot false gives the view layout params from the
		// RecyclerView without adding it, so getLayoutParams below is not null.
		view = LayoutInflater.from(context).inflate(R.layout.item_caipu, parent, false);

		res = context.getResources();           
		dm = res.getDisplayMetrics();
		// Converts 70 dp to pixels, rounded to nearest: density 2.0 gives 140.5, truncated to 140;
		// density 1.5 gives 105.5, truncated to 105.
		int ItemHeight = (int)(70 * dm.density + 0.5f);	
		view.getLayoutParams().height = ItemHeight;

		viewHolder = new CaipuViewHolder(view);
		
		return viewHolder;
	}

	@Override
	public void onItemClick(View view, int position, String url) {
		Intent intent = new Intent(context, CaipuDetailActivity.class);
		// The value stored under "Id" is the parsed row id passed in as position. The intent
		// starts from the stored context, which need not be an Activity, so it also carries
		// FLAG_ACTIVITY_NEW_TASK.
		TextBuilder.putExtraAndAddFlags("Id", position, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	public class CaipuViewHolder extends RecyclerView.ViewHolder {
		public TextView idView, titleView, ingredientView;
		public LinearLayout container;

		public CaipuViewHolder(View view) {
			super(view); 

			container = (LinearLayout) view.findViewById(R.id.ll_item);
			idView = (TextView) view.findViewById(R.id.tv_id);
            titleView = (TextView) view.findViewById(R.id.tv_title);
			ingredientView = (TextView) view.findViewById(R.id.tv_shicai);
		}
	}
}
