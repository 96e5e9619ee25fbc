/*
 * Shared base for the app's Robolectric tests. ProgramsController is reached through getInstance
 * and lives across tests in one JVM, so freshApp empties it and resets other static state before
 * each test, and endProcess tears the host down afterwards. The helpers drive the app as a user
 * would: start the main screen, find a program row, tap play, fire alarms one at a time and read
 * which sounds started, and let time pass on both the real clock and the main looper.
 */
package com.quabenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabenex.activity.PanicsoundActivity;
import com.quabenex.adapters.LoadMultiAdapter;
import com.quabenex.controller.ProgramsController;
import com.quabenex.host.AndroidHost;
import com.quabenex.service.PlayService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Starts each test as a fresh app: no program loaded, nothing playing. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * The same instance the app uses, so tests can read and reset what the activities stored.
	 */
	protected final ProgramsController controller = ProgramsController.getInstance();
	/**
	 * Every MediaPlayer shadow made during the test, in order of creation; nextStep reads the ones
	 * made after its mark.
	 */
	protected final List<ShadowMediaPlayer> players = new ArrayList<>();

	@Before
	public void freshApp() {
		AndroidHost.registerMedia();
		// The listener fires for each new player, so players fills without any help from the app.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		// An empty list makes the next main screen load its programs from the database again,
		// which ChangeProgramTest and EditorTest rely on.
		controller.setProgramList(new ArrayList<>());
		controller.getIntents().clear();
		controller.setResReceiver(null);
		// Static editor flag; if it were left true, the next save would first delete a program.
		PanicsoundActivity.change = false;
		LoadMultiAdapter.names.clear();
	}

	@After
	public void endProcess() throws InterruptedException {
		AndroidHost.reset();
		// The service's ticker makes one more pass after the service ends: it ends with the test.
		Thread ticker = ReflectionHelpers.getStaticField(PlayService.class, "t");
		// Waits at most 2 s; a null field means the ticker was never started.
		if (ticker != null) ticker.join(2000);
	}

	/** Starts the main screen as the launcher does. */
	protected PanicsoundActivity startApp() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.quabenex");
		return Robolectric.buildActivity(PanicsoundActivity.class, launcher).setup().get();
	}

	/** The main screen's row whose name starts with the given text. */
	protected static LinearLayout row(PanicsoundActivity main, String name) {
		LinearLayout rows = main.findViewById(R.id.ContainerSound);
		// Only even children are program rows.
		for (int i = 0; i < rows.getChildCount(); i += 2) {
			LinearLayout row = (LinearLayout) rows.getChildAt(i);
			// Matches by prefix, so "City" finds the row whose name starts with that text.
			if (text(row, R.id.nameProgram).startsWith(name)) return row;
		}
		return null;
	}

	protected static String text(android.view.View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Lets real and main-looper time pass together, as on a device. */
	protected static void pass(long ms) throws InterruptedException {
		// Moves in steps of 50 ms, so 1200 takes 24 rounds; a length that is not a multiple of 50
		// rounds up, so 1230 takes 25.
		for (long t = 0; t < ms; t += 50) {
			Thread.sleep(50);
			// idleFor moves the paused main looper's clock forward and runs whatever falls due.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	/** Delivers the next alarm and returns the sounds that it started. */
	protected Set<DataSource> nextStep() {
		// Marks where this step's players begin.
		int from = players.size();
		// Fails the test if no alarm was pending.
		assertTrue(AndroidHost.fireNextAlarm());
		Set<DataSource> started = new HashSet<>();
		for (ShadowMediaPlayer player : players.subList(from, players.size())) {
			// Only players that are playing now count; a player that never started, or has already
			// ended, is left out.
			if (player.getState() == ShadowMediaPlayer.State.STARTED) started.add(player.getDataSource());
		}
		return started;
	}

	protected static Set<DataSource> sounds(int... ids) {
		Set<DataSource> sounds = new HashSet<>();
		// Expected raw sounds are built as android.resource URIs from the package and the id, so
		// they compare equal to the players' data sources.
		for (int id : ids) sounds.add(DataSource.toDataSource("android.resource://com.quabenex/" + id));
		return sounds;
	}

	protected static LinearLayout play(PanicsoundActivity main, String name) {
		LinearLayout row = row(main, name);
		// imageView1 is the row's play icon; a second tap stops the program, as
		// stopDemoAfterTwoSteps shows.
		row.findViewById(R.id.imageView1).performClick();
		// Runs the started service so that playback begins inside the test.
		AndroidHost.runServices();
		return row;
	}

	protected static int alarmsSet() {
		// Counts the alarms still pending in the AlarmManager shadow.
		return shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class)).getScheduledAlarms().size();
	}

	/** Plays DEMO's first two steps and taps stop: no player, alarm or service is left, and the time is rewound. */
	protected LinearLayout stopDemoAfterTwoSteps(PanicsoundActivity main) throws InterruptedException {
		LinearLayout row = play(main, "DEMO");
		nextStep();
		nextStep();
		// The sounds play for a while before the tap, so stopping must end players that are still
		// playing.
		pass(1200);
		row.findViewById(R.id.imageView1).performClick();
		AndroidHost.runServices();
		for (ShadowMediaPlayer player : players) assertEquals(ShadowMediaPlayer.State.END, player.getState());
		assertEquals(0, alarmsSet());
		pass(1500);
		// 00:00:28 is DEMO's full time, shown again after the 1.5 s wait.
		assertEquals("00:00:28", text(row, R.id.textTime));
		assertFalse(AndroidHost.serviceRuns());
		return row;
	}
}
