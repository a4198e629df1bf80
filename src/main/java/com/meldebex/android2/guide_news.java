/*
 * Full-screen activity that shows the guide_news layout with no title bar; one tap on its content
 * root finishes it.
 */
package com.meldebex.android2;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * 首次启动时盖在侧边栏上的引导, closed by a tap anywhere.
 */
public class guide_news extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guide_news);
		findViewById(android.R.id.content).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
		// Uses no_move for both sides, so closing plays that animation instead of the default
		// transition.
		overridePendingTransition(R.anim.no_move, R.anim.no_move);
	}
}
