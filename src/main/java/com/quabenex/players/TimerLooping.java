/*
 * A one-shot timer task that posts its fixed message code to a handler, which PlayerSound uses to
 * end a track's looping.
 */
package com.quabenex.players;

import android.os.Handler;

import java.util.TimerTask;

public class TimerLooping extends TimerTask{
	
	private Handler handler;
	private int what;
	
	TimerLooping(Handler handler, int what){
		this.handler = handler;
		this.what = what;
	}

	@Override
	public void run() {
		handler.sendEmptyMessage(what);
		
	}
	
	public void stop(){
		cancel();
	}

}
