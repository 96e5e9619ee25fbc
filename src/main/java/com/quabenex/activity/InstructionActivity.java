/*
 * Builds its screen in code: the instruction string sits in a padded TextView inside a ScrollView,
 * so text longer than the screen can scroll.
 */
package com.quabenex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quabenex.R;

/**
 * Shows the app's instructions.
 */
public class InstructionActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		// setPadding takes pixels, so the margin's size on screen varies with the display's
		// density.
		text.setPadding(16, 16, 16, 16);
		text.setText(R.string.instruction);
		ScrollView scroll = new ScrollView(this);
		scroll.addView(text);
		setContentView(scroll);
	}
}
