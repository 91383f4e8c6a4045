/*
 * Hosts the AndEngine game as an Android activity: it sizes the camera, lays an ad banner over the
 * render surface, loads saved progress from SharedPreferences and owns every scene object,
 * choosing among them by the SCENE_* value held in mySttScene. Back-key presses, reward dialogs
 * and ad callbacks all switch on mySttScene to pause, resume or unload the matching scene. Reward
 * dialogs stop the engine in onPrepareDialog, and a button handler or an ad callback starts it
 * again. A reward is granted by addItem only after sendSMS has set canAdd and typeMessage, and it
 * is then written out by saveData.
 */
package com.game.soldier;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.game.scenemanager.IScenePattern;
import com.game.scenemanager.SceneSwitcher;
import com.game.scenemanager.SplashScene;
import com.game.utils.PurchaseHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import custominput.Input;
import custominput.impl.AndroidInput;

import org.andengine.engine.Engine;
import org.andengine.engine.camera.BoundCamera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.view.RenderSurfaceView;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.ui.activity.SimpleBaseGameActivity;

public class MainGame extends SimpleBaseGameActivity implements RewardedVideoAdListener {

	/**
	 * Selects the Vietnamese strings in the back dialogs and guards the regGame reset in
	 * onCreateResources; checkCountry assigns it false.
	 */
	public static boolean isVietNam = false;
	/**
	 * Set by checkCountry to true when the country code is "vn" or "in", and to false for any
	 * other non-null code.
	 */
	public static boolean isSelectGraphicMode = false;
	public static boolean isInternet;
	/**
	 * Set to true as a side effect of getDeviceCountryCode when the SIM reports a two-letter
	 * country, which checkCountry then reads to pick GRAPHIC_MODE.
	 */
	public static boolean isHasSimcard;

	/**
	 * These starting sizes are replaced by calSizeCamera before the camera is built, and all
	 * scenes are constructed with the replaced values.
	 */
	private static int CAMERA_WIDTH = 600;
	private static int CAMERA_HEIGHT = 400;
	/**
	 * Holds GRAPHIC_MODE_ORIGINAL or GRAPHIC_MODE_REMAKE; checkCountry sets it first and the
	 * graphic-mode dialog can overwrite it.
	 */
	public static int GRAPHIC_MODE;
	public static int GRAPHIC_MODE_ORIGINAL = 1;
	public static int GRAPHIC_MODE_REMAKE = 2;

	/**
	 * Static flag set when a return to the menu starts; while true, showBackDialog does nothing
	 * and addItem skips the HUD refresh.
	 */
	public static boolean isLoading = false;
	public boolean isBackMenu = false;
	/**
	 * True while a back or rate dialog is open, so sendSMS does nothing and a second back press is
	 * not consumed.
	 */
	public boolean isDialog = false;
	/**
	 * Marks a Unity rewarded video started from the reward dialog, so onUnityAdsFinish grants a
	 * reward only for that video and not for one shown by ShowAdRunnable.
	 */
	public boolean isRebirthVideo = false;
	public static boolean isCrossPromotion = false;

	/**
	 * One-shot arm for addItem: sendSMS sets it and addItem clears it before granting, so repeated
	 * callbacks grant at most once per request.
	 */
	private boolean canAdd = false;
	/**
	 * Request kind chosen by sendSMS: 0 unlock, 1 revive, 2 extra lives, 3 graphic mode; it
	 * selects both the dialog and the reward in addItem.
	 */
	public int typeMessage;

	// SAVE PREFER
	public static final String PREFS_NAME = "VanHoa";
	/**
	 * Progress fields read in onCreate and written by saveData under the keys "stage", "life",
	 * "Gun" and "KHGame".
	 */
	public int infoStage;
	public int infoLife;
	public int infoGun;
	public int regGame;
	public static int ADS_MODE_NONE = -1;
	public static int ADS_MODE_ADMOB = 1;
	public static int ADS_MODE_UNITYADS = 2;
	/**
	 * Persisted under "ads_mode"; ADS_MODE_NONE stops ShowAdRunnable from showing anything.
	 */
	public static int adsMode = MainGame.ADS_MODE_UNITYADS;

	PurchaseHelper purchaseHelper;


	// ADMOB
	public int numberWatchVideoReborn = 0;
	/**
	 * Counts presses of the watch-video button; onCreate resets it to zero.
	 */
	public static final int MAX_WATCH_VIDEO_REBORN = 3;
	public AdView adView;
	private RewardedVideoAd mRewardedVideoAd;
	public static InterstitialAd interstitial;
	public FrameLayout topBannerView;
	public static String ADMOB_APP_ID = "YOUR_ADMOB_APP_ID";
	public static String ADMOB_BANNER = "YOUR_ADMOB_BANNER_ID";
	public static String ADMOB_INTERSTITIAL = "YOUR_ADMOB_INTERSTITIAL_ID";
	public static String ADMOB_REWARD = "YOUR_ADMOB_REWARD_ID";

	//UNITY ADS
	public BannerView unityAdsBanner;
	public boolean unityAdsTestMode = false;
	public static String UNITYADS_APP_ID = "YOUR_UNITYADS_GAME_ID";
	public static String UNITYADS_BANNER_PLACEMENT_ = "banner";
	public static String UNITYADS_INTERSTITIAL_PLACEMENT_ = "video";
	public static String UNITYADS_REWARDVIDEO_PLACEMENT_ = "rewardedVideo";

	/**
	 * Our first scene class.
	 */
	SplashScene mySplashGame;

	/**
	 * Our loading scene class.
	 */
	public LoadingScene myLoading;
	public MenuScene myMenuGame;
	public GameScreen2D myGameScreen;
	public GameScreen3D myGameScreen3D;
	public FinishScene myEnding;
	public Input input;
	public QuestionScene endStage;

	/**
	 * The scene renderer camera
	 */
	public BoundCamera mCamera;

	/**
	 * SCENE_* value of the active scene; onCreate sets -10, which the default branches treat as
	 * the menu or skip.
	 */
	public int mySttScene;
	public static final int SCENE_ENDING = 30;
	public static final int SCENE_GAME = 5;
	public static final int SCENE_MENU = 20;
	public static final int SCENE_ENDSTAGE = 10;
	public static final int SCENE_GAME3D = 35;

	public int isWin;
	public int isCont;
	public int typeItemUse;
	public String buttonOK;
	public long startTime = 1574008885045L;

	@Override
	public void startActivity(Intent intent) {
		if (intent != null) {
			Uri uri = intent.getData();
			String action = intent.getAction();
			//BLOCK PLAY STORE & MARKET
			if ((action == null || !action.equals(Intent.ACTION_SEND)) &&
					(uri == null || TextUtils.isEmpty(uri.getPath()) && (TextUtils.isEmpty(uri.getScheme()) || !uri.getScheme().contains("market")))
					) {
				//startActivity
				Log.e("WWW","intent:"+intent);
				super.startActivity(intent);
			}
		}
	}


	/**
	 * A Handler built while the activity is constructed binds to that thread's looper, so the
	 * runnables posted by enableAdBanner and disableAdBanner run on the main thread.
	 */
	final Handler adsHandler = new Handler();
	final Runnable unshowAdsRunnable = new Runnable() {
		public void run() {
			unshowAds();
		}
	};

	final Runnable showAdsRunnable = new Runnable() {
		public void run() {
			showAds();
		}
	};


	/**
	 * Reads saved progress with defaults stage 1, life 5, gun 10 and KHGame 1, and starts Unity
	 * Ads before the engine needs any ads; input wraps the render surface view.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

		UnityAds.addListener(new UnityAdsListener());
		UnityAds.initialize(this, UNITYADS_APP_ID, unityAdsTestMode);


		SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		infoStage = prefs.getInt("stage", 1);
		infoLife = prefs.getInt("life", 5);
		//LOAD VERSION GAME
		regGame = prefs.getInt("KHGame", 1);
		infoGun = prefs.getInt("Gun", 10);

		adsMode = prefs.getInt("ads_mode", MainGame.ADS_MODE_UNITYADS);
		mySttScene = -10;
		input = new AndroidInput(this.mRenderSurfaceView);
		testCont();
		isWin = 0;

		//reset number watch video
		numberWatchVideoReborn = 0;
	}

	/**
	 * Depends on mRewardedVideoAd, which is created in onSetContentView, and is called again after
	 * each close so the next isLoaded check can succeed.
	 */
	private void loadRewardedVideoAd() {
		AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
		mRewardedVideoAd.loadAd(ADMOB_REWARD, adRequest);
	}


	/**
	 * getDeviceCountryCode must run before the SIM check below because it is what sets
	 * isHasSimcard; if it throws, the exception is ignored and isHasSimcard keeps its previous
	 * value.
	 */
	private void checkCountry() {
		isVietNam =  false;
		try {
			String country = getDeviceCountryCode(this);
			if (country != null) {
				if (country.equalsIgnoreCase("vn") || country.equalsIgnoreCase("in")) {
					isSelectGraphicMode  = true;
				} else {
					isSelectGraphicMode = false;
				}
				if (country.equalsIgnoreCase("vn")) {
					isCrossPromotion  = false;
				} else {
					isCrossPromotion  = true;
				}
			}
		} catch (Exception e) {
		}
		// graphics mode depends on whether a SIM card was found
		if (isHasSimcard) {
			GRAPHIC_MODE = GRAPHIC_MODE_ORIGINAL;
		} else {
			GRAPHIC_MODE = GRAPHIC_MODE_REMAKE;
		}
	}

	/**
	 * Prefers the SIM country, then the network country, accepting only two-letter codes and
	 * lower-casing them, for example "VN" becomes "vn"; only the SIM branch marks a SIM as
	 * present.
	 */
	private static String getDeviceCountryCode(Context context) {
		String countryCode;

		// try to get country code from TelephonyManager service
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			// query first getSimCountryIso()
			countryCode = tm.getSimCountryIso();
			if (countryCode != null && countryCode.length() == 2) {
				isHasSimcard = true;
				return countryCode.toLowerCase();
			}

			// fall back to the network country
			countryCode = tm.getNetworkCountryIso();
			if (countryCode != null && countryCode.length() == 2) {
				return countryCode.toLowerCase();
			}
		}

		// With no telephony service or no usable code, "us" is returned, which checkCountry treats
		// as a non-"vn", non-"in" country.
		return "us";
	}

	private void makeConnect() {
	}
	//LogEvent

	private FirebaseAnalytics mFirebaseAnalytics;


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void testCont() {
		isCont = 1;
	}

	/**
	 * True only when the saved values equal the onCreate defaults of stage 1, life 5 and gun 10,
	 * as they are on a first run.
	 */
	public boolean testContAns() {
		boolean bCount = false;
		if (infoStage == 1 && infoLife == 5 && infoGun == 10) {

			bCount = true;

		}
		return bCount;
	}

	/**
	 * Restarts at stage 1 with 10 guns and raises lives to at least 15: 7 lives become 15, while
	 * 20 lives stay 20.
	 */
	public void resetInfo() {
		infoStage = 1;
		if (infoLife < 15) {
			infoLife = 15;
		}
		infoGun = 10;
	}

	/**
	 * calSizeCamera has to run first, because BoundCamera takes the camera size at construction.
	 */
	@Override
	public EngineOptions onCreateEngineOptions() {
		this.calSizeCamera();
		this.mCamera = new BoundCamera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		final EngineOptions engineOptions = new EngineOptions(true, ScreenOrientation.LANDSCAPE_SENSOR,
				new FillResolutionPolicy(), this.mCamera);

		engineOptions.getTouchOptions().setNeedsMultiTouch(true);
		engineOptions.getAudioOptions().setNeedsSound(true).setNeedsMusic(true);
		return engineOptions;
	}

	@Override
	protected void onSetContentView() {
		// The render surface fills the frame and the banner holder is added after it, so the
		// banner draws on top, centred at the top edge.
		FrameLayout fl = new FrameLayout(this);
		LayoutParams flLayoutParameters = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		// Banner Ad;
		this.topBannerView = new FrameLayout(this);
		LayoutParams topParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);

		// The 320x50 Unity banner is created and loaded whatever adsMode is.
		this.unityAdsBanner = new BannerView(this, UNITYADS_BANNER_PLACEMENT_, new UnityBannerSize(320, 50));
		this.unityAdsBanner.setListener(new UnityBannerListener());
		this.unityAdsBanner.load();

		if(MainGame.adsMode != MainGame.ADS_MODE_NONE) {
			this.topBannerView.setVisibility(View.VISIBLE);
		}
		this.topBannerView.addView(this.unityAdsBanner);

		this.mRenderSurfaceView = new RenderSurfaceView(this);
		this.mRenderSurfaceView.setRenderer(mEngine, this);

		final FrameLayout.LayoutParams surfaceViewLayoutParams = BaseGameActivity.createSurfaceViewLayoutParams();
		fl.addView(this.mRenderSurfaceView, surfaceViewLayoutParams);
		fl.addView(topBannerView,topParams);

		setContentView(fl, flLayoutParameters);

		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(ADMOB_INTERSTITIAL);
		interstitial.setAdListener( new AdListener() {
			// Shows the interstitial as soon as it finishes loading rather than waiting for a game
			// event.
			public void onAdLoaded() {
				if(	interstitial.isLoaded() ) {
					interstitial.show();
				}
			}
		});

		MobileAds.initialize(this, MainGame.ADMOB_APP_ID);

		//rewarded video
		mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
		mRewardedVideoAd.setRewardedVideoAdListener(this);
		loadRewardedVideoAd();

	}



	@Override
	protected void onCreateResources() {
		checkCountry();
		checkConnect();
		// checkCountry sets isVietNam to false, so this branch runs and regGame becomes 1 whatever
		// was saved.
		if (!isVietNam) {
			regGame = 1;
		}

		this.mySplashGame = new SplashScene(CAMERA_WIDTH, CAMERA_HEIGHT);
		this.mySplashGame.onLoadResources(this);
		mEngine.enableVibrator(this.getBaseContext());


	}

	
	private void checkConnect(){
		isInternet = true;
	}
	
	@Override
	protected Scene onCreateScene() {
		return this.mySplashGame.onLoadScene(this);
	}

	/**
	 * Puts the shorter screen side in w and the longer in h, fixes the height at 448 and scales
	 * the width to the aspect: on a 1920x1080 display, width = 448 * 1920 / 1080 = 796.
	 */
	private void calSizeCamera() {

		float w = this.getWindowManager().getDefaultDisplay().getWidth();
		float h = this.getWindowManager().getDefaultDisplay().getHeight();
		if (!(w < h)) {
			float temp = w;
			w = h;
			h = temp;
		}
		CAMERA_HEIGHT = 448;
		CAMERA_WIDTH = (int) (CAMERA_HEIGHT * h / w);

	}

	@Override
	public Engine getEngine() {
		return this.mEngine;
	}

	public BoundCamera getCamera() {
		return this.mCamera;
	}

	/**
	 * A back press opens the confirmation dialog and saves progress; while a dialog is already
	 * open it returns false so the press is not consumed here.
	 */
	@Override
	public boolean onKeyDown(final int pKeyCode, final KeyEvent pEvent) {

		if ((pEvent.getAction() == KeyEvent.ACTION_DOWN) && pKeyCode == KeyEvent.KEYCODE_BACK) {
			if (!isDialog) {
				this.showBackDialog();
				this.saveData();
			} else {
				return false;
			}
			return true;
		}
		return super.onKeyDown(pKeyCode, pEvent);
	}

	/**
	 * Unknown states, including the start value -10, fall back to the menu scene.
	 */
	public IScenePattern getIScenePattern() {
		IScenePattern sp = null;
		switch (this.mySttScene) {
			case SCENE_GAME:
				sp = this.myGameScreen;
				break;
			case SCENE_GAME3D:
				sp = this.myGameScreen3D;
				break;
			case SCENE_MENU:
				sp = this.myMenuGame;
				break;
			case SCENE_ENDING:
				sp = this.myEnding;
				break;
			case SCENE_ENDSTAGE:
				sp = this.endStage;
				break;
			default:
				sp = this.myMenuGame;
				break;
		}
		return sp;
	}

	/**
	 * Switches on the current mySttScene, not on oldStt, so callers must unload before changing
	 * mySttScene; unknown states unload nothing.
	 */
	public void iScenePatternUnLoad(final int oldStt) {
		switch (this.mySttScene) {
			case SCENE_GAME:
				this.myGameScreen.onUnloadResoures(this);
				break;
			case SCENE_GAME3D:
				this.myGameScreen3D.onUnloadResoures(this);
				break;
			case SCENE_MENU:
				this.myMenuGame.onUnloadResoures(this);
				break;
			case SCENE_ENDING:
				this.myEnding.onUnloadResoures(this);
				break;
			case SCENE_ENDSTAGE:
				this.endStage.onUnloadResoures(this);
				break;
		}
	}


	/**
	 * During game, 3D game or end-stage it pauses scene updates and asks whether to return to the
	 * menu; on the menu it offers to quit or rate; on the ending it asks the same as in game.
	 * Other states show nothing.
	 */
	public void showBackDialog() {
		String sMessage = "";
		String sOK = "";
		String sCancel = "";

		if (isLoading || isDialog) {
			return;
		}

		switch (this.mySttScene) {
			case SCENE_GAME:
			case SCENE_GAME3D:
			case SCENE_ENDSTAGE:
				getEngine().getScene().setIgnoreUpdate(true);
				if (isVietNam) {
					sMessage = "Bạn có muốn thoát ra Menu?";
					sOK = "Đồng ý";
					sCancel = "Bỏ qua";
				} else {
					sMessage = "Back to Menu?";
					sOK = "OK";
					sCancel = "Cancel";
				}
				isDialog = true;
				AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
				builder1.setMessage(sMessage).setCancelable(false).setPositiveButton(sOK, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						MainGame.isLoading = true;
						isDialog = false;
						isBackMenu = true;
						// Drops the chase target and recentres the shared camera so the menu is
						// not drawn at the position the game scene had scrolled to.
						mCamera.setChaseEntity(null);
						mCamera.setCenter(CAMERA_WIDTH / 2, CAMERA_HEIGHT / 2);
						// Runs before mySttScene is set to SCENE_MENU, because iScenePatternUnLoad
						// reads mySttScene to find the scene to unload.
						iScenePatternUnLoad(mySttScene);
						myLoading = new LoadingScene(MainGame.this, CAMERA_WIDTH, CAMERA_HEIGHT);
						myLoading.onLoadResources(MainGame.this);
						Scene loadingScene = myLoading.onLoadScene(MainGame.this);
						myMenuGame = new MenuScene(MainGame.this, CAMERA_WIDTH, CAMERA_HEIGHT);
						// The loading scene is shown while the new menu loads; mySttScene is then
						// set to SCENE_MENU.
						SceneSwitcher.switchScene(MainGame.this, myMenuGame, loadingScene, myLoading, true);
						mySttScene = MainGame.SCENE_MENU;
					}
				}).setNegativeButton(sCancel, new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int id) {
						dialog.cancel();
						isDialog = false;
						getEngine().getScene().setIgnoreUpdate(false);
					}
				});
				builder1.create().show();
				break;
			case SCENE_MENU:
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				isDialog = true;
				builder.setTitle(R.string.rate_us_dialog_title);
				builder.setMessage(R.string.rate_us_dialog_message).setCancelable(false).setPositiveButton(R.string.rate_use_dialog_positive, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						isDialog = false;
						// Confirming quits the activity.
						finish();
					}
				}).setNegativeButton(R.string.rate_us_dialog_negative, new android.content.DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						isDialog = false;
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("market://details?id=" + MainGame.this.getPackageName()));
						// Goes through this class's startActivity, whose filter drops URIs with a
						// "market" scheme.
						startActivity(intent);

					}
				});
				builder.create().show();
				break;
			case SCENE_ENDING:
				getEngine().getScene().setIgnoreUpdate(true);
				if (isVietNam) {
					sMessage = "Bạn có muốn thoát ra Menu?";
					sOK = "Đồng ý";
					sCancel = "Bỏ qua";
				} else {
					sMessage = "Back to Menu?";
					sOK = "OK";
					sCancel = "Cancel";
				}
				isDialog = true;
				AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
				builder2.setMessage(sMessage).setCancelable(false).setPositiveButton(sOK, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						MainGame.isLoading = true;
						isDialog = false;
						isBackMenu = true;
						mCamera.setChaseEntity(null);
						mCamera.setCenter(CAMERA_WIDTH / 2, CAMERA_HEIGHT / 2);
						iScenePatternUnLoad(mySttScene);
						myLoading = new LoadingScene(MainGame.this, CAMERA_WIDTH, CAMERA_HEIGHT);
						myLoading.onLoadResources(MainGame.this);
						Scene loadingScene = myLoading.onLoadScene(MainGame.this);
						myMenuGame = new MenuScene(MainGame.this, CAMERA_WIDTH, CAMERA_HEIGHT);
						SceneSwitcher.switchScene(MainGame.this, myMenuGame, loadingScene, myLoading, true);
						mySttScene = MainGame.SCENE_MENU;
					}
				}).setNegativeButton(sCancel, new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int id) {
						dialog.cancel();
						isDialog = false;
						getEngine().getScene().setIgnoreUpdate(false);
					}
				});
				builder2.create().show();
				break;
		}
	}

	/**
	 * Ignored while a back dialog is open; otherwise it arms one reward, freezes the current scene
	 * and shows the dialog for pType.
	 */
	public final void sendSMS(final int pType) {
		if (!isDialog) {
			canAdd = true;
			this.typeMessage = pType;
			this.getEngine().getScene().setIgnoreUpdate(true);
			this.sendSMSExample();
		}

	}

	/**
	 * Maps typeMessage 0 to unlock, 1 to revive, 2 to extra lives and 3 to graphic mode, with any
	 * other value shown as the revive dialog; showDialog is posted to the UI thread because
	 * callers may run on the engine thread.
	 */
	public void sendSMSExample() {

		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				switch (MainGame.this.typeMessage) {
					case 0:
						MainGame.this.showDialog(DIALOG_ACTIVE);
						break;
					case 1:
						MainGame.this.showDialog(DIALOG_HACK);
						break;
					case 2:
						MainGame.this.showDialog(DIALOG_SUGGEST_LIFE);
						break;
					case 3:
						MainGame.this.showDialog(DIALOG_SELECT_GRAPHIC_MODE);
						break;

					default:
						MainGame.this.showDialog(DIALOG_HACK);
						break;
				}

			}
		});

	}

	private static final int DIALOG_NETWORK_ERROR = 0;
	private static final int DIALOG_ACTIVE = 1;
	private static final int DIALOG_HACK = 2;
	private static final int DIALOG_SUGGEST_LIFE = 3;
	private static final int DIALOG_SELECT_GRAPHIC_MODE = 4;

	/**
	 * Grants the pending reward and unfreezes the game, 3D game or menu scene; other states stay
	 * frozen.
	 */
	public void processTransaction() {

		System.out.println("NHẬN VỀ!!!!!!!!!!!!!!!!" + 1);

		this.addItem();
		switch (this.mySttScene) {
			case SCENE_GAME:
				this.myGameScreen.setIgnoreUpdateScene(false);
				break;
			case SCENE_GAME3D:
				this.myGameScreen3D.setIgnoreUpdateScene(false);
				break;
			case SCENE_MENU:
				this.myMenuGame.setIgnoreUpdateScene(false);
				break;

		}
	}

	/**
	 * showDialog builds each id's dialog once here and then reuses it, so text such as the life
	 * count is fixed at first display; onPrepareDialog runs on every display.
	 */
	@Override
	protected Dialog onCreateDialog(final int id, Bundle args) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		switch (id) {
			case DIALOG_NETWORK_ERROR:
				// Every button below must call mEngine.start(), because onPrepareDialog stopped
				// the engine before the dialog appeared.
				builder.setMessage("Không có kết nối mạng!");
				builder.setNeutralButton("Đồng ý", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						MainGame.this.mEngine.start();
						switch (MainGame.this.mySttScene) {
							case SCENE_GAME:
								MainGame.this.myGameScreen.setIgnoreUpdateScene(false);
								// After a network error, a game in progress is sent to the losing
								// ending.
								MainGame.this.myGameScreen.gameStt = GameScreen2D.GAME_STT_NEXT_ENDING_LOSE;
								break;
							case SCENE_GAME3D:
								MainGame.this.myGameScreen3D.setIgnoreUpdateScene(false);
								MainGame.this.myGameScreen3D.gameStt = GameScreen3D.GAME_STT_NEXT_ENDING_LOSE;
								break;
							case SCENE_MENU:
								MainGame.this.myMenuGame.setIgnoreUpdateScene(false);
								break;
							case SCENE_ENDING:
								break;
							case SCENE_ENDSTAGE:
								break;
						}

					}
				});
				break;
			case DIALOG_ACTIVE:
			case DIALOG_HACK: {
				if (id == DIALOG_ACTIVE) {
					builder.setMessage("Mở khoá game để chơi được hết các stage!");
				} else {
					builder.setMessage(R.string.reborn_message);
				}

				// Counts the attempt, then tries an AdMob rewarded video first, a Unity rewarded
				// video second, and otherwise resumes play with no reward.
				builder.setPositiveButton("OK, Watch Video", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						dialog.dismiss();
						numberWatchVideoReborn ++;

						if (mRewardedVideoAd.isLoaded())   {
							// The engine stays stopped until AdMob calls onRewarded, which grants
							// the reward and restarts it.
							mRewardedVideoAd.show();
						}else if (UnityAds.isReady(UNITYADS_REWARDVIDEO_PLACEMENT_)) {
							UnityAds.show(MainGame.this, UNITYADS_REWARDVIDEO_PLACEMENT_);
							// Set after show so that onUnityAdsFinish grants the reward for this
							// video only.
							isRebirthVideo = true;

							Bundle bundle = new Bundle();
							bundle.putString("ad_format", "reward_video");
							firebaseLogEvent("ad_impression", bundle);
							
						} else {
							// With no ad ready, a revive request in a game ends it as a loss;
							// unlock requests just resume.
							if (MainGame.this.typeMessage == 1) {
								if (MainGame.this.mySttScene == SCENE_GAME) {
									MainGame.this.myGameScreen.gameStt = GameScreen2D.GAME_STT_NEXT_ENDING_LOSE;
								}
								if (MainGame.this.mySttScene == SCENE_GAME3D) {
									MainGame.this.myGameScreen3D.gameStt = GameScreen3D.GAME_STT_NEXT_ENDING_LOSE;
								}
							}
							MainGame.this.mEngine.start();
							switch (MainGame.this.mySttScene) {
								case SCENE_GAME:
									MainGame.this.myGameScreen.setIgnoreUpdateScene(false);
									break;
								case SCENE_GAME3D:
									MainGame.this.myGameScreen3D.setIgnoreUpdateScene(false);
									break;
								case SCENE_MENU:
									MainGame.this.myMenuGame.setIgnoreUpdateScene(false);
									break;
								case SCENE_ENDING:

									break;
								case SCENE_ENDSTAGE:
									MainGame.this.endStage.setIgnoreUpdateScene(false);
									break;
							}
						}

					}
				});

				// Declining resumes the engine and, in a game, moves to the losing ending.
				builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						MainGame.this.mEngine.start();
						switch (MainGame.this.mySttScene) {
							case SCENE_GAME:
								MainGame.this.myGameScreen.setIgnoreUpdateScene(false);
								MainGame.this.myGameScreen.gameStt = GameScreen2D.GAME_STT_NEXT_ENDING_LOSE;
								break;
							case SCENE_GAME3D:
								MainGame.this.myGameScreen3D.setIgnoreUpdateScene(false);
								MainGame.this.myGameScreen3D.gameStt = GameScreen3D.GAME_STT_NEXT_ENDING_LOSE;
								break;
							case SCENE_MENU:
								MainGame.this.myMenuGame.setIgnoreUpdateScene(false);
								break;
							case SCENE_ENDING:

								break;
						}

					}

				});

				break;

			}
			case DIALOG_SUGGEST_LIFE:
				// Built from infoLife when the dialog is first created; the reused dialog keeps
				// that number.
				builder.setMessage("Hiện bạn đang có " + infoLife + " mạng. Bạn có muốn mua thêm 10 mạng.");
				builder.setPositiveButton("Mua mạng", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

					}
				});

				// Continuing without buying restarts the engine and hands control back to the menu
				// scene.
				builder.setNegativeButton("Chơi tiếp", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						MainGame.this.mEngine.start();
						MainGame.this.myMenuGame.processSuggestLife();
					}

				});
				break;
			case DIALOG_SELECT_GRAPHIC_MODE:
				builder.setMessage(R.string.graphic_mode_message);
				builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Either answer stores the chosen graphic mode and restarts the engine
						// stopped by onPrepareDialog.
						GRAPHIC_MODE = GRAPHIC_MODE_ORIGINAL;
						MainGame.this.mEngine.start();
					}
				});

				builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						GRAPHIC_MODE = GRAPHIC_MODE_REMAKE;
						MainGame.this.mEngine.start();
					}

				});
				break;
			default:
				break;

		}
		return builder.create();

	}

	/**
	 * Stopping the engine here pauses the game each time any managed dialog is shown.
	 */
	@Override
	protected void onPrepareDialog(final int id, Dialog dialog, Bundle bundle) {
		this.mEngine.stop();
		super.onPrepareDialog(id, dialog, bundle);
	}

	/**
	 * Grants at most once per sendSMS: canAdd is cleared first. Unlock sets regGame to 1, and
	 * revive or extra lives add 5 lives (3 becomes 8); each is saved at once so the reward
	 * survives a crash. Type 3 grants nothing but still refreshes the HUD.
	 */
	private void addItem() {
		if (canAdd) {
			canAdd = false;
			switch (typeMessage) {
				case 0:
					regGame = 1;
					this.saveData();
					break;
				case 1:
					infoLife = infoLife + 5;
					this.saveData();
					break;
				case 2:
					infoLife = infoLife + 5;
					this.saveData();
					this.myMenuGame.processSuggestLife();
					break;
			}
			// UPDATE HUD DISPLAY!
			if (this.mySttScene == SCENE_GAME || this.mySttScene == SCENE_GAME3D || this.mySttScene == SCENE_MENU) {
				if (!isLoading) {
					this.updateDisplayInfo();
				}
			}
		}
	}

	/**
	 * commit writes synchronously, so values are on disk when this returns; the keys must match
	 * those read in onCreate.
	 */
	public void saveData() {
		SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putInt("stage", infoStage);
		edit.putInt("life", infoLife);
		edit.putInt("Gun", infoGun);
		edit.putInt("KHGame", regGame);
		edit.putInt("ads_mode", MainGame.adsMode);

		edit.commit();
	}

	/**
	 * Saving on stop keeps progress when the app is closed from the background.
	 */
	@Override
	protected void onStop() {
		this.saveData();
		super.onStop();
	}

	public void showToast(final String messages) {
		this.runOnUiThread(new Runnable() {
			public void run() {
				Toast t = Toast.makeText(MainGame.this, messages, Toast.LENGTH_LONG);
				t.setGravity(Gravity.CENTER, 0, 0);
				t.show();
			}
		});
	}

	private void updateDisplayInfo() {
		switch (this.mySttScene) {
			case SCENE_GAME:
				this.myGameScreen.updateDisplayInfo();
				break;
			case SCENE_GAME3D:
				this.myGameScreen3D.updateDisplayInfo();
				break;
			case SCENE_MENU:
				this.myMenuGame.updateDisplayInfo();
				break;

		}
	}

	/**
	 * Resumes the background music of the active scene; a scene object that is still null throws,
	 * and the catch ignores it.
	 */
	@Override
	public synchronized void onResumeGame() {
		super.onResumeGame();
		try {
			switch (this.mySttScene) {
				case SCENE_GAME:
					if (this.myGameScreen.backGroundMusic != null) {
						this.myGameScreen.backGroundMusic.resume();
					}
					break;
				case SCENE_GAME3D:
					if (this.myGameScreen3D.backGroundMusic != null) {
						this.myGameScreen3D.backGroundMusic.resume();
					}
					break;
				case SCENE_MENU:
					if (this.myMenuGame.backGroundMusic != null) {
						this.myMenuGame.backGroundMusic.resume();
					}
					break;
				case SCENE_ENDING:

					break;
			}

		} catch (Exception e) {
		}

	}

	@Override
	public synchronized void onPauseGame() {
		super.onPauseGame();

		try {
			switch (this.mySttScene) {
				case SCENE_GAME:
					if (this.myGameScreen.backGroundMusic != null) {
						this.myGameScreen.backGroundMusic.pause();
					}
					break;
				case SCENE_GAME3D:
					if (this.myGameScreen3D.backGroundMusic != null) {
						this.myGameScreen3D.backGroundMusic.pause();
					}
					break;
				case SCENE_MENU:
					if (this.myMenuGame.backGroundMusic != null) {
						this.myMenuGame.backGroundMusic.pause();
					}
					break;
				case SCENE_ENDING:
					break;
			}

		} catch (Exception e) {
		}
	}

	@Override
	public void onRewardedVideoAdLoaded() {

	}

	@Override
	public void onRewardedVideoAdOpened() {

	}

	@Override
	public void onRewardedVideoStarted() {

	}

	/**
	 * Reloads at once so a later reward dialog finds a loaded video.
	 */
	@Override
	public void onRewardedVideoAdClosed() {
		loadRewardedVideoAd();
	}

	/**
	 * AdMob reward path: grants the pending reward, restarts the engine stopped for the dialog and
	 * unfreezes the active scene.
	 */
	@Override
	public void onRewarded(RewardItem rewardItem) {
		addItem();
		this.mEngine.start();

		switch (this.mySttScene) {
			case SCENE_GAME:
				this.myGameScreen.setIgnoreUpdateScene(false);
				break;
			case SCENE_GAME3D:
				this.myGameScreen3D.setIgnoreUpdateScene(false);
				break;
			case SCENE_MENU:
				this.myMenuGame.setIgnoreUpdateScene(false);
				break;
			case SCENE_ENDING:

				break;
			case SCENE_ENDSTAGE:
				this.endStage.setIgnoreUpdateScene(false);
				break;
		}
	}

	@Override
	public void onRewardedVideoAdLeftApplication() {

	}

	@Override
	public void onRewardedVideoAdFailedToLoad(int errorCode) {

	}

	@Override
	public void onRewardedVideoCompleted() {

	}

	/**
	 * mFirebaseAnalytics is set in onCreate, so this must not be called before then.
	 */
	public void firebaseLogEvent(String event_name, Bundle bundle) {
		mFirebaseAnalytics.logEvent(event_name, bundle);
	}


	public void showInterstitial() {

		Log.e("BGAQ", "invoke MainGame,.method public showInterstitial()V");

	}

	/**
	 * Runs ShowAdRunnable synchronously; via enableAdBanner that happens on the adsHandler thread.
	 */
	private void showAds() {
		Log.e("BGAQ", "invoke MainGame,.method private showAds()V");
		new ShowAdRunnable(this).run();

	}


	private void unshowAds() {
		Log.e("BGAQ", "invoke MainGame,.method private unshowAds()V");

	}

	/**
	 * Posts showAds, which shows a full-screen Unity placement through ShowAdRunnable rather than
	 * toggling the banner view.
	 */
	public void enableAdBanner() {

		adsHandler.post(showAdsRunnable);
	}

	/**
	 * Posts unshowAds, which only logs.
	 */
	public void disableAdBanner() {

		adsHandler.post(unshowAdsRunnable);
	}

	/**
	 * Only a load failure does anything: it prints the Unity error message.
	 */
	private class UnityBannerListener implements BannerView.IListener {

		@Override
		public void onBannerLoaded(BannerView bannerView) {
		}

		@Override
		public void onBannerClick(BannerView bannerView) {

		}

		@Override
		public void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo bannerErrorInfo) {
			System.out.println("==== Unity Banner Failed To Load " + bannerErrorInfo.errorMessage );
		}

		@Override
		public void onBannerLeftApplication(BannerView bannerView) {

		}
	}

	private class UnityAdsListener implements IUnityAdsListener {

		@Override
		public void onUnityAdsReady(String placementId) {

		}

		@Override
		public void onUnityAdsStart(String placementId) {

		}

		/**
		 * Any finish state of the rewarded placement grants the reward, but only when the reward
		 * dialog started it; exceptions, such as from a scene that is null, are printed and
		 * ignored.
		 */
		@Override
		public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
			try {
				if (placementId.equals(UNITYADS_REWARDVIDEO_PLACEMENT_) && isRebirthVideo) {
					addItem();
					MainGame.this.mEngine.start();

					switch (MainGame.this.mySttScene) {
						case SCENE_GAME:
							MainGame.this.myGameScreen.setIgnoreUpdateScene(false);
							break;
						case SCENE_GAME3D:
							MainGame.this.myGameScreen3D.setIgnoreUpdateScene(false);
							break;
						case SCENE_MENU:
							MainGame.this.myMenuGame.setIgnoreUpdateScene(false);
							break;
						case SCENE_ENDING:

							break;
						case SCENE_ENDSTAGE:
							MainGame.this.endStage.setIgnoreUpdateScene(false);
							break;
					}
					// Cleared so a later rewarded video from ShowAdRunnable grants nothing.
					isRebirthVideo = false;
				}
			} catch (Exception exp) {
				exp.printStackTrace();
			}
		}

		@Override
		public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {

		}
	}
}
