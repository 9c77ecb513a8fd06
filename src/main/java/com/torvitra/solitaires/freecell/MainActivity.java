/*
 * Runs a solitaire card app as one activity that swaps page layouts (logo, main menu, game,
 * records, config) into a single container and embeds a GameView for play. The activity answers
 * that view's MainInterface callbacks for card, back and background bitmaps, sounds, undo changes
 * and game over. Choices made in child activities come back through onActivityResult, keyed by
 * request code, and land in fields such as game, skinRevers and idioma; saveConfig and saveGame
 * write those fields to private preferences. A single background executor talks to a records web
 * API and posts REFRESH or NEW_RECORD messages through the handler. refresh(Bundle) then acts on
 * those action names, and refresh(int) dispatches each page's rebinding.
 */
package com.torvitra.solitaires.freecell;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cat.lib.cript.CriptUtils;
import cat.lib.errors.ErrorEx;
import cat.lib.files.FileUtils;
import cat.lib.math.RandomEx;
import cat.lib.tcpIP.HttpUtils;
import cat.lib.utils.NumberToString;
import cat.lib.utils.StreamUtils;
import cat.lib.utils.StringUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.torvitra.solitaires.freecell.classes.ApiTransport;
import com.torvitra.solitaires.freecell.classes.Record;
import com.torvitra.solitaires.freecell.utils.AppUtils;
import com.sybenex.solitaire.GameView;
import com.sybenex.solitaire.MainInterface;
import com.sybenex.solitaire.classes.GameConfig;
import com.sybenex.solitaire.classes.PartidaKlondike;
import com.sybenex.solitaire.classes.PartidaMemory;
import com.sybenex.solitaire.classes.PartidaSpider;
import com.qcervol.mypubli.jdk.AppParams;
import com.qcervol.mypubli.jdk.PubliInterface;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MainActivity extends Activity implements AppActivity, PubliInterface, MainInterface
{
// Parametres
	public static final String APP_PACKAGE = "com.torvitra.solitario.spider";
	/**
	 * Result codes from the vote screen, checked under REQUEST_VOTAR in onActivityResult. Codes 1
	 * and 3 set googlePlayVoted and store it at once, while code 2 leaves it false so
	 * incrementaPartides may ask again later.
	 */
	public static final int GOGOLE_PLAY_VOTAR										= 1;
	public static final int GOGOLE_PLAY_UN_ALTRE_DIA							= 2;
	public static final int GOGOLE_PLAY_JA_HE_VOTAT								= 3;
	/**
	 * The #PACKAGE# token is replaced with getPackageName() in shareToSocialApps and in the vote
	 * rows of refreshConfig to build this app's store page address.
	 */
	public static final String GOOGLE_PLAY = "https://play.google.com/store/apps/details?id=#PACKAGE#";
	public static final String SYBENEX_FACEBOOK = "https://www.facebook.com/cardstudio";
	public static final String TORVITRA_GOOGLE_PLAY = "https://play.google.com/store/search?q=cardstudio&c=apps";
	/**
	 * Read once when the class loads: the system property "records.url" wins if set, otherwise the
	 * default is used. onGetRecords appends the "apis" folder to it with FileUtils.concatFolder.
	 */
	public static final String RECORDS_URL = System.getProperty("records.url", "https://records.example/recordsweb2");
	/**
	 * The how-to-play rows in refreshConfig pick one of these by game index: -1 gives the general
	 * page, 0 and 1 the Klondike page, 2 pyramid, 3 free cell, 4 to 6 spider, and 7 to 9 memory.
	 */
	public static final String URL_SOLITARIO = "https://docs.example/web/docs/solitario.xml";
	public static final String URL_SOLITARIO_KLONDIKE = "https://docs.example/web/docs/solitario_klondike.xml";
	public static final String URL_SOLITARIO_PYRAMID = "https://docs.example/web/docs/solitario_pyramid.xml";
	public static final String URL_SOLITARIO_FREECELL = "https://docs.example/web/docs/solitario_freecell.xml";
	public static final String URL_SOLITARIO_SPIDER = "https://docs.example/web/docs/solitario_spider.xml";
	public static final String URL_SOLITARIO_MEMORY = "https://docs.example/web/docs/solitario_memory.xml";
	/**
	 * Keys into the activity's private preferences. SETTING_MY_RECORD and SETTING_MAX_SCORE are
	 * used as prefixes: "_" and the current game's record code are appended, so each game variant
	 * keeps its own stored best record and maximum score.
	 */
	public static final String SETTING_IDIOMA										= "com.torvitra.solitario.spider.language";
	/**
	 * One saved board (JSON) per game index. saveGame and getJsonGame both map index 0 to the
	 * Vegas key, 1 to the normal Klondike key, 2 pyramid, 3 free cell, 4 to 6 spider with 1, 2 and
	 * 4 suits, and 7 to 9 memory easy to difficult. clearAllGames nulls all ten keys.
	 */
	public static final String SETTING_PARTIDA_KLONDIKE_VEGAS		= "com.torvitra.solitario.spider.partida.klondike.vegas";
	public static final String SETTING_PARTIDA_KLONDIKE_NORMAL	= "com.torvitra.solitario.spider.partida.klondike.normal";
	public static final String SETTING_PARTIDA_PYRAMID						= "com.torvitra.solitario.spider.partida.pyramid";
	public static final String SETTING_PARTIDA_FREE_CELL					= "com.torvitra.solitario.spider.partida.free_cell";
	public static final String SETTING_PARTIDA_SPIDER_1PAL				= "com.torvitra.solitario.spider.partida.spider.1pal";
	public static final String SETTING_PARTIDA_SPIDER_2PALS			= "com.torvitra.solitario.spider.partida.spider.2pals";
	public static final String SETTING_PARTIDA_SPIDER_4PALS			= "com.torvitra.solitario.spider.partida.spider.4pals";
	public static final String SETTING_PARTIDA_MEMORY_EASY				= "com.torvitra.solitario.spider.partida.memory.easy";
	public static final String SETTING_PARTIDA_MEMORY_NORMAL			= "com.torvitra.solitario.spider.partida.memory.normal";
	public static final String SETTING_PARTIDA_MEMORY_DIFFICULT	= "com.torvitra.solitario.spider.partida.memory.difficult";
	public static final String SETTING_CURRENT_GAME							= "com.torvitra.solitario.spider.currentGame";
	public static final String SETTING_SKIN_FRONTAL							= "com.torvitra.solitario.spider.skinFrontal";
	public static final String SETTING_SKIN_REVERS								= "com.torvitra.solitario.spider.skinRevers";
	public static final String SETTING_SKIN_BACKGROUND						= "com.torvitra.solitario.spider.skinBackground";
	/**
	 * Holds the partides counter. incrementaPartides raises it on every onCreate and saveConfig
	 * writes it back.
	 */
	public static final String SETTING_CONTADOR_PARTIDES					= "com.torvitra.solitario.spider.partides";
	public static final String SETTING_GOOGLE_PLAY_VOTED					= "com.torvitra.solitario.spider.votat";
	public static final String SETTING_ID_USER										= "com.torvitra.solitario.spider.idUser";
	public static final String SETTING_1_CARD										= "com.torvitra.solitario.spider.1Card";
	public static final String SETTING_INFINITY_CYCLES						= "com.torvitra.solitario.spider.infinityCycles";
	public static final String SETTING_LEFT_HANDED								= "com.torvitra.solitario.spider.leftHanded";
	public static final String SETTING_CLICK_MOVE								= "com.torvitra.solitario.spider.clickMove";
	public static final String SETTING_CLICK_UNDO								= "com.torvitra.solitario.spider.clickUndo";
	public static final String SETTING_SHOW_SCORE								= "com.torvitra.solitario.spider.showScore";
	public static final String SETTING_SHOW_HINTS								= "com.torvitra.solitario.spider.showHints";
	public static final String SETTING_SOUNDS_ON									= "com.torvitra.solitario.spider.soundsOn";
	public static final String SETTING_MAX_SCORE									= "com.torvitra.solitario.spider.maxScore";
	public static final String SETTING_MY_RECORD									= "com.torvitra.solitario.spider.myrecord";
	/**
	 * Request codes given to startActivityForResult and matched in onActivityResult.
	 * REQUEST_WAIT_NEW_GAME has no branch there, so its result only clears openingPopup.
	 */
	public static final int REQUEST_GAME_SCORE										= 3;
	public static final int REQUEST_CHANGE_USERNAME								= 4;
	public static final int REQUEST_IDIOMA												= 5;
	public static final int REQUEST_VOTAR													= 6;
	public static final int REQUEST_QUERY_EXIT										= 7;
	public static final int REQUEST_WAIT_NEW_GAME									= 8;
	public static final int REQUEST_GAME_OVER											= 10;
	public static final int REQUEST_SKIN_BACKGROUND								= 11;
	public static final int REQUEST_SKIN_CARTES										= 12;
	public static final int REQUEST_REVERS_CARTES									= 13;
	public static final int REQUEST_KLONDIKE											= 14;
	public static final int REQUEST_SPIDER												= 15;
	public static final int REQUEST_MEMORY												= 16;
	/**
	 * Result codes from GameScoreActivity. RECORD_SAVE is the only value acted on, both for a new
	 * score and for a name change.
	 */
	public static final int RECORD_DONT_SAVE											= 0;
	public static final int RECORD_SAVE														= 1;
	/**
	 * Values held in page. changePage inflates a layout for 1, 2, 4 and 5; PAGE_GAME has none,
	 * because refreshGame adds the GameView to the emptied surface instead.
	 */
	public static final int PAGE_LOGO														= 1;		// Pàgina de logo
	public static final int PAGE_MAIN_MENU												= 2;		// Pàgina de menu principal
	public static final int PAGE_GAME														= 3;		// Pàgina de joc
	public static final int PAGE_RECORDS													= 4;		// Pàgina de records
	public static final int PAGE_CONFIG													= 5;		// Pàgina de configuració
	/**
	 * onActivityResult skips every branch when resultCode equals RETURN_NONE. RETURN_ACCEPT is
	 * what the query dialog result must equal for the exit request to end the game.
	 */
	public static final int RETURN_NONE														= -1;
	public static final int RETURN_CANCEL													= 0;
	public static final int RETURN_ACCEPT													= 1;
	public static final int SCORE_TYPE_NONE												= 0;
	public static final int SCORE_TYPE_STANDART										= 1;
	public static final int SCORE_TYPE_VEGAS											= 2; 
	/**
	 * Drawable names indexed by skinBackground, where 0 to 9 pick an entry and -1 picks one at
	 * random per call. In landscape getBackgroundBitmap appends "_land", so index 2 loads
	 * "foto03_land".
	 */
	public static final String[] BACKGROUND_RESOURCES						= new String[]{
																																							"foto01",
																																							"foto02",
																																							"foto03",
																																							"foto04",
																																							"foto05",
																																							"foto06",
																																							"foto07",
																																							"foto08",
																																							"foto09",
																																							"foto10"
																																						}; 
	/**
	 * Drawable names indexed by skinRevers, where 0 to 6 pick an entry and -1 means random. The
	 * revers combo and refreshReversName place a random option before these, which is why the
	 * chosen index is shifted by one.
	 */
	public static final String[] REVERS_BITMAPS										= new String[]{
																																							"revers1",
																																							"revers2",
																																							"revers3",
																																							"revers4",
																																							"revers5",
																																							"revers6",
																																							"revers7"
																																						}; 
	/**
	 * Name prefixes for card faces, indexed by skinFrontal. getFrontalBitmap builds
	 * prefix_rank_suit, so skinFrontal 0 with rank 1 and suit 1 gives "carta_as_cors".
	 */
	public static final String[] FRONTAL_BITMAPS									= new String[]{
																																							"carta",
																																							"carta2"
																																						}; 
	/**
	 * Indexes into CODI_IDIOMES and into the option array openIdioma builds, so the combo's result
	 * code can be used directly as an index into CODI_IDIOMES.
	 */
	public static final int IDIOMA_CATALA 												= 0;
  public static final int IDIOMA_ESPANYOL 											= 1;
  public static final int IDIOMA_ANGLES 												= 2;
  public static final int IDIOMA_ITALIA 												= 3;
	public static final int IDIOMA_FRANCES 											= 4;
	public static final int IDIOMA_PORTUGUES 										= 5;
	// Valors per les publicitats
	private final String ADMOB_APP_ID =																		"YOUR_ADMOB_APP_ID";
	/**
	 * These identifiers are handed to appParams in onCreate before its init() runs.
	 */
	private final String ADMOB_BANNER_ID = 																"YOUR_ADMOB_BANNER_ID";
	private final String ADMOB_POPUP_ID = 																"YOUR_ADMOB_POPUP_ID";
	private final String  ADMOB_REWARDED_ID =															"";
	private final String STARTAPP_ID =																		"YOUR_STARTAPP_ID";
	// Jocs disponibles
	private final int EXCLUSIVE_GAME =																		3;
	/**
	 * The *_VISIBILITY flags decide in refreshMainMenu which game entries are shown and wired to
	 * listeners; an entry whose flag is false is set to GONE and gets no listeners.
	 */
	private final boolean KLONDIKE_VISIBILITY =														false;
	private final boolean PYRAMID_VISIBILITY =														false;
	private final boolean FREECELL_VISIBILITY = 													false;
	private final boolean SPIDER_VISIBILITY = 														true;
	private final boolean MEMORY_VISIBILITY = 														false;
	/**
	 * Upper-case codes in IDIOMA_* order. onActivityResult picks one by result code, and setIdioma
	 * lower-cases it before storing it in idioma.
	 */
	public final String[] CODI_IDIOMES														= new String[]{"CA","ES","EN","IT","FR","PT"};
	public final int[] IDIOMES_DRAWABLE														= new int[]{
																																							R.drawable.idioma_ca,
																																							R.drawable.idioma_es,
																																							R.drawable.idioma_en,
																																							R.drawable.idioma_it,
																																							R.drawable.idioma_fr,
																																							R.drawable.idioma_de,
																																							R.drawable.idioma_pt
																																						}; 
	/**
	 * Indexes into both SOUNDS and sounds, so the order must match: playSound(SOUND_LOSER) plays
	 * the pool id loaded from SOUNDS[3].
	 */
	public static final int SOUND_WINNER													= 0;
	public static final int SOUND_CARTA														= 1;
	public static final int SOUND_REMENA													= 2;
	public static final int SOUND_LOSER														= 3;
	public static final int SOUND_ERROR														= 4;
	/**
	 * Loaded into soundPool in onCreate in this order. sounds[i] receives the pool id for
	 * SOUNDS[i].
	 */
	private final int[] SOUNDS 																		= new int[]{
																																							R.raw.winner,
																																							R.raw.carta,
																																							R.raw.remena,
																																							R.raw.loser,
																																							R.raw.error,
																																						};

	/**
	 * Index 0 of NUMS and PALS is empty, so getFrontalBitmap can index by rank 1 to 13 and suit 1
	 * to 4 directly. For example rank 12 with suit 4 gives "q_piques".
	 */
	public final String[] NUMS =																			new String[]{"","as","2","3","4","5","6","7","8","9","10","j","q","k"};
	public final String[] PALS =																			new String[]{"","cors","diamants","trebols","piques"};

// Components generals
	private LinearLayout surface = 															null;
	/**
	 * The two ad containers, top and bottom, that onCreate hands to appParams.setSurface; the page
	 * container above them is cleared and refilled by changePage.
	 */
	private LinearLayout publiSurfaceTop = 														null;
	private LinearLayout publiSurfaceBottom = 												null;
	/**
	 * Chosen once in onCreate from the orientation, then set as background on the logo, menu,
	 * records and config surfaces.
	 */
	private Drawable backgroundDrawable = 												null;
	/**
	 * Holds this activity so listeners and the records worker can reach its methods.
	 */
	private MainActivity activity = 															null;
// Views | Components
	private GameView gameView = 																	null;
	/**
	 * Both onHandle and the records worker post their messages through this handler instead of
	 * touching views directly.
	 */
	private AppHandler handler = 																	null;
	private SharedPreferences settings = 													null;
	private Gson json = 																					null;
	private AppParams appParams = 																null;
	private SoundPool soundPool = 																null;
	private int[] sounds = 																				null;
// Estats
	private int game = 																						-1;
	/**
	 * Set by onResume and cleared by onPause; isInFront reports it.
	 */
	private boolean appFocused = 																	false;
// estat de la configuracio aplicacio
	private int page = 																						-1;
// Variables per mostrar popup's ...
	private int partides = 																				0;
	/**
	 * Lower-case language code. onCreate overwrites it from preferences or the device language,
	 * and setIdioma changes it later.
	 */
	private String idioma = 																			"es";
	/**
	 * Last leaderboard rows. The worker sets it to null while a fetch runs and to an empty array
	 * when a fetch fails.
	 */
	private Record[] records = 																		null;
	/**
	 * The record the server returned for an addRecord request. When it is not null the worker
	 * posts NEW_RECORD; refreshRecords falls back to myRecord when it is null.
	 */
	private Record currentRecord = 																null;
	/**
	 * The best local record for the current record code. initMyRecord never returns null, and the
	 * record is reloaded whenever the game or its record code may have changed.
	 */
	private Record myRecord = 																		null;
// Variables per vota google play
	private boolean googlePlayVoted = 														false;
// Variables per enviar resultats
	private String idUser = 																			null;
// Variables de coordinació amb popup
	private boolean openingPopup = 																false;
// Variables per records async
	// One fetch at a time: the worker writes records, currentRecord and recordsWorking.
	private static final ExecutorService RECORDS_EXECUTOR = Executors.newSingleThreadExecutor();
	/**
	 * Session id from the last records response. It is sent with the next request and kept when a
	 * response carries none.
	 */
	private String sessionIdRecords = 																null;
	/**
	 * True while a records fetch runs, so refreshRecords shows the progress panel instead of the
	 * list.
	 */
	private boolean recordsWorking = 																false;
// Configuracions
	private boolean soundsOn = 																				true;
	/**
	 * Skin indexes. skinFrontal indexes FRONTAL_BITMAPS; for skinRevers and skinBackground the
	 * value -1 means random.
	 */
	private int skinFrontal = 																				0;
	private int skinRevers = 																					-1;
	private int skinBackground = 																			-1;
// controladors temporals
	private boolean onSkinFrontalChanged = 														false;
	/**
	 * These flags are set in onActivityResult only when the chosen skin differs from the current
	 * one. changeConfig applies them to gameView when the config page is left, then clears all
	 * three.
	 */
	private boolean onSkinBackgroundChanged = 												false;
	private boolean onSkinReversChanged = 														false;
	/**
	 * Read once in onCreate. It picks landscape bitmaps and isLandscape reports it.
	 */
	private boolean landscape =																				false;
	
	/**
	 * Builds the activity in a fixed order: window and layout, stored settings, ad parameters,
	 * user id, language, sounds, then the first page. Settings must be loaded before appParams and
	 * setIdioma use idioma, and the sound ids must exist before any page can call playSound.
	 */
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		// The no-title feature has to be requested before setContentView; the platform rejects
		// feature requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView( R.layout.activity_main );
		
		activity = this;
		
// Gestio paisatge
		landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		
		// Picks the portrait or landscape background drawable that every non-game page uses.
		if(landscape){
			backgroundDrawable = getResources().getDrawable(R.drawable.fons_horitzontal2);
		}else{
			backgroundDrawable = getResources().getDrawable(R.drawable.fons_vertical2);
		}
		
		// Only fields marked @Expose are serialized or read, both for Record and for ApiTransport.
		json = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
// Obtenim informacio de la configuracio del telefon
		String lang;
		Locale locale = getResources().getConfiguration().locale;
		// The device language, lower-cased so it can be compared with the supported codes below.
		lang = StringUtils.toLowerCase(locale.getLanguage());

	  // Any language outside these seven falls back to "en", so "fr" stays "fr" and "nl" becomes
	  // "en". A language already stored under SETTING_IDIOMA then overrides this device default.
	  if(!lang.equals("es") && !lang.equals("ca") && !lang.equals("it") && !lang.equals("pt") && !lang.equals("fr") && !lang.equals("de") && !lang.equals("en")){
			lang = "en"; 
	  }
// Obtenim informació de l'ultima partida ...
		settings = getPreferences( MODE_PRIVATE );
// Configuracions globals ...
	  idioma = settings.getString(SETTING_IDIOMA, lang);
	  // The counter, vote flag, user id, sound and skin choices all fall back to first-run
	  // defaults when nothing is stored yet.
	  partides = settings.getInt(SETTING_CONTADOR_PARTIDES, 0);
	  googlePlayVoted = settings.getBoolean(SETTING_GOOGLE_PLAY_VOTED, false);
	  idUser = settings.getString(SETTING_ID_USER, null);
	  // gameView is still null here, so getCodiRecord() returns null and the key read is
	  // SETTING_MY_RECORD + "_null". refreshGame reloads myRecord with the real code once the view
	  // exists.
	  myRecord = initMyRecord(settings.getString(SETTING_MY_RECORD + "_" + getCodiRecord(), null));
		soundsOn = settings.getBoolean(SETTING_SOUNDS_ON, true);
		skinFrontal = settings.getInt(SETTING_SKIN_FRONTAL, 0);
		skinRevers = settings.getInt(SETTING_SKIN_REVERS, -1);
		skinBackground = settings.getInt(SETTING_SKIN_BACKGROUND, -1);
	  // SETTING_CURRENT_GAME is -1 on first run, meaning no game is chosen yet.
	  game  = settings.getInt(SETTING_CURRENT_GAME, -1);

	  // When EXCLUSIVE_GAME is not -1 it replaces the stored game index, so with 3 the app always
	  // opens game index 3, whatever was stored before.
	  if(EXCLUSIVE_GAME != -1){
	  	game = EXCLUSIVE_GAME;
	  }
	  
// componenets generals de l'aplicacio
		surface = (LinearLayout) findViewById( R.id.surface );
		publiSurfaceTop = (LinearLayout) findViewById( R.id.publicitatSurfaceTop );
		publiSurfaceBottom = (LinearLayout) findViewById( R.id.publicitatSurfaceBottom );
		
// Variables globals de l'aplicacio ...
		handler = new AppHandler(this);
		// Every setter on appParams runs before appParams.init() below, so init sees the final
		// identifiers, defaults, surfaces and language.
		appParams = new AppParams(this, getPackageName());		// Utilitzar valors per defecte de l'aplicacio
		appParams.setAdmobId(ADMOB_APP_ID, ADMOB_BANNER_ID, ADMOB_POPUP_ID, ADMOB_REWARDED_ID);
		appParams.setStartAppId(STARTAPP_ID);
		appParams.setDefaultBanner(0);
		appParams.setDefaultInterstitial(3);
		appParams.setDefaultPopup(
				0, 
				3, 
				200);
		appParams.setDefaultRewarded(4);
		appParams.setDefaultPosition(1);
		appParams.setSurface(publiSurfaceTop, publiSurfaceBottom);
		appParams.setAppLanguage(idioma);
		appParams.setDeveloper("CardStudio");
		// A SELF_PROMOTION extra on the launching intent makes isSelfPromotion() decide below
		// whether the logo page is skipped.
		appParams.setSelfPromotion( getIntent().getStringExtra( "SELF_PROMOTION" ) );
		
// Missatge pagats galetes
		appParams.setCookiesMessage(2);
		
// Inicialitzem el use de la publicitat
		appParams.init();
	    
// Token per identificar l'usuari i la partida ...
		if(StringUtils.isEmpty(idUser)){
			UUID uuid = UUID.randomUUID();
			idUser = uuid.toString();
			myRecord.setIdUser(idUser);
			saveConfig();
		}
		
// Establim l'idioma de l'aplicacio
		setIdioma( idioma );
		
// Inicialitzem el so
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 100);
		sounds = new int[SOUNDS.length];
		
		for(int cont1=0;cont1<sounds.length;cont1++){
			sounds[cont1] = soundPool.load(this,SOUNDS[cont1],1);
		}
		
		// By this point setIdioma has applied the stored language to the resources, so the first
		// inflated page uses it. A normal launch shows the logo; a self-promotion launch goes
		// straight to the game when a game index is set, else to the menu. incrementaPartides runs
		// afterwards and may open the vote screen on top of that page.
		if(!appParams.isSelfPromotion()){
			refresh(PAGE_LOGO);
		}else if (game != -1) {
			refresh(PAGE_GAME);
		}else{
			refresh(PAGE_MAIN_MENU);
		}

// Incrementa el comptador de partides jugades
		incrementaPartides();
	}
// Objecte gson	
	@Override
	public Gson getJson(){
		// Gives GameView and other callers the Gson instance that only handles @Expose fields.
		return json;
	}
// Fi de partida
	@Override
	public void onGameOver(){
		// Plays the winner sound, then opens the game-over notice; its REQUEST_GAME_OVER result
		// calls finishGame.
		playSound(SOUND_WINNER);
		openGameOverCombo();
	}
// Canvi
	@Override
	public void onUndoChange(){
		// Re-evaluates the undo button each time it is told the undo state changed.
		refreshUndo();
	}
// Responem si reiniciem aplicació
	@Override
	public void onResume(){
		// Together with onPause, keeps appFocused in step with the activity's visible state.
		super.onResume();
		appFocused = true;
	}
	@Override
	public void onPause(){
		appFocused = false;
		super.onPause();
	}
	@Override
	public boolean isInFront(){
		return appFocused;
	}
// Responem si matem l'aplicació
	@Override
	public void onDestroy(){
		// The board is saved before the view is cleared, because saveGame reads it from gameView.
		// The sound pool is released after that, so playSound must not run once this has happened.
		saveGame();
		if(gameView != null){
			gameView.clear();
		}
		appParams.destroy();
		soundPool.release();
		System.gc();
		super.onDestroy();
	}
	/**
	 * Goes back to the game page when a game index is set, otherwise to the main menu.
	 */
	private void refreshGameMainMenu(){
		if (game != -1) {
			refresh(PAGE_GAME);
		}else{
			refresh(PAGE_MAIN_MENU);
		}
	}
// Hem de tractar el boto back
	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event )
	{
		// Back goes one level up depending on the page. From a game it saves the board, shows an
		// ad popup and exits through appParams; from the menu it exits; from the logo it skips to
		// the menu; records return to game or menu; config first applies its changes. Keys other
		// than back go to the default handling.
		boolean res = true;
		// The key is always consumed, so the default back handling never runs.
		if ( keyCode == KeyEvent.KEYCODE_BACK ){
			// saveGame runs first so the board is stored before the popup and the exit request.
			if (page == PAGE_GAME) { // partida
				saveGame();
				appParams.showPopup();
				appParams.exit();
			}else if (page == PAGE_MAIN_MENU) { // menu
				appParams.exit();
			}else if (page == PAGE_LOGO) { // logo
				refresh(PAGE_MAIN_MENU);
			}else if (page == PAGE_RECORDS) { // records
				refreshGameMainMenu();
			}else if (page == PAGE_CONFIG) { // config
				// changeConfig reads the checkboxes still on screen, so it must run before
				// refreshGameMainMenu replaces the layout.
				changeConfig();
				refreshGameMainMenu();
			}
		}else{
			res = super.onKeyDown( keyCode, event );
		}
		return res;
	}
// Sobreescritura del metode finish per que es guardi la configuracio correctament
	@Override
	public void finish(){
		// Writes every setting before the activity finishes, including the counter and the skins
		// changed since the last save. refresh(Bundle) reaches this through the
		// INTERTITIAL_COMPLITED action.
		saveConfig();
		super.finish();
	}
// Redirigir texts handler ...
	@Override
	public void onHandle( AppParams sender,	String action, String value ){
		// Packs the ad library's action and value into a Bundle message so the handler can act on
		// it. An empty value is left out of the bundle rather than stored as an empty string.
		Message message = handler.obtainMessage();
		Bundle bundle = new Bundle();

		bundle.putString( "action", action );
		if ( StringUtils.isNotEmpty( value ) )
		{
			bundle.putString( "value", value );
		}
		message.setData( bundle );
		handler.sendMessage( message );
	}
	/**
	 * The remaining PubliInterface hooks report no upgrade, no new package and no promotion, and
	 * ignore popup and rewarded-video events.
	 */
	@Override
	public boolean upgradeAvailable()
	{
		return false;
	}
	@Override
	public boolean needUpgrade()
	{
		return false;
	}
	@Override
	public boolean newPackage( String packageName )
	{
		return false;
	}
	@Override
	public boolean promoteApp( String packageName )
	{
		return false;
	}
	@Override
	public void onPopupError(int code) {}
	@Override
	public void onRewardedVideo( int code ) {}
	@Override
	public void onRewardedStatus( int status ) {}
// tractem el resultat d'una activitat ...
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		// Applies the result of whichever child activity returned, chosen by requestCode. Combo
		// screens return the index of the chosen option, the query and score screens return accept
		// or save codes, and RETURN_NONE is ignored. openingPopup is cleared at the end in every
		// case.
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode != RETURN_NONE){
// Canvi idioma ...
			if(requestCode == REQUEST_IDIOMA){
				// The result is an index into CODI_IDIOMES, so 2 gives "EN", which setIdioma
				// stores as "en". changePage inflates the current page's layout afresh so its
				// texts load in the new locale, and refresh() then rebinds it. Because page is
				// already set, the logo and game branches of refresh(int) do not run here.
				if((resultCode >= 0) && (resultCode < CODI_IDIOMES.length)){
					setIdioma(CODI_IDIOMES[resultCode]);
					changePage(page);
					refresh();
				}
// Puntuació ...				
			}else if(requestCode == REQUEST_GAME_SCORE){
				// An empty name is sent to the server as "noname" and myRecord keeps its old name;
				// a non-empty name also becomes myRecord's name. The score and record code come
				// back from the extras that openGameScoreActivity set.
				if( resultCode == RECORD_SAVE) {
					String recordName = data.getStringExtra("NAME");
					int score = data.getIntExtra("SCORE", 0);
					String codiRecord = data.getStringExtra("CODI_RECORD");

					if(StringUtils.isNotEmpty(recordName)){
						myRecord.setNom(recordName);
					}else{
						recordName = "noname";
					}

					onGetRecords("addRecord", recordName, score, codiRecord);
				}
// query exit	
			}else if(requestCode == REQUEST_QUERY_EXIT){
				 // exit game  
	      if (resultCode == RETURN_ACCEPT) {
	      	// The user accepted abandoning the game, so it is closed and scored through finishGame
	      	// before the loser sound plays.
	      	finishGame();
					activity.playSound(SOUND_LOSER);
	      }
// Canvi de nom ...
			}else if(requestCode == REQUEST_CHANGE_USERNAME){
				// A new non-empty name is stored under the current record code. refreshUser then
				// updates the config row.
				if( resultCode == RECORD_SAVE) {
					String newName = data.getStringExtra("NAME");
			    if(StringUtils.isNotEmpty(newName)){
			    	myRecord.setNom(newName);
			    	saveRecord(myRecord);
			    }
					refreshUser();
				}
// Vota google play ...
			}else if(requestCode == REQUEST_VOTAR){
				// Only codes 1 and 3 count as voted.
				if(resultCode == GOGOLE_PLAY_VOTAR || resultCode == GOGOLE_PLAY_JA_HE_VOTAT){
					googlePlayVoted = true;
					saveVoted();
				}
// Revers Skin ...
			}else if(requestCode == REQUEST_REVERS_CARTES){
				// The revers combo lists the random option first, so result 0 becomes -1 (random)
				// and result 3 becomes index 2. The change flag is raised only when the value
				// really differs.
				if(skinRevers != resultCode - 1){
					onSkinReversChanged = true;
				}
				skinRevers = resultCode - 1;
				refreshReversName();
// Baralla skin ...
			}else if(requestCode == REQUEST_SKIN_CARTES){
				// The card combo has no random option, so the result is used as skinFrontal
				// unchanged.
				if(skinFrontal != resultCode){
					onSkinFrontalChanged = true;
				}
				skinFrontal = resultCode;
				refreshCardName();
// Background Skin ...
			}else if(requestCode == REQUEST_SKIN_BACKGROUND){
				// Same one-place shift as the revers combo: result 0 means random (-1) and result
				// 10 means index 9.
				if(skinBackground != resultCode - 1){
					onSkinBackgroundChanged = true;
				}
				skinBackground = resultCode - 1;
				refreshBackgroundName();
// Game over
			}else if(requestCode == REQUEST_GAME_OVER){
				// Any closing of the game-over notice ends and scores the game, whatever button
				// was used.
				finishGame();
// Tipus de joc
			}else if(requestCode == REQUEST_KLONDIKE){
				// The combo lists normal first and Vegas second, while the game indexes are 1 for
				// normal and 0 for Vegas, matching the saved-game keys.
				if(resultCode == 0){
					game = 1;
					refresh(PAGE_GAME);
				}else if(resultCode == 1){
					game = 0;
					refresh(PAGE_GAME);
				}
			}else if(requestCode == REQUEST_SPIDER){
				// Spider options 0, 1 and 2 map to game indexes 4, 5 and 6.
				if(resultCode == 0){
					game = 4;
					refresh(PAGE_GAME);
				}else if(resultCode == 1){
					game = 5;
					refresh(PAGE_GAME);
				}else if(resultCode == 2){
					game = 6;
					refresh(PAGE_GAME);
				}
			}else if(requestCode == REQUEST_MEMORY){
				// Memory options 0, 1 and 2 map to game indexes 7, 8 and 9.
				if(resultCode == 0){
					game = 7;
					refresh(PAGE_GAME);
				}else if(resultCode == 1){
					game = 8;
					refresh(PAGE_GAME);
				}else if(resultCode == 2){
					game = 9;
					refresh(PAGE_GAME);
				}
			}
		}
		// Cleared for every request, including results no branch handled.
		openingPopup = false;
	}
	/**
	 * Returns null until a GameView exists. The result is the suffix for the per-game record and
	 * maximum-score keys.
	 */
	public String getCodiRecord(){
		return (gameView != null) ? gameView.getCodiRecord() : null;
	}
// Obtenim els records des del web ...
	public void onGetRecords(final String action, final String name, final int score, final String codiRecord){
		// Runs one records request on the single-thread executor, so requests queue and never
		// overlap. action is "getRecords" (score -1, no name) or "addRecord" with a name and
		// score. The result lands in records and currentRecord, and a message tells the UI side to
		// redraw.
		RECORDS_EXECUTOR.execute(new Runnable(){
			@Override
			public void run(){
// Netejem la informació abans de començar a carregar els records
				recordsWorking = true;
				records = null;
				currentRecord = null;
// Refrescar els records
				Message message = handler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("action", "REFRESH");
				message.setData( bundle );
				handler.sendMessage( message );
// Cridada de la API per descarregar o enviar la informació dels records
				ErrorEx error = new ErrorEx();
				ApiTransport apiTransport = null;
				String data = null;
				// The request asks for 20 rows of the game identified by codiRecord.
				String url = FileUtils.concatFolder(RECORDS_URL, "apis");
				Map<String, Object> params = new HashMap<String, Object>();
				String sco = null;
				params.put("action", action);
				params.put("rows", 20);
				params.put("game", codiRecord);
				
				if(name != null){
					params.put("name", name);
				}
				// A score of -1 sends no score fields. Any score of 0 or more is sent encoded with
				// bookCript, together with its MD5 and the user id.
				if(score >= 0){
					sco = NumberToString.toString(score);
					params.put("sco", CriptUtils.bookCript(sco, error));
					params.put("crc", CriptUtils.md5Cript(sco));
					params.put("idUser", idUser);
				}

				InputStream in = null;
				// Failures are collected in error rather than thrown. The stored session id goes
				// with the request, and a new one from the response replaces it.
				HttpURLConnection connection = HttpUtils.requestUrlConnection(url, 1, HttpUtils.encodeParams(params), null, sessionIdRecords, 5000, error );
				String newSessionId = HttpUtils.getSessionId(connection);

				if ( !StringUtils.isEmpty( newSessionId ) ) {
					sessionIdRecords = newSessionId;
				}

				in = HttpUtils.getInputStream(connection, url, error);
				// The body is read only when a stream came back and no error was recorded; the
				// connection is disconnected either way.
				if ( in != null && error.getError() == null ) {
					data = StreamUtils.inputStreamToString( in, "utf-8", error );
				}

				HttpUtils.disconnect(connection, error);

				// Any exception while parsing the reply is recorded as JSON_ERROR, which makes the
				// success branch below skip.
				if ( data != null ){
					try {
						apiTransport = json.fromJson( data, ApiTransport.class );
					} catch (JsonSyntaxException e) {
						error.setError("JSON_ERROR", "DESCRIPTION: Error de serialització", "CODE: SYNTAX_ERROR", "EXCEPTION: " + e.getMessage());
					} catch (JsonIOException e) {
						error.setError("JSON_ERROR", "DESCRIPTION: Error de serialització", "CODE: SYNTAX_ERROR", "EXCEPTION: " + e.getMessage());
					} catch (IllegalArgumentException e) {
						error.setError("JSON_ERROR", "DESCRIPTION: Error de serialització", "CODE: SYNTAX_ERROR", "EXCEPTION: " + e.getMessage());
					} catch (Exception e) {
						error.setError("JSON_ERROR", "DESCRIPTION: Error de serialització", "CODE: SYNTAX_ERROR", "EXCEPTION: " + e.getMessage());
					}
				}

				// On success the rows and the returned record are taken. If the returned score is
				// at least the local best it is stored locally; for example a local 500 and a
				// returned 650 store 650 under the current record code.
				if(error.getError() == null && apiTransport != null){
	// Obtenim els records del transport de JSON ...
					records = apiTransport.getRecords();
					currentRecord = apiTransport.getRecord();
					
					if(currentRecord != null){
// Marcam el record ...
						if(myRecord == null || currentRecord.getPunts() >= myRecord.getPunts()){
							myRecord.setPunts(currentRecord.getPunts());
	// Guardam el nou record ...
							saveRecord(myRecord);
						}
					}
				}

				// After a failure records is still null; it becomes an empty array so
				// refreshRecords shows the empty-list line instead of waiting.
				if(records == null){
					records = new Record[0];
				}
				
				// Cleared before the final message, so the redraw shows the list rather than the
				// progress panel.
				recordsWorking = false;
				
				// A message is posted only when the records page is showing or a record came back.
				// NEW_RECORD switches to the records page, while REFRESH redraws the current one.
				if(page == PAGE_RECORDS || currentRecord != null){
					message = handler.obtainMessage();
					bundle = new Bundle();
					
					if(currentRecord != null){
						bundle.putString( "action", "NEW_RECORD" );
					}else{
						bundle.putString( "action", "REFRESH" );
					}
					
					message.setData( bundle );
					handler.sendMessage( message );
				}
			}
		});
	}
	/**
	 * Parses a stored Record from JSON. Null input or any parse failure yields a new empty Record,
	 * so callers always get an object.
	 */
	private Record initMyRecord(String data){
		Record record = null;
		
		if(data != null){
			try {
				record = json.fromJson(data, Record.class);
	    } catch (JsonSyntaxException e) {
	    } catch (JsonIOException e) {
	    } catch (IllegalArgumentException e) {
	    } catch (Exception e) {
	    }
		}
		if(record == null){
			record = new Record();
		}

		return record;
	}
// Fixar un idioma nou ...
	private void setIdioma(String idioma){
		// The field keeps the lower-cased code, while appParams and Locale receive the code as
		// given; Locale itself lower-cases the language. The default locale and the base resources
		// are updated, and then all settings are saved.
		this.idioma = StringUtils.toLowerCase(idioma);
		appParams.setAppLanguage(idioma);
		Locale locale = new Locale(idioma); 
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config, null);
		saveConfig();
	}
	/**
	 * Removes all ten saved boards and resets the current game to -1 in one commit.
	 */
	private void clearAllGames(){
		Editor editor = settings.edit();
		editor.putString(SETTING_PARTIDA_KLONDIKE_VEGAS, null);
		editor.putString(SETTING_PARTIDA_KLONDIKE_NORMAL, null);
		editor.putString(SETTING_PARTIDA_PYRAMID, null);
		editor.putString(SETTING_PARTIDA_FREE_CELL, null);
		editor.putString(SETTING_PARTIDA_SPIDER_1PAL, null);
		editor.putString(SETTING_PARTIDA_SPIDER_2PALS, null);
		editor.putString(SETTING_PARTIDA_SPIDER_4PALS, null);
		editor.putString(SETTING_PARTIDA_MEMORY_EASY, null);
		editor.putString(SETTING_PARTIDA_MEMORY_NORMAL, null);
		editor.putString(SETTING_PARTIDA_MEMORY_DIFFICULT, null);
		editor.putInt(SETTING_CURRENT_GAME, -1);
		editor.commit();
	}
// Guardar la Configuració
	private void saveConfig(){
// Desar Configuració
		Editor editor = settings.edit();
		// Writes every persisted setting in one editor; commit() writes synchronously before
		// returning.
		editor.putString(SETTING_IDIOMA, idioma);
		editor.putInt( SETTING_CONTADOR_PARTIDES, partides);
		editor.putBoolean(SETTING_GOOGLE_PLAY_VOTED, googlePlayVoted);
		editor.putString(SETTING_ID_USER, idUser);
		editor.putBoolean(SETTING_SOUNDS_ON, soundsOn);
		editor.putInt(SETTING_SKIN_FRONTAL, skinFrontal);
		editor.putInt(SETTING_SKIN_REVERS, skinRevers);
		editor.putInt(SETTING_SKIN_BACKGROUND, skinBackground);
		editor.putInt(SETTING_CURRENT_GAME, game);
		editor.commit();
	}
// Guardar vota
	private void saveVoted(){
		// Stores only the vote flag, without the rest of the settings.
		Editor editor = settings.edit();
		editor.putBoolean(SETTING_GOOGLE_PLAY_VOTED, googlePlayVoted);
		editor.commit();
	}
// Guardar el millor record
	private void saveRecord(Record record){
		// Serializes the record with the @Expose-only Gson and stores it under the current game's
		// record code. If serialization fails, or the record is null, a null string is stored,
		// which the editor treats as removing the key.
		Editor editor;
		String data = null;
		
		if(record != null){
			try {
				data = activity.getJson().toJson(record);
			} catch (Exception e) { 
			}
		}
		editor = settings.edit();
		editor.putString(SETTING_MY_RECORD + "_" + getCodiRecord(), data);
		editor.commit();
	}
// Guardar la millor puntuacio
	private void saveMaxScore(){
		// Stores gameView's maximum score under the current record code. The main menu reads these
		// keys to show each variant's best score.
		if(gameView != null){
			int maxScore = gameView.getMaxScore();
			Editor editor = settings.edit();
			editor.putInt(SETTING_MAX_SCORE + "_" + getCodiRecord(), maxScore);
			editor.commit();
		}
	}
// Guardar jocs
	private void saveGame(){
		// Saves the board JSON under the key that matches gameView's game index, together with the
		// current game index. With no view, or an index outside 0 to 9, nothing is written.
		String jsonPartida = null;
		String varName = null;
		
		if(gameView != null){
			jsonPartida  = gameView.getJsonMapa();

			if(gameView.getGame() == 0){
				varName = SETTING_PARTIDA_KLONDIKE_VEGAS;
			}else if(gameView.getGame() == 1){
				varName = SETTING_PARTIDA_KLONDIKE_NORMAL;
			}else if(gameView.getGame() == 2){
				varName = SETTING_PARTIDA_PYRAMID;
			}else if(gameView.getGame() == 3){
				varName = SETTING_PARTIDA_FREE_CELL;
			}else if(gameView.getGame() == 4){
				varName = SETTING_PARTIDA_SPIDER_1PAL;
			}else if(gameView.getGame() == 5){
				varName = SETTING_PARTIDA_SPIDER_2PALS;
			}else if(gameView.getGame() == 6){
				varName = SETTING_PARTIDA_SPIDER_4PALS;
			}else if(gameView.getGame() == 7){
				varName = SETTING_PARTIDA_MEMORY_EASY;
			}else if(gameView.getGame() == 8){
				varName = SETTING_PARTIDA_MEMORY_NORMAL;
			}else if(gameView.getGame() == 9){
				varName = SETTING_PARTIDA_MEMORY_DIFFICULT;
			}
		}
		
		if(varName != null){
			Editor editor = settings.edit();
			editor.putString(varName, jsonPartida);
			editor.putInt(SETTING_CURRENT_GAME, game);
			
			editor.commit();
		}
	}
	/**
	 * Reverse of saveGame: it returns the stored board for a game index, or null when none was
	 * saved.
	 */
	private String getJsonGame(int game){
		String varName = null;
		
		if(game == 0){
			varName = SETTING_PARTIDA_KLONDIKE_VEGAS;
		}else if(game == 1){
			varName = SETTING_PARTIDA_KLONDIKE_NORMAL;
		}else if(game == 2){
			varName = SETTING_PARTIDA_PYRAMID;
		}else if(game == 3){
			varName = SETTING_PARTIDA_FREE_CELL;
		}else if(game == 4){
			varName = SETTING_PARTIDA_SPIDER_1PAL;
		}else if(game == 5){
			varName = SETTING_PARTIDA_SPIDER_2PALS;
		}else if(game == 6){
			varName = SETTING_PARTIDA_SPIDER_4PALS;
		}else if(game == 7){
			varName = SETTING_PARTIDA_MEMORY_EASY;
		}else if(game == 8){
			varName = SETTING_PARTIDA_MEMORY_NORMAL;
		}else if(game == 9){
			varName = SETTING_PARTIDA_MEMORY_DIFFICULT;
		}

		return settings.getString(varName, null);
	}
// Obrir play store
	private void openPackage(String packageName){
		// Opens the package when it is installed and is not this app; otherwise it opens that
		// package's store page, so passing this app's own package name always leads to the store.
		Intent intent = getPackageManager().getLaunchIntentForPackage( packageName );
	  
	  if ( intent == null || getPackageName().equals( packageName	) ) {
		  intent = new Intent( "android.intent.action.VIEW" ).setData( Uri.parse( "market://details?id=" + packageName	) );
	  }
	  
	  startActivity( intent );
	}
	
	/**
	 * Records the new page first, then empties the container and inflates that page's layout. For
	 * PAGE_GAME no layout is inflated, so refreshGame finds an empty surface to add the GameView
	 * to.
	 */
	public void changePage(int page){
		int resourceId = -1;
		this.page = page;
		if( page == PAGE_RECORDS ){
			resourceId = R.layout.page_records;
		}else if(page == PAGE_CONFIG){
			resourceId = R.layout.page_config;
		}else if (page == PAGE_LOGO) {
			resourceId = R.layout.page_logo;
		}else if (page == PAGE_MAIN_MENU) {
			resourceId = R.layout.page_main_menu;
		}
		surface.removeAllViews();
	  if ( resourceId != -1 ) {
		  LayoutInflater.from( activity.getApplicationContext() )	.inflate( resourceId, surface, true );
	  }
	}

	/**
	 * A null address is ignored; any other address is opened with a VIEW intent.
	 */
	private void openUrl( String url )
	{
		if ( url != null )
		{
			Intent intent = new Intent( "android.intent.action.VIEW" ).setData( Uri.parse( url ) );
			startActivity( intent );
		}
	}
// Obrim el ComboActivity
	private void openComboActivity(int requestCode, String caption, String[] stringsArray) {
		// Passes the caption and the option labels. onActivityResult treats the returned code as
		// the index of the chosen label.
		openingPopup = true;
		Intent intent = new Intent(activity, ComboActivity.class);
		intent.putExtra( "CAPTION", caption );
		intent.putExtra( "STRINGS", stringsArray);
		startActivityForResult( intent, requestCode );
	}
	/**
	 * Starts the query screen with optional accept and cancel buttons; for REQUEST_QUERY_EXIT its
	 * result is compared with RETURN_ACCEPT.
	 */
	private void openComboQuery(int requestCode, String caption, String message, String submessage, boolean showAccept, boolean showCancel ){
		openingPopup = true;
		Intent intent = new Intent(activity, QueryActivity.class);
		intent.putExtra( "CAPTION", caption );
		intent.putExtra( "MESSAGE", message );
		intent.putExtra( "SUBMESSAGE", submessage );
		intent.putExtra( "SHOW_ACCEPT", showAccept );
		intent.putExtra( "SHOW_CANCEL", showCancel );
		startActivityForResult( intent, requestCode );
	}
	/**
	 * Starts the score screen only while a GameView exists, prefilled with myRecord's current
	 * name. Its RECORD_SAVE result sends the score to the server.
	 */
	public void openGameScoreActivity(int score, String codiRecord){
		openingPopup = true;
		Intent intent = new Intent(activity, GameScoreActivity.class);
		if(gameView != null){
			intent.putExtra("SCORE", score);
			intent.putExtra("NAME", myRecord.getNom());
			intent.putExtra("CODI_RECORD", codiRecord);
			activity.startActivityForResult(intent, REQUEST_GAME_SCORE);
		}
	}
	/**
	 * Reuses the score screen with a score of 0 just to edit the name; the result arrives under
	 * REQUEST_CHANGE_USERNAME.
	 */
	public void openChangeUsernameActivity(){
		openingPopup = true;
		Intent intent = new Intent(activity, GameScoreActivity.class);
		intent.putExtra("SCORE", 0);
		intent.putExtra("NAME", myRecord.getNom());
		activity.startActivityForResult(intent, REQUEST_CHANGE_USERNAME);
	}
	/**
	 * Opens the vote screen; its result is handled under REQUEST_VOTAR.
	 */
	public void openVotaGooglePlay(){
		openingPopup = true;
		Intent intent = new Intent(activity, GooglePlayVoteActivity.class);
		activity.startActivityForResult(intent, REQUEST_VOTAR);
	}
// Generar el text breu per compartir
	private void shareToSocialApps() {
		// Builds the share text by substitution. The store link is built first from GOOGLE_PLAY
		// and #PACKAGE#, then inserted at #LINK#, and the app name replaces #APP_NAME#.
		openingPopup = true;
		String message = getResources().getString(R.string.share);
		String link = StringUtils.substString(GOOGLE_PLAY, "#PACKAGE#",	getPackageName(), ( byte ) 1, 0, true );
		message = StringUtils.substString(message, "#LINK#", link, ( byte ) 1, 0, true );
		message = StringUtils.substString(message, "#APP_NAME#", getResources().getString(R.string.app_name), ( byte ) 1, 0, true );
		AppUtils.shareToSocialApps( this, getResources().getString(R.string.app_name), message );
	}
// Finalizar partida
	public void finishGame(){
		// Closes the current game and decides what to do with its score. The maximum score is
		// saved first, then myRecord is reloaded for this record code. If the score beats the
		// stored best and is above zero, a player without a name is asked for one and a named
		// player's score is sent at once; otherwise an ad popup is shown. A new game always starts
		// at the end.
		gameView.finishGame();
		gameView.stop();
		int score = gameView.getMaxScore();
		String codiRecord = getCodiRecord();
		saveMaxScore();
		if(codiRecord != null){
// Obtenim el record des de la informacio guardada
			myRecord = initMyRecord(settings.getString(SETTING_MY_RECORD + "_"+ codiRecord, null));
			// For example, a stored best of 300 and a score of 450 under a saved name send
			// addRecord with 450, while a score of 0 never counts as a record.
			if(score > myRecord.getPunts() && score > 0){
				if(StringUtils.isEmpty(myRecord.getNom())){
					activity.openGameScoreActivity(score, codiRecord);
				}else{
					onGetRecords("addRecord", myRecord.getNom(), score, codiRecord);
				}
			}else{
// Mostrar interstitial
			  appParams.showPopup();
			}
		}
		
		newGame();
	}
	
// Mostar demanar el permís per reiniciar la partida
	public void openRequestExitDialog(){
		// The extra line about a best score is shown only when the current maximum beats the
		// stored record. Accepting leads to finishGame through REQUEST_QUERY_EXIT.
		String title = getResources().getString(R.string.alert);
		String message = getResources().getString(R.string.requestExit);
		String submessage = null;
		if(gameView.getMaxScore() > myRecord.getPunts()){
			submessage = getResources().getString(R.string.bestScore);
		}
		openComboQuery(REQUEST_QUERY_EXIT, title, message, submessage, true, true);
	}
// Avís de nova partida
	public void openWaitNewGameCombo(){
		// Accept-only notice shown after game options change; its result has no handling.
		String title = getResources().getString(R.string.notice);
		String message = getResources().getString(R.string.waitNewGame);
		openComboQuery(REQUEST_WAIT_NEW_GAME, title, message, null, true, false);
	}
// Joc acabat
	public void openGameOverCombo(){
		// Accept-only notice; closing it ends the game through REQUEST_GAME_OVER.
		String title = getResources().getString(R.string.notice);
		String message = getResources().getString(R.string.gameOver);
		openComboQuery(REQUEST_GAME_OVER, title, message, null, true, false);
	}
// NEW GAME
	public void newGame(){
		// Starts a new board with the current skins, where -1 asks for a random back or
		// background. myRecord is reloaded because the record code may have changed, and the
		// bottom panel is redrawn only when it is on screen.
		gameView.finishGame();
		gameView.newGame(skinBackground, skinRevers, skinFrontal);
// Obtenim el record des de la informacio guardada
		myRecord = initMyRecord(settings.getString(SETTING_MY_RECORD + "_"+ getCodiRecord(), null));
		if(page == PAGE_GAME || page == PAGE_CONFIG){
			refreshBottomPanel();
		}
	}
// Revers Random
	@Override
	public boolean isRandomRevers(){
		// The value -1 means a random back is picked for each call.
		return (skinRevers == -1);
	}
// Get Revers ...
	@Override
	public Bitmap getReversBitmap(){
		// A valid index loads that back and -1 loads a randomly chosen one. Any other value leaves
		// the bitmap null. The drawable is found by name through getIdentifier.
		Bitmap bitmap = null;
		String bitmapName = null;
		int indexRevers = skinRevers;
		
		if(indexRevers >= 0 && indexRevers < REVERS_BITMAPS.length){
			bitmapName = REVERS_BITMAPS[indexRevers];
		}
		if(indexRevers == -1){
			bitmapName = REVERS_BITMAPS[RandomEx.random(REVERS_BITMAPS.length)];
		}
		if(bitmapName != null){
			int resourceId = getResources().getIdentifier(bitmapName, "drawable", activity.getPackageName());
			bitmap = BitmapFactory.decodeResource(getResources(), resourceId);
		}
		
		return bitmap;
	}
// Next revers ...
	@Override
	public void nextRevers(){
		// Steps a fixed back to the next one and wraps around, so index 6 becomes 0. The random
		// setting is left as it is.
		if(skinRevers != -1){
			skinRevers++;
			if(skinRevers >= REVERS_BITMAPS.length){
				skinRevers = 0;
			}
		}
	}
// Background Random
	@Override
	public boolean isRandomBackground(){
		// The value -1 means a random background is picked for each call.
		return (skinBackground == -1);
	}
// Get Background ...
	@Override
	public Bitmap getBackgroundBitmap(){
		// Same selection as getReversBitmap, but the name gets "_land" in landscape before lookup,
		// so the landscape variants must exist under that name.
		Bitmap bitmap = null;
		String bitmapName = null;
		int indexBackground = skinBackground;
		
		if(indexBackground >= 0 && indexBackground < BACKGROUND_RESOURCES.length){
			bitmapName = BACKGROUND_RESOURCES[indexBackground];
		}
		if(indexBackground == -1){
			bitmapName = BACKGROUND_RESOURCES[RandomEx.random(BACKGROUND_RESOURCES.length)];
		}
	
		if(bitmapName != null){
// Datalla horitzontal o vertical
			if(landscape){
				bitmapName += "_land";
			}
			int resourceId = getResources().getIdentifier(bitmapName, "drawable", activity.getPackageName());
			bitmap = BitmapFactory.decodeResource(getResources(), resourceId);
		}
		
		return bitmap;
	}
// Next Background ...
	@Override
	public void nextBackground(){
		// Steps a fixed background forward and wraps from 9 back to 0; the random setting is left
		// as it is.
		if(skinBackground != -1){
			skinBackground++;
			if(skinBackground >= BACKGROUND_RESOURCES.length){
				skinBackground = 0;
			}
		}
	}
// Designar el tipus de baralla ...
	@Override
	public Bitmap getFrontalBitmap(int numberCard, int palIndex){
		// Returns null when skinFrontal is outside FRONTAL_BITMAPS. numberCard and palIndex index
		// NUMS and PALS directly, so they must be 1 to 13 and 1 to 4.
		Bitmap bitmap = null;
		String bitmapName = null;

		if(skinFrontal >= 0 && skinFrontal < FRONTAL_BITMAPS.length){
			bitmapName = FRONTAL_BITMAPS[skinFrontal] + "_" + NUMS[numberCard] + "_" + PALS[palIndex]; 
		}
		
		if(bitmapName != null){
			int resourceId = getResources().getIdentifier(bitmapName, "drawable", activity.getPackageName());
			bitmap = BitmapFactory.decodeResource(getResources(), resourceId);
		}
		
		return bitmap;
	}
// Carta Focus ...
	@Override
	public Bitmap getCartaFocused(){
		// Decodes the highlight image for a focused card each time it is called.
		return BitmapFactory.decodeResource(getResources(), R.drawable.carta_focused);
	}
// paissatge
	@Override
	public boolean isLandscape(){
		// Both getters report the orientation read in onCreate.
		return landscape;
	}
	public boolean isPortrait(){
		return !landscape;
	}
	/**
	 * Does nothing while sounds are off. Otherwise it plays the pool id for index at full left and
	 * right volume, priority 1, no loop and normal rate.
	 */
	@Override
	public void playSound(int index){
		if(soundsOn){
			soundPool.play(sounds[index], 1f, 1f, 1, 0, 1f);
		}
	}
	/**
	 * Density-scaled pixels rounded to the nearest value: 3 dp at density 1.5 gives 4.5 + 0.5,
	 * which is 5.
	 */
	@Override
	public int getPixels( int dps ){
		final float scale = getResources().getDisplayMetrics().density;
	  return (int) (dps * scale + 0.5f);
	}
	/**
	 * Truncates instead of rounding: 3 dp at 240 dpi gives 720 / 160 = 4.5, which becomes 4, where
	 * getPixels returns 5.
	 */
	public int getPixelsFromDp(int dp){
		DisplayMetrics metrics = getResources().getDisplayMetrics();
	  return (int) (metrics.densityDpi * dp / 160f);
	}
	/**
	 * Converts millimetres to pixels with the platform's physical display metrics.
	 */
	public int getPixelsFromMilimiters(int mm){
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, mm, getResources().getDisplayMetrics());
	}

// Refrescar el menu inferior
	private void refreshBottomPanel() {
// Mostram el panel
		LinearLayout buttonslayout = (LinearLayout) findViewById(R.id.buttonslayout);
		// Looks up each bottom button in the whole window, so it works for any page layout that
		// includes the panel. Alpha 68 with no listener is the disabled look. The listeners are
		// set again on every call because the buttons belong to the freshly inflated layout.
		if(buttonslayout != null){
			buttonslayout.setVisibility(View.VISIBLE);
		}
// Compartir ...
		ImageView btnShare = (ImageView) findViewById(R.id.btnShare);
		if(btnShare != null){
			btnShare.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick( View v ){
					MainActivity.this.shareToSocialApps();
				}
			});
		}
// Configuració
		ImageView btnConfig = (ImageView) findViewById(R.id.btnConfig);
		if(btnConfig != null){
			// Settings can be opened only from the game or the main menu, which keeps
			// changeConfig's exit path consistent.
			if (page == PAGE_GAME || page == PAGE_MAIN_MENU) {
				btnConfig.setAlpha(255);
				btnConfig.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick( View v ){
						MainActivity.this.refresh(PAGE_CONFIG);
					}
				});
			}else{
				btnConfig.setAlpha(68);
				btnConfig.setOnClickListener(null);
			}
		}
// Nova partida
		ImageView btnPlay = (ImageView) findViewById(R.id.btnPlay);
		if(btnPlay != null){
			if (page == PAGE_GAME) {
				btnPlay.setAlpha(255 * 16);
				btnPlay.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick( View v ){
// Demanem si es planteja una altre vegada 
						if(gameView.isPlaying() && gameView.getShowScore()){
							MainActivity.this.openRequestExitDialog();
						}else{
							MainActivity.this.newGame();
						}
					}
				});
			}else{
				btnPlay.setAlpha(68);
				btnPlay.setOnClickListener(null);
			}
		}
// Records
		ImageView btnRecords = (ImageView) findViewById(R.id.btnRecords);
		if(btnRecords != null){
			// Records need a game whose score is shown, because the request uses that game's
			// record code.
			if (page == PAGE_GAME && gameView != null && gameView.getShowScore()) {
				btnRecords.setAlpha(255 * 16);
				btnRecords.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick( View v ){
						// The fetch is queued before the page switches, so the first draw may
						// still show the previous rows until the worker's REFRESH arrives.
						onGetRecords("getRecords", null, -1, getCodiRecord());
						MainActivity.this.refresh(PAGE_RECORDS);
					}
				});
			}else{
				btnRecords.setAlpha(68);
				btnRecords.setOnClickListener(null);
			}
		}
// Undo ...
		refreshUndo();
// Publicitat info....
		ImageView btnPubliInfo = (ImageView) findViewById(R.id.btnPubliInfo);
		if(btnPubliInfo != null){
			// The info button is shown only when a particular companion package can be launched on
			// the device.
			Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.qcervol.mypubli");
			if(intent == null){
				btnPubliInfo.setVisibility(View.GONE);
			}else{
				btnPubliInfo.setVisibility(View.VISIBLE);
			}
			btnPubliInfo.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick( View v ){
					MainActivity.this.appParams.showVariables();
				}
			});
		}
// Botó facebook ...
		ImageView btnFacebook = (ImageView) findViewById(R.id.btnFacebook);
		if(btnFacebook != null){
			btnFacebook.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick( View v ){
					MainActivity.this.openUrl( SYBENEX_FACEBOOK );
				}
			});
		}
	}
	// Rellinar informacio records view
	private void refreshRecord(LinearLayout recordSurface, Record record, int cont1){
		// Appends one record line to recordSurface. The row is numbered "#" plus cont1 + 1, so
		// cont1 0 shows "#1"; from cont1 20 on it shows "+20". The player's own row, matched by
		// user id, is tinted, and other rows alternate between two greys by cont1 parity.
		int COLORS[] = new int[]{Color.rgb(237, 237, 237),Color.rgb(248,248,248)};
		
		if(record != null){
			LayoutInflater.from( getApplicationContext() ).inflate( R.layout.record_line, recordSurface, true );
	    LinearLayout lineSurface = (LinearLayout) findViewById( R.id.lineSurface );
	    if(lineSurface != null){
				// Expects getIdUser() to be non-null, since equals is called on it directly.
				if (record.getIdUser().equals(idUser)) {
					lineSurface.setBackgroundColor(Color.argb(34, 191, 0, 0));
				} else {
					lineSurface.setBackgroundColor(COLORS[cont1 % 2]);
				}
	    	// Every view found is given id 0 after filling, so the next inflated line's views are
	    	// the ones findViewById returns next time.
	    	lineSurface.setId(0);
	    }
	    TextView idRecord = (TextView) findViewById( R.id.idRecord );
	    if(idRecord != null){
	    	if(cont1 >= 20){
	    		idRecord.setText("+20");
	    	}else{
	    		idRecord.setText("#" + NumberToString.toString(cont1 + 1));
	    	}
	    	idRecord.setId(0);
	    }
	    TextView nomRecord = (TextView) findViewById( R.id.nomRecord );
	    if(nomRecord != null){
	    	nomRecord.setText(record.getNom());
	    	nomRecord.setId(0);
	    }
	    TextView scoreRecord = (TextView) findViewById( R.id.scoreRecord );
	    if(scoreRecord != null){
	    	scoreRecord.setText(NumberToString.toNumber(record.getPunts(), 0));
	    	scoreRecord.setId(0);
	    }
		}
	}
// Refrescar el boto undo
	private void refreshUndo(){
		// Undo is enabled only on the game page, when the game config allows undo and the view
		// reports something to undo.
		ImageView btnUndo = (ImageView) findViewById(R.id.btnUndo);
		if(btnUndo != null){
			if (page == PAGE_GAME && gameView != null && gameView.getClickUndo() && gameView.canUndo()) {
				btnUndo.setAlpha(255 * 16);
				btnUndo.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick( View v ){
						MainActivity.this.gameView.undo();
					}
				});
			}else{
				btnUndo.setAlpha(68);
				btnUndo.setOnClickListener(null);
			}
		}
	}
// Nom de la baralla Skin
	private void refreshCardName(){
		// Shows the chosen card design's name and its ace-of-hearts image; nothing changes unless
		// both views exist on the current page.
		TextView tvSkinCardName = (TextView) findViewById( R.id.tvSkinCardName );
		ImageView imSkinCard = (ImageView) findViewById( R.id.imSkinCard );
		if(tvSkinCardName != null && imSkinCard != null){
			String text = null;
			if(skinFrontal == 0){
		    text = getResources().getString(R.string.skinCard_1);
			}else if(skinFrontal == 1){
		    text = getResources().getString(R.string.skinCard_2);
			}
			if(text != null){
				tvSkinCardName.setText("» " + text);
			}

// Imatge de baralla
			if(skinFrontal == 0){
				imSkinCard.setImageResource(R.drawable.carta_as_cors);
			}else if(skinFrontal == 1){
				imSkinCard.setImageResource(R.drawable.carta2_as_cors);
			}
		}
	}
// Nom del revers Skin
	private void refreshReversName(){
		// Uses the same one-place shift as the revers combo: -1 shows the first label and the
		// revers0 thumbnail for random, and 0 to 6 show revers1 to revers7.
		TextView tvSkinCardBackgroundName = (TextView) findViewById( R.id.tvSkinCardBackgroundName );
		ImageView imSkinCardBackground = (ImageView) findViewById( R.id.imSkinCardBackground );
		if(tvSkinCardBackgroundName != null && imSkinCardBackground != null){
			String text = null;
			if(skinRevers == -1){
		    text = getResources().getString(R.string.skinRevers_1);
			}else if(skinRevers == 0){
		    text = getResources().getString(R.string.skinRevers_2);
			}else if(skinRevers == 1){
		    text = getResources().getString(R.string.skinRevers_3);
			}else if(skinRevers == 2){
		    text = getResources().getString(R.string.skinRevers_4);
			}else if(skinRevers == 3){
		    text = getResources().getString(R.string.skinRevers_5);
			}else if(skinRevers == 4){
		    text = getResources().getString(R.string.skinRevers_6);
			}else if(skinRevers == 5){
		    text = getResources().getString(R.string.skinRevers_7);
			}else if(skinRevers == 6){
		    text = getResources().getString(R.string.skinRevers_8);
			}
			if(text != null){
				tvSkinCardBackgroundName.setText("» " + text);
			}
// Imatge de revers
			if(skinRevers == -1){
				imSkinCardBackground.setImageResource(R.drawable.revers0);
			}else if(skinRevers == 0){
				imSkinCardBackground.setImageResource(R.drawable.revers1);
			}else if(skinRevers == 1){
				imSkinCardBackground.setImageResource(R.drawable.revers2);
			}else if(skinRevers == 2){
				imSkinCardBackground.setImageResource(R.drawable.revers3);
			}else if(skinRevers == 3){
				imSkinCardBackground.setImageResource(R.drawable.revers4);
			}else if(skinRevers == 4){
				imSkinCardBackground.setImageResource(R.drawable.revers5);
			}else if(skinRevers == 5){
				imSkinCardBackground.setImageResource(R.drawable.revers6);
			}else if(skinRevers == 6){
				imSkinCardBackground.setImageResource(R.drawable.revers7);
			}
		}
	}
// Nom del background Skin
	private void refreshBackgroundName(){
		// Uses the same one-place shift: -1 shows the random label with foto00, and 0 to 9 show
		// foto01 to foto10.
		TextView tvSkinBackgroundName = (TextView) findViewById( R.id.tvSkinBackgroundName );
		ImageView imSkinBackground = (ImageView) findViewById( R.id.imSkinBackground );
		if(tvSkinBackgroundName != null && imSkinBackground != null){
			String text = null;
			if(skinBackground == -1){
		    text = getResources().getString(R.string.skinBackground_1);
			}else if(skinBackground == 0){
		    text = getResources().getString(R.string.skinBackground_2);
			}else if(skinBackground == 1){
		    text = getResources().getString(R.string.skinBackground_3);
			}else if(skinBackground == 2){
		    text = getResources().getString(R.string.skinBackground_4);
			}else if(skinBackground == 3){
		    text = getResources().getString(R.string.skinBackground_5);
			}else if(skinBackground == 4){
		    text = getResources().getString(R.string.skinBackground_6);
			}else if(skinBackground == 5){
		    text = getResources().getString(R.string.skinBackground_7);
			}else if(skinBackground == 6){
		    text = getResources().getString(R.string.skinBackground_8);
			}else if(skinBackground == 7){
		    text = getResources().getString(R.string.skinBackground_9);
			}else if(skinBackground == 8){
		    text = getResources().getString(R.string.skinBackground_10);
			}else if(skinBackground == 9){
		    text = getResources().getString(R.string.skinBackground_11);
			}
			if(text != null){
				tvSkinBackgroundName.setText("» " + text);
			}
// Imatge de fons
			if(skinBackground == -1){
				imSkinBackground.setImageResource(R.drawable.foto00);
			}else if(skinBackground == 0){
				imSkinBackground.setImageResource(R.drawable.foto01);
			}else if(skinBackground == 1){
				imSkinBackground.setImageResource(R.drawable.foto02);
			}else if(skinBackground == 2){
				imSkinBackground.setImageResource(R.drawable.foto03);
			}else if(skinBackground == 3){
				imSkinBackground.setImageResource(R.drawable.foto04);
			}else if(skinBackground == 4){
				imSkinBackground.setImageResource(R.drawable.foto05);
			}else if(skinBackground == 5){
				imSkinBackground.setImageResource(R.drawable.foto06);
			}else if(skinBackground == 6){
				imSkinBackground.setImageResource(R.drawable.foto07);
			}else if(skinBackground == 7){
				imSkinBackground.setImageResource(R.drawable.foto08);
			}else if(skinBackground == 8){
				imSkinBackground.setImageResource(R.drawable.foto09);
			}else if(skinBackground == 9){
				imSkinBackground.setImageResource(R.drawable.foto10);
			}
		}
	}
// idioma
	private void refreshLanguage(){
// Nom de l'idioma
		TextView tvLanguageName = (TextView) findViewById( R.id.tvLanguageName );
		// idioma is lower case and CODI_IDIOMES is upper case, so the comparisons ignore case. A
		// code with no entry here, such as "de", leaves the label and image unchanged.
		ImageView imLanguage = (ImageView) findViewById( R.id.imLanguage );
		
		if(tvLanguageName != null && imLanguage != null){
			String text = null;
			if(idioma != null){
				if(idioma.equalsIgnoreCase(CODI_IDIOMES[IDIOMA_CATALA])){
			    text = getResources().getString(R.string.idioma_catala);
					imLanguage.setImageResource(R.drawable.idioma_ca);
				}else if(idioma.equalsIgnoreCase(CODI_IDIOMES[IDIOMA_ESPANYOL])){
			    text = getResources().getString(R.string.idioma_espanyol);
					imLanguage.setImageResource(R.drawable.idioma_es);
				}else if(idioma.equalsIgnoreCase(CODI_IDIOMES[IDIOMA_ANGLES])){
			    text = getResources().getString(R.string.idioma_english);
					imLanguage.setImageResource(R.drawable.idioma_en);
				}else if(idioma.equalsIgnoreCase(CODI_IDIOMES[IDIOMA_ITALIA])){
			    text = getResources().getString(R.string.idioma_italiano);
					imLanguage.setImageResource(R.drawable.idioma_it);
				}else if(idioma.equalsIgnoreCase(CODI_IDIOMES[IDIOMA_FRANCES])){
			    text = getResources().getString(R.string.idioma_français);
					imLanguage.setImageResource(R.drawable.idioma_fr);
				}else if(idioma.equalsIgnoreCase(CODI_IDIOMES[IDIOMA_PORTUGUES])){
			    text = getResources().getString(R.string.idioma_portugues);
					imLanguage.setImageResource(R.drawable.idioma_pt);
				}
			}
			if(text != null){
				tvLanguageName.setText("» " + text);
			}
		}
	}
//	Canviar nom usuari
	private void refreshUser(){
		// Shows the stored name only when myRecord has one.
		TextView tvUserName = (TextView) findViewById( R.id.tvUserName );
		if(tvUserName != null && myRecord != null && myRecord.getNom() != null){
	    tvUserName.setText("» " + myRecord.getNom());
		}
	}
	/**
	 * GONE also removes the view from layout, and a null view is ignored.
	 */
	private void setVisibility(View view, boolean visible){
		if(view != null){
			if(visible){
				view.setVisibility(View.VISIBLE);
			}else{
				view.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Looks the view up by id in the window and expects a LinearLayout.
	 */
	private void setVisibility(int layoutResource, boolean visible){
		LinearLayout view = (LinearLayout) findViewById( layoutResource );
		setVisibility(view, visible);
	}
// Refrescar configuracions ...
	private void refreshConfig(){
		// Binds the config page in one of two ways. With a game, every option is shown and its
		// checkbox starts from the view's current config. Without one, only general items remain,
		// and the user, reset and game-option sections are hidden. Checkbox states are read back
		// by changeConfig when the page is left.
		LinearLayout configSurface = (LinearLayout) findViewById( R.id.configSurface );
		if(configSurface != null){
			configSurface.setBackgroundDrawable(backgroundDrawable);
		}
		refreshBottomPanel();
		// The game-options branch needs both a view and a game index, since it reads the view's
		// config and what the game supports.
		if(gameView != null && game != -1){
			GameConfig config = gameView.getCurrentConfig();
// Puntuar
			LinearLayout voteSurface = (LinearLayout) findViewById( R.id.voteSurface );
			if(voteSurface != null){
				// Builds this app's store page from the #PACKAGE# template for the vote row.
				final String url = StringUtils.substString(GOOGLE_PLAY, "#PACKAGE#", getPackageName());
				voteSurface.setOnClickListener( new View.OnClickListener(){
					@Override
					public void onClick( View v ){
						openUrl( url );
					}
				});
			}
// Compartir
			LinearLayout shareSurface = (LinearLayout) findViewById( R.id.shareSurface );
			if(shareSurface != null){
				shareSurface.setOnClickListener( new View.OnClickListener(){
					@Override
					public void onClick( View v ){
						shareToSocialApps();
					}
				});
			}
// Més aplicacions
			LinearLayout moreAppsSurface = (LinearLayout) findViewById( R.id.moreAppsSurface );
			if(moreAppsSurface != null){
				moreAppsSurface.setOnClickListener( new View.OnClickListener(){
					@Override
					public void onClick( View v ){
						openUrl( TORVITRA_GOOGLE_PLAY );
					}
				});
			}
// Reset score
			LinearLayout resetScoreSurface = (LinearLayout) findViewById( R.id.resetScoreSurface );
			if(resetScoreSurface != null){
				resetScoreSurface.setOnClickListener( new View.OnClickListener(){
					@Override
					public void onClick( View v ){
						// Resets the score and goes straight to the game page, leaving without
						// changeConfig, so checkbox edits still on screen are not applied.
						gameView.resetScore();
						refresh( PAGE_GAME );
					}
				});
			}
// Com jugar ...
			LinearLayout howToPlaySurface = (LinearLayout) findViewById( R.id.howToPlaySurface );
			if(howToPlaySurface != null){
				howToPlaySurface.setOnClickListener( new View.OnClickListener(){
					@Override
					public void onClick( View v ){
						// Picks the help page from the game index at click time, with the same
						// mapping as the URL constants.
						if(game == -1){
							openUrl( URL_SOLITARIO );
						} else if (game == 0 || game == 1) {
							openUrl( URL_SOLITARIO_KLONDIKE );
						} else if (game == 2) {
							openUrl( URL_SOLITARIO_PYRAMID );
						} else if (game == 3) {
							openUrl( URL_SOLITARIO_FREECELL );
						} else if (game == 4 || game == 5 || game == 6) {
							openUrl( URL_SOLITARIO_SPIDER );
						} else if (game == 7 || game == 8 || game == 9) {
							openUrl( URL_SOLITARIO_MEMORY );
						}
					}
				});
			}
// Usuari
			refreshUser();
			LinearLayout userSurface = (LinearLayout) findViewById( R.id.userSurface );
			if(userSurface != null){
				userSurface.setOnClickListener( new View.OnClickListener(){
					@Override
					public void onClick( View v ){
						activity.openChangeUsernameActivity();
					}
				});
			}
// idioma
			refreshLanguage();
			LinearLayout languageSurface = (LinearLayout) findViewById( R.id.languageSurface );
			if(languageSurface != null){
				languageSurface.setOnClickListener( new View.OnClickListener(){
					@Override
					public void onClick( View v ){
						openIdioma();
					}
				});
			}
			
			// The checkboxes are final so the row listeners below can toggle them; tapping
			// anywhere on a row flips its box.
			final CheckBox cbSoundsOn = (CheckBox) findViewById( R.id.cbSoundsOn );
			if(cbSoundsOn != null){
				cbSoundsOn.setChecked(soundsOn);
			}
			final CheckBox cbShowScore = (CheckBox) findViewById( R.id.cbShowScore );
			if(cbShowScore != null){
				cbShowScore.setChecked(config.showScore);
			}
			final CheckBox cbNumberCards = (CheckBox) findViewById( R.id.cbNumberCards );
			if(cbNumberCards != null){
				cbNumberCards.setChecked(config._1card);
			}
			final CheckBox cbNumberCycles = (CheckBox) findViewById( R.id.cbNumberCycles );
			if(cbNumberCycles != null){
				cbNumberCycles.setChecked(config.infinityCycles);
			}
			final CheckBox cbClickMove = (CheckBox) findViewById( R.id.cbClickMove );
			if(cbClickMove != null){
				cbClickMove.setChecked(config.clickMove);
			}
			final CheckBox cbClickUndo = (CheckBox) findViewById( R.id.cbClickUndo );
			if(cbClickUndo != null){
				cbClickUndo.setChecked(config.clickUndo);
			}
			final CheckBox cbLeftHanded = (CheckBox) findViewById( R.id.cbLeftHanded );
			if(cbLeftHanded != null){
				cbLeftHanded.setChecked(config.leftHanded);
			}
			final CheckBox cbShowHints = (CheckBox) findViewById( R.id.cbShowHints );
			if(cbShowHints != null){
				cbShowHints.setChecked(config.showHint);
			}
// Bloqueo segun el juego ..
			setVisibility(R.id.canShowScoreSurface, gameView.canShowScore());
			setVisibility(R.id.can_1cardSurface, gameView.can_1card());
			setVisibility(R.id.canInfinityCyclesSurface, gameView.canInfinityCycles());
			setVisibility(R.id.canLeftHandedSurface, gameView.canLeftHanded());
			setVisibility(R.id.canClickMoveSurface, gameView.canClickMove());
			setVisibility(R.id.canClickUndoSurface, gameView.canClickUndo());
			setVisibility(R.id.canShowHintSurface, gameView.canShowHint());
			
			LinearLayout soundsOnSurface = (LinearLayout) findViewById( R.id.soundsOnSurface );
			if(soundsOnSurface != null){
				soundsOnSurface.setOnClickListener( new View.OnClickListener(){
					@Override
					public void onClick( View v ){
						cbSoundsOn.setChecked(!cbSoundsOn.isChecked());
					}
				});
			}
			LinearLayout showScoreSurface = (LinearLayout) findViewById( R.id.showScoreSurface );
			if(showScoreSurface != null){
				showScoreSurface.setOnClickListener( new View.OnClickListener(){
					@Override
					public void onClick( View v ){
						cbShowScore.setChecked(!cbShowScore.isChecked());
					}
				});
			}
			LinearLayout numberCardsSurface = (LinearLayout) findViewById( R.id.numberCardsSurface );
			if(numberCardsSurface != null){
				numberCardsSurface.setOnClickListener( new View.OnClickListener(){
					@Override
					public void onClick( View v ){
						cbNumberCards.setChecked(!cbNumberCards.isChecked());
					}
				});
			}
			LinearLayout leftHandedSurface = (LinearLayout) findViewById( R.id.leftHandedSurface );
			if(leftHandedSurface != null){
				leftHandedSurface.setOnClickListener( new View.OnClickListener(){
					@Override
					public void onClick( View v ){
						cbLeftHanded.setChecked(!cbLeftHanded.isChecked());
					}
				});
			}
			LinearLayout showHintsSurface = (LinearLayout) findViewById( R.id.showHintsSurface );
			if(showHintsSurface != null){
				showHintsSurface.setOnClickListener( new View.OnClickListener(){
					@Override
					public void onClick( View v ){
						cbShowHints.setChecked(!cbShowHints.isChecked());
					}
				});
			}
			LinearLayout clickUndoSurface = (LinearLayout) findViewById( R.id.clickUndoSurface );
			if(clickUndoSurface != null){
				clickUndoSurface.setOnClickListener( new View.OnClickListener(){
					@Override
					public void onClick( View v ){
						cbClickUndo.setChecked(!cbClickUndo.isChecked());
					}
				});
			}
			LinearLayout numberCyclesSurface = (LinearLayout) findViewById( R.id.numberCyclesSurface );
			if(numberCyclesSurface != null){
				numberCyclesSurface.setOnClickListener( new View.OnClickListener(){
					@Override
					public void onClick( View v ){
						cbNumberCycles.setChecked(!cbNumberCycles.isChecked());
					}
				});
			}
			LinearLayout clickMoveSurface = (LinearLayout) findViewById( R.id.clickMoveSurface );
			if(clickMoveSurface != null){
				clickMoveSurface.setOnClickListener( new View.OnClickListener(){
					@Override
					public void onClick( View v ){
						cbClickMove.setChecked(!cbClickMove.isChecked());
					}
				});
			}
			
// Skin Cards ...
			refreshCardName();
			LinearLayout cardSurface = (LinearLayout) findViewById( R.id.cardSurface );
			if(cardSurface != null){
				cardSurface.setOnClickListener( new View.OnClickListener(){
					@Override
					public void onClick( View v ){
						openSkinCardCombo();
					}
				});
			}
// Skin revers ...
			refreshReversName();
			LinearLayout cardBackgroundSurface = (LinearLayout) findViewById( R.id.cardBackgroundSurface );
			if(cardBackgroundSurface != null){
				cardBackgroundSurface.setOnClickListener( new View.OnClickListener(){
					@Override
					public void onClick( View v ){
						openSkinReversCombo();
					}
				});
			}
// Skin background ...
			refreshBackgroundName();
			LinearLayout backgroundSurface = (LinearLayout) findViewById( R.id.backgroundSurface );
			if(backgroundSurface != null){
				backgroundSurface.setOnClickListener( new View.OnClickListener(){
					@Override
					public void onClick( View v ){
						openSkinBackgroundCombo();
					}
				});
			}
		}else {
			// Puntuar
			LinearLayout voteSurface = (LinearLayout) findViewById( R.id.voteSurface );
			// Without a game, the vote, share, more-apps, help, language, sound and skin rows
			// still work; how-to-play then opens the general page.
			if(voteSurface != null){
				final String url = StringUtils.substString(GOOGLE_PLAY, "#PACKAGE#", getPackageName());
				voteSurface.setOnClickListener( new View.OnClickListener(){
					@Override
					public void onClick( View v ){
						openUrl( url );
					}
				});
			}
// Compartir
			LinearLayout shareSurface = (LinearLayout) findViewById( R.id.shareSurface );
			if(shareSurface != null){
				shareSurface.setOnClickListener( new View.OnClickListener(){
					@Override
					public void onClick( View v ){
						shareToSocialApps();
					}
				});
			}
// Més aplicacions
			LinearLayout moreAppsSurface = (LinearLayout) findViewById( R.id.moreAppsSurface );
			if(moreAppsSurface != null){
				moreAppsSurface.setOnClickListener( new View.OnClickListener(){
					@Override
					public void onClick( View v ){
						openUrl( TORVITRA_GOOGLE_PLAY );
					}
				});
			}
// Com jugar ...
			LinearLayout howToPlaySurface = (LinearLayout) findViewById( R.id.howToPlaySurface );
			if(howToPlaySurface != null){
				howToPlaySurface.setOnClickListener( new View.OnClickListener(){
					@Override
					public void onClick( View v ){
						if(game == -1){
							openUrl( URL_SOLITARIO );
						} else if (game == 0 || game == 1) {
							openUrl( URL_SOLITARIO_KLONDIKE );
						} else if (game == 2) {
							openUrl( URL_SOLITARIO_PYRAMID );
						} else if (game == 3) {
							openUrl( URL_SOLITARIO_FREECELL );
						} else if (game == 4 || game == 5 || game == 6) {
							openUrl( URL_SOLITARIO_SPIDER );
						} else if (game == 7 || game == 8 || game == 9) {
							openUrl( URL_SOLITARIO_MEMORY );
						}
					}
				});
			}
// Reset score
			LinearLayout resetScoreSurface = (LinearLayout) findViewById( R.id.resetScoreSurface );
			// Resetting a score and changing the name need a game, so these rows are hidden and
			// unbound here.
			if(resetScoreSurface != null){
				resetScoreSurface.setVisibility(View.GONE);
				resetScoreSurface.setOnClickListener( null );
			}
// Usuari
			refreshUser();
			LinearLayout userSurface = (LinearLayout) findViewById( R.id.userSurface );
			if(userSurface != null){
				userSurface.setVisibility(View.GONE);
				userSurface.setOnClickListener( null );
			}
// idioma
			refreshLanguage();
			LinearLayout languageSurface = (LinearLayout) findViewById( R.id.languageSurface );
			if(languageSurface != null){
				languageSurface.setOnClickListener( new View.OnClickListener(){
					@Override
					public void onClick( View v ){
						openIdioma();
					}
				});
			}
			
			final CheckBox cbSoundsOn = (CheckBox) findViewById( R.id.cbSoundsOn );
			if(cbSoundsOn != null){
				cbSoundsOn.setChecked(soundsOn);
			}
			
			LinearLayout soundsOnSurface = (LinearLayout) findViewById( R.id.soundsOnSurface );
			if(soundsOnSurface != null){
				soundsOnSurface.setOnClickListener( new View.OnClickListener(){
					@Override
					public void onClick( View v ){
						cbSoundsOn.setChecked(!cbSoundsOn.isChecked());
					}
				});
			}
			
// Skin Cards ...
			refreshCardName();
			LinearLayout cardSurface = (LinearLayout) findViewById( R.id.cardSurface );
			if(cardSurface != null){
				cardSurface.setOnClickListener( new View.OnClickListener(){
					@Override
					public void onClick( View v ){
						openSkinCardCombo();
					}
				});
			}
// Skin revers ...
			refreshReversName();
			LinearLayout cardBackgroundSurface = (LinearLayout) findViewById( R.id.cardBackgroundSurface );
			if(cardBackgroundSurface != null){
				cardBackgroundSurface.setOnClickListener( new View.OnClickListener(){
					@Override
					public void onClick( View v ){
						openSkinReversCombo();
					}
				});
			}
// Skin background ...
			refreshBackgroundName();
			LinearLayout backgroundSurface = (LinearLayout) findViewById( R.id.backgroundSurface );
			if(backgroundSurface != null){
				backgroundSurface.setOnClickListener( new View.OnClickListener(){
					@Override
					public void onClick( View v ){
						openSkinBackgroundCombo();
					}
				});
			}
// Ocultem la configuració del joc
			LinearLayout gameSurface = (LinearLayout) findViewById( R.id.gameSurface );
			// The whole game-options block is hidden, and changeConfig then finds only the sound
			// checkbox acting.
			if(gameSurface != null){
				gameSurface.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Option order is normal then Vegas, which onActivityResult maps to game indexes 1 and 0.
	 */
	private void openKlondike(){
		String[] tipusKlondike = new String[2];
		tipusKlondike[0] = getResources().getString(R.string.klondike_normal);
		tipusKlondike[1] = getResources().getString(R.string.klondike_vegas);
		openComboActivity(REQUEST_KLONDIKE, getResources().getString(R.string.klondike), tipusKlondike);
	}
	/**
	 * Option order is 1, 2 and 4 suits, mapped to game indexes 4 to 6.
	 */
	private void openSpider(){
		String[] tipusSpider = new String[3];
		tipusSpider[0] = getResources().getString(R.string.spider_1pal);
		tipusSpider[1] = getResources().getString(R.string.spider_2pals);
		tipusSpider[2] = getResources().getString(R.string.spider_4pals);
		openComboActivity(REQUEST_SPIDER, getResources().getString(R.string.spider), tipusSpider);
	}
	/**
	 * Option order is easy, normal and difficult, mapped to game indexes 7 to 9.
	 */
	private void openMemory(){
		String[] tipusMemory =  new String[3];
		tipusMemory[0] = getResources().getString(R.string.memory_easy);
		tipusMemory[1] = getResources().getString(R.string.memory_normal);
		tipusMemory[2] = getResources().getString(R.string.memory_difficult);
		openComboActivity(REQUEST_MEMORY, getResources().getString(R.string.memory), tipusMemory); 
	}

// Obrir forma per escollir un idioma nou ...
	private void openIdioma(){
		// Each label sits at its IDIOMA_* index, so the returned index points straight into
		// CODI_IDIOMES.
		String[] idiomes = new String[6];
		idiomes[IDIOMA_CATALA] = getResources().getString(R.string.idioma_catala);
		idiomes[IDIOMA_ESPANYOL] = getResources().getString(R.string.idioma_espanyol);
		idiomes[IDIOMA_ANGLES] = getResources().getString(R.string.idioma_english);
		idiomes[IDIOMA_ITALIA] = getResources().getString(R.string.idioma_italiano);
		idiomes[IDIOMA_FRANCES] = getResources().getString(R.string.idioma_français);
		idiomes[IDIOMA_PORTUGUES] = getResources().getString(R.string.idioma_portugues);
		openComboActivity(REQUEST_IDIOMA, getResources().getString(R.string.idioma), idiomes);
	}
// Obrir el combo per escollir la baralla
	private void openSkinCardCombo(){
		// Two options, matching the two FRONTAL_BITMAPS entries one to one.
		String[] options = new String[2];
		options[0] = getResources().getString(R.string.skinCard_1);
		options[1] = getResources().getString(R.string.skinCard_2);
		openComboActivity(REQUEST_SKIN_CARTES, getResources().getString(R.string.skinCard_menu), options);
	}
// Obrir forn per escollir el revers ...
	private void openSkinReversCombo(){
		// Eight options: a random choice first, then one for each of the seven REVERS_BITMAPS
		// entries.
		String[] options = new String[8];
		options[0] = getResources().getString(R.string.skinRevers_1);
		options[1] = getResources().getString(R.string.skinRevers_2);
		options[2] = getResources().getString(R.string.skinRevers_3);
		options[3] = getResources().getString(R.string.skinRevers_4);
		options[4] = getResources().getString(R.string.skinRevers_5);
		options[5] = getResources().getString(R.string.skinRevers_6);
		options[6] = getResources().getString(R.string.skinRevers_7);
		options[7] = getResources().getString(R.string.skinRevers_8);
		openComboActivity(REQUEST_REVERS_CARTES, getResources().getString(R.string.skinRevers_menu), options);
	}
// Obrir forn per escollir el background ...
	private void openSkinBackgroundCombo(){
		// Eleven options: a random choice first, then one for each of the ten BACKGROUND_RESOURCES
		// entries.
		String[] options = new String[11];
		options[0] = getResources().getString(R.string.skinBackground_1);
		options[1] = getResources().getString(R.string.skinBackground_2);
		options[2] = getResources().getString(R.string.skinBackground_3);
		options[3] = getResources().getString(R.string.skinBackground_4);
		options[4] = getResources().getString(R.string.skinBackground_5);
		options[5] = getResources().getString(R.string.skinBackground_6);
		options[6] = getResources().getString(R.string.skinBackground_7);
		options[7] = getResources().getString(R.string.skinBackground_8);
		options[8] = getResources().getString(R.string.skinBackground_9);
		options[9] = getResources().getString(R.string.skinBackground_10);
		options[10] = getResources().getString(R.string.skinBackground_11);
		openComboActivity(REQUEST_SKIN_BACKGROUND, getResources().getString(R.string.skinBackground_menu), options);
	}
// Canviar la configuració
	private void changeConfig(){
		// Applies what was chosen on the config page when it is left. Changed skins are pushed to
		// the view and their flags cleared, the sound flag is saved, and changed game options are
		// installed and followed by the new-game notice.
		boolean changedGameValues = false;
		if(gameView != null){
			if(onSkinBackgroundChanged){
				gameView.initBackground(true);
			}
			if(onSkinReversChanged){
				gameView.initRevers(true);
			}
			if(onSkinFrontalChanged){
				gameView.initFrontal();
			}
			onSkinFrontalChanged = false;
			onSkinReversChanged = false;
			onSkinBackgroundChanged = false;
		}

		final CheckBox cbSoundsOn = (CheckBox) findViewById( R.id.cbSoundsOn );
		final CheckBox cbNumberCards = (CheckBox) findViewById( R.id.cbNumberCards );
		final CheckBox cbNumberCycles = (CheckBox) findViewById( R.id.cbNumberCycles );
		final CheckBox cbLeftHanded = (CheckBox) findViewById( R.id.cbLeftHanded );
		final CheckBox cbClickMove = (CheckBox) findViewById( R.id.cbClickMove );
		final CheckBox cbClickUndo = (CheckBox) findViewById( R.id.cbClickUndo );
		final CheckBox cbShowHints = (CheckBox) findViewById( R.id.cbShowHints );
		final CheckBox cbShowScore = (CheckBox) findViewById( R.id.cbShowScore );

		// The sound setting is stored as soon as its checkbox exists. The next if is a separate
		// test, not an else branch.
		if(cbSoundsOn != null){
			soundsOn = cbSoundsOn.isChecked();
			saveConfig();
		}if(cbShowScore != null && cbNumberCards != null && cbNumberCycles != null && cbClickUndo != null && cbLeftHanded != null && cbClickMove != null && cbShowHints != null){
			if(game != -1 && gameView != null){
				GameConfig config = gameView.getGameConfig();
				if(config.leftHanded != cbLeftHanded.isChecked() ||
						config._1card != cbNumberCards.isChecked() ||
						config.infinityCycles != cbNumberCycles.isChecked() ||
						config.clickMove != cbClickMove.isChecked() ||
						config.clickUndo != cbClickUndo.isChecked() ||
						config.showScore != cbShowScore.isChecked() ||
						config.showHint != cbShowHints.isChecked()
						){
					changedGameValues = true;
				}
				// Nothing is rebuilt when every box matches the current config, so leaving config
				// unchanged shows no notice.
				if(changedGameValues){
					GameConfig newConfig = new GameConfig();
					newConfig.showScore = cbShowScore.isChecked();
					newConfig._1card = cbNumberCards.isChecked();
					newConfig.infinityCycles = cbNumberCycles.isChecked();
					newConfig.clickMove = cbClickMove.isChecked();
					newConfig.clickUndo = cbClickUndo.isChecked();
					newConfig.leftHanded = cbLeftHanded.isChecked();
					newConfig.showHint = cbShowHints.isChecked();
					// Left-handed mode is set on the view separately, before the whole new config
					// is installed.
					gameView.setLeftHanded(newConfig.leftHanded);
					gameView.setNewConfig(newConfig);
					openWaitNewGameCombo();
				}
			}
		}
	}
// Refrescar records
	private void refreshRecords(){
		// Draws the records page from the current state. The progress panel shows while a fetch
		// runs; otherwise the rows are listed, with the player's own row added below when it ranks
		// past them.
		refreshBottomPanel(); 
		LinearLayout recordsSurface = (LinearLayout) findViewById( R.id.recordsSurface );
		if(recordsSurface != null){
			recordsSurface.setBackgroundDrawable(backgroundDrawable);
		}
		// Works on a local reference, because the worker may replace records while this runs.
		Record refreshRecords[] = records; 
		
    LinearLayout recordSurface = (LinearLayout) findViewById( R.id.recordSurface );
    LinearLayout progressSurface = (LinearLayout) findViewById( R.id.progressSurface );
		
    // Does nothing to the list unless both panels exist in the current layout.
    if(recordSurface != null && progressSurface != null){
    	if(recordsWorking){
        progressSurface.setVisibility(View.VISIBLE);
      	recordSurface.setVisibility(View.GONE);
    	}else{
        progressSurface.setVisibility(View.GONE);
      	recordSurface.setVisibility(View.VISIBLE);
      	recordSurface.removeAllViews();

		    if(refreshRecords != null && refreshRecords.length != 0){
		    	for(int cont1=0;cont1<refreshRecords.length;cont1++){
		    		refreshRecord(recordSurface, refreshRecords[cont1], cont1);
		    	}
		    	// Without a returned record, myRecord is used for the extra row, and the field
		    	// keeps that value afterwards.
		    	if(currentRecord == null){
		    		currentRecord = myRecord;
		    	}
		    	if(currentRecord != null){
		    		// The player's row is added only when its position lies beyond the listed
		    		// rows. For example, position 35 with 20 rows draws index 34, shown as "+20".
		    		if(currentRecord.getPosicio() > refreshRecords.length){
			    		refreshRecord(recordSurface, currentRecord, currentRecord.getPosicio() - 1);
		    		}
		    	}
		    }else{
      		// An empty or failed list still gets one line, showing the empty-list text.
      		LayoutInflater.from( getApplicationContext() ).inflate( R.layout.record_line, recordSurface, true );
      		TextView nomRecord = (TextView) findViewById( R.id.nomRecord );
      		if(nomRecord != null){
	      		nomRecord.setText(getResources().getString(R.string.listEmpty));
	      		nomRecord.setId(0);
      		}
		    }
    	}
    }
// Tornar al joc
    LinearLayout btnBack = (LinearLayout) findViewById( R.id.btnBack );
    // The back button always returns to the game page.
    if(btnBack != null){
			btnBack.setOnClickListener( new View.OnClickListener(){
				@Override
				public void onClick( View v ){
					MainActivity.this.refresh(PAGE_GAME);
				}
			});
    }
    
// Tipus de joc
    TextView tvScoreMode = (TextView) findViewById( R.id.tvScoreMode );
    // The title follows the view's game index; note that 1 is the standard title and 0 the Vegas
    // one. With no view the title stays empty.
    if(tvScoreMode != null){
    	String text = "";
      int resourceId = -1;
// Tipus de puntuació
			if(gameView != null){
				if(gameView.getGame() == 1){
			    resourceId = R.string.standartTitle;
				}else if(gameView.getGame() == 0){
					resourceId = R.string.vegasTitle;
				}else if(gameView.getGame() == 2){
					resourceId = R.string.pyramidTitle;
				}else if(gameView.getGame() == 3){
					resourceId = R.string.freeCellTitle;
				}else if(gameView.getGame() == 4){
					resourceId = R.string.spider1PalTitle;
				}else if(gameView.getGame() == 5){
					resourceId = R.string.spider2PalsTitle;
				}else if(gameView.getGame() == 6){
					resourceId = R.string.spider4PalsTitle;
				}else if(gameView.getGame() == 7){
					resourceId = R.string.memoryEasyTitle;
				}else if(gameView.getGame() == 8){
					resourceId = R.string.memoryNormalTitle;
				}else if(gameView.getGame() == 9){
					resourceId = R.string.memoryDifficultTitle;
				}
			}

      if(resourceId != -1){
      	text = activity.getResources().getString(resourceId);
      }
      tvScoreMode.setText(text);
    }
	}
// Refrescar el logo
	private void refreshLogo(){
		// Shows the logo without the bottom panel and animates it. When the animation ends, the
		// page moves on to the game or the main menu.
		LinearLayout logoSurface = (LinearLayout) findViewById( R.id.logoSurface );
		if(logoSurface != null){
			logoSurface.setBackgroundDrawable(backgroundDrawable);
		}

// Ocultem el panel de menus ...
		LinearLayout buttonslayout = (LinearLayout) findViewById(R.id.buttonslayout);
		if(buttonslayout != null){
			buttonslayout.setVisibility(View.GONE);
		}
		
  	ImageView imLogoTorvitra = ( ImageView ) findViewById( R.id.imLogoTorvitra );

    // The image scales from nothing to 80 percent around its own centre over 1500 ms.
    Animation scale = new ScaleAnimation(0.0f, 0.8f, 0.0f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    scale.setDuration(1500);
    // Listen for the end of the animation
    scale.setAnimationListener(new Animation.AnimationListener() {
        public void onAnimationStart(Animation animation) {}
        public void onAnimationRepeat(Animation animation) {}
		    // After the animation ends it pauses the current thread for 800 ms, then picks the
		    // next page from game.
		    public void onAnimationEnd(Animation animation) {
	        try {
						Thread.sleep(800);
					} catch (InterruptedException e) {
					}
	        if(game != -1){
		    		refresh(PAGE_GAME);
	        }else{
		    		refresh(PAGE_MAIN_MENU);
	        }
		    }
    });

	  // The set keeps its final frame visible until the page is replaced.
	  AnimationSet animSet = new AnimationSet(true);
	  animSet.setFillEnabled(true);
	  animSet.addAnimation(scale);
	  
  	imLogoTorvitra.startAnimation( animSet );
	}
	/**
	 * Highlights a menu entry on press and restores it on release. Returning false lets the click
	 * listener still fire.
	 */
	private boolean touchView(View view, MotionEvent event){
	    if(event.getAction() == MotionEvent.ACTION_DOWN){
	    	view.setBackgroundColor(Color.rgb(255, 255, 191));
	    } else if(event.getAction() == MotionEvent.ACTION_UP){
	    	view.setBackgroundColor(Color.rgb(245, 245, 245));
	    }
		return false;
	}
	/**
	 * Restores the normal colour; a null entry is ignored.
	 */
	private void unTouchView(View view){
		if(view != null){
    	view.setBackgroundColor(Color.rgb(245, 245, 245));
		}
	}
	/**
	 * Binds the main menu: visible game entries get press highlighting and open their variant
	 * choice or game, and each variant's stored best score is shown.
	 */
	private void refreshMainMenu(){
// Visibilitat del menu de sota
		refreshBottomPanel();
		
		LinearLayout mainMenuSurface = (LinearLayout) findViewById( R.id.mainMenuSurface );
		if(mainMenuSurface != null){
			mainMenuSurface.setBackgroundDrawable(backgroundDrawable);
		}
// Control visibilitat del menu ...

		final LinearLayout mnu_klondike = (LinearLayout) findViewById( R.id.mnu_klondike );
    // Klondike, spider and memory open a combo to pick a variant, while pyramid and free cell set
    // the game index and open the game directly.
    if(mnu_klondike != null){
			if(KLONDIKE_VISIBILITY){
				mnu_klondike.setVisibility(View.VISIBLE);
				mnu_klondike.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View view, MotionEvent event) {
					    return touchView(view, event);
					}
				});
				mnu_klondike.setOnClickListener(new View.OnClickListener() {
					@Override
				  public void onClick(View v) {
						unTouchView(mnu_klondike);
				  	openKlondike();
				  }
				});
	    }else{
				mnu_klondike.setVisibility(View.GONE);
	    }
    }
		final LinearLayout mnu_pyramid = (LinearLayout) findViewById( R.id.mnu_pyramid );
    if(mnu_pyramid != null){
			if(PYRAMID_VISIBILITY){
				mnu_pyramid.setVisibility(View.VISIBLE);
				mnu_pyramid.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View view, MotionEvent event) {
						return touchView(view, event);
					}
				});
				mnu_pyramid.setOnClickListener(new View.OnClickListener() {
					@Override
				  public void onClick(View v) {
						unTouchView(mnu_pyramid);
				  	game = 2;
				  	activity.refresh(PAGE_GAME);
				  }
				});
	    }else{
				mnu_pyramid.setVisibility(View.GONE);
	    }
    }
		final LinearLayout mnu_free_cell = (LinearLayout) findViewById( R.id.mnu_free_cell );
    if(mnu_free_cell != null){
			if(FREECELL_VISIBILITY){
				mnu_free_cell.setVisibility(View.VISIBLE);
				mnu_free_cell.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View view, MotionEvent event) {
						return touchView(view, event);
					}
				});
				mnu_free_cell.setOnClickListener(new View.OnClickListener() {
					@Override
				  public void onClick(View v) {
						unTouchView(mnu_free_cell);
				  	game = 3;
				  	activity.refresh(PAGE_GAME);
				  }
				});
	    }else{
				mnu_free_cell.setVisibility(View.GONE);
	    }
    }
		final LinearLayout mnu_spider = (LinearLayout) findViewById( R.id.mnu_spider );
    if(mnu_spider != null){
			if(SPIDER_VISIBILITY){
		    mnu_spider.setVisibility(View.VISIBLE);
				mnu_spider.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View view, MotionEvent event) {
						return touchView(view, event);
					}
				});
				mnu_spider.setOnClickListener(new View.OnClickListener() {
					@Override
				  public void onClick(View v) {
						unTouchView(mnu_spider);
				  	openSpider();
				  }
				});
	    }else{
				mnu_spider.setVisibility(View.GONE);
	    }
    }
		final LinearLayout mnu_memory = (LinearLayout) findViewById( R.id.mnu_memory );
    if(mnu_memory != null){
			if(MEMORY_VISIBILITY){
				mnu_memory.setVisibility(View.VISIBLE);
				mnu_memory.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View view, MotionEvent event) {
						return touchView(view, event);
					}
				});
				mnu_memory.setOnClickListener(new View.OnClickListener() {
					@Override
				  public void onClick(View v) {
						unTouchView(mnu_memory);
				  	openMemory();
				  }
				});
	    }else{
				mnu_memory.setVisibility(View.GONE);
	    }
    }

    // Clears the highlight on every entry whenever a touch on the scroll view ends. Returning
    // false leaves scrolling to the view.
    ScrollView scroll_view = (ScrollView) findViewById( R.id.scroll_view );
    if(scroll_view != null){
    	scroll_view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					if(event.getAction() == MotionEvent.ACTION_UP){
						unTouchView(mnu_klondike);
						unTouchView(mnu_pyramid);
						unTouchView(mnu_free_cell);
						unTouchView(mnu_spider);
						unTouchView(mnu_memory);
					}
					return false;
				}
			});
    }
// Obtenim les preferències
    settings = getPreferences( MODE_PRIVATE );

// Obtenir la puntuacio
    TextView score_klondike1 = (TextView) findViewById( R.id.score_klondike1 );
    // Each score label reads the best score stored by saveMaxScore under prefix, "_" and the
    // variant's record code, showing 0 when none is stored.
    if(score_klondike1 != null){
	    String codiRecord = PartidaKlondike.CODI_RECORD[0];
			int score = settings.getInt(SETTING_MAX_SCORE + "_" + codiRecord, 0);
			score_klondike1.setText(getResources().getString(R.string.klondike_subtitle1) + ": " + score);
    }
    TextView score_klondike2 = (TextView) findViewById( R.id.score_klondike2 );
    if(score_klondike2 != null){
	    String codiRecord = PartidaKlondike.CODI_RECORD[1];
			int score = settings.getInt(SETTING_MAX_SCORE + "_" + codiRecord, 0);
			score_klondike2.setText(getResources().getString(R.string.klondike_subtitle2) + ": " + score);
    }
    TextView score_pyramid = (TextView) findViewById( R.id.score_pyramid );
    if(score_pyramid != null){
	    // Pyramid and free cell use literal record codes here instead of constants from a game
	    // class.
	    String codiRecord = "SOLITARIO_PYRAMID";
			int score = settings.getInt(SETTING_MAX_SCORE + "_" + codiRecord, 0);
			score_pyramid.setText(getResources().getString(R.string.pyramid_subtitle) + ": " + score);
    }
    TextView score_free_cell = (TextView) findViewById( R.id.score_free_cell );
    if(score_free_cell != null){
	    String codiRecord = "SOLITARIO_FREE_CELL";
			int score = settings.getInt(SETTING_MAX_SCORE + "_" + codiRecord, 0);
			score_free_cell.setText(getResources().getString(R.string.free_cell_subtitle) + ": " + score);
    }
    TextView score_spider1 = (TextView) findViewById( R.id.score_spider1 );
    if(score_spider1 != null){
	    String codiRecord = PartidaSpider.CODI_RECORD[PartidaSpider.SPIDER_1PAL];
			int score = settings.getInt(SETTING_MAX_SCORE + "_" + codiRecord, 0);
			score_spider1.setText(getResources().getString(R.string.spider_subtitle1) + ": " + score);
    }
    TextView score_spider2 = (TextView) findViewById( R.id.score_spider2 );
    if(score_spider2 != null){
	    String codiRecord = PartidaSpider.CODI_RECORD[PartidaSpider.SPIDER_2PALS];
			int score = settings.getInt(SETTING_MAX_SCORE + "_" + codiRecord, 0);
			score_spider2.setText(getResources().getString(R.string.spider_subtitle2) + ": " + score);
    }
    TextView score_spider4 = (TextView) findViewById( R.id.score_spider4 );
    if(score_spider4 != null){
	    String codiRecord = PartidaSpider.CODI_RECORD[PartidaSpider.SPIDER_4PALS];
			int score = settings.getInt(SETTING_MAX_SCORE + "_" + codiRecord, 0);
			score_spider4.setText(getResources().getString(R.string.spider_subtitle3) + ": " + score);
    }
    TextView score_memory1 = (TextView) findViewById( R.id.score_memory1 );
    if(score_memory1 != null){
	    String codiRecord = PartidaMemory.CODI_RECORD[PartidaMemory.MEMORY_EASY];
			int score = settings.getInt(SETTING_MAX_SCORE + "_" + codiRecord, 0);
			score_memory1.setText(getResources().getString(R.string.memory_subtitle) + ": " + score);
    }
    TextView score_memory2 = (TextView) findViewById( R.id.score_memory2 );
    if(score_memory2 != null){
	    String codiRecord = PartidaMemory.CODI_RECORD[PartidaMemory.MEMORY_NORMAL];
			int score = settings.getInt(SETTING_MAX_SCORE + "_" + codiRecord, 0);
			score_memory2.setText(getResources().getString(R.string.memory_subtitle) + ": " + score);
    }
    TextView score_memory3 = (TextView) findViewById( R.id.score_memory3 );
    if(score_memory3 != null){
	    String codiRecord = PartidaMemory.CODI_RECORD[PartidaMemory.MEMORY_DIFFICULT];
			int score = settings.getInt(SETTING_MAX_SCORE + "_" + codiRecord, 0);
			score_memory3.setText(getResources().getString(R.string.memory_subtitle) + ": " + score);
    }
	}
// Partida
	private void refreshGame(){
		// A new GameView is built only when none exists or the game index changed, loading that
		// game's saved board if any. Otherwise the existing view, with its board, is added back to
		// the surface that changePage emptied.
		String jsonPartida;
		
		if(gameView == null || game != gameView.getGame()){
// refresquem el joc
	    if(gameView != null){
	    	gameView = null;
	    }
// carreguem la partida guardada
			jsonPartida = getJsonGame(game);
	    // The view must exist before myRecord is reloaded, because getCodiRecord reads the code
	    // from it.
	    gameView  = new GameView(this, game, jsonPartida);
// Obtenim el record des de la informacio guardada
	    myRecord = initMyRecord(settings.getString(SETTING_MY_RECORD + "_"+ getCodiRecord(), null));
		}
		
// Afegim la vista del joc
		surface.addView( gameView );
// Refrescem el panel inferior ...
		refreshBottomPanel();
	}
// Incrementa el comptador de partides i demana el vot a Google Play
	private void incrementaPartides(){
// Obrir popup google play
    partides++;
    // Counts each onCreate without saving; saveConfig stores the count later. While no vote is
    // stored, the prompt opens when the count ends in 5, so at 5, 15, 25 and so on.
    if(!googlePlayVoted){
	    if(partides%10 == 5){
	    	openVotaGooglePlay();
	    }
    }
	}
// Refresquem la pantalla principal
	public void refresh(int page){
		// Inflates a new layout only when the page changes, and page starts at -1, so the first
		// call always counts as a change. The logo and game pages are built only on a change,
		// while the menu, records and config pages are rebound on every call, so refresh() on the
		// records page redraws its list.
		boolean changed = false;
		
		if(this.page != page){
			changed = true;
		}
		if(changed){
			changePage(page);
		}
		if(page == PAGE_LOGO && changed){
			refreshLogo();
		}else if(page == PAGE_MAIN_MENU){
			refreshMainMenu();
		}else if(page == PAGE_GAME && changed){
			refreshGame();
		}else if(page == PAGE_RECORDS){
			refreshRecords();
		}else if(page == PAGE_CONFIG){
			refreshConfig();
		}
	}
	/**
	 * Redraws the page currently shown.
	 */
	public void refresh(){
		refresh(page);
	}	
	
	/**
	 * When the display is wider than tall, the banner and its 24 numbered banner keys are turned
	 * off and the popup counter set, before the ad library starts.
	 */
	public void initPublicitat(){
// En horitzontal no mostrem banner ...
		Display display = getWindowManager().getDefaultDisplay();
    if(display.getWidth() > display.getHeight()){
	    appParams.getParams().put("banner", "none");
	    for(int cont1=0;cont1<24;cont1++){
	    	appParams.getParams().put("banner_" + cont1 + "h", "none");
	    }
	    appParams.getParams().put("popupCounter", "2");
    }
		
		appParams.initPublicitat();
	}
// Refresca depenent del valor de la variable
	@Override
	public void refresh( Bundle bundle ){
		// Acts on the action names posted through the handler: REFRESH redraws the current page,
		// NEW_RECORD opens the records page, INIT_PUBLICITAT starts ads, and INTERTITIAL_COMPLITED
		// finishes the activity. A null bundle, a missing action or an unknown action does
		// nothing.
		String bundleAction = null;
		if ( bundle != null ) {
			bundleAction = bundle.getString( "action" );
		}
		if ( bundleAction != null ) {
			if ( bundleAction.equals( "REFRESH" ) ) {
				refresh();
			}else if(bundleAction.equals( "NEW_RECORD" ) ){
				refresh(PAGE_RECORDS);
			}else if(bundleAction.equals( "INIT_PUBLICITAT" ) ){
				initPublicitat();
			}else if(bundleAction.equals( "INTERTITIAL_COMPLITED" ) ){
				finish();
			}
		}
	}
}
