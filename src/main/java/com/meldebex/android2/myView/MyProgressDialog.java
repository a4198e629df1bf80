/*
 * createDialog builds the dialog with the CustomProgressDialog style and the customprogressdialog
 * layout.
 */
package com.meldebex.android2.myView;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.meldebex.android2.R;

/** 加载中对话框 **/
public class MyProgressDialog extends Dialog {

	public MyProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static MyProgressDialog createDialog(Context context) {
		MyProgressDialog dialog = new MyProgressDialog(context, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.customprogressdialog);
		return dialog;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Runs on every focus change, both gained and lost. The loadingImageView background must
		// be an AnimationDrawable, or the cast throws.
		ImageView imageView = (ImageView) findViewById(R.id.loadingImageView);
		((AnimationDrawable) imageView.getBackground()).start();
	}
}
