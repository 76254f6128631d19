/*
 * Store record built by parseMagasins from one "magasins" element, keeping every value as text.
 */
package com.cysanex.vinoreco.jsons;

import java.io.Serializable;

public class MagasinsJson implements Serializable 
{
	public String id;
	public String ville;
	public String nom;
	public String adresse;
	public String coordonnees;
	public String actif;
	public String type;
	
	public MagasinsJson(String _id,String _ville,String _nom,String _adresse,String _coordonnees,String _actif,String _type)
	{
		this.id = _id;
		this.ville = _ville;
		this.nom = _nom;
		this.adresse = _adresse;
		this.coordonnees = _coordonnees;
		this.actif = _actif;
		this.type = _type;
	}
	@Override
	public String toString()
	{
		// For example, nom "A" and adresse "B" give "A : B".
		return this.nom + " : " + this.adresse;
	}
}
