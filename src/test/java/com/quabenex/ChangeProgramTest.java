/*
 * Checks the edit path end to end on the City program. A tap on its row finishes the main screen
 * and opens ChangeProgramActivity. The last of four steps is swapped for one that starts after 5 s
 * and plays a12_city. After Save, the change must hold in memory and in the database, and the new
 * sound must play as the fourth step.
 */
package com.quabenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.quabenex.activity.ChangeProgramActivity;
import com.quabenex.activity.PanicsoundActivity;
import com.quabenex.models.Program;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Map;

public class ChangeProgramTest extends AppTestBase {

	@Test
	public void cityLosesItsLastStepGainsANewOneAndKeepsIt() throws Exception {
		PanicsoundActivity main = startApp();
		row(main, "City").performClick();
		// Opening the editor closes the main screen; the Intent it started opens the editor.
		assertTrue(main.isFinishing());
		Intent open = shadowOf(main).getNextStartedActivity();
		ChangeProgramActivity change = Robolectric.buildActivity(ChangeProgramActivity.class, open).setup().get();
		assertEquals("City", text(change.getWindow().getDecorView(), R.id.nameNew));
		LinearLayout steps = change.findViewById(R.id.ContainerSteps);
		// One row per step.
		assertEquals(4, steps.getChildCount());
		((LinearLayout) steps.getChildAt(3)).getChildAt(1).performClick();
		((EditText) change.findViewById(R.id.editStart)).setText("5");
		((Spinner) change.findViewById(R.id.spinnerSound1)).setSelection(12);
		// Before this click, the fourth row's remove button (child 1) dropped a step, start was
		// set to 5 s, and spinner position 12 chose a12_city; adding the step brings the count
		// back to 4.
		change.findViewById(R.id.btnAddStep).performClick();
		assertEquals(4, steps.getChildCount());
		change.findViewById(R.id.btnSave).performClick();

		main = Robolectric.buildActivity(PanicsoundActivity.class, shadowOf(change).getNextStartedActivity()).setup().get();
		// The new sum of the starts is 25 s.
		assertEquals("00:00:25", text(row(main, "City"), R.id.textTime));

		// Emptying the controller makes the next main screen reload from the database, so the
		// checks below read what was stored.
		controller.setProgramList(new ArrayList<>());
		main = startApp();
		// The row's id is the program id.
		Program city = controller.getProgram(row(main, "City").getId());
		assertEquals(4, city.getSteps());
		assertEquals(5000, city.getSounds().get(3).getTime());
		assertEquals(Map.of("a12_city", R.raw.a12_city), city.getSounds().get(3).getSoundId());
		play(main, "City");
		// The first three alarms play the kept steps; the fourth plays only the new sound.
		for (int i = 0; i < 3; i++) nextStep();
		assertEquals(sounds(R.raw.a12_city), nextStep());
	}
}
