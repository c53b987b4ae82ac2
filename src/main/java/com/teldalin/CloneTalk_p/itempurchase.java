package com.teldalin.CloneTalk_p;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.teldalin.lib.ChkProduct;
import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Lib;

/**
 * Buys one item with cells (points). The item comes in "personinfo": name, nickname = item code,
 * age = price in cells, message = description, A = days it lasts (36500 = for good). The server
 * checks and spends the balance through ChkProduct, which then calls successHandler or failHandler.
 */
public class itempurchase extends AppCompatActivity {
	public static Context mContext;
	Lib lib = new Lib();
	FriendInfo info;
	ChkProduct chkProduct;
	int price = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		mContext = this;
		if (getPref("setting", "orientation").equals("가로")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (getPref("setting", "orientation").equals("세로")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.itempurchase);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getResources().getString(R.string.itemstore));
		getSupportActionBar().setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_general_title_bg"));

		info = getIntent().getExtras().getParcelable("personinfo");
		if (lib.isNumber2(info.age)) price = Integer.parseInt(info.age);
		chkProduct = new ChkProduct(this);

		((TextView) findViewById(R.id.ip_name)).setText(info.name);
		((TextView) findViewById(R.id.ip_message)).setText(info.message);
		String unit = getResources().getString(R.string.cell);
		((TextView) findViewById(R.id.ip_price)).setText(price + unit);
		TextView days = (TextView) findViewById(R.id.ip_days);
		if (lib.isNumber2(info.A) && Integer.parseInt(info.A) < 36500) {
			days.setText(getResources().getString(R.string.itempurchase_days, Integer.parseInt(info.A)));
		} else {
			days.setVisibility(View.GONE);
		}
		((TextView) findViewById(R.id.ip_balance)).setText(getResources().getString(R.string.itempurchase_balance, AppCon.point + unit));

		Button buy = (Button) findViewById(R.id.ip_buy);
		buy.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (AppCon.point >= price) {
					showLoading(true);
					chkProduct.updateProduct(info.nickname, price, "", "", "itempurchase");
				} else {
					noCellConfirm();
				}
			}
		});
	}

	void noCellConfirm() {
		new AlertDialog.Builder(this)
				.setMessage(getResources().getString(R.string.no_point))
				.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(itempurchase.this, Point.class));
					}
				})
				.setNegativeButton(getResources().getString(R.string.cancel), null)
				.show();
	}

	public Handler successHandler = new Handler() {
		public void handleMessage(Message msg) {
			showLoading(false);
			Toast.makeText(itempurchase.this, getResources().getString(R.string.itempurchase_done), Toast.LENGTH_LONG).show();
			finish();
		}
	};

	/** msg.obj is "server_err" or "network_err". */
	public Handler failHandler = new Handler() {
		public void handleMessage(Message msg) {
			showLoading(false);
			String text = msg.obj.toString().trim().equals("server_err")
					? getResources().getString(R.string.server_fail) : getResources().getString(R.string.err_ntw);
			Toast.makeText(itempurchase.this, text, Toast.LENGTH_LONG).show();
		}
	};

	void showLoading(boolean show) {
		findViewById(R.id.ip_load).setVisibility(show ? View.VISIBLE : View.GONE);
		findViewById(R.id.ip_buy).setEnabled(!show);
	}

	public String getPref(String name, String key) {
		return getSharedPreferences(name, 0).getString(key, "");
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
	public void onStop() {
		super.onStop();
		AppCon.logInTime = System.currentTimeMillis();
	}

	@Override
	public void onBackPressed() {
		AppCon.logInTime = System.currentTimeMillis();
		finish();
	}
}
