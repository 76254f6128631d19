/*
 * Lists the wines saved as favourites with their small labels, read back from numbered files
 * through FavorisFichier. Each entry opens a three-way dialog: open its detail sheet with the
 * criteria stored for it, open the rating screen, or delete it. The list is rebuilt from the files
 * after each deletion, so the layout switches to the empty page once the last favourite is gone.
 * Result codes that come back from the detail sheet are passed on to this screen's caller.
 */
package com.cysanex.vinoreco.favoris;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cysanex.vinoreco.R;
import com.cysanex.vinoreco.adapters.DescriptionVinsAdapter;
import com.cysanex.vinoreco.divers.Noter;
import com.cysanex.vinoreco.jsons.VinsJson;
import com.cysanex.vinoreco.reco.DescriptionVinsDetails;

import java.util.ArrayList;

/**
 * Vins enregistres en favoris : afficher, noter ou supprimer.
 */
public class Favoris extends Activity implements AdapterView.OnItemClickListener {

	final int DETAILS_FAVORIS = 12361;

	/**
	 * Built at field initialisation with this activity as its context; every read and deletion
	 * below goes through it.
	 */
	FavorisFichier favoris = new FavorisFichier(this);
	ArrayList<VinsJson> vins = new ArrayList<VinsJson>();
	ListView listFavoris;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		afficherFavoris();
	}

	/**
	 * Relit les fichiers favoris 1 a favorisMax (les numeros supprimes sont sautes), ou affiche la
	 * page vide.
	 */
	private void afficherFavoris() {
		if (favoris.nbrFavoris() == 0) {
			setContentView(R.layout.favoris_vide);
			return;
		}
		setContentView(R.layout.favoris);
		// vins and etiquettes are filled in the same loop, so index i of each belongs to the same
		// wine, and list position i in onItemClick maps straight into vins.
		vins = new ArrayList<VinsJson>();
		ArrayList<Bitmap> etiquettes = new ArrayList<Bitmap>();
		for (int i = 1; i <= favoris.favorisMax(); i++) {
			String vinStr = favoris.lectureVinsJson(i);
			// An empty string marks a deleted number: with files 1, 2 and 3 and file 2 removed,
			// positions 0 and 1 hold favourites 1 and 3.
			if (!vinStr.equals("")) {
				VinsJson vin = favoris.StringToVinsJson(vinStr);
				vins.add(vin);
				etiquettes.add(favoris.fileToBitmap("small", vin.EAN));
			}
		}
		listFavoris = (ListView)findViewById(R.id.lstVins);
		listFavoris.setAdapter(new DescriptionVinsAdapter(this, vins, "favoris", etiquettes));
		listFavoris.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Final so the dialog listener, which runs later, acts on the wine that was clicked.
		final VinsJson vin = vins.get(position);
		String [] choix = {getResources().getString(R.string.afficher), getResources().getString(R.string.noter), getResources().getString(R.string.supprimer)};
		new AlertDialog.Builder(this)
			.setTitle(R.string.demandeChoix)
			.setItems(choix, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
						case 0:
							Intent intentDetails = new Intent(Favoris.this, DescriptionVinsDetails.class);
							intentDetails.putExtra("vin", vin);
							intentDetails.putExtra("criteres", favoris.lectureCriteresVin(vin.EAN));
							intentDetails.putExtra("appelant", "favoris");
							startActivityForResult(intentDetails, DETAILS_FAVORIS);
							break;
						case 1:
							Intent intentNoter = new Intent(Favoris.this, Noter.class);
							intentNoter.putExtra("EAN", vin.EAN);
							startActivity(intentNoter);
							break;
						case 2:
							favoris.supprimerFichierVinJson(vin);
							afficherFavoris();
							break;
					}
				}
			})
			.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Home ou menu depuis la fiche : on remonte a l'accueil
		if (requestCode == DETAILS_FAVORIS && (resultCode == 58 || resultCode == -50)) {
			// -50 is forwarded whichever of the two codes came back.
			setResult(-50);
			finish();
		}
	}
}
