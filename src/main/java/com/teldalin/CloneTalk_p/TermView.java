package com.teldalin.CloneTalk_p;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Lib;

/**
 * Shows the terms of service (where "term") or the privacy policy (where "person"), opened from
 * the settings.
 */
public class TermView extends AppCompatActivity {
	Lib lib = new Lib();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.termview);
		FriendInfo info = getIntent().getParcelableExtra("personinfo");
		boolean privacy = info != null && info.where.equals("person");

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(privacy ? R.string.term_privacy : R.string.term));
		getSupportActionBar().setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_general_title_bg"));
		((TextView) findViewById(R.id.termview_text)).setText(privacy ? R.string.termview_privacy_text : R.string.termview_terms_text);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRestart() {
		super.onRestart();
		Lib.passCheck(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		AppCon.logInTime = System.currentTimeMillis();
	}
}
