package com.cysanex.vinoreco.scan;

import android.app.Activity;
import android.content.Intent;

/**
 * Demande un code-barres a l'application de scan (un autre programme) et lit sa reponse.
 */
public class IntentIntegrator {

	// Code de requete sous lequel les activites attendent le resultat du scan
	public static final int REQUEST_CODE = 195543262;

	public static void initiateScan(Activity activity) {
		Intent intentScan = new Intent("com.google.zxing.client.android.SCAN");
		activity.startActivityForResult(intentScan, REQUEST_CODE);
	}

	/**
	 * Null pour un autre code de requete ; sinon le code lu (extra SCAN_RESULT).
	 */
	public static IntentResult parseActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode != REQUEST_CODE)
			return null;
		return new IntentResult(intent.getStringExtra("SCAN_RESULT"));
	}
}
