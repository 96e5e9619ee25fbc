/*
 * Collects a program's steps in memory and stores them only on Save. onCreate maps the two
 * spinners onto the raw sound ids from GetRes. The file button and the two pool buttons open
 * pickers, whose results come back through onActivityResult into file, poolSounds and poolFiles.
 * addStep folds those picks, with the start, strobe and volume fields, into one Sound and resets
 * the picks. save writes the whole list through the controller and the database, then returns to
 * the main screen. A subclass may preload idPr, name, repeat and steps after super.onCreate and
 * then call showSteps.
 */
package com.quabenex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.quabenex.R;
import com.quabenex.controller.ProgramsController;
import com.quabenex.database.MethodsDataBase;
import com.quabenex.models.Program;
import com.quabenex.models.Sound;
import com.quabenex.resourses.GetRes;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The step editor of a new program (KEY, KEY_NAME). Each step gets a start delay, a strobe count,
 * a volume, up to two built-in sounds and one file, and a random pool of built-in sounds and
 * files, picked with ListMultiStandartActivity and ListMultiLoadActivity.
 */
public class NewSoundActivity extends Activity implements View.OnClickListener {
	/** The id of a sound from storage; its name is the file's path. */
	public static final int ID_FROM_SD = 88888888;
	/**
	 * Shared through getInstance, so the programs added or removed here are the ones the main
	 * screen lists.
	 */
	protected ProgramsController controller = ProgramsController.getInstance();
	/**
	 * The program id handed in under KEY; save stores the program under this id.
	 */
	protected int idPr;
	protected String name;
	/**
	 * A new program is saved with repeat 1; ChangeProgramActivity copies in the saved value
	 * instead.
	 */
	protected int repeat = 1;
	/**
	 * Steps in play order; save writes them in this order and adds up their starts.
	 */
	protected ArrayList<Sound> steps = new ArrayList<Sound>();
	/**
	 * Raw resource id to resource name, in GetRes order; these names become the keys of a step's
	 * sounds.
	 */
	private LinkedHashMap<Integer, String> filesNames;
	/**
	 * Spinner position to raw resource id, filled in onCreate.
	 */
	private int[] rawSoundsId = new int[42];
	/**
	 * Path of the file picked for the next step, or null; addStep clears it after a step is added.
	 */
	private String file;
	/**
	 * Pool picks for the next step; each picker result replaces the whole list, and addStep
	 * empties both lists.
	 */
	private ArrayList<Integer> poolSounds = new ArrayList<Integer>();
	private ArrayList<String> poolFiles = new ArrayList<String>();
	private EditText editStart, editStrob;
	private SeekBar seekVol;
	private Spinner spinnerSound1, spinnerSound2;
	private Button btnFile;
	private TextView textPool;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_sound);
		idPr = getIntent().getIntExtra(PanicsoundActivity.KEY, 0);
		name = getIntent().getStringExtra(PanicsoundActivity.KEY_NAME);
		filesNames = GetRes.getFilesNamesFromRes(this);
		// Slot 0 is the "none" entry of rus_sounds, so spinner position j maps to rawSoundsId[j].
		rawSoundsId[0] = PanicsoundActivity.ID_NOT_SELECT;
		// Slots from 1 on are filled in GetRes's order, so the spinner must list the sounds in
		// that same order: position 5 gives the resource a5_guitar, position 12 gives a12_city.
		int i = 1;
		for (int id : filesNames.keySet()) rawSoundsId[i++] = id;
		editStart = (EditText) findViewById(R.id.editStart);
		editStrob = (EditText) findViewById(R.id.editStrob);
		seekVol = (SeekBar) findViewById(R.id.seekVol);
		spinnerSound1 = (Spinner) findViewById(R.id.spinnerSound1);
		spinnerSound2 = (Spinner) findViewById(R.id.spinnerSound2);
		btnFile = (Button) findViewById(R.id.btnFile);
		textPool = (TextView) findViewById(R.id.textPool);
		for (int id : new int[]{R.id.btnFile, R.id.btnPoolSounds, R.id.btnPoolFiles, R.id.btnAddStep, R.id.btnSave})
			findViewById(id).setOnClickListener(this);
		// steps is still empty here, so this shows only the name; ChangeProgramActivity calls it
		// again after loading its steps.
		showSteps();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Only these five buttons reach this switch; each step's remove button gets its own
		// listener in showSteps. Each picker is started with its own KEY as request code, but the
		// reply is matched by an extra, not by that code.
		switch (v.getId()) {
			case R.id.btnFile:
				intent = new Intent(this, ListFiles.class);
				intent.putExtra("type", "file");
				startActivityForResult(intent, ListFiles.KEY);
				break;
			case R.id.btnPoolSounds:
				intent = new Intent(this, ListMultiStandartActivity.class);
				// The current picks are handed in so the picker opens with them ticked; its result
				// then replaces the list.
				intent.putIntegerArrayListExtra("KEY_TO_ST_MULTI_ACT", poolSounds);
				startActivityForResult(intent, ListMultiStandartActivity.KEY);
				break;
			case R.id.btnPoolFiles:
				intent = new Intent(this, ListMultiLoadActivity.class);
				intent.putExtra("type", "file");
				intent.putStringArrayListExtra("KEY_TO_LOAD_MULTI_ACT", new ArrayList<String>(poolFiles));
				startActivityForResult(intent, ListMultiLoadActivity.KEY);
				break;
			case R.id.btnAddStep:
				addStep();
				break;
			case R.id.btnSave:
				save();
				break;
			default:;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker, or one that returns no data, leaves every pick as it was.
		if (resultCode != RESULT_OK || data == null) return;
		// The pickers tell their results apart by their KEY under ListFiles.KEY_TO_ACT.
		switch (data.getIntExtra(ListFiles.KEY_TO_ACT, 0)) {
			case ListFiles.KEY:
				file = data.getStringExtra("path");
				btnFile.setText(file);
				break;
			case ListMultiStandartActivity.KEY:
				// The picker's whole list replaces the previous one, so unticking an entry there
				// removes that pick.
				poolSounds = data.getIntegerArrayListExtra(ListMultiStandartActivity.KEY_ARRAY);
				break;
			case ListMultiLoadActivity.KEY:
				poolFiles = data.getStringArrayListExtra(ListMultiLoadActivity.KEY_ARRAY_LOAD);
				break;
			default:;
		}
		// Runs after any accepted result. For example, 3 pool sounds and 2 pool files show a count
		// of 5.
		textPool.setText(getString(R.string.pool_count, poolSounds.size() + poolFiles.size()));
	}

	/**
	 * Adds the edited step: the fixed sounds first, then the pool. At most three sounds play at
	 * once, the fixed ones and one from the pool. A step with no sound is not added.
	 */
	private void addStep() {
		Sound sound = new Sound();
		// Start is typed in whole seconds and kept in milliseconds, so 3 becomes 3000; an empty
		// field counts as 0.
		sound.setTime(number(editStart) * 1000L);
		sound.setStrob(number(editStrob));
		// Progress is divided by 100, so progress 75 gives 0.75; every sound of the step shares
		// this one volume.
		float vol = seekVol.getProgress() / 100f;
		for (Spinner spinner : new Spinner[]{spinnerSound1, spinnerSound2}) {
			// Position 0 maps to ID_NOT_SELECT, which adds nothing.
			int id = rawSoundsId[spinner.getSelectedItemPosition()];
			if (id != PanicsoundActivity.ID_NOT_SELECT) put(sound, filesNames.get(id), id, vol);
		}
		// The file is keyed by its path, with ID_FROM_SD as its id, as that constant's comment
		// requires.
		if (file != null) put(sound, file, ID_FROM_SD, vol);
		// Everything put so far is fixed, and what follows is the pool, which generateSound draws
		// from by position. Keys are names, so a pool pick whose name is already there as a fixed
		// sound keeps its earlier place and is not counted in the pool.
		int fixed = sound.getSoundId().size();
		for (int id : poolSounds) put(sound, filesNames.get(id), id, vol);
		for (String path : poolFiles) put(sound, path, ID_FROM_SD, vol);
		// Example: a file plus three pool sounds give 4 keys, with fixed 1 and a pool count of 3.
		sound.setCountMultiSelection(sound.getSoundId().size() - fixed);
		// Both refusals return before anything is reset, so the user's picks stay in place for
		// another try.
		if (sound.getSoundId().isEmpty()) return;
		// Only one pool sound plays per step, so the pool counts as at most 1. Two spinner sounds
		// and a file make 3 and pass; with any pool on top they make 4, and the step is refused.
		if (fixed + Math.min(1, sound.getCountMultiSelection()) > 3) {
			Toast.makeText(this, R.string.too_many, Toast.LENGTH_SHORT).show();
			return;
		}
		// The picks are reset below, while start, strobe and volume stay as typed for the next
		// step.
		steps.add(sound);
		file = null;
		btnFile.setText(R.string.file);
		poolSounds = new ArrayList<Integer>();
		poolFiles = new ArrayList<String>();
		textPool.setText("");
		spinnerSound1.setSelection(0);
		spinnerSound2.setSelection(0);
		showSteps();
	}

	/**
	 * The id and the volume are written under the same name; Sound.generateSound reads both by
	 * that name.
	 */
	private static void put(Sound sound, String name, int id, float vol) {
		sound.addSoundId(name, id);
		sound.addSoundVol(name, vol);
	}

	/**
	 * Parses the field as a whole number; an empty field gives 0.
	 */
	private static int number(EditText edit) {
		String text = edit.getText().toString();
		return text.isEmpty() ? 0 : Integer.parseInt(text);
	}

	/** Shows the name and the steps, each with a button that removes it. */
	protected void showSteps() {
		((TextView) findViewById(R.id.nameNew)).setText(name);
		LinearLayout container = (LinearLayout) findViewById(R.id.ContainerSteps);
		// The list is rebuilt from scratch on every change, so the rows and their numbers always
		// match steps.
		container.removeAllViews();
		for (int i = 0; i < steps.size(); i++) {
			final Sound step = steps.get(i);
			LinearLayout row = new LinearLayout(this);
			TextView text = new TextView(this);
			text.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			// Row text holds the step number from 1, the start in whole seconds, the strobe count
			// and the sound names in key order, for example "2. 3 s, strobe 2: [...]".
			text.setText(getString(R.string.step_row, i + 1, step.getTime() / 1000, step.getStrob(), step.getSoundId().keySet()));
			row.addView(text);
			Button remove = new Button(this);
			remove.setText(R.string.delete);
			remove.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removes by identity, because Sound keeps Object's equals; the redraw then
					// renumbers the other rows.
					steps.remove(step);
					showSteps();
				}
			});
			row.addView(remove);
			container.addView(row);
		}
	}

	/**
	 * Stores the program, all time being the sum of the starts. A changed program (see
	 * PanicsoundActivity.change) first loses its old rows, and keeps its id.
	 */
	private void save() {
		if (steps.isEmpty()) {
			Toast.makeText(this, R.string.no_steps, Toast.LENGTH_SHORT).show();
			return;
		}
		// The old program leaves both the controller's list and the database before the new one
		// goes in under the same idPr, so the main screen and the next start each see one copy.
		if (PanicsoundActivity.change) {
			Program old = controller.getProgram(idPr);
			controller.delProgram(old);
			MethodsDataBase.deleteItemDB(old, this);
		}
		// A new Program is built, but its steps are the same Sound objects the editor holds.
		Program program = new Program();
		program.setId(idPr);
		program.setNameProgr(name);
		program.setRepeat(repeat);
		// The round counter starts at the full repeat count.
		program.setCurRepeat(repeat);
		program.setSteps(steps.size());
		// Example: starts of 2 s and 3 s give 5000, which the main screen shows as 00:00:05.
		int allTime = 0;
		for (Sound step : steps) {
			program.setSounds(step);
			allTime += step.getTime();
		}
		program.setAllTime(allTime);
		// The time left before playing starts at the full time.
		program.setTimeBeforePlaying(allTime);
		controller.addProgram(program);
		MethodsDataBase.insertItemDB(program, this);
		// Leaves through onBackPressed, which opens a fresh main screen that lists the stored
		// program.
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// The main screen is started anew rather than resumed, so it builds its rows again; this
		// editor then finishes.
		startActivity(new Intent(this, PanicsoundActivity.class));
		finish();
	}
}
