/*
 * Supplies a grid of twelve dish images, one ImageView per cell. The maximum size of each cell is
 * chosen from the screen density given to the constructor.
 */
package com.cysanex.vinoreco.adapters;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cysanex.vinoreco.R;

public class ImageAdapter extends BaseAdapter {
	private int mDensity;
	private Context mContext;

	// integer tableau d'id

	private Integer[] mThumbIds = { 
			R.drawable.boeuf, R.drawable.porc,
			R.drawable.volaille, R.drawable.mouton, R.drawable.lapin,
			R.drawable.canard, R.drawable.poisson, R.drawable.fruits_de_mer,
			R.drawable.grillades, R.drawable.fromage, R.drawable.dessert,
			R.drawable.aperitif, };

	public ImageAdapter(Context c, int density) {
		mContext = c;
		mDensity = density;
	}

	@Override
	public int getCount() {
		return mThumbIds.length;
	}

	/**
	 * Returns null, and getItemId returns 0, so callers can only go by the position.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	// creer la vue view de nouveaux parametres de la grille

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) { // if it's not recycled, initialize some
									// attributes
			imageView = new ImageView(mContext);
			// The thresholds are DENSITY_MEDIUM (160) and DENSITY_HIGH (240): a density of 200
			// gives a cap of 80 by 93, and 240 or more gives 128 by 148.
			if (mDensity < DisplayMetrics.DENSITY_MEDIUM) {
				imageView.setMaxWidth(80);
				imageView.setMaxHeight(70);
			} else if (mDensity >= DisplayMetrics.DENSITY_MEDIUM && mDensity < DisplayMetrics.DENSITY_HIGH) {
				imageView.setMaxWidth(80);
				imageView.setMaxHeight(93);
			} else {
				imageView.setMaxWidth(128);
				imageView.setMaxHeight(148);
			}

			imageView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setPadding(6, 1, 6, 0);
		} else {
			// A recycled cell keeps the size set when it was created; only its image is replaced
			// below.
			imageView = (ImageView) convertView;
		}

		// position indexes mThumbIds directly, so it must lie between 0 and 11.
		imageView.setImageResource(mThumbIds[position]); // affiche l'image correspondant à la position
		return imageView;
	}

}
