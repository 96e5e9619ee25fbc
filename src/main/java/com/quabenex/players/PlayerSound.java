/*
 * Plays one step of a program as up to three simultaneous looping tracks, each taken from a
 * bundled resource or a URI string and set to its own volume. play starts the players and
 * schedules one TimerLooping per track; when a task fires, the handler switches that track's
 * looping off so the track ends and reaches completionListener. Once no player is still playing,
 * the listener releases them all and clears this player's slot in the program's PlayerSound list.
 * After the last step of the last round it also ends the program and stops PlayService. stop tears
 * everything down early.
 */
package com.quabenex.players;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.quabenex.activity.NewSoundActivity;
import com.quabenex.activity.PanicsoundActivity;
import com.quabenex.controller.ProgramsController;
import com.quabenex.models.Program;
import com.quabenex.models.Sound;
import com.quabenex.receiver.ResReceiver;
import com.quabenex.service.PlayService;

import java.util.Iterator;
import java.util.Map;
import java.util.Timer;

public class PlayerSound{
	private static final String TAG = PlayerSound.class.getSimpleName();
	/**
	 * Result code sent through the receiver each time every player of a step has finished.
	 */
	public static final int KEY_TO_ACTIVITY_CHANGE = 456789;
	private MediaPlayer playerFirst = null;
	private MediaPlayer playerSecond = null;
	private MediaPlayer playerThird = null;
	
	private Timer timer1;
	private Timer timer2;
	private Timer timer3;
	/**
	 * counterN and timerN are created together with playerN, and each counter posts its index (1
	 * to 3) to the handler.
	 */
	private TimerLooping counter1;
	private TimerLooping counter2;
	private TimerLooping counter3;
	private float volOne;
	private float volTwo;
	private float volThree;
	/**
	 * Program id read from the intent; the completion listener looks the program up again with it.
	 */
	private int idPr;
	/**
	 * number and curRepeat are snapshots of the sound pointer and the current repeat, taken before
	 * the pointer may be replaced by LAST_SOUND_IS. The listener uses them to find this player's
	 * slot.
	 */
	private int number;
	private int curRepeat;
	// sound pointer value marking that the last step of the program has been started
	private int LAST_SOUND_IS = 5736;
	// looping is switched off this many milliseconds before the end of the track
	private int MINUS_DURATION = 900;
	private ResReceiver resReceiver = null;
	private Context contextPlayer;
	
	private ProgramsController controller = ProgramsController.getInstance();

	@Override
	public String toString() {
		return "PlayerSound [mp1=" + playerFirst + ", mp2=" + playerSecond
				+ ", mp3=" + playerThird + ", volOne=" + volOne + ", volTwo="
				+ volTwo + ", volThree=" + volThree + ", idPr=" + idPr
				+ ", LAST_SOUND_IS=" + LAST_SOUND_IS + ", controller="
				+ controller + ", listener=" + completionListener + "]";
	}

	/**
	 * Handles the message a TimerLooping posts: what 1, 2 or 3 selects the player whose looping is
	 * switched off so it can finish and fire completion. Its timer and task are cancelled because
	 * each one fires only once. If the message arrives after stop has nulled the players, the
	 * exception is caught and printed.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			try {
				if (msg.what == 1){
					playerFirst.setLooping(false);
					timer1.cancel();
					counter1.stop();	
				}
				if (msg.what == 2){
					playerSecond.setLooping(false);
					timer2.cancel();
					counter2.stop();			
				}
				if (msg.what == 3){
					playerThird.setLooping(false);
					timer3.cancel();
					counter3.stop();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Reads the program id and receiver from the intent, records the step position, creates one
	 * player per entry of the sound's id map and starts them together.
	 */
	public void play(Sound sound, Context context, Intent intent) {
		
			// The intent must carry the program id under ID_KEY and a receiver under
			// "KEY_TO_PLAYER".
			idPr = intent.getExtras().getInt(PanicsoundActivity.ID_KEY);
			resReceiver = intent.getExtras().getParcelable("KEY_TO_PLAYER");
			contextPlayer = context;

		Program program = controller.getProgram(idPr);
			number = program.getSoundPointer();
			curRepeat = program.getCurRepeat();
			
			// When this step is the program's last, for example pointer 4 with 4 steps, the
			// pointer becomes 5736. The completion listener checks for that marker before ending
			// the program.
			if (program.getSoundPointer() == program.getSteps())
				program.setSoundPointer(LAST_SOUND_IS);
	
			Map<String, Integer> soundIds = sound.getSoundId();
			// Entries are copied into parallel arrays in the map's iteration order, and that order
			// decides which sound goes to which player. Each key serves as the name and the volume
			// key; each value is the id.
			int[] soundsId = new int[soundIds.size()];
			String[] soundsName = new String[soundIds.size()];
			int index = 0;
			for (Iterator<Map.Entry<String, Integer>> it = soundIds.entrySet().iterator(); it.hasNext(); index++) {
				Map.Entry<String, Integer> e = it.next();
				soundsId[index] = e.getValue();
				soundsName[index] = e.getKey();
			}
	
			// Only 1 to 3 sounds are handled; any other map size starts no player and schedules no
			// timer.
			switch (soundIds.size()) {
			case 1: {
				volOne = sound.getSoundVol().get(soundsName[0]);
				// A sound whose id equals ID_FROM_SD is loaded by parsing its name as a URI; any
				// other id is used as a raw resource id.
				if(soundsId[0] != NewSoundActivity.ID_FROM_SD)
				playerFirst = MediaPlayer.create(context, soundsId[0]);
				else{
					Uri uri = Uri.parse(soundsName[0]); 
					playerFirst = MediaPlayer.create(context, uri);
				}
				playerFirst.setOnCompletionListener(completionListener);
				playerFirst.setLooping(true);
				playerFirst.setVolume(volOne, volOne);
				
				// A looping player never fires completion, so looping is switched off shortly
				// before the end of the first pass. The track then plays out once and calls the
				// completion listener. A 5000 ms track gets its timer at 4100 ms, one shorter than
				// 900 ms at once.
				long time1 = Math.max(0, playerFirst.getDuration() - MINUS_DURATION);
				playerFirst.start();
				counter1 = new TimerLooping(handler, 1);
				timer1 = new Timer();
				timer1.schedule(counter1, time1);
				 Log.v(TAG, "Time1 = " + time1);
				break;
			}
			case 2: {
				volOne = sound.getSoundVol().get(soundsName[0]);
				volTwo = sound.getSoundVol().get(soundsName[1]);
				if (soundsId[0] != NewSoundActivity.ID_FROM_SD)
					playerFirst = MediaPlayer.create(context, soundsId[0]);
				else {
					Uri uri = Uri.parse(soundsName[0]);
					playerFirst = MediaPlayer.create(context, uri);
				}
				if (soundsId[1] != NewSoundActivity.ID_FROM_SD)
					playerSecond = MediaPlayer.create(context, soundsId[1]);
				else {
					Uri uri = Uri.parse(soundsName[1]);
					playerSecond = MediaPlayer.create(context, uri);
				}
				
				playerFirst.setOnCompletionListener(completionListener);
				playerSecond.setOnCompletionListener(completionListener);
				
				// Each track gets its own cutoff, so tracks of different lengths stop looping at
				// their own times: 3000 ms and 8000 ms give timers at 2100 ms and 7100 ms.
				int time1 = Math.max(0, playerFirst.getDuration() - MINUS_DURATION);
				int time2 = Math.max(0, playerSecond.getDuration() - MINUS_DURATION);
				
				playerFirst.setLooping(true);
				playerSecond.setLooping(true);
		
				playerFirst.setVolume(volOne, volOne);
				playerSecond.setVolume(volTwo, volTwo);
				
				// Tracks are started one after another with nothing in between, so they sound
				// together.
				playerFirst.start();
				playerSecond.start();
			
				counter1 = new TimerLooping(handler, 1);
				counter2 = new TimerLooping(handler, 2);

				timer1 = new Timer();
				timer1.schedule(counter1, time1);				
				timer2 = new Timer();
				timer2.schedule(counter2, time2);
				
				Log.v(TAG, "Time1 = " + time1);
				Log.v(TAG, "Time2 = " + time2);
				break;
			}
			// Same pattern as two sounds, with a third player, volume and timer.
			case 3: {
				volOne = sound.getSoundVol().get(soundsName[0]);
				volTwo = sound.getSoundVol().get(soundsName[1]);
				volThree = sound.getSoundVol().get(soundsName[2]);
				if (soundsId[0] != NewSoundActivity.ID_FROM_SD) 
					playerFirst = MediaPlayer.create(context, soundsId[0]);
				else {
					Uri uri = Uri.parse(soundsName[0]);
					playerFirst = MediaPlayer.create(context, uri);
				}
				if (soundsId[1] != NewSoundActivity.ID_FROM_SD)
					playerSecond = MediaPlayer.create(context, soundsId[1]);
				else {
					Uri uri = Uri.parse(soundsName[1]);
					playerSecond = MediaPlayer.create(context, uri);
				}
				if (soundsId[2] != NewSoundActivity.ID_FROM_SD)
					playerThird = MediaPlayer.create(context, soundsId[2]);
				else {
					Uri uri = Uri.parse(soundsName[2]);
					playerThird = MediaPlayer.create(context, uri);
				}
				
				playerFirst.setOnCompletionListener(completionListener);
				playerSecond.setOnCompletionListener(completionListener);
				playerThird.setOnCompletionListener(completionListener);
				
				
				playerFirst.setLooping(true);
				playerSecond.setLooping(true);
				playerThird.setLooping(true);
				
				playerFirst.setVolume(volOne, volOne);
				playerSecond.setVolume(volTwo, volTwo);
				playerThird.setVolume(volThree, volThree);
	
				int time1 = Math.max(0, playerFirst.getDuration() - MINUS_DURATION);
				int time2 = Math.max(0, playerSecond.getDuration() - MINUS_DURATION);
				int time3 = Math.max(0, playerThird.getDuration() - MINUS_DURATION);
				
				playerFirst.start();
				playerSecond.start();
				playerThird.start();
				
				counter1 = new TimerLooping(handler, 1);
				timer1 = new Timer();
				timer1.schedule(counter1, time1);
				
				counter2 = new TimerLooping(handler, 2);
				timer2 = new Timer();
				timer2.schedule(counter2, time2);			
				
				counter3 = new TimerLooping(handler, 3);
				timer3 = new Timer();
				timer3.schedule(counter3, time3);
				
				Log.v(TAG, "Time1 = " + time1);
				Log.v(TAG, "Time2 = " + time2);
				Log.v(TAG, "Time3 = " + time3);
				break;
			}
			}
			
		}
	
	/**
	 * Stops and frees every player that is present, then cancels the timers and tasks. The
	 * cancelling sits outside the try, so it still runs if a player call throws.
	 */
	public void stop(){
		Log.v(TAG, "stop play");
		try {
			if(playerFirst != null){
				playerFirst.stop();
				// Nulling each player after release lets a second stop, and the completion check,
				// skip it.
				playerFirst.reset();
				playerFirst.release();
				playerFirst = null;
			}
	
			if(playerSecond != null){
				playerSecond.stop();
				playerSecond.reset();		
				playerSecond.release();
				playerSecond = null;
			}
			if(playerThird != null){
				playerThird.stop();
				playerThird.reset();		
				playerThird.release();
				playerThird = null;
			}
		} catch (Exception e) {
			
			e.printStackTrace();
		}
			if(timer1 != null)
				timer1.cancel();
			if(counter1 != null)
				counter1.stop();
			
			if(timer2 != null)
				timer2.cancel();
			if(counter2 != null)
				counter2.stop();
			
			if(timer3 != null)
				timer3.cancel();
			if(counter3 != null)
				counter3.stop();

		
	}
	
	/**
	 * Opens a throwaway player only to read a track's length in milliseconds, using the same
	 * resource-or-URI rule as play, and releases it before returning.
	 */
	public static long getDuration(int id, String soundStrName, Context context){
		MediaPlayer mp ;
		long duration;
				if (id != NewSoundActivity.ID_FROM_SD) {
					mp = MediaPlayer.create(context, id);
					duration = mp.getDuration();
				} else {
					Uri uri = Uri.parse(soundStrName);
					mp = MediaPlayer.create(context, uri);
					duration = mp.getDuration();
				}
		mp.release();		
		return duration;				
	}

	/**
	 * Runs once per finished track. The step counts as done only when every player is null or not
	 * playing, so with three tracks only the last one to finish gets past the check.
	 */
	MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {

			mp.stop();
			boolean allPlayersIsNull =false;
			Program program = controller.getProgram(idPr);
			if(( playerFirst == null ||!playerFirst.isPlaying()) 
					&& (playerSecond == null || !playerSecond.isPlaying()) 
					&& (playerThird == null || !playerThird.isPlaying())){
				// Every player of the step has finished, so all of them are released.
				for (MediaPlayer player : new MediaPlayer[]{playerFirst, playerSecond, playerThird})
					if (player != null) player.release();
				playerFirst = playerSecond = playerThird = null;

				if (!program.getPlayerSound().isEmpty()) {
					// Slot of this player in the program's list, laid out round by round, then
					// step by step. With repeat 3, current repeat 2, 4 steps and number 2, it is
					// (3-2)*4+1 = 5.
					int numberInArray = (program.getRepeat() - curRepeat)* program.getSteps() + (number - 1);
					Log.v(TAG, "Program in Player  number = "+number+"count steps = "+program.getSteps()+"players = "+program.getPlayerSound().size()+"CurRepeat() = "+curRepeat+"Repeat = "+program.getRepeat()+"numberInArray = "+numberInArray);
					// Clearing the slot marks this step done; the list keeps its size, so the
					// other slots keep their indices.
					program.getPlayerSound().set(numberInArray, null);
					
					// The end-of-program check runs only in the last round, after the last step
					// was started. allPlayersIsNull ends true only if the list is non-empty and
					// every slot in it is null.
					if(curRepeat <= 1){	
						if(program.getSoundPointer() == LAST_SOUND_IS){
							for (PlayerSound ps : program.getPlayerSound()) {
								if(ps == null)
									allPlayersIsNull =true;
								else{
									allPlayersIsNull =false;
									break;
								}
							}
						}
					}
				}

				// Ends the program and drops its pending intent. The current repeat stays at its
				// last round, so the ticker gives the row back its listeners; the next start sets
				// the full count again. The service stops once no program has an intent left.
				if(allPlayersIsNull){
					program.setGoingToPlay(false);
					program.setSoundPointer(0);
					
					program.getPlayerSound().clear();
	
					Map<Integer, PendingIntent> intentsList = controller.getIntents();
					intentsList.remove(idPr);
					if (intentsList.isEmpty()){
						Log.v(TAG, "Stopping service.");
					    Intent intentToService = new Intent(contextPlayer, PlayService.class);
					    // The program id goes along with the stop request, although the service is
					    // stopped as a whole.
					    intentToService.putExtra(PanicsoundActivity.PROGRAM_ID, idPr);
					    contextPlayer.stopService(intentToService);
					}
				}
				// The receiver is told about every finished step, whether or not the program
				// ended.
				if (resReceiver != null) {
					Bundle data = new Bundle();
					resReceiver.send(KEY_TO_ACTIVITY_CHANGE, data);
				}
			}
		}
	};
}
