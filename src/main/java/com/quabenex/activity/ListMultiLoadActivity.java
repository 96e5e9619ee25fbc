/*
 * Lets the user browse external storage and tick several mp3, wav or amr files, then hands the
 * names to NewSoundActivity when back is pressed. onCreate lists the saved start folder with
 * fillNewFolder, and each click on a folder or on "Back" calls fillNewFolder again, which builds a
 * new adapter. onBackPressed returns a copy of the static LoadMultiAdapter.names list and saves
 * the current folder as the next start folder. With "type" "folder" the list is lv, built in code;
 * with "file" it is the ListActivity list.
 */
package com.quabenex.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quabenex.R;
import com.quabenex.adapters.LoadMultiAdapter;
import com.quabenex.adapters.OrdersComparator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ListMultiLoadActivity extends ListActivity 
{
	private ListView lv;
	private List<String> pathStrings = null;
	private String pathRoot;                                         //return back end limit ("../sdcard")
	private String partPath = null;                                  //in this global variable contains current directory path
	private LoadMultiAdapter adapter;
	private String loadType;
	private final String KEY_PATH = "path";
	/**
	 * Returned under ListFiles.KEY_TO_ACT, the same extra name that ListFiles fills with its own
	 * value 753159.
	 */
	public static final int KEY = 753856;
	public static String KEY_ARRAY_LOAD = "KEY_ARRAY_LOAD";
	private List<String> startNames;
	
	private static final String TAG = ListMultiLoadActivity.class.getSimpleName();
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        loadType = intent.getStringExtra("type");
        startNames = intent.getStringArrayListExtra("KEY_TO_LOAD_MULTI_ACT");        
        if (loadType.equals("folder"))
        {    
         createFoldersFinder();        
        }
        
        try 
        {
          SharedPreferences settings = getPreferences(MODE_PRIVATE);
          // The folder that onBackPressed saved becomes the start folder, falling back to the
          // external storage root on a first run; it also sets where "Back" is hidden.
          pathRoot = settings.getString(KEY_PATH, Environment.getExternalStorageDirectory().getAbsolutePath());
          fillNewFolder(pathRoot);
       	} 
        catch (RuntimeException e) 
        {
          // Any RuntimeException while reading or listing the start folder ends the activity with
          // RESULT_CANCELED.
          Toast.makeText(getApplicationContext(), R.string.no_access_to_sdcard, Toast.LENGTH_SHORT).show();     
          setResult(RESULT_CANCELED);
          finish();
        }          
    }
	
	 @Override                                                             //allows to select what we want: folder or file
	 public void onListItemClick(ListView l, View v, int position, long id) 
     {
		 String currentItem;
		 if (loadType.equals("file"))
		 currentItem = (String) getListAdapter().getItem(position);
		 else
		 currentItem = (String) lv.getAdapter().getItem(position);

		 // partPath normally ends in '/', so "/sdcard/Music/" + "a.mp3" gives the full path; for
		 // "Back", str matches partPath over partPath's length, which is all the scan below reads.
		 String str = partPath + currentItem;
		 if (currentItem == "Back")                                         //back in just upper folder   
          {
           // partPath ends in '/', so the scan stops at the previous slash: "/a/b/" gives "/a/".
           // y never drops below 0, so at least "/" is kept.
           int y=Math.max(partPath.length()-2, 0);
           while(y>=1 && str.charAt(y)!='/')
        	y--;
           String tmp =  partPath.substring(0,y+1);
           fillNewFolder(tmp);
          }
         else
          {
           File file = new File(str); 
           if (file.isFile())
           {
        	// Tapping a file only logs its name here; nothing is returned until back is pressed.
        	if (loadType.equals("file"))
          	{
        	 String s = file.getName();
        	 Log.v(TAG, s);
          	}
        	else
        	Toast.makeText(getApplicationContext(), R.string.select_folder, Toast.LENGTH_SHORT).show();
           }
           else
            fillNewFolder(str);
          }
      }
	
	/**
	 * Lists only subfolders and mp3, wav or amr files, skipping names that start with '.'.
	 * partPath is the parent part of a listed path, so it ends in '/' even when str does not: str
	 * "/sdcard/Music" holding "/sdcard/Music/a.mp3" gives "/sdcard/Music/".
	 */
	private void fillNewFolder(String str)                           //fill new folder to contain that folder that was passed
	{  
		pathStrings = new ArrayList<String>();	
		File file = new File(str);		
		// No "Back" row at a folder ending in "sdcard".
		if (!(str.endsWith("sdcard/") || str.endsWith("sdcard")))
		 pathStrings.add("Back");		
		File listFile[] = file.listFiles(); 		
		// A folder that can't be listed, unreadable or gone, shows as empty with its "Back" row.
		if (listFile == null) listFile = new File[0];
		// Used only when no entry is kept below; partPath then stays exactly as passed in.
		partPath = str;
		for (File f : listFile)
		{
		 String w=String.valueOf(f);
		 int y=w.lastIndexOf("/"); 
		 if (f.isFile())
		 {
		  // The extension is whatever follows the last '.', compared with exact case, so "A.MP3"
		  // is skipped; a file with no dot compares its whole path and is skipped too.
		  int k=String.valueOf(f).lastIndexOf(".");		 
		  Log.v(TAG, "extension "+String.valueOf(f).substring(k+1));
		  if (!String.valueOf(f).substring(k+1).equals("mp3") 
		    && !String.valueOf(f).substring(k+1).equals("wav")
		    && !String.valueOf(f).substring(k+1).equals("amr"))		    
		   continue;
		 }
		 Log.v(TAG, f.getName()+" ");
		 // Folders reach this test with no extension check.
		 if (w.charAt(y+1)!='.')
		 {
		  pathStrings.add(String.valueOf(f).substring(y+1));
	 	  partPath = String.valueOf(f).substring(0,y+1);
		 }
		}
		// At the start folder the "Back" row, if any, is removed.
		if (partPath.equals(pathRoot+"/"))
		 pathStrings.remove("Back");		
		Collections.sort(pathStrings, new OrdersComparator());		
		adapter = new LoadMultiAdapter(this, pathStrings, partPath, startNames);
		if (loadType.equals("file"))
		setListAdapter(adapter);
		else
		lv.setAdapter(adapter);
		pathStrings = null;
	}
	
	/**
	 * ListActivity needs a ListView with id android.R.id.list, so this layout puts one full-size
	 * above an empty bottom container.
	 */
	private void createFoldersFinder()
	{
	 RelativeLayout mainContainer = new RelativeLayout(this);
	 RelativeLayout buttonContainer = new RelativeLayout(this);
	 RelativeLayout.LayoutParams layp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	 layp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	 layp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	 buttonContainer.setLayoutParams(layp);
	 RelativeLayout.LayoutParams layParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
	 RelativeLayout listViewContainer = new RelativeLayout(this);
	 listViewContainer.setLayoutParams(layParams); 
	 lv = new ListView(this);
	 lv.setId(android.R.id.list);	 
	 listViewContainer.addView(lv);
	 mainContainer.addView(listViewContainer);
	 mainContainer.addView(buttonContainer);
	 setContentView(mainContainer);
	}
	
	@Override
	public void onBackPressed()
	{
		SharedPreferences settings = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(KEY_PATH, partPath);		
        editor.commit();
        
        // Copied first because the static list is cleared next, and the extra would otherwise hold
        // that same emptied list.
        ArrayList<String> tmp = new ArrayList<String>(LoadMultiAdapter.names);    //for copy
        Log.v(TAG, "names files = "+LoadMultiAdapter.names);
        // The static list outlives this activity, so clearing it keeps these names out of the next
        // visit.
        LoadMultiAdapter.names.clear();
        adapter = null;
        Intent resIntent = new Intent();        
        resIntent.setClass(this, NewSoundActivity.class);
        resIntent.putExtra(ListFiles.KEY_TO_ACT, KEY);
        resIntent.putStringArrayListExtra(KEY_ARRAY_LOAD, tmp);  
        setResult(RESULT_OK, resIntent);
        finish();		
	}
}
