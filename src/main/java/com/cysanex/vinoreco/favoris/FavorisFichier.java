/*
 * Keeps a list of favourite wines as small files in the app's private files directory. Each
 * favourite's serialised text lives in favoris<n>.js. The n comes from favorisMax.txt, which
 * ecritureFichierVinJson raises by one for each new favourite and removal never lowers.
 * nbrFavoris.txt holds the current count and favorisEAN.txt holds the EANs, each followed by ";".
 * Adding registers the EAN first, then bumps both counters and writes the file; removal deletes
 * the files and lowers the count only when the EAN leaves the list. The EAN list is cached in
 * favorisEANStr and must be reloaded from disk before it is appended to or cut, and I/O errors are
 * printed and turned into "", 0 or false.
 */
package com.cysanex.vinoreco.favoris;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.widget.Toast;

import com.cysanex.vinoreco.R;
import com.cysanex.vinoreco.jsons.VinsJson;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.HashSet;

public class FavorisFichier {

	/**
	 * Used both for getFilesDir, where files are created and deleted, and for openFileInput, which
	 * reads from that same private directory, so a name written by one is found by the other.
	 */
	Context mContext;
	
	// Contient les EAN des vins en favoris, separes par ";"
	String favorisEANStr = "";
	
	public FavorisFichier(Context pContext) {
		mContext = pContext;
	}
	
	
	/**
	 * Parses a record laid out as id:…,nom:…, with keys in the fixed order id, nom, millesime and
	 * so on up to idFichier, ending with ",#". Each value runs from just after its key to one
	 * character before the next key, which drops that separator. The text must start with "id:",
	 * and each key is found by its first occurrence, so a value holding a later key's text moves
	 * the bounds. A missing key gives index -2 and substring throws. Example:
	 * "id:7,nom:X,millesime:…" finds nom at 5, so the end is 4 and id = substring(3,4) = "7".
	 */
	public VinsJson StringToVinsJson (String pVinJsonStr)
	{
		VinsJson vins = new VinsJson();
		
		int index_nom = pVinJsonStr.indexOf("nom:")-1;
		int index_general = "id:".length();
		vins.id = pVinJsonStr.substring(index_general,index_nom);
		
		// Each step moves past the separator to the key's start, then past the key text: in the
		// example, 4 + 1 + "nom:".length() = 9, and millesime at 11 ends nom at 10, giving "X".
		index_general = index_nom + 1;
		int index_millesime = pVinJsonStr.indexOf("millesime:")-1;
		index_general += "nom:".length();
		vins.nom = pVinJsonStr.substring(index_general,index_millesime);
		
		index_general = index_millesime + 1;
		int index_appellation = pVinJsonStr.indexOf("appellation:")-1;
		index_general += "millesime:".length();
		vins.millesime = pVinJsonStr.substring(index_general,index_appellation);
		
		index_general = index_appellation + 1;
		int index_couleur = pVinJsonStr.indexOf("couleur:")-1;
		index_general += "appellation:".length();
		vins.appellation = pVinJsonStr.substring(index_general,index_couleur);
		
		index_general = index_couleur + 1;
		int index_prix = pVinJsonStr.indexOf("prix:")-1;
		index_general += "couleur:".length();
		vins.couleur = pVinJsonStr.substring(index_general,index_prix);
		
		index_general = index_prix + 1;
		int index_caracteristique = pVinJsonStr.indexOf("caracteristique:")-1;
		index_general += "prix:".length();
		vins.prix = pVinJsonStr.substring(index_general,index_caracteristique);
		
		index_general = index_caracteristique + 1;	
		int index_EAN = pVinJsonStr.indexOf("EAN:")-1;
		index_general += "caracteristique:".length();
		vins.caracteristique = pVinJsonStr.substring(index_general,index_EAN);

		index_general = index_EAN + 1;
		int index_type = pVinJsonStr.indexOf("type:")-1;
		index_general += "EAN:".length();
		vins.EAN = pVinJsonStr.substring(index_general,index_type);
		
		index_general = index_type + 1;
		int index_url_small = pVinJsonStr.indexOf("url_small:")-1;
		index_general += "type:".length();
		vins.type = pVinJsonStr.substring(index_general,index_url_small);
		
		index_general = index_url_small + 1;
		int index_url_big = pVinJsonStr.indexOf("url_big:")-1;
		index_general += "url_small:".length();
		vins.url_small = pVinJsonStr.substring(index_general,index_url_big);
		
		index_general = index_url_big + 1;
		int index_repere = pVinJsonStr.indexOf("repere:")-1;
		index_general += "url_big:".length();
		vins.url_big = pVinJsonStr.substring(index_general,index_repere);
		
		index_general = index_repere + 1;
		int index_rayon = pVinJsonStr.indexOf("rayon:")-1;
		index_general += "repere:".length();
		vins.repere = pVinJsonStr.substring(index_general,index_rayon);
		
		index_general = index_rayon + 1;
		int index_acco1 = pVinJsonStr.indexOf("acco1:")-1;
		index_general += "rayon:".length();
		vins.rayon = pVinJsonStr.substring(index_general,index_acco1);
		
		index_general = index_acco1 + 1;
		int index_acco2 = pVinJsonStr.indexOf("acco2:")-1;
		index_general += "acco1:".length();
		vins.acco1 = pVinJsonStr.substring(index_general,index_acco2);
		
		index_general = index_acco2 + 1;
		int index_acco3 = pVinJsonStr.indexOf("acco3:")-1;
		index_general += "acco2:".length();
		vins.acco2 = pVinJsonStr.substring(index_general,index_acco3);
		
		index_general = index_acco3 + 1;
		int index_region = pVinJsonStr.indexOf("region:")-1;
		index_general += "acco3:".length();
		vins.acco3 = pVinJsonStr.substring(index_general,index_region);
		
		index_general = index_region + 1;
		int index_idFichier = pVinJsonStr.indexOf("idFichier:")-1;
		index_general += "region:".length();
		vins.region = pVinJsonStr.substring(index_general,index_idFichier);
		
		index_general = index_idFichier + 1;
		// The last field ends at ",#" rather than at a separator before a key, and parseInt throws
		// NumberFormatException, not caught here, if the value is not a plain integer.
		int index_fin = pVinJsonStr.indexOf(",#");
		index_general += "idFichier:".length();
		vins.idFichier = Integer.parseInt(pVinJsonStr.substring(index_general,index_fin));
		
		return vins;
	}
	
	/**
	 * Replaces criteres<EAN>.txt with pCriteresEAN, encoded with the platform default charset,
	 * which is also what the reader in lectureCriteresVin uses.
	 */
	public void ecritureCriteresVin (String EAN, String pCriteresEAN)
	{
		try 
		{
			File fileEAN = new File(mContext.getFilesDir().getAbsolutePath(), "criteres" + EAN + ".txt");
			// The delete is needed because RandomAccessFile in "rw" mode does not truncate:
			// writing shorter text over an old file would leave its tail bytes behind. Every
			// writer below uses the same delete-then-reopen step.
			fileEAN.delete();
			File fileEANbis = new File(mContext.getFilesDir().getAbsolutePath(), "criteres" + EAN + ".txt");
			RandomAccessFile outputEAN = new RandomAccessFile(fileEANbis, "rw");
			outputEAN.write(pCriteresEAN.getBytes());
			outputEAN.close();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Stores the current content of ville.txt as magasin<EAN>.txt; if ville.txt cannot be read,
	 * getVille returns "" and an empty file is written.
	 */
	public void ecritureMagasinVin (String EAN)
	{
		try 
		{
			File fileEAN = new File(mContext.getFilesDir().getAbsolutePath(), "magasin" + EAN + ".txt");
			fileEAN.delete();
			File fileEANbis = new File(mContext.getFilesDir().getAbsolutePath(), "magasin" + EAN + ".txt");
			RandomAccessFile outputEAN = new RandomAccessFile(fileEANbis, "rw");
			outputEAN.write(getVille().getBytes());
			outputEAN.close();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the whole of criteres<EAN>.txt, or "" when it is absent or unreadable, since
	 * FileNotFoundException is caught with the rest.
	 */
	public String lectureCriteresVin (String EAN)
	{
		String lineRes = "";
		try 
		{
		     FileInputStream fis = mContext.openFileInput("criteres" + EAN + ".txt");
		     StringBuilder sb = new StringBuilder();
		     
		     InputStreamReader reader = new InputStreamReader(fis);
		     try 
		     {
		    	 char[] buffer = new char[8192];
		         int read;
		         // read gives -1 only at end of stream, so the loop appends every chunk of up to
		         // 8192 chars and stops there; closing the reader in finally also closes fis.
		         while ((read = reader.read(buffer)) >= 0) 
		         {
		             sb.append(buffer, 0, read);
		         }
		     } 
		     finally 
		     {
		    	 reader.close();
		     }
		     lineRes = sb.toString();
		}
		catch (Exception e)
		{
		    e.printStackTrace();
		}
		return lineRes;

	}
	
	/**
	 * Same reading loop as lectureCriteresVin, applied to magasin<EAN>.txt.
	 */
	public String lectureMagasinVin (String EAN)
	{
		String lineRes = "";
		try 
		{
		     FileInputStream fis = mContext.openFileInput("magasin" + EAN + ".txt");
		     StringBuilder sb = new StringBuilder();
		     
		     InputStreamReader reader = new InputStreamReader(fis);
		     try 
		     {
		    	 char[] buffer = new char[8192];
		         int read;
		         while ((read = reader.read(buffer)) >= 0) 
		         {
		             sb.append(buffer, 0, read);
		         }
		     } 
		     finally 
		     {
		    	 reader.close();
		     }
		     lineRes = sb.toString();
		}
		catch (Exception e)
		{
		    e.printStackTrace();
		}
		return lineRes;

	}
	
	
	/**
	 * Returns the stored count of favourites. A missing file, empty text or non-digits make
	 * openFileInput or parseInt throw, and the result stays 0.
	 */
	public int nbrFavoris ()
	{
		String lineRes = "";
		int res = 0;
		try 
		{
		     FileInputStream fis = mContext.openFileInput("nbrFavoris.txt");
		     StringBuilder sb = new StringBuilder();
		     
		     InputStreamReader reader = new InputStreamReader(fis);
		     try 
		     {
		    	 char[] buffer = new char[8192];
		         int read;
		         while ((read = reader.read(buffer)) >= 0) 
		         {
		             sb.append(buffer, 0, read);
		         }
		     } 
		     finally 
		     {
		    	 reader.close();
		     }
		     lineRes = sb.toString();
		     res = Integer.parseInt(lineRes);
		}
		catch (Exception e)
		{
		    e.printStackTrace();
		}
		return res;

	}
	
	/**
	 * Returns the highest file number handed out so far, or 0 when none is stored, so the first
	 * favourite gets favoris1.js.
	 */
	public int favorisMax ()
	{
		String lineRes = "";
		int res = 0;
		try 
		{
		     FileInputStream fis = mContext.openFileInput("favorisMax.txt");
		     StringBuilder sb = new StringBuilder();
		     
		     InputStreamReader reader = new InputStreamReader(fis);
		     try 
		     {
		    	 char[] buffer = new char[8192];
		         int read;
		         while ((read = reader.read(buffer)) >= 0) 
		         {
		             sb.append(buffer, 0, read);
		         }
		     } 
		     finally 
		     {
		    	 reader.close();
		     }
		     lineRes = sb.toString();
		     res = Integer.parseInt(lineRes);
		}
		catch (Exception e)
		{
		    e.printStackTrace();
		}
		return res;

	}
	
	/**
	 * Writes the number as decimal text, so 12 becomes the two bytes "12"; favorisMax parses it
	 * back.
	 */
	protected void ecritureFavorisMax(int favorisMax) 
	{
		try 
		{
			File fileNbr = new File(mContext.getFilesDir().getAbsolutePath(), "favorisMax.txt");
			fileNbr.delete();
			File fileNbrbis = new File(mContext.getFilesDir().getAbsolutePath(), "favorisMax.txt");
			RandomAccessFile outputNbr = new RandomAccessFile(fileNbrbis, "rw");
			outputNbr.write((favorisMax + "").getBytes());
			outputNbr.close();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}		
	}
	
	/**
	 * Also decimal text, read back by nbrFavoris; the callers pass the old count plus or minus
	 * one.
	 */
	protected void ecritureNbrFavoris (int nbrFavoris) 
	{
		try 
		{
			File fileNbr = new File(mContext.getFilesDir().getAbsolutePath(), "nbrFavoris.txt");
			fileNbr.delete();
			File fileNbrbis = new File(mContext.getFilesDir().getAbsolutePath(), "nbrFavoris.txt");
			RandomAccessFile outputNbr = new RandomAccessFile(fileNbrbis, "rw");
			outputNbr.write((nbrFavoris + "").getBytes());
			outputNbr.close();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}		
	}
	
	/**
	 * pNumFavoris is the idFichier given at creation, so idFichier 4 reads favoris4.js; the result
	 * is "" when that file does not exist.
	 */
	public String lectureVinsJson (int pNumFavoris)
	{
		String lineRes = "";
		try 
		{
		     FileInputStream fis = mContext.openFileInput("favoris" + pNumFavoris + ".js");
		     StringBuilder sb = new StringBuilder();
		     
		     InputStreamReader reader = new InputStreamReader(fis);
		     try 
		     {
		    	 char[] buffer = new char[8192];
		         int read;
		         while ((read = reader.read(buffer)) >= 0) 
		         {
		             sb.append(buffer, 0, read);
		         }
		     } 
		     finally 
		     {
		    	 reader.close();
		     }
		     lineRes = sb.toString();
		}
		catch (Exception e)
		{
		    e.printStackTrace();
		}
		return lineRes;
	}

	
	/**
	 * Reloads favorisEANStr from favorisEAN.txt. On failure the field keeps its previous value
	 * while the method returns "", and the callers use the field, not the return value.
	 */
	private String favorisEANToString ()
	{
		String lineRes = "";
		try 
		{
		     FileInputStream fis = mContext.openFileInput("favorisEAN.txt");
		     StringBuilder sb = new StringBuilder();
		     
		     InputStreamReader reader = new InputStreamReader(fis);
		     try 
		     {
		    	 char[] buffer = new char[8192];
		         int read;
		         while ((read = reader.read(buffer)) >= 0) 
		         {
		             sb.append(buffer, 0, read);
		         }
		     } 
		     finally 
		     {
		    	 reader.close();
		     }
		     lineRes = sb.toString();
		     this.favorisEANStr = lineRes;
		     
		}
		catch (Exception e)
		{
		    e.printStackTrace();
		}
		return lineRes;
	}
	
	/**
	 * Each EAN must be followed by ";", and any text after the last ";" is ignored. Example:
	 * "123;456;" gives {123, 456}. EANs are compared as longs, so "0123" and "123" count as the
	 * same, and a non-numeric entry throws NumberFormatException out of this method.
	 */
	private HashSet<Long> lectureFavorisEAN ()
	{
		HashSet<Long> favoris = new HashSet<Long>();
		// Called for its side effect: it refreshes favorisEANStr, which the check below and the
		// append in ecritureFavorisEAN rely on.
		favorisEANToString();
		if(favorisEANStr.equals(""))
			return favoris; // Retourne un HashSet vide
		else
		{
			int debut = 0;
			while(true)
			{
				int fin = favorisEANStr.indexOf(";",debut);
				if(fin<0)
					break;
				else
				{
					favoris.add(Long.parseLong(favorisEANStr.substring(debut, fin)));
					debut = fin+1;
				}
			}
			return favoris; // Retourne un HashSet plein
		}
	}
	
	/**
	 * Adds pVins.EAN to favorisEAN.txt unless it is already there, in which case a Toast is shown
	 * and false is returned. The result is true only once the new list is written. Long.parseLong
	 * on the EAN sits outside the try, so a non-numeric EAN throws to the caller.
	 */
	private boolean ecritureFavorisEAN (VinsJson pVins)
	{
		boolean res = false;
		HashSet<Long> favoris = lectureFavorisEAN();
		if(favoris.contains(Long.parseLong(pVins.EAN)))
		{
			Toast addFavoris = Toast.makeText(mContext, R.string.favorisPresent, Toast.LENGTH_SHORT);
		    addFavoris.setGravity(Gravity.NO_GRAVITY,0,0);
		    addFavoris.show();
		}
		else
		{
			try 
			{
				// Appending is correct only because lectureFavorisEAN has just reloaded
				// favorisEANStr from disk.
				this.favorisEANStr = this.favorisEANStr + pVins.EAN+";";
				File fileFavorisEAN = new File(mContext.getFilesDir().getAbsolutePath(), "favorisEAN.txt");
				fileFavorisEAN.delete();
				File fileFavorisEANbis = new File(mContext.getFilesDir().getAbsolutePath(), "favorisEAN.txt");
				RandomAccessFile outputFavorisEAN = new RandomAccessFile(fileFavorisEANbis, "rw");
				outputFavorisEAN.write(this.favorisEANStr.getBytes());
				outputFavorisEAN.close();
				res = true;
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		
		return res;
		
	}
	
	/**
	 * Cuts pVins.EAN and its ";" out of the list and rewrites the file; returns true only when
	 * both steps succeed.
	 */
	private boolean supprimerFavorisEAN (VinsJson pVins)
	{
		boolean res = false;
		try 
		{
			String favorisEANstrTmp = "";
			// Only refreshes favorisEANStr, and the returned set is not used. A bad entry throws
			// here and is caught below, which gives false.
			lectureFavorisEAN();
			// The EAN is searched whole, between ";" (or at the start), so a longer EAN that ends
			// with it is not cut. If the EAN is absent, indexOf gives -1 and substring throws. The
			// exception is caught and the method returns false with the file untouched. Example:
			// removing "456" from "123;456;" finds index 4 and length 4, which leaves "123;".
			int indexEAN = (";"+favorisEANStr).indexOf(";"+pVins.EAN+";");
			int sizeEAN = pVins.EAN.length()+1;
			// The match in the ";"-prefixed text starts at the ";" before the EAN, which is the
			// EAN's own index in the unprefixed text, and sizeEAN covers the EAN plus its trailing
			// ";".
			favorisEANstrTmp = favorisEANStr.substring(0,indexEAN);
			favorisEANstrTmp += favorisEANStr.substring(indexEAN+sizeEAN);
			File fileFavorisEAN = new File(mContext.getFilesDir().getAbsolutePath(), "favorisEAN.txt");
			fileFavorisEAN.delete();
			File fileFavorisEANbis = new File(mContext.getFilesDir().getAbsolutePath(), "favorisEAN.txt");
			RandomAccessFile outputFavorisEAN = new RandomAccessFile(fileFavorisEANbis, "rw");
			outputFavorisEAN.write(favorisEANstrTmp.getBytes());
			outputFavorisEAN.close();
			res = true;
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return res;
		
	}
	
	/**
	 * pSmallOrBig is the file prefix, "small" or "big" as in supprimerFichierVinJson;
	 * BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded.
	 */
	public Bitmap fileToBitmap(String pSmallOrBig, String pEAN)
	{
		return BitmapFactory.decodeFile(mContext.getFilesDir().getAbsolutePath()+"/"+pSmallOrBig+pEAN+".png");
	}
	
	/**
	 * Copies the stream into <smallorbig><EAN>.png in 1024-byte chunks. The stream is not closed
	 * here, so the caller keeps ownership of it, and errors are printed rather than thrown.
	 */
	public void inputStreamToFile(InputStream is, String EAN, String smallorbig)
	{
		try
		{
			File file = new File(mContext.getFilesDir().getAbsolutePath(), smallorbig+EAN+".png");
			file.delete();
			File filebis = new File(mContext.getFilesDir().getAbsolutePath(), smallorbig+EAN+".png");
			RandomAccessFile output = new RandomAccessFile(filebis, "rw");
			try
			{
				byte[] response = new byte[1024];
				int read;
		        while( (read = is.read(response)) > 0 ) 
		        {
			    	output.write(response, 0, read);
			    }
			}
			catch(Exception e)
			{
				// Copie interrompue : le fichier tronque est supprime
				filebis.delete();
				// Rethrown so that the outer catch prints it; the finally still closes output
				// first.
				throw e;
			}
			finally
			{
				output.close();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Adds a favourite and returns true only when every step has passed. The EAN is registered
	 * first, so a duplicate stops before any counter changes. Example: with favorisMax 3 and a
	 * count of 2, the wine gets idFichier 4 and is written to favoris4.js, and the two files then
	 * hold 4 and 3.
	 */
	public boolean ecritureFichierVinJson (VinsJson pVinsJson) 
	{
		boolean res = false;
		
		if(ecritureFavorisEAN(pVinsJson))
		{
			try 
			{
				int favorisMax = favorisMax() + 1;
				// idFichier is set on the object before it is serialised, and
				// supprimerFichierVinJson later relies on it to find the same favoris<n>.js.
				pVinsJson.idFichier = favorisMax;
				ecritureFavorisMax(favorisMax);
				ecritureNbrFavoris(nbrFavoris()+1);
				File fileFavoris = new File(mContext.getFilesDir().getAbsolutePath(), "favoris" + favorisMax + ".js");
				fileFavoris.delete();
				File fileFavorisBis = new File(mContext.getFilesDir().getAbsolutePath(),"favoris" + favorisMax + ".js");
				RandomAccessFile outputFavoris = new RandomAccessFile(fileFavorisBis, "rw");
				outputFavoris.write(pVinsJson.VinsJsonToString().getBytes());
				outputFavoris.close();
				// Toast.makeText needs a thread with a Looper, so this method, like
				// ecritureFavorisEAN when it warns of a duplicate, must run on such a thread, for
				// example the main thread.
				Toast addFavoris = Toast.makeText(mContext, R.string.ajoutFavoris, Toast.LENGTH_SHORT);
	    		addFavoris.setGravity(Gravity.NO_GRAVITY,0,0);
				addFavoris.show();
				res = true;
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		
		return res;
	}
	
	/**
	 * Deletes the favourite's .js file and both images using pVins.idFichier and pVins.EAN;
	 * File.delete just returns false for files already gone. favorisMax is left as it is, so a
	 * removed number is not handed out again.
	 */
	public void supprimerFichierVinJson (VinsJson pVins) 
	{
		int numFavoris = pVins.idFichier;
		File fileFavoris = new File(mContext.getFilesDir().getAbsolutePath(), "favoris" + numFavoris + ".js");
		fileFavoris.delete();

		File fileSmall = new File(mContext.getFilesDir().getAbsolutePath(), "small"+ pVins.EAN +".png");
		fileSmall.delete();
		
		File fileBig = new File(mContext.getFilesDir().getAbsolutePath(), "big"+ pVins.EAN +".png");
		fileBig.delete();
		
		// The count goes down only when the EAN was in the list.
		if(supprimerFavorisEAN(pVins))
			ecritureNbrFavoris(nbrFavoris()-1);
	}
	
	/**
	 * Returns the content of ville.txt, or "" when it is absent; ecritureMagasinVin copies this
	 * value into magasin<EAN>.txt.
	 */
	public String getVille ()
	{
		String lineRes = "";
		
		try 
		{
		     FileInputStream fis = mContext.openFileInput("ville.txt");
		     StringBuilder sb = new StringBuilder();
		     
		     InputStreamReader reader = new InputStreamReader(fis);
		     try 
		     {
		    	 char[] buffer = new char[8192];
		         int read;
		         while ((read = reader.read(buffer)) >= 0) 
		         {
		             sb.append(buffer, 0, read);
		         }
		     } 
		     finally 
		     {
		    	 reader.close();
		     }
		     lineRes = sb.toString();
		}
		catch (Exception e)
		{
		    e.printStackTrace();
		}
		
		return lineRes;
	}
	
	/**
	 * Reads magasin.txt, a single file separate from the per-EAN magasin<EAN>.txt files, and
	 * returns "" when it is absent.
	 */
	public String getMagasin ()
	{
		String lineRes = "";
		
		try 
		{
		     FileInputStream fis = mContext.openFileInput("magasin.txt");
		     StringBuilder sb = new StringBuilder();
		     
		     InputStreamReader reader = new InputStreamReader(fis);
		     try 
		     {
		    	 char[] buffer = new char[8192];
		         int read;
		         while ((read = reader.read(buffer)) >= 0) 
		         {
		             sb.append(buffer, 0, read);
		         }
		     } 
		     finally 
		     {
		    	 reader.close();
		     }
		     lineRes = sb.toString();    
		}
		catch (Exception e)
		{
		    e.printStackTrace();
		}
		
		return lineRes;
	}
}
