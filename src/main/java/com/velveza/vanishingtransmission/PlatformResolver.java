package com.velveza.vanishingtransmission;

import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.PurchaseSystem;

/** Joins the game to a store's purchase manager. */
public abstract class PlatformResolver {
	protected VertexColourGame game;
	protected PurchaseManager mgr;
	PurchaseObserver purchaseObserver;
	PurchaseManagerConfig config;

	public PlatformResolver(VertexColourGame game) {
		this.game = game;
	}

	/** @param mgr the store's manager, or null to take gdx-pay's own */
	public void initializeIAP(PurchaseManager mgr, PurchaseObserver purchaseObserver, PurchaseManagerConfig config) {
		this.mgr = mgr;
		this.purchaseObserver = purchaseObserver;
		this.config = config;
	}

	public void installIAP() {
		// on Android gdx-pay finds the store's manager by reflection
		if (mgr == null) mgr = PurchaseSystem.getManager();
		mgr.install(purchaseObserver, config, true);
	}

	public void requestPurchase(String productString) {
		mgr.purchase(productString);
	}

	public void requestPurchaseRestore() {
		mgr.purchaseRestore();
	}

	public abstract String getLocalPrice();

	public void dispose() {
		if (mgr != null) {
			mgr.dispose();
			mgr = null;
		}
	}
}
