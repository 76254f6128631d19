/*
 * Remplaçant du SDK de statistiques AT Internet (aucun dépôt ne le sert) :
 * les membres appelés par l'application, sans réseau ni envoi.
 */
package com.at;

public class ATParams {

	public enum clicType { action }

	public void setPage(String page) {
	}

	public void setLevel2(String level2) {
	}

	public void xt_sendTag() {
	}

	public void xt_click(String level2, String nom, clicType type) {
	}
}
