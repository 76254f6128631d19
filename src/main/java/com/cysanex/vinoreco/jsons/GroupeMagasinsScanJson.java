/*
 * Holds parseMagasinsScan output: MagasinsScanJson ids plus ResultJson messages, both left null on
 * empty input.
 */
package com.cysanex.vinoreco.jsons;

import java.util.ArrayList;

public class GroupeMagasinsScanJson {
	public ArrayList<MagasinsScanJson> ListMagasinsScan;
	public ArrayList<ResultJson> ListResult;
}
