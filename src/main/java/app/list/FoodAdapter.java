/*
 * Binds a list of foods, held as parallel string arrays indexed by row position, into rows
 * inflated from item_shiwu with a fixed height. Each bind fills id and title, shows an optional
 * search-keyword badge, shows diabetes and hypertension suitability badges, and fills the effect
 * line in a format chosen by listType. It then loads the row image with Glide. Taps go to the
 * listener field, and the adapter's own onItemClick opens ShiwuDetailActivity with the food's id
 * and title.
 */
package app.list;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.richtext.TextLinkUtil;
import app.ui.widget.OnItemClickListener;
import com.solvotra.yst.R;
import com.solvotra.yst.ShiwuDetailActivity;
import com.bumptech.glide.Glide;

public class FoodAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnItemClickListener {
    /**
     * Parallel arrays: index i of every array describes the same food, and because getItemCount
     * uses titles.length, each array read in onBindViewHolder must be at least that long.
     */
    public String[] ids;
    public String[] titles;
    public String[] effects;
    public String[] diabetesFlags;
    public String[] hypertensionFlags;
    public String[] nature;
    public String[] taste;
    public String[] flavor;
    public String[] meridian;
    public String[] meridianSecond;
    public String[] meridianThird;
    public String[] meridianFourth;
    public String[] searchNames;
    public String[] searchAliases;
    /**
     * Must be non-null because onBindViewHolder calls keyword.equals; an empty string hides the
     * keyword badge on every row.
     */
    public String keyword;
    /**
     * Selects the effect line format: 1 or 4 show the effect text as is, 5 highlights its first
     * word, and 2 or 3 build a nature, taste and meridian summary; any other value leaves
     * effectText as it was.
     */
    public Integer listType;//列表类型
    public Context context;
    public OnItemClickListener listener;
    /**
     * Reassigned on each listType 5 bind, so it holds only the most recently bound row's text.
     */
    public SpannableString highlightText; //富文本

    public FoodAdapter(Context context, String[] ids, String[] titles, String[] ignored, String[] effects, String[] diabetesFlags,
                       String[] hypertensionFlags, String[] nature, String[] taste, String[] flavor,
                       String[] meridian, String[] meridianSecond, String[] meridianThird, String[] meridianFourth,
                       Integer listType, String[] searchNames, String[] searchAliases, String keyword) {
        this.context = context;
        this.ids = ids;
        this.titles = titles;
        this.effects = effects;
        this.diabetesFlags = diabetesFlags;
        this.hypertensionFlags = hypertensionFlags;
        this.nature = nature;
        this.taste = taste;
        this.flavor = flavor;
        this.meridian = meridian;
        this.meridianSecond = meridianSecond;
        this.meridianThird = meridianThird;
        this.meridianFourth = meridianFourth;
        this.listType = listType;
        this.searchNames = searchNames;
        this.searchAliases = searchAliases;
        this.keyword = keyword;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.item_shiwu, viewGroup, false);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Converts 100 dp to pixels with rounding, e.g. density 2.0 gives 200.5 and then 200 px;
        // every row gets this height whatever the layout file declares.
        int padding = (int) (100 * dm.density + 0.5f);
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        lp.height = padding;

        return new FoodAdapter.FoodViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        FoodAdapter.FoodViewHolder
                viewHolder = (FoodAdapter.FoodViewHolder) holder;
        viewHolder.idText.setText(ids[position]);
        viewHolder.titleText.setText(titles[position]);
        //关键词不为空时
        if (!keyword.equals("")) {
            // A match in searchNames shows the plain keyword in the layout's own style, restored
            // from the colours cached in the holder; only when the name misses does a match in
            // searchAliases show "忌" plus the keyword in the red style.
            if (searchNames[position].contains(keyword)) {
                viewHolder.keywordText.setText(keyword);
                viewHolder.keywordText.setBackgroundDrawable(viewHolder.keywordBackground);
                viewHolder.keywordText.setTextColor(viewHolder.keywordColors);
                viewHolder.keywordText.setVisibility(View.VISIBLE);
            } else if (searchAliases[position].contains(keyword)) {
                viewHolder.keywordText.setText("忌" + keyword);
                viewHolder.keywordText.setBackgroundResource(R.drawable.shape_shiwu_red);
                viewHolder.keywordText.setTextColor(Color.parseColor("#FF4752"));
                viewHolder.keywordText.setVisibility(View.VISIBLE);
            } else
                viewHolder.keywordText.setVisibility(View.GONE);
        } else {
            viewHolder.keywordText.setVisibility(View.GONE);
        }
        //食物糖尿病标记
        if (diabetesFlags[position].equals("0")) {
            viewHolder.diabetesText.setText("忌糖尿病");
            viewHolder.diabetesText.setBackgroundResource(R.drawable.shape_shiwu_red);
            viewHolder.diabetesText.setTextColor(Color.parseColor("#FF4752"));
            viewHolder.diabetesText.setVisibility(View.VISIBLE);
        } else if (diabetesFlags[position].equals("1")) {
            viewHolder.diabetesText.setText("宜糖尿病");
            viewHolder.diabetesText.setBackgroundDrawable(viewHolder.diabetesBackground);
            viewHolder.diabetesText.setTextColor(viewHolder.diabetesColors);
            viewHolder.diabetesText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.diabetesText.setVisibility(View.GONE);
        }
        //食物高血压标记
        if (hypertensionFlags[position].equals("0")) {
            viewHolder.hypertensionText.setText("忌高血压");
            viewHolder.hypertensionText.setBackgroundResource(R.drawable.shape_shiwu_red);
            viewHolder.hypertensionText.setTextColor(Color.parseColor("#FF4752"));
            viewHolder.hypertensionText.setVisibility(View.VISIBLE);
        } else if (hypertensionFlags[position].equals("1")) {
            viewHolder.hypertensionText.setText("宜高血压");
            viewHolder.hypertensionText.setBackgroundDrawable(viewHolder.hypertensionBackground);
            viewHolder.hypertensionText.setTextColor(viewHolder.hypertensionColors);
            viewHolder.hypertensionText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.hypertensionText.setVisibility(View.GONE);
        }
        //根据列表类型来显示对应的界面
        if (listType == 1 || listType == 4) {
            viewHolder.effectText.setText(effects[position]);
        } else if (listType == 5) {
            String text = effects[position];
            highlightText = new SpannableString(text);
            // Colours and sizes the text from index 0 up to the first space, e.g. for "Ginger
            // warms" only "Ginger" is styled. The size span uses 17 with dip=true, so it is 17 dp.
            highlightText.setSpan(new ForegroundColorSpan(Color.parseColor("#E64A19")), 0, text.indexOf(" "), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(17, true);
            highlightText.setSpan(sizeSpan, 0, text.indexOf(" "), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.effectText.setText(highlightText);
        } else if (listType == 2 || listType == 3) {
            // Example: nature "平", taste "甘", meridian "脾" and every other field empty give
            // "性平，味甘，归脾经"; each non-empty optional field appends its own separator and suffix.
            StringBuilder sb = new StringBuilder();
            sb.append("性" + nature[position] + "，");
            if (!taste[position].equals(""))
                sb.append("味" + taste[position]);
            if (!flavor[position].equals(""))
                sb.append("，味" + flavor[position]);
            if (!meridian[position].equals(""))
                sb.append("，归" + meridian[position] + "经");
            if (!meridianSecond[position].equals(""))
                sb.append("，" + meridianSecond[position] + "经");
            if (!meridianThird[position].equals(""))
                sb.append("，" + meridianThird[position] + "经");
            if (!meridianFourth[position].equals(""))
                sb.append("，" + meridianFourth[position] + "经");
            viewHolder.effectText.setText(sb.toString());
        }
        String host = TextLinkUtil.imageHost;
        // Requests the picture at /shiwu/<id>.jpg on TextLinkUtil.imageHost over plain HTTP, so
        // ids[position] names both the image and the detail record.
        Glide.with(context).load("http://" + host + "/shiwu/" + ids[position] + ".jpg").into(viewHolder.picture);
        viewHolder.container.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Nothing happens on a tap until a listener is assigned. The id string
                        // must parse as an int, or Integer.parseInt throws NumberFormatException
                        // inside the click.
                        if (listener != null) {
                            listener.onItemClick(v, Integer.parseInt(ids[position]), titles[position]);
                        }
                    }
                });
    }

    /**
     * Packs the id under "Id" and the title under "title" into a Bundle, which ShiwuDetailActivity
     * receives as intent extras.
     */
    @Override
    public void onItemClick(View view, int id, String title) {
        Intent intent = new Intent(context, ShiwuDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("Id", id);
        bundle.putString("title", title);
        intent.putExtras(bundle);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        // Row count comes from titles alone, so every other array read during binding must be at
        // least this long.
        return titles.length;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are stable only as long as the arrays are not reordered.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Looks up the row's views once and caches the layout's original backgrounds and text colours
     * for its three badges.
     */
    public class FoodViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;
        public TextView idText;
        public TextView titleText;
        public ImageView picture;
        public TextView diabetesText;
        public TextView hypertensionText;
        public TextView effectText;
        public TextView keywordText;
        private Drawable keywordBackground;
        private Drawable diabetesBackground;
        private Drawable hypertensionBackground;
        private ColorStateList keywordColors;
        private ColorStateList diabetesColors;
        private ColorStateList hypertensionColors;

        public FoodViewHolder(View v) {
            super(v);
            container = (LinearLayout) v.findViewById(R.id.ll_item);
            idText = (TextView) v.findViewById(R.id.tv_id);
            titleText = (TextView) v.findViewById(R.id.tv_title);
            keywordText = (TextView) v.findViewById(R.id.tv_tztitle);
            picture = (ImageView) v.findViewById(R.id.tv_pic);
            diabetesText = (TextView) v.findViewById(R.id.tv_tnbyiji);
            hypertensionText = (TextView) v.findViewById(R.id.tv_gxyyiji);
            effectText = (TextView) v.findViewById(R.id.tv_gongxiao);
            // These cached defaults let a recycled row that was switched to the red style go back
            // to the layout style, since setBackgroundResource and setTextColor overwrite the
            // originals.
            keywordBackground = keywordText.getBackground();
            keywordColors = keywordText.getTextColors();
            diabetesBackground = diabetesText.getBackground();
            diabetesColors = diabetesText.getTextColors();
            hypertensionBackground = hypertensionText.getBackground();
            hypertensionColors = hypertensionText.getTextColors();
        }
    }
}
