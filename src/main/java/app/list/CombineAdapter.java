/*
 * Shows menu entries, each with an icon and a name taken from MenuData, and turns a tap into the
 * start of a matching screen. The MenuData field position holds a drawable resource id that is
 * used both as the icon and as the navigation key. A row click passes that id to the assigned
 * listener. onItemClick, which this adapter implements, compares the id with each known drawable
 * and starts the paired activity. A long press reports the adapter index instead, through
 * longClickListener.
 */
package app.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.widget.OnItemClickListener;
import app.ui.widget.OnPositionChangeListener;
import com.solvotra.yst.CaipuActivity;
import com.solvotra.yst.ChaActivity;
import com.solvotra.yst.DaoyinActivity;
import com.solvotra.yst.HuxiActivity;
import com.solvotra.yst.JibingActivity;
import com.solvotra.yst.JijiuActivity;
import com.solvotra.yst.ManbingActivity;
import com.solvotra.yst.R;
import com.solvotra.yst.ShiwuActivity;
import com.solvotra.yst.TijianActivity;
import com.solvotra.yst.WendaDetailActivity;
import com.solvotra.yst.WuquActivity;
import com.solvotra.yst.XingtiActivity;
import com.solvotra.yst.XueweiActivity;
import com.solvotra.yst.YaowuActivity;
import com.solvotra.yst.YingyangsuActivity;
import com.solvotra.yst.YinyueActivity;
import com.solvotra.yst.ZhongcaoyaoActivity;
import com.solvotra.yst.ZhongyiActivity;
import com.solvotra.yst.ZijianActivity;

import java.util.ArrayList;

// 按图标资源id打开对应页面的适配器
@SuppressLint("DefaultLocale")
public class CombineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnItemClickListener {
	
	public Context context;
	/**
	 * Stored by reference with no copy, so changes the owner makes to this same list appear after
	 * the adapter is notified.
	 */
	public ArrayList<MenuData> items;
	public OnItemClickListener listener;
	/**
	 * Receives the adapter index of a long-pressed row, unlike listener, which receives the icon
	 * resource id.
	 */
	public OnPositionChangeListener longClickListener;
	
	public class ItemHolder extends RecyclerView.ViewHolder {
		public LinearLayout container;
		public ImageView imageView;
		public TextView titleView;
		
		public ItemHolder(View view) {
			super(view);
			container = (LinearLayout)view.findViewById(R.id.ll_item);
			imageView = (ImageView) view.findViewById(R.id.iv_pic);
			titleView = (TextView) view.findViewById(R.id.tv_title);
		}
	}
	
	public CombineAdapter(Context ctx, ArrayList<MenuData> items) {
		this.context = ctx;
		this.items = items;
	}
	
	@Override
	public int getItemCount() {
		return items.size();
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		return 0;
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
		final ItemHolder holder = (ItemHolder)viewHolder;
		// position here is a drawable resource id, for example R.drawable.cha. It is shown as the
		// icon, and the same value later selects the screen to open.
		holder.imageView.setImageResource(items.get(position).position);
		holder.titleView.setText(items.get(position).name);
		ViewGroup.LayoutParams layoutParams = holder.imageView.getLayoutParams();
		holder.imageView.setLayoutParams(layoutParams);
		
		holder.container.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				if (listener != null) {
					// Forwards the resource id rather than the row index, so onItemClick can match
					// it against the drawable constants. Nothing happens if no listener is
					// assigned.
					listener.onItemClick(view, items.get(position).position, "");
				}
			}
		});
		holder.container.setOnLongClickListener(new View.OnLongClickListener(){
			@Override
			public boolean onLongClick(View view) {
				if (longClickListener != null) {
					longClickListener.onPositionChange(view, position);
				}
				// Returning true consumes the long press, so no normal click follows it, even when
				// longClickListener is null.
				return true;
			}
		});
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_combine, viewGroup, false);
		return new ItemHolder(view);
	}
	
	@Override
	public void onItemClick(View view, int position, String content) {
		Intent intent;
		if(position == R.drawable.shiwu){
			intent = new Intent(context, ShiwuActivity.class);
		}else if(position == R.drawable.yaowu){
			intent = new Intent(context, YaowuActivity.class);
		}else if(position == R.drawable.jibing){
			intent = new Intent(context, JibingActivity.class);
			Bundle bundle = new Bundle();
			// The jibing and zhengzhuang icons both open JibingActivity and differ only in the
			// "type" extra, 0 or 1.
			bundle.putInt("type", 0);
			intent.putExtras(bundle);
		}else if(position == R.drawable.zhengzhuang){
			intent = new Intent(context, JibingActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("type", 1);
			intent.putExtras(bundle);
		}else if(position == R.drawable.tijian){
			intent = new Intent(context, TijianActivity.class);
		}else if (position == R.drawable.jijiu){
			intent = new Intent(context, JijiuActivity.class);
		}else if (position == R.drawable.yingyangsu){
			intent = new Intent(context, YingyangsuActivity.class);
		}else if (position == R.drawable.zhongcaoyao){
			intent = new Intent(context, ZhongcaoyaoActivity.class);
		}else if (position == R.drawable.yaoshan){
			intent = new Intent(context, CaipuActivity.class);
		}else if (position == R.drawable.cha){
			intent = new Intent(context, ChaActivity.class);
		}else if (position == R.drawable.xuewei){
			intent = new Intent(context, XueweiActivity.class);
		}else if (position == R.drawable.manbing){
			intent = new Intent(context, ManbingActivity.class);
		}else if (position == R.drawable.zhongyi){
			intent = new Intent(context, ZhongyiActivity.class);
		}else if(position == R.drawable.zwtijian){
			intent = new Intent(context, ZijianActivity.class);
		}else if (position == R.drawable.wuqu){
			intent = new Intent(context, WuquActivity.class);
		}else if(position == R.drawable.daoyin) {
			intent = new Intent(context, DaoyinActivity.class);
		}else if(position == R.drawable.huxi) {
			intent = new Intent(context, HuxiActivity.class);
		}else if (position == R.drawable.yinyue){
			intent =  new Intent(context, YinyueActivity.class);
		}else if (position == R.drawable.xingti){
			intent = new Intent(context, XingtiActivity.class);
		}else if (position == R.drawable.wenda){
			intent = new Intent(context, WendaDetailActivity.class);
		}else {
			// Any id not listed, such as a plain row index, leaves without starting an activity.
			return;
		}
		// Reached only after a branch has assigned intent. The constructor's context starts it,
		// and no launch flags are added here.
		context.startActivity(intent);
	}
}
