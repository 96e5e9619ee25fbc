package com.quabenex.adapters;

import java.util.Comparator;

/**
 * Orders folders first, then mp3 and amr files. Any other pair compares equal.
 */
public class OrdersComparator implements Comparator<String> {

    @Override
    public int compare(String lOrder, String rOrder) {

		// When "Back" is the right argument, the left one sorts after it.
		if (type(rOrder).equals("Back")) return 1;
		if (type(lOrder).equals("folder") || type(lOrder).equals(".DIR")) return -1;
		if (type(rOrder).equals("folder") || type(rOrder).equals(".DIR")) return 1;
		return compareByResolution(lOrder, rOrder);
    }

    private int compareByResolution(String lOrder, String rOrder) {
    	if (type(lOrder).equals(".mp3") || type(lOrder).equals(".amr")) return -1;
    	if (type(rOrder).equals(".mp3") || type(rOrder).equals(".amr")) return 1;
		return 0;
	}

	private String type (String name){
		if (name.equals("Back")) return name;
		
		String type ="folder";
		int u = name.lastIndexOf(".");
		// u > 0, so names without a dot or starting with one count as "folder".
		if (u > 0) type = name.substring(u);
		
		return type;
	}

}
