/*
 * ImageView made in code. The constructor takes a context and two int sizes and passes the context
 * to ImageView.
 */
package com.meldebex.android2.myView;

import android.content.Context;
import android.widget.ImageView;

/** One picture of the big-picture gallery, fitted into its cell. **/
public class MyImageView extends ImageView {

	public MyImageView(Context context, int imageWidth, int imageHeight) {
		super(context);
	}
}
