/*
 * Adapter that lists JrRecord entries as rows with avatar, nickname and status, with one row
 * highlighted. Each bind first restores the holder's cached default colors, then applies
 * per-record content, and finally applies the selected style, so recycled views carry nothing
 * over. Clicks go through a JiarenClickListener that reads the adapter's listener field at click
 * time, so the listener can be set after binding.
 */
package app.richtext;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.db.JrRecord;

import com.solvotra.yst.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Objects;

public class JiarenAdapter extends RecyclerView.Adapter<JiarenAdapter.JiarenHolder> {

    public Context context;
    /**
     * Holds the record bound most recently; each onBindViewHolder overwrites it, so it does not
     * follow the selection.
     */
    public JrRecord current;
    public OnItemSelectListener listener;
    /**
     * Compared by unboxing against the bound position, so it must not be null; a value that
     * matches no position highlights no row.
     */
    public Integer selectedPosition;
    public ArrayList<JrRecord> items;

    public JiarenAdapter(Context context, ArrayList<JrRecord> items, Integer selectedPosition) {
        this.context = context;
        this.items = items;
        this.selectedPosition = selectedPosition;
    }

    @Override
    public JiarenHolder onCreateViewHolder(ViewGroup parent, int position) {

        View view = LayoutInflater.from(this.context)
            .inflate(R.layout.item_jiaren, parent, false);
        // Converts 50 dp to pixels, rounded to nearest: a density of 3.0 gives 150.5, which is
        // cast to 150.
        int size = (int) (50 * context.getResources().getDisplayMetrics().density + 0.5f);//高度
        view.getLayoutParams().height = size;

        return new JiarenHolder(view);
    }

    @Override
    public void onBindViewHolder(JiarenHolder holder, int position) {

        current = items.get(position);

        holder.nameView.setText(current.nickname);
        holder.statusView.setTextColor(holder.defaultStatusColors);

        // This label marks the add entry, which shows the add icon and leaves status untouched.
        // nickname, face and tizhi must not be null.
        if (!current.nickname.equals("添加家人和朋友")) {

            // An empty face shows the default face image. A value without an http prefix is taken
            // as a file name under the image host's userface_jiaren path.
            if (!current.face.equals("")) {

                if (!current.face.startsWith("http")) {

                    String url = "http://" + TextLinkUtil.imageHost + "/pic/userface_jiaren/" + current.face;
                    Glide.with(this.context).load(url).into(holder.avatar);

                } else {
                    Glide.with(this.context).load(current.face).into(holder.avatar);
                }
            } else {
                holder.avatar.setImageResource(R.drawable.face);
            }

            // Status colors are reset to the layout default at the start of each bind.
            if (Objects.equals(current.tizhi, "")) {
                // Records with an empty tizhi show the untested label in a fixed color.
                holder.statusView.setText("未测试");
                holder.statusView.setTextColor(Color.parseColor("#C70707"));
            }else{
                holder.statusView.setText(current.tizhi);
            }
        } else {
            holder.avatar.setImageResource(R.drawable.add);
        }

        //选中样式
        if (this.selectedPosition == position) {
            // Runs after the status logic, so a selected row's status text is white even when
            // untested.
            holder.container.setBackgroundResource(R.drawable.shape_shiwu_down);
            holder.nameView.setTextColor(Color.parseColor("#FFFFFF"));
            holder.statusView.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            ViewCompat.setBackground(holder.container, holder.defaultBackground);
            holder.nameView.setTextColor(holder.defaultNameColors);
        }

        // A new listener is made on each bind and captures the position being bound.
        holder.container.setOnClickListener(new JiarenClickListener(this, position));
    }

    @Override
    public int getItemCount() {

        return items.size();
    }

    /**
     * Caches the inflated background and colors once at creation, so a recycled row that loses
     * selection can get them back.
     */
    public class JiarenHolder extends RecyclerView.ViewHolder {

        public LinearLayout container;
        public TextView nameView;
        public TextView statusView;
        public ImageView avatar;
        public Drawable defaultBackground;
        public ColorStateList defaultNameColors;
        public ColorStateList defaultStatusColors;

        public JiarenHolder(View root) {
            super(root);

            this.container = root.findViewById(R.id.ll_item);
            this.avatar = root.findViewById(R.id.tv_face);
            this.nameView = root.findViewById(R.id.tv_title);
            this.statusView = root.findViewById(R.id.tv_tizhi);
            this.defaultBackground = this.container.getBackground();
            this.defaultNameColors = this.nameView.getTextColors();
            this.defaultStatusColors = this.statusView.getTextColors();
        }
    }
}
