/*
 * Displays the changelog layout without a title bar; requestWindowFeature comes before
 * setContentView because Android rejects window features requested after it.
 */
package com.galletro.penocle.androidactivities;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.galletro.penocletrial.R;

public class ChangelogAA extends Activity {

	@Override
    public void onCreate(Bundle savedInstanceState){
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.changelog);
	}
	
	
}
