/*
 * Builds the wine recommendation query URL from filter values set one by one, and reads the city
 * and shop names saved in the app's private files. Each modifier only stores its value in a field.
 * getUrl then encodes all five fields, plus the shop read from magasin.txt, into one query string.
 * Fields start empty, so a filter that was never set is still sent as an empty parameter.
 */
package com.cysanex.vinoreco.divers;

import android.content.Context;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.InputStreamReader;

public class UrlVins {
	 
	private String debutUrl = "http://wines.example/appli/reco_new.php?";
	private String regionUrl = "";
	private String platUrl = "";
	private String prixUrl = "";
	private String couleurUrl = "";
	private String extraUrl = "";
	
	private Context mContext;
	
	public UrlVins(Context context){
		mContext = context;
	}
	
	 public void modifierUrlPlat(String _plat){

		 platUrl = _plat;
	 }

	 public void modifierUrlCouleur(String _couleur){
		 
		 couleurUrl = _couleur;
	 }
	 
	 public void modifierUrlRegion(String _region){
		 
		 regionUrl = _region;
	 }
	 
	 public void modifierUrlPrix(String _prix){
		 
		 prixUrl = _prix;
	 }
	 
	 public void modifierUrlExtra(String _extra){
		 
		 extraUrl = _extra;
	 }
	 
	 
	 public void afficherUrl(){
	 }
	 // Chaque valeur est encodee pour l'URL (espaces, accents, &, fin de ligne du fichier)
	 public String getUrl(){
		 
		 String url = debutUrl;
		 
		 
		 url += "region=" + Uri.encode(regionUrl) + "&";
		 
		 url += "plat=" + Uri.encode(platUrl) + "&";
		 
		 url += "prix=" + Uri.encode(prixUrl) + "&";
		
		 url += "couleur=" + Uri.encode(couleurUrl) + "&";
				
		 url += "extra=" + Uri.encode(extraUrl) + "&";
		 
		 // magasin comes last and has no trailing separator. With nothing set and no shop file,
		 // the result is the base followed by region=&plat=&prix=&couleur=&extra=&magasin=.
		 url += "magasin=" + Uri.encode(getMagasin());
		 
		 return url;
	 }
	 
	 /**
	  * Reads the whole of ville.txt in 8192-character chunks until read returns -1. A missing or
	  * unreadable file prints a stack trace and gives an empty string.
	  */
	 public String getVille(){
		 
		 String res = "";
		 
		 try {
			FileInputStream fIn = mContext.openFileInput("ville.txt");
			
			final StringBuilder builder  = new StringBuilder();
		    
	        final InputStreamReader stream      = new InputStreamReader(fIn);
	        
	     
	        try {
	            
	            final char[] buffer = new char[8192];
	            
	            int read;
	            
	            while((read = stream.read(buffer)) >= 0)           builder.append(buffer, 0, read);
	        }
	        finally {stream.close();
	        }

	        res = builder.toString();
		
		} catch (Exception e) {e.printStackTrace();}
		 
		 
		 return res;
	 }
	 
	 /**
	  * Same whole-file read as getVille, applied to magasin.txt, with the same empty-string result
	  * on failure. The text is returned exactly as stored, so getUrl must encode it.
	  */
	 public String getMagasin(){
		 
		 String res = "";
		 
		 try {
			FileInputStream fIn = mContext.openFileInput("magasin.txt");
			
			final StringBuilder builder  = new StringBuilder();
		    
	        final InputStreamReader stream      = new InputStreamReader(fIn);
	        
	     
	        try {
	            
	            final char[] buffer = new char[8192];
	            
	            int read;
	            
	            while((read = stream.read(buffer)) >= 0)           builder.append(buffer, 0, read);
	        }
	        finally {stream.close();
	        }

	        res = builder.toString();
		
		} catch (Exception e) {e.printStackTrace();}
		 
		 
		 return res;
	 }
}
