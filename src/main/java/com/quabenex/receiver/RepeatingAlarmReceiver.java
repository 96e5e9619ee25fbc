/*
 * Handles each alarm for one program: it looks up the program by the broadcast's id, plays its
 * current sound through a new PlayerSound, and runs a thread that sends strobe messages to the
 * controller's ResultReceiver. It then sets the next alarm back to this receiver, either for the
 * next sound of the round or, once the round ends with repeats left, for the next round. Program
 * state lives in the ProgramsController singleton and is shared with PlayService, which sets the
 * first alarm.
 */
package com.quabenex.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.quabenex.activity.PanicsoundActivity;
import com.quabenex.controller.ProgramsController;
import com.quabenex.models.Program;
import com.quabenex.models.Sound;
import com.quabenex.players.PlayerSound;

import java.util.concurrent.TimeUnit;

public class RepeatingAlarmReceiver extends BroadcastReceiver {
	/**
	 * Reassigned before each use, so it carries nothing between broadcasts.
	 */
	private AlarmManager alarmManager;
	private final static String TAG=RepeatingAlarmReceiver.class.getSimpleName();
	/**
	 * Result code for strobe messages, whose bundle holds 1 under KEY_STROB_STRING.
	 */
	public static final int KEY_STROB_INT=357;
	public static final String KEY_STROB_STRING="KEY_STROB";
	@Override
	public void onReceive(Context context, Intent intent) {
		
		Log.v(TAG, " onReceive");
		// The intent must carry the program id under ID_KEY, the same key every alarm set below
		// writes.
		int id=intent.getExtras().getInt(PanicsoundActivity.ID_KEY);
		ProgramsController controller=ProgramsController.getInstance();
		final ResultReceiver resReceiver= controller.getResReceiver();
		Program program=controller.getProgram(id);
		final Sound sound=program.getCurrentSound();
		
		final Sound bufSound=Sound.generateSound(sound);
		
		// Records when this sound ends, as its time offset plus its last sound's length, e.g. 3000
		// + 2000 gives 5000; the largest recorded value later sets the gap before the next round.
		program.setMaxDurations((int)(bufSound.getDurationLastSound(context)+bufSound.getTime()));
		if(program.getSoundPointer()==1){
			program.setTimeBeforePlaying(program.getAllTime()-program.getSounds().get(0).getTime());
		}
		
		
		PlayerSound play=new PlayerSound();
		program.setPlayerSound(play);
		play.play(bufSound, context, intent);
		Log.v(TAG, "players program = " +program.getPlayerSound());
		
		// sends one strobe message every 500 ms, as many times as the sound asks for
		new Thread(new Runnable() {
				
				
				@Override
				public void run() {
					
					// Uses the original sound's strobe count, and each pulse first waits 500 ms,
					// so 3 pulses take about 1.5 s; with no receiver the waits still run but
					// nothing is sent.
					if(sound.getStrob()!=0){
						for (int i=0; i<sound.getStrob(); i++){
							try {
									TimeUnit.MILLISECONDS.sleep(500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								Bundle data= new Bundle();
								data.putInt(KEY_STROB_STRING, 1);
								if (resReceiver!=null){
									resReceiver.send(KEY_STROB_INT, data);
									Log.v(TAG, "receiver send message STROB");
								}
					}
				}
}
		}).start();
		
	
		Log.v(TAG, "play " + sound.getSoundId().toString());
		
		

		// Sounds remain in this round, so the next alarm fires after the offset of the sound at
		// the pointer; the program id as request code with FLAG_CANCEL_CURRENT replaces this
		// program's pending alarm, and the controller keeps it so PlayService can cancel it.
		if(program.getSteps()>program.getSoundPointer()){
			alarmManager = null;
			long nextTime= program.getSounds().get(program.getSoundPointer()).getTime();
			Intent intent1 = new Intent(context, RepeatingAlarmReceiver.class);
	        intent1.putExtra(PanicsoundActivity.ID_KEY,program.getId());
	        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, program.getId(), intent1, PendingIntent.FLAG_CANCEL_CURRENT);
	        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	        controller.setIntents(program.getId(), pendingIntent);
	        Log.v(TAG," next time = "+ nextTime );
			alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
			         +nextTime, pendingIntent);
		}else if(program.getCurRepeat()>1){
			
			program.setSoundPointer(0);
			program.setCurRepeat((program.getCurRepeat()-1));
			if(program.getSteps()>program.getSoundPointer()){
				alarmManager = null;
				long max=0;
				for (int sd: program.getMaxDurations()){
					if(max<sd){
						max=sd;
						Log.v(TAG,"Alarm Time duration = "+ max+"  alltime = "+ program.getAllTime() +"max = "+ program.getMaxDurations());
					}
				}
				long nextTime=0;
				if (max> program.getAllTime()){
					// If a sound runs past the total time, wait for the overrun less 500 ms, e.g.
					// a max of 12000 and a total of 10000 give 1500; otherwise wait for the last
					// sound's length less 500.
					nextTime=max-program.getAllTime()-500;
				}else{
					nextTime=program.getSounds().get(program.getSteps()-1).getDurationLastSound(context)-500;
				}
				Log.v(TAG,"Alarm Time next = "+ nextTime);
				
				Intent intent1 = new Intent(context, RepeatingAlarmReceiver.class);
		        intent1.putExtra(PanicsoundActivity.ID_KEY,program.getId());
		        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, program.getId(), intent1, PendingIntent.FLAG_CANCEL_CURRENT);
		        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		        controller.setIntents(program.getId(), pendingIntent);
				
				
				alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
				         +nextTime, pendingIntent);
				// Cleared only after the next round is scheduled, so that round records fresh
				// durations.
				program.getMaxDurations().clear();
			}
		}
		
}

	
}
