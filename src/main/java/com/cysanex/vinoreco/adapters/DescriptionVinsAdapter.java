package com.cysanex.vinoreco.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysanex.vinoreco.R;
import com.cysanex.vinoreco.jsons.VinsJson;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Classe gérant la description d'un vin, son nom, son appellation, son prix et son image
 * 
 */
public class DescriptionVinsAdapter extends BaseAdapter {
	private LayoutInflater myInflater;
	private ArrayList<VinsJson> vins;
	private Context mContext;
	/**
	 * URLs already requested or preloaded. The default label URL is added first so it is never
	 * downloaded; rows using it keep the app logo.
	 */
	private Set<String> imageUrlsProcessed = new HashSet<String>();
	/**
	 * A Hashtable because download tasks write to it from background threads while getView reads
	 * it on the UI thread.
	 */
	private Map<String, Bitmap> bitmaps = new Hashtable<String, Bitmap>();
	String mAppellant;
	/**
	 * True once bitmaps are handed to the constructor; after that, getView never starts a
	 * download.
	 */
	boolean saveLocal=false;
	
	/**
	 * Constructeur
	 * @param _context{@link Context}
	 * @param _vins{@link ArrayList}<{@link VinsJson}> 
	 * @param _appellant{@link String} : appelant de l'adapter
	 * @param arrayBitmap{@link ArrayList}<{@link Bitmap}>
	 */
	public DescriptionVinsAdapter(Context _context, ArrayList<VinsJson> _vins, String _appellant, ArrayList<Bitmap> arrayBitmap) {
		this.myInflater = LayoutInflater.from(_context);
		this.vins = _vins;
		this.mContext=_context;
		this.mAppellant=_appellant;
		imageUrlsProcessed.add("http://cave.example/appli/etiquettes/default.jpg");
		if(arrayBitmap!=null)
		{
			saveLocal=true;
			// Bitmaps are matched to wines by index: arrayBitmap item i belongs to vins item i. An
			// index past the end of vins throws and is only logged.
			for(int i=0; i<arrayBitmap.size();i++)
			{
				try {
					if(!vins.get(i).url_small.equals("http://cave.example/appli/etiquettes/default.jpg"))
					{
						imageUrlsProcessed.add(vins.get(i).url_small);
						bitmaps.put(vins.get(i).url_small,arrayBitmap.get(i));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public int getCount() {
		return vins.size();
	}

	@Override
	public Object getItem(int position) {
		return vins.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = myInflater.inflate(R.layout.item_vin, null);
			holder = new ViewHolder();
			holder.imageVin = (ImageView) convertView.findViewById(R.id.imagePetiteDuVin);
			holder.imageBouteille = (ImageView) convertView.findViewById(R.id.iconBouteille);
			holder.nom = (TextView) convertView.findViewById(R.id.nomDuChateau);
			holder.appellation = (TextView) convertView.findViewById(R.id.appellationDuVin);
			holder.prix = (TextView) convertView.findViewById(R.id.prixDuVins);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String imageUrl = vins.get(position).url_small;
		// The URL is marked before the task starts, so rows scrolling back into view don't request
		// it again. A failed download is not retried.
		if (!saveLocal && !imageUrlsProcessed.contains(imageUrl)) {
			imageUrlsProcessed.add(imageUrl);
			new DownloadFilesTask().execute(imageUrl);
		}

		try {
			holder.nom.setText(vins.get(position).nom);
			holder.appellation.setText(vins.get(position).appellation);

			selectionGammePrix(holder, position);
			selectionIconBouteille(holder, position);

			// Affiche image dispo ou une autre si image n'a pas encore été téléchargée
			if (bitmaps.containsKey(imageUrl))
			{
				holder.imageVin.setImageBitmap(bitmaps.get(imageUrl));
			}
			else
			{	 
				// Placeholder until the download ends; onPostExecute then refreshes the list so
				// this row picks up the bitmap.
				Bitmap logo = BitmapFactory.decodeResource(mContext.getResources(), mContext.getResources().getIdentifier("com.cysanex.vinoreco:drawable/logo_vinoreco_icon",null, null));
				holder.imageVin.setImageBitmap(logo);
			}
		} 
		catch (Exception e1) 
		{
			e1.printStackTrace();
		}

		return convertView;
	}

	/**
	 * Méthode gérant la gamme de prix en fonction du texte
	 * @param holder{@link ViewHolder}
	 * @param position{@link int} : position de l'item dans la ListView
	 */
	private void selectionGammePrix(ViewHolder holder, int position) {

		String gammePrix = "";

		// Only the euros before the comma are kept: "12,50" gives 12, which falls in "de 10 à 15
		// euros". A price with no comma ("12", "-1") is read whole.
		int positionVirgule = vins.get(position).prix.indexOf(",");
		if (positionVirgule < 0) positionVirgule = vins.get(position).prix.length();
		int prixVin = Integer.parseInt(vins.get(position).prix.substring(0, positionVirgule));

		// Lower bounds are inclusive and upper bounds exclusive: 5 gives "de 5 à 10", 30 gives
		// "plus de 30". Any negative other than -1 falls in "moins de 5".
		try {
			// Un prix à -1 signifie que le prix n'est pas disponible
			if (prixVin==-1)
			{
				gammePrix = mContext.getResources().getString(R.string.prix_indispo);
			}
			else if (prixVin < 5)
			{
				gammePrix = "moins de 5 euros";
			} 
			else if (prixVin >= 5 && prixVin < 10) 
			{
				gammePrix = "de 5 à 10 euros";
			}
			else if (prixVin >= 10 && prixVin < 15)
				gammePrix = "de 10 à 15 euros";
			else if (prixVin >= 15 && prixVin < 30)
				gammePrix = "de 15 à 30 euros";
			else if (prixVin >= 30)
				gammePrix = "plus de 30 euros";
		} catch (Exception e) {

		}
		holder.prix.setText("Prix : " + gammePrix);

	}

	/**
	 * Méthode gérant l'icon de la bouteille en fonction de la couleur
	 * @param holder{@link ViewHolder}
	 * @param position{@link int} : position de l'item dans la ListView
	 */
	private void selectionIconBouteille(ViewHolder holder, int position) {
		// Va chercher l'image en fonction de la couleur du vin.
		Bitmap bouteille = BitmapFactory.decodeResource(mContext.getResources(), mContext.getResources().getIdentifier("com.cysanex.vinoreco:drawable/bouteille_" + vins.get(position).couleur,null, null));
		// The drawable name is "bouteille_" followed by couleur, so each colour value needs a
		// drawable of that name.
		holder.imageBouteille.setImageBitmap(bouteille);
	}

	/**
	 * Classe créant un view holder
	 */
	public static class ViewHolder {
		ImageView imageVin;
		ImageView imageBouteille;
		ImageView gammeDePrix;
		TextView nom;
		TextView appellation;
		TextView prix;
		ImageView acco1;
		ImageView acco2;
		ImageView acco3;
	}

	/**
	 * Blocking network call; run it off the UI thread. Returns null after an IOException or when
	 * the body cannot be decoded.
	 */
	public static Bitmap telechargerImage(String url) {
		Bitmap bm = null;
		HttpClient httpclient = new DefaultHttpClient();
		try {
			// Création d'une requete
			HttpGet httpRequest = new HttpGet(url);
			// Envoi de la requète
			HttpResponse response = httpclient.execute(httpRequest);
			HttpEntity entity = response.getEntity();
			// Buffering reads the whole body into memory before it is decoded.
			BufferedHttpEntity bufferedHttpEntity = new BufferedHttpEntity(entity);
			// Ouverture d'un flux
			InputStream is = bufferedHttpEntity.getContent();
			// Création d'une image
			bm = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			Log.e("Erreur", "Erreur IO");
		} finally {
			// Ferme les connexions du client, que l'image soit venue ou non
			httpclient.getConnectionManager().shutdown();
		}
		return bm;
	}

	private class DownloadFilesTask extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... urls) {
			try {
				// A null result makes copy throw; the catch leaves the map unchanged and the row
				// keeps the logo. RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888 and
				// has no alpha.
				Bitmap imageDl = telechargerImage(urls[0]).copy(Bitmap.Config.RGB_565, false);
				bitmaps.put(urls[0], imageDl);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			System.gc();
			// Runs on the UI thread once the download is done; redraws the rows so the new bitmap
			// shows.
			notifyDataSetChanged();
		}
	}
}
