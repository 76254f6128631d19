package com.cysanex.vinoreco.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cysanex.vinoreco.R;

/**
 * Grid of twelve dish labels, in the same order as the images in ImageAdapter.
 */
public class ImageAdapterText extends BaseAdapter {

	private Context mContext;
	private int mDensity;

	// int [] tableau du texte
	private int[] texts = { R.string.boeuf, R.string.porc, R.string.volaille,
			R.string.mouton, R.string.lapin, R.string.canard,
			R.string.poisson, R.string.fruits_de_mer, R.string.grillades,
			R.string.fromage, R.string.dessert, R.string.aperitif, };

	public ImageAdapterText(Context c, int density) {
		mContext = c;
		mDensity = density;
	}

	public int getCount() {
		return texts.length;
	}

	/**
	 * Items carry no data or id; only the position identifies a label.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	// creer la nouvelle vue pour le texte
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView;
		if (convertView == null) { // if it's not recycled, initialize some
									// attributes
			textView = new TextView(mContext);

			// Same density buckets and pixel sizes as ImageAdapter, so the label cells line up
			// with the image cells.
			if (mDensity < DisplayMetrics.DENSITY_MEDIUM) {
				textView.setWidth(80);
				textView.setHeight(70);
			} else if (mDensity >= DisplayMetrics.DENSITY_MEDIUM && mDensity < DisplayMetrics.DENSITY_HIGH) {
				textView.setWidth(80);
				textView.setHeight(93);
			} else {
				textView.setWidth(128);
				textView.setHeight(148);
			}
			textView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			textView.setTextColor(Color.BLACK);
			textView.setTypeface(Typeface.DEFAULT_BOLD);
			textView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
			textView.setPadding(6, 1, 6, 0);

		} else {
			textView = (TextView) convertView;
		}

		// Long labels are narrowed to fit the cell. At density 160 or more, labels over 10
		// characters get 0.75 below 240 and 0.8 from 240. Below 160, labels over 8 characters get
		// 0.8, and those over 10 get 0.7. Other labels are set back to 1, as a recycled cell may
		// hold a narrowed one.
		if ((mContext.getResources().getString(texts[position]).length() > 10)
				&& mDensity >= DisplayMetrics.DENSITY_MEDIUM) {
			if (mDensity < DisplayMetrics.DENSITY_HIGH)
				textView.setTextScaleX(0.75f);
			else
				textView.setTextScaleX(0.8f);
		} else if ((mContext.getResources().getString(texts[position])
				.length() > 8) && mDensity < DisplayMetrics.DENSITY_MEDIUM) {
			if (mContext.getResources().getString(texts[position]).length() > 10)
				textView.setTextScaleX(0.7f);
			else
				textView.setTextScaleX(0.8f);
		} else
			textView.setTextScaleX(1f);
		// The text comes from the string resource at the same index, 0 to 11.
		textView.setText(texts[position]);
		// ajoute le texte en fonction de l'id avec le tableau texts
		return textView;
	}
}
