/*
 * Drives the editor and its pickers on Robolectric's external storage, with small but real WAV
 * files. One test builds a two-step program through the name dialog, the spinners and all three
 * pickers, then saves it, checks it in memory and after a reload, and plays it. The other tests
 * open ListFiles, ListMultiLoadActivity and ListMultiStandartActivity directly through start. They
 * check what each picker lists, which folder it reopens in, what it ticks and what it returns.
 * Helpers find list rows by name, click or tick them, and idle the main looper after each action,
 * so every assertion sees the updated list.
 */
package com.quabenex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.quabenex.activity.ListFiles;
import com.quabenex.activity.ListMultiLoadActivity;
import com.quabenex.activity.ListMultiStandartActivity;
import com.quabenex.activity.NewSoundActivity;
import com.quabenex.activity.PanicsoundActivity;
import com.quabenex.host.AndroidHost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

/** The program editor and its three pickers, as a user drives them. */
public class EditorTest extends AppTestBase {
	/**
	 * Robolectric's external storage root; the test files are written under it.
	 */
	private final File root = Environment.getExternalStorageDirectory();
	private final File music = new File(root, "music");

	@Test
	public void addedProgramIsSavedListedAndPlays() throws Exception {
		// The step's own file is shorter than the 900 ms that its player loops before the end.
		String step = wav(music, "step.wav", 500), p1 = wav(music, "p1.mp3"), p2 = wav(music, "p2.amr");
		PanicsoundActivity main = startApp();
		// An empty name closes the dialog but starts nothing.
		assertNull("empty name", nameDialog(main, ""));
		Intent toEditor = nameDialog(main, "Night");
		assertEquals(NewSoundActivity.class.getName(), toEditor.getComponent().getClassName());
		assertEquals("Night", toEditor.getStringExtra(PanicsoundActivity.KEY_NAME));
		// Only the presence of KEY is checked, not its value.
		assertTrue(toEditor.hasExtra(PanicsoundActivity.KEY));

		NewSoundActivity editor = Robolectric.buildActivity(NewSoundActivity.class, toEditor).setup().get();
		((Spinner) editor.findViewById(R.id.spinnerSound1)).setSelection(5);
		((EditText) editor.findViewById(R.id.editStart)).setText("2");
		// Adds step 1: a5_guitar from spinner position 5, starting after 2 s; the strobe field is
		// empty, so its strobe is 0.
		editor.findViewById(R.id.btnAddStep).performClick();
		((EditText) editor.findViewById(R.id.editStart)).setText("3");
		((EditText) editor.findViewById(R.id.editStrob)).setText("2");
		// Step 2 gets step.wav as its own file, picked inside music.
		pick(editor, R.id.btnFile, ListFiles.class, p -> { click(p, "music"); click(p, "step.wav"); });
		// Pool positions 0 to 2 hold a1_laugh, a2_wave_1 and a3_khor; unlike the editor's spinner,
		// this list has no "none" row. Pressing Back returns the ticks.
		pick(editor, R.id.btnPoolSounds, ListMultiStandartActivity.class, p -> { tick(p, 0); tick(p, 1); tick(p, 2); p.onBackPressed(); });
		pick(editor, R.id.btnPoolFiles, ListMultiLoadActivity.class, p -> { click(p, "music"); tick(p, "p1.mp3"); tick(p, "p2.amr"); p.onBackPressed(); });
		// The first add reset both spinners, so step 2 has no spinner sound.
		editor.findViewById(R.id.btnAddStep).performClick();
		ViewGroup steps = editor.findViewById(R.id.ContainerSteps);
		// Keys appear in put order: the file, then the pool sounds, then the pool files. The
		// second step is row 1, and its text is that row's child 0.
		assertEquals("2. 3 s, strobe 2: " + List.of(step, "a1_laugh", "a2_wave_1", "a3_khor", p1, p2),
				((TextView) ((ViewGroup) steps.getChildAt(1)).getChildAt(0)).getText().toString());
		editor.findViewById(R.id.btnSave).performClick();

		// Save starts a new main screen, and building it from that Intent follows the app's own
		// path.
		main = Robolectric.buildActivity(PanicsoundActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
		// 2 s plus 3 s.
		assertEquals("00:00:05", text(row(main, "Night"), R.id.textTime));
		// A reload from the database must give the same time.
		controller.setProgramList(new ArrayList<>());
		main = startApp();
		assertEquals("00:00:05", text(row(main, "Night"), R.id.textTime));

		play(main, "Night");
		// The first alarm plays step 1's one sound.
		assertEquals(sounds(R.raw.a5_guitar), nextStep());
		pass(1500);
		Set<DataSource> now = nextStep();
		// Step 2 plays two sounds: its own file and exactly one random pick, which may be any of
		// the five pool entries.
		assertEquals(now.toString(), 2, now.size());
		assertTrue(now.remove(DataSource.toDataSource(step)));
		Set<DataSource> pool = sounds(R.raw.a1_laugh, R.raw.a2_wave_1, R.raw.a3_khor);
		pool.addAll(List.of(DataSource.toDataSource(p1), DataSource.toDataSource(p2)));
		assertTrue(now.toString(), pool.containsAll(now));
		// With no step left, the service stops on its own within 2.5 s.
		pass(2500);
		assertFalse(AndroidHost.serviceRuns());
	}

	@Test
	public void listFilesBrowsesFoldersAndReturnsAFile() throws Exception {
		String song = wav(music, "song.mp3");
		for (String name : List.of("b.wav", "c.amr", "notes.txt")) wav(music, name);
		new File(music, "sub").mkdirs();
		wav(root, "top.mp3");
		ListFiles picker = start(ListFiles.class, new Intent());
		// The storage root shows no Back row.
		assertEquals(Set.of("music", "top.mp3"), rows(picker));
		click(picker, "music");
		// Inside a folder, a Back row leads up. Folders and .mp3, .wav and .amr files are listed,
		// while notes.txt is hidden.
		assertEquals(Set.of("Back", "sub", "song.mp3", "b.wav", "c.amr"), rows(picker));
		click(picker, "sub");
		// An empty folder still shows Back.
		assertEquals(Set.of("Back"), rows(picker));
		click(picker, "Back");
		click(picker, "Back");
		assertEquals(Set.of("music", "top.mp3"), rows(picker));
		click(picker, "music");
		click(picker, "song.mp3");
		// Picking a file finishes the picker, returning the path and ListFiles.KEY under
		// KEY_TO_ACT.
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		Intent result = shadowOf(picker).getResultIntent();
		assertEquals(song, result.getStringExtra("path"));
		assertEquals(ListFiles.KEY, result.getIntExtra(ListFiles.KEY_TO_ACT, 0));
		// A new ListFiles reopens in music, the folder where the last file was picked.
		assertEquals(Set.of("Back", "sub", "song.mp3", "b.wav", "c.amr"), rows(start(ListFiles.class, new Intent())));
	}

	@Test
	public void multiLoadReturnsTickedFilesAndTicksThoseHandedIn() throws Exception {
		String a = wav(music, "a.mp3"), c = wav(music, "c.amr");
		wav(music, "b.wav");
		Intent in = new Intent().putStringArrayListExtra("KEY_TO_LOAD_MULTI_ACT", new ArrayList<>(List.of(a)));
		ListMultiLoadActivity picker = start(ListMultiLoadActivity.class, in);
		click(picker, "music");
		// Files that were handed in come up ticked.
		assertTrue(check(picker, "a.mp3").isChecked());
		// A .wav row's check box is hidden, so such a file cannot join the pool.
		assertEquals(View.INVISIBLE, check(picker, "b.wav").getVisibility());
		tick(picker, "c.amr");
		picker.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		Intent result = shadowOf(picker).getResultIntent();
		assertEquals(ListMultiLoadActivity.KEY, result.getIntExtra(ListFiles.KEY_TO_ACT, 0));
		// The result lists the ticked paths, here a and then c.
		assertEquals(List.of(a, c), result.getStringArrayListExtra(ListMultiLoadActivity.KEY_ARRAY_LOAD));
	}

	@Test
	public void multiStandartReturnsTickedIdsAndTicksThoseHandedIn() {
		Intent in = new Intent().putIntegerArrayListExtra("KEY_TO_ST_MULTI_ACT", new ArrayList<>(List.of(R.raw.a3_khor)));
		ListMultiStandartActivity picker = start(ListMultiStandartActivity.class, in);
		// Position 2 holds a3_khor, so the id handed in comes up ticked.
		assertTrue(check(picker, 2).isChecked());
		tick(picker, 0);
		tick(picker, 4);
		picker.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		Intent result = shadowOf(picker).getResultIntent();
		assertEquals(ListMultiStandartActivity.KEY, result.getIntExtra(ListFiles.KEY_TO_ACT, 0));
		// The ids come back in list order, from positions 0, 2 and 4.
		assertEquals(List.of(R.raw.a1_laugh, R.raw.a3_khor, R.raw.a5_guitar), result.getIntegerArrayListExtra(ListMultiStandartActivity.KEY_ARRAY));
	}

	/** A storage root named sdcard gets no "Back" row, yet the file pickers still drop its first row. */
	@Test
	public void sdcardRootListsAllItsEntries() throws Exception {
		File sdcard = new File(root.getParentFile(), "sdcard");
		// Points storage at a folder named sdcard for this test only.
		ShadowEnvironment.setExternalStorageDirectory(sdcard.toPath());
		wav(new File(sdcard, "music"), "song.mp3");
		wav(sdcard, "top.mp3");
		// Both file pickers list both entries at that root, with no Back row.
		for (Class<? extends Activity> type : List.of(ListFiles.class, ListMultiLoadActivity.class))
			assertEquals(type.getSimpleName(), Set.of("music", "top.mp3"), rows(start(type, new Intent())));
	}

	/** A folder with no sound file in it keeps the previous folder's path in the file pickers. */
	@Test
	public void folderWithoutSoundsOffersBackToItsParent() throws Exception {
		wav(new File(root, "docs"), "notes.txt");
		wav(new File(music, "docs"), "notes.txt");
		for (Class<? extends Activity> type : List.of(ListFiles.class, ListMultiLoadActivity.class)) {
			Activity picker = start(type, new Intent());
			click(picker, "docs");
			assertEquals(type.getSimpleName(), Set.of("Back"), rows(picker));
			// From the root's docs, Back returns to the root.
			click(picker, "Back");
			click(picker, "music");
			click(picker, "docs");
			click(picker, "Back");
			// Back from music/docs lands in music, which lists Back and docs.
			assertEquals(type.getSimpleName(), Set.of("Back", "docs"), rows(picker));
		}
	}

	/** A folder of many folders and sounds lists "Back", then the folders, then the sounds. */
	@Test
	public void bigFolderListsBackThenFoldersThenSounds() throws Exception {
		for (int i = 0; i < 20; i++) {
			new File(music, "dir" + i).mkdirs();
			wav(music, "s" + i + ".mp3");
			wav(music, "w" + i + ".wav");
		}
		for (Class<? extends Activity> type : List.of(ListFiles.class, ListMultiLoadActivity.class)) {
			Activity picker = start(type, new Intent());
			click(picker, "music");
			List<String> items = items(picker);
			// 61 rows: Back, 20 folders, 20 mp3 files and 20 wav files.
			assertEquals(type.getSimpleName(), 61, items.size());
			assertEquals("Back", items.get(0));
			// Rows 1 to 20 are folders, 21 to 40 the mp3 files and 41 to 60 the wav files; the
			// order within each group is not checked.
			for (int i = 1; i <= 60; i++) assertTrue(items.get(i), items.get(i).startsWith(i <= 20 ? "dir" : i <= 40 ? "s" : "w"));
		}
	}

	/** A saved folder that is gone opens empty with its "Back" row, and "Back" climbs to "/" and stays there. */
	@Test
	public void savedFolderThatIsGoneStillClimbsToTheTop() throws Exception {
		String song = wav(music, "song.mp3");
		Activity picker = start(ListFiles.class, new Intent());
		click(picker, "music");
		// ListFiles now reopens in music.
		click(picker, "song.mp3");
		picker = start(ListMultiLoadActivity.class, new Intent());
		click(picker, "music");
		// After opening music, ListMultiLoadActivity also reopens there.
		picker.onBackPressed();
		new File(song).delete();
		// The folder is removed after its file, because File.delete only removes an empty folder.
		music.delete();
		for (Class<? extends Activity> type : List.of(ListFiles.class, ListMultiLoadActivity.class)) {
			picker = start(type, new Intent());
			// Each picker reopens in the missing folder, which lists just Back.
			assertEquals(type.getSimpleName(), Set.of("Back"), rows(picker));
			// One Back per name in the path plus one more, so the last click is made at "/" and
			// must leave the picker there.
			for (int i = 0; i <= music.toPath().getNameCount(); i++) click(picker, "Back");
			// At "/" the first name of the storage path is listed, and Back is still shown.
			assertTrue(rows(picker).containsAll(Set.of("Back", music.toPath().getName(0).toString())));
		}
	}

	/** Types a name into Add's dialog and confirms it; what the main screen started, if anything. */
	private static Intent nameDialog(PanicsoundActivity main, String name) {
		// The add button opens the name dialog.
		main.findViewById(R.id.addPr).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.editName)).setText(name);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idles the main looper so that whatever the OK button posted runs before the checks.
		idle();
		assertFalse(dialog.isShowing());
		// Null when nothing was started, as happens for an empty name.
		return shadowOf(main).getNextStartedActivity();
	}

	/** Opens a picker from the editor's button, lets the user act in it, and hands its result back. */
	private static <T extends Activity> void pick(Activity editor, int button, Class<T> type, Consumer<T> user) {
		editor.findViewById(button).performClick();
		// The editor's own request, with its extras, is what builds the picker.
		Intent request = shadowOf(editor).getNextStartedActivityForResult().intent;
		assertEquals(type.getName(), request.getComponent().getClassName());
		T picker = Robolectric.buildActivity(type, request).setup().get();
		user.accept(picker);
		// Every picker action used in these tests ends the picker.
		assertTrue(picker.isFinishing());
		// Hands the result back as Android would, so the editor's onActivityResult runs.
		shadowOf(editor).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** Starts a picker as the editor does: in "file" mode, with no marks unless given. */
	private static <T extends Activity> T start(Class<T> type, Intent in) {
		// An empty marks list means nothing is ticked, unless the test passed its own list.
		if (!in.hasExtra("KEY_TO_LOAD_MULTI_ACT")) in.putStringArrayListExtra("KEY_TO_LOAD_MULTI_ACT", new ArrayList<>());
		// setClassName targets the type in the app's package, and "type" is set to "file", as the
		// editor sends it.
		return Robolectric.buildActivity(type, in.setClassName("com.quabenex", type.getName()).putExtra("type", "file")).setup().get();
	}

	private static ListView list(Activity picker) {
		ListView list = picker.findViewById(android.R.id.list);
		// A picker uses either the framework's list id or the app's own.
		if (list == null) list = picker.findViewById(R.id.list);
		// Makes the list build its row views, so getChildAt and item clicks can reach them.
		shadowOf(list).populateItems();
		return list;
	}

	private static List<String> items(Activity picker) {
		ListView list = list(picker);
		List<String> names = new ArrayList<>();
		// Reads the adapter's names by position.
		for (int i = 0; i < list.getCount(); i++) names.add((String) list.getItemAtPosition(i));
		return names;
	}

	private static Set<String> rows(Activity picker) {
		// A set drops the order; tests that need the order use items instead.
		return new HashSet<>(items(picker));
	}

	private static int position(Activity picker, String name) {
		// Fails with the name in the message if it is not listed.
		assertTrue(name + " listed", items(picker).contains(name));
		return items(picker).indexOf(name);
	}

	private static void click(Activity picker, String name) {
		shadowOf(list(picker)).performItemClick(position(picker, name));
		idle();
	}

	/** The check box of a row, given by position or by name. */
	private static CheckBox check(Activity picker, Object row) {
		// A row given as a String is found by name, and one given as an Integer by position.
		ViewGroup view = (ViewGroup) list(picker).getChildAt(row instanceof String ? position(picker, (String) row) : (Integer) row);
		// Returns the first check box among the row's direct children.
		for (int i = 0; i < view.getChildCount(); i++) if (view.getChildAt(i) instanceof CheckBox) return (CheckBox) view.getChildAt(i);
		throw new AssertionError("no check box in " + row);
	}

	private static void tick(Activity picker, Object row) {
		check(picker, row).performClick();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String wav(File dir, String name) throws IOException {
		return wav(dir, name, 1200);
	}

	/** Writes a WAV of the given length (8 kHz, 8-bit, mono) under any name; returns its path. */
	private static String wav(File dir, String name, int ms) throws IOException {
		dir.mkdirs();
		// 8000 one-byte mono samples a second make 8 bytes a millisecond, so 1200 ms gives 9600
		// data bytes and 500 ms gives 4000.
		int n = 8 * ms;
		// A 44-byte header followed by silence, since a new buffer starts zeroed.
		ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
		// Header fields in order: RIFF size 36 + n, fmt chunk size 16, PCM format 1, 1 channel, an
		// 8000 Hz sample rate, 8000 bytes a second, block align 1 and 8 bits per sample; then the
		// data chunk of n bytes.
		b.put("RIFF".getBytes()).putInt(36 + n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
				.putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(n);
		File file = new File(dir, name);
		// The bytes are written whatever the extension, so files named .mp3 and .amr also hold WAV
		// data.
		Files.write(file.toPath(), b.array());
		return file.getPath();
	}
}
