/*
 * Holds the icon resource, title, fragment name and optional argument bundle for one fragment
 * entry. The three-argument constructor leaves args null.
 */
package com.melmelio.stream.control;

import android.os.Bundle;

public class FragmentItem {
	public int icon = 0;
	public String title;
	public String fname;
	public Bundle args;

	public FragmentItem(int icon, String title, String fname) {
		this(icon, title, fname, null);
	}

	public FragmentItem(int icon, String title, String fname, Bundle args) {
		this.icon = icon;
		this.title = title;
		this.fname = fname;
		this.args = args;
	}
}
