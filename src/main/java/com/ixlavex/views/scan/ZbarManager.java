/*
 * Exposes native zbar decoding of an image buffer, optionally cropped.
 */
package com.ixlavex.views.scan;

public class ZbarManager {
	static {
		System.loadLibrary("zbar");
	}
	
	public native String decode(byte[] data, int width, int height,
			boolean isCrop, int x, int y, int cwidth, int cheight);
	
}
