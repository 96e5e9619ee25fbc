/*
 * Sorts browser entries by kind only; type maps a name to "Back", to its extension with the dot,
 * or to "folder". Names are never compared as text, so a stable sort keeps entries of one kind in
 * their given order.
 */
package com.quabenex.adapters;

import java.util.Comparator;

/**
 * Orders "Back" first, then folders, then mp3 and amr files. Two of the same kind, and any other
 * pair, compare equal.
 */
public class OrdersComparator implements Comparator<String> {

    @Override
    public int compare(String lOrder, String rOrder) {

		if (type(rOrder).equals("Back")) return type(lOrder).equals("Back") ? 0 : 1;
		if (type(lOrder).equals("Back")) return -1;
		boolean rFolder = type(rOrder).equals("folder") || type(rOrder).equals(".DIR");
		if (type(lOrder).equals("folder") || type(lOrder).equals(".DIR")) return rFolder ? 0 : -1;
		if (rFolder) return 1;
		return compareByResolution(lOrder, rOrder);
    }

    private int compareByResolution(String lOrder, String rOrder) {
    	boolean rMusic = type(rOrder).equals(".mp3") || type(rOrder).equals(".amr");
    	if (type(lOrder).equals(".mp3") || type(lOrder).equals(".amr")) return rMusic ? 0 : -1;
    	if (rMusic) return 1;
		return 0;
	}

	private String type (String name){
		// A name with no dot, or whose only dot is at index 0 such as ".hidden", counts as a
		// folder; "a.DIR" gives ".DIR", which is also a folder.
		if (name.equals("Back")) return name;
		
		String type ="folder";
		int u = name.lastIndexOf(".");
		if (u > 0) type = name.substring(u);
		
		return type;
	}

}
