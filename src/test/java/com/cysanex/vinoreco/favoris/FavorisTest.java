/*
 * Robolectric tests of the favourites screen against the test server, with a store in Lyon
 * recorded before each test. Favourites are added through the detail sheet's button. The test then
 * walks the choice dialog: it opens a sheet, rates a wine, and deletes until the empty page shows.
 * Helpers read the listed names from the adapter and drive the dialog by item index.
 */
package com.cysanex.vinoreco.favoris;

import static com.cysanex.vinoreco.Outils.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cysanex.vinoreco.R;
import com.cysanex.vinoreco.divers.Noter;
import com.cysanex.vinoreco.jsons.VinsJson;
import com.cysanex.vinoreco.reco.DescriptionVinsDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FavorisTest {

	@Before
	public void magasinDeLyon() throws Exception {
		choisirMagasin("1", "Lyon");
	}

	/** Ajoute le vin aux favoris depuis sa fiche et attend ses etiquettes. */
	static void ajouter(String ean, String criteres) throws Exception {
		// The wine is fetched from the test server by its EAN, as a scan would do, and the
		// criteria given here must come back when the favourite is opened.
		Intent intent = new Intent(contexte(), DescriptionVinsDetails.class).putExtra("vin", vin(ean))
				.putExtra("criteres", criteres).putExtra("appelant", "selection");
		Robolectric.buildActivity(DescriptionVinsDetails.class, intent).setup().get().findViewById(R.id.detailBtnFavoris).performClick();
	}

	static List<String> noms(Favoris favoris) {
		ListView liste = (ListView) favoris.findViewById(R.id.lstVins);
		List<String> noms = new ArrayList<String>();
		for (int i = 0; i < liste.getAdapter().getCount(); i++)
			noms.add(((VinsJson) liste.getAdapter().getItem(i)).nom);
		return noms;
	}

	/** Clic sur le favori puis sur le choix (0 afficher, 1 noter, 2 supprimer). */
	static void choisir(Favoris favoris, int position, int choix) {
		((ListView) favoris.findViewById(R.id.lstVins)).performItemClick(null, position, position);
		// Checks that the dialog really opened before clicking one of its items.
		assertEquals(favoris.getString(R.string.demandeChoix), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choix);
	}

	@Test
	public void lesFavorisSontListesAffichesNotesEtSupprimesJusquALaPageVide() throws Exception {
		ajouter("3560070000011", "pour accompagner du bœuf");
		ajouter("3560070000080", "pour l'apéritif");
		Favoris favoris = Robolectric.buildActivity(Favoris.class).setup().get();
		// Listed in the order they were added.
		assertEquals(List.of("Château Les Tours", "Crémant Blanc de Blancs"), noms(favoris));

		// Position 1 is the second favourite added, so its sheet must carry the criteria given
		// when it was saved.
		choisir(favoris, 1, 0);
		DescriptionVinsDetails details = suivant(favoris, DescriptionVinsDetails.class);
		assertEquals(favoris.getString(R.string.titreFavoris), ((TextView) details.findViewById(R.id.txtTitre)).getText().toString());
		assertEquals("Crémant Blanc de Blancs", ((TextView) details.findViewById(R.id.detailVinNom)).getText().toString());
		assertEquals("pour l'apéritif", details.getIntent().getStringExtra("criteres"));

		// Position 0 rates the first favourite; progress 85 lands on note 4.
		choisir(favoris, 0, 1);
		Noter noter = suivant(favoris, Noter.class);
		((TextView) noter.findViewById(R.id.editPseudo)).setText("Jeanne");
		((SeekBar) noter.findViewById(R.id.barNote)).setProgress(85);
		List<Map<String, String>> notes = serveur().notes;
		int avant = notes.size();
		noter.findViewById(R.id.envoyerNote).performClick();
		assertTrue(noter.isFinishing());
		attendre(() -> notes.size() > avant);
		Map<String, String> note = notes.get(avant);
		assertEquals("3560070000011", note.get("ean"));
		assertEquals("4", note.get("note"));
		assertEquals("Jeanne", note.get("pseudo"));
		// The note carries the recorded city as magasin, not the store id 1.
		assertEquals("Lyon", note.get("magasin"));

		// Deleting position 0 removes the first favourite, and the list is rebuilt at once from
		// the remaining file.
		choisir(favoris, 0, 2);
		assertEquals(List.of("Crémant Blanc de Blancs"), noms(favoris));
		choisir(favoris, 0, 2);
		// The second deletion leaves none, so the empty layout has replaced the list.
		assertNotNull(favoris.findViewById(R.id.txtFavorisVide1));
		// Checked through a new FavorisFichier, so the files themselves are empty and not only the
		// screen.
		assertEquals(0, new FavorisFichier(favoris).nbrFavoris());
	}

	@Test
	public void sansFavoriLaPageVideSAffiche() {
		Favoris favoris = Robolectric.buildActivity(Favoris.class).setup().get();
		assertEquals(favoris.getString(R.string.favorisVide1), ((TextView) favoris.findViewById(R.id.txtFavorisVide1)).getText().toString());
	}
}
