/*
 * Screen where the user rates a wine identified by the EAN extra of the launching intent, picks a
 * grade on a seek bar, and posts it with a pseudonym and a comment to a rating server. onCreate
 * wires the seek bar and the send button to this activity. onProgressChanged keeps the shared note
 * field and the picture in step with the bar, and onClick reads note at send time. onClick builds
 * the form body on the UI thread, hands the request to EnvoiNoteTask for the network call, and
 * closes the screen at once, so the result toast appears after the activity has finished.
 */
package com.cysanex.vinoreco.divers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cysanex.vinoreco.R;
import com.cysanex.vinoreco.favoris.FavorisFichier;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class Noter extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener{


	SeekBar bar;
	ImageView img;
	EditText pseudo;
	EditText commentaire;
	String EAN;
	Button noter;
	/**
	 * Starts at 3, matching the picture set in onCreate, so sending without touching the bar posts
	 * 3.
	 */
	int note = 3;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.noter); 
		TextView titre = (TextView)findViewById(R.id.txtTitre);
		UrlVins url = new UrlVins(getBaseContext());
		// The title shows the whole content of ville.txt, or empty text if that file cannot be
		// read.
		titre.setText(url.getVille());

		Bundle extras = getIntent().getExtras(); 
		// The launching intent must carry extras: without them extras is null and this line
		// throws.
		EAN = extras.getString("EAN");
		
		bar = (SeekBar)findViewById(R.id.barNote);
		bar.setOnSeekBarChangeListener(this);		
		
		img = (ImageView)findViewById(R.id.imgViewNote);
		
		
		Bitmap bm = BitmapFactory.decodeResource(getResources(),getResources().getIdentifier("com.cysanex.vinoreco:drawable/mini_boeuf", null, null)); 
		img.setImageBitmap(bm);
		
		pseudo = (EditText)findViewById(R.id.editPseudo);
		commentaire = (EditText)findViewById(R.id.editNote);
		noter = (Button)findViewById(R.id.envoyerNote);
		noter.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		try{
			// The server host comes from the vinoreco.serveurNotes system property, falling back
			// to a fixed address when that property is unset.
			HttpPost httppost = new HttpPost("http://" + System.getProperty("vinoreco.serveurNotes", "203.0.113.10") + "/dev/gestionVins/upload_comm.php");
	        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	        
	        //pseudo
        	if (pseudo.getText().toString().length() != 0){
        		nameValuePairs.add(new BasicNameValuePair("pseudo", pseudo.getText().toString()));
        	}else{
        		// An empty pseudonym field is sent as anonyme, so the server always receives a
        		// non-empty pseudo.
        		nameValuePairs.add(new BasicNameValuePair("pseudo", "anonyme"));
        	}
        	
        	//commentaire
        	if (commentaire.getText().toString().length() != 0){
        		nameValuePairs.add(new BasicNameValuePair("commentaire", commentaire.getText().toString()));
        	}else{
        		nameValuePairs.add(new BasicNameValuePair("commentaire", ""));    		
        	}
        	
        	//udid : depuis Android 10, le systeme le refuse (SecurityException) ; la note part alors sans udid
        	String deviceId = null;
        	try {
        		deviceId = ((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        	} catch (SecurityException e) {}
        	nameValuePairs.add(new BasicNameValuePair("udid", deviceId));
        	
        	//EAN
        	nameValuePairs.add(new BasicNameValuePair("ean", EAN));

        	//note
        	nameValuePairs.add(new BasicNameValuePair("note", getNote()));  
        	
    		FavorisFichier magasin = new FavorisFichier(getBaseContext());
    		//magasin
        	nameValuePairs.add(new BasicNameValuePair("magasin", magasin.lectureMagasinVin(EAN))); 
	        
	        // The pairs are encoded as an application/x-www-form-urlencoded body. An exception
	        // anywhere before the task starts skips the send and shows the failure toast instead.
	        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	        
	        // Execute HTTP Post Request, hors du thread UI
	        new EnvoiNoteTask().execute(httppost);
	    } catch (Exception e) {
	    	e.printStackTrace();
	    	Toast.makeText(getBaseContext(), R.string.pbEnvoieNote, 1000).show();
	    }
		// Runs whether or not the request was started, so the screen closes even after an error.
		// The background task keeps running and shows its own toast afterwards.
		finish();
	}
	
	// Envoi de la note en arriere-plan ; le toast dit si le serveur l'a recue
	private class EnvoiNoteTask extends AsyncTask<HttpPost, Integer, Boolean> {
		@Override
		protected Boolean doInBackground(HttpPost... posts) {
			// Any exception from the request, such as an unreachable host, gives false. The
			// response is never read, so any HTTP reply, whatever its status, counts as sent.
			try {
				HttpClient httpclient = new DefaultHttpClient();
				httpclient.execute(posts[0]);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean envoyee) {
			Toast.makeText(getBaseContext(), envoyee ? R.string.envoieNote : R.string.pbEnvoieNote, 1000).show();
		}
	}
	
	public String getNote(){
		// The grade 0 to 5 as text, posted as the note field.
		return note + "";
	}


	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
		Bitmap bm;
		// Snaps the bar to the centre of its band and sets the grade. For example, progress 37
		// falls in 30 to 49, so note becomes 2 and the bar jumps to 40. setProgress calls this
		// listener again with 40, which lands in the same band and sets 40 again without a change,
		// so the recursion stops after one extra call.
		if (progress < 10){
			note = 0;
			bar.setProgress(0);
			bm = BitmapFactory.decodeResource(getResources(),getResources().getIdentifier("com.cysanex.vinoreco:drawable/mini_canard", null, null)); 	
		}
		else if (progress >= 10 && progress < 30){
			note = 1;
			bar.setProgress(20);
			bm = BitmapFactory.decodeResource(getResources(),getResources().getIdentifier("com.cysanex.vinoreco:drawable/mini_dessert", null, null)); 	
		}
		else if (progress >= 30 && progress < 50){
			note = 2;
			bar.setProgress(40);
			bm = BitmapFactory.decodeResource(getResources(),getResources().getIdentifier("com.cysanex.vinoreco:drawable/mini_grillades", null, null)); 	
		}
		else if (progress >= 50 && progress < 70){
			note = 3;
			bar.setProgress(60);
			bm = BitmapFactory.decodeResource(getResources(),getResources().getIdentifier("com.cysanex.vinoreco:drawable/mini_boeuf", null, null)); 	
		}
		else if (progress >= 70 && progress < 90){
			note = 4;
			bar.setProgress(80);
			bm = BitmapFactory.decodeResource(getResources(),getResources().getIdentifier("com.cysanex.vinoreco:drawable/mini_lapin", null, null)); 	
		}
		else {
			note = 5;
			bar.setProgress(100);
			bm = BitmapFactory.decodeResource(getResources(),getResources().getIdentifier("com.cysanex.vinoreco:drawable/mini_fromage", null, null)); 	
		}
		
		img.setImageBitmap(bm);
		
	}

	/**
	 * Touch start and stop need no handling, because the grade is already updated on each progress
	 * change.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
}
