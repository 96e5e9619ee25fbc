/*
 * Holds app-wide state in one eagerly created instance: the list of programs, a map from id to
 * PendingIntent, and a receiver reference. The getters hand out the live list and map, so callers
 * change them in place.
 */
package com.quabenex.controller;

import android.app.PendingIntent;

import com.quabenex.models.Program;
import com.quabenex.receiver.ResReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ProgramsController {
	private static ProgramsController instance = new ProgramsController();
	private ArrayList<Program> programList = new ArrayList<Program>();
	private Map<Integer, PendingIntent> intents = new HashMap<Integer, PendingIntent>();
	private ResReceiver resReceiver;
	
	private ProgramsController(){
		
	}
	
	public void setResReceiver(ResReceiver rec){
		resReceiver = rec;
	}
	
	public ResReceiver getResReceiver(){
		return resReceiver;
	}
	
	public void setProgramList(ArrayList<Program> pl){
		programList = pl;
	}
	
	public Map<Integer, PendingIntent> getIntents(){
		return intents;
	}
	
	public static ProgramsController getInstance(){
		return instance;
	}
	
	public ArrayList<Program> getProgramList(){
		return programList;
	}
	
	public void addProgram(Program p){
		programList.add(p);
	}
	
	public void delProgram(Program p){
		int i = programList.indexOf(p);
		// p must be in the list, found by equals; otherwise indexOf gives -1 and remove throws.
		programList.remove(i);
	}
	public void setIntents(int id, PendingIntent pi){
		intents.put(id, pi);
	}
	
	public Program getProgram(int pos){
		Program program = null;
		// Scans every program and keeps the last one whose id matches pos, and returns null when
		// none does.
		for(Program p : programList){
			if (p.getId() == pos) program = p;
		}
		return program;
	}
}
