/*
 * Lists ObjRecord items of mixed kinds in a RecyclerView. Each row shows the record's objName plus
 * a category label and icon chosen from the record's type code. Type codes run from "1" to "14",
 * and the same codes choose the detail activity in onItemClick. Binding stores the record in the
 * shared currentItem field and attaches a click listener built from this adapter and the row
 * position. onItemClick reads currentItem for the title extra, so it uses whichever record was
 * bound last.
 */
package app.list;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvotra.yst.ArticleDetailActivity;
import com.solvotra.yst.CaipuDetailActivity;
import com.solvotra.yst.ChaDetailActivity;
import com.solvotra.yst.JibingDetailActivity;
import com.solvotra.yst.JijiuDetailActivity;
import com.solvotra.yst.ManbingDetailActivity;
import com.solvotra.yst.R;
import com.solvotra.yst.ShiwuDetailActivity;
import com.solvotra.yst.TijianDetailActivity;
import com.solvotra.yst.XueweiDetailActivity;
import com.solvotra.yst.YaowuDetailActivity;
import com.solvotra.yst.ZhongcaoyaoDetailActivity;
import com.solvotra.yst.ZhongyiDetailActivity;

import app.db.ObjRecord;
import app.ui.widget.OnItemClickListener;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter implements OnItemClickListener {
    /**
     * The adapter reads this list live, so any change to it must be followed by a notify call
     * before the RecyclerView reflects it.
     */
    public ArrayList<ObjRecord> items;
    public Context context;
    /**
     * Overwritten on every bind, so it holds the record bound most recently. That need not be the
     * record on screen or the one tapped.
     */
    public ObjRecord currentItem;
    public CategoryAdapter(Context context,ArrayList<ObjRecord> items) {

        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {

        // There is a single view type, so every row uses one layout and holders are recycled
        // across all records.
        return 0;
    }
    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever items shift.
        return position;
    }
    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Assumes every holder came from onCreateViewHolder below, which always builds a
        // CategoryViewHolder.
        CategoryViewHolder viewHolder = (CategoryViewHolder)holder;
        currentItem=items.get(position);
        // Stays empty for a type outside "1" to "14", so the label is cleared rather than keeping
        // a recycled row's text.
        String xt="";
        switch(currentItem.type){
            case "1":
                xt = "食物速查";

                break;
            case "2":
                xt = "养生药膳";
                break;
            case "3":
                xt = "养生茶";
                break;
            case "4":
                xt = "中草药";
                break;
            case "5":
                xt = "中成药";
                break;
            case "6":
                xt = "疾病速查";
                break;

            case "7":
                xt = "症状速查";

                break;
            case "8":
                xt = "体检报告";

                break;
            case "9":
                xt = "急救知识";
                break;
            case "10":
                xt = "自我体检";
                break;
            case "11":
                xt = "慢病指导";
                break;
            case "12":
                xt = "穴位疗法";
                break;
            case "13":
                xt = "中医知识";
                break;
            case "14":
                xt = "知识";
                break;

        }
        viewHolder.typeText.setText(xt);
        viewHolder.titleText.setText(currentItem.objName);
        // Icons follow the same codes, and "13" and "14" share one drawable. An unknown code sets
        // no image, so a recycled view keeps its previous icon.
        switch (currentItem.type) {
            case "1":
                viewHolder.iconView.setImageResource(R.drawable.shiwu);

                break;
            case "2":
                viewHolder.iconView.setImageResource(R.drawable.yaoshan);


                break;
            case "3":
                viewHolder.iconView.setImageResource(R.drawable.cha);

                break;
            case "4":
                viewHolder.iconView.setImageResource(R.drawable.zhongcaoyao);


                break;
            case "5":
                viewHolder.iconView.setImageResource(R.drawable.yaowu);

                break;

            case "6":
                viewHolder.iconView.setImageResource(R.drawable.jibing);
                break;
            case "7":
                viewHolder.iconView.setImageResource(R.drawable.zhengzhuang);
                break;
            case "8":
                viewHolder.iconView.setImageResource(R.drawable.tijian);
                break;
            case "9":
                viewHolder.iconView.setImageResource(R.drawable.jijiu);
                break;
            case "10":
                viewHolder.iconView.setImageResource(R.drawable.zwtijian);
                break;
            case "11":
                viewHolder.iconView.setImageResource(R.drawable.manbing);
                break;
            case "12":
                viewHolder.iconView.setImageResource(R.drawable.xuewei);
                break;
            case "13":
            case "14":
                viewHolder.iconView.setImageResource(R.drawable.zhongyi);
                break;
        }
        // A new listener is created on each bind and carries the position this row was bound at.
        viewHolder.container.setOnClickListener(new ItemClickListener(this,position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Rows use the item_user_shoucang layout. attachToRoot is false because RecyclerView adds
        // the view itself.
        View view = inflater.inflate(R.layout.item_user_shoucang, parent, false);
        return new CategoryViewHolder(view);
    }

    /**
     * The id argument is matched against the type codes to pick the detail activity. position goes
     * into the "Id" extra, and currentItem's objName goes into the "title" extra.
     */
    @Override
    public void onItemClick(View view, int position, String id) {
        Intent intent = null;
        switch (id) {
            case "1":
                intent = new Intent(context, ShiwuDetailActivity.class);
                break;
            case "2":
                intent = new Intent(context, CaipuDetailActivity.class);
                break;
            case "3":
                intent = new Intent(context, ChaDetailActivity.class);
                break;
            case "4":
                intent = new Intent(context, ZhongcaoyaoDetailActivity.class);
                break;
            case "5":
                intent = new Intent(context, YaowuDetailActivity.class);
                break;


            // Codes "6" and "7" both open JibingDetailActivity, and codes "10" and "13" both open
            // ZhongyiDetailActivity.
            case "6":
                intent = new Intent(context, JibingDetailActivity.class);
                break;
            case "7":
                intent = new Intent(context, JibingDetailActivity.class);
                break;
            case "8":
                intent = new Intent(context, TijianDetailActivity.class);
                break;
            case "9":
                intent = new Intent(context, JijiuDetailActivity.class);
                break;
            case "10":
                intent = new Intent(context, ZhongyiDetailActivity.class);
                break;
            case "11":
                intent = new Intent(context, ManbingDetailActivity.class);
                break;
            case "12":
                intent = new Intent(context, XueweiDetailActivity.class);
                break;
            case "13":
                intent = new Intent(context, ZhongyiDetailActivity.class);
                break;
            case "14":
                intent = new Intent(context, ArticleDetailActivity.class);
                break;
        }
        // This step requires id to have matched one of the codes above, because intent is still
        // null otherwise.
        intent.putExtra("Id",position);
        intent.putExtra("title", currentItem.objName);
        // NEW_TASK lets the start work from a Context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Holds the row's views. They are looked up once per created view, so binding does not repeat
     * the findViewById calls.
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;
        public TextView typeText;
        public TextView titleText;
        public ImageView iconView;

        public CategoryViewHolder(View view) {
            super(view);
            container = (LinearLayout) view.findViewById(R.id.ll_item);
            typeText = view.findViewById(R.id.tv_type);
            titleText= view.findViewById(R.id.tv_title);
            iconView = view.findViewById(R.id.tv_img);
        }
    }
}
