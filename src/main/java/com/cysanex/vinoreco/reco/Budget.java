/*
 * Lets the user pick one of five budget ranges and hands the choice back to the activity that
 * started it as a result code. onCreate attaches this activity as click listener to each button,
 * and onClick turns the pressed button into a code from 0 to 4 and closes the screen. Leaving with
 * the back key returns -1 instead, so the caller can tell a cancel from a choice.
 */
package com.cysanex.vinoreco.reco;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.cysanex.vinoreco.R;

public class Budget extends Activity implements View.OnClickListener{
	/**
	 * Each field is looked up once in onCreate and only serves to attach the click listener.
	 */
	Button btn5, btn5_10, btn10_15, btn15_30, btn30;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.budget);
		
		setTitle("Budgets");
		
		btn5 = (Button)findViewById(R.id.budgetBtn5e);
		btn5.setOnClickListener(this);
		btn5_10 = (Button)findViewById(R.id.budgetBtn5_10e);
		btn5_10.setOnClickListener(this);
		btn10_15  = (Button)findViewById(R.id.budgetBtn10_15e);
		btn10_15.setOnClickListener(this);
		btn15_30  = (Button)findViewById(R.id.budgetBtn15_30e);
		btn15_30.setOnClickListener(this);
		btn30  = (Button)findViewById(R.id.budgetBtn30e);
		btn30.setOnClickListener(this);
	}

	/**
	 * The result code follows the range order, so the cheapest range gives 0 and the top range
	 * gives 4. Any view not listed leaves the activity open.
	 */
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.budgetBtn5e:
				setResult(0);
				finish();
				break;
			case R.id.budgetBtn5_10e:
				setResult(1);
				finish();
				break;
			case R.id.budgetBtn10_15e:
				setResult(2);
				finish();
				break;
			case R.id.budgetBtn15_30e:
				setResult(3);
				finish();
				break;
			case R.id.budgetBtn30e:
				setResult(4);
				finish();
				break;
			default:
				break;
		}
	}
	
	/**
	 * The platform's default cancel code RESULT_CANCELED is 0, the same as the first button's
	 * code. Setting -1 before the default back handling ends the activity keeps the two cases
	 * apart.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	setResult(-1);
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
}
