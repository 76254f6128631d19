/*
 * Checks the promotions screen for store "1" of Lyon. It covers its two downloaded lists, the
 * price line of a row and opening a wine sheet from a row. It also checks the result code the
 * screen sends once the home button is used on that sheet.
 */
package com.cysanex.vinoreco.reco;

import static com.cysanex.vinoreco.Outils.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cysanex.vinoreco.R;
import com.cysanex.vinoreco.jsons.VinsJson;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PromoTest {

	/** Les noms d'une liste de promotions, une fois le telechargement fini. */
	static List<String> noms(Promo promo, int liste) throws Exception {
		// The lists are filled only after the download, whose end is marked by the progress dialog
		// being hidden.
		attendre(() -> !promo.mProgressDialog.isShowing());
		ListView vue = (ListView) promo.findViewById(liste);
		List<String> noms = new ArrayList<String>();
		for (int i = 0; i < vue.getAdapter().getCount(); i++)
			noms.add(((VinsJson) vue.getAdapter().getItem(i)).nom);
		return noms;
	}

	@Test
	public void lesDeuxListesDuMagasinSAffichentEtUnVinOuvreSaFiche() throws Exception {
		choisirMagasin("1", "Lyon");
		Promo promo = Robolectric.buildActivity(Promo.class).setup().visible().get();
		assertEquals(List.of("Château Les Tours", "Mas Soleil"), noms(promo, R.id.lstPromoCarrefour));
		assertEquals(List.of("Brut Tradition"), noms(promo, R.id.lstPromoSemaine));
		ListView semaine = (ListView) promo.findViewById(R.id.lstPromoSemaine);
		// getView inflates the first row so its price text, with a comma decimal, can be read as
		// displayed.
		View ligne = semaine.getAdapter().getView(0, null, semaine);
		assertEquals("Prix : 24,90€", ((TextView) ligne.findViewById(R.id.prixDuVins)).getText().toString());

		semaine.performItemClick(ligne, 0, 0);
		DescriptionVinsDetails details = suivant(promo, DescriptionVinsDetails.class);
		assertEquals("Brut Tradition", ((TextView) details.findViewById(R.id.detailVinNom)).getText().toString());
		// The sheet opened from here carries the promotions title.
		assertEquals(promo.getString(R.string.titrePromo), ((TextView) details.findViewById(R.id.txtTitre)).getText().toString());

		// Home sur la fiche : les promotions se ferment aussi
		details.findViewById(R.id.btnHome).performClick();
		// rendre passes the sheet's result back, after which the promotions screen closes with -50
		// instead of staying open.
		rendre(promo, details);
		assertTrue(promo.isFinishing());
		assertEquals(-50, shadowOf(promo).getResultCode());
	}
}
