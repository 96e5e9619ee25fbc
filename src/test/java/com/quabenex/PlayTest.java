/*
 * Plays programs from the main screen and checks what playback produces: each row's icon and click
 * state, the notification, the set of sounds every step starts, the countdown, the strobe's
 * flashes and the number of pending alarms. Time moves only through the shared pass and nextStep
 * helpers, so every assertion reads the state after one simulated stretch. Flashes are observed in
 * two ways: by log lines tagged Strob that begin with isFlash, and by a camera shadow that counts
 * previews started in torch mode.
 */
package com.quabenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quabenex.activity.PanicsoundActivity;
import com.quabenex.host.AndroidHost;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Set;

public class PlayTest extends AppTestBase {
	/**
	 * The row's imageView1 is the play/stop icon, identified by the resource its drawable came
	 * from.
	 */
	private static int icon(LinearLayout row) {
		return shadowOf(((ImageView) row.findViewById(R.id.imageView1)).getDrawable()).getCreatedFromResId();
	}

	private static long flashes() {
		// ShadowLog keeps every line logged in the test, so this count is cumulative: 3 after the
		// thunder step, then 9 in total at the end.
		return ShadowLog.getLogsForTag("Strob").stream().filter(log -> log.msg.startsWith("isFlash")).count();
	}

	@Test
	public void demoPlaysEveryStepInOrderCountsDownAndEnds() throws Exception {
		LinearLayout row = play(startApp(), "DEMO");
		assertEquals(R.drawable.stop, icon(row));
		// While it plays, the row takes no clicks; the listener is back once playback ends.
		assertFalse(row.hasOnClickListeners());
		Notification notice = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications().get(0);
		assertEquals(R.drawable.icon, notice.icon);
		// The notification's content intent must reopen PanicsoundActivity.
		assertEquals(PanicsoundActivity.class.getName(), shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());
		assertEquals(sounds(R.raw.a7_viola_1), nextStep());
		String before = text(row, R.id.textTime);
		pass(2100);
		// Times are zero-padded hh:mm:ss, so string order is time order, and a smaller string
		// after 2.1 s shows that the display counts down.
		assertTrue(text(row, R.id.textTime).compareTo(before) < 0);
		assertEquals(sounds(R.raw.a22_thunder), nextStep());
		pass(2000);
		assertEquals(3, flashes());
		assertEquals(sounds(R.raw.a39_rain), nextStep());
		assertEquals(sounds(R.raw.a8_church_khor_2), nextStep());
		assertEquals(sounds(R.raw.a39_rain), nextStep());
		// Later steps start two sounds at once, compared as sets.
		assertEquals(sounds(R.raw.a22_thunder, R.raw.a40_crown), nextStep());
		assertEquals(sounds(R.raw.a22_thunder, R.raw.a8_church_khor_2), nextStep());
		// With the last step of a one-repeat program started, no alarm is pending.
		assertEquals(0, alarmsSet());
		pass(3500);
		// After 3.5 s more, the flashes total 9, the row is playable again and the time is rewound
		// to the full 28 s.
		assertEquals(9, flashes());
		assertEquals(R.drawable.play, icon(row));
		assertTrue(row.hasOnClickListeners());
		assertEquals("00:00:28", text(row, R.id.textTime));
		assertFalse(AndroidHost.serviceRuns());
		// Every player the run created must be released.
		for (ShadowMediaPlayer player : players) assertEquals(ShadowMediaPlayer.State.END, player.getState());
	}

	@Test
	public void pripyatPlaysItsFixedSoundAndOneFromThePoolEachRound() throws Exception {
		PanicsoundActivity main = startApp();
		LinearLayout row = play(main, "Pripyat");
		// Each round plays the fixed rain-wind sound plus exactly one other, which is not named
		// because it is drawn from the pool.
		for (int round = 0; round < 3; round++) {
			Set<DataSource> step = nextStep();
			assertEquals(2, step.size());
			assertTrue(step.containsAll(sounds(R.raw.a20_rain_wind)));
			pass(1000);
		}
		// Mid-program one alarm is pending. The stop click only queues a request, so runServices
		// must run before the alarm is seen cancelled.
		assertEquals(1, alarmsSet());
		row.findViewById(R.id.imageView1).performClick();
		AndroidHost.runServices();
		assertEquals(0, alarmsSet());
	}

	@Test
	public void stopEndsThePlayersTheAlarmAndRewindsTheTime() throws Exception {
		assertEquals(R.drawable.play, icon(stopDemoAfterTwoSteps(startApp())));
	}

	/** The system ends the service while DEMO plays; stop, in the service started anew, still cancels the alarm. */
	@Test
	public void stopInAServiceStartedAnewCancelsTheAlarm() {
		LinearLayout row = play(startApp(), "DEMO");
		// reset destroys the running service, so the stop reaches a newly created PlayService that
		// never saw the play, and cancelling the alarm must not depend on the first instance's
		// state.
		AndroidHost.reset();
		row.findViewById(R.id.imageView1).performClick();
		AndroidHost.runServices();
		assertEquals(0, alarmsSet());
		assertFalse(AndroidHost.serviceRuns());
	}

	/** A camera that counts the preview starts made with the torch on: each lights the flash. */
	@Implements(Camera.class)
	public static class TorchCamera extends ShadowCamera {
		/**
		 * The field is static so the test can zero and read it; the test sets it to 0 before
		 * playing.
		 */
		static int lit;

		@Implementation
		@Override
		protected void startPreview() {
			// Only previews started while the flash mode is torch count as a flash.
			if (Camera.Parameters.FLASH_MODE_TORCH.equals(getParameters().getFlashMode())) lit++;
			super.startPreview();
		}
	}

	@Test
	@Config(shadows = TorchCamera.class)
	public void strobeLightsTheTorchOnEachFlash() throws Exception {
		TorchCamera.lit = 0;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		play(startApp(), "DEMO");
		nextStep();
		nextStep();
		pass(2000);
		// Three torch starts match the three isFlash log lines the DEMO test sees after the same
		// two steps and 2 s.
		assertEquals(3, TorchCamera.lit);
	}
}
