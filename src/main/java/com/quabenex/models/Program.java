/*
 * Holds a program's stored settings together with its run-time state. The editor fills in the id,
 * name, repeat count, step count, all time and steps. Playback walks the steps through
 * soundPointer, counts rounds in curRepeat and keeps the time left in timeBeforePlaying. The lists
 * of players and durations only grow here. getView and getViewDemo build its rows and give each
 * row the program's id, so a tapped row leads back to the program.
 */
package com.quabenex.models;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quabenex.R;
import com.quabenex.players.PlayerSound;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * One saved program: its steps (one Sound each), how often it repeats, and its play state. The
 * id is the program's id_android, which is also the id of its rows on screen.
 */
public class Program {
	/**
	 * Equals the id of its row views, so a row's getId() finds the program again through
	 * ProgramsController.getProgram.
	 */
	private int id;
	private String nameProgr;
	/**
	 * The step count is stored apart from sounds; save sets it to the number of steps.
	 */
	private int steps;
	/**
	 * Sum of the step starts, in milliseconds.
	 */
	private int allTime;
	/**
	 * Set to allTime when the program is saved.
	 */
	private long timeBeforePlaying;
	private int repeat;
	/**
	 * Set equal to repeat when the program is saved.
	 */
	private int curRepeat;
	/**
	 * Index of the step that getCurrentSound returns next; nothing here bounds or resets it, and
	 * sounds.get throws once it reaches sounds.size().
	 */
	private int soundPointer;
	private boolean goingToPlay;
	private ArrayList<Sound> sounds = new ArrayList<Sound>();
	private ArrayList<PlayerSound> playerSound = new ArrayList<PlayerSound>();
	private ArrayList<Integer> maxDurations = new ArrayList<Integer>();

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNameProgr() {
		return nameProgr;
	}

	public void setNameProgr(String nameProgr) {
		this.nameProgr = nameProgr;
	}

	public int getSteps() {
		return steps;
	}

	public void setSteps(int steps) {
		this.steps = steps;
	}

	public int getAllTime() {
		return allTime;
	}

	public void setAllTime(int allTime) {
		this.allTime = allTime;
	}

	public long getTimeBeforePlaying() {
		return timeBeforePlaying;
	}

	public void setTimeBeforePlaying(long timeBeforePlaying) {
		this.timeBeforePlaying = timeBeforePlaying;
	}

	public int getRepeat() {
		return repeat;
	}

	public void setRepeat(int repeat) {
		this.repeat = repeat;
	}

	public int getCurRepeat() {
		return curRepeat;
	}

	public void setCurRepeat(int curRepeat) {
		this.curRepeat = curRepeat;
	}

	public int getSoundPointer() {
		return soundPointer;
	}

	public void setSoundPointer(int soundPointer) {
		this.soundPointer = soundPointer;
	}

	public boolean isGoingToPlay() {
		return goingToPlay;
	}

	public void setGoingToPlay(boolean goingToPlay) {
		this.goingToPlay = goingToPlay;
	}

	public ArrayList<Sound> getSounds() {
		return sounds;
	}

	/** Appends one step. */
	public void setSounds(Sound sound) {
		sounds.add(sound);
	}

	/** One player per step per round, in the order the steps play. */
	public ArrayList<PlayerSound> getPlayerSound() {
		return playerSound;
	}

	/**
	 * Appends rather than replaces, as setSounds and setMaxDurations also do.
	 */
	public void setPlayerSound(PlayerSound player) {
		playerSound.add(player);
	}

	public ArrayList<Integer> getMaxDurations() {
		return maxDurations;
	}

	public void setMaxDurations(int duration) {
		maxDurations.add(duration);
	}

	/** Returns the step at the pointer and moves the pointer on, so it then counts from 1. */
	public Sound getCurrentSound() {
		return sounds.get(soundPointer++);
	}

	/** The main screen's row: play icon, name and the all time as HH:mm:ss. */
	public View getView(Context context) {
		// Inflated with no parent, so the caller adds the view to its own container.
		View view = LayoutInflater.from(context).inflate(R.layout.item_program, null);
		view.setId(id);
		((TextView) view.findViewById(R.id.nameProgram)).setText(nameProgr);
		// allTime is a duration. Subtracting the zone's raw offset makes this local-time formatter
		// read it as a clock time from midnight, so 5000 ms shows as 00:00:05 and 25000 ms as
		// 00:00:25. A time of 24 hours or more wraps round.
		SimpleDateFormat date = new SimpleDateFormat("HH:mm:ss");
		((TextView) view.findViewById(R.id.textTime)).setText(date.format(allTime - Calendar.getInstance().getTimeZone().getRawOffset()));
		return view;
	}

	/** The settings row: name, repeat count and its Change button. */
	public View getViewDemo(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_settings, null);
		view.setId(id);
		((TextView) view.findViewById(R.id.nameProgram)).setText(nameProgr);
		((TextView) view.findViewById(R.id.countRepeatS)).setText(String.valueOf(repeat));
		return view;
	}
}
