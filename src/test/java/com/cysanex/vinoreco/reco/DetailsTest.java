/*
 * Checks the wine sheet DescriptionVinsDetails for wines given by EAN. It covers the sheet's
 * texts, the drawables of its food pairings, the downloaded label and its zoom dialog, and the
 * fallback bottle when no label exists. It also covers adding to favourites with duplicate
 * detection and the result codes the sheet closes with. Store "1" of Lyon is chosen before each
 * test, and the static helper ouvrir is shared with PartageTest.
 */
package com.cysanex.vinoreco.reco;

import static com.cysanex.vinoreco.Outils.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysanex.vinoreco.R;
import com.cysanex.vinoreco.favoris.Favoris;
import com.cysanex.vinoreco.favoris.FavorisFichier;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailsTest {

	@Before
	public void magasinDeLyon() throws Exception {
		choisirMagasin("1", "Lyon");
	}

	/**
	 * Opens the sheet as the selection screen would, with the beef criteria sentence that
	 * PartageTest also relies on.
	 */
	static DescriptionVinsDetails ouvrir(String ean) {
		Intent intent = new Intent(contexte(), DescriptionVinsDetails.class).putExtra("vin", vin(ean))
				.putExtra("criteres", "pour accompagner du bœuf").putExtra("appelant", "selection");
		return Robolectric.buildActivity(DescriptionVinsDetails.class, intent).setup().get();
	}

	static String texte(DescriptionVinsDetails details, int id) {
		return ((TextView) details.findViewById(id)).getText().toString();
	}

	static int image(DescriptionVinsDetails details, int id) {
		// Robolectric records which resource a bitmap was decoded from, so an image can be matched
		// to a drawable by its id.
		return shadowOf(((BitmapDrawable) ((ImageView) details.findViewById(id)).getDrawable()).getBitmap()).getCreatedFromResId();
	}

	static int dessin(String nom) {
		// getIdentifier returns 0 for a name it cannot find, so a missing drawable fails the
		// comparison instead of throwing.
		return contexte().getResources().getIdentifier(nom, "drawable", contexte().getPackageName());
	}

	@Test
	public void laFicheMontreLeVinSesAccordsEtSonEtiquetteTelechargeeQuiSAgrandit() throws Exception {
		DescriptionVinsDetails details = ouvrir("3560070000011");
		assertEquals("Château Les Tours", texte(details, R.id.detailVinNom));
		assertEquals("Bordeaux Supérieur, de 10 à 15€", texte(details, R.id.detailVinAppellation));
		assertEquals("Caractéristiques : Fruité, tanins souples", texte(details, R.id.detailVinCaracteristiques));
		assertEquals("Région : Bordeaux", texte(details, R.id.detailsTxtRegion));
		assertEquals(dessin("mini_boeuf"), image(details, R.id.detailVinAcco1));
		assertEquals(dessin("mini_fromage"), image(details, R.id.detailVinAcco3));

		ImageView etiquette = (ImageView) details.findViewById(R.id.detailsVinsImg);
		// The label is downloaded, so the test waits until the shown bitmap is 200 pixels wide;
		// the zoom dialog must then show the same width.
		attendre(() -> ((BitmapDrawable) etiquette.getDrawable()).getBitmap().getWidth() == 200);
		etiquette.performClick();
		// Clicking the label opens a dialog, and its image view is taken from the latest dialog
		// Robolectric recorded.
		ImageView zoom = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.click_bouteille);
		assertEquals(200, ((BitmapDrawable) zoom.getDrawable()).getBitmap().getWidth());
		zoom.performClick();
		// Clicking the enlarged image must close the dialog again.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		details.findViewById(R.id.btnHome).performClick();
		assertTrue(details.isFinishing());
		// The home button closes the sheet with 58, unlike the -50 that menu choices send.
		assertEquals(58, shadowOf(details).getResultCode());
	}

	@Test
	public void unPrixIndisponibleEstAfficheCommeTel() throws Exception {
		// When a wine has no price, "prix non disponible" takes the place of the price band after
		// the appellation.
		assertEquals("Pays d'Oc, prix non disponible", texte(ouvrir("3560070000103"), R.id.detailVinAppellation));
	}

	@Test
	public void sansEtiquetteLaBouteilleDeSaCouleurResteSansZoom() throws Exception {
		DescriptionVinsDetails details = ouvrir("3560070000080");
		// With no label, the image is the bottle drawable for the wine's colour, here the
		// sparkling one, and the zoom icon stays hidden.
		assertEquals(dessin("logo_vinoreco_bouteille_bulles"), image(details, R.id.detailsVinsImg));
		assertEquals(View.INVISIBLE, details.findViewById(R.id.iconZoom).getVisibility());
		details.findViewById(R.id.detailsVinsImg).performClick();
		// No dialog has been shown in this test, so a click that opened none leaves the latest
		// dialog null.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void ajouterAuxFavorisGardeLeVinSesCriteresSonMagasinEtSesEtiquettesEtSignaleUnDoublon() throws Exception {
		DescriptionVinsDetails details = ouvrir("3560070000011");
		details.findViewById(R.id.detailBtnFavoris).performClick();
		assertEquals(contexte().getString(R.string.ajoutFavoris), ShadowToast.getTextOfLatestToast());
		FavorisFichier favoris = new FavorisFichier(contexte());
		// Favourite slot 1 holds the wine, and its criteria sentence and store city are stored
		// under its EAN.
		assertEquals("Château Les Tours", favoris.StringToVinsJson(favoris.lectureVinsJson(1)).nom);
		assertEquals("pour accompagner du bœuf", favoris.lectureCriteresVin("3560070000011"));
		assertEquals("Lyon", favoris.lectureMagasinVin("3560070000011"));
		// Both label sizes are saved in the background, so the test waits until each file reads
		// back.
		attendre(() -> favoris.fileToBitmap("small", "3560070000011") != null && favoris.fileToBitmap("big", "3560070000011") != null);

		details.findViewById(R.id.detailBtnFavoris).performClick();
		// A second click on the same wine shows favorisPresent, the count stays at 1 and no
		// favoris2.js file appears.
		assertEquals(contexte().getString(R.string.favorisPresent), ShadowToast.getTextOfLatestToast());
		assertEquals(1, favoris.nbrFavoris());
		assertFalse(new File(contexte().getFilesDir(), "favoris2.js").exists());
	}

	@Test
	public void leMenuOuvreSonEcranEtRemonteAvecMoinsCinquanteSaufLeScan() throws Exception {
		DescriptionVinsDetails details = ouvrir("3560070000011");
		shadowOf(details).clickMenuItem(R.id.menuScan);
		// Scan leaves the sheet open, while the Favoris entry starts Favoris for a result and
		// closes the sheet with -50.
		assertFalse(details.isFinishing());
		shadowOf(details).clickMenuItem(R.id.menuFavoris);
		assertEquals(Favoris.class.getName(), shadowOf(details).getNextStartedActivityForResult().intent.getComponent().getClassName());
		assertTrue(details.isFinishing());
		assertEquals(-50, shadowOf(details).getResultCode());
	}
}
