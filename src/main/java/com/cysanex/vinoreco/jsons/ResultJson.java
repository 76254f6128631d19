/*
 * One message/type pair from a "result" array; package-private fields filled by JsonParser.
 */
package com.cysanex.vinoreco.jsons;

public class ResultJson 
{
	String message;
	String type;
}
