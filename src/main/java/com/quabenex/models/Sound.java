/*
 * Models a step as a start, a strobe count and two maps keyed by name, one of sound ids and one of
 * volumes; both maps must hold the same names in the same order. Keys put first are fixed, and the
 * last countMultiSelection keys form a pool. generateSound turns a stored step into the copy that
 * is played: every fixed sound plus one random pick from the pool.
 */
package com.quabenex.models;

import android.content.Context;

import com.quabenex.players.PlayerSound;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * One step of a program: its start delay, strobe count and sounds, keyed by name. The last
 * countMultiSelection sounds are the step's random pool.
 */
public class Sound {
	/**
	 * One random generator, shared by all steps.
	 */
	private static final Random random = new Random();
	private long time;
	private int strob;
	private int countMultiSelection;
	/**
	 * Insertion order is the play order and separates fixed sounds from the pool; putting a name
	 * that is already there keeps its original place.
	 */
	private LinkedHashMap<String, Integer> soundId = new LinkedHashMap<String, Integer>();
	private LinkedHashMap<String, Float> soundVol = new LinkedHashMap<String, Float>();

	/**
	 * The copy that one play uses: the fixed sounds, plus one drawn at random from the pool.
	 */
	public static Sound generateSound(Sound sound) {
		Sound copy = new Sound();
		copy.setTime(sound.getTime());
		copy.setStrob(sound.getStrob());
		// Example: six names with a pool count of 5 give fixed 1, so name 0 is copied, then one
		// name from 1 to 5.
		List<String> names = new ArrayList<String>(sound.getSoundId().keySet());
		int fixed = names.size() - sound.getCountMultiSelection();
		for (int i = 0; i < fixed; i++) {
			copy.add(sound, names.get(i));
		}
		// With no pool, the copy holds only the fixed sounds.
		if (sound.getCountMultiSelection() > 0) {
			copy.add(sound, names.get(fixed + random.nextInt(sound.getCountMultiSelection())));
		}
		return copy;
	}

	private void add(Sound from, String name) {
		// Copies the id and the volume under the same name, keeping the source's order for the
		// fixed part.
		addSoundId(name, from.getSoundId().get(name));
		addSoundVol(name, from.getSoundVol().get(name));
	}

	/** How long the step sounds: the longest of its sounds. */
	public long getDurationLastSound(Context context) {
		// Each sound's length comes from PlayerSound.getDuration, by id and name; a step with no
		// sounds gives 0.
		long max = 0;
		for (Map.Entry<String, Integer> entry : soundId.entrySet()) {
			max = Math.max(max, PlayerSound.getDuration(entry.getValue(), entry.getKey(), context));
		}
		return max;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getStrob() {
		return strob;
	}

	public void setStrob(int strob) {
		this.strob = strob;
	}

	public int getCountMultiSelection() {
		return countMultiSelection;
	}

	public void setCountMultiSelection(int countMultiSelection) {
		this.countMultiSelection = countMultiSelection;
	}

	public Map<String, Integer> getSoundId() {
		return soundId;
	}

	public void addSoundId(String name, int id) {
		soundId.put(name, id);
	}

	public Map<String, Float> getSoundVol() {
		return soundVol;
	}

	public void addSoundVol(String name, float vol) {
		soundVol.put(name, vol);
	}
}
