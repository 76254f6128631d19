/*
 * Shows a two-button dialog screen and, on the share button, opens Facebook's sharer page through
 * a VIEW Intent, with the app link as u and the description extra as the quoted text; either
 * button then closes the screen.
 */
package com.cysanex.vinoreco.facebook;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.cysanex.vinoreco.R;

/**
 * Partage sur Facebook : la description est confiee a la page de partage de Facebook par un
 * Intent.
 */
public class PartagerFacebook extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.facebook_dialog);
		setTitle(R.string.facebook);
		findViewById(R.id.FacebookShareButton).setOnClickListener(this);
		findViewById(R.id.FacebookShareNotButton).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.FacebookShareButton) {
			String description = getIntent().getStringExtra("description");
			// Both values go through Uri.encode so spaces, accents or an & in the description stay
			// inside their own query parameter.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/sharer/sharer.php?u="
					+ Uri.encode(getResources().getString(R.string.urlAppli)) + "&quote=" + Uri.encode(description))));
		}
		// Runs for both buttons, so the refusing button only closes the screen.
		finish();
	}
}
