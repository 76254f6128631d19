/*
 * Resolves the launcher Intent of the app's package and checks that it names Main. It then starts
 * Main from that Intent with its window visible and prints the visible texts of the whole window.
 * The assertions require the twelve-dish grid and the city of the store recorded first.
 */
package com.cysanex.vinoreco.home;

import static com.cysanex.vinoreco.Outils.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.GridView;

import com.cysanex.vinoreco.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Lancement de l'application comme par le lanceur ; c'est aussi la commande de demarrage du
 * README, qui affiche ce que montre l'ecran.
 */
@RunWith(RobolectricTestRunner.class)
public class LancementTest {

	@Test
	public void leLanceurOuvreLAccueilAvecSesDouzePlatsEtLaVilleDuMagasin() throws Exception {
		choisirMagasin("1", "Lyon");
		Intent lanceur = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(contexte().getPackageName());
		// The first match is taken; the next assertion requires it to be Main.
		ResolveInfo activite = contexte().getPackageManager().queryIntentActivities(lanceur, 0).get(0);
		assertEquals(Main.class.getName(), activite.activityInfo.name);

		Main main = Robolectric.buildActivity(Main.class, lanceur.setClassName(contexte(), activite.activityInfo.name)).setup().visible().get();
		// Texts come in view order, one per line, so the dish check below also checks their order.
		String ecran = textes(main.getWindow().getDecorView());
		System.out.println("=== Écran de " + activite.activityInfo.name + " ===\n" + ecran);
		assertEquals(12, ((GridView) main.findViewById(R.id.ViandesGridView)).getAdapter().getCount());
		assertTrue(ecran, ecran.contains("Lyon\n"));
		assertTrue(ecran, ecran.contains("Bœuf\nPorc\nVolaille\nMouton\nLapin\nCanard\nPoisson\nFruits de mer\nGrillades\nFromage\nDessert\nApéritif\n"));
	}
}
