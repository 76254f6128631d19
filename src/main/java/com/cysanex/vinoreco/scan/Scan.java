package com.cysanex.vinoreco.scan;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.cysanex.vinoreco.divers.Download;
import com.cysanex.vinoreco.divers.UrlVins;
import com.cysanex.vinoreco.jsons.GroupeVinsJson;
import com.cysanex.vinoreco.jsons.JsonParser;
import com.cysanex.vinoreco.jsons.VinsJson;

import java.io.InputStream;

/**
 * Recherche sur le serveur du sommelier le vin d'un code-barres (EAN) dans le magasin enregistre.
 */
public class Scan {

	Context mContext;
	String code;

	public Scan(Context _context, String _code) {
		mContext = _context;
		code = _code;
	}

	/**
	 * Appel bloquant, hors du thread UI. Retourne le vin, ou null si le serveur n'en liste aucun
	 * ou si le telechargement echoue.
	 */
	public VinsJson telechargerVin() {
		try {
			String urlStr = "http://wines.example/appli/scan.php?ean=" + code + "&magasin=" + Uri.encode(new UrlVins(mContext).getMagasin());
			InputStream stream = new Download(urlStr, mContext).GetFILE();
			if (stream != null) {
				GroupeVinsJson group = new JsonParser().parseVins(mContext, stream);
				if (group.ListVins != null && !group.ListVins.isEmpty())
					return group.ListVins.get(0);
			}
		} catch (Exception e) {
			Log.e("Scan", "ERREUR : " + e.getMessage());
		}
		return null;
	}
}
