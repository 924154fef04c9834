/*
 * Feedback form with a title field and a description field. submit checks the title and then the
 * description for emptiness and shows a toast naming the first empty one. When both are filled, it
 * shows a success toast, clears both fields and closes the screen.
 */
package com.welriria.topmobile.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.welriria.topmobile.R;

public class FeedBack extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or Android throws an exception.
		initWindow();
		setContentView(R.layout.feedback);
	}
	
	private void initWindow(){
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	
	public void back(View view){
		finish();
	}
	
	public void submit(View view){
		String title = ((EditText)findViewById(R.id.title_edt)).getText().toString();
		String deciption = ((EditText)findViewById(R.id.deciption_edt)).getText().toString();
		// Only an exact empty string fails; text made of spaces passes.
		if("".equals(title)){
			Toast.makeText(this, R.string.submit_title, Toast.LENGTH_SHORT).show();
		}else if ("".equals(deciption)) {
			Toast.makeText(this, R.string.submit_deciption, Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(this, R.string.submit_success, Toast.LENGTH_SHORT).show();
			((EditText)findViewById(R.id.title_edt)).setText(""); 
			((EditText)findViewById(R.id.deciption_edt)).setText(""); 
			finish();
		}
	}

}
