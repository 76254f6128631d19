package com.cysanex.vinoreco.home;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.cysanex.vinoreco.R;

/**
 * Infos
 */
public class Infos extends Activity {
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below; otherwise the lookups find no
        // views and the later setText calls fail on a null reference.
        setContentView(R.layout.infos);
        
        /* Affichage du titre */
        TextView info = (TextView) findViewById(R.id.InfosTxtTitre);  
        // Only the title comes from a string resource; every body text below is a literal set in
        // code.
        info.setText(R.string.titreInfo);
        
        // All seven views are fetched first and filled further down; each is independent, so the
        // order of the setText calls has no effect.
        TextView txtInfoAcces = (TextView) findViewById(R.id.txtInfoAcces);
        
        
        TextView txtInfoConception = (TextView) findViewById(R.id.txtInfoConception);
       
        
        TextView txtInfoCopyright = (TextView) findViewById(R.id.txtInfoCopyright);
      
        
        TextView txtInfoEditeur = (TextView) findViewById(R.id.txtInfoEditeur);
    
        
        TextView txtInfoProduits = (TextView) findViewById(R.id.txtInfoProduits);
      
        
        TextView txtInfoProtection = (TextView) findViewById(R.id.txtInfoProtection);
       
        
        TextView txtInfoVersion = (TextView) findViewById(R.id.txtInfoVersion);
      
        
        // Each text is set once here in onCreate and nothing in this class changes it later, so a
        // change of wording means editing these literals.
        txtInfoEditeur.setText("Max le sommelier\u2122 Exemple est une application android éditée par EXEMPLE DISTRIBUTION, " +
        		"Société Anonyme au capital de 1 698 340 000 € dont le siège social est à Ville Exemple (00 000) – 1," +
        		" rue de l'Exemple et, immatriculée au registre du Commerce et des Sociétés de Ville Exemple sous le numéro 000 000 000.");
        
        txtInfoConception.setText("Max le sommelier\u2122 Exemple est une application Android créée et développée par Studio Exemple SAS.");
        
        txtInfoVersion.setText("La version actuelle de l\u2019application est 1.0.1. N\u2019hésitez pas à nous faire part de vos remarques pour nous aider à faire évoluer le service infos@exemple.example");
				
        txtInfoProtection.setText("En application des articles 38 à 40 de la loi n°78-17 du 6 janvier 1978, modifiée par la loi n°2004-801 du 6 août 2004, relative à l\u2019informatique, aux fichiers et aux libertés, vous disposez d\u2019un droit d\u2019opposition, d\u2019accès, de rectification, de modification et de suppression des données qui vous concernent. Pour exercer ce droit, contactez-nous : donnees@exemple.example");
		
        txtInfoCopyright.setText("Cette application relève de la législation française et internationale sur le droit d\u2019auteur et la propriété intellectuelle. Tous les droits de reproduction sont réservés, y compris pour les documents téléchargeables et les représentations iconographiques et photographiques. La reproduction de tout ou partie de cette application sur un support électronique quel qu\u2019il soit est formellement interdite.");
		
        txtInfoAcces.setText("Nous ne saurions vous garantir que le fonctionnement de l\u2019application sera ininterrompu et exempt de toute erreur.");
       
        txtInfoProduits.setText("Les visuels sont non contractuels. Nous ne prenons aucun engagement concernant la disponibilité des produits en magasin. L\u2019abus d\u2019alcool est dangereux pour la santé. A consommer avec modération.");
       
    }
	
	
	/**
	 * onStop only delegates to the superclass; this activity holds nothing that needs releasing
	 * when it stops.
	 */
	@Override
	protected void onStop(){
	  	super.onStop();
	
	  	}
	
}
