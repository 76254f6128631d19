/*
 * Remplaçant du SDK de statistiques AT Internet (aucun dépôt ne le sert) :
 * les membres appelés par l'application, sans réseau ni envoi.
 */
package com.at;

import android.content.Context;

public class ATTag {

	public static ATTag init(Context context, String subdomain, String siteId, String subsite) {
		return new ATTag();
	}
}
