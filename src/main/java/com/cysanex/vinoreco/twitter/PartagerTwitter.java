package com.cysanex.vinoreco.twitter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.cysanex.vinoreco.R;
import com.cysanex.vinoreco.reco.DescriptionVinsDetails;

/**
 * Partage sur Twitter : le texte est confie a la page de tweet de Twitter par un Intent.
 */
public class PartagerTwitter extends Activity implements View.OnClickListener {

	EditText editTweet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.partage_twitter);
		setTitle(R.string.titreTwitter);

		// Le premier des quatre textes de la fiche qui tient dans un tweet (140 caracteres)
		String [] messages = {DescriptionVinsDetails.message, DescriptionVinsDetails.messageCourt, DescriptionVinsDetails.messageTresCourt, DescriptionVinsDetails.messageLePlusCourt};
		String tweet = DescriptionVinsDetails.messageLePlusCourt;
		for (String message : messages) {
			if (message.length() <= 140) {
				tweet = message;
				break;
			}
		}
		editTweet = (EditText)findViewById(R.id.editTxtTwitter);
		editTweet.setText(tweet);
		findViewById(R.id.btn_tweet).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String tweet = editTweet.getText().toString();
		if (tweet.length() == 0) {
			Toast.makeText(this, R.string.tweet_empty, 1000).show();
			return;
		}
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet?text=" + Uri.encode(tweet))));
		finish();
	}
}
