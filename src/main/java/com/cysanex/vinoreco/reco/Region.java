/*
 * Lets the user pick one of nineteen wine regions or countries and returns the choice to the
 * caller as a result code. onCreate wires every button to onClick, which maps the pressed button
 * to a code from 0 to 18 and finishes the activity. The back key returns -1, so the caller can
 * tell a cancel from the region with code 0.
 */
package com.cysanex.vinoreco.reco;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.cysanex.vinoreco.R;

public class Region extends Activity implements View.OnClickListener{
	/**
	 * The French regions and then the other countries are declared in the same order as their
	 * result codes, from Bordeaux at 0 to AutresPays at 18.
	 */
	Button Bordeaux, SudOuest, LanguedocRoussillon, Corse, Provence, Champagne;
	Button Alsace, Loire, Bourgogne, Jura, Beaujolais, Savoie, Rhone;
	Button Chili, Espagne, Italie, Portugal, Australie, AutresPays;
	
	/**
	 * Each button is looked up from the region layout and uses this activity as its click
	 * listener. A button added to the layout but not wired here would never report a choice.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.region);
		
		setTitle("Regions");
		
		Bordeaux = (Button)findViewById(R.id.regionBtnBordeaux);
		Bordeaux.setOnClickListener(this);
		
		SudOuest = (Button)findViewById(R.id.regionBtnSud_Ouest);
		SudOuest.setOnClickListener(this);
		
		LanguedocRoussillon  = (Button)findViewById(R.id.regionBtnLanguedoc_Roussillon);
		LanguedocRoussillon.setOnClickListener(this);
		
		Corse  = (Button)findViewById(R.id.regionBtnCorse);
		Corse.setOnClickListener(this);
		
		Provence  = (Button)findViewById(R.id.regionBtnProvence);
		Provence.setOnClickListener(this);
		
		Champagne  = (Button)findViewById(R.id.regionBtnChampagne);
		Champagne.setOnClickListener(this);
		
		Alsace  = (Button)findViewById(R.id.regionBtnAlsace);
		Alsace.setOnClickListener(this);
		
		Loire  = (Button)findViewById(R.id.regionBtnLoire);
		Loire.setOnClickListener(this);
		
		Bourgogne  = (Button)findViewById(R.id.regionBtnBourgogne);
		Bourgogne.setOnClickListener(this);
		
		Jura  = (Button)findViewById(R.id.regionBtnJura);
		Jura.setOnClickListener(this);
		
		Beaujolais  = (Button)findViewById(R.id.regionBtnBeaujolais);
		Beaujolais.setOnClickListener(this);
		
		Savoie  = (Button)findViewById(R.id.regionBtnSavoie);
		Savoie.setOnClickListener(this);
		
		Rhone  = (Button)findViewById(R.id.regionBtnRhone);
		Rhone.setOnClickListener(this);
		
		Chili  = (Button)findViewById(R.id.regionBtnChili);
		Chili.setOnClickListener(this);
		
		Espagne  = (Button)findViewById(R.id.regionBtnEspagne);
		Espagne.setOnClickListener(this);
		
		Italie  = (Button)findViewById(R.id.regionBtnItalie);
		Italie.setOnClickListener(this);
		
		Portugal  = (Button)findViewById(R.id.regionBtnPortugal);
		Portugal.setOnClickListener(this);
		
		Australie  = (Button)findViewById(R.id.regionBtnAustralie);
		Australie.setOnClickListener(this);
		
		AutresPays  = (Button)findViewById(R.id.regionBtnAutres_Pays);
		AutresPays.setOnClickListener(this);
		
	}

	/**
	 * The cases are not in code order, but each code from 0 to 18 is used exactly once. For
	 * example, Bordeaux gives 0, Rhone gives 12 and AutresPays gives 18. Any other view falls to
	 * the default case and the screen stays open.
	 */
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.regionBtnAlsace:
				setResult(6);
				finish();
				break;
			case R.id.regionBtnBeaujolais:
				setResult(10);
				finish();
				break;
			case R.id.regionBtnBordeaux:
				setResult(0);
				finish();
				break;
			case R.id.regionBtnBourgogne:
				setResult(8);
				finish();
				break;
			case R.id.regionBtnChampagne:
				setResult(5);
				finish();
				break;
			case R.id.regionBtnCorse:
				setResult(3);
				finish();
				break;
			case R.id.regionBtnJura:
				setResult(9);
				finish();
				break;
			case R.id.regionBtnLanguedoc_Roussillon:
				setResult(2);
				finish();
				break;
			case R.id.regionBtnProvence:
				setResult(4);
				finish();
				break;
			case R.id.regionBtnRhone:
				setResult(12);
				finish();
				break;
			case R.id.regionBtnSavoie:
				setResult(11);
				finish();
				break;
			case R.id.regionBtnSud_Ouest:
				setResult(1);
				finish();
				break;
			case R.id.regionBtnLoire:
				setResult(7);
				finish();
				break;
			case R.id.regionBtnAustralie:
				setResult(17);
				finish();
				break;
			case R.id.regionBtnChili:
				setResult(13);
				finish();
				break;
			case R.id.regionBtnEspagne:
				setResult(14);
				finish();
				break;
			case R.id.regionBtnItalie:
				setResult(15);
				finish();
				break;
			case R.id.regionBtnPortugal:
				setResult(16);
				finish();
				break;
			case R.id.regionBtnAutres_Pays:
				setResult(18);
				finish();
				break;
			default:
				break;				
			}
	}
	
	/**
	 * The platform's default cancel code RESULT_CANCELED is 0, the same as the Bordeaux code, so
	 * -1 is set before the default back handling closes the screen.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	setResult(-1);
	    }
	    return super.onKeyDown(keyCode, event);
	}
}
