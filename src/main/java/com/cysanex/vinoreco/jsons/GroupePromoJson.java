/*
 * Holds parsePromo output: two price-filtered VinsJson lists plus ResultJson messages, all left
 * null on empty input.
 */
package com.cysanex.vinoreco.jsons;

import java.util.ArrayList;

public class GroupePromoJson {
	public ArrayList<VinsJson> ListPromoCarrefour;
	public ArrayList<VinsJson> ListPromoSemaine;
	public ArrayList<ResultJson> listResult;
}
