/*
 * Shows the card guide over the activity's layout, passing two fixed pixel rectangles to showGuide
 * as the add-card and update-card areas.
 */
package com.evvenix.sy_hszz.activity;

import android.app.Activity;
import android.graphics.RectF;
import android.os.Bundle;

import com.evvenix.sy_hszz.R;
import com.evvenix.sy_hszz.widget.CardAnalogGuideView;

public class DemoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_demo);
		CardAnalogGuideView guideView = (CardAnalogGuideView) findViewById(R.id.view);
		guideView.showGuide(new RectF(500, 800, 800, 500), new RectF(850, 800, 1050, 500));
	}
	
}
