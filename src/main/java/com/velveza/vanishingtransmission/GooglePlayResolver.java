/*
 * Configures Google Play billing. The constructor adds the store key to the game's shared purchase
 * configuration and starts in-app purchasing with the game's observer. getLocalPrice returns the
 * store's localized price for the "premium" product, or null when no information is available.
 */
package com.velveza.vanishingtransmission;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.PurchaseManagerConfig;

public class GooglePlayResolver extends PlatformResolver {
	private static final String GOOGLEKEY = "YOUR_GOOGLE_PLAY_LICENSE_KEY";
	static final int RC_REQUEST = 10001;
	
	public GooglePlayResolver(final VertexColourGame game){
		super(game);
		
		Gdx.app.debug("GooglePlayResolver constructor", "starting");
		
		PurchaseManagerConfig config = game.purchaseManagerConfig;
		Gdx.app.debug("PurchaseManagerConfig", "" + config);
		config.addStoreParam("GooglePlay", 
				GOOGLEKEY);
		
		initializeIAP(null, game.purchaseObserver, config);
	}

	@Override
	public String getLocalPrice() {
        Information skuInfo = mgr.getInformation("premium");
        Gdx.app.log("skuInfo", ""+ skuInfo);
        // Both null and UNAVAILABLE map to null, so callers only need to check one case.
        if (skuInfo == null || skuInfo.equals(Information.UNAVAILABLE)) {
        	return null;
        }
        return skuInfo.getLocalPricing();
	}

}
