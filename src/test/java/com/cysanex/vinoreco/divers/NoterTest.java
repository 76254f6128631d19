package com.cysanex.vinoreco.divers;

import static com.cysanex.vinoreco.Outils.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cysanex.vinoreco.R;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NoterTest {

	@Test
	public void laBarreDonneUneNoteDeZeroACinqAvecSonImageEtLaNoteEstEnvoyeeAuServeur() throws Exception {
		choisirMagasin("1", "Lyon");
		Noter noter = Robolectric.buildActivity(Noter.class, new Intent(contexte(), Noter.class).putExtra("EAN", "3560070000042")).setup().get();
		assertEquals("Lyon", ((TextView) noter.findViewById(R.id.txtTitre)).getText().toString());
		SeekBar barre = (SeekBar) noter.findViewById(R.id.barNote);
		ImageView image = (ImageView) noter.findViewById(R.id.imgViewNote);
		String[] images = {"mini_canard", "mini_dessert", "mini_grillades", "mini_boeuf", "mini_lapin", "mini_fromage"};
		int[] positions = {5, 10, 45, 69, 70, 100};
		for (int note = 0; note <= 5; note++) {
			barre.setProgress(positions[note]);
			assertEquals(String.valueOf(note), noter.getNote());
			assertEquals(note * 20, barre.getProgress());
			assertEquals(noter.getResources().getIdentifier(images[note], "drawable", noter.getPackageName()),
					shadowOf(((BitmapDrawable) image.getDrawable()).getBitmap()).getCreatedFromResId());
		}

		barre.setProgress(25);
		((TextView) noter.findViewById(R.id.editNote)).setText("Très bon");
		int avant = serveur().notes.size();
		noter.findViewById(R.id.envoyerNote).performClick();
		Map<String, String> recue = serveur().notes.get(avant);
		assertEquals("anonyme", recue.get("pseudo"));
		assertEquals("Très bon", recue.get("commentaire"));
		assertEquals("1", recue.get("note"));
		assertEquals("3560070000042", recue.get("ean"));
		assertEquals(noter.getString(R.string.envoieNote), ShadowToast.getTextOfLatestToast());
		assertTrue(noter.isFinishing());
	}
}
