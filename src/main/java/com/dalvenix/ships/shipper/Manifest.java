/*
 * Holds the app's custom permission names as string constants for code that declares, checks or
 * requests them.
 */
package com.dalvenix.ships.shipper;

public final class Manifest {
	public static final class permission {
		public static final String Activity="com.dalvenix.ships.shipper.permission.Activity";
		public static final String C2D_MESSAGE = "com.dalvenix.ships.shipper.permission.C2D_MESSAGE";
	}
}
