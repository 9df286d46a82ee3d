/*
 * Fills a ListView-style list from a list of summaries, showing each title and remark in a
 * recycled row whose child views are kept in a holder stored as the row's tag. getView is where
 * the data is read, and it also records the item it has just bound in selected.
 */
package app.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.model.Summary;

import com.solvotra.yst.R;
import com.solvotra.yst.widget.CircleProgressBar;

import java.util.ArrayList;

public class MusicAdapter extends BaseAdapter{
    public Context context;
    public ArrayList<Summary> items = null;
    public Summary selected = null;
    public MusicAdapter(Context cont,ArrayList<Summary> result) {
        context=cont;
        items = result;
    }
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row is inflated without a parent and tagged with its holder, so recycled rows
        // skip the findViewById lookups.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_yinyue, null);
            holder.idView = (TextView) view.findViewById(R.id.tv_id);
            holder.titleView = (TextView) view.findViewById(R.id.tv_title);
            holder.progressView=(CircleProgressBar)view.findViewById(R.id.cp_progress);
            view.setTag(holder);
        } else {// 有直接获得ViewHolder
            holder = (ViewHolder) view.getTag();
        }

        // selected always holds whichever item was bound most recently.
        selected = items.get(position);
        holder.titleView.setText(selected.title);
        holder.idView.setText(selected.remark);
        return view;
    }
    public final class ViewHolder {
        public TextView idView;
        public TextView titleView;
        public CircleProgressBar progressView;
    }
}
