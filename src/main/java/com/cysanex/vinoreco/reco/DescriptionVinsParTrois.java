/*
 * Builds a recommendation query from four criteria positions (dish, colour, price range, region),
 * downloads the matching wines in the background and shows them three at a time. The refresh
 * button moves to the next three. Each criterion button opens a selector for result; a
 * non-negative result replaces that position and starts a new download, which goes back to the
 * first three. Tapping a wine opens its detail sheet with the readable criteria sentence. Result
 * code -50, or 58 from the sheet, closes this screen and passes the code up.
 */
package com.cysanex.vinoreco.reco;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cysanex.vinoreco.R;
import com.cysanex.vinoreco.adapters.DescriptionVinsAdapter;
import com.cysanex.vinoreco.divers.Download;
import com.cysanex.vinoreco.divers.UrlVins;
import com.cysanex.vinoreco.home.Main;
import com.cysanex.vinoreco.jsons.GroupeVinsJson;
import com.cysanex.vinoreco.jsons.JsonParser;
import com.cysanex.vinoreco.jsons.VinsJson;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Vins conseilles pour le plat choisi dans le magasin enregistre, affiches trois par trois.
 * Les criteres (couleur, budget, region, plat) se changent par leurs selecteurs.
 */
public class DescriptionVinsParTrois extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	// Codes d'activites
	final int COULEUR = 12341;
	final int BUDGET = 12342;
	final int REGION = 12343;
	final int PLAT = 12344;
	final int DETAILS = 12345;

	// Couleurs envoyees au serveur, dans l'ordre des codes de Couleur (4 : bio, envoye en extra)
	String [] couleurs = {"rouge","rose","blanc","bulles"};
	/**
	 * Five entries against four in couleurs: index 4 only names the organic choice in the criteria
	 * text, while telecharger sends it as an extra instead of a colour.
	 */
	int [] couleursString = {R.string.rougeString, R.string.roseString, R.string.blancString, R.string.bullesString, R.string.bioString};

	// Plats dans l'ordre de la grille de Main
	int [] platsString = {R.string.boeufString, R.string.porcString, R.string.volailleString, R.string.moutonString, R.string.lapinString, R.string.canardString,
			R.string.poissonString, R.string.fruits_de_merString, R.string.grilladesString, R.string.fromageString, R.string.dessertString, R.string.aperitifString};

	// Gammes de prix dans l'ordre des codes de Budget
	String [] gammesPrix = {"moins de 5€", "de 5 à 10€", "de 10 à 15€", "de 15 à 30€", "plus de 30€"};

	// -1 : pas de choix
	int positionPlat, positionCouleur, positionPrix, positionRegion;
	/**
	 * Readable criteria sentence, rebuilt by each telecharger and passed to the detail sheet.
	 */
	String criteres = "";

	/**
	 * Replaced only by a successful download; after a failed one the previous list stays on
	 * screen.
	 */
	ArrayList<VinsJson> vins = new ArrayList<VinsJson>();
	// Position du premier des trois vins affiches
	int debut = 0;
	GroupeVinsJson group = null;

	ProgressDialog mProgressDialog;
	ListView listVins;
	TextView txtSelection;
	Context mContext = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.affichage_vins_par_3);

		TextView titre = (TextView)findViewById(R.id.txtTitre);
		titre.setText(getResources().getString(R.string.titreReco));

		Bundle extras = getIntent().getExtras();
		// getInt returns 0 for an absent key, so a missing extra selects the first entry, not -1.
		positionPlat = extras.getInt("plat");
		positionCouleur = extras.getInt("couleur");
		positionPrix = extras.getInt("prix");
		positionRegion = extras.getInt("region");
		// Any extra other than -1 replaces the colour with the organic choice, position 4.
		if (extras.getInt("extra") != -1)
			positionCouleur = 4;

		txtSelection = (TextView)findViewById(R.id.vinSelectionTxt);
		listVins = (ListView)findViewById(R.id.lstVins);
		listVins.setOnItemClickListener(this);
		findViewById(R.id.vinSelectionBtnActualiser).setOnClickListener(this);
		findViewById(R.id.btnCouleur).setOnClickListener(this);
		findViewById(R.id.btnBudget).setOnClickListener(this);
		findViewById(R.id.btnRegion).setOnClickListener(this);
		findViewById(R.id.btnPlat).setOnClickListener(this);

		telecharger();
	}

	/**
	 * Construit la requete et la phrase des criteres, puis telecharge les vins.
	 */
	private void telecharger() {
		UrlVins url = new UrlVins(mContext);
		// positionPlat is used as an index with no -1 check, so it must lie in 0 to 11, the range
		// of platsString.
		url.modifierUrlPlat(Main.plats[positionPlat]);
		criteres = getResources().getString(platsString[positionPlat]);
		// Example: couleur 4, prix 1 and region -1 add the extra bio to the URL and give the dish
		// name, the organic label and de 5 à 10€, joined by commas.
		if (positionCouleur == 4)
			url.modifierUrlExtra("bio");
		else if (positionCouleur >= 0)
			url.modifierUrlCouleur(couleurs[positionCouleur]);
		// Kept apart from the URL branch so that the organic choice and the colours both add their
		// label, read from couleursString at the same index.
		if (positionCouleur >= 0)
			criteres += ", " + getResources().getString(couleursString[positionCouleur]);
		if (positionPrix >= 0) {
			url.modifierUrlPrix(Main.prix[positionPrix]);
			criteres += ", " + gammesPrix[positionPrix];
		}
		if (positionRegion >= 0) {
			url.modifierUrlRegion(Main.regions[positionRegion]);
			criteres += ", " + Main.regions[positionRegion];
		}
		txtSelection.setText(getResources().getString(R.string.maSelection) + " : " + criteres);

		try {
			// Without network nothing is downloaded and the current list stays as it is.
			if (new Download("", mContext).networkIsAvailable()) {
				String patienter = getResources().getString(R.string.patienter);
				String chargement = getResources().getString(R.string.chargementVins);
				mProgressDialog = ProgressDialog.show(mContext, patienter, chargement, true);
				new DownloadFilesTask().execute(url.getUrl());
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	private void afficherTrois() {
		// Copy of at most three wines from debut; with 7 wines, debut 0, 3 and 6 show 3, 3 and 1
		// wine.
		ArrayList<VinsJson> trois = new ArrayList<VinsJson>(vins.subList(debut, Math.min(debut + 3, vins.size())));
		listVins.setAdapter(new DescriptionVinsAdapter(mContext, trois, "selection", null));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.vinSelectionBtnActualiser:
				// Les trois suivants, puis retour aux premiers apres les derniers
				debut += 3;
				// With 7 wines debut goes 0, 3, 6, then 9 is past the end and resets to 0; an
				// empty list stays at 0 and shows nothing.
				if (debut >= vins.size())
					debut = 0;
				afficherTrois();
				break;
			case R.id.btnCouleur:
				startActivityForResult(new Intent(this, Couleur.class), COULEUR);
				break;
			case R.id.btnBudget:
				startActivityForResult(new Intent(this, Budget.class), BUDGET);
				break;
			case R.id.btnRegion:
				startActivityForResult(new Intent(this, Region.class), REGION);
				break;
			case R.id.btnPlat:
				// Main en selecteur de plat : il rend la position du plat
				Intent intentPlat = new Intent(this, Main.class);
				intentPlat.putExtra("again", true);
				startActivityForResult(intentPlat, PLAT);
				break;
			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intentDetails = new Intent(getBaseContext(), DescriptionVinsDetails.class);
		// The item comes from the adapter, which holds only the three shown, so position counts
		// within the current page.
		intentDetails.putExtra("vin", (VinsJson) listVins.getItemAtPosition(position));
		intentDetails.putExtra("criteres", criteres);
		intentDetails.putExtra("appelant", "selection");
		startActivityForResult(intentDetails, DETAILS);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// -50 (menu) ou Home depuis la fiche : on remonte a l'accueil
		if (resultCode == -50 || (requestCode == DETAILS && resultCode == 58)) {
			// The same code is forwarded, so the caller can go on closing in turn.
			setResult(resultCode);
			finish();
			return;
		}
		// -1 : le critere est garde
		if (resultCode < 0)
			return;
		// A valid position replaces one criterion and the wines are downloaded again; an unknown
		// request code returns before telecharger.
		switch (requestCode) {
			case COULEUR:
				positionCouleur = resultCode;
				break;
			case BUDGET:
				positionPrix = resultCode;
				break;
			case REGION:
				positionRegion = resultCode;
				break;
			case PLAT:
				positionPlat = resultCode;
				break;
			default:
				return;
		}
		telecharger();
	}

	// Telechargement des vins ; group reste null si le flux ou le JSON a echoue
	private class DownloadFilesTask extends AsyncTask<String, Integer, Long> {
		@Override
		protected Long doInBackground(String... urls) {
			// Cleared first so that a failed reload does not reuse the previous reply.
			group = null;
			try {
				InputStream stream = new Download(urls[0], mContext).GetFILE();
				if (stream != null)
					group = new JsonParser().parseVins(mContext, stream);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Long result) {
			mProgressDialog.cancel();
			if (group != null && group.ListVins != null) {
				vins = group.ListVins;
				// New results always start from the first page.
				debut = 0;
				afficherTrois();
			} else {
				Toast toast = Toast.makeText(mContext, R.string.absenceReseau, 1000);
				toast.setGravity(Gravity.NO_GRAVITY, 0, 0);
				toast.show();
			}
		}
	}
}
