/*
 * Checks the home screen Main under Robolectric, with store "1" of Lyon chosen before each test.
 * It covers the help button, where each menu entry leads, the -50 result sent back when Main runs
 * as a dish selector, and whether the home, promotions and wine sheet layouts still find their
 * views on a 240×400 screen. Menu clicks are checked through the intents they start, without
 * running the target screens.
 */
package com.cysanex.vinoreco.home;

import static com.cysanex.vinoreco.Outils.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.cysanex.vinoreco.R;
import com.cysanex.vinoreco.favoris.Favoris;
import com.cysanex.vinoreco.magasins.Magasins;
import com.cysanex.vinoreco.reco.DescriptionVinsDetails;
import com.cysanex.vinoreco.reco.Promo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	@Before
	public void magasinDeLyon() throws Exception {
		choisirMagasin("1", "Lyon");
	}

	@Test
	public void laideOuvreLesInformations() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		main.findViewById(R.id.btnHelp).performClick();
		// The help click starts Infos, and suivant hands back that started screen so its views can
		// be read.
		Infos infos = suivant(main, Infos.class);
		assertEquals(infos.getString(R.string.titreInfo), ((TextView) infos.findViewById(R.id.InfosTxtTitre)).getText().toString());
		// Only a substring is checked, so the version line may carry other text around "1.0.1".
		assertTrue(((TextView) infos.findViewById(R.id.txtInfoVersion)).getText().toString().contains("1.0.1"));
	}

	@Test
	public void leMenuOuvreMagasinsFavorisPromotionsEtScan() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// The two arrays are paired by index: the i-th menu item must start the i-th screen class.
		int[] menus = {R.id.menuMagasin, R.id.menuFavoris, R.id.menuPromo};
		Class<?>[] ecrans = {Magasins.class, Favoris.class, Promo.class};
		for (int i = 0; i < menus.length; i++) {
			shadowOf(main).clickMenuItem(menus[i]);
			// getNextStartedActivity pops the intent, so each pass checks only the screen its own
			// click started.
			assertEquals(ecrans[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		shadowOf(main).clickMenuItem(R.id.menuScan);
		// Scan is checked on its own because it starts the barcode scanner by action, not by class
		// name.
		assertEquals("com.google.zxing.client.android.SCAN", shadowOf(main).getNextStartedActivity().getAction());
		// Opened as the home screen, Main stays alive after every menu click, unlike the selector
		// case in the next test.
		assertFalse(main.isFinishing());
	}

	@Test
	public void enSelecteurDePlatLeMenuRemonteAvecMoinsCinquanteEtLAccueilRelitLaVille() throws Exception {
		Main accueil = Robolectric.buildActivity(Main.class).setup().get();
		// The "again" extra opens Main as a dish selector, built alongside a second Main used as
		// the home screen.
		Main selecteur = Robolectric.buildActivity(Main.class, new Intent(contexte(), Main.class).putExtra("again", true)).setup().get();
		shadowOf(selecteur).clickMenuItem(R.id.menuMagasin);
		assertTrue(selecteur.isFinishing());
		// A menu choice in the selector closes it with -50 so its caller can close in turn.
		assertEquals(-50, shadowOf(selecteur).getResultCode());

		// This click is needed so there is a started intent for the -50 result to answer.
		shadowOf(accueil).clickMenuItem(R.id.menuFavoris);
		// The city file is rewritten before the result arrives, so the label can only show Lille
		// if the home screen reads the file again on receiving -50.
		ecrire("ville.txt", "Lille");
		shadowOf(accueil).receiveResult(shadowOf(accueil).getNextStartedActivity(), -50, null);
		assertEquals("Lille", ((TextView) accueil.findViewById(R.id.ViandesTxtConseils2)).getText().toString());
	}

	@Test
	@Config(qualifiers = "w240dp-h400dp-mdpi")
	public void unEcran240x400OuvreLAccueilLesPromotionsEtLaFiche() throws Exception {
		DisplayMetrics ecran = contexte().getResources().getDisplayMetrics();
		assertEquals(240, ecran.widthPixels);
		assertEquals(400, ecran.heightPixels);
		Activity[] activites = {
				Robolectric.buildActivity(Main.class).setup().get(),
				Robolectric.buildActivity(Promo.class).setup().get(),
				Robolectric.buildActivity(DescriptionVinsDetails.class, new Intent(contexte(), DescriptionVinsDetails.class)
						.putExtra("vin", vin("3560070000011")).putExtra("criteres", "").putExtra("appelant", "promo")).setup().get()};
		// Each view id is looked up in the activity of the same index; a null means that screen's
		// layout lacks it at this size.
		int[] vues = {R.id.ViandesGridView, R.id.lstPromoCarrefour, R.id.detailVinNom};
		for (int i = 0; i < activites.length; i++)
			assertNotNull(activites[i].findViewById(vues[i]));
	}
}
