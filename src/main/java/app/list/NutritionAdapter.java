/*
 * Shows nutrient rows from three parallel string arrays with the item_yycfb layout at a fixed 35
 * dp height. Each row shows the name, the value with a unit picked by a numeric unit code, and,
 * for five known nutrient names, a coloured level badge whose grade comes from comparing the
 * parsed value with fixed thresholds.
 */
package app.list;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvotra.yst.R;

import java.util.Objects;

public class NutritionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * names, values and units are read at the same index, and getItemCount uses names.length, so
     * the other two arrays must be at least that long.
     */
    public String[] names = null;
    public String[] values = null;
    public String[] units = null;
    public Context context;

    public NutritionAdapter(Context context, String[] names, String[] values, String[] units) {
        this.context = context;
        this.names = names;
        this.values = values;
        this.units = units;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.item_yycfb, viewGroup, false);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // 35 dp in pixels with rounding, e.g. density 3.0 gives 105.5 and then 105 px.
        int padding = (int) (35 * dm.density + 0.5f);
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        lp.height = padding;

        return new NutritionViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NutritionAdapter.NutritionViewHolder
                viewHolder = (NutritionAdapter.NutritionViewHolder) holder;
        viewHolder.titleText.setText(names[position]);
        // Unit codes: "1" adds " 克", "2" adds " 毫克", "3" adds " 微克", "4" adds " 千卡", and any other
        // code shows the bare value.
        if (units[position].equals("1")) {
            viewHolder.valueText.setText(values[position] + " 克");
        } else if (units[position].equals("2")) {
            viewHolder.valueText.setText(values[position] + " 毫克");
        } else if (units[position].equals("3")) {
            viewHolder.valueText.setText(values[position] + " 微克");
        } else if (units[position].equals("4")) {
            viewHolder.valueText.setText(values[position] + " 千卡");
        } else {
            viewHolder.valueText.setText(values[position]);
        }
        // The badge is made visible first because holders are recycled; branches that need no
        // badge turn it INVISIBLE, which keeps its space, so the value column stays aligned.
        viewHolder.levelText.setVisibility(View.VISIBLE);
        if (Objects.equals(names[position], "血糖指数")) {
            // For the five named nutrients the value must parse as a float, or Float.valueOf
            // throws NumberFormatException during binding.
            if (Float.valueOf(values[position]) < 40) {
                viewHolder.levelText.setText("低");
                viewHolder.levelText.setBackgroundColor(Color.parseColor("#6A990C"));
            } else if (Float.valueOf(values[position]) > 70) {
                viewHolder.levelText.setText("高");
                viewHolder.levelText.setBackgroundColor(Color.parseColor("#DF4B10"));
            } else {
                viewHolder.levelText.setText("中");
                viewHolder.levelText.setBackgroundColor(Color.parseColor("#FFF57C00"));
            }
        } else if (Objects.equals(names[position], "血糖负荷")) {
            // Here the low bound is inclusive: 55 grades "低", 75 grades "中", and only values above
            // 75 grade "高".
            if (Float.valueOf(values[position]) <= 55) {
                viewHolder.levelText.setText("低");
                viewHolder.levelText.setBackgroundColor(Color.parseColor("#6A990C"));
            } else if (Float.valueOf(values[position]) > 75) {
                viewHolder.levelText.setText("高");
                viewHolder.levelText.setBackgroundColor(Color.parseColor("#DF4B10"));
            } else {
                viewHolder.levelText.setText("中");
                viewHolder.levelText.setBackgroundColor(Color.parseColor("#FFF57C00"));
            }
        } else if (Objects.equals(names[position], "热量")) {
            // Example: a value of "200" is neither below 150 nor above 465, so it grades "中".
            if (Float.valueOf(values[position]) < 150) {
                viewHolder.levelText.setText("低");
                viewHolder.levelText.setBackgroundColor(Color.parseColor("#6A990C"));
            } else if (Float.valueOf(values[position]) > 465) {
                viewHolder.levelText.setText("高");
                viewHolder.levelText.setBackgroundColor(Color.parseColor("#DF4B10"));
            } else {
                viewHolder.levelText.setText("中");
                viewHolder.levelText.setBackgroundColor(Color.parseColor("#FFF57C00"));
            }
        } else if (Objects.equals(names[position], "蛋白质")) {
            // Only one grade exists here: above 10 shows "高" in the same colour as the "低" badges,
            // and 10 or less hides the badge.
            if (Float.valueOf(values[position]) > 10) {
                viewHolder.levelText.setText("高");
                viewHolder.levelText.setBackgroundColor(Color.parseColor("#6A990C"));
            } else {
                viewHolder.levelText.setVisibility(View.INVISIBLE);
            }
        } else if (Objects.equals(names[position], "脂肪")) {
            // Values below 5 grade "低", values above 25 grade "高", and 5 through 25 inclusive
            // grade "中".
            if (Float.valueOf(values[position]) < 5) {
                viewHolder.levelText.setText("低");
                viewHolder.levelText.setBackgroundColor(Color.parseColor("#6A990C"));
            } else if (Float.valueOf(values[position]) > 25) {
                viewHolder.levelText.setText("高");
                viewHolder.levelText.setBackgroundColor(Color.parseColor("#DF4B10"));
            } else {
                viewHolder.levelText.setText("中");
                viewHolder.levelText.setBackgroundColor(Color.parseColor("#FFF57C00"));
            }
        } else {
            viewHolder.levelText.setVisibility(View.INVISIBLE);
        }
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

    /**
     * Holds the title, value and level views found once per inflated row.
     */
    public class NutritionViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView valueText;
        public TextView levelText;

        public NutritionViewHolder(View v) {
            super(v);
            LinearLayout container = (LinearLayout) v.findViewById(R.id.ll_item);
            titleText = (TextView) v.findViewById(R.id.tv_title);
            valueText = (TextView) v.findViewById(R.id.tv_value);
            levelText = (TextView) v.findViewById(R.id.tv_gd);
        }
    }
}
