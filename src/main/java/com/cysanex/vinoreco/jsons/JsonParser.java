/*
 * Turns JSON text read from an InputStream into the Groupe* holder objects. Each public parse
 * method first drains the stream with stream2String, which also closes it. If that text is empty,
 * the holder comes back with its lists still null. Otherwise the top-level object must hold every
 * named array, and each element must hold every key read, because getJSONArray and getString throw
 * JSONException on a missing key. Wine arrays drop entries whose "prix" is exactly ",00", and each
 * method ends by copying the "result" array into ResultJson message/type pairs. The Context
 * parameter is not read by any method.
 */
package com.cysanex.vinoreco.jsons;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser 
{
	/**
	 * Reads the "vins" array, then the "result" array. If "vins" is missing, the exception is
	 * thrown before ListResult is ever set.
	 */
	public GroupeVinsJson parseVins(Context context,InputStream inputStream) throws JSONException
	{
		GroupeVinsJson groupJson = new GroupeVinsJson();
		String strJSON = this.stream2String(inputStream);
		// An empty string is returned both for an empty stream and for a read that fails on its
		// first line. In that case no parsing happens and ListVins and ListResult stay null.
		if(strJSON.equals("")==false)
		{//la chaine n'est pas nul : on peut tenter de parser le JSON
			// Throws JSONException unless the whole text is one JSON object.
			JSONObject objJSON = new JSONObject(strJSON);
			JSONObject jsonTmp;
			//JSONArray
			JSONArray vinsJSONArray = objJSON.getJSONArray("vins");
			groupJson.ListVins = new ArrayList<VinsJson>();
			for(int tmp = 0;tmp<vinsJSONArray.length();tmp++)
			{
				jsonTmp = vinsJSONArray.getJSONObject(tmp);
				// Compares the raw text of "prix" exactly: ",00" is skipped, while "0,00" or
				// "12,50" are kept. A missing "prix" throws rather than skipping the entry.
				if(jsonTmp.getString("prix").equals(",00")==false)
				{
					// All seventeen keys below must be present. One absent key aborts the whole
					// parse, not just this entry.
					VinsJson objVins = new VinsJson();
					objVins.appellation = jsonTmp.getString("appellation");
					objVins.caracteristique = jsonTmp.getString("caracteristique");
					objVins.couleur = jsonTmp.getString("couleur");
					objVins.EAN = jsonTmp.getString("EAN");
					objVins.id = jsonTmp.getString("id");
					objVins.millesime = jsonTmp.getString("millesime");
					objVins.nom = jsonTmp.getString("nom");
					objVins.prix = jsonTmp.getString("prix");
					objVins.rayon = jsonTmp.getString("rayon");
					objVins.repere = jsonTmp.getString("repere");
					objVins.type = jsonTmp.getString("type");
					objVins.url_big = jsonTmp.getString("url_big");
					objVins.url_small = jsonTmp.getString("url_small");
					objVins.acco1= jsonTmp.getString("acco1");
					objVins.acco2= jsonTmp.getString("acco2");
					objVins.acco3= jsonTmp.getString("acco3");
					objVins.region= jsonTmp.getString("region");
					
					groupJson.ListVins.add(objVins);
				}
			}
			// Result entries are not filtered. Each one must have both "message" and "type".
			JSONArray resultJSONArray = objJSON.getJSONArray("result");
			groupJson.ListResult = new ArrayList<ResultJson>();
			for(int tmp = 0;tmp<resultJSONArray.length();tmp++)
			{
				jsonTmp = resultJSONArray.getJSONObject(tmp);
				ResultJson objResult = new ResultJson(); 
				objResult.message = jsonTmp.getString("message");
				objResult.type = jsonTmp.getString("type");
				groupJson.ListResult.add(objResult);
			}
		}
		return groupJson;
	}
	/**
	 * Same flow as parseVins for the "magasins" array, with no price filter.
	 */
	public GroupeMagasinsJson parseMagasins(Context context,InputStream inputStream)throws JSONException
	{
		GroupeMagasinsJson groupJson = new GroupeMagasinsJson();
		String strJSON = this.stream2String(inputStream);
		if(strJSON.equals("")==false)
		{//la chaine n'est pas nul : on peut tenter de parser le JSON
			JSONObject objJSON = new JSONObject(strJSON);
			JSONObject jsonTmp;
			//Magasin
			JSONArray magasinJSONArray = objJSON.getJSONArray("magasins");
			groupJson.ListMagasins = new ArrayList<MagasinsJson>();
			for(int tmp = 0;tmp<magasinJSONArray.length();tmp++)
			{
				jsonTmp = magasinJSONArray.getJSONObject(tmp);
				// The arguments follow the constructor order id, ville, nom, adresse, coordonnees,
				// actif, type. Swapping two of them would store values in the wrong fields without
				// any error.
				MagasinsJson objMagasin = new MagasinsJson(jsonTmp.getString("id"), jsonTmp.getString("ville"), jsonTmp.getString("nom"), jsonTmp.getString("adresse"), jsonTmp.getString("coordonnees"), jsonTmp.getString("actif"), jsonTmp.getString("type"));
				groupJson.ListMagasins.add(objMagasin);
			}
			JSONArray resultJSONArray = objJSON.getJSONArray("result");
			groupJson.ListResult = new ArrayList<ResultJson>();
			for(int tmp = 0;tmp<resultJSONArray.length();tmp++)
			{
				jsonTmp = resultJSONArray.getJSONObject(tmp);
				ResultJson objResult = new ResultJson(); 
				objResult.message = jsonTmp.getString("message");
				objResult.type = jsonTmp.getString("type");
				groupJson.ListResult.add(objResult);
			}
		}
		return groupJson;
	}
	
	
	/**
	 * Reads the same "magasins" key as parseMagasins but keeps only "id". Elements therefore need
	 * no other keys here.
	 */
	public GroupeMagasinsScanJson parseMagasinsScan(Context context,InputStream inputStream)throws JSONException
	{
		GroupeMagasinsScanJson groupJson = new GroupeMagasinsScanJson();
		String strJSON = this.stream2String(inputStream);
		if(strJSON.equals("")==false)
		{//la chaine n'est pas nul : on peut tenter de parser le JSON
			JSONObject objJSON = new JSONObject(strJSON);
			JSONObject jsonTmp;
			//Magasin
			JSONArray magasinScanJSONArray = objJSON.getJSONArray("magasins");
			groupJson.ListMagasinsScan = new ArrayList<MagasinsScanJson>();
			for(int tmp = 0;tmp<magasinScanJSONArray.length();tmp++)
			{
				jsonTmp = magasinScanJSONArray.getJSONObject(tmp);
				MagasinsScanJson magasinScan = new MagasinsScanJson(jsonTmp.getString("id"));
				groupJson.ListMagasinsScan.add(magasinScan);
			}
			JSONArray resultJSONArray = objJSON.getJSONArray("result");
			groupJson.ListResult = new ArrayList<ResultJson>();
			for(int tmp = 0;tmp<resultJSONArray.length();tmp++)
			{
				jsonTmp = resultJSONArray.getJSONObject(tmp);
				ResultJson objResult = new ResultJson(); 
				objResult.message = jsonTmp.getString("message");
				objResult.type = jsonTmp.getString("type");
				groupJson.ListResult.add(objResult);
			}
		}
		return groupJson;
	}
	
	/**
	 * Parses "promo", then "semaine", then "result", in that order. A missing array throws and
	 * leaves every later list null.
	 */
	public GroupePromoJson parsePromo(Context context,InputStream inputStream) throws JSONException
	{
		GroupePromoJson groupJson = new GroupePromoJson();
		String strJSON = this.stream2String(inputStream);
		if(strJSON.equals("")==false)
		{//la chaine n'est pas nul : on peut tenter de parser le JSON
			JSONObject objJSON = new JSONObject(strJSON);
			JSONObject jsonTmp;
			//JSONArray promo
			JSONArray promoArray = objJSON.getJSONArray("promo");
			groupJson.ListPromoCarrefour = new ArrayList<VinsJson>();
			for(int tmp = 0;tmp<promoArray.length();tmp++)
			{
				jsonTmp = promoArray.getJSONObject(tmp);
				
				// Uses the same exact ",00" skip rule as parseVins.
				if(jsonTmp.getString("prix").equals(",00")==false)
				{
					VinsJson objVins = new VinsJson();
					objVins.appellation = jsonTmp.getString("appellation");
					objVins.caracteristique = jsonTmp.getString("caracteristique");
					objVins.couleur = jsonTmp.getString("couleur");
					objVins.EAN = jsonTmp.getString("EAN");
					objVins.id = jsonTmp.getString("id");
					objVins.millesime = jsonTmp.getString("millesime");
					objVins.nom = jsonTmp.getString("nom");
					objVins.prix = jsonTmp.getString("prix");
					objVins.rayon = jsonTmp.getString("rayon");
					objVins.repere = jsonTmp.getString("repere");
					objVins.type = jsonTmp.getString("type");
					objVins.url_big = jsonTmp.getString("url_big");
					objVins.url_small = jsonTmp.getString("url_small");
					objVins.acco1= jsonTmp.getString("acco1");
					objVins.acco2= jsonTmp.getString("acco2");
					objVins.acco3= jsonTmp.getString("acco3");
					objVins.region= jsonTmp.getString("region");		
					groupJson.ListPromoCarrefour.add(objVins);
				}
			}
			
			//JSONArray semaine
			JSONArray semaineArray = objJSON.getJSONArray("semaine");
			// Filled with the same key set and skip rule as the "promo" loop.
			groupJson.ListPromoSemaine = new ArrayList<VinsJson>();
			for(int tmp = 0;tmp<semaineArray.length();tmp++)
			{
				jsonTmp = semaineArray.getJSONObject(tmp);
				
				if(jsonTmp.getString("prix").equals(",00")==false)
				{
					VinsJson objVins = new VinsJson();
					objVins.appellation = jsonTmp.getString("appellation");
					objVins.caracteristique = jsonTmp.getString("caracteristique");
					objVins.couleur = jsonTmp.getString("couleur");
					objVins.EAN = jsonTmp.getString("EAN");
					objVins.id = jsonTmp.getString("id");
					objVins.millesime = jsonTmp.getString("millesime");
					objVins.nom = jsonTmp.getString("nom");
					objVins.prix = jsonTmp.getString("prix");
					objVins.rayon = jsonTmp.getString("rayon");
					objVins.repere = jsonTmp.getString("repere");
					objVins.type = jsonTmp.getString("type");
					objVins.url_big = jsonTmp.getString("url_big");
					objVins.url_small = jsonTmp.getString("url_small");
					objVins.acco1= jsonTmp.getString("acco1");
					objVins.acco2= jsonTmp.getString("acco2");
					objVins.acco3= jsonTmp.getString("acco3");
					objVins.region= jsonTmp.getString("region");		
					groupJson.ListPromoSemaine.add(objVins);
				}
			}
			
			//JSONArray result
			JSONArray resultJSONArray = objJSON.getJSONArray("result");
			// This holder names the field listResult, starting with lowercase l, unlike the other
			// Groupe* classes.
			groupJson.listResult = new ArrayList<ResultJson>();
			for(int tmp = 0;tmp<resultJSONArray.length();tmp++)
			{
				jsonTmp = resultJSONArray.getJSONObject(tmp);
				ResultJson objResult = new ResultJson(); 
				objResult.message = jsonTmp.getString("message");
				objResult.type = jsonTmp.getString("type");
				groupJson.listResult.add(objResult);
			}
		}
		return groupJson;
	}
		
	/**
	 * Convertir flux en String
	 * @param flux
	 * @return resultat.toString()
	 */
	private String  stream2String(InputStream flux)
	{
		// No charset is passed, so the bytes are decoded with the platform default charset.
		InputStreamReader lecteur = new InputStreamReader(flux);
		BufferedReader tampon = new BufferedReader(lecteur, 8192);
		String ligne;
		StringBuilder resultat = new StringBuilder();
		try
		{
			// readLine strips line terminators, so the lines are joined with no separator.
			// Whitespace between tokens is lost, which JSON tolerates.
			while((ligne = tampon.readLine())!=null)
			{
				resultat.append(ligne);
			}
		}
		catch(IOException e)
		{
			// After a read failure, the text gathered so far is still returned and handed to the
			// JSON parser.
			e.printStackTrace();
		}
 
		try {
			// The stream is closed here even though the caller opened it, so the caller must not
			// read it again.
			flux.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
 
		return resultat.toString();
	}
}
