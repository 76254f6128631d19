/*
 * Lets the user pick a wine category (red, rosé, white, sparkling or organic) and returns it to
 * the caller as a result code from 0 to 4. onCreate wires the five buttons to onClick, which sets
 * the code and finishes the activity. Both the back key and the search cancel callback report -1,
 * so that leaving never looks like picking the first category.
 */
package com.cysanex.vinoreco.reco;

import android.app.Activity;
import android.app.SearchManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.cysanex.vinoreco.R;

public class Couleur extends Activity implements View.OnClickListener, SearchManager.OnCancelListener{
	/**
	 * These are held only long enough to attach the click listener in onCreate.
	 */
	Button rouge, rose, blanc, bulles, bio;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.couleur);
		
		setTitle("Couleurs");
		
		rouge = (Button)findViewById(R.id.couleurRouge);
		rouge.setOnClickListener(this);
		rose = (Button)findViewById(R.id.couleurRose);
		rose.setOnClickListener(this);
		blanc  = (Button)findViewById(R.id.couleurBlanc);
		blanc.setOnClickListener(this);
		bulles  = (Button)findViewById(R.id.couleurBulles);
		bulles.setOnClickListener(this);
		bio  = (Button)findViewById(R.id.couleurBio);
		bio.setOnClickListener(this);
	}

	/**
	 * The codes follow the button order: rouge 0, rose 1, blanc 2, bulles 3, bio 4. A click from
	 * any other view is ignored.
	 */
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.couleurRouge:
				setResult(0);
				finish();
				break;
			case R.id.couleurRose:
				setResult(1);
				finish();
				break;
			case R.id.couleurBlanc:
				setResult(2);
				finish();
				break;
			case R.id.couleurBulles:
				setResult(3);
				finish();
				break;
			case R.id.couleurBio:
				setResult(4);
				finish();
				break;
			default:
				break;
		}
	}
	
	/**
	 * RESULT_CANCELED is 0, which would match rouge, so -1 is set before the default back handling
	 * closes the screen.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	setResult(-1);
	    }
	    return super.onKeyDown(keyCode, event);
	}

	/**
	 * This has the same effect as the back key: a cancel reported through the search manager also
	 * returns -1.
	 */
	public void onCancel() {
    	setResult(-1);
	}
}
