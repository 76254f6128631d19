/*
 * Checks sharing from the wine sheet. The share button opens a dialog whose network buttons lead
 * to a mail chooser, a Facebook screen or a Twitter screen. The dialog closes once the started
 * screen returns. Sheets are opened through DetailsTest.ouvrir, so the shared texts carry its beef
 * criteria and the Lyon store chosen before each test.
 */
package com.cysanex.vinoreco.reco;

import static com.cysanex.vinoreco.Outils.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.cysanex.vinoreco.R;
import com.cysanex.vinoreco.facebook.PartagerFacebook;
import com.cysanex.vinoreco.twitter.PartagerTwitter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PartageTest {

	@Before
	public void magasinDeLyon() throws Exception {
		choisirMagasin("1", "Lyon");
	}

	/** Ouvre le dialogue de partage de la fiche et clique le bouton du reseau. */
	static Dialog partager(DescriptionVinsDetails details, int bouton) {
		details.findViewById(R.id.detailBtnPartager).performClick();
		// The dialog is returned so tests can later check whether it is still shown.
		Dialog dialogue = ShadowDialog.getLatestDialog();
		dialogue.findViewById(bouton).performClick();
		return dialogue;
	}

	@Test
	public void leMailPartLeTexteDuVinParLeSelecteurEtLeDialogueSeFermeAuRetour() throws Exception {
		DescriptionVinsDetails details = DetailsTest.ouvrir("3560070000011");
		Dialog dialogue = partager(details, R.id.btnEmail);
		Intent choix = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, choix.getAction());
		// The mail text is in the intent wrapped inside the chooser, under EXTRA_INTENT.
		String texte = ((Intent) choix.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		// The text itself is the assertion message, so a failure prints it in full.
		assertTrue(texte, texte.contains("un vin pour accompagner du bœuf dans mon magasin de Lyon.\nIl m'a conseillé :\nChâteau Les Tours."));
		// Feeding the chooser's result back to the sheet is what closes the share dialog.
		shadowOf(details).receiveResult(choix, Activity.RESULT_OK, null);
		assertFalse(dialogue.isShowing());
	}

	@Test
	public void facebookRecoitLaDescriptionParSaPageDePartage() throws Exception {
		DescriptionVinsDetails details = DetailsTest.ouvrir("3560070000011");
		Dialog dialogue = partager(details, R.id.btnFacebook);
		PartagerFacebook facebook = suivant(details, PartagerFacebook.class);
		facebook.findViewById(R.id.FacebookShareButton).performClick();
		// The share button opens a Facebook web page whose quote parameter carries the
		// description.
		Uri page = shadowOf(facebook).getNextStartedActivity().getData();
		assertEquals("www.facebook.com", page.getHost());
		assertTrue(page.getQueryParameter("quote").contains("Château Les Tours dans mon magasin de Lyon."));
		// Returning from the Facebook screen to the sheet closes the dialog.
		rendre(details, facebook);
		assertFalse(dialogue.isShowing());
	}

	/** Le texte que l'ecran Twitter propose pour la fiche du vin. */
	static PartagerTwitter twitter(String ean) {
		// Each call opens a fresh sheet for the EAN and clicks Twitter in its share dialog.
		DescriptionVinsDetails details = DetailsTest.ouvrir(ean);
		partager(details, R.id.btnTwitter);
		return suivant(details, PartagerTwitter.class);
	}

	static String tweet(PartagerTwitter twitter) {
		return ((EditText) twitter.findViewById(R.id.editTxtTwitter)).getText().toString();
	}

	@Test
	public void twitterPrendLePlusLongDesQuatreTextesQuiTientEnCentQuaranteCaracteres() throws Exception {
		// For this wine the full message, the longest of the four texts, fits in 140 characters
		// and is offered as is.
		String tweet = tweet(twitter("3560070000110"));
		assertEquals(DescriptionVinsDetails.message, tweet);
		PartagerTwitter twitter = twitter("3560070000011");
		// For this wine even messageTresCourt is over 140 characters, so the tweet falls back to
		// messageLePlusCourt.
		assertTrue(DescriptionVinsDetails.messageTresCourt.length() > 140);
		assertEquals(DescriptionVinsDetails.messageLePlusCourt, tweet(twitter));

		twitter.findViewById(R.id.btn_tweet).performClick();
		// Tweeting opens a twitter.com page with the offered text in its text parameter, then the
		// Twitter screen finishes.
		Uri page = shadowOf(twitter).getNextStartedActivity().getData();
		assertEquals("twitter.com", page.getHost());
		assertEquals(DescriptionVinsDetails.messageLePlusCourt, page.getQueryParameter("text"));
		assertTrue(twitter.isFinishing());
	}

	@Test
	public void unTweetVideEstSignaleEtRienNePart() throws Exception {
		PartagerTwitter twitter = twitter("3560070000011");
		((EditText) twitter.findViewById(R.id.editTxtTwitter)).setText("");
		twitter.findViewById(R.id.btn_tweet).performClick();
		assertEquals(twitter.getString(R.string.tweet_empty), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(twitter).getNextStartedActivity());
		assertFalse(twitter.isFinishing());
	}
}
