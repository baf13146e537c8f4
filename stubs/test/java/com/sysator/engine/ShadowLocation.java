// Stand-in for the game's C++ engine: its side of Location's native methods.
package com.sysator.engine;

import com.sysator.util.Location;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Location.class)
public class ShadowLocation {
	public static final List<String> positions = new ArrayList<String>();
	public static int errors;

	@Implementation
	protected static void onRunLocationOccur(String s) {
		positions.add(s);
	}

	@Implementation
	protected static void onRunLocationError() {
		errors++;
	}
}
