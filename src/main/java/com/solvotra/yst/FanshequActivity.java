/*
 * Shows the reflex-zone page for one body part named by the "Id" string extra, hiding the layout
 * sections that belong to the other two parts.
 */
package com.solvotra.yst;

import android.os.Bundle;
import android.view.View;

import app.yst.ui.SearchMenuActivity;

import java.util.Objects;

public class FanshequActivity extends SearchMenuActivity {


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fanshequ);

		//取出部位名称
		Bundle b = getIntent().getExtras();
		String typeStr = b.getString("Id");

		// The title is the part name followed by a fixed suffix.
		showTitle(typeStr + "部反射区");

		// Objects.equals tolerates a null extra; any value other than the three names leaves all
		// sections visible.
		if (Objects.equals(typeStr, "手")) {
			(findViewById(R.id.zu)).setVisibility(View.GONE);
			(findViewById(R.id.er)).setVisibility(View.GONE);
		} else if (Objects.equals(typeStr, "足")) {
			(findViewById(R.id.shou1)).setVisibility(View.GONE);
			(findViewById(R.id.er)).setVisibility(View.GONE);
		} else if (Objects.equals(typeStr, "耳")) {
			(findViewById(R.id.shou1)).setVisibility(View.GONE);
			(findViewById(R.id.zu)).setVisibility(View.GONE);
		}
	}

}
