package com.belvatia.banophool;

/**
 * Holds two permission name strings as constants, each prefixed with this app's package name.
 */
public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.belvatia.banophool.permission.C2D_MESSAGE";
		public static final String MAPS_RECEIVE = "com.belvatia.banophool.permission.MAPS_RECEIVE";
	}
}
