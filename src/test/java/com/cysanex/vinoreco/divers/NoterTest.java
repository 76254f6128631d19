/*
 * Robolectric tests of the rating screen, with a store in Lyon recorded first. The first moves the
 * seek bar across note boundaries and checks the note, the snapped progress and the image shown,
 * then sends a rating and reads what the test server received. The second points the rating server
 * at a local socket that never answers. It shows that the click finishes the screen without
 * waiting on the network and that the failure is reported by a toast.
 */
package com.cysanex.vinoreco.divers;

import static com.cysanex.vinoreco.Outils.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cysanex.vinoreco.R;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NoterTest {

	@Test
	public void laBarreDonneUneNoteDeZeroACinqAvecSonImageEtLaNoteEstEnvoyeeAuServeur() throws Exception {
		choisirMagasin("1", "Lyon");
		Noter noter = Robolectric.buildActivity(Noter.class, new Intent(contexte(), Noter.class).putExtra("EAN", "3560070000042")).setup().get();
		// The title shows the city from ville.txt, not the store id.
		assertEquals("Lyon", ((TextView) noter.findViewById(R.id.txtTitre)).getText().toString());
		SeekBar barre = (SeekBar) noter.findViewById(R.id.barNote);
		ImageView image = (ImageView) noter.findViewById(R.id.imgViewNote);
		String[] images = {"mini_canard", "mini_dessert", "mini_grillades", "mini_boeuf", "mini_lapin", "mini_fromage"};
		// Boundary positions: 10 and 70 land on the upper note, 5 and 69 on the lower, and each
		// one snaps the bar to note times 20, e.g. 69 gives note 3 and progress 60.
		int[] positions = {5, 10, 45, 69, 70, 100};
		for (int note = 0; note <= 5; note++) {
			barre.setProgress(positions[note]);
			assertEquals(String.valueOf(note), noter.getNote());
			assertEquals(note * 20, barre.getProgress());
			// Images are compared by the drawable resource the bitmap was decoded from.
			assertEquals(noter.getResources().getIdentifier(images[note], "drawable", noter.getPackageName()),
					shadowOf(((BitmapDrawable) image.getDrawable()).getBitmap()).getCreatedFromResId());
		}

		// 25 gives note 1, the value the server must receive below.
		barre.setProgress(25);
		((TextView) noter.findViewById(R.id.editNote)).setText("Très bon");
		// Comme Android 10 et plus, le systeme refuse l'identifiant de l'appareil a l'application
		shadowOf((TelephonyManager) noter.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		List<Map<String, String>> notes = serveur().notes;
		// Index of the first note this send adds, so notes left by earlier tests are ignored.
		int avant = notes.size();
		noter.findViewById(R.id.envoyerNote).performClick();
		attendre(() -> noter.getString(R.string.envoieNote).equals(ShadowToast.getTextOfLatestToast()));
		Map<String, String> recue = notes.get(avant);
		assertEquals("anonyme", recue.get("pseudo"));
		assertEquals("Très bon", recue.get("commentaire"));
		assertEquals("1", recue.get("note"));
		assertEquals("3560070000042", recue.get("ean"));
		assertTrue(noter.isFinishing());
	}

	@Test
	public void lEnvoiNAttendPasLeServeurSurLEcranEtSonEchecSAffiche() throws Exception {
		choisirMagasin("1", "Lyon");
		Noter noter = Robolectric.buildActivity(Noter.class, new Intent(contexte(), Noter.class).putExtra("EAN", "3560070000042")).setup().get();
		// Serveur de notes muet : il ne repond pas et se ferme au bout de 2 s
		ServerSocket muet = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		Thread fermeture = new Thread(() -> {
			try {
				Thread.sleep(2000);
				muet.close();
			} catch (Exception e) {}
		});
		fermeture.start();
		String serveurNotes = System.getProperty("vinoreco.serveurNotes");
		System.setProperty("vinoreco.serveurNotes", "127.0.0.1:" + muet.getLocalPort());
		try {
			noter.findViewById(R.id.envoyerNote).performClick();
			// Checked right after the click: the closing thread still sleeping proves the click
			// returned in under 2 s, before the socket could fail the request.
			assertTrue("l'ecran a attendu la reponse du serveur", fermeture.isAlive());
			assertTrue(noter.isFinishing());
			attendre(() -> noter.getString(R.string.pbEnvoieNote).equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			// Restored in finally so that later tests reach the normal rating server.
			System.setProperty("vinoreco.serveurNotes", serveurNotes);
		}
	}
}
