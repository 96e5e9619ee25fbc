/*
 * Stand-in for the parts of the Android host that Robolectric leaves to a run or a test: the
 * media decoder (a sound's length is read from its WAV header), the system that runs a started
 * service until it is stopped, and the one that delivers an alarm when it is due.
 */
package com.quabenex.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.quabenex.service.PlayService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;

public final class AndroidHost {
	private static final String RESOURCE = "android.resource://com.quabenex/";
	private static ServiceController<PlayService> service;

	private AndroidHost() {
	}

	/** MediaPlayer gets each sound's length from its WAV header: data size / byte rate. */
	public static void registerMedia() {
		// The 0 is the preparation delay, so prepare completes at once, unlike a real decoder. The
		// length is read only from a WAV header, so a sound in another format fails here where
		// MediaPlayer would still play it.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(wavLength(key(source)), 0));
	}

	private static String key(DataSource source) {
		try {
			Field field = DataSource.class.getDeclaredField("dataSource");
			field.setAccessible(true);
			return (String) field.get(source);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static int wavLength(String key) {
		try (DataInputStream in = new DataInputStream(open(key))) {
			in.skipBytes(12);
			long byteRate = 0;
			while (true) {
				byte[] id = new byte[4];
				in.readFully(id);
				int size = Integer.reverseBytes(in.readInt());
				String chunk = new String(id, "US-ASCII");
				if (chunk.equals("data")) return (int) (size * 1000L / byteRate);
				if (chunk.equals("fmt ")) {
					in.skipBytes(8);
					byteRate = Integer.reverseBytes(in.readInt()) & 0xffffffffL;
					in.skipBytes(size - 12 + (size & 1));
				} else {
					in.skipBytes(size + (size & 1));
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException("no WAV header in " + key, e);
		}
	}

	private static InputStream open(String key) throws IOException {
		if (key.startsWith(RESOURCE)) {
			return app().getResources().openRawResource(Integer.parseInt(key.substring(RESOURCE.length())));
		}
		return new FileInputStream(Uri.parse(key).getPath());
	}

	/**
	 * Runs the started services as the system would: one PlayService, created once and started
	 * for each start, then destroyed once it is stopped. A stop that came before the starts ends
	 * only the service that ran then.
	 */
	public static void runServices() {
		ShadowApplication shadowApp = shadowOf(app());
		endIfStopped(shadowApp);
		Intent intent;
		while ((intent = shadowApp.getNextStartedService()) != null) {
			// Started services run only when this is called, unlike Android, which delivers each
			// start on its own.
			if (service == null) service = Robolectric.buildService(PlayService.class, intent).create();
			service.withIntent(intent).startCommand(0, 1);
		}
		endIfStopped(shadowApp);
	}

	/** Takes every stop request; a request or stopSelf ends the service that runs now. */
	private static void endIfStopped(ShadowApplication shadowApp) {
		boolean stopRequested = false;
		while (shadowApp.getNextStoppedService() != null) stopRequested = true;
		if (service != null && (stopRequested || shadowOf(service.get()).isStoppedBySelf())) {
			service.destroy();
			service = null;
		}
	}

	/** Ends a PlayService that still runs, as the system does when the app's process ends. */
	public static void reset() {
		if (service != null) service.destroy();
		service = null;
	}

	/** Whether PlayService runs. */
	public static boolean serviceRuns() {
		runServices();
		return service != null;
	}

	/** Lets the clock run to the next alarm and delivers it; false when no alarm is set. */
	public static boolean fireNextAlarm() {
		ShadowAlarmManager alarms = shadowOf(app().getSystemService(AlarmManager.class));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		if (alarm == null) return false;
		// Alarms arrive only through this call, one per call, unlike AlarmManager, which delivers
		// each due alarm by itself.
		long wait = alarm.getTriggerAtMs() - System.currentTimeMillis();
		if (wait > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(wait));
		alarms.fireAlarm(alarm);
		shadowOf(Looper.getMainLooper()).idle();
		return true;
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}
}
