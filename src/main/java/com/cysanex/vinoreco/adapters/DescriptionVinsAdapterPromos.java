/*
 * Shows a list of wines with name, appellation, the raw price followed by "€", a bottle icon
 * chosen by colour and a small label image. Label images come either from bitmaps handed to the
 * constructor, matched by index to the wines, or from downloads that getView starts on an
 * AsyncTask. The shared bitmaps map is filled from the background thread and read by getView.
 * onPostExecute then calls notifyDataSetChanged so rows redraw with the new image, and a logo
 * placeholder is shown until then.
 */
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

public class DescriptionVinsAdapterPromos extends BaseAdapter {
	private LayoutInflater myInflater;
	private ArrayList<VinsJson> vins;
	private Context mContext;
	/**
	 * URLs already preloaded or whose download has been started; getView checks it so each URL is
	 * fetched at most once.
	 */
	private Set<String> imageUrlsProcessed = new HashSet<String>();
	/**
	 * Hashtable's methods are synchronized; entries are put from doInBackground and read on the UI
	 * thread in getView.
	 */
	private Map<String, Bitmap> bitmaps = new Hashtable<String, Bitmap>();
	String mAppellant;
	/**
	 * True once preloaded bitmaps are given; getView then starts no downloads, and any wine
	 * without a matching bitmap keeps the placeholder.
	 */
	boolean saveLocal=false;

	public DescriptionVinsAdapterPromos(Context _context, ArrayList<VinsJson> _vins, String _appellant, ArrayList<Bitmap> arrayBitmap) {
		this.myInflater = LayoutInflater.from(_context);
		this.vins = _vins;
		this.mContext = _context;
		this.mAppellant= _appellant;
		// The default label URL is marked processed so it is never downloaded and always shows the
		// placeholder.
		imageUrlsProcessed.add("http://cave.example/appli/etiquettes/default.jpg");
		if(arrayBitmap!=null)
		{
			saveLocal=true;
			// Bitmap i is taken as the image of wine i; an index missing from vins throws inside
			// the try, is logged, and the loop goes on with the next index.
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
		// The URL is marked before the task starts, so getView calls made while it downloads
		// launch no second task.
		if (!saveLocal && !imageUrlsProcessed.contains(imageUrl)) {
			imageUrlsProcessed.add(imageUrl);
			new DownloadFilesTask().execute(imageUrl);
		}

		try {
			holder.nom.setText(vins.get(position).nom);
			holder.appellation.setText(vins.get(position).appellation);
			holder.prix.setText("Prix : " + vins.get(position).prix + "€");

			// The drawable name is built as "bouteille_" plus the wine's couleur value.
			selectionIconBouteille(holder, position); 

			// Affiche image dispo ou une autre si image n'a pas encore été téléchargée
			if (bitmaps.containsKey(imageUrl))
			{
				holder.imageVin.setImageBitmap(bitmaps.get(imageUrl));
			}
			else
			{	 
				// Placeholder until the download finishes and notifyDataSetChanged makes this row
				// be drawn again.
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
	 * Méthode gérant l'icon de la bouteille en fonction de la couleur
	 * @param holder{@link ViewHolder}
	 * @param position{@link int} : position de l'item dans la ListView
	 */
	private void selectionIconBouteille(ViewHolder holder, int position) {
		// Va chercher l'image en fonction de la couleur du vin.
		Bitmap bouteille = BitmapFactory.decodeResource(mContext.getResources(), mContext.getResources().getIdentifier("com.cysanex.vinoreco:drawable/bouteille_" + vins.get(position).couleur,null, null));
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
	 * Blocking GET that decodes the whole buffered body into a Bitmap, so it must run off the UI
	 * thread, as doInBackground does; it returns null on IOException and the connection manager is
	 * shut down in finally either way.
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
				// If the download yields null, copy throws and the exception is logged; the URL
				// stays in imageUrlsProcessed, so it is not fetched again and the placeholder
				// remains. The RGB_565 copy stores 2 bytes per pixel instead of 4 for ARGB_8888.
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
			// Runs on the UI thread after the download and makes the list call getView again,
			// which now finds the bitmap.
			notifyDataSetChanged();
		}
	}
}
