/*
 * Builds file-browser rows for the names inside one folder path and tracks which mp3 and amr files
 * the user ticks. Each row is made in code from an icon, the name and a checkbox. The checkbox
 * shows only for those audio files, and ticking it adds or removes the file's full path in the
 * static names list that every instance shares.
 */
package com.quabenex.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quabenex.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LoadMultiAdapter extends ArrayAdapter<String> {
	private Context context;
	private List<String> data;
	private String partPath;
	/**
	 * Static, so the selection is shared by every instance and outlives any one adapter; entries
	 * are full paths, partPath plus the item name.
	 */
	public static List<String> names= new ArrayList<String> ();
	private RelativeLayout listItem;

	public LoadMultiAdapter(Context context, List<String> objects, String part, List<String> startNames) {
		super(context, -1, objects);
		this.context = context;
		data = objects;
		partPath = part;
		// A non-empty startNames becomes the shared list itself, so later ticks change the
		// caller's list; an empty one keeps the current selection.
		if( !startNames.isEmpty()) names = startNames;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// A fresh row is built on every call rather than reusing convertView.
		listItem = new RelativeLayout(context);
		
		ImageView image = new ImageView(context);
		RelativeLayout.LayoutParams imageLayout = new RelativeLayout.LayoutParams(80, RelativeLayout.LayoutParams.WRAP_CONTENT);
		imageLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
		image.setLayoutParams(imageLayout);
		image.setId(1);
		listItem.addView(image);
		
		TextView text = new TextView(context);
        RelativeLayout.LayoutParams textLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT , RelativeLayout.LayoutParams.WRAP_CONTENT);
        textLayout.addRule(RelativeLayout.RIGHT_OF,image.getId());
        textLayout.addRule(RelativeLayout.CENTER_VERTICAL);
        text.setLayoutParams(textLayout);
        text.setTextSize(18);
        listItem.addView(text);
        
        CheckBox check = new CheckBox(context);
        RelativeLayout.LayoutParams checkLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT , RelativeLayout.LayoutParams.WRAP_CONTENT);
        checkLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
        checkLayout.addRule(RelativeLayout.CENTER_VERTICAL);
        check.setLayoutParams(checkLayout);
        check.setVisibility(View.INVISIBLE);
        check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the full path in names; position is captured per row, so each checkbox
				// acts on its own item.
				if(names.contains(partPath+data.get(position))) names.remove(partPath+data.get(position));
				else names.add(partPath+data.get(position));
			}
		});
        listItem.addView(check);
		
        if (data.get(position) == "Back") {
        	image.setImageResource(R.drawable.back);
        }else{
    		String currentFile = data.get(position);
    		File file = new File(partPath + currentFile);
    		if (file.isFile()) {

    			// With no dot lastDot is -1 and the format is the whole name: "song.mp3" gives
    			// "mp3", while "readme" gives "readme" and gets file_other.
    			int lastDot = currentFile.lastIndexOf(".");
    			String format = currentFile.substring(lastDot + 1);

    			if (format.equals("mp3") || format.equals("amr") ) {
    				image.setImageResource(R.drawable.file_music);
    				check.setVisibility(View.VISIBLE);
    				if(names.contains(partPath+currentFile)) check.setChecked(true);
    			} else if (format.equals("txt")) {
    				image.setImageResource(R.drawable.file_text);
    			} else {
    				image.setImageResource(R.drawable.file_other);
    			}
    		} else {
    			// Anything that is not a regular file, a missing path included, gets the folder
    			// icon.
    			image.setImageResource(R.drawable.dir);
    		}
        }
		text.setText(data.get(position));
		
		return listItem;
	}

}
