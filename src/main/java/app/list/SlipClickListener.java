/*
 * Handles a tap on a row's delete area. It reports the holder's current adapter position to the
 * adapter's callback and scrolls the row back to its start. With slipMode 0 it announces a removal
 * and refreshes the whole list; otherwise it marks only that row as changed.
 */
package app.list;

import android.util.Log;
import android.view.View;

public class SlipClickListener implements View.OnClickListener {
    public final SlipAdapter adapter;
    public final SlipAdapter.SlipViewHolder holder;
    /**
     * This is the position captured at bind time. The callback instead reads
     * holder.getAdapterPosition, which reflects later shifts.
     */
    public final int position;


    public SlipClickListener(SlipAdapter adapter, SlipAdapter.SlipViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.callback.onDelete(holder.getAdapterPosition());
        holder.scrollView.scrollTo(0, 0);
        Log.i("SlipReAdapter", "slip action and the pos is:" + holder.getAdapterPosition());
        if (adapter.slipMode == 0) {
            adapter.notifyItemRangeRemoved(holder.getAdapterPosition(), 1);
            adapter.notifyItemRangeRemoved(position, 1);
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyItemRangeChanged(holder.getAdapterPosition(), 1);
        }

    }
}
