/*
 * Draws each entry of a file list as one row: an icon for the entry's kind, then its name at size
 * 18. Every call builds a new row, so convertView is never reused.
 */
package com.quabenex.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabenex.R;

import java.io.File;
import java.util.List;

/**
 * ListFiles' rows: an icon by the entry's kind, then its name.
 */
public class MyArrayAdapter extends ArrayAdapter<String> {
	private Context context;
	private List<String> data;
	private String partPath;

	/**
	 * The -1 layout resource is never inflated, because getView builds every row itself; part is
	 * the folder path that each name is appended to.
	 */
	public MyArrayAdapter(Context context, List<String> objects, String part) {
		super(context, -1, objects);
		this.context = context;
		data = objects;
		partPath = part;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = new LinearLayout(context);
		ImageView image = new ImageView(context);
		image.setLayoutParams(new LinearLayout.LayoutParams(80, LinearLayout.LayoutParams.WRAP_CONTENT));
		row.addView(image);
		TextView text = new TextView(context);
		text.setTextSize(18);
		text.setText(data.get(position));
		row.addView(text);

		String name = data.get(position);
		// partPath is joined to the name as it is, so it must end with a separator.
		File file = new File(partPath + name);
		// Text after the last dot; a name with no dot yields the whole name.
		String format = name.substring(name.lastIndexOf(".") + 1);
		// Icons are chosen in this order: Back; then anything that is not a plain file, which
		// covers folders and paths that no longer exist; then mp3 or amr, then txt, then
		// everything else. A .wav file therefore shows the last icon.
		if (name == "Back") image.setImageResource(R.drawable.back);
		else if (!file.isFile()) image.setImageResource(R.drawable.dir);
		else if (format.equals("mp3") || format.equals("amr")) image.setImageResource(R.drawable.file_music);
		else if (format.equals("txt")) image.setImageResource(R.drawable.file_text);
		else image.setImageResource(R.drawable.file_other);
		return row;
	}
}
