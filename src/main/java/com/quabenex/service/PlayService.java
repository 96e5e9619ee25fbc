/*
 * Keeps a once-a-second countdown for every program and starts or stops a program's alarm chain.
 * onCreate posts a notification and starts a worker thread that counts down each playing program's
 * time before playing, formats it as HH:mm:ss and sends it with the program id to the controller's
 * ResultReceiver; when no program is playing it stops the service. onStart reads a program id and
 * either cancels that program's stored alarm or sets the first RepeatingAlarmReceiver alarm, which
 * then chains the rest itself.
 */
package com.quabenex.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.util.Log;

import com.quabenex.R;
import com.quabenex.activity.PanicsoundActivity;
import com.quabenex.controller.ProgramsController;
import com.quabenex.models.Program;
import com.quabenex.models.Sound;
import com.quabenex.receiver.RepeatingAlarmReceiver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class PlayService extends Service {
	private int id;
	private NotificationManager nm;
	private static final int NOTIFY_ID=253;
	private static final String TAG=PlayService.class.getSimpleName();
	public static final String KEY_BUNDLE="KEY114";
	public static final String KEY_IDPR="id_program";
	public static final String KEY_IMG="img_change";
	public static final String TIME_BEFORE="time_before";
	/**
	 * Result code for countdown bundles holding KEY_IDPR, TIME_BEFORE and KEY_IMG.
	 */
	public static final int KEY_SEND_REC=159;
	public static final int KEY_STOP_SERVICE=5566;
	private Program program;
	private AlarmManager am;
	/**
	 * Written on the main thread in onStart and onDestroy and read by the worker loop, hence
	 * volatile.
	 */
	private volatile boolean isServieRun=true;
	/**
	 * Static, so it refers to the thread started by the latest onCreate.
	 */
	private static Thread t;
	private ResultReceiver resReceiver;
	private ProgramsController controller=ProgramsController.getInstance();
	private ArrayList<Program> prList=controller.getProgramList();
	
	
	
	@Override
	public void onCreate() {
		super.onCreate();

		nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		sendNotification();

		// once a second counts down the time before each program plays and reports it
		 t = new Thread(new Runnable() {
		
		
			@Override
			public void run() {
				long time=0;
				Log.v(TAG, "isServieRun " + isServieRun);
				boolean imgChange=false; 
				while(isServieRun){

					
					try {
						// Subtracts the last pass's work time to keep a period of about one
						// second; if a pass took over 1000 ms the argument is negative and the
						// sleep returns at once.
						TimeUnit.MILLISECONDS.sleep(1000-time);
					} catch (InterruptedException e) {
						e.printStackTrace(); 
					}
					long start=System.currentTimeMillis();
					int notPlaying = 0;
					for (Program pr :prList){

							Bundle data= new Bundle();
						if(pr.isGoingToPlay()&& pr.getTimeBeforePlaying()>0){
							pr.setTimeBeforePlaying(pr.getTimeBeforePlaying()-1000);
						}else if(pr.isGoingToPlay()==false) {
							// An idle program's countdown goes back to its full time, and the
							// image-change flag is raised once it has at most one repeat left.
							pr.setTimeBeforePlaying(pr.getAllTime());
							++notPlaying;
							if (pr.getCurRepeat()<=1) {
								imgChange=true;
							}
						}
						
						
						SimpleDateFormat date= new SimpleDateFormat("HH:mm:ss");
						// Formats the milliseconds as a clock time, taking off the zone's raw
						// offset so it reads as a duration, e.g. 65000 gives 00:01:05.
						final String time_str=date.format(pr.getTimeBeforePlaying()-Calendar.getInstance().getTimeZone().getRawOffset());
						Log.v(TAG,"TimeBeforePlaying  "+ pr.getNameProgr() + "   "+ (pr.getTimeBeforePlaying()-Calendar.getInstance().getTimeZone().getRawOffset()) + "   " + isServieRun);
						
						
						data.putInt(KEY_IDPR, pr.getId());
						data.putString(TIME_BEFORE, time_str);
						data.putBoolean(KEY_IMG, imgChange);
						if (resReceiver!=null){
							resReceiver.send(KEY_SEND_REC, data);
							Log.v(TAG, "receiver send message from thread t " + time);
							// Reset only after a send, so with no receiver the flag stays raised
							// for later bundles.
							imgChange=false;
						}
					}
					// Also true for an empty list; stopping leads to onDestroy, which ends this
					// loop.
					if(notPlaying==prList.size()){stopSelf();}
					time=System.currentTimeMillis()-start;
				}
			}
		});
		t.start();

	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (intent!=null){
			// The start intent must carry the program id under PROGRAM_ID.
			id=intent.getExtras().getInt(PanicsoundActivity.PROGRAM_ID);
			program=controller.getProgram(id);
			resReceiver= controller.getResReceiver();
			Log.v(TAG,"id = " + id + "  ");
			if(program.getSteps()!=0){
				Map<Integer,PendingIntent> intentsList= controller.getIntents();
				if (program.isGoingToPlay()==false){
					Log.v(TAG,"intents = "+intentsList + "id= " + id);
					Log.v(TAG,"program = "+ program);
					// Set in onCreate, so an alarm that an earlier instance set is canceled too.
					if(am!=null)
						am.cancel(intentsList.get(id));
					else
						Log.v(TAG, "am is null");
					// Removing the entry lets the check below stop the service once no program has
					// a pending alarm.
					intentsList.remove(id);
					Log.v(TAG, "intents after remove= " + intentsList);
					if(controller.getIntents().isEmpty()){Log.v(TAG,"controller.getIntents().isEmpty()!!");stopSelf();}
					Log.v(TAG,"alarmManager is find");
				}else{
					isServieRun=true;

					long start=program.getSounds().get(program.getSoundPointer()).getTime();
					Intent intent1 = new Intent(this, RepeatingAlarmReceiver.class);
					intent1.putExtra(PanicsoundActivity.ID_KEY,id);
					// Same request code and flag as the receiver uses, so this replaces any
					// pending alarm for the program.
					PendingIntent pendingIntent = PendingIntent.getBroadcast(this, program.getId(), intent1, PendingIntent.FLAG_CANCEL_CURRENT);
					am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
					controller.setIntents(program.getId(), pendingIntent);
					am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
							+start, pendingIntent);
					Log.v(TAG,"alarmManager is undefind" + id );
					Log.v(TAG,"Thread t " + t.isAlive() );
				}

			}	
		}
	}
	/**
	 * Posts a notification with the app name that opens PanicsoundActivity when tapped; onDestroy
	 * removes it by NOTIFY_ID.
	 */
	private void sendNotification() {

		// sets the ticker text and the icon to use
		int icon = R.drawable.icon;
		CharSequence tickerText = getString(R.string.app_name);
		Notification notification = new Notification(icon, tickerText, 0);

// sets the name of the application and the notification information
// when the item in the Notifications window is clicked.
		Context context = getApplicationContext();
		CharSequence contentTitle = getString(R.string.app_name);
		CharSequence contentText = "";
		Intent notificationIntent = new Intent(this,
				PanicsoundActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, 0);

		notification.setLatestEventInfo(context, contentTitle, contentText,
				contentIntent);
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		mNotificationManager.notify(NOTIFY_ID, notification);
	}
	
	/**
	 * Returns null, so the service can only be started, not bound.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		nm.cancel(NOTIFY_ID);
		isServieRun=false;
		Log.v(TAG, "stopping");
	}

}
