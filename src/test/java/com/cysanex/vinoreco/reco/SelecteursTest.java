/*
 * Drives the Couleur, Budget and Region selector screens one button at a time and reads back the
 * result code each one closes with; Back must give -1. Each call to code or retour builds a fresh
 * selector because the first click or Back finishes it.
 */
package com.cysanex.vinoreco.reco;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cysanex.vinoreco.R;
import com.cysanex.vinoreco.home.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Chaque bouton d'un selecteur rend le code que la recommandation traduit en critere ; le retour
 * rend -1.
 */
@RunWith(RobolectricTestRunner.class)
public class SelecteursTest {

	static int code(Class<? extends Activity> classe, int bouton) {
		Activity selecteur = Robolectric.buildActivity(classe).setup().get();
		selecteur.findViewById(bouton).performClick();
		assertTrue(selecteur.isFinishing());
		return shadowOf(selecteur).getResultCode();
	}

	static int retour(Class<? extends Activity> classe) {
		Activity selecteur = Robolectric.buildActivity(classe).setup().get();
		selecteur.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Key down then key up, as a real Back key arrives.
		selecteur.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(selecteur.isFinishing());
		return shadowOf(selecteur).getResultCode();
	}

	@Test
	public void couleurEtBudgetRendentLeurRangEtLeRetourMoinsUn() {
		int[] couleurs = {R.id.couleurRouge, R.id.couleurRose, R.id.couleurBlanc, R.id.couleurBulles, R.id.couleurBio};
		int[] budgets = {R.id.budgetBtn5e, R.id.budgetBtn5_10e, R.id.budgetBtn10_15e, R.id.budgetBtn15_30e, R.id.budgetBtn30e};
		for (int i = 0; i < 5; i++) {
			// The code is the button's rank: 0 for red up to 4 for bio, and likewise from under 5€
			// up to over 30€.
			assertEquals(i, code(Couleur.class, couleurs[i]));
			assertEquals(i, code(Budget.class, budgets[i]));
		}
		assertEquals(-1, retour(Couleur.class));
		assertEquals(-1, retour(Budget.class));
	}

	@Test
	public void chaqueRegionRendLaRegionDeSonBoutonDansLaTableDeMain() {
		Activity region = Robolectric.buildActivity(Region.class).setup().get();
		// Buttons are taken from the parent of the Bordeaux button, so each child of that layout
		// must be a region button with an id.
		ViewGroup boutons = (ViewGroup) region.findViewById(R.id.regionBtnBordeaux).getParent();
		for (int i = 0; i < boutons.getChildCount(); i++) {
			View bouton = boutons.getChildAt(i);
			// The name comes from the button's resource id: "regionBtnBordeaux" gives "Bordeaux",
			// and underscores become hyphens, so "regionBtnA_B" would give "A-B".
			String nom = region.getResources().getResourceEntryName(bouton.getId()).substring("regionBtn".length()).replace('_', '-');
			// The returned code is an index into Main.regions, which must hold the button's name
			// at that index.
			assertEquals(nom, Main.regions[code(Region.class, bouton.getId())]);
		}
		// Checking the count after the loop confirms that all 19 buttons were visited.
		assertEquals(19, boutons.getChildCount());
		assertEquals(-1, retour(Region.class));
	}
}
