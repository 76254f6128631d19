/*
 * Wraps only the "id" of a "magasins" element, for parseMagasinsScan.
 */
package com.cysanex.vinoreco.jsons;

public class MagasinsScanJson {
	String id;
	
	public MagasinsScanJson(String _id)
	{
		id=_id;
	}
	@Override
	public String toString()
	{
		return "magasin : " + id;
	}
}
