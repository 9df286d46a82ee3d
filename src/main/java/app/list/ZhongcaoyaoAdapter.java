/*
 * Shows rich rows from many parallel string arrays in a RecyclerView, each row 100 dp high. A row
 * has an image, three badges shown by "1" flags, and a description line. The description is
 * composed from property arrays when type is 2 or 3 and a gender is present, and otherwise is the
 * subtitle. onCreateViewHolder inflates item_zhongcaoyao, ZhongcaoyaoViewHolder finds the views,
 * and onBindViewHolder fills them. Clicks pass both the parsed id and the title to the listener.
 * When that listener is this adapter, onItemClick opens ZhongcaoyaoDetailActivity with both.
 */
package app.list;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.widget.OnItemClickListener;
import com.solvotra.yst.R;
import com.solvotra.yst.ZhongcaoyaoDetailActivity;
import app.common.text.util.TextBuilder;
import app.richtext.TextLinkUtil;

import com.bumptech.glide.Glide;

public class ZhongcaoyaoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnItemClickListener {
	public Context context;
	/**
	 * All the String[] fields are parallel and indexed by row position, and each must be as long
	 * as titles. Entries read by onBindViewHolder must not be null, since they are compared with
	 * equals.
	 */
	public String[] ids;
	public String[] titles;
	public String[] subtitles;
	public String[] channels;
	public String[] effects;
	public String[] uses;
	public String[] flavors;
	public String[] secondary_flavors;
	public String[] meridians;
	/**
	 * Together with the next two arrays, a value of exactly "1" shows the matching badge; anything
	 * else hides it.
	 */
	public String[] jiangyaFlags;
	public String[] jiangzhiFlags;
	public String[] jiangtangFlags;
	public String[] genders;

	/**
	 * Compared with == 2 and == 3, which unboxes it; a null type throws NullPointerException on
	 * the first bind.
	 */
	public Integer type;
	
	/**
	 * Null until assigned; clicks do nothing while it is null.
	 */
	public OnItemClickListener listener;

	@Override
	public int getItemViewType(int position) {
        return 0;
	}
	
	public ZhongcaoyaoAdapter(Context context, String[] ids, String[] titles, String[] subtitles, String[] genders, String[] flavors, String[] secondary_flavors, String[] meridians, String[] channels, String[] effects, String[] uses,
                              String[] jiangyaFlags, String[] jiangzhiFlags, String[] jiangtangFlags, Integer type) {
		this.context = context;
		this.ids = ids;
		this.titles = titles;
		this.subtitles = subtitles;
		this.genders = genders;
		this.flavors = flavors;
		this.secondary_flavors = secondary_flavors;
		this.meridians = meridians;
		this.channels = channels;
		this.effects = effects;
		this.uses = uses;
		this.jiangyaFlags = jiangyaFlags;
		this.jiangzhiFlags = jiangzhiFlags;
		this.jiangtangFlags = jiangtangFlags;
		this.type = type;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemCount() {
		// titles sets the count that every other array must cover.
		return titles.length;
	}
	
	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		ZhongcaoyaoViewHolder holder_item = (ZhongcaoyaoViewHolder)holder;

		holder_item.idView.setText(ids[position]);
		holder_item.titleView.setText(titles[position]);

		// Each badge is shown or hidden from its flag on every bind; a null flag entry throws
		// NullPointerException.
		holder_item.jiangyaView.setVisibility(jiangyaFlags[position].equals("1") ? View.VISIBLE : View.GONE);
		holder_item.jiangzhiView.setVisibility(jiangzhiFlags[position].equals("1") ? View.VISIBLE : View.GONE);
		holder_item.jiangtangView.setVisibility(jiangtangFlags[position].equals("1") ? View.VISIBLE : View.GONE);

		// Takes the composed branch only for type 2 or 3 with a non-empty gender. Each optional
		// piece after the gender is added only when its entry is non-empty, in a fixed order.
		// Example: gender G, flavor F, meridian M and the rest empty give 性G,味F,归M经.
		if ((type == 2 || type == 3) && !genders[position].equals("")) {
			StringBuilder sbDes = new StringBuilder();

			sbDes.append(TextBuilder.newBuilder("性").append(genders[position]).append(",").toString());
            if (!flavors[position].equals(""))
                sbDes.append(TextBuilder.newBuilder("味").append(flavors[position]).toString());
            if (!secondary_flavors[position].equals(""))
                sbDes.append(TextBuilder.newBuilder(",味").append(secondary_flavors[position]).toString());
			if (!meridians[position].equals(""))
				sbDes.append(TextBuilder.newBuilder(",归").append(meridians[position]).append("经").toString());
			if (!channels[position].equals(""))
				sbDes.append(TextBuilder.newBuilder(",").append(channels[position]).append("经").toString());
			if (!effects[position].equals(""))
				sbDes.append(TextBuilder.newBuilder(",").append(effects[position]).append("经").toString());
			if (!uses[position].equals(""))
				sbDes.append(TextBuilder.newBuilder(",").append(uses[position]).append("经").toString());

			// setText receives the StringBuilder itself, a CharSequence, so no extra toString is
			// needed.
			holder_item.xwkjView.setText(sbDes);
		}
		else
			holder_item.xwkjView.setText(subtitles[position]);
		// Set in both branches, so a recycled row whose text view was hidden elsewhere is shown
		// again.
		holder_item.xwkjView.setVisibility(View.VISIBLE);

		Glide.with(context).load("http://" + TextLinkUtil.imageHost + "/shiwu/" + ids[position] + ".jpg").into(holder_item.picView);

		holder_item.container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					// Unlike the other adapters, this passes the title through the url argument,
					// and onItemClick stores it as "title".
					listener.onItemClick(view, Integer.parseInt(ids[position]), titles[position]);
				}
			}
		});
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view;
		RecyclerView.ViewHolder viewHolder = null;	
		Resources res;
		DisplayMetrics dm;

		view = LayoutInflater.from(context).inflate(R.layout.item_zhongcaoyao, parent, false);

		res = context.getResources();           
		dm = res.getDisplayMetrics();
		// 100 dp to pixels, rounded to nearest: density 2.0 gives 200.5, truncated to 200.
		int ItemHeight = (int)(100 * dm.density + 0.5f);
		view.getLayoutParams().height = ItemHeight;

		viewHolder = new ZhongcaoyaoViewHolder(view);
		
		return viewHolder;
	}

	@Override
	public void onItemClick(View view, int position, String url) {
		Intent intent = new Intent(context, ZhongcaoyaoDetailActivity.class);//跳转Activity
		Bundle bundle = new Bundle();
		// position carries the parsed row id from the click handler, and url carries the row
		// title.
		bundle.putInt("Id", position);
		bundle.putString("title", url);
		intent.putExtras(bundle);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);//启动Activity
	}
	
	public class ZhongcaoyaoViewHolder extends RecyclerView.ViewHolder {
		public TextView idView, titleView, jiangyaView, jiangzhiView, jiangtangView,xwkjView;
		public ImageView picView;
		public LinearLayout container;
		
		public ZhongcaoyaoViewHolder(View view) {
			super(view); 


			container = (LinearLayout) view.findViewById(R.id.ll_item);
			idView = (TextView) view.findViewById(R.id.tv_id);
			titleView = (TextView) view.findViewById(R.id.tv_title);
			picView = (ImageView) view.findViewById(R.id.tv_pic);

			jiangyaView = (TextView) view.findViewById(R.id.tv_jiangya);
			jiangzhiView = (TextView) view.findViewById(R.id.tv_jiangzhi);
			jiangtangView = (TextView) view.findViewById(R.id.tv_jiangtang);

			xwkjView = (TextView) view.findViewById(R.id.tv_xwkj);
		}
	}
}
