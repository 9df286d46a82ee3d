/*
 * Shows a two-section channel grid in one RecyclerView: a my-channels header, the my items, an
 * other-channels header, then the other items, all indexed from the two shared lists. Taps move
 * items between the lists by changing them in place, calling notifyItemMoved, and flying a bitmap
 * copy of the tapped cell over the grid to its new slot. A long press, or a held move in edit
 * mode, drags my items, and ChannelDragCallback feeds each reorder back through onItemMove. The
 * header's button saves the my list to preferences, sends it to a server when a prefix is set, and
 * closes the activity.
 */
package app.channel;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.richtext.TextLinkUtil;
import app.util.AppUtil;

import com.solvotra.yst.R;
import com.solvotra.yst.channel.KindSortActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * <p>
 * adapter,定义数据显示呈现
 * </p>
 */
public class ChannelAdapter extends
		RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemMoveListener {

	/**
	 * Both lists are changed in place by the tap and drag handlers; every position mapping below
	 * depends on myItems.size() at the moment it is read.
	 */
	public List<ChannelItem> myItems, otherItems;

	/**
	 * View types are numbered in display order; ChannelSpanLookup relies on 1 and 3 being the item
	 * types.
	 */
	private static final int TYPE_MY = 1;
	private static final int TYPE_OTHER = 3;
	private static final int TYPE_MY_HEADER = 0;
	private static final int TYPE_OTHER_HEADER = 2;

	public LayoutInflater inflater;

	/**
	 * Decides whether tapping a my item moves it out or only shows its title, and whether a held
	 * move starts a drag; it is set to true when the my header holder is created.
	 */
	public boolean editing;
	public ItemTouchHelper dragHelper;

	public Context context;
	/**
	 * Time of the last ACTION_DOWN on a my item, used to start a drag once the finger moves more
	 * than 100 ms after touching down; reset to 0 on up or cancel.
	 */
	public long lastMoveTime;
	/**
	 * Posts the delayed MoveRunnable notices; new Handler() binds to the constructing thread's
	 * looper, so the adapter has to be built on a thread that has one, normally the UI thread.
	 */
	public Handler handler = new Handler();

	public ChannelAdapter(Context context, ItemTouchHelper dragHelper, List<ChannelItem> myItems,
              List<ChannelItem> otherItems) {
		this.inflater = LayoutInflater.from(context);
		this.dragHelper = dragHelper;
		this.myItems = myItems;
		this.otherItems = otherItems;
		this.context = context;
	}

	@Override
	public int getItemCount() {
		// Two header rows plus both lists. Example: 6 my items and 4 other items give 12
		// positions.
		return 2 + myItems.size() + otherItems.size();
	}

	@Override
	public int getItemViewType(int position) {
		// Layout: 0 is the my header, 1..n the my items (n = myItems.size()), n + 1 the other
		// header, and everything after it the other items. With n = 6, position 7 is the other
		// header and 8 the first other item.
		if (position == 0){
			return TYPE_MY_HEADER;
		}
		if (position == myItems.size() + 1) {
			return TYPE_OTHER_HEADER;
		} else if (position > 0 && position < myItems.size() + 1) {
			return TYPE_MY;
		}
		return TYPE_OTHER;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
		switch (viewType) {
		case TYPE_MY_HEADER:
			View myHeader = inflater.inflate(R.layout.item_my_channel_header,
					parent, false);
			HeaderHolder myHeaderHolder = new HeaderHolder(myHeader);
            final RecyclerView pa= (RecyclerView) parent;
            // Creating the my header turns edit mode on, so the button binds as 保存.
            this.editing = true;
            myHeaderHolder.editButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Builds the saved value as titles each followed by a comma, e.g. "A,B,"; an
					// empty my list gives an empty string.
					String cha = "";
					for (int i = 0; i < myItems.size(); i++){
						ChannelItem a = myItems.get(i);
						cha = cha + a.title + ",";
					}
					// The upload runs on a background thread only when a prefix is set; the local
					// save below happens either way.
					if (!TextLinkUtil.prefix.equals("")) {
						final String cha2 = cha;
						new Thread(new Runnable() {  
							@Override  
							public void run() {  
								// sends the saved channels to the server; spaces go as %20, since the server reads "+" as itself
								String url;
								try {
									url = "http://" + TextLinkUtil.host + "/getuser.aspx?type=5&phone="
											+ URLEncoder.encode(TextLinkUtil.prefix, "UTF-8")
											+ "&value=" + URLEncoder.encode(cha2, "UTF-8").replace("+", "%20");
								} catch (UnsupportedEncodingException e) {
									// An encoding failure skips the upload without any message.
									return;
								}
								AppUtil.httpGet(url);
							}  
						}).start(); 
						
					}
					// commit writes synchronously, so the value is stored before the activity is
					// finished below.
					SharedPreferences spf = context.getSharedPreferences("share_login", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = spf.edit();
					editor.putString("channel", cha);
					editor.commit();
					// Finishes only when the adapter was built with the sorting activity as its
					// context.
					if (KindSortActivity.class.isInstance(context)){
						KindSortActivity k = (KindSortActivity)context;
						k.finish();
					}
					return;
				}
			});
			return myHeaderHolder;
		case TYPE_OTHER_HEADER:
			View otherHeader = inflater.inflate(
					R.layout.item_other_channel_header, parent,
					false);
			return new RecyclerView.ViewHolder(otherHeader) {
				//headerView no-op
			};
		case TYPE_MY:
			View myView = inflater.inflate(R.layout.item_my, parent,
					false);
			final MyHolder myHolder = new MyHolder(myView);
			myHolder.container.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The minimum check comes first, so with 5 or fewer my items a tap neither
					// moves the item nor shows its title, even outside edit mode.
					if (myItems.size() <= 5){// 至少保留5个栏目
						Toast.makeText(v.getContext(), "首页最少需要保留5个栏目", Toast.LENGTH_LONG).show();
					}else{
						final int position = myHolder.getAdapterPosition();
						if (editing) {
							RecyclerView rv = (RecyclerView) parent;
							// Position n + 2 is the first other item; its view exists only while
							// it is laid out, which the indexOfChild test checks before animating.
							View firstOtherItem = rv.getLayoutManager().findViewByPosition(myItems.size() + 2);
							final View clickedView = rv.getLayoutManager().findViewByPosition(
									position);
							if (rv.indexOfChild(firstOtherItem) >= 0) {
								int size = ((GridLayoutManager) rv.getLayoutManager()).getSpanCount();
								float newX, newY;
								// When n - 1 is a multiple of the span count, removing one item
								// empties the last my row, so the other section moves up a row and
								// the fly target is the other header's current top-left. Example:
								// 5 spans and 6 my items give 5 % 5 = 0.
								if ((myItems.size() - 1) % size == 0) {
									View v3 = rv.getLayoutManager().findViewByPosition(myItems.size() + 2 - 1);
									newX = v3.getLeft();
									newY = v3.getTop();
								} else {
									newX = firstOtherItem.getLeft();
									newY = firstOtherItem.getTop();
								}
								// The data move happens before the animation, so the lists are
								// already updated while the bitmap copy flies.
								moveToOther(ChannelAdapter.this, myHolder);
								animateToPosition(ChannelAdapter.this, rv, clickedView, newX, newY);
							} else {
								moveToOther(ChannelAdapter.this, myHolder);
							}
						} else {
							// Outside edit mode only the title is shown, read from the host's list
							// at position - 1; host has to hold an ActivityHost at that point or
							// the cast throws.
							ActivityHost h = (ActivityHost)host;
							Toast.makeText(h.activity, ((ChannelItem) h.items.get(position - 1)).title, Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
			myHolder.container.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// A long press starts a drag even outside edit mode.
					dragHelper.startDrag(myHolder);
					return true;
				}
			});
			myHolder.container
					.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							// In edit mode a move more than 100 ms after touching down starts the
							// drag without waiting for a long press; returning false keeps click
							// and long-click handling working.
							if (editing) {
								switch (event.getActionMasked()) {
								case MotionEvent.ACTION_DOWN:
									lastMoveTime = System
											.currentTimeMillis();
									break;
								case MotionEvent.ACTION_MOVE:
									if ((System.currentTimeMillis()
											- lastMoveTime) > 100) {
										dragHelper.startDrag(myHolder);
									}
									break;
								case MotionEvent.ACTION_CANCEL:
								case MotionEvent.ACTION_UP:
									lastMoveTime = 0;
									break;
								}
							}
							return false;
						}
					});
			return myHolder;
		case TYPE_OTHER:
			View otherView = inflater.inflate(R.layout.item_other,
					parent, false);
			final OtherHolder otherHolder = new OtherHolder(otherView);
			otherHolder.container.setOnClickListener(new View.OnClickListener() {//点击添加项目到首页
				@Override
				public void onClick(final View view) {
					// At most 10 my items; the check runs before anything is moved or animated.
					if (myItems.size() >= 10) {// 首页最多显示10个
						Toast.makeText(view.getContext(), "首页最多显示10个，请先移除后再添加", Toast.LENGTH_LONG).show();
					}else{
						final RecyclerView rv= (RecyclerView) parent;
						final RecyclerView.LayoutManager lm = rv.getLayoutManager();
						final int position = otherHolder.getAdapterPosition();
						final View tv = lm.findViewByPosition(position);

						// Position n is the last my item (n = myItems.size()); the fly target is
						// computed from it only when its view is attached.
						final View firstMineItem = lm.findViewByPosition(myItems.size() - 1 + 1);
						float newX, newY;
						if (rv.indexOfChild(firstMineItem) >= 0) {// 如果在视图中可见
							int firstX = firstMineItem.getLeft();
							int firstY = firstMineItem.getTop();
							// This is n + 1, the other header's position before the move.
							int firstOther = myItems.size() - 1 + 2;// 首页我的列表+2
							GridLayoutManager m4 = (GridLayoutManager) lm;
							int size = m4.getSpanCount();
							// col is n % spans, the column the added item will take. Example: 5
							// spans and 7 my items give col 2, so the target is just right of the
							// last my item; with 5 my items col is 0 and the item starts a new row
							// at the other header's spot.
							int col = (firstOther - 1) % size;
							if (col == 0) {
								View fv = lm.findViewByPosition(firstOther);
								newX = fv.getLeft();
								newY = fv.getTop();
							} else {
								newX = firstX + firstMineItem.getWidth();
								newY = firstY;
								// When the grid's end is on screen and the last other item sits
								// alone in column 0 (its index is count - 1 - n - 2), that row
								// empties once any other item leaves, so the target y is
								// corrected: by the hidden part of the first child when the top is
								// partly scrolled off, otherwise by one row height.
								if (m4.findLastVisibleItemPosition() == getItemCount() - 1) {//grid最后一个可见items
									int lastOther = getItemCount() - 1;//非首页最后一个项目
									int lastOtherPosition = lastOther - myItems.size() - 2;//非首页最后一个项目选择ID
									int lastOtherCol = lastOtherPosition % size;//非首页最后一个项目列值==0;

									if(lastOtherCol==0){
										if (m4.findFirstVisibleItemPosition() == 0) {
											int pos = m4.findFirstCompletelyVisibleItemPosition();
											if (pos != 0) {
												newY += -rv.getChildAt(0).getTop()
														- rv.getPaddingTop();
											}
										} else {
											newY += firstMineItem.getHeight();
										}
									}
								} else {
									System.out.println("current--No");
								}
							}

	                        // If the tapped cell is the last visible one and neither it leads its
	                        // row nor the target starts a new row, the lists change now but
	                        // notifyItemMoved waits 360 ms, the flight's duration, via
	                        // MoveRunnable; in every other case the move is announced at once.
	                        if (position == m4.findLastVisibleItemPosition()) {
								if ((position - myItems.size() - 2) % size == 0 || col == 0) {
									moveToMyAndNotify(ChannelAdapter.this, otherHolder);//添加到首页
								} else {
									final int tt = addToMy(otherHolder);
									if (tt != -1) {
										handler.postDelayed(new MoveRunnable(ChannelAdapter.this, tt), 360);
									}
								}
	                        } else {
	                        	moveToMyAndNotify(ChannelAdapter.this, otherHolder);//添加到首页
	                        }

							animateToPosition(ChannelAdapter.this, rv, tv, newX, newY);
						} else {// 不可见！
							moveToMyAndNotify(ChannelAdapter.this, otherHolder);//添加到首页
						}
					}
				}
			});
			return otherHolder;
		default:
			// getItemViewType only yields the four handled types, so this branch is not reached by
			// the adapter's own positions.
			return null;
		}

	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Indices mirror getItemViewType: a my index is position - 1, an other index is position -
		// n - 2. Example: with n = 6, position 9 binds otherItems[1].
		if (holder instanceof MyHolder) {
			((MyHolder) holder).titleView.setText(myItems.get(position-1).title);
			((MyHolder) holder).iconView.setImageResource(myItems.get(position-1).iconRes);
		} else if (holder instanceof OtherHolder) {
			((OtherHolder) holder).titleView.setText(otherItems.get(position-myItems.size()-2).title);
			((OtherHolder) holder).iconView.setImageResource(otherItems.get(position-myItems.size()-2).iconRes);
		}else if(holder instanceof HeaderHolder){
			// Only the my header is a HeaderHolder; the other header is a plain holder and is left
			// unbound.
			HeaderHolder h = (HeaderHolder) holder;
			if(editing){
				h.editButton.setText("保存");
			}else{
				h.editButton.setText("编辑");
			}
			return;
		}
		return;
	}

	/**
	 * Read only when a my item is tapped outside edit mode.
	 */
	public ChannelHost host;

	@Override
	public void onItemMove(int fromPosition, int toPosition) {
		// Called by ChannelDragCallback with the adapter positions of two my items; subtracting 1
		// turns them into list indices. Example: dragging 2 to 4 removes index 1 and reinserts it
		// at index 3, keeping the list order equal to the drawn order.
		ChannelItem fo = myItems.get(fromPosition-1);
		myItems.remove(fromPosition-1);
		myItems.add(toPosition - 1, fo);
		notifyItemMoved(fromPosition, toPosition);
		return;
	}

	public class HeaderHolder extends RecyclerView.ViewHolder {
		public TextView editButton;
		public HeaderHolder(View itemView) {
			super(itemView);
			editButton = (TextView) itemView.findViewById(R.id.tv_btn_edit);
		}
	}

	/**
	 * Only my-item holders implement ItemTouchViewHolder, which is what limits drops to the my
	 * section; the drag callback swaps the cell background through the two methods below.
	 */
	public class MyHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder {
		public TextView titleView;
		public ImageView iconView;
		public LinearLayout container;

		public MyHolder(View itemView) {
			super(itemView);
			titleView = (TextView) itemView.findViewById(R.id.tv);
			iconView = (ImageView) itemView.findViewById(R.id.pic);
			container = (LinearLayout) itemView.findViewById(R.id.ll_item);
		}

		@Override
		public void onItemSelected() {
			container.setBackgroundResource(R.drawable.bg_channel);
        }

        @Override
        public void onItemClear() {
            container.setBackgroundResource(R.drawable.bg_channel_p);
        }
	}

	public class OtherHolder extends RecyclerView.ViewHolder {
		public TextView titleView;
		public ImageView iconView;
		public LinearLayout container;

		public OtherHolder(View itemView) {
			super(itemView);
			titleView = (TextView) itemView.findViewById(R.id.tv);
			iconView = (ImageView) itemView.findViewById(R.id.pic);
			container = (LinearLayout) itemView.findViewById(R.id.ll_item);
		}
	}

	/**
	 * Has no members; the adapter casts the host to ActivityHost before use.
	 */
	public interface ChannelHost {
	}
	/**
	 * Moves the tapped my item to the front of otherItems and announces a move to 1 + newSize + 1,
	 * the first other slot. Example: 6 my items, tap position 3: index 2 leaves, 5 remain, the
	 * header sits at 6, so the item moves to 7. The guard skips positions past the list end.
	 */
	public static void moveToOther(ChannelAdapter channelAdapter, MyHolder moldel) {
		final int et = moldel.getAdapterPosition();
		int position = et-1;
		if (position <= channelAdapter.myItems.size() - 1) {
			ChannelItem item = channelAdapter.myItems.get(position);
			channelAdapter.myItems.remove(position);
			channelAdapter.otherItems.add(0, item);
			channelAdapter.notifyItemMoved(et, 1 + channelAdapter.myItems.size() + 1);
		}
	}
	/**
	 * Flies a snapshot rather than the cell: the view is hidden, a bitmap copy is added to the
	 * RecyclerView's parent and translated by (newX - left, newY - top) over 360 ms, then
	 * FlyAnimationListener removes the copy and shows the view again.
	 */
	public static void animateToPosition(ChannelAdapter ca,RecyclerView rv, View tv, float newX, float newY) {
		ViewGroup root = (ViewGroup) rv.getParent();

		tv.destroyDrawingCache();
		tv.setDrawingCacheEnabled(true);
		ImageView iv = new ImageView(rv.getContext());
		Bitmap bmp = tv.getDrawingCache();
		// Copies the drawing cache, since disabling the cache below releases the cached bitmap.
		bmp = Bitmap.createBitmap(bmp);
		iv.setImageBitmap(bmp);
		tv.setDrawingCacheEnabled(false);

		int[] tvLoc = new int[2];
		tv.getLocationOnScreen(tvLoc);
		int[] rootLoc = new int[2];
		rv.getLocationOnScreen(rootLoc);

		// The copy is placed with FrameLayout params and margins, so the parent must accept
		// FrameLayout params; the top margin is measured from the RecyclerView's top on screen.
		ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(bmp.getWidth(), bmp.getHeight());
		((FrameLayout.LayoutParams) lp).setMargins(tvLoc[0], tvLoc[1] - rootLoc[1], 0, 0);

		root.addView(iv, lp);

		TranslateAnimation a = null;

		float deltaX = newX - tv.getLeft();
		float deltaY = newY - tv.getTop();

		a = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0,
				Animation.ABSOLUTE, deltaX,
				Animation.RELATIVE_TO_SELF, 0,
				Animation.ABSOLUTE, deltaY);
		a.setDuration(360);
		// fillAfter holds the copy at the target until the listener removes it.
		a.setFillAfter(true);
		tv.setVisibility(View.INVISIBLE);

		iv.startAnimation(a);
		a.setAnimationListener(new FlyAnimationListener(ca, root, iv, tv));
		return;
	}
	/**
	 * Appends the item to myItems, then moves it to position n (the new size), the last my slot.
	 * Example: 6 my items, tap position 9: otherItems[1] is appended, the size becomes 7, and 9
	 * moves to 7.
	 */
	public static void moveToMyAndNotify(ChannelAdapter channelAdapter, OtherHolder model){
		int position = channelAdapter.addToMy(model);
		if (position != -1) {
			final int et = position;
			channelAdapter.notifyItemMoved(et, channelAdapter.myItems.size() - 1 + 1);
		}
	}
	/**
	 * Changes only the lists and returns the old adapter position, or -1 when the index lies past
	 * the end of otherItems; callers announce the move themselves, at once or after the flight.
	 */
	public final int addToMy(OtherHolder edthoder) {
		final int et = edthoder.getAdapterPosition();
		int position = et - myItems.size() - 2;

		if (position <= otherItems.size() - 1) {
			ChannelItem item = otherItems.get(position);
			otherItems.remove(position);
			myItems.add(item);
			return et;
		}
		return -1;
	}
}
