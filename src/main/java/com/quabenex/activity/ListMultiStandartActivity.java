/*
 * Shows the built-in sounds as a multi-choice list and, on back, returns to NewSoundActivity the
 * raw resource ids of the checked rows. Row i shows rus_sounds[i+1] and maps to rawSoundsId[i+1],
 * because slot 0 of both arrays is left out of the list; in rawSoundsId it holds ID_NOT_SELECT.
 */
package com.quabenex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.quabenex.R;
import com.quabenex.adapters.StandartMultiAdapter;
import com.quabenex.resourses.GetRes;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class ListMultiStandartActivity extends Activity
{
	private StandartMultiAdapter adapter;
	private ListView listView;	
	private String[] rus_sounds = new String[42];
	private int[] rawSoundsId = new int[42];
	private String[] names = new String[41];
	public static final int KEY = 852;
	
	private static final String TAG = ListMultiStandartActivity.class.getSimpleName();
	public static String KEY_ARRAY = "KEY_ARRAY";
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.list_sounds);
		
		ArrayList<Integer> downIndexes = new ArrayList<Integer>();
		Intent intent = getIntent();		
		downIndexes = intent.getIntegerArrayListExtra("KEY_TO_ST_MULTI_ACT");
		
		listView = (ListView) findViewById(R.id.list);
		rus_sounds = getResources().getStringArray(R.array.rus_sounds);		
		LinkedHashMap<Integer, String> filesNames = GetRes.getFilesNamesFromRes(this);
		Log.v(TAG, "filesNames: " + filesNames.toString());
		rawSoundsId[0] = PanicsoundActivity.ID_NOT_SELECT;
		int i = 1;
		// The LinkedHashMap yields ids in insertion order, so the n-th id lines up with
		// rus_sounds[n] only if GetRes adds them in the string array's order; the array has room
		// for 41 ids after slot 0.
		Iterator<Map.Entry<Integer, String>> iterat = filesNames.entrySet().iterator();
		while (iterat.hasNext()) 
		{
			Map.Entry<Integer, String> entry = iterat.next();
			rawSoundsId[i] = entry.getKey();
			i++;
		}
		for (int j = 1; j < rus_sounds.length; j++)
		 names[j - 1] = rus_sounds[j];
		adapter = new StandartMultiAdapter(this, names, downIndexes);
		adapter.notifyDataSetChanged();
		listView.setAdapter(adapter);		
	}
	
	@Override
	public void onBackPressed()
	{
		ArrayList<Integer> pos = new ArrayList<Integer>();
		for (int i = 0; i < adapter.checked.length; i++)
		{			
			if (adapter.checked[i] == true)
			{
			 // Row i shows rus_sounds[i+1], so its id is rawSoundsId[i+1]; ticking only the first
			 // row returns the first id from the map.
			 pos.add(rawSoundsId[i+1]);
			 Log.v(TAG, "indexes = " + (i+1) + "  " + rawSoundsId[i+1]);
			}
		}		
		Intent resIntent = new Intent();        
        resIntent.setClass(this, NewSoundActivity.class);
        resIntent.putExtra(ListFiles.KEY_TO_ACT, KEY);
        resIntent.putIntegerArrayListExtra(KEY_ARRAY, pos);  
        setResult(RESULT_OK, resIntent);
        finish();
	}
}
