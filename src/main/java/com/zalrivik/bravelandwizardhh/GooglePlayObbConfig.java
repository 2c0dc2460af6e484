package com.zalrivik.bravelandwizardhh;

/**
 * Expected expansion file size and hash, kept as mutable statics.
 */
public class GooglePlayObbConfig {
	// Not final, so the values are not inlined at compile time
	public static long OBB_SIZE = 272331477L;
	public static String OBB_HASH = "34fa164494552980f6a2d9a8b7bcdc83";
}
