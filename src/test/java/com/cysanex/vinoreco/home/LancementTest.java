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
 * Lancement de l'application comme par le lanceur : c'est aussi la commande de demarrage du
 * README, qui affiche ce que montre l'ecran.
 */
@RunWith(RobolectricTestRunner.class)
public class LancementTest {

	@Test
	public void leLanceurOuvreLAccueilAvecSesDouzePlatsEtLaVilleDuMagasin() throws Exception {
		choisirMagasin("1", "Lyon");
		Intent lanceur = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(contexte().getPackageName());
		ResolveInfo activite = contexte().getPackageManager().queryIntentActivities(lanceur, 0).get(0);
		assertEquals(Main.class.getName(), activite.activityInfo.name);

		Main main = Robolectric.buildActivity(Main.class, lanceur.setClassName(contexte(), activite.activityInfo.name)).setup().visible().get();
		GridView plats = (GridView) main.findViewById(R.id.ViandesGridView);
		GridView libelles = (GridView) main.findViewById(R.id.ViandesGridViewText);
		StringBuilder ecran = new StringBuilder(textes(main.getWindow().getDecorView()));
		ecran.append("Plats :");
		for (int i = 0; i < libelles.getAdapter().getCount(); i++)
			ecran.append(' ').append(textes(libelles.getAdapter().getView(i, null, libelles)).trim());
		System.out.println("=== " + main.getTitle() + " ===\n" + ecran);

		assertEquals(12, plats.getAdapter().getCount());
		assertTrue(ecran.toString(), ecran.toString().contains("Lyon"));
		assertTrue(ecran.toString(), ecran.toString().contains("Plats : Bœuf Porc Volaille"));
		assertTrue(ecran.toString(), ecran.toString().contains("Apéritif"));
	}
}
