package com.minobex.digitalpen.crypto;

/**
 * The SDK's licence check (com.raltadex.kouyu.MyLicense holds the app's licence). A licence is
 * signed by the SDK's maker and this build holds no key to verify one with, so no licence
 * passes: PenBLEManager.create and PenServiceManager.create give null, and no coordinate is let
 * through to a licensed listener.
 */
public final class LicenseVerifier {

	/** Kinds of the point check: a pen-down, and a coordinate. */
	public static int exceptionPoint = 0;
	public static int exceptionCount = 1;

	private LicenseVerifier() {
	}

	/**
	 * Returns false for every input, null included. The bytes are never read.
	 */
	public static boolean checkLicense(byte[] license) {
		return false;
	}

	/**
	 * Refuses every point, whatever its kind and coordinates.
	 */
	public static boolean checkExceptionPoint(int kind, int x, int y) {
		return false;
	}
}
