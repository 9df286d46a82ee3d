/*
 * Shows id and title pairs from two parallel arrays in a RecyclerView, with each row forced to
 * 50dp tall. A tap calls the external listener with the row's id parsed as an int. The adapter's
 * own onItemClick starts XueweiTxtDetailActivity with that value as the "Id" extra. The count
 * comes from titles, so ids needs at least as many entries.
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

import com.solvotra.yst.R;
import com.solvotra.yst.XueweiTxtDetailActivity;

import app.ui.widget.OnItemClickListener;

public class FirstAidKindAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnItemClickListener
{
    public String[] ids;
    public String[] titles;

    public Context context;
    /**
     * While this is null, taps are ignored. Nothing in this class assigns it.
     */
    public OnItemClickListener listener;
    public FirstAidKindAdapter(Context context,String[] ids,String[] titles) {

        this.context = context;
        this.ids = ids;
        this.titles = titles;

    }

    @Override
    public int getItemViewType(int position) {

        return 0;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public int getItemCount() {
        return titles.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        FirstAidKindViewHolder viewHolder = (FirstAidKindViewHolder)holder;
        viewHolder.idText.setText(ids[position]);
        viewHolder.titleText.setText(titles[position]);
        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    // parseInt throws NumberFormatException when the row is tapped if the id text
                    // is not a whole number.
                    listener.onItemClick(view,Integer.parseInt(ids[position]),"");
                }

            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_jijiukind, parent, false);
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. Density 1.5 gives 75 + 0.5 =
        // 75.5, stored as 75. Density 2.75 gives 137.5 + 0.5 = 138.
        int height = (int) ((density * 50.0f) + 0.5f);//50dp 换算为像素
        // Overrides the height from the inflated layout params. Those params exist because inflate
        // was given the parent.
        view.getLayoutParams().height = height;
        return new FirstAidKindViewHolder(view);
    }

    @Override
    public void onItemClick(View view, int position, String name)
    {
        Intent intent = new Intent(context, XueweiTxtDetailActivity.class);
        intent.putExtra("Id",position);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Caches the three views, which are looked up once per created row.
     */
    public class FirstAidKindViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;
        public TextView idText;
        public TextView titleText;


        public FirstAidKindViewHolder(View view) {
            super(view);
            container = (LinearLayout) view.findViewById(R.id.ll_item);
            idText = view.findViewById(R.id.tv_id);
            titleText= view.findViewById(R.id.tv_title);

        }
    }
}
