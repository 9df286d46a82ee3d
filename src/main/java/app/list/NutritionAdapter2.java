/*
 * Shows parallel name and id arrays as fixed-height rows and, on a tap, passes the row's name,
 * parsed as an integer, to the listener field. The adapter also implements that listener itself,
 * opening the detail activity with the number as its Id extra, so it handles taps itself only when
 * the listener field points at it. The type string picks one of two row layouts.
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

import com.solvotra.yst.R;
import com.solvotra.yst.YingyangsudetailActivity;

public class NutritionAdapter2 extends RecyclerView.Adapter <RecyclerView.ViewHolder> implements OnItemClickListener{
    public String[] names = null;
    public String[] ids = null;
    public String type;
    public Context context;
    public OnItemClickListener listener;

    public class ItemHolder extends RecyclerView.ViewHolder {
        public TextView idView;
        public TextView titleView;
        public LinearLayout container;

        public ItemHolder(View v) {
            super(v);
            container=(LinearLayout)v.findViewById(R.id.ll_item);
            idView=(TextView)v.findViewById(R.id.tv_id);
            titleView=(TextView)v.findViewById(R.id.tv_title);
        }
    }

    public NutritionAdapter2(Context cont, String[] _names, String[] _ids, String _type) {
        context=cont;
		names = _names;
        ids = _ids;
		type = _type;
    }
    /**
     * The count comes from ids, so names must be at least as long or binding throws.
     */
    @Override
    public int getItemCount() {
        // Get the number of data items for the list you'll be displaying
        return ids.length;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * Names go to idView and ids to titleView; each bind sets a new click listener that captures
     * this position.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ((ItemHolder)holder).idView.setText(names[position]);
        ((ItemHolder)holder).titleView.setText(ids[position]);
        ((ItemHolder)holder).container.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    // names[position] must be a decimal integer, or Integer.parseInt throws
                    // NumberFormatException on the tap.
                    listener.onItemClick(v,Integer.parseInt(names[position]),"");
                }
            }
        });
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
		View view;
		// type must be non-null; "1" picks item_yingyangsu, any other value item_zhongyi.
		if(!type.equals("1")){
			view= LayoutInflater.from(context).inflate(R.layout.item_zhongyi, parent, false);
		} else {
			view= LayoutInflater.from(context).inflate(R.layout.item_yingyangsu, parent, false);    
		}
        // Converts 50 dp to pixels, rounded: density 2.0 gives 100.5, cast to 100; density 1.5
        // gives 75.5, cast to 75.
        int height=(int)(context.getResources().getDisplayMetrics().density*50+0.5f);
        view.getLayoutParams().height=height;
        return new ItemHolder(view);
    }

    @Override
    public void onItemClick(View view, int position, String remark) {
        Intent inten=new Intent(context, YingyangsudetailActivity.class);
        inten.putExtra("Id",position);
        // NEW_TASK lets the activity start even when the context is not an activity.
        inten.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(inten);
    }
}
