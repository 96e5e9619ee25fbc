/*
 * Reuses the new-program editor for a saved program. super.onCreate must run first, because it
 * builds the views and the empty step list. The saved program's id, name, repeat count and steps
 * are then copied in, and the list is drawn again.
 */
package com.quabenex.activity;

import android.os.Bundle;

import com.quabenex.models.Program;

/**
 * The step editor opened on a saved program (KEY_P): its steps can be removed and added, and
 * Save stores it under the same id.
 */
public class ChangeProgramActivity extends NewSoundActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Program program = controller.getProgram(getIntent().getIntExtra(PanicsoundActivity.KEY_P, 0));
		idPr = program.getId();
		name = program.getNameProgr();
		repeat = program.getRepeat();
		steps.addAll(program.getSounds());
		showSteps();
	}
}
