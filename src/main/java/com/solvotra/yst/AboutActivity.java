/*
 * Builds the about screen: after the SearchMenuActivity base setup, it inflates activity_about and
 * sets the title text.
 */
package com.solvotra.yst;

import android.os.Bundle;

import app.yst.ui.SearchMenuActivity;

public class AboutActivity extends SearchMenuActivity {
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        showTitle("关于本软件");
    }
    
}
