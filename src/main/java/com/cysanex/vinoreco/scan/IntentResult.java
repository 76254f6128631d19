package com.cysanex.vinoreco.scan;

/**
 * Resultat d'un scan : le code-barres lu.
 */
public class IntentResult {

	private final String contents;

	IntentResult(String _contents) {
		contents = _contents;
	}

	public String getContents() {
		return contents;
	}
}
