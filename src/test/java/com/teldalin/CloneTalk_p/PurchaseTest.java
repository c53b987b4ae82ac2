package com.teldalin.CloneTalk_p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.BillingService;
import com.teldalin.HttpHelp.ConnectControler;
import com.teldalin.HttpHelp.HttpConnection;
import com.teldalin.HttpHelp.HttpHelper;
import com.teldalin.HttpHelp.IRequestMethod;
import com.teldalin.HttpHelp.OnNotifyEventListener;
import com.teldalin.billing.util.IabHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.Server;

/** Buying cells through the store (Point) and spending them on items (itemstore → itempurchase). */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
	static int users = 0;

	@Before
	public void signUp() throws Exception {
		Server.start();
		AppCon.myEmailid_enc = "purchase-test-" + System.nanoTime() + "-" + (++users);
		call(new HttpHelper().updateUser(AppCon.myEmailid_enc, "en", "3.5", "google", "", "", "tester", "", 0, "20", "1", "", "", 0, 0, "", "", "1", "1"));
		JSONObject me = call(new HttpHelper().chkUser(AppCon.myEmailid_enc, "en", "3.5", "google", "", "", "", "", "")).getJSONObject(0);
		AppCon.load = me.getString("load");
		AppCon.point = me.getLong("point");
		AppCon.seed = me.getLong("seed");
		// Set up as TabMain_fragment sets up its helper.
		TabMain_fragment.mHelper = new IabHelper(RuntimeEnvironment.getApplication());
		TabMain_fragment.mHelper.startSetup(null);
	}

	@Test
	public void storePurchaseEndsUnpaidAndChangesNoBalance() {
		Point point = Robolectric.buildActivity(Point.class).setup().get();
		point.findViewById(R.id.l2).performClick();
		Activity checkout = finishAtStore(point);

		assertEquals(Activity.RESULT_CANCELED, shadowOf(checkout).getResultCode());
		assertEquals(0, AppCon.point);
		// A cancel shows no error, and the helper is free for the next purchase.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		point.findViewById(R.id.l3).performClick();
		assertNotNull(shadowOf(point).getNextStartedActivityForResult());
	}

	@Test
	public void purchaseQueuedByTestIsCreditedThroughChkProduct() throws Exception {
		BillingService.queuePurchaseForTest("clonetalk_item_cell_001");
		Point point = Robolectric.buildActivity(Point.class).setup().get();
		point.findViewById(R.id.l2).performClick();
		ShadowActivity.IntentForResult started = shadowOf(point).getNextStartedActivityForResult();
		Activity checkout = Robolectric.buildActivity(BillingService.Checkout.class, started.intent).setup().get();
		Intent result = shadowOf(checkout).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(checkout).getResultCode());
		// The store confirms the token to the server, as Play's verification would.
		String token = new JSONObject(result.getStringExtra(BillingService.PURCHASE_DATA)).optString("purchaseToken");
		Server.confirmPurchase("clonetalk_item_cell_001", token);

		shadowOf(point).receiveResult(started.intent, Activity.RESULT_OK, result);
		waitFor(() -> AppCon.point > 0);
		// The bought cells are consumed, so the token can't be used again.
		waitFor(() -> BillingService.consumePurchase(point.getPackageName(), token) == BillingService.RESPONSE_ITEM_NOT_OWNED);
	}

	@Test
	public void itemPurchaseSpendsCellsOnlyWhenTheServerHasThem() throws Exception {
		itemstore store = Robolectric.buildActivity(itemstore.class).setup().get();
		store.findViewById(R.id.l01).performClick();
		Intent open = shadowOf(store).getNextStartedActivity();
		itempurchase buy = Robolectric.buildActivity(itempurchase.class, open).setup().get();

		// No cells: the store is offered and nothing is sent.
		buy.findViewById(R.id.ip_buy).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(0, AppCon.seed);

		// A client balance the server doesn't hold is refused there.
		AppCon.point = 50;
		buy.findViewById(R.id.ip_buy).performClick();
		waitFor(() -> buy.findViewById(R.id.ip_buy).isEnabled());
		assertEquals(0, AppCon.seed);
		assertFalse(buy.isFinishing());

		Server.grant(AppCon.myEmailid_enc, "point", 50);
		buy.findViewById(R.id.ip_buy).performClick();
		waitFor(buy::isFinishing);
		assertEquals(1, AppCon.seed);
		assertEquals(0, AppCon.point);
	}

	/** Plays the system's part: runs the store screen the activity started and hands back its result. */
	static Activity finishAtStore(Activity from) {
		ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		Activity checkout = Robolectric.buildActivity(BillingService.Checkout.class, started.intent).setup().get();
		shadowOf(from).receiveResult(started.intent, shadowOf(checkout).getResultCode(), shadowOf(checkout).getResultIntent());
		return checkout;
	}

	static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		throw new AssertionError("timed out");
	}

	/** One request through the app's HTTP layer; returns the reply's data array. */
	static JSONArray call(Map param) throws InterruptedException {
		final JSONArray[] out = new JSONArray[1];
		final CountDownLatch latch = new CountDownLatch(1);
		new ConnectControler(ConnectControler.URL, param, IRequestMethod.METHOD.POST).onConnection(HttpConnection.DATA_TYPE.JSON, new OnNotifyEventListener() {
			public void onNotify(boolean ok, int mode, Object data, String k, String d, Map p, int n) {
				out[0] = ok ? (JSONArray) data : null;
				latch.countDown();
			}

			public void onNotify2(boolean ok, int mode, Object data, Object data2) {
			}
		}, "", "", param, 1);
		assertTrue(latch.await(10, TimeUnit.SECONDS));
		return out[0];
	}
}
