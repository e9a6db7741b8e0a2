// Stand-in for the Lobi SDK's core (no sign-in service here): the signed-in user, kept in memory.
package com.kayac.lobi.sdk;

public class LobiCore {
	// name of the signed-in user, null while nobody is signed in
	public static String userName;

	public static boolean isSignedIn() {
		return userName != null;
	}
}
