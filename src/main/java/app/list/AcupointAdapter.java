/*
 * Shows acupoint rows in a RecyclerView from seven parallel string arrays indexed by row position,
 * and opens a detail screen when a row is tapped. Binding fills the id, title and description,
 * builds a comma-joined kind label from three of the arrays, and shows or hides a second label
 * based on the easyFaintFlags array. A tap goes to the external listener field with the row's
 * parsed id. The adapter's own onItemClick starts XueweiDetailActivity with that value as the "Id"
 * extra.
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
import com.solvotra.yst.XueweiDetailActivity;

import app.ui.widget.OnItemClickListener;

public class AcupointAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnItemClickListener{
    /**
     * All arrays are parallel. getItemCount uses names.length, so every other array needs at least
     * that many entries. An empty string in a kind or flag array means that part is absent for the
     * row.
     */
    public String[] ids;
    public String[] kinds;
    public String[] kindsSecondary;
    public String[] names;
    public String[] bloodVesselFlags;
    public String[] easyFaintFlags;
    public String[] descriptions;
    public Context context;
    /**
     * Receives row taps; while it is null, taps do nothing. Nothing in this class assigns it.
     */
    public OnItemClickListener listener;
    public AcupointAdapter(Context context,String[] ids,String[] names,String[] kinds,String[] kindsSecondary,String[] bloodVesselFlags,String[] easyFaintFlags,String[] descriptions) {

        this.context = context;
        this.ids = ids;
        this.names = names;
        this.kinds = kinds;
        this.kindsSecondary = kindsSecondary;
        this.bloodVesselFlags =bloodVesselFlags;
        this.easyFaintFlags = easyFaintFlags;
        this.descriptions = descriptions;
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
        return names.length;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AcupointViewHolder viewHolder = (AcupointViewHolder)holder;
        viewHolder.idText.setText(ids[position]);
        viewHolder.titleText.setText(names[position]);
        viewHolder.descriptionText.setText(descriptions[position]);
        // Each non-empty part is appended with a leading comma, which substring(1) later drops.
        // For example, kinds "A", kindsSecondary "B" and an empty blood-vessel flag build
        // ",A穴,B穴", which is shown as "A穴,B穴".
        StringBuilder kindVal = new StringBuilder();
        if(!kinds[position].equals(""))
        {
            kindVal.append(new StringBuilder().append(",").append(kinds[position]).append("穴").toString());
        }
        if(!kindsSecondary[position].equals(""))
        {
            kindVal.append(new StringBuilder().append(",").append(kindsSecondary[position]).append("穴").toString());
        }
        if(!bloodVesselFlags[position].equals(""))
        {
            kindVal.append(",八脉交会穴");
        }
        // When nothing was appended, kindText is hidden so a reused view shows no earlier row's kinds.
        if(!kindVal.toString().equals("")) {
            viewHolder.kindText.setText(kindVal.toString().substring(1));
            viewHolder.kindText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.kindText.setVisibility(View.GONE);
        }
        // The else branch matters for recycled views. Without GONE, a row with an empty flag would
        // keep the label from whichever row was last bound to this view.
        if(!easyFaintFlags[position].equals("")) {
            viewHolder.kindTextSecondary.setText("易堵 ");
            viewHolder.kindTextSecondary.setVisibility(View.VISIBLE);
        } else {
            viewHolder.kindTextSecondary.setVisibility(View.GONE);
        }
        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    // The value passed as the position argument is the item's id parsed as an int,
                    // not the adapter position. A non-numeric id throws NumberFormatException when
                    // the row is tapped.
                    listener.onItemClick(view,Integer.parseInt(ids[position]),"");
                }

            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_xuewei, parent, false);
        return new AcupointViewHolder(view);
    }

    @Override
    public void onItemClick(View view, int position, String name) {

        // FLAG_ACTIVITY_NEW_TASK lets the start work even when context is not an Activity.
        Intent intent = new Intent(context, XueweiDetailActivity.class);
        intent.putExtra("Id",position);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public class AcupointViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;
        public TextView idText;
        public TextView titleText;
        public TextView kindText;
        public TextView kindTextSecondary;
        public TextView descriptionText;

        public AcupointViewHolder(View view) {
            super(view);
            container = (LinearLayout) view.findViewById(R.id.ll_item);
            idText = view.findViewById(R.id.tv_id);
            titleText= view.findViewById(R.id.tv_title);
            kindText = view.findViewById(R.id.tv_kind);
            kindTextSecondary = view.findViewById(R.id.tv_kind2);
            descriptionText= view.findViewById(R.id.tv_zhuzhi);
        }
    }
}
