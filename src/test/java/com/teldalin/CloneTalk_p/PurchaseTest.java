package com.teldalin.CloneTalk_p;

import static com.teldalin.CloneTalk_p.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.android.vending.billing.BillingService;
import com.teldalin.billing.util.IabHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collection;
import java.util.Map;

import server.Server;

/** Buying cells through the store (Point) and spending them on items (itemstore → itempurchase). */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
	/**
	 * Appended with nanoTime so each sign-up gets a distinct id.
	 */
	static int users = 0;
	/** The billing stand-in's queued and bought purchases: static, so they outlive a test in its sandbox. */
	Collection<?> queued;
	Map<?, ?> owned;

	@Before
	public void signUp() throws Exception {
		// The fields are private and static, so they are reached by reflection and cleared,
		// keeping one test's purchases out of the next.
		queued = (Collection<?>) billing("queued");
		owned = (Map<?, ?>) billing("owned");
		queued.clear();
		owned.clear();
		ServerStandIn.start();
		AppCon.myEmailid_enc = ServerStandIn.register("purchase-test-" + System.nanoTime() + "-" + (++users), "", "tester");
		ServerStandIn.Reply me = ServerStandIn.chkUser(AppCon.myEmailid_enc, "", "");
		// The server's balances are copied into the static AppCon fields the screens read.
		AppCon.load = me.get("load");
		AppCon.point = Long.parseLong(me.get("point"));
		AppCon.seed = Long.parseLong(me.get("seed"));
		// Set up as TabMain_fragment sets up its helper.
		TabMain_fragment.mHelper = new IabHelper(RuntimeEnvironment.getApplication());
		TabMain_fragment.mHelper.startSetup(null);
	}

	private static Object billing(String field) throws ReflectiveOperationException {
		java.lang.reflect.Field f = BillingService.class.getDeclaredField(field);
		f.setAccessible(true);
		return f.get(null);
	}

	@Test
	public void cancelledStorePurchaseShowsNoErrorAndFreesTheHelper() throws Exception {
		Point point = Robolectric.buildActivity(Point.class).setup().get();
		point.findViewById(R.id.l2).performClick();
		finishAtStore(point);

		// A cancel shows no error, and the helper is free for the next purchase.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		point.findViewById(R.id.l3).performClick();
		// A second purchase starting shows the helper left its busy state after the cancel.
		assertNotNull(shadowOf(point).getNextStartedActivityForResult());
	}

	@Test
	public void purchaseQueuedByTestIsCreditedThroughChkProduct() throws Exception {
		BillingService.queuePurchaseForTest("clonetalk_item_cell_002");
		Point point = Robolectric.buildActivity(Point.class).setup().get();
		point.findViewById(R.id.l3).performClick();
		finishAtStore(point);
		// The credit arrives asynchronously after the server check.
		waitFor(() -> AppCon.point > 0);
		// The pack credits the cells its label says.
		String label = ((TextView) point.findViewById(R.id.t3)).getText().toString();
		// All non-digits are stripped from the label, so a label such as "1,000 cells" gives 1000.
		// The label itself is the failure message.
		assertEquals(label, Long.parseLong(label.replaceAll("\\D", "")), AppCon.point);
		// The bought cells are consumed, so the token can't be used again.
		waitFor(owned::isEmpty);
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
		// seed still 0 means no item was granted.
		assertEquals(0, AppCon.seed);

		// A client balance the server doesn't hold is refused there.
		AppCon.point = 50;
		buy.findViewById(R.id.ip_buy).performClick();
		// The button coming back enabled marks the refused request's round trip as done.
		waitFor(() -> buy.findViewById(R.id.ip_buy).isEnabled());
		assertEquals(0, AppCon.seed);
		assertFalse(buy.isFinishing());

		Server.grant(AppCon.myEmailid_enc, "point", 50);
		buy.findViewById(R.id.ip_buy).performClick();
		// The item takes the full 50: point drops to 0 and seed rises to 1.
		waitFor(buy::isFinishing);
		assertEquals(1, AppCon.seed);
		assertEquals(0, AppCon.point);
	}

	/**
	 * Plays the system's part: runs the store screen the activity started and hands back its result.
	 * A bought item's token is first confirmed to the server, as Play's verification would.
	 */
	static void finishAtStore(Activity from) throws Exception {
		ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		Activity checkout = Robolectric.buildActivity(BillingService.Checkout.class, started.intent).setup().get();
		Intent result = shadowOf(checkout).getResultIntent();
		// Only a bought result carries PURCHASE_DATA, so a cancel goes back without any
		// confirmation.
		if (result.hasExtra(BillingService.PURCHASE_DATA)) {
			JSONObject bought = new JSONObject(result.getStringExtra(BillingService.PURCHASE_DATA));
			Server.confirmPurchase(bought.getString("productId"), bought.getString("purchaseToken"));
		}
		// The checkout's own code and intent are handed back, as the system delivers them to
		// onActivityResult.
		shadowOf(from).receiveResult(started.intent, shadowOf(checkout).getResultCode(), result);
	}
}
