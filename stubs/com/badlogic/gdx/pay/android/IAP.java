/* Stand-in for the Google Play billing service (gdx-pay-android), which is not rebuilt here.
 * gdx-pay's PurchaseSystem finds this class on Android and calls setup(). It always answers
 * unpaid: install succeeds, restore hands back no transactions, a purchase is cancelled and
 * no product information is available. Only a test may answer paid, with code of its own. */
package com.badlogic.gdx.pay.android;

import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.PurchaseSystem;
import com.badlogic.gdx.pay.Transaction;

public class IAP implements PurchaseManager {
	private PurchaseObserver observer;

	public static void setup () {
		PurchaseSystem.setManager(new IAP());
	}

	@Override
	public String storeName () {
		return PurchaseManagerConfig.STORE_NAME_ANDROID_GOOGLE;
	}

	@Override
	public void install (PurchaseObserver observer, PurchaseManagerConfig config, boolean autoFetchInformation) {
		this.observer = observer;
		observer.handleInstall();
	}

	@Override
	public boolean installed () {
		return observer != null;
	}

	@Override
	public void dispose () {
		observer = null;
	}

	@Override
	public void purchase (String identifier) {
		observer.handlePurchaseCanceled();
	}

	@Override
	public void purchaseRestore () {
		observer.handleRestore(new Transaction[0]);
	}

	@Override
	public Information getInformation (String identifier) {
		return Information.UNAVAILABLE;
	}
}
