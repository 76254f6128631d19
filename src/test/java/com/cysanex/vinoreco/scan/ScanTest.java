/*
 * Runs the scan menu from the home screen, the promotions screen and a wine sheet. A barcode
 * request goes out with Main.REQUEST_CODE, and the reply is faked the way the scanner app sends
 * it. A known EAN must open that wine's sheet, and an unknown one must only show a toast. Store
 * "1" of Lyon is chosen before each test.
 */
package com.cysanex.vinoreco.scan;

import static com.cysanex.vinoreco.Outils.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cysanex.vinoreco.R;
import com.cysanex.vinoreco.home.Main;
import com.cysanex.vinoreco.jsons.VinsJson;
import com.cysanex.vinoreco.reco.DescriptionVinsDetails;
import com.cysanex.vinoreco.reco.Promo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

	@Before
	public void magasinDeLyon() throws Exception {
		choisirMagasin("1", "Lyon");
	}

	/** Le menu Scan demande le code a l'application de scan, qui rend ce code comme elle le fait. */
	static void scanner(Activity activite, String code) throws Exception {
		shadowOf(activite).clickMenuItem(R.id.menuScan);
		IntentForResult demande = shadowOf(activite).getNextStartedActivityForResult();
		assertEquals("com.google.zxing.client.android.SCAN", demande.intent.getAction());
		// All three screens must send Main.REQUEST_CODE with the scan request.
		assertEquals(Main.REQUEST_CODE, demande.requestCode);
		// Robolectric records the request in both started lists; popping the plain one here keeps
		// the wait below from ending on the scan request instead of the sheet.
		shadowOf(activite).getNextStartedActivity();
		// The code comes back in the SCAN_RESULT extra, the key the scanner app uses.
		shadowOf(activite).receiveResult(demande.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
	}

	static void verifierLeScan(Activity activite) throws Exception {
		scanner(activite, "3560070000042");
		// The lookup happens in the background, so the test waits until a new activity has been
		// started.
		attendre(() -> shadowOf(activite).peekNextStartedActivity() != null);
		Intent fiche = shadowOf(activite).getNextStartedActivity();
		assertEquals(DescriptionVinsDetails.class.getName(), fiche.getComponent().getClassName());
		assertEquals("Mas Soleil", ((VinsJson) fiche.getSerializableExtra("vin")).nom);
		// The "appelant" extra tells the sheet it was opened by a scan.
		assertEquals("scan", fiche.getStringExtra("appelant"));

		// Earlier toasts are cleared so the wait below ends only on the toast from this scan.
		ShadowToast.reset();
		scanner(activite, "0000000000000");
		attendre(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(activite.getString(R.string.nonRepertorie), ShadowToast.getTextOfLatestToast());
		// Nothing is started for an unknown code.
		assertNull(shadowOf(activite).getNextStartedActivity());
	}

	@Test
	public void unCodeLuALAccueilOuvreLaFicheDuVinOuSignaleUnVinNonRepertorie() throws Exception {
		verifierLeScan(Robolectric.buildActivity(Main.class).setup().get());
	}

	@Test
	public void unCodeLuAuxPromotionsOuvreLaFicheDuVinOuSignaleUnVinNonRepertorie() throws Exception {
		verifierLeScan(Robolectric.buildActivity(Promo.class).setup().get());
	}

	@Test
	public void unCodeLuSurUneFicheOuvreLaFicheDuVinOuSignaleUnVinNonRepertorie() throws Exception {
		// The sheet here is itself opened as if from a scan, with empty criteria.
		Intent intent = new Intent(contexte(), DescriptionVinsDetails.class).putExtra("vin", vin("3560070000011"))
				.putExtra("criteres", "").putExtra("appelant", "scan");
		verifierLeScan(Robolectric.buildActivity(DescriptionVinsDetails.class, intent).setup().get());
	}
}
