/*
 * Remplaçant du SDK de statistiques Flurry (le paquet servi n'a plus ces appels) :
 * les membres appelés par l'application, sans réseau ni envoi.
 */
package com.flurry.android;

import android.content.Context;

import java.util.Map;

public class FlurryAgent {

	public static void onStartSession(Context context, String apiKey) {
	}

	public static void onPageView() {
	}

	public static void onEvent(String evenement) {
	}

	public static void onEvent(String evenement, Map<String, String> parametres) {
	}

	public static void onEndSession(Context context) {
	}
}
