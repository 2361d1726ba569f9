/*
 * Checks that with billing unpaid, buying item 215 from the main menu ends in a Failed dialog with
 * a single Ok button and the failure message, stores no purchase in IAPManager and grants no
 * stars.
 */
package com.taltavik.riextensions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;

import com.taltavik.entities.StarCounter;
import com.taltavik.platform.IAPManager;
import com.taltavik.platform.ShadowAndroidGraphics;
import com.taltavik.store.StoreManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class PurchaseTest {

	@Test
	public void unpaidBillingRefusesTheQuickPackAndTellsThePlayer() {
		AndroidGame.launch();
		AndroidGame.createGame(501);
		// Stars are read first so the last assert proves the refusal granted none.
		int stars = StarCounter.starsCollected;
		StoreManager.purchaseItem(215, null);
		Dialog refused = AndroidGame.dialogBox(R.id.title, "Failed");
		assertEquals("Ok", AndroidGame.buttons(refused));
		AndroidGame.dialogBox(R.id.message, "Failed to complete your request.");
		assertNull(IAPManager.iapPurchase);
		assertEquals(stars, StarCounter.starsCollected);
	}
}
