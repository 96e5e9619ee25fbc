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
import com.quabenex.adapters.MyArrayAdapter;
import com.quabenex.adapters.OrdersComparator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Browses storage, listing folders and only mp3, wav and amr files. In "file" mode, picking a file
 * returns its path to the caller.
 */
public class ListFiles extends ListActivity 
{
	private ListView lv;
	private List<String> pathStrings = null;
	private String pathRoot;                                         //return back end limit ("../sdcard")
	private String partPath = null;                                  //in this global variable contains current directory path
	private MyArrayAdapter adapter;
	private String loadType;
	private final String KEY_PATH = "path";
	public static final int KEY = 753159;
	public static String KEY_TO_ACT = "activity_load";
	
	private static final String TAG = ListFiles.class.getSimpleName();
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);    
        Intent intent = getIntent();
        // The "type" extra picks the mode. "folder" builds its own list view; any other value uses
        // the ListActivity list.
        loadType = intent.getExtras().getString("type");
        if (loadType.equals("folder"))
        createFoldersFinder();
        
        try 
        {
          SharedPreferences settings = getPreferences(MODE_PRIVATE);
          // Opens the folder saved at the last file pick, or the external storage root on first
          // run.
          pathRoot = settings.getString(KEY_PATH, Environment.getExternalStorageDirectory().getAbsolutePath());
          fillNewFolder(pathRoot);
       	} 
        catch (RuntimeException e) 
        {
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
		 String str = partPath + currentItem;
		 if (currentItem == "Back")                                         //back in just upper folder   
          {
           // partPath ends in '/', so the scan starts before it and stops at the previous slash:
           // "/a/b/" gives "/a/". y never drops below 0, so at least "/" is kept.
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
        	if (loadType.equals("file"))
          	{
        	 String s = file.getName();
        	 Log.v(TAG, s);
        	 SharedPreferences settings = getPreferences(MODE_PRIVATE);
             SharedPreferences.Editor editor = settings.edit();
             // Saving the folder makes the next picker open where this file was chosen.
             editor.putString(KEY_PATH, partPath);
             editor.commit();
        	 Intent resIntent = new Intent();
             resIntent.setClass(this, NewSoundActivity.class);
             resIntent.putExtra("path", str);
             // The caller tells this result apart by KEY under KEY_TO_ACT.
             resIntent.putExtra(KEY_TO_ACT, KEY);
             setResult(RESULT_OK, resIntent);
             finish();
          	}
        	else
        	Toast.makeText(getApplicationContext(), R.string.select_folder, Toast.LENGTH_SHORT).show();
           }
           else
            fillNewFolder(str);
          }
      }
	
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
		// A folder that lists nothing keeps str as given, which may lack the trailing '/'.
		partPath = str;
		
		// Files pass only with an mp3, wav or amr extension; folders always pass. Names starting
		// with '.' are skipped.
		for (File f : listFile)
		{
		 String w=String.valueOf(f);
		 int y=w.lastIndexOf("/"); 
		 if (f.isFile())
		 {
		  int k=String.valueOf(f).lastIndexOf(".");
		 
		  Log.v(TAG, "extension "+String.valueOf(f).substring(k+1));
		  if (!String.valueOf(f).substring(k+1).equals("mp3") 
		    && !String.valueOf(f).substring(k+1).equals("wav")
		    && !String.valueOf(f).substring(k+1).equals("amr"))		    
		   continue;
		 }
		 Log.v(TAG, f.getName()+" ");
		 if (w.charAt(y+1)!='.')
		 {
		  pathStrings.add(String.valueOf(f).substring(y+1));
	 	  // Taken from a child's path up to its last slash, so partPath ends in '/' even when str
	 	  // does not.
	 	  partPath = String.valueOf(f).substring(0,y+1);
		 }
		}
		
		// At the start folder the "Back" added above, if any, is removed.
		if (partPath.equals(pathRoot+"/"))
		 pathStrings.remove("Back");
		
		Collections.sort(pathStrings, new OrdersComparator());
		
		adapter = new MyArrayAdapter(this, pathStrings, partPath);
		if (loadType.equals("file"))
		setListAdapter(adapter);
		else
		lv.setAdapter(adapter);
		// These fields are only scratch for one fill.
		pathStrings = null;
		adapter = null;
	}
	
	/**
	 * Builds the "folder" layout in code. ListActivity needs a ListView with id android.R.id.list.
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
}
