package com.cysanex.vinoreco;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cysanex.vinoreco.jsons.VinsJson;
import com.cysanex.vinoreco.scan.Scan;

import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import vins.ServeurVins;

/**
 * Aides des tests : serveur de vins, magasin enregistre, attente des telechargements et passage
 * d'un ecran au suivant comme le fait Android.
 */
public class Outils {

	public static ServeurVins serveur() throws Exception {
		return ServeurVins.instance();
	}

	public static Context contexte() {
		return RuntimeEnvironment.getApplication();
	}

	public static void ecrire(String fichier, String contenu) throws Exception {
		FileOutputStream fOut = contexte().openFileOutput(fichier, Context.MODE_PRIVATE);
		fOut.write(contenu.getBytes());
		fOut.close();
	}

	/** Magasin enregistre comme par le choix du magasin. */
	public static void choisirMagasin(String id, String ville) throws Exception {
		serveur();
		ecrire("magasin.txt", id);
		ecrire("ville.txt", ville);
	}

	/** Le vin d'un EAN dans le magasin enregistre, tel que le scan le telecharge. */
	public static VinsJson vin(String ean) {
		return new Scan(contexte(), ean).telechargerVin();
	}

	/** Fait tourner le thread UI jusqu'a ce que la condition soit vraie (travail en arriere-plan). */
	public static void attendre(BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("condition non atteinte", condition.getAsBoolean());
	}

	/** Demarre l'ecran que l'activite a lance en dernier (pour resultat ou non). */
	public static <T extends Activity> T suivant(Activity activite, Class<T> classe) {
		Intent intent = shadowOf(activite).getNextStartedActivity();
		assertTrue("ecran lance : " + intent, intent != null && intent.getComponent().getClassName().equals(classe.getName()));
		return Robolectric.buildActivity(classe, intent).setup().get();
	}

	/** Rend a l'appelant le resultat de l'ecran ferme, comme Android. */
	public static void rendre(Activity appelant, Activity ferme) {
		assertTrue("ecran non ferme", ferme.isFinishing());
		shadowOf(appelant).receiveResult(ferme.getIntent(), shadowOf(ferme).getResultCode(), shadowOf(ferme).getResultIntent());
	}

	/** Les textes affiches, dans l'ordre des vues. */
	public static String textes(View vue) {
		StringBuilder sb = new StringBuilder();
		if (vue instanceof TextView && vue.getVisibility() == View.VISIBLE)
			sb.append(((TextView) vue).getText()).append('\n');
		if (vue instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) vue).getChildCount(); i++)
				sb.append(textes(((ViewGroup) vue).getChildAt(i)));
		return sb.toString();
	}
}
