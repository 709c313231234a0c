/*
 * Stand-in for the Baidu ad SDK's AdSettings, which can't be had here: it only keeps the keywords
 * that the app registers.
 */
package com.baidu.mobads;

public class AdSettings {
	private static String[] keys = new String[0];

	public static void setKey(String[] keys) {
		AdSettings.keys = keys.clone();
	}
}
