/*
 * Checks DescriptionVinsParTrois, the recommendation reached by tapping a dish on the home grid.
 * It shows wines three at a time, with a refresh button to page on. Budget, region, dish, colour
 * and bio selectors narrow the query and extend the "Ma sélection" sentence. main is built in
 * @Before and reco is set by choisirPlat, so each test calls choisirPlat before the other helpers.
 * Results 58 and -50 from screens opened on top must close the recommendation as well.
 */
package com.cysanex.vinoreco.reco;

import static com.cysanex.vinoreco.Outils.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cysanex.vinoreco.R;
import com.cysanex.vinoreco.home.Main;
import com.cysanex.vinoreco.jsons.VinsJson;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecoTest {

	Main main;
	DescriptionVinsParTrois reco;

	@Before
	public void platChoisiALAccueil() throws Exception {
		choisirMagasin("1", "Lyon");
		main = Robolectric.buildActivity(Main.class).setup().get();
	}

	/** Ouvre la recommandation par un clic sur le plat de la grille et attend les vins. */
	void choisirPlat(int position) throws Exception {
		GridView grille = (GridView) main.findViewById(R.id.ViandesGridView);
		// The position is the dish's index in the grid; in these tests 0 is beef, 1 is pork and 8
		// is grilled meat.
		grille.performItemClick(null, position, 0);
		reco = suivant(main, DescriptionVinsParTrois.class);
		attendreNoms();
	}

	List<String> attendreNoms() throws Exception {
		ListView liste = (ListView) reco.findViewById(R.id.lstVins);
		// Each new query shows the progress dialog, so its hiding marks the end of the download.
		attendre(() -> !reco.mProgressDialog.isShowing());
		List<String> noms = new ArrayList<String>();
		ListAdapter adaptateur = liste.getAdapter();
		for (int i = 0; i < adaptateur.getCount(); i++)
			noms.add(((VinsJson) adaptateur.getItem(i)).nom);
		return noms;
	}

	/** Ouvre le selecteur par son bouton, clique le choix et rend son code a la recommandation. */
	List<String> affiner(int bouton, Class<? extends Activity> selecteur, int choix) throws Exception {
		reco.findViewById(bouton).performClick();
		Activity ecran = suivant(reco, selecteur);
		// When the dish button is used the selector is Main, so choix is a grid position; for
		// every other selector it is a button id.
		if (ecran instanceof Main)
			((GridView) ecran.findViewById(R.id.ViandesGridView)).performItemClick(null, choix, 0);
		else
			ecran.findViewById(choix).performClick();
		// rendre delivers the selector's result code, which the recommendation turns into a
		// criterion and a new query.
		rendre(reco, ecran);
		return attendreNoms();
	}

	@Test
	public void unPlatDonneLesVinsDuMagasinTroisParTroisEtActualiserPasseAuxSuivants() throws Exception {
		choisirPlat(0);
		Intent demande = reco.getIntent();
		// A couleur extra of -1 means no colour has been chosen yet.
		assertEquals(-1, demande.getIntExtra("couleur", 0));
		assertEquals("Ma sélection : pour accompagner du bœuf", ((TextView) reco.findViewById(R.id.vinSelectionTxt)).getText().toString());
		assertEquals(List.of("Château Les Tours", "Domaine du Pic", "Cuvée du Pays"), attendreNoms());

		// With four matches shown three per page, refresh shows the fourth alone, and a second
		// refresh wraps back to the first page.
		reco.findViewById(R.id.vinSelectionBtnActualiser).performClick();
		assertEquals(List.of("Carmenère"), attendreNoms());
		reco.findViewById(R.id.vinSelectionBtnActualiser).performClick();
		assertEquals(List.of("Château Les Tours", "Domaine du Pic", "Cuvée du Pays"), attendreNoms());
	}

	@Test
	public void budgetRegionEtPlatAffinentLaRechercheEtUnRetourGardeLeCritere() throws Exception {
		choisirPlat(0);
		// Each call narrows the last: 5–10€ leaves two wines, Chili leaves one, and dish 8 keeps
		// it.
		assertEquals(List.of("Domaine du Pic", "Carmenère"), affiner(R.id.btnBudget, Budget.class, R.id.budgetBtn5_10e));
		assertEquals(List.of("Carmenère"), affiner(R.id.btnRegion, Region.class, R.id.regionBtnChili));
		assertEquals(List.of("Carmenère"), affiner(R.id.btnPlat, Main.class, 8));
		// The sentence names the new dish, followed by the budget and region kept from before.
		assertEquals("Ma sélection : pour accompagner des grillades, de 5 à 10€, Chili",
				((TextView) reco.findViewById(R.id.vinSelectionTxt)).getText().toString());

		// Retour du selecteur de couleur : -1, le critere reste
		reco.findViewById(R.id.btnCouleur).performClick();
		Couleur couleur = suivant(reco, Couleur.class);
		couleur.finish();
		// Sending -1, the code Back gives, keeps the criteria as they were, so the list does not
		// change.
		shadowOf(reco).receiveResult(couleur.getIntent(), -1, null);
		assertEquals(List.of("Carmenère"), attendreNoms());
	}

	@Test
	public void laCouleurEtLeBioPassentAuServeur() throws Exception {
		choisirPlat(1);
		assertEquals(List.of("Clos des Pins", "Cuvée du Pays"), attendreNoms());
		// Bio keeps one of this dish's two wines, and white then leaves none.
		assertEquals(List.of("Clos des Pins"), affiner(R.id.btnCouleur, Couleur.class, R.id.couleurBio));
		assertEquals(List.of(), affiner(R.id.btnCouleur, Couleur.class, R.id.couleurBlanc));
		// The sentence ends with the dish and then the white colour, with no bio term between
		// them.
		assertTrue(((TextView) reco.findViewById(R.id.vinSelectionTxt)).getText().toString().endsWith("porc, vin blanc"));
	}

	@Test
	public void unVinOuvreSaFicheAvecLaPhraseDesCriteresEtHomeRevientALAccueil() throws Exception {
		choisirPlat(0);
		affiner(R.id.btnCouleur, Couleur.class, R.id.couleurRouge);
		ListView liste = (ListView) reco.findViewById(R.id.lstVins);
		liste.performItemClick(null, 1, 1);
		DescriptionVinsDetails details = suivant(reco, DescriptionVinsDetails.class);
		assertEquals("Domaine du Pic", ((TextView) details.findViewById(R.id.detailVinNom)).getText().toString());
		// The criteria sentence reaches the sheet through the "criteres" extra.
		assertEquals("pour accompagner du bœuf, vin rouge", details.getIntent().getStringExtra("criteres"));

		details.findViewById(R.id.btnHome).performClick();
		rendre(reco, details);
		assertTrue(reco.isFinishing());
		// Home on the sheet closes it with 58, and the recommendation passes 58 on.
		assertEquals(58, shadowOf(reco).getResultCode());
	}

	@Test
	public void unMenuChoisiDansUnSelecteurRemonteAvecMoinsCinquante() throws Exception {
		choisirPlat(0);
		reco.findViewById(R.id.btnPlat).performClick();
		Main selecteur = suivant(reco, Main.class);
		shadowOf(selecteur).clickMenuItem(R.id.menuPromo);
		// The selector closes with -50 after a menu choice, and rendre then makes the
		// recommendation close with -50 too.
		assertEquals(-50, shadowOf(selecteur).getResultCode());
		rendre(reco, selecteur);
		assertTrue(reco.isFinishing());
		assertEquals(-50, shadowOf(reco).getResultCode());
	}
}
