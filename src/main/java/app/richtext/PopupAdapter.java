/*
 * Adapter that shows a string array as a list of popup choices, with the row at selectedIndex
 * highlighted. Each holder caches its label's inflated background and text colors so deselected
 * rows can be restored. Each bind attaches a PopupItemClickListener that reports the click through
 * the adapter's listener field.
 */
package app.richtext;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvotra.yst.R;

public class PopupAdapter extends RecyclerView.Adapter<PopupAdapter.ItemHolder> {

    public Context context;
    public String[] items;
    public OnItemSelectListener listener;
    /**
     * Unboxed on every bind, so it must not be null; a value outside 0 to items.length - 1
     * highlights nothing.
     */
    public Integer selectedIndex;

    /**
     * items must not be null, since getItemCount and every bind read it.
     */
    public PopupAdapter(Context context, String[] dummy, String[] items , Integer selectedIndex) {
        this.context = context;
        this.items = items;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int position) {

        View view = LayoutInflater.from(this.context)
            .inflate(R.layout.popup_item, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {

        holder.label.setText(items[position]);
        // Selected styling is applied to the selected row; other rows get the inflated defaults back.
        if (this.selectedIndex == position) {
            holder.label.setBackgroundResource(R.drawable.shape_shiwu_down);
            holder.label.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            holder.label.setBackgroundDrawable(holder.defaultBackground);
            holder.label.setTextColor(holder.defaultTextColors);
        }
        holder.label.setOnClickListener(new PopupItemClickListener(this, position));
    }

    @Override
    public int getItemCount() {

        return items.length;
    }

    public class ItemHolder extends RecyclerView.ViewHolder {

        public TextView label;
        /**
         * Captured from the freshly inflated label, before any selected styling is applied.
         */
        private final Drawable defaultBackground;
        private final ColorStateList defaultTextColors;

        public ItemHolder(View root) {
            super(root);
            this.label = root.findViewById(R.id.choice_text);
            this.defaultBackground = this.label.getBackground();
            this.defaultTextColors = this.label.getTextColors();
        }
    }
}
