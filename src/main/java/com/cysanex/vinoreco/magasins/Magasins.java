/*
 * Downloads the store list in the background when the network is available, behind a modal
 * progress dialog, and shows it. A tap saves the chosen store's id to magasin.txt and its city to
 * ville.txt in private app storage, then returns RESULT_OK. Without network no request is made and
 * the list stays empty, with no message; a failed download or parse shows a toast instead. The
 * back key also returns RESULT_OK.
 */
package com.cysanex.vinoreco.magasins;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cysanex.vinoreco.R;
import com.cysanex.vinoreco.adapters.DescriptionMagasinsAdapter;
import com.cysanex.vinoreco.divers.Download;
import com.cysanex.vinoreco.jsons.GroupeMagasinsJson;
import com.cysanex.vinoreco.jsons.JsonParser;
import com.cysanex.vinoreco.jsons.MagasinsJson;

import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Choix du magasin : la liste vient du serveur, un clic enregistre magasin.txt (id) et ville.txt.
 */
public class Magasins extends Activity implements AdapterView.OnItemClickListener {

	ProgressDialog mProgressDialog;
	ListView listMagasins;
	/**
	 * Written on the background thread and read in onPostExecute, which AsyncTask runs after
	 * doInBackground.
	 */
	GroupeMagasinsJson group = null;
	Context mContext = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.magasins);

		TextView titre = (TextView)findViewById(R.id.txtTitre);
		titre.setText(getResources().getString(R.string.titreMagasins));

		listMagasins = (ListView)findViewById(R.id.lstMagasins);
		listMagasins.setOnItemClickListener(this);

		try {
			// The progress dialog is created only here, just before the task starts, so
			// onPostExecute always has one to cancel.
			if (new Download("", mContext).networkIsAvailable()) {
				String patienter = getResources().getString(R.string.patienter);
				String chargement = getResources().getString(R.string.chargementMagasins);
				mProgressDialog = ProgressDialog.show(mContext, patienter, chargement, true);
				new DownloadFilesTask().execute("");
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MagasinsJson magasin = (MagasinsJson) listMagasins.getItemAtPosition(position);
		try {
			// Both writes share one try, so if the first fails the second is skipped, yet the
			// screen still finishes with RESULT_OK.
			ecrireFichier("magasin.txt", magasin.id);
			ecrireFichier("ville.txt", magasin.ville);
		} catch (Exception e) {
			e.printStackTrace();
		}
		setResult(RESULT_OK);
		finish();
	}

	private void ecrireFichier(String nom, String contenu) throws Exception {
		// MODE_PRIVATE replaces any earlier content, so choosing again overwrites the previous
		// store instead of appending to it.
		FileOutputStream fOut = openFileOutput(nom, MODE_PRIVATE);
		fOut.write(contenu.getBytes());
		fOut.close();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// RESULT_OK : sans magasin enregistre, Main quitte l'application
			setResult(RESULT_OK);
		}
		return super.onKeyDown(keyCode, event);
	}

	// Telechargement de la liste des magasins ; group reste null si le flux ou le JSON a echoue
	private class DownloadFilesTask extends AsyncTask<String, Integer, Long> {
		@Override
		protected Long doInBackground(String... urls) {
			try {
				InputStream stream = new Download("http://wines.example/appli/magasins.php", mContext).GetFILE();
				if (stream != null)
					group = new JsonParser().parseMagasins(mContext, stream);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Long result) {
			mProgressDialog.cancel();
			// ListMagasins is checked too, since a parsed reply may carry no list.
			if (group != null && group.ListMagasins != null) {
				listMagasins.setAdapter(new DescriptionMagasinsAdapter(mContext, group.ListMagasins));
			} else {
				Toast toast = Toast.makeText(mContext, R.string.absenceReseau, 1000);
				toast.setGravity(Gravity.NO_GRAVITY, 0, 0);
				toast.show();
			}
		}
	}
}
