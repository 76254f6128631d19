/*
 * Shows the detail sheet of one wine received in the launching Intent, fills its texts and
 * food-pairing thumbnails, and fetches its label picture in the background. onCreate reads the
 * extras, sets a placeholder picture, builds the Handler and only then starts DownloadFilesTask,
 * which stores the bitmap in imageDl and posts 0 (got it) or -1 (nothing decoded) so the UI thread
 * swaps the picture. onClick handles zoom, adding to favourites (which saves files through
 * FavorisFichier and DownloadImgTask), sharing by mail, Facebook or Twitter, and going home. A
 * scan started from the menu comes back through onActivityResult, runs DownloadScanTask and opens
 * a new instance of this activity for the scanned wine.
 */
package com.cysanex.vinoreco.reco;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.at.ATParams;
import com.at.ATParams.clicType;
import com.at.ATTag;
import com.cysanex.vinoreco.R;
import com.cysanex.vinoreco.divers.UrlVins;
import com.cysanex.vinoreco.facebook.PartagerFacebook;
import com.cysanex.vinoreco.favoris.Favoris;
import com.cysanex.vinoreco.favoris.FavorisFichier;
import com.cysanex.vinoreco.jsons.VinsJson;
import com.cysanex.vinoreco.magasins.Magasins;
import com.cysanex.vinoreco.scan.IntentIntegrator;
import com.cysanex.vinoreco.scan.IntentResult;
import com.cysanex.vinoreco.scan.Scan;
import com.cysanex.vinoreco.twitter.PartagerTwitter;
import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The activity is its own click listener for the buttons, the label picture and the views inside
 * both dialogs; onClick tells them apart by view id.
 */
public class DescriptionVinsDetails extends Activity implements View.OnClickListener
{
	/**
	 * The wine on display, taken from the "vin" extra; nearly every method reads its fields (EAN,
	 * nom, prix, couleur, url_big, acco1 to acco3).
	 */
	private VinsJson vin;
	private ImageView imgView;
	/**
	 * Created in onCreate before the download task is started, so the task always has a handler to
	 * post 0 or -1 to.
	 */
	public Handler handler;
	/**
	 * Written on the background thread of DownloadFilesTask and read on the UI thread by the
	 * handler and the zoom dialog; it stays null until a download has been decoded.
	 */
	private Bitmap imageDl;
	private Button btnFavoris, btnPartager, btnHome;
	/**
	 * One of "selection", "scan" or "promo"; it picks the screen title and the Flurry event name
	 * in onCreate.
	 */
	private String appelant;
	/**
	 * Search criteria text, saved with a favourite and placed in the mail and Twitter messages; a
	 * scan opens this screen with it set to "".
	 */
	private String criteres = "";
	private Context mContext= this;
	/**
	 * Kept as fields so that later callbacks (the picture click, onActivityResult) can cancel the
	 * dialogs they did not create.
	 */
	private Dialog dialogBouteille, dialogPartage;
	private ProgressDialog mProgressDialogScan;
	/**
	 * Public static, so other classes can read these messages once the Twitter case of onClick has
	 * filled them.
	 */
	public static String message;
	public static String messageCourt;
	public static String messageLePlusCourt;
	public static String messageTresCourt;	
	/**
	 * AT Internet identifiers handed to ATTag.init, both in onCreate and after a scan.
	 */
	private static String SUBDOMAIN = "YOUR_AT_SUBDOMAIN";
	private static String SITEID = "YOUR_AT_SITE_ID";
	private static String SUBSITE = "2";
	public static ATTag attag = null;
	/**
	 * One request code for all three share launches; onActivityResult closes the share dialog when
	 * it comes back.
	 */
	private final int PARTAGE = 12335;
	/**
	 * Set by DownloadScanTask in the background and read in onPostExecute; null means the scanned
	 * code matched no wine.
	 */
	private VinsJson vinScan;
	/**
	 * One map reused for every Flurry event; it is cleared at the start of onClick,
	 * onOptionsItemSelected and the scan result so keys such as "type" do not carry over to the
	 * next event.
	 */
	private HashMap<String, String> mapFlurry = new HashMap<String, String>();
	
	//Activite de detail des vins issus de la recherche
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Only a screen of exactly 240 by 400 pixels gets the dedicated layout; every other size
        // uses the default one.
        if(metrics.widthPixels == 240 && metrics.heightPixels == 400)
        	setContentView(R.layout.affichage_vins_details_240_400);
        else
        	setContentView(R.layout.affichage_vins_details);
        
        // The launching Intent is expected to carry "vin", "appelant" and "criteres";
        // DownloadScanTask shows the three being supplied.
        vin = (VinsJson)this.getIntent().getSerializableExtra("vin");
        appelant = this.getIntent().getStringExtra("appelant");
        criteres = this.getIntent().getExtras().getString("criteres");
        
        TextView titre = (TextView)findViewById(R.id.txtTitre);
        // An appelant other than the three known values leaves the title from the layout.
        if(appelant.equals("selection"))
        	titre.setText(getResources().getString(R.string.titreReco));
        else if(appelant.equals("scan"))
        	titre.setText(getResources().getString(R.string.titreScan));
        else if(appelant.equals("promo"))
        	titre.setText(getResources().getString(R.string.titrePromo));
        
        imgView = (ImageView)findViewById(R.id.detailsVinsImg);
        imgView.setOnClickListener(this);
        
        // Instanciation de l'objet pour le tracking AT Internet
        ATParams atp = new ATParams();
    	// The static tag is initialised again on each creation of this screen.
    	attag = ATTag.init(this, SUBDOMAIN, SITEID, SUBSITE);
    	
    	//Tracking Flurry
    	FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    	FlurryAgent.onPageView();
        
        // The same shop and EAN pair is sent whichever caller opened the screen; only the event
        // name differs.
        mapFlurry.put("magasin", new UrlVins(mContext).getMagasin());
        mapFlurry.put("EAN", vin.EAN);
    	if(appelant.equals("selection")){
    		FlurryAgent.onEvent("reco fiche", mapFlurry);
    	} else if(appelant.equals("scan")){
    		FlurryAgent.onEvent("scan fiche", mapFlurry);
    	} else if(appelant.equals("promo")){
    		FlurryAgent.onEvent("promo fiche", mapFlurry);
    	}
    	
    	// Records the product-page view with AT Internet.
    	atp.setPage("Fiche produit");
    	atp.setLevel2("2");
    	atp.xt_sendTag();
        
        //Image provisoire : icone en attendant le telechargement, sinon bouteille selon la couleur
        if(!defaultEtiquette(vin.url_big))
        	imgView.setImageBitmap(BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("com.cysanex.vinoreco:drawable/logo_vinoreco_icon", null, null)));
        else if(vin.couleur.equals("rouge"))
	    	imgView.setImageBitmap(BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("com.cysanex.vinoreco:drawable/logo_vinoreco_bouteille_rouge", null, null)));
	    else if(vin.couleur.equals("blanc"))
	    	imgView.setImageBitmap(BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("com.cysanex.vinoreco:drawable/logo_vinoreco_bouteille_blanc", null, null)));
	    else if(vin.couleur.equals("rose"))
	    	imgView.setImageBitmap(BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("com.cysanex.vinoreco:drawable/logo_vinoreco_bouteille_rose", null, null)));
	    else if(vin.couleur.equals("bulles"))
	    	imgView.setImageBitmap(BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("com.cysanex.vinoreco:drawable/logo_vinoreco_bouteille_bulles", null, null)));
	    
	    // The zoom icon is hidden for the default label, matching onClick, where a picture tap
	    // does nothing in that case.
	    ImageView iconZoom = (ImageView)findViewById(R.id.iconZoom);
	    if(defaultEtiquette(vin.url_big))
	    	iconZoom.setVisibility(View.INVISIBLE);
	    
        
        // Runs on the UI thread that created it, so the background task never touches the views
        // itself.
        handler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				if(msg != null)
				{
					switch(msg.what)
					{
						// The download produced no bitmap: the picture is made unclickable, so no
						// zoom dialog can open, and the colour bottle is shown; a colour outside
						// the four known ones keeps the current picture.
						case -1:
							imgView.setOnClickListener(null);
							if(vin.couleur.equals("rouge"))
						    	imgView.setImageBitmap(BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("com.cysanex.vinoreco:drawable/logo_vinoreco_bouteille_rouge", null, null)));
						    else if(vin.couleur.equals("blanc"))
						    	imgView.setImageBitmap(BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("com.cysanex.vinoreco:drawable/logo_vinoreco_bouteille_blanc", null, null)));
						    else if(vin.couleur.equals("rose"))
						    	imgView.setImageBitmap(BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("com.cysanex.vinoreco:drawable/logo_vinoreco_bouteille_rose", null, null)));
						    else if(vin.couleur.equals("bulles"))
						    	imgView.setImageBitmap(BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("com.cysanex.vinoreco:drawable/logo_vinoreco_bouteille_bulles", null, null)));
						break;
						// The download succeeded: imageDl already holds the RGB_565 copy made in
						// the task.
						case 0:
							imgView.setImageBitmap(imageDl);
							
						break;
						default : break;
					}
				}
			}
		};
        
	    // The label is downloaded only when it is not the default one, once the handler that the
	    // task reports to exists. Otherwise the colour bottle set above stays in place.
	    if(!defaultEtiquette(vin.url_big))
	    	new DownloadFilesTask().execute("");
        
        // Texts and buttons are looked up only after setContentView, from whichever layout was
        // chosen above.
        TextView nom = (TextView)findViewById(R.id.detailVinNom);
        TextView appellation = (TextView)findViewById(R.id.detailVinAppellation);
        TextView carac = (TextView)findViewById(R.id.detailVinCaracteristiques);
        TextView rayon = (TextView)findViewById(R.id.detailsTxtRayon);
        TextView region = (TextView)findViewById(R.id.detailsTxtRegion);
        ImageView imgAcco1 = (ImageView)findViewById(R.id.detailVinAcco1);
        ImageView imgAcco2 = (ImageView)findViewById(R.id.detailVinAcco2);
        ImageView imgAcco3 = (ImageView)findViewById(R.id.detailVinAcco3);
        btnFavoris = (Button)findViewById(R.id.detailBtnFavoris);
        btnFavoris.setOnClickListener(this);
        btnPartager = (Button)findViewById(R.id.detailBtnPartager);
        btnPartager.setOnClickListener(this);
        btnHome = (Button)findViewById(R.id.btnHome);
        btnHome.setOnClickListener(this);
        
        
        nom.setText(vin.nom);
        // The appellation is followed by the price band, for example "Bordeaux" and price "12,50"
        // give "Bordeaux, de 10 à 15€".
        appellation.setText(vin.appellation + selectionGammePrix());
        String caracTxt = getResources().getString(R.string.caracteristique);
        carac.setText(caracTxt + " : " + vin.caracteristique);
        String rayonTxt = getResources().getString(R.string.rayon);
        rayon.setText(rayonTxt + " : " + vin.couleur);
        String regionTxt = getResources().getString(R.string.region);
        region.setText(regionTxt + " : " + vin.region);
        
        // Each of the three pairing slots is filled from acco1, acco2 and acco3 in turn.
        selectionImgAcco(imgAcco1, 1);
        selectionImgAcco(imgAcco2, 2);
        selectionImgAcco(imgAcco3, 3);
    }
    
    /**
     * Maps the whole-euro price to a band whose lower bound is inclusive: 4 gives "moins de 5€", 5
     * gives "de 5 à 10€", 30 gives "plus de 30€", and -1 gives the "not available" text.
     */
    private String selectionGammePrix()
    {
    	// Only the whole euros before the comma are parsed ("12,50" gives 12, so "de 10 à 15€"). A
    	// price without a comma ("12", "-1") is read whole.
    	int positionVirgule = vin.prix.indexOf(",");
    	if(positionVirgule < 0) positionVirgule = vin.prix.length();
    	int prixVin = Integer.parseInt(vin.prix.substring(0,positionVirgule));
    	String gammePrix = "";
    	
    	try{
	    	// Un prix à -1 signifie que le prix n'est pas disponible
	    	if(prixVin == -1)
	    		gammePrix = getResources().getString(R.string.prix_indispo);
	    	else if(prixVin < 5)
	    		gammePrix = "moins de 5€";
	    	else if(prixVin >= 5 && prixVin < 10)
	    		gammePrix = "de 5 à 10€";
	    	else if(prixVin >= 10 && prixVin < 15)
	    		gammePrix = "de 10 à 15€";
	    	else if(prixVin >= 15 && prixVin < 30)
	    		gammePrix = "de 15 à 30€";
	    	else if(prixVin >= 30)
	    		gammePrix = "plus de 30€";
    	}catch(Exception e){}
    	// The leading comma and space let onCreate append the band straight after the appellation.
    	return ", " + gammePrix;
    }
    
    /**
     * Compares against the placeholder label URL exactly, so any other string counts as a real
     * label; onCreate and onClick call it with url_big.
     */
    public boolean defaultEtiquette(String etiquette)
    {
    	if(etiquette.equals("http://wine-app.example/appli/etiquettes/default.jpg")){
    		return true;
    	} else {
    		return false;
    	}
    }
    
    //Selection et chargement des miniatures liees aux accompagnements
    public void selectionImgAcco(ImageView imgAcco, int numAcco)
    {
    	// Starts empty, so a numAcco outside 1 to 3 leaves the slot as the layout drew it.
    	String acco= "";
    	switch(numAcco){
    		case 1:
    			acco = vin.acco1;
    		break;
    		case 2:
    			acco = vin.acco2;
    		break;
    		case 3:
    			acco = vin.acco3;
    		break;
    	}
    	// An empty pairing name leaves the slot's layout image in place.
    	if(!acco.equals("")){
    		// Four names are spelled differently from their drawables and are mapped one by one;
    		// any other name becomes "mini_" plus itself, for example "viande" gives mini_viande.
    		if(acco.equals("fruit_de_mer"))
    			acco = "com.cysanex.vinoreco:drawable/mini_fruits_de_mer";
    		else if(acco.equals("fromages"))
    			acco = "com.cysanex.vinoreco:drawable/mini_fromage";
    		else if(acco.equals("apéritif"))
    			acco = "com.cysanex.vinoreco:drawable/mini_aperitif";
    		else if(acco.equals("poisson "))
    			acco = "com.cysanex.vinoreco:drawable/mini_poisson";
    		else
    			acco = "com.cysanex.vinoreco:drawable/mini_"+acco;
	    	// If the lookup or decode throws, the trace is printed and setImageBitmap is never
	    	// reached.
	    	try{
	    		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(acco, null, null));
		    	imgAcco.setImageBitmap(bitmap);
	    	}catch(Exception e){
	    		e.printStackTrace();
	    	}
    	}
    }
    
    /**
     * GETs the URL and returns a stream over the response body, or null when the request fails
     * with an IOException; DownloadImgTask writes it to a favourites file.
     */
    public InputStream telechargerImageToInputStream(String url)
    {
    	InputStream content = null;
    	HttpClient httpclient = new DefaultHttpClient();
    	try {
 			HttpGet httpRequest = new HttpGet(url);
 			HttpResponse response = httpclient.execute(httpRequest);
 			HttpEntity entity = response.getEntity();
 			BufferedHttpEntity bufferedHttpEntity = new BufferedHttpEntity(entity);
 			content = bufferedHttpEntity.getContent();
 			
 		} catch (IOException e) {
 			Log.e("Erreur", "Erreur IO");
 		} finally {
 			// Ferme les connexions du client ; le corps est deja en memoire
 			httpclient.getConnectionManager().shutdown();
 		}
 		return content;
    }
    
    /**
     * Static and free of instance state, so the download task calls it through the class name;
     * returns null on an IOException or when the body cannot be decoded as an image.
     */
    public static Bitmap telechargerImage(String url)
    {
    	Bitmap bm = null;
    	HttpClient httpclient = new DefaultHttpClient();
    	try {
 			HttpGet httpRequest = new HttpGet(url);
 			HttpResponse response = httpclient.execute(httpRequest);
 			HttpEntity entity = response.getEntity();
 			BufferedHttpEntity bufferedHttpEntity = new BufferedHttpEntity(entity);
 			InputStream is = bufferedHttpEntity.getContent();
 			bm = BitmapFactory.decodeStream(is);
 			is.close();
 		} catch (IOException e) {
 			Log.e("Erreur", "Erreur IO");
 		} finally {
 			// Ferme les connexions du client ; le corps est deja en memoire
 			httpclient.getConnectionManager().shutdown();
 		}
 		return bm;
    }
    
	@Override
	public void onClick(View v)
	{
		FavorisFichier favoris;
		// Each click starts with an empty Flurry map and a fresh set of AT parameters.
		mapFlurry.clear();
		
		// Instanciation de l'objet pour le tracking AT Internet
		ATParams atp = new ATParams();
		
		switch(v.getId())
		{
			case R.id.detailsVinsImg :
				// A default label has no zoom; otherwise the dialog shows whatever imageDl holds
				// at that moment.
				if(!defaultEtiquette(vin.url_big))
				{
					atp.setPage("Fiche produit – Zoom produit");
					atp.setLevel2("2");
					atp.xt_sendTag();
					
					dialogBouteille = new Dialog(mContext, R.style.CustomDialogTheme);
					dialogBouteille.setContentView(R.layout.click_bouteille);
					ImageView imgBouteilleClick = (ImageView)dialogBouteille.findViewById(R.id.click_bouteille);
					// Tapping the enlarged picture reaches the click_bouteille case below, which
					// closes this dialog.
					imgBouteilleClick.setOnClickListener(this);
					imgBouteilleClick.setImageBitmap(imageDl);
					dialogBouteille.show();
				}
			break;
			
			case R.id.click_bouteille :
				dialogBouteille.cancel();
			break;
			
			case R.id.detailBtnFavoris :
				favoris = new FavorisFichier(getBaseContext());
				// The criteria, shop and label files are saved only when the wine itself was
				// written; all of them are keyed by the EAN.
				if(favoris.ecritureFichierVinJson(vin))
				{
					favoris.ecritureCriteresVin(vin.EAN, criteres);
					favoris.ecritureMagasinVin(vin.EAN);
					if(!"http://wine-app.example/appli/etiquettes/default.jpg".equals(vin.url_small)){
						// Both sizes download in parallel tasks; the second argument becomes the
						// file's "big" or "small" suffix.
						new DownloadImgTask().execute(vin.url_big, "big");
						new DownloadImgTask().execute(vin.url_small, "small");
					}

					//Tracking Flurry
					mapFlurry.put("magasin", new UrlVins(mContext).getMagasin());
					mapFlurry.put("EAN", vin.EAN);
					FlurryAgent.onEvent("favoris ajout", mapFlurry);
					
					//Tracking AT Internet
					atp.xt_click("2", "Ajout Favori", clicType.action);

					atp.setLevel2("2");
					atp.xt_sendTag();
				}
			break;
			
			case R.id.detailBtnPartager :
				// The three share buttons also report here; the dialog stays open until the
				// launched activity returns with PARTAGE.
				dialogPartage = new Dialog(mContext);
				dialogPartage.setContentView(R.layout.partage_mail_twitter_facebook);
				dialogPartage.setTitle("Partager");
				
				Button btnEmail = (Button)dialogPartage.findViewById(R.id.btnEmail);
				btnEmail.setOnClickListener(this);
				Button btnFacebook = (Button)dialogPartage.findViewById(R.id.btnFacebook);
				btnFacebook.setOnClickListener(this);
				Button btnTwitter = (Button)dialogPartage.findViewById(R.id.btnTwitter);
				btnTwitter.setOnClickListener(this);
				
				dialogPartage.show();
				
			break;
			
			case R.id.btnFacebook :

				//Tracking Flurry
				mapFlurry.put("magasin", new UrlVins(mContext).getMagasin());
				mapFlurry.put("EAN", vin.EAN);
				mapFlurry.put("type", "facebook");
				FlurryAgent.onEvent("partager", mapFlurry);
				
				//Tracking AT Internet
				atp.setPage("Partager – Facebook");
				atp.setLevel2("2");
				atp.xt_sendTag();
				
				// The post is made of three resource strings, the wine name, the town from UrlVins
				// and the app link.
				String messageFacebook = getResources().getString(R.string.facebook1)+"\n"
							+vin.nom+" "+
							getResources().getString(R.string.facebook2)+" "+
							new UrlVins(mContext).getVille()+".\n"+
							getResources().getString(R.string.facebook3)+"\n"+
							getResources().getString(R.string.urlAppli);
				
				// Launched for a result with PARTAGE so its return closes the share dialog.
				Intent intentPartagerFb = new Intent (getBaseContext(), PartagerFacebook.class);
				intentPartagerFb.putExtra("description", messageFacebook);
				startActivityForResult(intentPartagerFb, PARTAGE);
			
			break;
			
			case R.id.btnEmail :
				//Tracking Flurry
				mapFlurry.put("magasin", new UrlVins(mContext).getMagasin());
				mapFlurry.put("EAN", vin.EAN);
				mapFlurry.put("type", "email");
				FlurryAgent.onEvent("partager", mapFlurry);
				
				//Tracking AT Internet
				atp.setPage("Partager – Mail");
				atp.setLevel2("2");
				atp.xt_sendTag();
				
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);								
				// Combines criteria, town, wine name and characteristics between the mail1 to
				// mail5 resource strings.
				String messageEmail = getResources().getString(R.string.mail1)+" "
								+criteres+" "
								+getResources().getString(R.string.mail2)+" "
								+new UrlVins(mContext).getVille()+".\n"
								+getResources().getString(R.string.mail3)+"\n"
								+vin.nom+".\n"
								+getResources().getString(R.string.mail4)+" "
								+vin.caracteristique+".\n\n"
								+getResources().getString(R.string.mail5)+"\n"
								+getResources().getString(R.string.urlAppli);
				
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, messageEmail);
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,getResources().getString(R.string.objetMail));
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, "");

				// The chooser lists the apps that accept the message/rfc822 type; its return also
				// comes back as PARTAGE.
				emailIntent.setType("message/rfc822");
				emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivityForResult(Intent.createChooser(emailIntent, "Envoi Mail"), PARTAGE);

			break;
			
			
			case R.id.btnTwitter :
				//Tracking Flurry
				mapFlurry.put("magasin", new UrlVins(mContext).getMagasin());
				mapFlurry.put("EAN", vin.EAN);
				mapFlurry.put("type", "twitter");
				FlurryAgent.onEvent("partager", mapFlurry);
				
				//Tracking AT Internet
				atp.setPage("Partager – Twitter");
				atp.setLevel2("2");
				atp.xt_sendTag();
					
				String messageTwitter = getResources().getString(R.string.twitter1)+"\n"
						+vin.nom+" "
						+getResources().getString(R.string.twitter2)+" "
						+new UrlVins(mContext).getVille()+".\n"
						+getResources().getString(R.string.urlAppli);
				
				// Four variants of decreasing length go into the static fields, the longest also
				// travelling as the "description" extra.
				message=messageTwitter;
				messageCourt="" + criteres
								+ "\nMax le sommelier des néophytes m'a bien conseillé : \n"
								+ vin.appellation + ", " + vin.nom + ".\n"
								+ "Accompagenements conseillés : " + vin.acco1 + ", "+ vin.acco2+", "+vin.acco3+".";
				messageTresCourt="" + criteres
								+ "\nMax le sommelier des néophytes m'a bien conseillé : \n"
								+ vin.nom + ".\n"
								+ "Accompagnements conseillés : " + vin.acco1 + ", "+ vin.acco2+", "+vin.acco3+".";
				messageLePlusCourt="" + criteres
				+ "\nMax le sommelier des néophytes m'a bien conseillé : \n"
				+ vin.nom + ".";
				
				Intent intentPartagerTwitter = new Intent (getBaseContext(), PartagerTwitter.class);
				intentPartagerTwitter.putExtra("description", messageTwitter);
				intentPartagerTwitter.putExtra("appelant","reco");
				startActivityForResult(intentPartagerTwitter,PARTAGE);
							
			break;
			
			case R.id.btnHome :
				// Returns 58 to the calling activity before closing this screen.
				setResult(58);
				finish();
			break;
			
		}
			
	}
	
    /**
     * The string argument is ignored; the URL always comes from vin.url_big. An exception prints
     * its trace and posts no message, so the placeholder stays.
     */
    private class DownloadFilesTask extends AsyncTask<String, Integer, Long>
	{
		protected Long doInBackground(String... urls)
		{
			try
			{
				imageDl = DescriptionVinsDetails.telechargerImage(vin.url_big);
				
				if(imageDl != null)
				{
	    			// RGB_565 uses two bytes per pixel instead of four, and the copy is immutable;
	    			// only then is the handler told to show it.
	    			imageDl = imageDl.copy(Bitmap.Config.RGB_565, false);
					handler.sendEmptyMessage(0);
				} else {
					handler.sendEmptyMessage(-1);
				}
			}
			catch (Exception e1)
			{
				e1.printStackTrace();
			}
			return null;
		}
	}
    
    /**
     * params[0] is the URL and params[1] the "big" or "small" suffix of the file saved under the
     * wine's EAN.
     */
    private class DownloadImgTask extends AsyncTask<String, Integer, Long>
    {
    	@Override
		protected Long doInBackground(String ... params)
		{
    		try
    		{
    			InputStream inputStream = telechargerImageToInputStream(params[0]);
    			FavorisFichier favoris = new FavorisFichier(mContext);
    			favoris.inputStreamToFile(inputStream,vin.EAN,params[1]);
    			// Any exception, such as a null stream after a failed download, is printed and the
    			// task still returns null.
    			inputStream.close();
    		}
    		catch (Exception e1)
			{
				e1.printStackTrace();
			}
			return null;
		}
    }
    
    
	/**
	 * onPreExecute shows a blocking progress dialog on the UI thread, doInBackground looks the
	 * barcode up through Scan, and onPostExecute closes the dialog and either opens the found wine
	 * or shows a toast.
	 */
	public class DownloadScanTask extends AsyncTask<String, Integer, Long>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		
			String patienter = getResources().getString(R.string.patienter);
			String recherche = getResources().getString(R.string.rechercheVin);
			mProgressDialogScan = ProgressDialog.show(mContext, patienter, recherche, true);
		}
		
		@Override
		protected Long doInBackground(String ... codes)
		{
			Scan scan = new Scan(getBaseContext(), codes[0]);
			vinScan = scan.telechargerVin();	
			return null;
		}
		
		@Override
    	protected void onPostExecute(Long result)
    	{
    		super.onPostExecute(result);
			mProgressDialogScan.cancel();

			mapFlurry.clear();

			// Instanciation de l'objet pour le tracking AT Internet
			ATParams atp = new ATParams();
			// The tag is initialised again before the scan click is sent.
			attag = ATTag.init(DescriptionVinsDetails.this, SUBDOMAIN, SITEID, SUBSITE);
			atp.xt_click("2", "Scan", clicType.action);
			atp.setLevel2("2");
			atp.xt_sendTag();
    		
    		if (vinScan != null)
			{
				//Tracking Flurry
				mapFlurry.put("EAN", vinScan.EAN);
				mapFlurry.put("magasin", new UrlVins(mContext).getMagasin());
				FlurryAgent.onEvent("scan", mapFlurry);
				
				// Opens a new copy of this screen on top of the current one, marked as coming from
				// a scan with empty criteria.
				Intent intentScan = new Intent(mContext, DescriptionVinsDetails.class);
				intentScan.putExtra("vin", vinScan);	
				intentScan.putExtra("criteres" ,"");
				intentScan.putExtra("appelant", "scan");
				startActivity(intentScan);
			}
			else
			{
				Toast toast = Toast.makeText(mContext, R.string.nonRepertorie, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.NO_GRAVITY, 0, 0);
				toast.show();
			}

    	}
	}

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// PARTAGE closes the share dialog whatever the result code; a scanner result is used only
    	// on RESULT_OK with parsed contents.
    	switch (requestCode) {
		case PARTAGE:
			dialogPartage.cancel();
			break;
			
		// Retour du scanner de code-barres
		case IntentIntegrator.REQUEST_CODE:
			if (resultCode == RESULT_OK)
			{
				IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
				if (scanResult != null)
				{
	    			// On lance le thread de téléchargement de vin  
					String code = scanResult.getContents();
					new DownloadScanTask().execute(code);
				}
			}
			break;

		default:
			break;
		}
	}
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// The menu resource sits in the layout folder and is inflated from there.
		getMenuInflater().inflate(R.layout.menu_magasins_favoris_promo_scan, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		mapFlurry.clear();
		Intent intent;
		// Shop, favourites and promo open their screen, then this one returns -50 and finishes; an
		// unknown item also reaches that finish.
		switch (item.getItemId()) {
		case R.id.menuMagasin:
			intent = new Intent(this, Magasins.class);
			startActivity(intent);
			break;
		case R.id.menuFavoris:
			intent = new Intent(this, Favoris.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.menuPromo:
			intent = new Intent(this, Promo.class);
			startActivity(intent);
			break;
			case R.id.menuScan:
			// Scan returns early so this activity stays alive to receive the scanner's result in
			// onActivityResult.
			IntentIntegrator.initiateScan(this);
			return super.onOptionsItemSelected(item);
		}

		setResult(-50);
		finish();

		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onStop()
	{
		// Ends the Flurry session opened in onCreate.
		super.onStop();
		// Tracking Flurry
		FlurryAgent.onEndSession(this);
	}
}
