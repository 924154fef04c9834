package com.welriria.topmobile.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welriria.topmobile.R;
import com.welriria.topmobile.activity.MyappLication;

public class NoDownpopDialog extends Dialog implements View.OnClickListener {
	private Context context;
	private int themeResIds;
	private TextView textinfor;
	private static NoDownpopDialog dialog1;

	/**
	 * Shared instance, made anew when another context asks; the theme comes from the call that
	 * made it.
	 */
	public static NoDownpopDialog getDialog(Context context, int Theme) {
		if (dialog1 == null || dialog1.context != context) {
			dialog1 = new NoDownpopDialog(context, Theme);
		}
		return dialog1;
	}

	protected NoDownpopDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	public NoDownpopDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		this.themeResIds = theme;
	}

	public NoDownpopDialog(Context context) {
		super(context);
		// The fallback only affects the stored context used for inflation; super already got the
		// original value.
		if (null == context) {
			context = MyappLication.getInstance();
		}
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View view = LayoutInflater.from(context).inflate(
				R.layout.search_down_cancel, null);
		setContentView(view);
		TextView text_cacel = (TextView) view.findViewById(R.id.cancel_no);

		textinfor = (TextView) view.findViewById(R.id.textinfor);
		text_cacel.setOnClickListener(this);
		view.findViewById(R.id.cancel_yes).setOnClickListener(this);

	}

	/**
	 * textinfor is assigned in onCreate, which create() runs once if the dialog was not shown yet.
	 */
	public void setText(String str) {
		create();
		textinfor.setText(str);

	}

	@Override
	public void onClick(View v) {

		// Both buttons, cancel_no and cancel_yes, close the notice.
		if (v.getId() == R.id.cancel_no || v.getId() == R.id.cancel_yes) {
			dismiss();
		}

	}

}
