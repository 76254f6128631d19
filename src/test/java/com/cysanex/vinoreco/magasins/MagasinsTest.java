/*
 * Follows a first launch: with no store chosen beforehand, the home screen opens the store list,
 * whose items arrive from a download. Picking a store saves its id, returns RESULT_OK and makes
 * the home screen show its city. Leaving the list with Back closes the home screen instead. The
 * server helper is started before each test.
 */
package com.cysanex.vinoreco.magasins;

import static com.cysanex.vinoreco.Outils.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.cysanex.vinoreco.R;
import com.cysanex.vinoreco.divers.UrlVins;
import com.cysanex.vinoreco.home.Main;
import com.cysanex.vinoreco.jsons.MagasinsJson;
import com.cysanex.vinoreco.jsons.VinsJson;
import com.cysanex.vinoreco.reco.Promo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MagasinsTest {

	@Before
	public void serveurDemarre() throws Exception {
		serveur();
	}

	@Test
	public void unPremierLancementChoisitLeMagasinEtLAccueilAfficheSaVille() throws Exception {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		Magasins magasins = suivant(main, Magasins.class);
		ListView liste = (ListView) magasins.findViewById(R.id.lstMagasins);
		// The adapter is only set once the download ends, so the test waits for it before
		// counting.
		attendre(() -> liste.getAdapter() != null);
		assertEquals(3, liste.getAdapter().getCount());
		MagasinsJson lille = (MagasinsJson) liste.getAdapter().getItem(2);
		assertEquals("Lille", lille.ville);

		// Position 2 is the third store, Lille, whose saved id must then read "3".
		liste.performItemClick(null, 2, 2);
		assertEquals(Activity.RESULT_OK, shadowOf(magasins).getResultCode());
		assertEquals("3", new UrlVins(magasins).getMagasin());
		// rendre hands the store screen's result back to the home screen, which then shows the
		// city instead of finishing.
		rendre(main, magasins);
		assertFalse(main.isFinishing());
		assertEquals("Lille", ((TextView) main.findViewById(R.id.ViandesTxtConseils2)).getText().toString());

		// Les telechargements suivants demandent ce magasin
		Promo promo = Robolectric.buildActivity(Promo.class).setup().get();
		ListView semaine = (ListView) promo.findViewById(R.id.lstPromoSemaine);
		// The weekly list is also filled only after its own download, hence the second wait.
		attendre(() -> semaine.getAdapter() != null);
		assertEquals("Les Grands Champs", ((VinsJson) semaine.getAdapter().getItem(0)).nom);
	}

	@Test
	public void unRetourSansMagasinEnregistreQuitteLApplication() throws Exception {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		Magasins magasins = suivant(main, Magasins.class);
		// A full press, key down then key up, is dispatched as a real Back key would arrive.
		magasins.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		magasins.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		rendre(main, magasins);
		// With no store saved, the home screen closes once it gets the store screen's result.
		assertTrue(main.isFinishing());
	}
}
