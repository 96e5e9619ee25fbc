/*
 * Shows built-in sounds with checkboxes and keeps the ticked state per row in the public checked
 * array, which callers read. The constructor maps resource ids to rows and pre-ticks each row
 * whose id appears in stNames. Views are recycled through a ViewHolder.
 */
package com.quabenex.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quabenex.R;
import com.quabenex.activity.PanicsoundActivity;
import com.quabenex.resourses.GetRes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StandartMultiAdapter extends BaseAdapter {
	private Context context;
	private List<String> itemName = new ArrayList<String>();
	/**
	 * Index 0 is ID_NOT_SELECT, so checked[i - 1] belongs to rawSoundsId[i], which is row i - 1.
	 */
	private int[] rawSoundsId = new int[42];
	public boolean[] checked = new boolean[41];

	public StandartMultiAdapter(Context context, String[] itemname, ArrayList<Integer> stNames) {
		this.context = context;
		itemName = Arrays.asList(itemname);

		LinkedHashMap<Integer, String> filesNames = GetRes.getFilesNamesFromRes(this.context);
		rawSoundsId[0] = PanicsoundActivity.ID_NOT_SELECT;
		int i = 1;
		for (Map.Entry<Integer, String> entry : filesNames.entrySet()) {
			rawSoundsId[i] = entry.getKey();
			i++;
		}
		if( !stNames.isEmpty() ){
			for(i=1;i<rawSoundsId.length;i++){
				// Example: if stNames holds the id at rawSoundsId[3], row 2 starts ticked.
				if(stNames.contains(rawSoundsId[i])) checked[i-1] = true;
			}
		}
	}

	@Override
	public int getCount() {
		return itemName.size();
	}

	@Override
	public Object getItem(int position) {
		return itemName.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		
		if (view == null) {
			view = ((Activity)context).getLayoutInflater().inflate(R.layout.item_standart_multi, null);
			final ViewHolder viewHolder = new ViewHolder();

			viewHolder.text = (TextView) view.findViewById(R.id.soundNameMulti);			
			viewHolder.checkbox = (CheckBox) view.findViewById(R.id.checkMulti);
			
			viewHolder.checkbox.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					// viewHolder.id is reset on every bind, so a recycled checkbox toggles the row
					// it now shows, not the one it was created for.
					checked[viewHolder.id] = !checked[viewHolder.id];
				}
			});

			view.setTag(viewHolder);
		}
		
		ViewHolder holder = (ViewHolder) view.getTag();
		holder.text.setText(itemName.get(position));
		// Setting the box from the array stops a recycled view from keeping the previous row's
		// tick.
		holder.checkbox.setChecked(checked[position]);
		holder.id = position;

		return view;
	}

	private static class ViewHolder {
		protected TextView text;
		protected CheckBox checkbox;
		protected int id;
	}

}
