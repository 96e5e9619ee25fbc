/*
 * Drives the main screen's options menu through Robolectric: each test starts the app, builds a
 * menu, selects an entry by its numeric id and checks the Intent the activity then started or the
 * state it left behind. Several tests follow that Intent into a newly built activity, so an entry
 * is checked both for where it points and for what the opened screen shows. The back key is sent
 * as a down and an up event, as a device would send it. The exit test traps System.exit with a
 * SecurityManager so that the test JVM keeps running.
 */
package com.quabenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quabenex.activity.InstructionActivity;
import com.quabenex.activity.ListSoundsActivity;
import com.quabenex.activity.PanicsoundActivity;
import com.quabenex.activity.SettingsActivity;
import com.quabenex.service.PlayService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import java.security.Permission;

/** The main screen's options menu and back key, and the screens the menu opens. */
public class MenuTest extends AppTestBase {

	/** Picks an entry of the options menu the main screen builds; returns the activity it starts. */
	private static Intent select(PanicsoundActivity main, int id) {
		RoboMenu menu = new RoboMenu(main);
		// The menu is built through the activity's own callback, so the numeric ids the tests pass
		// must be the ids onCreateOptionsMenu adds.
		main.onCreateOptionsMenu(menu);
		MenuItem item = menu.findItem(id);
		assertNotNull("no menu entry " + id, item);
		main.onOptionsItemSelected(item);
		// getNextStartedActivity takes the Intent off Robolectric's queue, so successive selects
		// each see only the activity their own entry started.
		return shadowOf(main).getNextStartedActivity();
	}

	private static String component(Intent intent) {
		return intent.getComponent().getClassName();
	}

	private static boolean back(Activity activity) {
		// Only the down event's result is returned, but the up event is still sent because the
		// framework's default back handling runs on key-up.
		boolean handled = activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		return handled;
	}

	@Test
	public void menuOpensInstructionsAndSettings() {
		PanicsoundActivity main = startApp();
		// The same Intent the menu sent is used to build InstructionActivity, so the screen sees
		// exactly what entry 1 passes.
		Intent instructions = select(main, 1);
		assertEquals(InstructionActivity.class.getName(), component(instructions));
		InstructionActivity shown = Robolectric.buildActivity(InstructionActivity.class, instructions).setup().get();
		// The text is found by position, not by id: the content frame's first child is taken as a
		// container whose first child is the TextView, so a change to that nesting breaks this
		// lookup.
		ViewGroup scroll = (ViewGroup) ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(shown.getString(R.string.instruction), ((TextView) scroll.getChildAt(0)).getText().toString());

		// Opening settings leaves the main screen running, unlike the share entry tested below.
		assertEquals(SettingsActivity.class.getName(), component(select(main, 6)));
		assertFalse(main.isFinishing());
	}

	@Test
	public void menuOpensDeveloperAndRatePages() {
		PanicsoundActivity main = startApp();
		Intent developer = select(main, 0);
		// Only the prefix of the developer page is checked, so the id part may change without
		// failing the test.
		assertEquals(Intent.ACTION_VIEW, developer.getAction());
		assertTrue(developer.getDataString(), developer.getDataString().startsWith("https://play.google.com/store/apps/developer?id="));

		Intent rate = select(main, 2);
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=com.quabenex", rate.getDataString());
		assertFalse(main.isFinishing());
	}

	@Test
	public void menuOffersSupportMailThenShareAndFinishes() {
		PanicsoundActivity main = startApp();
		Intent mail = select(main, 3);
		// Mail and share both arrive wrapped in a chooser, and the actual send Intent is the
		// chooser's EXTRA_INTENT.
		assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
		Intent send = mail.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(PanicsoundActivity.EMAIL, send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		// The support mail keeps the main screen alive, so share can still be selected on the same
		// activity afterwards.
		assertFalse(main.isFinishing());

		Intent share = select(main, 4);
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		send = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(main.getString(R.string.shareText), send.getStringExtra(Intent.EXTRA_TEXT));
		// Share is selected last because it finishes the main screen.
		assertTrue(main.isFinishing());
	}

	@Test
	public void exitStopsPlayServiceAndEndsProcess() {
		PanicsoundActivity main = startApp();
		// A one-element array lets the anonymous manager record the exit code; -1 remains when no
		// exit was seen.
		int[] status = {-1};
		SecurityManager exitTrap = new SecurityManager() {
			// Allowing every other permission keeps Robolectric and the rest of the test working
			// while the manager is installed, so only exit is intercepted.
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int code) {
				status[0] = code;
				// Throwing makes System.exit return to the caller instead of ending the JVM; the
				// exception leaves select and is swallowed below.
				throw new SecurityException("exit " + code);
			}
		};
		System.setSecurityManager(exitTrap);
		try {
			select(main, 8);
		} catch (SecurityException expected) {
		} finally {
			// The manager is removed in finally, so later tests run without it even if something
			// other than the exit trap throws.
			System.setSecurityManager(null);
		}
		// Because the trapped exit throws, these checks pass only if the app moves its task back
		// and requests the PlayService stop before it calls exit, and it must exit with status 0.
		assertEquals(0, status[0]);
		assertTrue(shadowOf(main).isTaskMovedToBack());
		Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
		assertNotNull("no stop of PlayService requested", stopped);
		assertEquals(PlayService.class.getName(), component(stopped));
	}

	@Test
	public void backOnMainMovesTaskToBackWithoutFinishing() {
		PanicsoundActivity main = startApp();
		// Back on the main screen is consumed and sends the task to the background rather than
		// finishing it.
		assertTrue(back(main));
		assertTrue(shadowOf(main).isTaskMovedToBack());
		assertFalse(main.isFinishing());
	}

	@Test
	public void soundsListsEveryBuiltInSoundAndBackReturnsHome() {
		ListSoundsActivity sounds = openSounds();
		ListAdapter adapter = ((ListView) sounds.findViewById(R.id.list)).getAdapter();
		String[] names = sounds.getResources().getStringArray(R.array.rus_sounds);
		// The list has 41 rows, while names are read from index 1, so the array's first entry
		// never gets a row. Each label is the name, two spaces and the length in mm:ss, and every
		// built-in sound must read 00:01 here.
		assertEquals(41, adapter.getCount());
		for (int p = 0; p < 41; p++) {
			assertEquals(names[p + 1] + "  (00:01)", adapter.getItem(p));
		}

		back(sounds);
		// Back on the sounds list starts the main screen with CLEAR_TOP, reusing an existing main
		// activity and closing what lies above it, and then finishes itself.
		Intent home = shadowOf(sounds).getNextStartedActivity();
		assertEquals(PanicsoundActivity.class.getName(), component(home));
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(sounds.isFinishing());
	}

	@Test
	public void playIconPlaysStopsAndSwitchesSounds() {
		ListSoundsActivity sounds = openSounds();
		// players is shared and grows as media players are created, so from marks where this
		// test's players begin and earlier ones are ignored.
		int from = players.size();
		ListView list = sounds.findViewById(R.id.list);
		// Rows are built straight from the adapter, and both rows use the id playSound44, so each
		// icon is looked up inside its own row.
		ImageView first = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.playSound44);
		ImageView second = (ImageView) list.getAdapter().getView(1, null, list).findViewById(R.id.playSound44);
		assertEquals(R.drawable.play, icon(first));

		first.performClick();
		ShadowMediaPlayer laugh = players.get(from);
		assertEquals(sound(R.raw.a1_laugh), laugh.getDataSource());
		assertEquals(State.STARTED, laugh.getState());
		assertEquals(R.drawable.stop, icon(first));

		// A second click stops the player without releasing it, and no new player is created.
		first.performClick();
		assertEquals(State.STOPPED, laugh.getState());
		assertEquals(R.drawable.play, icon(first));
		assertEquals(from + 1, players.size());

		// The third click releases the first player (END). The player at from + 1 is created and
		// ended before the second row's sound plays on from + 2, so only one sound plays at a time
		// and the first icon shows play again.
		first.performClick();
		assertEquals(State.END, laugh.getState());
		second.performClick();
		assertEquals(State.END, players.get(from + 1).getState());
		ShadowMediaPlayer wave = players.get(from + 2);
		assertEquals(sound(R.raw.a2_wave_1), wave.getDataSource());
		assertEquals(State.STARTED, wave.getState());
		assertEquals(R.drawable.play, icon(first));
		assertEquals(R.drawable.stop, icon(second));
	}

	private ListSoundsActivity openSounds() {
		// Entry 7 opens the sounds list, and each call starts the app anew.
		Intent intent = select(startApp(), 7);
		assertEquals(ListSoundsActivity.class.getName(), component(intent));
		return Robolectric.buildActivity(ListSoundsActivity.class, intent).setup().get();
	}

	private static int icon(ImageView view) {
		// Icons are compared by the resource id their drawable was created from, which
		// Robolectric's shadow records.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	private static DataSource sound(int resId) {
		// This builds the data source the app is expected to set: a raw-resource Uri of this
		// package with the numeric id, matched by DataSource equality.
		return DataSource.toDataSource("android.resource://com.quabenex/" + resId);
	}
}
