package app.richtext;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.db.JrRecord;

import com.solvotra.yst.R;

import e.b.a.c_2;

import java.util.ArrayList;
import java.util.Objects;

/**
 * current only holds the row most recently bound.
 */
public class JiarenAdapter extends RecyclerView.e_2<JiarenAdapter.JiarenHolder> {

    public Context context;
    public JrRecord current;
    public OnItemSelectListener listener;
    public Integer selectedPosition;
    public ArrayList<JrRecord> items;

    public JiarenAdapter(Context context, ArrayList<JrRecord> items, Integer selectedPosition) {
        this.context = context;
        this.items = items;
        this.selectedPosition = selectedPosition;
    }

    @Override
    public JiarenHolder g(ViewGroup parent, int position) {

        View view = LayoutInflater.from(this.context)
            .inflate(R.layout.item_jiaren, parent, false);
        // Converts 50dp to px, rounding half up. Example: density 2.0 gives 100px.
        int size = (int) (50 * context.getResources().getDisplayMetrics().density + 0.5f);//高度
        view.getLayoutParams().height = size;

        return new JiarenHolder(view);
    }

    @Override
    public void f(JiarenHolder holder, int position) {

        current = items.get(position);

        holder.nameView.setText(current.name);

        // This label marks the add entry, which shows the add icon and leaves status untouched.
        // name, avatarUrl and status must not be null.
        if (!current.name.equals("添加家人和朋友")) {

            if (!current.avatarUrl.equals("")) {

                // Relative names are resolved against the fixed media host. Anything starting with
                // "http", including https, is used as is.
                if (!current.avatarUrl.startsWith("http")) {

                    String url = "http://" + "media.example" + "/pic/userface_jiaren/" + current.avatarUrl;
                    c_2.f(this.context).p(url).e(holder.avatar);

                } else {
                    c_2.f(this.context).p(current.avatarUrl).e(holder.avatar);
                }
            } else {
                holder.avatar.setImageResource(R.drawable.face);
            }

            // Status colors are never reset on recycling, so a recycled row can keep red or white
            // text.
            if (Objects.equals(current.status, "")) {
                holder.statusView.setText("未测试");
                holder.statusView.setTextColor(Color.parseColor("#C70707"));
            }else{
                holder.statusView.setText(current.status);
            }
        } else {
            holder.avatar.setImageResource(R.drawable.add);
        }

        //选中样式
        if (this.selectedPosition == position) {
            holder.container.setBackgroundResource(R.drawable.shape_shiwu_down);
            holder.nameView.setTextColor(Color.parseColor("#FFFFFF"));
            holder.statusView.setTextColor(Color.parseColor("#FFFFFF"));
        }

        holder.container.setOnClickListener(new JiarenClickListener(this, position));
    }

    @Override
    public int c() {

        return items.size();
    }

    public class JiarenHolder extends RecyclerView.a0 {

        public LinearLayout container;
        public TextView nameView;
        public TextView statusView;
        public ImageView avatar;

        public JiarenHolder(View root) {
            super(root);

            this.container = root.findViewById(R.id.ll_item);
            this.avatar = root.findViewById(R.id.tv_face);
            this.nameView = root.findViewById(R.id.tv_title);
            this.statusView = root.findViewById(R.id.tv_tizhi);
        }
    }
}
