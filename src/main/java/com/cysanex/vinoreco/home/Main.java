package com.cysanex.vinoreco.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.at.ATParams;
import com.at.ATTag;
import com.cysanex.vinoreco.R;
import com.cysanex.vinoreco.adapters.ImageAdapter;
import com.cysanex.vinoreco.adapters.ImageAdapterText;
import com.cysanex.vinoreco.divers.UrlVins;
import com.cysanex.vinoreco.favoris.Favoris;
import com.cysanex.vinoreco.jsons.GroupeVinsJson;
import com.cysanex.vinoreco.jsons.VinsJson;
import com.cysanex.vinoreco.magasins.Magasins;
import com.cysanex.vinoreco.reco.DescriptionVinsDetails;
import com.cysanex.vinoreco.reco.DescriptionVinsParTrois;
import com.cysanex.vinoreco.reco.Promo;
import com.cysanex.vinoreco.scan.IntentIntegrator;
import com.cysanex.vinoreco.scan.IntentResult;
import com.cysanex.vinoreco.scan.Scan;
import com.flurry.android.FlurryAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Activitee du sommeliier Max
 *
 */
public class Main extends Activity  implements View.OnLongClickListener{
	// Code d'activities
	public static final int TELECHARGEMENT = 12321;
	/**
	 * These are request codes for startActivityForResult and must stay distinct. onActivityResult
	 * handles only MAGASINS, REQUEST_CODE and RECO. Any other code falls to default unless the
	 * result is -50.
	 */
	public static final int SCAN = 12322;
	public static final int MAGASINS = 12323;
	public static final int RECO = 12324;
	public static final int FAVORIS = 12325;
	/**
	 * onActivityResult treats a return under this code as the scan result.
	 */
	public static final int REQUEST_CODE = IntentIntegrator.REQUEST_CODE;

	LinearLayout view;
	
	// Tableau de plats
	public static String [] plats= {"boeuf","porc","volaille","mouton","lapin","canard","poisson","fruitsDeMer","grillades","fromage","dessert","aperitif"};
	
	// Tableau de prix
	public static String [] prix={"n3","n3a5","n5a8","n8a10","n10"};
	
	// Tableau de régions
	public static String [] regions={"Bordeaux","Sud-Ouest","Languedoc-Roussillon","Corse","Provence","Champagne", "Alsace","Loire", "Bourgogne", "Jura", "Beaujolais", "Savoie", "Rhone", "Chili", "Espagne", "Italie", "Portugal", "Australie", "Autres-Pays"};	// Init des variables a envoyer a la description des vins
	/**
	 * -1 means no choice was made. The same sentinel is sent as extras when only a dish is picked.
	 */
	int positionPlat=-1;
	int positionPrix=-1;
	int positionRegion=-1;
	int positionCouleur=-1;
	int couleurExtra=-1;
	String plat=null;

	//Url des vins sur le serveur du sommelier
	UrlVins url=new UrlVins(this);		

	GroupeVinsJson group=null;
	
	//Vin
	private VinsJson vinScan;
	
	// Dialog de chargement du scan
	ProgressDialog mProgressDialogScan;

	// Lancement avec des extras -true / depuis le launcher -false
	boolean statutMain=false;
	
	/* Context de l'application*/
	public final Context mContext = this;
	
	/* Parametres des stats AT*/
	private static String SUBDOMAIN = "logc174";
	/**
	 * These three values go to ATTag.init both in onCreate and again after every scan.
	 */
	private static String SITEID = "YOUR_AT_SITE_ID";
	private static String SUBSITE = "2";
	public static ATTag attag = null;

	/* Flurry */
	Map<String, String> mapFlurry = new HashMap<String, String>(); // Tableau Cle/Valeurs
	
	/* boolean 'again' si true on quitte avec le code -50 apres un choix du menu.*/
	public boolean again = false;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /* Gestion de la résolution de l'écran */
		 DisplayMetrics metrics = new DisplayMetrics();
		 getWindowManager().getDefaultDisplay().getMetrics(metrics);
		 // Only an exact 240x400 match gets the small layout. Any other size, including 400x240,
		 // uses the default one.
		 if(metrics.widthPixels == 240 && metrics.heightPixels == 400){
			setContentView(R.layout.viandes_240x_400);  
		 }
		 else{
			setContentView(R.layout.viandes); 
		 }
		
		 /* Chargement AT.Internet pour les stats */
		 ATParams atp = new ATParams();
		 attag = ATTag.init(this, SUBDOMAIN, SITEID, SUBSITE);
		   
		/* Flurry */
 		/* Premiere activité a prendre en compte */
 		FlurryAgent.onStartSession(mContext, "YOUR_FLURRY_API_KEY");
 		FlurryAgent.onPageView();
 		
 		/* Magasin */
 		mapFlurry.put("magasin", new UrlVins(mContext).getMagasin());
 		FlurryAgent.onEvent("reco plat", mapFlurry);

		 /* Stats AT.Internet */
		 atp.setPage("Conseil – Home – Choisir Plat");
		 atp.setLevel2("2");
		 atp.xt_sendTag();
		   	 
    	/* Lecture de l'extra 'again'.*/
    	try {
			// getExtras() returns null when the activity is started without extras. The exception
			// is then swallowed and again stays false.
			again = getIntent().getExtras().getBoolean("again");
		} catch (Exception e) {
		}
	   	
    	//Affichage du titre 
    	TextView titre = (TextView) findViewById(R.id.ViandesTxtTitre);	
    	titre.setText(getResources().getString(R.string.titreReco));
        
        /* Selection du magasin si pas encore enregistre */
        File file = new File(this.getFilesDir().getAbsolutePath(),"magasin.txt");
        // With no saved store file, the store picker opens first. The MAGASINS case in
        // onActivityResult quits if it comes back RESULT_OK with still no file.
        if(file.exists()==false){
        	Intent creationMagasin = new Intent(this, Magasins.class);
        	startActivityForResult(creationMagasin, MAGASINS);
        }
        
        /* Si l'intent de debut ne contient rien on fait apparaitre la page d'accueil.*/
    	if(getIntent().getExtras()!=null){
    		// Any extras switch this screen into picker mode. A dish tap then returns its position
    		// as the result code instead of opening recommendations.
    		statutMain = true;
    		getIntent().getExtras().clear();
    	}
    	
        Button btnHelp = (Button)findViewById(R.id.btnHelp);
        btnHelp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                Intent intentHelp = new Intent(Main.this,Infos.class);
 			   
 			   /* Ajout d'un evenement sur les infos */
            FlurryAgent.onEvent("infos");
 			   
				/* Stats AT.Internet */
		 		ATParams atp = new ATParams();
				atp.setPage("Conseil – Info");
				atp.setLevel2("2");
				atp.xt_sendTag();
      
                // The info screen is started under FAVORIS. No branch in onActivityResult handles
                // that code.
                startActivityForResult(intentHelp, FAVORIS);
            }
        });

   	/* Creation des images de la page d'accueil => prise en compte de la resolution*/
   	getWindowManager().getDefaultDisplay().getMetrics(metrics);
	// Both grids receive the same densityDpi, so images and texts are built for the same screen
	// density.
	ImageAdapter adapterImages= new ImageAdapter(this,metrics.densityDpi);
	GridView gridview = (GridView) findViewById(R.id.ViandesGridView);
    gridview.setAdapter(adapterImages);
    gridview.setOnTouchListener(new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Consuming ACTION_MOVE blocks scrolling. DOWN and UP still return false, so taps
			// still reach the item click listener.
			if (event.getAction() == MotionEvent.ACTION_MOVE)
				return true;
			else 
				return false;
		}
	
    });
    
   	/* Creation des Text de la page d'accueil => prise en compte de la resolution*/
	ImageAdapterText adapterTextes= new ImageAdapterText(this,metrics.densityDpi);
    GridView gridviewtext = (GridView) findViewById(R.id.ViandesGridViewText);
    gridviewtext.setAdapter(adapterTextes); 	

    // Only the image grid reacts to clicks. The text grid has no listener.
    gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    	
		public void onItemClick(AdapterView parent, View v, int position, long id) {

			if(statutMain==false){
				Intent intentDescritptionVins = new Intent(getBaseContext(),DescriptionVinsParTrois.class);
				
				/* La variable 'position' determine le bouton sur lequel on clique dans le menu (sur la page d'accueil) */
				intentDescritptionVins.putExtra("plat", position);
				// -1 for colour, price, extra and region leaves the dish as the only criterion.
				intentDescritptionVins.putExtra("couleur", -1);
				intentDescritptionVins.putExtra("prix", -1);
				intentDescritptionVins.putExtra("extra", -1);
				intentDescritptionVins.putExtra("region", -1);
				startActivityForResult(intentDescritptionVins, RECO);
				}
			
			else{
				// Position 0 equals RESULT_CANCELED (0), so the caller receives the same code for
				// the first item and for a cancel.
				setResult(position);
				finish();
			}
		}	
	});
    
    /* Affichage des phrases du menu du sommelier*/
    TextView txtView1 = (TextView)findViewById(R.id.ViandesTxtConseils1);
    txtView1.setText(getResources().getString(R.string.phraseHome1)+" ");
    
    /* Affichage du nom du magasin*/
    TextView txtView2 = (TextView)findViewById(R.id.ViandesTxtConseils2);
    
    txtView2.setText(new UrlVins(mContext).getVille());
    
    TextView txtView3 = (TextView)findViewById(R.id.ViandesTxtConseils3);
    txtView3.setText(getResources().getString(R.string.phraseHome2));
    
    }
    
    /* Ajout du menu
     * Menu Magasins/Favoris/Promo
     */
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	MenuInflater inflater = getMenuInflater();
    	inflater.inflate(R.layout.menu_magasins_favoris_promo_scan, menu);
    	return true;
    }
    
    /* Methode qui gere le bouton menus */
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		
		/* Net le tableau flurry */
		mapFlurry.clear();
    	/* Gestion des boutons selectionnes */
    	switch (item.getItemId()) {
    	
        case R.id.menuMagasin:
        	
    		/* Affiche la liste des magasins */
        	Intent intentMagasins = new Intent(this, Magasins.class);
        	startActivityForResult(intentMagasins,MAGASINS);
        	break;
        	
        case R.id.menuFavoris:
     
      		/* Affiche la page des favoris */
        	Intent intentFavoris = new Intent(this, Favoris.class);
        	// Favorites is started under request code 1, which onActivityResult does not handle.
        	startActivityForResult(intentFavoris,1);
        	
        	break;
        	
        case R.id.menuPromo:
        	
			/* Affiche la page des promotions */
        	Intent intentPromo = new Intent(this, Promo.class);
        	startActivity(intentPromo);
        	break;
        	
        case R.id.menuScan :
        	
	 		/* Gestion du scan*/  
	     	IntentIntegrator.initiateScan(this);
	     	// The scan returns early, so the again exit below is skipped. Its answer is expected
	     	// back under REQUEST_CODE.
	     	return super.onOptionsItemSelected(item);
	     	
	     default:
	    	break;
    	}
	    // When started with again=true, choosing the store, favorites, promo or an unknown item
	    // finishes this screen with -50 right after launching the other one.
	    if(again){
	    	setResult(-50);
	    	finish();
	    	}

        return super.onOptionsItemSelected(item);
    }
	
    @Override 
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
	    super.onActivityResult(requestCode, resultCode, intent);

	    /* Net le tableau flurry */
		mapFlurry.clear();
		
	    /* Mise a jour du magasin affiche */
	    if(resultCode == (-50)){ 
	        TextView txtView2 = (TextView)findViewById(R.id.ViandesTxtConseils2);
	        txtView2.setText(new UrlVins(mContext).getVille());
	    }
	    
	    /* Sinon on recharge la page et on met a jour le magasin si celui ci a ete change */
	    else{
	    	switch (requestCode) {
				/* Retour de la selection du magasin */
		    	case MAGASINS:
		    		{
		    			/* Si aucun magasin n'a ete enregistre, on quitte */
		    			File file = new File(this.getFilesDir().getAbsolutePath(),"magasin.txt");
				        // Quit only when the picker reports RESULT_OK yet no store file exists.
				        // Every other outcome shows the city.
				        if(resultCode == RESULT_OK && file.exists()==false){
				        	finish();
				        }
				        
				        else{
				        /* Affiche le nom du magasin*/
				        TextView txtView2 = (TextView)findViewById(R.id.ViandesTxtConseils2);
				        txtView2.setText(new UrlVins(mContext).getVille());
				        }
					}
					
		    		break;
		    		
		    	/* Si le scan contient un resultat valide on demarre l'activite description des vins  */
		    	case REQUEST_CODE:
		    		if (resultCode == RESULT_OK) {
		            IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
		            // A null scan result does nothing: no download and no message.
		            if (scanResult != null) {
		                String scanContent = scanResult.getContents();
		                /* Telechargement des donnees du scan. */
		    			DownloadScanTask scanTask = new DownloadScanTask();
		    			scanTask.execute(scanContent);
		            }
		        }
		    	break; 
		    	
		    	case RECO:{
		    		// Coming back from a recommendation or a scanned wine requests a garbage
		    		// collection.
		    		System.gc();
		    		break;
		    	}
				
				default:
					break;
	    	}
	    }
    }
    
    /* Methode effectuee quand un click long apparait */
	@Override
	public boolean onLongClick(View v) {
		v.showContextMenu();
 		// Returning false reports the long click as not consumed.
 		return false;
	}
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
		   	// -1 equals RESULT_OK. The superclass then handles the back key itself.
		   	setResult(-1);
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	
	@Override
  	protected void onStop()
  	{
  	super.onStop();
  	/* Fermeture de la derniere activité */
  	FlurryAgent.onEndSession(mContext);
  	}

	/*
	 *  Classe interne pour le téléchargement du scan asynchrone
	 */
	public class DownloadScanTask extends AsyncTask<String, Integer, Long> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
            String patienter = getResources().getString(R.string.patienter);
            String recherche = getResources().getString(R.string.rechercheVin);
            
            // The indeterminate dialog stays up until onPostExecute cancels it.
            mProgressDialogScan = ProgressDialog.show(mContext,patienter,recherche, true);
            
		}

		@Override
		protected Long doInBackground(String... params) {
			//Métode Scan.telechargerVin en background
			Scan s = new Scan(getBaseContext(),params[0]);
			// vinScan is written on the background thread and read in onPostExecute on the UI
			// thread. The returned Long is always null and unused.
			vinScan=s.telechargerVin();
			return null;
		}
		
		protected void onPostExecute(Long result) {
			super.onPostExecute(result);
			mProgressDialogScan.cancel();

			/* Net le tableau flurry */
			mapFlurry.clear();
			
			/* Stats AT.Internet */
	 		ATParams atp = new ATParams();
	 		/* Chargement AT.Internet pour les stats */
		 	attag = ATTag.init(Main.this, SUBDOMAIN, SITEID, SUBSITE);
	 		atp.xt_click("2","Scan",ATParams.clicType.action);
			atp.setLevel2("2");
			atp.xt_sendTag();
		   	
			// Affichage description des vins si le téléchargement a fonctionné
			if (vinScan !=null){
			
				mapFlurry.put("EAN", vinScan.EAN);
				/* Magasin*/
				mapFlurry.put("magasin", new UrlVins(mContext).getMagasin());
				FlurryAgent.onEvent("scan", mapFlurry); // Stat Flurry
		 		
				//Intent -> page info vin
				Intent intentScan = new Intent(mContext,DescriptionVinsDetails.class);
				intentScan.putExtra("vin",vinScan);
				intentScan.putExtra("criteres","");
				intentScan.putExtra("appelant", "scan");
				
				// The details screen is started under RECO, so its return triggers the RECO branch
				// in onActivityResult.
				startActivityForResult(intentScan,Main.RECO);
				}
			else {
				Toast erreurScan = Toast.makeText(mContext, R.string.nonRepertorie, Toast.LENGTH_SHORT);
				erreurScan.setGravity(Gravity.NO_GRAVITY, 0, 0);
				erreurScan.show();
			}
		}
		
	}

}
