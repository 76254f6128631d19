/*
 * Fills each row of a shop list with the city, name and address from a MagasinsJson list. Rows
 * whose city equals the one returned by UrlVins.getVille() get a dark red city text and the planet
 * icon; the other rows get grey text and the planet_gris icon. Inflated rows are reused through a
 * ViewHolder stored as the view's tag.
 */
package com.cysanex.vinoreco.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cysanex.vinoreco.R;
import com.cysanex.vinoreco.divers.UrlVins;
import com.cysanex.vinoreco.jsons.MagasinsJson;

import java.util.ArrayList;

public class DescriptionMagasinsAdapter extends BaseAdapter {
	private LayoutInflater myInflater;
	private ArrayList<MagasinsJson> magasins;
	private Context mContext;

	public DescriptionMagasinsAdapter(Context _context, ArrayList<MagasinsJson> _magasins) {
		this.myInflater = LayoutInflater.from(_context);
		this.magasins = _magasins;
		this.mContext=_context;
	}
	

	@Override
	public int getCount() {	
		return magasins.size();
	}

	@Override
	public Object getItem(int position) {
		return magasins.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the row's position in the list.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = myInflater.inflate(R.layout.item_magasin, null);
			holder = new ViewHolder();
			holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.descriptionMagasin);
			 holder.imageMagasin = (ImageView) convertView.findViewById(R.id.imageMagasin);
			 holder.check = (ImageView) convertView.findViewById(R.id.imageCheck);
			 holder.ville = (TextView) convertView.findViewById(R.id.villeDuMagasin);
			 holder.nom = (TextView) convertView.findViewById(R.id.nomDuMagasin);
			 holder.adresse = (TextView) convertView.findViewById(R.id.adresseDuMagasin);
			
			// The selected city is read only when a row is inflated and is kept in its holder, so
			// a recycled row compares against the value read when it was created.
			UrlVins selectionneVille=new UrlVins(mContext);
			holder.villeSelectionne=selectionneVille.getVille();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
			 holder.ville.setText(magasins.get(position).ville);
			 holder.nom.setText(magasins.get(position).nom);
			 holder.adresse.setText(magasins.get(position).adresse);
			 
			 	 // The two tests are exclusive, so exactly one branch runs, and each sets both the
			 	 // colour and the icon, since a recycled row may still show the other state.
			 	 if(magasins.get(position).ville.equals(holder.villeSelectionne)){
			 		holder.ville.setTextColor(Color.rgb(123,27,61));
			 		Bitmap carte = BitmapFactory.decodeResource(mContext.getResources(), mContext.getResources().getIdentifier("com.cysanex.vinoreco:drawable/planet",null, null));
			 		holder.imageMagasin.setImageBitmap(carte);
			 	 }
			 	 if(!magasins.get(position).ville.equals(holder.villeSelectionne)){
			 		 holder.ville.setTextColor(Color.rgb(136,136,136));
			 		 Bitmap carte = BitmapFactory.decodeResource(mContext.getResources(), mContext.getResources().getIdentifier("com.cysanex.vinoreco:drawable/planet_gris",null, null));
			 		 holder.imageMagasin.setImageBitmap(carte);
			 	 }
			 	
		return convertView;
	}

	public static class ViewHolder {
		LinearLayout linearLayout;
		ImageView imageMagasin;
		ImageView check;
		TextView ville;
		TextView adresse;
		TextView nom;
		/**
		 * City captured at inflation, compared with the city of each shop bound to this row.
		 */
		String villeSelectionne;

	}

}
