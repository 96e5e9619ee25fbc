/*
 * Lists the built-in sounds with their playing times and goes back to PanicsoundActivity on the
 * back key. onCreate pairs each rus_sounds string from index 1 with the raw resource id at the
 * same index. It opens that sound with MediaPlayer only to read its length, and shows it as "name
 * (mm:ss)".
 */
package com.quabenex.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ListView;

import com.quabenex.R;
import com.quabenex.adapters.SoundsAdapter;
import com.quabenex.resourses.GetRes;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

public class ListSoundsActivity extends Activity
{
	private ListView listView;
	private SoundsAdapter adapter;
	private String[] rus_sounds = new String[42];
	private String[] names = new String[41];
	private int[] rawSoundsId = new int[42];
	public static int pos = 2;
	private String duration;
	
	private static final String TAG = ListSoundsActivity.class.getSimpleName();
    
    @Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.list_sounds);		
		listView = (ListView) findViewById(R.id.list);
		
		rus_sounds = getResources().getStringArray(R.array.rus_sounds);		
		LinkedHashMap<Integer, String> filesNames = GetRes.getFilesNamesFromRes(this);
		Log.v(TAG, "filesName" + filesNames.toString());
		// Slot 0 is never played; ids from the map fill slots 1 onward in insertion order.
		rawSoundsId[0] = PanicsoundActivity.ID_NOT_SELECT;
		int i = 1;
		Iterator<Map.Entry<Integer, String>> iterat = filesNames.entrySet().iterator();
		while (iterat.hasNext()) 
		{
			Map.Entry<Integer, String> entry = iterat.next();
            rawSoundsId[i] = entry.getKey();
            i++;			
		}
		for (int j = 1; j < rus_sounds.length; j++) 
		{	
			int resId = rawSoundsId[j]; 
			java.text.SimpleDateFormat simpleDateFormat = null;
						
            // One player per sound, released right after its duration is read, so only one is open
            // at a time.
            MediaPlayer mp = MediaPlayer.create(this, resId); 
            simpleDateFormat = new java.text.SimpleDateFormat("mm:ss"); 
            // durations are offsets from the epoch, so format them without the local time zone
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            // getDuration is in milliseconds; 95000 formats as "01:35".
            duration = simpleDateFormat.format(mp.getDuration());
		    names[j - 1] = rus_sounds[j] + "  (" + duration + ")";
		    mp.release();
		}
		adapter = new SoundsAdapter(this, names);
		adapter.notifyDataSetChanged();
		listView.setAdapter(adapter);
	}
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
         // With CLEAR_TOP, activities above PanicsoundActivity in the task are closed if it is
         // already there, and this activity then finishes too.
         Intent inHomeScr = new Intent(this, PanicsoundActivity.class);
         inHomeScr.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
         inHomeScr.putExtra("finish", true);
         startActivity(inHomeScr);
    	 finish(); 
        }
        return super.onKeyDown(keyCode,event);
    }
}
