/*
 * Holds parseMagasins output: MagasinsJson entries plus ResultJson messages, both left null on
 * empty input.
 */
package com.cysanex.vinoreco.jsons;

import java.util.ArrayList;

public class GroupeMagasinsJson {
	public ArrayList<MagasinsJson> ListMagasins;
	public ArrayList<ResultJson> ListResult;
}
