/*
 * Shows the two promotion lists for the current store, offers a barcode scan, and links to the
 * store, favourites and promo screens. onCreate opens a progress dialog and starts
 * DownloadFilesTask, whose worker thread downloads and parses the JSON into the group field
 * through dlTmp and then posts a message to handler. The handler runs on the UI thread, reads
 * group, fills both ListViews and cancels the dialog. Tapping a wine opens its details screen for
 * a result. The result codes -50 and 58 then make this screen finish with -50, so a chain of
 * screens unwinds back to the start.
 */
package com.cysanex.vinoreco.reco;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.at.ATParams;
import com.at.ATTag;
import com.cysanex.vinoreco.R;
import com.cysanex.vinoreco.adapters.DescriptionVinsAdapterPromos;
import com.cysanex.vinoreco.divers.Download;
import com.cysanex.vinoreco.divers.UrlVins;
import com.cysanex.vinoreco.favoris.Favoris;
import com.cysanex.vinoreco.jsons.GroupePromoJson;
import com.cysanex.vinoreco.jsons.JsonParser;
import com.cysanex.vinoreco.jsons.VinsJson;
import com.cysanex.vinoreco.magasins.Magasins;
import com.cysanex.vinoreco.scan.IntentIntegrator;
import com.cysanex.vinoreco.scan.IntentResult;
import com.cysanex.vinoreco.scan.Scan;
import com.flurry.android.FlurryAgent;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class Promo extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener{
	/**
	 * Passed to ATTag.init both here in onCreate and again after each scan.
	 */
	private static String SUBDOMAIN = "logc174";
    private static String SITEID = "YOUR_AT_SITE_ID";
    private static String SUBSITE = "2";
    public static ATTag attag = null;
    
    /**
     * Created in onCreate before the download starts, because the worker thread posts its
     * completion message to it.
     */
    Handler handler;
    
    ProgressDialog mProgressDialog;
    ProgressDialog mProgressDialogScan;
	ListView listPromoCarrefour, listPromoSemaine;
	
	/**
	 * Written on the scan task's worker thread in doInBackground and read in onPostExecute on the
	 * UI thread.
	 */
	VinsJson vinScan;
	
	ArrayList<VinsJson> vinsPromoCarrefour = new ArrayList<VinsJson>();
	ArrayList<VinsJson> vinsPromoSemaine = new ArrayList<VinsJson>();
	
	UrlVins url = new UrlVins(this);
	/**
	 * Stays null until dlTmp parses a response. The handler reads it only after the download
	 * thread has sent its message.
	 */
	GroupePromoJson group = null;
	
	HashMap<String, String> mapFlurry = new HashMap<String, String>();
	Context mContext = this;
	
	/**
	 * Request code for the details screen. onActivityResult uses it to tell detail results apart
	 * from scan results. The request code 1 used for favourites matches no case there, so that
	 * result is ignored.
	 */
	final int DETAILS_PROMO=12352;
	
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // This screen size of exactly 240 by 400 pixels gets its own layout. Every other size uses
        // the default promo layout.
        if (metrics.widthPixels==240&&metrics.heightPixels==400)
        	setContentView(R.layout.promo_240_400);
        else
        	setContentView(R.layout.promo);
        
        ATParams atp = new ATParams();
		
        attag =  ATTag.init(Promo.this, SUBDOMAIN, SITEID, SUBSITE);
        
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.onPageView();
		// The event is tagged with the store that UrlVins reports, the same store used to build
		// the download query.
		mapFlurry.put("magasin", (new UrlVins(mContext)).getMagasin());
		FlurryAgent.onEvent("promo liste", mapFlurry);
		
		atp.setPage("Promo");
		atp.setLevel2("2");
		atp.xt_sendTag();
		
		Button btnHome = (Button)findViewById(R.id.btnHome);
		btnHome.setOnClickListener(this);
		
		// Handle the messages that are sent from the download task
		handler = new Handler(){
	    	// Message 0 means the download finished and -1 means it was interrupted. Any other
	    	// value returns at once without touching the dialog.
	    	@Override
			public void handleMessage(Message msg) {
	    		if (msg != null) {
	    			switch ( msg.what ){
	    				// Breaks out to the shared failure path below: the dialog is cancelled and
	    				// the no-network toast is shown.
	    				case -1 :
	    					break;
	    				case 0 :
	    					try{
	    						mProgressDialog.cancel();
	    						
	    						// If no group was parsed, the group field is still null, the
	    						// exception lands in the catch block below, and the user gets the
	    						// same no-network toast as for message -1.
	    						vinsPromoCarrefour = group.ListPromoCarrefour;
	    						vinsPromoSemaine = group.ListPromoSemaine;
	    						
	    						// Each list gets its own adapter, built over the lists just taken
	    						// from the parsed group.
	    						DescriptionVinsAdapterPromos adptPromoCarrefour = new DescriptionVinsAdapterPromos(mContext, vinsPromoCarrefour,"selection",null);
	    						DescriptionVinsAdapterPromos adptPromoSemaine = new DescriptionVinsAdapterPromos(mContext, vinsPromoSemaine,"selection",null);
	    						
	    						adptPromoCarrefour.notifyDataSetChanged();
	    						adptPromoSemaine.notifyDataSetChanged();
	    						
	    						listPromoCarrefour.setAdapter(adptPromoCarrefour);
	    						listPromoSemaine.setAdapter(adptPromoSemaine);
	    						// The return skips the failure toast after the next switch. Only
	    						// the exception and -1 paths reach it.
	    						return;
	    					} catch(Exception e) {
	    						e.printStackTrace();
	    					}
	    					break;
	    				// Any other message code returns here, so the dialog is not cancelled.
	    				default :
	    					return;
	    			}
	    			// Shared failure path, reached from case -1 and from an exception in case 0.
	    			mProgressDialog.cancel();	
	    			Toast toast = Toast.makeText(mContext, R.string.absenceReseau, 1000);
	    			toast.setGravity(Gravity.NO_GRAVITY, 0, 0);
	    			toast.show();
	    		}
	    	}  
	    };
	    
	    TextView titre = (TextView)findViewById(R.id.txtTitre);
	    titre.setText(this.getResources().getString(R.string.titrePromo));
	    
	    // Lists of results
		listPromoCarrefour = (ListView)findViewById(R.id.lstPromoCarrefour);
		// Both lists send clicks to onItemClick, which tells them apart by the parent's id.
		listPromoCarrefour.setOnItemClickListener(this);
		listPromoSemaine = (ListView)findViewById(R.id.lstPromoSemaine);
		listPromoSemaine.setOnItemClickListener(this);
		
		//title for progress bar
		String patienter = this.getResources().getString(R.string.patienter);
		String promos = this.getResources().getString(R.string.chargementPromos);
		// The dialog is indeterminate and stays up until the handler cancels it on message 0 or
		// -1.
		mProgressDialog = ProgressDialog.show(mContext, patienter, promos, true);
		
		// 	First download
		(new DownloadFilesTask()).execute("");
    }
    
    /**
     * Each list sends its own click tag, then opens the details screen for the tapped wine. The
     * request code DETAILS_PROMO lets onActivityResult carry the unwinding onward.
     */
    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ATParams atp = new ATParams();
		switch(parent.getId()){
			case R.id.lstPromoCarrefour:
				atp.xt_click("2", "Promotion Carrefour", ATParams.clicType.action);
        		atp.setLevel2("2");
        		atp.xt_sendTag();
				VinsJson vinCarrefour = (VinsJson) listPromoCarrefour.getItemAtPosition(position);
				Intent vinsDetailsCarrefour = new Intent(getBaseContext(), DescriptionVinsDetails.class);
				vinsDetailsCarrefour.putExtra("vin", vinCarrefour);
				// The criteria are empty and the caller tag is "promo", so the details screen can
				// tell where it was opened from.
				vinsDetailsCarrefour.putExtra("criteres", "");
				vinsDetailsCarrefour.putExtra("appelant","promo");
				startActivityForResult(vinsDetailsCarrefour,DETAILS_PROMO);
				break;
			case R.id.lstPromoSemaine:
				atp.xt_click("2", "Vin de la semaine", ATParams.clicType.action);
        		atp.setLevel2("2");
        		atp.xt_sendTag();
				VinsJson vinSemaine = (VinsJson) listPromoSemaine.getItemAtPosition(position);
				Intent vinsDetailsSemaine = new Intent(getBaseContext(), DescriptionVinsDetails.class);
				vinsDetailsSemaine.putExtra("vin", vinSemaine);
				vinsDetailsSemaine.putExtra("criteres", "");
				vinsDetailsSemaine.putExtra("appelant","promo");
				startActivityForResult(vinsDetailsSemaine,DETAILS_PROMO);
				break;
			default:
				break;
		}
	}
	
	/**
	 * Runs on the download task's worker thread. It parses the stream into group as a side effect
	 * and returns false only when no stream was obtained. A JSON error is logged, leaves group
	 * unchanged and still returns true.
	 */
	public boolean dlTmp (Download download) throws InterruptedException{
		boolean ok = true;
		
		//Parsing ...
		InputStream stream = download.GetFILE();
		if(stream == null){
			Log.i("dlTmp_DescriptionVinsParTrois", "erreur lors de la creation du stream");
			ok = false;
		} else{
			JsonParser parser = new JsonParser();
			try {
				group = parser.parsePromo(Promo.this,stream);
			} catch (JSONException e) {
				Log.e("JSonParser", "ERREUR : "+e.getMessage());
				e.printStackTrace();
			}
		}
		return ok;
	}
	
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.layout.menu_magasins_favoris_promo_scan, menu);
        return true;
    }
    

	/**
	 * The mapFlurry field is cleared first. Scan starts the scanner and returns early, so this
	 * screen stays open for the scan result. Every other item, including one not listed, reaches
	 * the lines below.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		mapFlurry.clear();
		switch (item.getItemId()) {
			case R.id.menuMagasin:
	        	Intent intentMagasins = new Intent(this, Magasins.class);
	        	startActivity(intentMagasins);
	        	break;
	        case R.id.menuFavoris:
	        	Intent intentFavoris = new Intent(this, Favoris.class);
	        	startActivityForResult(intentFavoris,1);
	        	break;
	        case R.id.menuPromo:
	        	Intent intentPromo = new Intent(this, Promo.class);
	        	startActivity(intentPromo);
	        	break;
	        case R.id.menuScan:
	        	IntentIntegrator.initiateScan(this);
				return super.onOptionsItemSelected(item);
	    }
		// -50 tells the caller to keep going back. This screen closes right after launching the
		// chosen one.
		setResult(-50);
    	finish();
        return super.onOptionsItemSelected(item);
    }
    
    /**
     * A result of -50 (unwind) or 58 (home button) from the details screen is passed up as -50.
     * Other detail results leave this screen open.
     */
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        
        switch (requestCode) {
	        case DETAILS_PROMO:
	        	// if we come back from the details we keep going back
	        	if (resultCode==-50){
	        		setResult(-50);
	        		finish();
	        	}
	        	else if (resultCode==58){
	        		setResult(-50);
	        		finish();
	        	}
	        	break;
	        // A scan result is used only when the scanner returns RESULT_OK and yields a parsed
	        // result. Its contents are then looked up on a background task.
	        case IntentIntegrator.REQUEST_CODE:
	            if (resultCode == RESULT_OK) {
	                IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
	                if (scanResult != null) {
	                	String code = scanResult.getContents();
	                	new DownloadScanTask().execute(code);
	                }
	          }
	          break;
        }
    }
	
	
	/**
	 * The home button returns 58. onActivityResult in this class also handles 58 from the details
	 * screen.
	 */
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btnHome:
				setResult(58);
	    		finish();
				break;
			default:
				break;
		}
	}
	
	/**
	 * This ends the analytics session that onCreate started.
	 */
	protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
	}
	
	// Download the promotions json file
	private class DownloadFilesTask extends AsyncTask<String, Integer, Long> {
		@Override
		protected Long doInBackground(String... urls) {
			try {
				// The query is built from the store name URI-encoded by Uri.encode, so spaces or
				// special characters in the name stay valid in the query string.
				String urlStr = "http://promo-host.example/appli/promo.php?magasin="+Uri.encode((new UrlVins(mContext)).getMagasin());
				Download dl = new Download(urlStr, mContext);
				Log.i("download", dl.toString());
				dlTmp(dl);
			} catch (InterruptedException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(-1);	
			}
			// Message 0 is posted after the try/catch. The handler then decides between showing
			// the lists and showing the failure toast, depending on whether group was filled.
			handler.sendEmptyMessage(0);	
			return null;
		}
	}
	
	// Download the json from Scan
    public class DownloadScanTask extends AsyncTask<String, Integer, Long> {
    	
    	/**
    	 * Runs on the UI thread before the lookup. Its dialog is a separate field, so it does not
    	 * clash with the download dialog.
    	 */
    	@Override
		protected void onPreExecute() {
			super.onPreExecute();
			String patienter = Promo.this.getResources().getString(R.string.patienter);
	        String recherche = Promo.this.getResources().getString(R.string.rechercheVin);
	        mProgressDialogScan = ProgressDialog.show(mContext, patienter, recherche, true);
		}
    	
		@Override
		protected Long doInBackground(String... code) {
			// The first argument is the scanned code passed in from onActivityResult. The lookup
			// result is left in vinScan for onPostExecute.
			Scan scan = new Scan(getBaseContext(), code[0]);
			vinScan = scan.telechargerVin();
			return null;
		}
		
		@Override
	    protected void onPostExecute(Long result) {
	    	super.onPostExecute(result);
	    	mProgressDialogScan.cancel();	
	    	// flurry
	    	mapFlurry.clear();
	    	ATParams atp = new ATParams();
	    	// The tag is initialised again before the scan click is sent.
	    	attag =  ATTag.init(Promo.this, SUBDOMAIN, SITEID, SUBSITE);
    		atp.xt_click("2", "Scan", ATParams.clicType.action);
    		atp.setLevel2("2");
    		atp.xt_sendTag();
	    	// A wine that was found opens the details screen with caller tag "scan", with no
	    	// result requested. When no wine comes back, only the not-listed toast is shown.
	    	if (vinScan!=null){
	    		mapFlurry.put("EAN", vinScan.EAN);
	    		mapFlurry.put("magasin", (new UrlVins(mContext)).getMagasin());
				FlurryAgent.onEvent("scan", mapFlurry);
	    		Intent intentScan = new Intent(mContext, DescriptionVinsDetails.class);
				intentScan.putExtra("vin", vinScan);
				intentScan.putExtra("criteres", "");
				intentScan.putExtra("appelant","scan");
				startActivity(intentScan);
	    	} else {
	    		Toast toast = Toast.makeText(mContext, R.string.nonRepertorie, Toast.LENGTH_SHORT);
	    		toast.setGravity(Gravity.NO_GRAVITY, 0, 0);
	    		toast.show();
	    	}
	    }
    }
}
