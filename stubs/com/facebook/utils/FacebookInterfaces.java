package com.facebook.utils;

/**
 * Stand-in for the game's Facebook sign-in, which can't run here. A run or a test signs a user in
 * with the system property facebook.userid; while it is unset nobody is signed in.
 */
public class FacebookInterfaces {
	/** The signed-in Facebook user's id, or null while nobody is signed in. */
	public static String FacebookUserid()
	{
		return System.getProperty("facebook.userid");
	}
}
