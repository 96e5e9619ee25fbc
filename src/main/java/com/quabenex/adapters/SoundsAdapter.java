/*
 * Lists built-in sounds with a play/stop button each and plays at most one at a time through a
 * single MediaPlayer. getView wires each button to changePlay, which stops any sound that is
 * playing and starts the tapped one unless it is the one just stopped. lastPosition marks the row
 * that shows the stop icon.
 */
package com.quabenex.adapters;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabenex.R;
import com.quabenex.activity.PanicsoundActivity;
import com.quabenex.resourses.GetRes;

import java.util.LinkedHashMap;
import java.util.Map;

public class SoundsAdapter extends BaseAdapter {
	private LayoutInflater lInflater;
	private String[] itemName;
	private Context ctx;
	private ImageView playSound44;
	private int lastPosition = -1;
	/**
	 * Index 0 holds ID_NOT_SELECT and the resource ids follow in map order, so row p plays
	 * rawSoundsId[p + 1]; at most 41 resources fit.
	 */
	private int[] rawSoundsId = new int[42];
	private boolean playComplete = false;
	private MediaPlayer mp;
	private ImageView lastImage;

	public SoundsAdapter(Context context, String[] itemname) {
		ctx = context;
		LinkedHashMap<Integer, String> filesNames = GetRes.getFilesNamesFromRes(ctx);
		rawSoundsId[0] = PanicsoundActivity.ID_NOT_SELECT;
		int i = 1;
		for (Map.Entry<Integer, String> entry : filesNames.entrySet()) {
			rawSoundsId[i] = entry.getKey();
			i++;
		}
		
		itemName = itemname;
		lInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return itemName.length;
	}

	@Override
	public Object getItem(int position) {
		return itemName[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = lInflater.inflate(R.layout.item_sounds, parent, false);
		}

		String n = (String) getItem(position);

		((TextView) view.findViewById(R.id.soundName44)).setText(n);
		// Recycled views are reset from lastPosition on each bind, so only the playing row shows
		// stop.
		if (lastPosition == position) {
			((ImageView) view.findViewById(R.id.playSound44))
					.setImageResource(R.drawable.stop);
		} else {
			((ImageView) view.findViewById(R.id.playSound44))
					.setImageResource(R.drawable.play);
		}
		((ImageView) view.findViewById(R.id.playSound44))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Remembers the tapped button so changePlay and the completion listener
						// can switch its icon.
						playSound44 = (ImageView) v;						
						changePlay(position);
					}

				});

		return view;
	}

	public void changePlay(final int position) {
		playComplete = false;
		int k = rawSoundsId[position + 1];
		if (mp != null && mp.isPlaying()) {
			mp.stop();
			playSound44.setImageResource(R.drawable.play);
			lastImage.setImageResource(R.drawable.play);
			// Tapping the playing row only stops it, while tapping another row stops the current
			// one and goes on to start the new one. Example: with row 2 playing, a tap on row 5
			// stops row 2 and then starts row 5.
			if(position!=lastPosition) playComplete = true;
			lastPosition = -1;
		} else
			playComplete = true;
		if (playComplete) {
			// A new player is created for every start, and the one before it is released.
			if (mp != null) mp.release();
			mp = MediaPlayer.create(ctx, k);
			mp.start();
			lastPosition = position;
			lastImage=playSound44;
			playSound44.setImageResource(R.drawable.stop);
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// A natural end clears lastPosition, so the next tap on any row starts
					// playback.
					playComplete = true;
					lastPosition = -1;
					playSound44.setImageResource(R.drawable.play);
				}
			});
		}
	}

}
