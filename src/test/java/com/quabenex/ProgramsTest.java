/*
 * Checks the program list kept in the app's SQLite database and the screens that change it: the
 * seeded programs on the main screen, rename and delete from a long-press dialog, the repeat count
 * in settings, how one step's sound pool is sampled, and a full create, configure, play and edit
 * run. Dialogs are driven by idling the main looper, taking Robolectric's latest dialog and
 * clicking its buttons, so each helper acts on whichever dialog opened last. Row counts in the
 * database are read directly with SQL to confirm what a deletion removed.
 */
package com.quabenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.quabenex.activity.ChangeProgramActivity;
import com.quabenex.activity.NewSoundActivity;
import com.quabenex.activity.PanicsoundActivity;
import com.quabenex.activity.SettingsActivity;
import com.quabenex.database.DataBaseSound;
import com.quabenex.database.MethodsDataBase;
import com.quabenex.host.AndroidHost;
import com.quabenex.models.Program;
import com.quabenex.models.Sound;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class ProgramsTest extends AppTestBase {

	private PanicsoundActivity restart() {
		// Emptying the shared program list makes startApp build it again, so what the restarted
		// screen shows reflects what was stored rather than the changed in-memory list.
		controller.setProgramList(new ArrayList<>());
		return startApp();
	}

	private static AlertDialog latestDialog() {
		// Idling first runs pending main-thread work, so a dialog posted by a click exists before
		// it is fetched.
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static void press(int button) {
		latestDialog().getButton(button).performClick();
		// Idling again lets the button's effects, including any dialog it opens, run before the
		// caller looks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void answer(String text) {
		((EditText) latestDialog().findViewById(R.id.editName)).setText(text);
		// Every text prompt here, rename and repeat count alike, uses editName, and the answer is
		// committed with the positive button.
		press(DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void mainScreenListsTheSeededProgramsWithTheirTimes() {
		ShadowCloseGuard.reset();
		PanicsoundActivity main = startApp();
		// CloseGuard errors are collected from the reset point, so a Cursor left open while the
		// main screen loads fails here with the guard's message.
		for (Throwable open : ShadowCloseGuard.getErrors()) assertFalse(open.getMessage(), open.getMessage().contains("Cursor"));
		LinearLayout rows = main.findViewById(R.id.ContainerSound);
		assertEquals(7 + 6, rows.getChildCount());
		// Each row shows its program's total time as hh:mm:ss, so DEMO's 28000 ms reads 00:00:28.
		assertEquals("00:00:28", text(row(main, "DEMO"), R.id.textTime));
		assertEquals("00:01:50", text(row(main, "Sports"), R.id.textTime));
		// The row's view id is the program's id, which the full run below uses to find the same
		// program's row in settings.
		assertEquals(123456789, row(main, "DEMO").getId());
		assertNotNull(row(restart(), "Zzz"));
	}

	@Test
	public void changeOnALongPressRenamesTheProgram() {
		PanicsoundActivity main = startApp();
		row(main, "City").performLongClick();
		// The first dialog is a choice. Its positive button opens the rename prompt, filled in
		// with the current name.
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("City", ((EditText) latestDialog().findViewById(R.id.editName)).getText().toString());
		answer("Town");
		assertNotNull(row(main, "Town"));
		assertNull(row(main, "City"));
		assertNotNull(row(restart(), "Town"));
	}

	@Test
	public void deleteOnALongPressRemovesTheProgramItsStepsAndSounds() {
		PanicsoundActivity main = startApp();
		int sounds = count("sounds");
		row(main, "Rain").performLongClick();
		press(DialogInterface.BUTTON_NEUTRAL);
		// Deleting finishes the main screen, so the result is checked on a restarted one.
		assertTrue(main.isFinishing());
		assertNull(row(restart(), "Rain"));
		// The sounds count is read before the delete because the seeded total is not fixed here.
		// Rain's 3 steps and 18 + 4 + 7 sound rows must be removed with it.
		assertEquals(6, count("program"));
		assertEquals(24 - 3, count("step"));
		assertEquals(sounds - 18 - 4 - 7, count("sounds"));
	}

	private static int count(String table) {
		SQLiteDatabase db = new DataBaseSound(RuntimeEnvironment.getApplication()).getReadableDatabase();
		// try-with-resources closes the cursor, and each call opens its own DataBaseSound helper
		// on the app's database.
		try (Cursor c = db.rawQuery("SELECT count(*) FROM " + table, null)) {
			c.moveToFirst();
			return c.getInt(0);
		}
	}

	@Test
	public void settingsStoresADigitsOnlyRepeatCount() {
		startApp();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		LinearLayout rows = settings.findViewById(R.id.ContainerProgrS);
		// Rows follow program order, and the counts shown start from the seeded values.
		assertEquals("1", text(rows.getChildAt(0), R.id.countRepeatS));
		assertEquals("20", text(rows.getChildAt(2), R.id.countRepeatS));
		rows.getChildAt(0).findViewById(R.id.changeRepeats).performClick();
		// Letters, empty input and 99999999999, which exceeds the int maximum 2147483647, go to
		// the latest dialog in turn, and the shown count stays 1 through all three.
		answer("1a");
		answer("");
		answer("99999999999");
		assertEquals("1", text(rows.getChildAt(0), R.id.countRepeatS));
		answer("3");
		assertEquals("3", text(rows.getChildAt(0), R.id.countRepeatS));
		// Settings is built again after a restart to prove that 3 was stored and not only
		// displayed.
		restart();
		rows = Robolectric.buildActivity(SettingsActivity.class).setup().get().findViewById(R.id.ContainerProgrS);
		assertEquals("3", text(rows.getChildAt(0), R.id.countRepeatS));
	}

	@Test
	public void aPlayKeepsTheFixedSoundsAndDrawsOneFromThePool() {
		// The program at index 5 is taken. Its first step lists the fixed names first, then the
		// pool from index 2 up to 17.
		Program rain = MethodsDataBase.getProgramsDB(RuntimeEnvironment.getApplication()).get(5);
		Sound step = rain.getSounds().get(0);
		List<String> pool = new ArrayList<>(step.getSoundId().keySet()).subList(2, 18);
		// Forty draws make a wrong order or an out-of-pool pick likely to show. Each result keeps
		// the two fixed names in order, adds exactly one pool name at volume 0.25 and keeps the
		// step's time.
		for (int i = 0; i < 40; i++) {
			Sound play = Sound.generateSound(step);
			List<String> names = new ArrayList<>(play.getSoundId().keySet());
			assertEquals(3, names.size());
			assertEquals(List.of("a39_rain", "a22_thunder"), names.subList(0, 2));
			assertTrue(pool.contains(names.get(2)));
			assertEquals(0.25f, play.getSoundVol().get(names.get(2)), 0);
			assertEquals(step.getTime(), play.getTime());
		}
	}

	@Test
	public void programsAreReadFromTheColumnsInTheirOrder() {
		// Each field must come from its own column, in order.
		Program demo = MethodsDataBase.getProgramsDB(RuntimeEnvironment.getApplication()).get(0);
		assertEquals(123456789, demo.getId());
		assertEquals("DEMO (strobe! no random)", demo.getNameProgr());
		assertEquals(28000, demo.getAllTime());
		assertEquals(1, demo.getRepeat());
		assertEquals(7, demo.getSteps());
		Sound six = demo.getSounds().get(5);
		assertEquals(3000, six.getTime());
		assertEquals(3, six.getStrob());
		assertEquals(0, six.getCountMultiSelection());
		assertEquals(Integer.valueOf(R.raw.a40_crown), six.getSoundId().get("a40_crown"));
		assertEquals(0.5f, six.getSoundVol().get("a40_crown"), 0);
	}

	/** One run of the app: rows stay live on the screen shown after a program with repeats has played to its end. */
	@Test
	public void afterAProgramPlaysToItsEndEveryRowAnswersOnTheScreenShown() throws Exception {
		PanicsoundActivity main = startApp();
		// addPr opens a name prompt, and the editor that follows is built from the Intent the main
		// screen then started.
		main.findViewById(R.id.addPr).performClick();
		answer("Wake up");
		NewSoundActivity editor = Robolectric.buildActivity(NewSoundActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// Each pass gives the step the start value step and spinner position step, then adds it,
		// so two steps result.
		for (int step = 1; step <= 2; step++) {
			((EditText) editor.findViewById(R.id.editStart)).setText(String.valueOf(step));
			((Spinner) editor.findViewById(R.id.spinnerSound1)).setSelection(step);
			editor.findViewById(R.id.btnAddStep).performClick();
		}
		editor.findViewById(R.id.btnSave).performClick();
		// Saving starts a new main screen, and the rest of the run uses that one, as a device
		// would.
		main = Robolectric.buildActivity(PanicsoundActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
		// Menu id 6 opens settings.
		shadowOf(main).clickMenuItem(6);
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// Settings rows carry the same ids as the main screen's rows, so the new program's row is
		// found by the main row's id.
		settings.findViewById(row(main, "Wake up").getId()).findViewById(R.id.changeRepeats).performClick();
		answer("2");
		// Only the down event is sent; settings reacts to it by starting a new main screen, which
		// becomes current.
		settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main = Robolectric.buildActivity(PanicsoundActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();

		play(main, "Wake up");
		// Two steps played twice make four steps, 1.5 s each, and the final 1.5 s lets the program
		// end so the service stops.
		for (int step = 0; step < 4; step++) {
			nextStep();
			pass(1500);
		}
		pass(1500);
		assertFalse(AndroidHost.serviceRuns());
		// After playback ends, long-press dialogs must still act on the current main screen, so
		// the rename shows at once and the DEMO dialog belongs to this activity.
		row(main, "Wake up").performLongClick();
		press(DialogInterface.BUTTON_POSITIVE);
		answer("Rise");
		assertNotNull(row(main, "Rise"));
		row(main, "DEMO").performLongClick();
		assertSame(main, latestDialog().getOwnerActivity());
		press(DialogInterface.BUTTON_NEGATIVE);

		// After a DEMO play is stopped, a plain click on a row still works: it finishes the main
		// screen and opens ChangeProgramActivity.
		stopDemoAfterTwoSteps(main);
		row(main, "Rise").performClick();
		assertTrue(main.isFinishing());
		assertEquals(ChangeProgramActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
