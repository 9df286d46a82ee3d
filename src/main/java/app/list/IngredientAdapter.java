/*
 * Shows a two-column list from two parallel string arrays using the item_shiliao layout. Each row
 * puts values[i] in the title view and names[i] in the value view, and sets the value view's text
 * size from TextLinkUtil.appId; the row count comes from names.
 */
package app.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.richtext.TextLinkUtil;
import com.solvotra.yst.R;

public class IngredientAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * names and values are read at the same index, so values must be at least as long as names.
     */
    public String[] names = null;
    public String[] values = null;
    public Context context;

    public IngredientAdapter(Context context, String[] names, String[] values) {
        this.context = context;
        this.names = names;
        this.values = values;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.item_shiliao, viewGroup, false);
        return new IngredientAdapter.IngredientViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        IngredientAdapter.IngredientViewHolder
                viewHolder = (IngredientAdapter.IngredientViewHolder) holder;
        // The title view gets values and the value view gets names, so the arrays appear in the
        // opposite slots to their field names.
        viewHolder.titleText.setText(values[position]);
        viewHolder.valueText.setText(names[position]);
        // setTextSize(float) treats the number as sp, and it is applied on every bind, so recycled
        // rows pick up the current value.
        viewHolder.valueText.setTextSize(TextLinkUtil.appId);
    }

    @Override
    public int getItemCount() {
        return names.length;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public class IngredientViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView valueText;

        public IngredientViewHolder(View v) {
            super(v);
            LinearLayout container = (LinearLayout) v.findViewById(R.id.ll_item);
            titleText = (TextView) v.findViewById(R.id.tv_title);
            valueText = (TextView) v.findViewById(R.id.tv_value);
        }
    }
}
