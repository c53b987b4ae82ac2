package com.teldalin.CloneTalk_p;

import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.teldalin.lib.Lib;

/**
 * Searches the web for a profile photo: the typed words go to the system's web search. No photo
 * comes back to the caller (its result is cancelled).
 */
public class Web_search_photo extends AppCompatActivity {
	Lib lib = new Lib();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_search_photo);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getResources().getString(R.string.choose_photo));
		getSupportActionBar().setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_general_title_bg"));

		findViewById(R.id.wsp_search).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String query = ((EditText) findViewById(R.id.wsp_query)).getText().toString().trim();
				if (query.equals("")) return;
				try {
					startActivity(new Intent(Intent.ACTION_WEB_SEARCH).putExtra(SearchManager.QUERY, query));
					finish();
				} catch (ActivityNotFoundException e) {
					Toast.makeText(Web_search_photo.this, getResources().getString(R.string.wsp_no_search), Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
