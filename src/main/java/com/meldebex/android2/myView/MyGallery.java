/*
 * A plain Gallery with the constructor that layout inflation uses.
 */
package com.meldebex.android2.myView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

public class MyGallery extends Gallery {

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
