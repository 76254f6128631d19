/*
 * Holds parseVins output: price-filtered VinsJson entries plus ResultJson messages, both left null
 * on empty input.
 */
package com.cysanex.vinoreco.jsons;

import java.util.ArrayList;

public class GroupeVinsJson 
{
	public ArrayList<VinsJson> ListVins;
	public ArrayList<ResultJson> ListResult;	
}
