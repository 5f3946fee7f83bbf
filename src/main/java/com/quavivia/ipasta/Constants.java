package com.quavivia.ipasta;

public class Constants {

	public static final String LOG_PREFIX = "iPasta";
	
	public static final int LOCATION_NOT_AVAILABLE = -2;
	public static final int LOCATION_NOT_FOUND = -1;
	public static final int LOCATION_FOREIGN = 21;
	
	public final static boolean LOCATION_USE_FAKE = false;
	public final static int LOCATION_FAKE_REGION_ID = 3;
	
	// interval and timeout on location requests
	public static final int LOCATION_UPDATE_INTERVAL = 20;
	public static final long LOCATION_TIMEOUT = 10000;
	
	/** The application package name */
	public static final String PACKAGE_NAME = "com.quavivia.ipasta";
	
	public static final String kIsOneMinuteTimer = "TimerIsOneMinuteTimer";
	
	/** Possible values of the user "over 18" variable */
	public static final int kOver18Unknown = -1;
	public static final int kOver18No = 0;
	public static final int kOver18Yes = 1;
	
	/** The key used when saving/retrieving shared preferences **/
	public static final String kPrefTimerKey = "iPastaPrefTimer";
	
	public static final String kPrefTimerIsActiveKey = "isActivityRunning";
	
	public static final String HIDE_TIMER_HELP = "HIDE_TIMER_HELP";
	
	public static final int FAKE_ID = -128;
	
	/** Key to pass the current recipe mode */
	public static final String KRECIPE_LIST_MODE_KEY = "mode";
	/** Key to pass the list of ids to display */
	public static final String KRECIPE_LIST_IDS_KEY = "recipe_ids";
	/** Key to pass the region name to display */
	public static final String KRECIPE_LIST_REGIONE_KEY = "regione";
	/** Key to pass the color ids */
	public static final String KRECIPE_LIST_COLOR_IDS_KEY = "color_ids";
	/** Key to pass the colors */
	public static final String KRECIPE_LIST_COLORS_KEY = "colors";
	
	/** One of the possile recipe list modes */
	public static final int KRECIPE_LIST_MODE_LIST = 1;

	/** One of the possile recipe list modes */
	public static final int KRECIPE_LIST_MODE_COLOR = 2;

	/** One of the possile recipe list modes */
	public static final int KRECIPE_LIST_MODE_RANK = 3;

	/** One of the possile recipe list modes */
	public static final int KRECIPE_LIST_MODE_REGIONAL = 4;

	/** One of the possile recipe list modes */
	public static final int KRECIPE_LIST_MODE_FAVORITE = 5;

	/** possible value for rank */
	public static final int PASTA_RANK = 100;

	/***********LISTA SPESA************/
	/** Path navigation constants **/
	public static final String	KAPPLICATION_PATH_KEY = "app_path";
	/**
	 * Sent under KAPPLICATION_PATH_KEY. Receivers tell the path apart by value, so these eight
	 * codes must stay distinct.
	 */
	public static final int	KAPPLICATION_PATH_SUPERMERCATO = 1;
	public static final int	KAPPLICATION_PATH_FORNELLI = 2;
	public static final int	KAPPLICATION_PATH_DOSASPAGHETTI = 3;
	public static final int	KAPPLICATION_PATH_SCATTARICETTA = 4;
	public static final int	KAPPLICATION_PATH_REGIONALE = 5;
	public static final int	KAPPLICATION_PATH_TIMER = 6;
	public static final int	KAPPLICATION_PATH_ALTRI_STRUMENTI = 7;
	public static final int	KAPPLICATION_PATH_LISTA_SPESA = 8;
	
	/**
	 * Product-type codes for shopping-list entries. The two codes must stay different.
	 */
	protected static final String	LISTA_SPESA_TIPO_PRODOTTO_RICETTA = "R";
	protected static final String	LISTA_SPESA_TIPO_PRODOTTO_MANUALE = "M";
	
	/** Identify a ingredient in the database */
	public final static String KID_INGREDIENTE_LISTA_SPESA_KEY = "id_ingrediente_lista_spesa";
	/** Identify an ingredient by name */
	public final static String KID_NOME_INGREDIENTE_LISTA_SPESA_KEY = "nome_ingrediente_lista_spesa";
	
	/** Identify a line in the database */
	public final static String KID_LINEA_KEY = "id_linea";
	
	/** Identify a pasta in the database */
	public final static String KID_PASTA_KEY = "id_pasta";
	/** Identify an aisle in the supermarket */
	public final static String KID_CATEGORIA_LISTA_SPESA_KEY = "categoria_lista_spesa";

	
	/********************************/
	
	/** Constants for the detail type **/
	public static final int DETTAGLIO_INGREDIENTI=0;
	public static final int DETTAGLIO_PASSI=1;
	public static final int DETTAGLIO_CHEF=2;
	public static final int DETTAGLIO_VINO=3;
    /** Constants used in animateLeft and animateRight */
    public static final int ANIMATION_DIRECTION_RIGHT = 1;
    public static final int ANIMATION_DIRECTION_LEFT = -1;
    
    protected static final String QB_UNIT_KONSTA = "q.b.";

    protected static final String NO_UNIT_KONSTA = "n°";
    
    /** Timer kStartTime, kEndTime and kTimerToReset constants **/
    public static final String kStartTimeLong = "TimerStartTimeLong";
    
    public static final String kEndTimeLong = "TimerEndTimeLong";
    public static String kTimeToGo = "TimerToGo";
    
    
    public static final String kTimerIdPastaKey = "TimerIdPasta";
    
    public static final String kTimerEndTimeSave = "TimerEndTime";
    
    
    public static final String kTimerToReset = "timerToReset";
    
    public static final String kTimerFromOverview = "TimerFromOverview";
    
    /** Timer notification ids **/
    public static final int kTimerFirstNotificationId = 1;
    public static final int kTimerLastNotificationId = 2;
    
    /**
     * These two are not final. The counter is one mutable value shared by the whole process, and
     * it starts again at 0 when the process is recreated.
     */
    public static String CONTATORE_ACTIVITY="contatoreActivity";
    public static int contatore = 0;
    
    /** User's favorites recipes key, in prefs xml file **/
    public static final String kFavoriteRecipesKey="iPastaFavoriteRecipes";
    
    public static final String LOCK_VINO = "VINO";
    public static final String LOCK_VINO_18 = "VINO18";	// Wine lock for under 18

    public static final String PREFS_DATABASE = "dbprefs";
}
