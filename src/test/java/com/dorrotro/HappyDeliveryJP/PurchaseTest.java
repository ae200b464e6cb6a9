/*
 * Checks how purchaseItem reports through JNI_purchaseResult, and that an unconsumed purchase is
 * consumed and reported at the next start. The billing helper's private static paid flag decides
 * the outcome. Tests set it by reflection and reset it after each test, since a static value
 * outlives the test that set it.
 */
package com.dorrotro.HappyDeliveryJP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorrotro.billing.util.IabHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
	/**
	 * Matches a paid result: code 0, the sku, the payload, an order id of 36 hex digits and
	 * dashes, a signature ending in '=', and JSON whose productId is the sku. %1$s reuses the
	 * first argument.
	 */
	private static final String PAID = "JNI_purchaseResult\\(0, %s, %s, [0-9a-f-]{36}, \\S+=, \\{.*\"productId\":\"%1$s\".*\\}\\)";

	/** Only the tests turn the store stand-in to paid. */
	private static void storePaid(boolean paid) throws ReflectiveOperationException {
		Field field = IabHelper.class.getDeclaredField("paid");
		field.setAccessible(true);
		field.set(null, paid);
	}

	@After
	public void storeUnpaid() throws ReflectiveOperationException {
		storePaid(false);
	}

	@Test
	public void unpaidPurchaseReportsFailure() {
		HappyDelivery activity = Game.start();
		ShadowLog.clear();

		activity.purchaseItem("bread", "bread.item.1", "payload");

		// An unpaid purchase gives code 1 with every other argument null.
		assertEquals(Collections.singletonList("JNI_purchaseResult(1, null, null, null, null, null)"), Game.nativeCalls());
	}

	@Test
	public void paidPurchaseIsConsumedAndReported() throws ReflectiveOperationException {
		HappyDelivery activity = Game.start();
		// The log is cleared before paid is set, so only the purchase's own call is counted.
		ShadowLog.clear();
		storePaid(true);

		activity.purchaseItem("bread", "bread.item.1", "payload");

		List<String> calls = Game.nativeCalls();
		assertEquals(1, calls.size());
		assertTrue(calls.get(0), calls.get(0).matches(String.format(PAID, "bread.item.1", "payload")));
	}

	@Test
	public void leftoverPurchaseIsConsumedAtTheNextStart() throws ReflectiveOperationException {
		storePaid(true);
		HappyDelivery activity = Game.start();
		// A purchase made with a do-nothing listener is bought but never consumed, which leaves it
		// for the next start.
		new IabHelper(activity, "key").launchPurchaseFlow(activity, "bread.item.3", 1, (result, purchase) -> { }, "left");
		ShadowLog.clear();

		Game.start();
		List<String> calls = Game.nativeCalls();
		// The next start logs JNIinit first, then reports the leftover purchase with its own sku
		// and payload.
		assertEquals(2, calls.size());
		assertTrue(calls.get(1), calls.get(1).matches(String.format(PAID, "bread.item.3", "left")));

		ShadowLog.clear();
		Game.start();
		// A third start reports nothing more, so the leftover purchase was consumed once.
		assertEquals(Collections.singletonList("JNIinit()"), Game.nativeCalls());
	}
}
