package com.welriria.topmobile.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.welriria.topmobile.R;

public class DownpopDialog extends Dialog implements View.OnClickListener {
	private int themeResIds;
	private TextView textinfor;
	private static DownpopDialog dialog;
	private Context context;

	/**
	 * Returns one shared instance, made anew when another context asks, so the dialog is bound to
	 * the caller's screen and not to one that may be gone.
	 */
	public static DownpopDialog getDialog(Context context) {
		if (dialog == null || dialog.context != context) {
			dialog = new DownpopDialog(context);
		}
		return dialog;
	}


	public DownpopDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		this.themeResIds = theme;
	}
	protected DownpopDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}
	public DownpopDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view is inflated with no parent, so root layout params in R.layout.dialog are not
		// applied.
		View view = LayoutInflater.from(context).inflate(R.layout.dialog, null);
		setContentView(view);
		textinfor = (TextView) view.findViewById(R.id.textinfor);
		
	}

	public void setText(String str) {
		// textinfor is found in onCreate, which create() runs once if the dialog was not shown yet
		create();
		textinfor.setText(str);

	}

	@Override
	public void onClick(View v) {


	}

	/**
	 * Any touch-down dismisses the dialog before the normal touch handling runs.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			this.dismiss();
		}
		return super.onTouchEvent(event);
	}

}
