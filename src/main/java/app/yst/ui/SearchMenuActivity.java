/*
 * Base activity for menu screens that offer search. Overflow menus are made to show their icons,
 * and on each resume the status bar is styled and the exit button is wired. The search item opens
 * SearchActivity with a type taken from the concrete subclass's name.
 */
package app.yst.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvotra.yst.R;
import com.solvotra.yst.SearchActivity;

import java.lang.reflect.Method;

import android.support.v7.app.AppCompatActivity;
import app.util.AppUtil;

/**
 * 带搜索功能的菜单页
 */
public class SearchMenuActivity extends AppCompatActivity {

	public View rootView;

	@SuppressLint("RestrictedApi")
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// The modulo check also accepts feature ids that are FEATURE_ACTION_BAR plus a multiple of
		// 100.
		if (featureId % 100 == Window.FEATURE_ACTION_BAR
				&& menu != null) {
			if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
				try {
					// setOptionalIconsVisible is not public on MenuBuilder, so it is looked up by
					// reflection and made accessible. On any failure the menu just opens without
					// icons.
					Method m = menu.getClass().getDeclaredMethod(
							"setOptionalIconsVisible", Boolean.TYPE);
					m.setAccessible(true);
					m.invoke(menu, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return super.onMenuOpened(featureId, menu);
	}

	@Override
	public void onResume() {
		AppUtil.setStatusBarColor(this, 0);
		AppUtil.setStatusBarDarkIcons(this, false);
		super.onResume();
		// Subclass layouts must contain R.id.exit; otherwise findViewById returns null and the
		// next line throws. The listener is set again on every resume.
		ImageView exit = (ImageView)findViewById(R.id.exit);
		exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void showTitle(String title){
		// Requires an R.id.tv_title view in the layout. The title is bolded through its paint, not
		// through a typeface.
		TextView tv_title = (TextView)findViewById(R.id.tv_title);
		tv_title.setText(title);
		TextPaint tp = tv_title.getPaint(); 
		tp.setFakeBoldText(true);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_search:
				Intent intent = new Intent(this, SearchActivity.class);
				Bundle b = new Bundle();
				// This relies on the default Object.toString, "package.ClassName@hash", so the
				// substring is the simple class name; for example "a.b.ShiwuListActivity@1f" gives
				// "ShiwuListActivity".
				String title = this.toString();
				title = title.substring(title.lastIndexOf(".") + 1, title.indexOf("@"));
				// Prefixes are tested in this order and the first match wins; a name matching none
				// of them searches "article".
				b.putString("type", 
						title.indexOf("Shiwu") == 0? "shiwu" : 
							title.indexOf("Zhongcaoyao") == 0? "zhongcaoyao" :
								title.indexOf("Caipu") == 0? "caipu" : 
									title.indexOf("Cha") == 0? "cha" : 
										title.indexOf("Yaowu") == 0? "yaowu" : 
											title.indexOf("Jibing") == 0? "jibing" :  
												title.indexOf("Xuewei") == 0? "xuewei" :
													title.indexOf("Tijian") == 0? "tijian" : "article"); 
				intent.putExtras(b);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				return true;
			case android.R.id.home:
				finish();
				// Home closes the screen and then still passes the item to the superclass.
				break;
		}
		return super.onOptionsItemSelected(item);
	}
}
