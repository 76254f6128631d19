/*
 * Fetches the body of an HTTP GET for the URL given at construction, and checks through the system
 * connectivity service whether a network is active. The constructor stores the URL and context
 * once. GetFILE uses only the URL, and networkIsAvailable uses only the context. GetFILE turns
 * URI, protocol and I/O failures into a printed stack trace and a null result, so callers must
 * test for null.
 */
package com.cysanex.vinoreco.divers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.cysanex.vinoreco.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Download {

	String url;
	Context mContext;
	
	public Download(String _url , Context _context){
		
		url = _url;
		mContext = _context;
	}

	
	public InputStream GetFILE() throws InterruptedException {
		
		InputStream res = null;
		
		
		 DefaultHttpClient httpclient = new DefaultHttpClient();
		
		 try{
			URI uri = new URI(url);
			  
			  HttpGet methodget = new HttpGet(uri);
			  
			  methodget.addHeader("pragma", "no-cache");
			
			 HttpResponse reponse = httpclient.execute(methodget);
		
		     res = reponse.getEntity().getContent();
			 
		 }catch(URISyntaxException e) {e.printStackTrace(); }
         catch (ClientProtocolException e) { e.printStackTrace();}
         catch (IOException e) { e.printStackTrace();}
		
		return res;
	}
	
	// True si une connexion est en cours, false si aucune connexion n'est active.
		public boolean networkIsAvailable() throws InterruptedException {
			boolean res = false;
			ConnectivityManager connectivity_manager =
					(ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		
			// getActiveNetworkInfo returns null when no network is active, and that is the only
			// case that shows the toast and yields false.
			NetworkInfo activeNetInfo = connectivity_manager.getActiveNetworkInfo();

			if (activeNetInfo == null) {
				Toast.makeText(mContext, R.string.absenceReseau, 1000).show();
				
			} else {
				res = true;
				
			}
			return res;	

		}

}
