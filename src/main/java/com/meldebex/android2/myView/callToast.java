/*
 * makeText inflates call_toast_style, puts the text in its message view and returns a toast with
 * that view and duration. The toast is not shown yet; the caller must call show.
 */
package com.meldebex.android2.myView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.meldebex.android2.R;

/** A toast in the call_toast_style layout: the extension to dial after the number **/
public class callToast extends Toast {

	public callToast(Context context) {
		super(context);
	}

	public static callToast makeText(Context context, String text, int duration) {
		View view = LayoutInflater.from(context).inflate(R.layout.call_toast_style, null);
		((TextView) view.findViewById(R.id.message)).setText(text);
		callToast toast = new callToast(context);
		toast.setView(view);
		toast.setDuration(duration);
		return toast;
	}
}
