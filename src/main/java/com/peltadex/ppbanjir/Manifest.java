/*
 * Holds this app's custom permission names as string constants that code can reference by field.
 */
package com.peltadex.ppbanjir;

public final class Manifest {

	public static final class permission {
		public static final java.lang.String C2D_MESSAGE = "com.peltadex.ppbanjir.permission.C2D_MESSAGE";
		public static final java.lang.String MAPS_RECEIVE = "com.peltadex.ppbanjir.permission.MAPS_RECEIVE";
	}
}
