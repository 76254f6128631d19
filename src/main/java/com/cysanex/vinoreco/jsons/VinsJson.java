/*
 * Wine record that JsonParser fills key by key from "vins", "promo" and "semaine" elements. Every
 * value is kept as text. idFichier is not set by the parser, so objects built there keep it at 0.
 */
package com.cysanex.vinoreco.jsons;

import java.io.Serializable;

public class VinsJson implements Serializable 
{
	public String appellation;
	public String caracteristique;
	public String couleur;
	public String EAN;
	public String id;
	public String millesime;
	public String nom;
	/**
	 * Kept as raw text; ",00" is the value the parser uses to drop an entry.
	 */
	public String prix;
	public String rayon;
	public String repere;
	public String type;
	public String url_big;
	public String url_small;
	public String acco1;
	public String acco2;
	public String acco3;
	public String region;
	public int idFichier;
	
	/**
	 * Writes each field as "key:value," in a fixed order, ending with "#". A null field prints as
	 * "null". Values are written unescaped, so a prix of "12,50" puts its own comma into the
	 * output.
	 */
	public String VinsJsonToString()
	{
		String strTmp = "";
		strTmp += "id:"+this.id+",";
		strTmp += "nom:"+this.nom+",";
		strTmp += "millesime:"+this.millesime+",";
		strTmp += "appellation:"+this.appellation+",";
		strTmp += "couleur:"+this.couleur+",";
		strTmp += "prix:"+this.prix+",";
		strTmp += "caracteristique:"+this.caracteristique+",";
		strTmp += "EAN:"+this.EAN+",";
		strTmp += "type:"+this.type+",";
		strTmp += "url_small:"+this.url_small+",";
		strTmp += "url_big:"+this.url_big+",";
		strTmp += "repere:"+this.repere+",";
		strTmp += "rayon:"+this.rayon+",";
		strTmp += "acco1:"+this.acco1+",";
		strTmp += "acco2:"+this.acco2+",";
		strTmp += "acco3:"+this.acco3+",";
		strTmp += "region:"+this.region+",";
		strTmp += "idFichier:"+this.idFichier+",";
		strTmp += "#";
		return strTmp;
		
	}
}
