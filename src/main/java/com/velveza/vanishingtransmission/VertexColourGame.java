/*
 * Runs the game as a libGDX Game. It sets up the in-app purchase configuration, the player
 * profile, shared assets and the menu and game screens, and switches between screens through a
 * pixellation transition. transitionBetweenScreens snapshots the outgoing screen into the shader
 * effects and starts the effect. While transitioning is set, render drives the effect in place of
 * the current screen, captures the incoming screen halfway and clears the flag at the end. A
 * purchase observer marks the current profile as premium when the premium entitlement is bought or
 * restored.
 */
package com.velveza.vanishingtransmission;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.pay.Offer;
import com.badlogic.gdx.pay.OfferType;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.PurchaseSystem;
import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.PerformanceCounter;
import com.badlogic.gdx.utils.TimeUtils;
import com.rafaskoberg.gdx.typinglabel.TypingConfig;
import com.velveza.vanishingtransmission.game.GameScreen;
import com.velveza.vanishingtransmission.game.MapMaker;
import com.velveza.vanishingtransmission.game.games.LevelName;
import com.velveza.vanishingtransmission.menu.MenuScreen;
import com.velveza.vanishingtransmission.utils.Constants;

import io.anuke.gif.GifRecorder;

public class VertexColourGame extends Game {
	ProfileManager profileManager;

	public static final String PREMIUM_ID = "premium";
	public PurchaseManagerConfig purchaseManagerConfig;

	public static final int APPSTORE_UNDEFINED = 0;
	public static final int APPSTORE_GOOGLE = 1;
	public static final int APPSTORE_OUYA = 2;
	public static final int APPSTORE_AMAZON = 3;
	public static final int APPSTORE_DESKTOP = 4;
	public static int ISAPPSTORE = APPSTORE_GOOGLE;

	public static float runTime;

    static PlatformResolver platformResolver;

	PolygonSpriteBatch batch;

	MapMaker mapMaker;

	GameScreen gameScreen;
	MenuScreen menuScreen;
	GifRecorder recorder;

	/**
	 * While true, render runs only the transition and not the screen's own render.
	 */
	private boolean transitioning = false;
	/**
	 * The number of frames left before the start-level sound plays and the effect begins to
	 * advance during a transition; zero means no wait.
	 */
	private int transitionSoundFrameCounter = 0;

	public static final boolean keyboard = false;
	public static final boolean debug = false;
	public static final boolean frameRate = false;
	public static PerformanceCounter pc;
	public static final boolean record = false;

	/**
	 * Counts as free when there is no profile manager or no profile, and otherwise only when the
	 * profile is not premium.
	 */
	public boolean isFreeVersion() {
		if (profileManager == null || profileManager.getCurrentProfile() == null){
			return true;
		}else
			{
			if (profileManager.getCurrentProfile().isPrem()){
				return false;
			}else{
				return true;
			}

		}
	}
	public static String premiumPrice() {
        return platformResolver == null ? null : platformResolver.getLocalPrice();
    }

	private Assets assets;

	public VertexColourGame () {
		// Registers the single premium entitlement offer under PREMIUM_ID, the identifier that
		// checkTransaction matches.
		PurchaseSystem.onAppRestarted();
		setAppStore(APPSTORE_GOOGLE);
		purchaseManagerConfig = new PurchaseManagerConfig();
		purchaseManagerConfig.addOffer(new Offer().setType(OfferType.ENTITLEMENT).setIdentifier(PREMIUM_ID));

	}

	@Override
	public void create () {
		double start = System.currentTimeMillis();
		Gdx.app.setLogLevel(Application.LOG_DEBUG);

		Gdx.app.log("RESOLUTION", Gdx.graphics.getWidth() + " x " + Gdx.graphics.getHeight());

		profileManager = new ProfileManager();
		// Non-premium players get a restore request on start. Both Exception and Error are caught,
		// so a failing store only logs and startup continues.
		if (!profileManager.getCurrentProfile().isPrem()){
			if (getPlatformResolver() != null){
				try {
					Gdx.app.log("VERTEXCOLOURGAME", "trying to restore purchases");
					getPlatformResolver().requestPurchaseRestore();
				} catch (Exception e) {
					Gdx.app.error("VERTEXCOLOURGAME ON CREATE", "could not restore purchases", e);
				} catch (Error e) {
					Gdx.app.error("VERTEXCOLOURGAME ON CREATE", "could not restore purchases", e);
				}
			}
		}

        // Newlines are typed with no extra delay.
        TypingConfig.INTERVAL_MULTIPLIERS_BY_CHAR.put('\n', 0.0f);
        TypingConfig.FORCE_COLOR_MARKUP_BY_DEFAULT = true;

		assets = new Assets();
		batch = new PolygonSpriteBatch();

		// Screens are built after the assets and batch, since they are handed the assets.
		menuScreen = new MenuScreen(this, assets, true);
		gameScreen = new GameScreen(this, assets);
        setScreen(menuScreen);

		// Elapsed milliseconds divided by 10, rounded, then divided by 100 gives seconds to two
		// decimals; 1234 ms becomes 123.4, then 123, then 1.23 s.
		double totalLoad = Math.round((System.currentTimeMillis() - start)/10)/100.0;
		Gdx.app.log("TOTAL LOAD TIME", totalLoad + "s");

	}

	@Override
	public void render () {
		Gdx.gl.glClearColor(0, 0, 0, 0);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		if (transitioning) {
			// The frame wait is counted down first, and the effect is held still until the counter
			// reaches zero, at which point the start-level sound plays.
			if (transitionSoundFrameCounter > 0) {
				transitionSoundFrameCounter--;
				Gdx.app.log("DELTA WHILE WAITING", "" + Gdx.graphics.getRawDeltaTime());
				if (transitionSoundFrameCounter == 0) {
					Gdx.app.log("PLAY TRANSITION MUSIC", "playing");
					assets.sounds.playSound(assets.sounds.START_LEVEL, Sounds.SoundType.UI, 1);
				}
			} else {
				assets.shaderEffects.update();
			}
			 // While the effect is active, the captured frame is drawn through it instead of the
			 // screen.
			 if  (assets.shaderEffects.isShaderOn()) {
				batch.begin();
				assets.shaderEffects.render(batch);
				batch.end();

			 } else {
				 System.out.println("shader is off ");

				 // The effect has ended its growing half, so the new screen is captured with a
				 // near-zero delta and the pixellation runs back down over the same time.
				 if (assets.shaderEffects.isPixelSizeGrowing()) {
					 System.out.println("SWITCH DIRECTION");

					 assets.shaderEffects.begin();
					 assets.shaderEffects.clear();
					 getScreen().render(Float.MIN_VALUE);
					 assets.shaderEffects.end();

					 assets.shaderEffects.animatePixellation(Constants.SCREEN_TRANSITION_TIME, false);
				 } else {
					 // The second half is done, so the live screen renders again from the next
					 // frame and the menu gets its intro music.
					 transitioning = false;
					 if (getScreen() == menuScreen) assets.sounds.playMusic(Sounds.MusicType.INTRO, true);
				 }


			 }
		} else super.render();
	}


	/**
	 * The game screen is rendered once before the transition so it has a frame to show. resizeHUD
	 * is false during that render and is set back to true once the screen is current. The frame
	 * delay makes the start-level sound and the effect wait Constants.transitionFrameDelay frames.
	 */
	public void playGame(LevelName levelName, boolean applyBonus) {
		long start = System.nanoTime();
		gameScreen.loadGame(levelName, applyBonus);
		Gdx.app.log("LOAD GAME", (TimeUtils.timeSinceNanos(start) / 1000000.0) + "ms");

		assets.sounds.stopMusic();

		gameScreen.render(Float.MIN_VALUE);
		gameScreen.resizeHUD = false;

		transitionSoundFrameCounter = Constants.transitionFrameDelay;

		transitionBetweenScreens(getScreen(), gameScreen, transitionSoundFrameCounter);
		setScreen(gameScreen);
		gameScreen.resizeHUD = true;

		Gdx.app.log("TOTAL PLAY GAME", TimeUtils.nanosToMillis(TimeUtils.timeSinceNanos(start)) + "ms");
	}

	/**
	 * Does nothing when the game screen has no game to resume.
	 */
	public void continueGame() {
		if (gameScreen.getGame() != null) {
			gameScreen.reInitialise();

			gameScreen.render(Float.MIN_VALUE);
			gameScreen.resizeHUD = false;
			transitionSoundFrameCounter = Constants.transitionFrameDelay;

			transitionBetweenScreens(getScreen(), gameScreen, transitionSoundFrameCounter);
			gameScreen.resizeHUD = true;
		}
	}

	/**
	 * Looped sounds are stopped and the profile is saved before leaving. The menu stage is
	 * advanced by a 3-second step before it is shown. A frame wait of 0 means render plays no
	 * sound, so the start-level sound is played here instead.
	 */
	public void toMenu () {
        assets.sounds.stopAllSounds();

		profileManager.saveCurrentProfile();
        menuScreen.getStage().getButtonGroup().goToTitleVertex(1E13f);
        menuScreen.getStage().act(3);
		transitionBetweenScreens(getScreen(), menuScreen, 0);
        assets.sounds.playSound(assets.sounds.START_LEVEL, Sounds.SoundType.UI, 1);
	}

	private void transitionBetweenScreens (Screen from, Screen to, int frameWait) {
		transitionBetweenScreens(from, to, Constants.SCREEN_TRANSITION_TIME, frameWait);
	}

	/**
	 * The outgoing screen is drawn once into the shader effects' capture, the effect starts
	 * growing, and the new screen is set; render takes over from there until transitioning is
	 * cleared.
	 */
	private void transitionBetweenScreens (Screen from, Screen to, float time, int frameWait) {
		transitioning = true;

		assets.shaderEffects.begin();
		assets.shaderEffects.clear();

		from.render(Float.MIN_VALUE);

		assets.shaderEffects.end();

		assets.shaderEffects.animatePixellation(time, true, frameWait);

		setScreen(to);
	}

	/**
	 * Releases the screens before the assets they use, then the batch; mapMaker is disposed only
	 * if it was set.
	 */
	@Override
	public void dispose () {
		Gdx.app.log("GAME", "dispose");
		super.dispose();
		gameScreen.dispose();
		menuScreen.dispose();
		assets.dispose();
		batch.dispose();
		if (mapMaker != null) mapMaker.dispose();
	}

	@Override
	public void pause() {
		// The profile is saved on pause, since the app may not resume.
		profileManager.saveCurrentProfile();
	}

	public ProfileManager getProfileManager() {
		return profileManager;
	}

	public PolygonSpriteBatch getBatch() {
		return batch;
	}

	public GameScreen getGameScreen() {
		return gameScreen;
	}

	public Assets getAssets(){
		return assets;
	}


	/**
	 * Only the premium identifier counts: it marks the current profile premium, saves it at once
	 * and returns true. Any other identifier returns false with no change.
	 */
	protected boolean checkTransaction(String ID, boolean isRestore) {
		boolean returnbool = false;
		if (PREMIUM_ID.equals(ID)){
			Gdx.app.log("checkTransaction", "full version found!");
			profileManager.getCurrentProfile().setPrem(true);
			profileManager.saveCurrentProfile();
			returnbool = true;
		}
		return returnbool;
	}
	public PurchaseObserver purchaseObserver =new PurchaseObserver() {

	    @Override
	    public void handleRestore (final Transaction [] transactions) {
	        // Stops at the first restored premium transaction, since one is enough.
	        for (int i = 0; i < transactions.length; i++) {
	            if (checkTransaction(transactions[i].getIdentifier(), true)){
	            	break;
	            }
	        }
	    }

	    @Override
	    public void handleRestoreError (Throwable e) {
	        Gdx.app.log("ERROR", "PurchaseObserver: handleRestoreError!: " + e.getMessage());
	        // Restore and install errors are logged and then rethrown as an unchecked
	        // GdxRuntimeException.
	        throw new GdxRuntimeException(e);
	    }

	    @Override
	    public void handleInstall () {
	        Gdx.app.log("handleInstall: ", "successfully..");
	    }

	    @Override
	    public void handleInstallError (final Throwable e) {
	        Gdx.app.log("ERROR", "PurchaseObserver: handleInstallError!: " + e.getMessage());
	        throw new GdxRuntimeException(e);
	    }

	    @Override
	    public void handlePurchase (Transaction transaction) {
	        checkTransaction(transaction.getIdentifier(), false);
	    }

	    @Override
	    public void handlePurchaseError (Throwable e) {
		    if(e.getMessage().equals("There has been a Problem with your Internet connection. Please try again later")){
		    }
	        throw new GdxRuntimeException(e);
	    }

	    @Override
	    public void handlePurchaseCanceled () {
	    }
	};
	public static PlatformResolver getPlatformResolver() {
		return platformResolver;
	}
	/**
	 * Static, so it must be set before create for the startup purchase restore to run.
	 */
	public static void setPlatformResolver(PlatformResolver platformResolver) {
		VertexColourGame.platformResolver = platformResolver;
	}
	public void setAppStore(int appStoreID){
		 VertexColourGame.ISAPPSTORE = appStoreID;
	}
	public int getAppStore() {
		return ISAPPSTORE;
	}
}
