/*
 * A ResultReceiver that also holds a LinearLayout and a Strob view, given by the three-argument
 * constructor or by the setters.
 */
package com.quabenex.receiver;

import android.os.Handler;
import android.os.ResultReceiver;
import android.widget.LinearLayout;

import com.quabenex.strob.Strob;

public class ResReceiver extends ResultReceiver {
	private LinearLayout conteiner;
	private Strob strob;

	public Strob getStrob() {
		return strob;
	}

	public void setStrob(Strob strob) {
		this.strob = strob;
	}

	public LinearLayout getConteiner() {
		return conteiner;
	}

	public void setConteiner(LinearLayout conteiner) {
		this.conteiner = conteiner;
	}

	public ResReceiver(Handler handler,LinearLayout linlt,Strob st) {
		super(handler);
		this.conteiner=linlt;
		this.strob=st;
	}

	/**
	 * Leaves the layout and strob null until the setters are called.
	 */
	public ResReceiver(Handler handler) {
		super(handler);
	}
	
	
	
}
