/*
 * Builds and runs the game's main menu screen. It sizes every view from the screen's pixel width
 * and height, shows the stored player name and avatar, and routes taps to single-player, the
 * multiplayer lobby, rankings, social links and a set of custom dialogs. Each account action
 * (Google sign-in, password login, register, change or recover password, avatar change) takes two
 * steps: a peticion method checks input and connectivity, opens the loading dialog and starts a
 * request object, then the respuesta method of the same name closes that dialog, parses the JSON
 * reply and updates the preferences and the header views. The SharedPreferences store carries
 * state between steps and screens, under keys such as logged, gsign, nombre, ima, uuid, api_key
 * and areAdsRemoved. Joining multiplayer first checks the server's version code and then connects
 * to the busiest room, sometimes after a rewarded video, while banner, interstitial and rewarded
 * ads are skipped or hidden once a purchase sets areAdsRemoved.
 */
package ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import dto.DTOavatares;
import dto.DTOsalones;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import lista.GridItemAdapter;
import lista.SalonesItemAdapter;

import net.PeticionAvatarSet;
import net.PeticionChangePass;
import net.PeticionConectarSalon;
import net.PeticionForgotPass;
import net.PeticionGSignIn;
import net.PeticionLogin;
import net.PeticionRegister;
import net.PeticionVersion;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

import txl.CinquilloCabron.R;

import util.Avatares;
import util.Util;

/**
 * Main menu activity that also receives clicks from the Google sign-in button and the
 * rewarded-video callbacks. Two dialog fields are kept apart. dialog holds the current form or
 * message window and is replaced each time a cargaVentana method opens one. dialogCargando holds
 * only the loading window. Because of this split, a respuesta method can close the spinner and
 * then still cancel, or keep, the form behind it.
 */
public class V_Principal extends Activity implements View.OnClickListener,RewardedVideoAdListener {
	
	//DIALOGS
	private Dialog dialog,dialogCargando;
    Animation shake;
    /**
     * Built in onCreate from the default sign-in options plus the email scope. signIn launches its
     * intent, and the result comes back through onActivityResult.
     */
    GoogleSignInClient mGoogleSignInClient;
    /**
     * Created in initAdmob with this activity as its listener, reloaded after every close, and
     * destroyed in onDestroy.
     */
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Parsed from a string resource in onCreate and sent as id_game with the Google sign-in, login
     * and register requests.
     */
    static int ID_GAME;
    /**
     * Request code that signIn passes to startActivityForResult; onActivityResult matches it to
     * send the result to handleSignInResult.
     */
    static int RC_SIGN_IN=6969;
    //SERVIDOR
 	static String SRV_CINQ;
 	/**
 	 * Club endpoint paths, each appended to DOMINIO by one peticion method: Google sign-in, login,
 	 * register, avatar set, change password and forgot password.
 	 */
 	static String SRV_CLUB_GSIGNIN,SRV_CLUB_LOGIN,SRV_CLUB_REGISTER,SRV_CLUB_AVATAR_SET,SRV_CLUB_CHANGE_PASS,SRV_CLUB_FORGOT_PASS;

    //BOTONES, TEXTOS E IMAGENES
    private ImageView avatar,palo0,palo1,palo2,palo3,rate,logo,esquina;
    /**
     * Main-menu buttons. Their touch listeners in init swap in the pressed background on
     * ACTION_DOWN and act on ACTION_UP.
     */
    private Button bindividual,bmultijugador,btop;
    private TextView tnombre,ttitulo;
    /**
     * Touch areas laid over the avatar and the name. adjust gives them the same boxes as avatar
     * and tnombre and brings them to the front.
     */
    private View vcuadro,vcuadro1;
    private Button bmas,bfb,btw;        
    /**
     * Form fields that are reassigned each time a form dialog is built. pass comes from the login,
     * register or change-password layout, mail from register or recover, and nombre from register.
     * The peticion methods read whichever view was assigned last, so each one must run only from
     * the dialog that set its fields.
     */
    private EditText pass,nombre,nombremail,repeat_pass,new_pass,mail,repeat_mail;
    
    //AYUDA PANTALLA
    private int myWidth,myHeight;
    /**
     * Opened in onCreate under a name taken from resources, in private mode. Every piece of state
     * that survives restarts lives here and is written with commit, which writes synchronously.
     */
    private SharedPreferences pref;
    /**
     * The single Toast built by iniciaToast and reused by cargaToast, which gives it a freshly
     * inflated view on every call.
     */
    private Toast toast;
    static String ip;
    /**
     * Base URL built in onCreate from the http scheme, the host from resources and the fixed port
     * 8080; each request appends an endpoint path to it.
     */
    static String DOMINIO;
    AdView adView;
    private InterstitialAd interstitial;
    private Util util_2;
    /**
     * Maximum nick length, applied as an input filter to the nick field of the register dialog.
     */
    public static int MAX_NICK_LENGTH=12;
	
	/**
	 * Startup order matters. Resources and server paths come first, and the window flags come
	 * before setContentView. Screen metrics must be read before adjust, and init must run before
	 * adjust because adjust lays out the views that init looks up.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Integer.valueOf throws NumberFormatException if the resource is not a plain integer,
		// which would stop the activity here.
		ID_GAME=Integer.valueOf(getString(R.string.id_juego));
		ip = getString(R.string.host_ip);
		DOMINIO = "http://"+ip+":8080";
		SRV_CINQ = getString(R.string.srv_path);
		SRV_CLUB_GSIGNIN = getString(R.string.srv_club_gsignin);
		SRV_CLUB_LOGIN = getString(R.string.srv_club_login);
		SRV_CLUB_REGISTER = getString(R.string.srv_club_register);
		SRV_CLUB_AVATAR_SET = getString(R.string.srv_club_avatar_set);
		SRV_CLUB_CHANGE_PASS = getString(R.string.srv_club_change_pass);
		SRV_CLUB_FORGOT_PASS = getString(R.string.srv_club_forgot_pass);
		// Window features have to be requested before setContentView; the platform rejects
		// requestWindowFeature after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
 		setContentView(R.layout.v_principal);	
 		// Pixel size of the default display. All layout in adjust and in the dialogs is computed
 		// from these two values with integer division, so every result is truncated.
 		DisplayMetrics displaymetrics = new DisplayMetrics();
 		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        myHeight = displaymetrics.heightPixels;
        myWidth = displaymetrics.widthPixels; 
        // Must be open before the header lines below read ima and nombre, and before any listener
        // installed by init can run.
        pref = this.getSharedPreferences(getString(R.string.pref_name), Context.MODE_PRIVATE);
        init();
        adjust();
        // The stored avatar index (default 0) goes through Avatares.getAvatar to pick a drawable.
        // onResume refreshes the header again.
        avatar.setImageResource(Avatares.getAvatar(pref.getInt("ima",0)));
        tnombre.setText(pref.getString("nombre","jug"));
        shake = AnimationUtils.loadAnimation(this, R.drawable.shake);  	    
        util_2 = new Util(getApplicationContext());
        // Spanish locales get the Spanish artwork for the more-games button and the corner badge;
        // every other language gets the English artwork.
        if(Locale.getDefault().getLanguage().equals("es")){
        	bmas.setBackgroundResource(R.drawable.mas_juegos);
        	esquina.setImageResource(R.drawable.esquina);
        }else{
        	bmas.setBackgroundResource(R.drawable.mas_juegos_en);
        	esquina.setImageResource(R.drawable.esquina_en);
        }
        // Banner ad. The request is built on every start but loaded only while areAdsRemoved is
        // false.
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();                
        if(!pref.getBoolean("areAdsRemoved",false)){
        	adView.loadAd(adRequest);
        }        
        // The interstitial is loaded on every start, whatever areAdsRemoved says; the delayed task
        // below checks the flag before showing it.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.ads_intersitial));
        AdRequest adRequestInter = new AdRequest.Builder().build();        
        interstitial.loadAd(adRequestInter);
        // After a 2000 ms delay, the interstitial is shown only if ads are not removed,
        // Util.aleatorio(0, 5) returns exactly 5 and the ad has finished loading. If it is still
        // loading at that moment, this start gets no interstitial.
        new Handler().postDelayed(new Runnable(){ 
            public void run() { 
            	if(!pref.getBoolean("areAdsRemoved",false)){
    	        	if((Util.aleatorio(0, 5))==5 && interstitial.isLoaded()) {            		
    	        		interstitial.show();
    	        	}
            	}
             } 
           }, 2000); 
        // Hides the corner badge and the banner when ads are removed. It has to run after adView
        // and esquina are assigned.
        checkAds();     
        //GOOGLE SIGN IN
        mGoogleSignInClient = GoogleSignIn.getClient(this, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
        .requestEmail()
        .build());
        //ADMOB
        initAdmob();
        //BILLING
        billingClient = BillingClient.newBuilder(getApplicationContext()).setListener(purchasesUpdatedListener).enablePendingPurchases().build();
	}
	
	/**
	 * Initializes the ads SDK with the app id from resources, then creates the rewarded-video
	 * instance with this activity as listener and starts the first load.
	 */
	private void initAdmob(){
		MobileAds.initialize(this, getString(R.string.id_app_admob));
		mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();
	}
	
	/**
	 * Requests a rewarded video with the ad unit from resources. onRewardedVideoAdClosed calls
	 * this again, so a new ad starts loading after each viewing.
	 */
	private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd(getString(R.string.id_reward_admob),new AdRequest.Builder().build());        	        
        mRewardedVideoAd.setRewardedVideoAdListener(this);
	}
	
	/**
	 * Only the sign-in button built by cargaVentanaClub registers this activity as its click
	 * listener; any other id falls through and nothing happens.
	 */
	@Override
	public void onClick(View v) {
	    switch (v.getId()) {
	        case R.id.sign_in_button:
	            signIn();break;
	     }
	} 
	
	/**
	 * Starts the Google account picker. The answer comes back to onActivityResult under
	 * RC_SIGN_IN.
	 */
	private void signIn() {
	    Intent signInIntent = mGoogleSignInClient.getSignInIntent();
	    startActivityForResult(signInIntent, RC_SIGN_IN);
	}
	
	/**
	 * getResult throws ApiException when sign-in failed or was cancelled. Both outcomes reach
	 * updateUI, where null means no account.
	 */
	private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
	    try {
	        GoogleSignInAccount account = completedTask.getResult(ApiException.class);
	        updateUI(account);
	    } catch (ApiException e) {
	        Log.w("TXL", "signInResult:failed code=" + e.getStatusCode());
	        updateUI(null);
	    }
	}
	
	/**
	 * First closes whatever form dialog is open, which is the club dialog when sign-in started
	 * there. With an account, it sends the given name, email and id to the server; a null account
	 * is only logged.
	 */
	private void updateUI(GoogleSignInAccount account){
		if(dialog!=null) dialog.cancel();
		if(account!=null){
			Log.d("TXL", "Hey google logged! "+account.getEmail());
			Log.d("TXL", "Hey google logged! "+account.getGivenName());
			Log.d("TXL", "Hey google logged! "+account.getId());		
			peticionSignIn(account.getGivenName(), account.getEmail(), account.getId());
		}else{
			Log.d("TXL", "NOT google logged!");
		}
	}
	
	/**
	 * When the last session came from Google (gsign set by respuestaSignIn), the cached account is
	 * reused on every start and sent to the server again, which refreshes api_key, points and
	 * nick. getLastSignedInAccount returns null when no account is cached, and then updateUI only
	 * logs.
	 */
	@Override
	public void onStart() {
	    super.onStart();
	    if(pref.getBoolean("gsign", false)) {
		    GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
		    updateUI(account);
	     }
	}

	@Override
	public void onStop() {
	    super.onStop();	    
	}
	
	/**
	 * Releases the banner and rewarded-video resources before the superclass teardown.
	 */
	@Override
	protected void onDestroy() {
		adView.destroy();
		mRewardedVideoAd.destroy();
		super.onDestroy();
	}
	
	/**
	 * Runs when the user comes back from other screens, so the header picks up any name or avatar
	 * stored in the meantime. White text marks a guest (logged 0); the gold color 247,181,0 marks
	 * a logged-in account.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		avatar.setImageResource(Avatares.getAvatar(pref.getInt("ima",0)));
		tnombre.setText(pref.getString("nombre","jug"));
    	if(pref.getInt("logged", 0)==0){
    		tnombre.setTextColor(Color.parseColor("#ffffff"));
    	}else{
    		tnombre.setTextColor(Color.rgb(247, 181, 0));
    	}
	}

	//SALIR DE LA APLICACION, BOTON MENÚ
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// MENU returns false so the key is not consumed, and BACK finishes the activity. Every
		// other key, BACK included, is reported as handled by returning true.
		if(keyCode==KeyEvent.KEYCODE_MENU){
			return false;
		}
		else if(keyCode==KeyEvent.KEYCODE_BACK){	
			finish();
		}
		return true;	
	}	
	
	/**
	 * Hides the corner badge and the banner once areAdsRemoved is true. It is called at startup
	 * and right after a purchase result arrives.
	 */
	private void checkAds(){
		if(pref.getBoolean("areAdsRemoved",false)){
			esquina.setVisibility(View.GONE);
			adView.setVisibility(View.GONE);
		}
	}

	/**
	 * Two request codes are handled: 1001 carries purchase extras, and RC_SIGN_IN carries a Google
	 * sign-in result. Any other code is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data) {
		if(requestCode==1001){
			int resp  = data.getIntExtra("RESPONSE_CODE",0);
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
			// Only RESULT_OK counts as a purchase. The purchase JSON is parsed, a success toast is
			// shown, areAdsRemoved is stored and checkAds runs, so the ads disappear without a
			// restart.
			if (resultCode == RESULT_OK) {				
				JSONObject jo = (JSONObject) JSONValue.parse(purchaseData);
				String sku = jo.get("productId").toString();
				//Compra realizada con exito
				cargaToast(getString(R.string.m_compra_ok));
				SharedPreferences.Editor ed = pref.edit();
				// This flag is read at startup, in the interstitial task, in btop's listener and
				// in mostrarRewarded, so setting it switches off each of those ad paths.
				ed.putBoolean("areAdsRemoved",true);
				ed.commit();
				checkAds();
			}
		}else if(requestCode==RC_SIGN_IN){
			//GOOGLE SIGN IN
			handleSignInResult(GoogleSignIn.getSignedInAccountFromIntent(data));
		}
	}
	
	/**
	 * Guests (logged 0) are sent to the club dialog instead of the lobby. For an account that is
	 * online, a rewarded video is offered first when mostrarRewarded allows it, with going_reward
	 * 0 so that closing the video leads on to peticionVersion. Otherwise the version check starts
	 * at once.
	 */
	public void accionConectar(){
		if(pref.getInt("logged", 0)==0){
			cargaVentanaClub();
			return;
		}
		// Connectivity is checked through the Util instance built from the application context;
		// offline, only the connection toast appears.
		if(util_2.isOnline()){
			if(mostrarRewarded()){
				// readyToGo is cleared so that only a reward earned during this viewing lets
				// onRewardedVideoAdClosed continue.
				readyToGo=false;
				going_reward=0;
				cargaVentanaRewarded();
			}else{
				peticionVersion();
			}
		}else{
			cargaToast(getString(R.string.m_conexion));
		}
	}		
	
	/**
	 * First step of joining multiplayer. It asks the server for its version code and room list
	 * under the service name version_code, and the loading dialog stays open until
	 * respuestaVersion closes it.
	 */
	public void peticionVersion(){
		Log.d("XXX", "peticionVersion");
		cargaVentanaLoading(getString(R.string.app_name_formal),getString(R.string.m_comprobando_estado));
		HashMap<String,String> envio = new HashMap<String,String>();
		envio.put("service", "version_code");		
		PeticionVersion pt = new PeticionVersion(envio,V_Principal.this);
		pt.execute(DOMINIO+SRV_CINQ);		
	}
	
	/**
	 * Needs the dialogCargando opened by peticionVersion, since it cancels it first. A null or
	 * error reply, or exito not "true", ends in a toast: server-off if the device is online, a
	 * connection error otherwise. On success, a different version code opens the version dialog,
	 * while a matching one picks a room and calls peticionConectar.
	 */
	public void respuestaVersion(String respuesta,boolean error){
		dialogCargando.cancel();		
		//RECIBE DATOS
		JSONObject jObject = error || respuesta == null ? null : (JSONObject)JSONValue.parse(respuesta);
		if(jObject != null) {
			String exito = jObject.get("exito").toString();
			if(exito.equals("true")){		
				// Compared with Util.VERSION_CODE. Any difference, higher or lower, opens the
				// version dialog and ends the join.
				int versioncode = Integer.valueOf(jObject.get("version_code").toString());
				if(versioncode!=Util.VERSION_CODE){
					cargaVentanaVersion();
				}else{					
					//SE ELIGE EL SALON CON MAS CONECTADOS, SIN CONTAR EL PRIMERO
					JSONArray jsalones = (JSONArray)jObject.get("salones");
					ArrayList<DTOsalones> lista =  new ArrayList<DTOsalones>();
					// Starts at index 1, so the first room in the reply never takes part in the
					// choice. The reply has to list at least two rooms for lista.get(0) below to
					// find one.
					for(int i=1;i<jsalones.size();i++){
						JSONObject jo = (JSONObject)jsalones.get(i);
						DTOsalones salon = new DTOsalones(jo.get("nombre").toString(),Integer.valueOf(jo.get("id_salon").toString()),Integer.valueOf(jo.get("num_con").toString()));
						lista.add(salon);
					}
					// Sorts by num_con in descending order. For example, counts 12, 3 and 20
					// become 20, 12, 3, so lista.get(0) is the busiest room. Rooms with equal
					// counts keep their reply order, because Collections.sort is stable.
					Collections.sort(lista, new Comparator<DTOsalones>() {
				        public int compare(DTOsalones o1, DTOsalones o2) {
				        	int c1 = o1.num_con;
				            int c2 = o2.num_con;	            
				            return -(c1-c2);
				        }
				     });
					// The chosen room's name is committed under nombre_salon before the connect
					// request starts.
					SharedPreferences.Editor ed = pref.edit();
					ed.putString("nombre_salon", lista.get(0).nombre);
					ed.commit();
					peticionConectar(lista.get(0).id_salon);
				}				
			}else{
				//HUBO UN ERROR
				if(util_2.isOnline()){
					cargaToast(getString(R.string.m_servidor_off));
				}else{
					cargaToast(getString(R.string.m_conexion));
				}
			}			
		}else{
			//HUBO UN ERROR
			if(util_2.isOnline()){
				cargaToast(getString(R.string.m_servidor_off));
			}else{
				cargaToast(getString(R.string.m_conexion));
			}
		}		
	}
		
	/**
	 * Connects to one room, sending the stored nick, avatar index, monthly points, uuid and logged
	 * flag along with the room id.
	 */
	public void peticionConectar(int id_salon){
		Log.d("XXX", "peticionConectar");
		cargaVentanaLoading(getString(R.string.app_name_formal),getString(R.string.m_conectando_salon));
		HashMap<String,String> envio = new HashMap<String,String>();
		envio.put("service", "con_id_salon");
		envio.put("nombre", pref.getString("nombre","jug"));
		envio.put("ima", ""+pref.getInt("ima", 0));
		envio.put("puntos",""+pref.getLong("points_month", 0));
		// uuid is empty right after any login or sign-in; respuestaConectar stores the one the
		// server returns.
		envio.put("uuid",pref.getString("uuid",""));
		envio.put("id_salon",""+id_salon);
		envio.put("logged", ""+pref.getInt("logged", 0));
		PeticionConectarSalon pt = new PeticionConectarSalon(envio,V_Principal.this);
		pt.execute(DOMINIO+SRV_CINQ);
	}
	
	/**
	 * Needs the dialogCargando opened by peticionConectar. The reply's error field is parsed
	 * before exito is read, so it must be present even on success. Error 1 shows the room-full
	 * toast; any other failure checks connectivity again to choose between the server-off and
	 * connection messages.
	 */
	public void respuestaConectar(String respuesta,boolean error){
		dialogCargando.cancel();		
		//RECIBE DATOS
		JSONObject jObject = error || respuesta == null ? null : (JSONObject)JSONValue.parse(respuesta);
		if(jObject != null) {
			String exito = jObject.get("exito").toString();
			int error_n = Integer.valueOf(jObject.get("error").toString());
			if(exito.equals("true")){				
				// The server's uuid and room id replace the stored ones and are committed before
				// V_Salon starts.
				String uuid = jObject.get("uuid").toString();
				int id_salon = Integer.valueOf(jObject.get("id_salon").toString());
				SharedPreferences.Editor ed = pref.edit();
				ed.putString("uuid", uuid);
				ed.putInt("id_salon",id_salon);
				ed.commit();
				Intent intent = new Intent(getApplicationContext(), V_Salon.class);
	        	startActivity(intent);
	        	// Fade animations from the drawable folder replace the default activity
	        	// transition.
	        	overridePendingTransition(R.drawable.fadein,R.drawable.fadeout);				
			}else{
				//HUBO UN ERROR
				if(error_n==1){
					cargaToast(getString(R.string.m_salon_lleno));
				}else if(util_2.isOnline()){
					cargaToast(getString(R.string.m_servidor_off));
				}else{
					cargaToast(getString(R.string.m_conexion));
				}				
			}			
		}else{
			//HUBO UN ERROR
			if(util_2.isOnline()){
				cargaToast(getString(R.string.m_servidor_off));
			}else{
				cargaToast(getString(R.string.m_conexion));
			}
		}		
	}
	
	/**
	 * Sends the Google account's given name, email and id, plus ID_GAME, to the club sign-in
	 * endpoint. With no connection, only a toast is shown and no loading dialog opens.
	 */
	public void peticionSignIn(String givenname,String mail,String id){
		if(Util.isOnline(getApplicationContext())){
			cargaVentanaLoading(getString(R.string.app_name_formal),getString(R.string.m_conectando_server));
			HashMap<String,String> envio = new HashMap<String,String>();
			envio.put("givename", givenname);
			envio.put("mail", mail);
			envio.put("id", id);
			envio.put("id_game", ID_GAME+"");
			PeticionGSignIn pt = new PeticionGSignIn(envio,V_Principal.this);
			pt.execute(DOMINIO+SRV_CLUB_GSIGNIN);
		}else{
			cargaToast(getString(R.string.m_conexion));
		}		
	}	
	
	/**
	 * On success it stores the same account keys as respuestaLogin but sets gsign to true. That
	 * makes onStart repeat the sign-in on every start and makes the settings dialog disable
	 * password change. Failure codes: 8 is a wrong password, 7 an unknown nick or email, 6 a
	 * banned account (which also opens the ban dialog), 5 an unvalidated mail (which also opens
	 * the validate dialog), and 2 an invalid nick or email. Any other code falls back to the
	 * connectivity check.
	 */
	public void respuestaSignIn(String respuesta,boolean error){
		dialogCargando.cancel();		
		//RECIBE DATOS
		JSONObject jObject = error || respuesta == null ? null : (JSONObject)JSONValue.parse(respuesta);
		if(jObject != null) {
			String exito = jObject.get("exito").toString();
			// The reply must carry an error field even on success, because it is parsed before
			// exito is compared.
			int error_n = Integer.valueOf(jObject.get("error").toString());
			//COMPROBAMOS SI SE LOGUEA		
			if(exito.equals("true")){					
				String api_key = jObject.get("api_key").toString();
				int avatar = Integer.valueOf(jObject.get("avatar").toString());
				long id_user = Long.valueOf(jObject.get("id_user").toString());
				String nombre = jObject.get("nick").toString();
				long points_month = Long.valueOf(jObject.get("points_month").toString());
				long points_total = Long.valueOf(jObject.get("points_total").toString());	
				SharedPreferences.Editor ed = pref.edit();
				ed.putString("api_key", api_key);
				ed.putString("nombre", nombre);
				ed.putInt("ima",avatar);
				ed.putLong("id_user", id_user);
				ed.putInt("logged",1);
				ed.putLong("points_month", points_month);
				ed.putLong("points_total", points_total);
				// uuid is cleared so that the next room connect sends it empty and stores the one
				// the server answers with.
				ed.putString("uuid","");
				ed.putBoolean("gsign", true);
				ed.commit();
				// The header is redrawn from pref rather than from the parsed locals, so it shows
				// exactly what was committed.
				this.avatar.setImageResource(Avatares.getAvatar(pref.getInt("ima", 0)));
				tnombre.setText(pref.getString("nombre","jug"));
		    	tnombre.setTextColor(Color.rgb(247, 181, 0));		   	
			}else{
				//HUBO UN ERROR
				if(error_n==8){
					cargaToast(getString(R.string.m_error_wrong_pass));
				}else if(error_n==7){
					cargaToast(getString(R.string.m_error_emailnick_inexistentes));
				}else if(error_n==6){
					cargaToast(getString(R.string.m_error_usuario_baneado));
					// Unlike the same branch in respuestaLogin, no dialog.cancel comes first,
					// because updateUI already cancelled the form dialog before the request
					// started.
					cargaVentanaBan();
				}else if(error_n==5){
					cargaToast(getString(R.string.m_error_mail_no_validado));			
					cargaVentanaValidar();
				}else if(error_n==2){
					cargaToast(getString(R.string.m_error_emailnick_invalidos));
				}else if(util_2.isOnline()){
					cargaToast(getString(R.string.m_servidor_off));
				}else{
					cargaToast(getString(R.string.m_conexion));
				}				
			}			
		}else{
			//HUBO UN ERROR
			if(util_2.isOnline()){
				cargaToast(getString(R.string.m_servidor_off));
			}else{
				cargaToast(getString(R.string.m_conexion));
			}
		}		
	}
	
	/**
	 * Reads nombremail and pass, which cargaVentanaLogin assigned, so it must only be called from
	 * that dialog's button. The keyboard is hidden for both fields first.
	 */
	public void peticionLogin(){
		//EJECUTAMOS LA PETICIÓN
    	((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(pass.getWindowToken(), 0);
        ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(nombremail.getWindowToken(), 0);
		Context context = getApplicationContext();
    	String password = pass.getText().toString();
    	String nombre = nombremail.getText().toString();
    	// Both fields must be non-empty; no other local check is made on the nick or email.
    	if(nombre.length()>0 && pass.length()>0){
    		if(Util.isOnline(context)){
    			cargaVentanaLoading(getString(R.string.app_name_formal),getString(R.string.m_conectando_server));
    			// The nick or email is committed before the request is sent, so cargaVentanaLogin
    			// prefills it next time even if this login fails.
    			SharedPreferences.Editor ed = pref.edit();
				ed.putString("last_nick_email",nombre);
				ed.commit();
    			//AJAX
	 	        HashMap<String,String> envio = new HashMap<String,String>();
	 	        envio.put("nick_email", nombre);
	 	        envio.put("pass", password);
	 	        envio.put("id_game", ID_GAME+"");
	 	        PeticionLogin pt = new PeticionLogin(envio,V_Principal.this);
	 	        pt.execute(DOMINIO+SRV_CLUB_LOGIN);
    		}else{
    			cargaToast(getString(R.string.m_conexion));
    		}    
    	}else{
    		cargaToast(getString(R.string.m_error_credenciales_invalidos));
    	}
    }
    	    
    /**
     * Needs the dialogCargando opened by peticionLogin. On success it stores the account's
     * api_key, nick, avatar, id and points, with logged 1 and gsign false, redraws the header in
     * gold and closes the login form. On failure the form stays open for a retry, except for codes
     * 6 and 5, which close it and open the ban or validate dialog.
     */
    public void respuestaLogin(String respuesta,boolean error){
    	dialogCargando.cancel();		
		//RECIBE DATOS
		JSONObject jObject = error || respuesta == null ? null : (JSONObject)JSONValue.parse(respuesta);
		if(jObject != null) {
			String exito = jObject.get("exito").toString();
			int error_n = Integer.valueOf(jObject.get("error").toString());
			//COMPROBAMOS SI SE LOGUEA		
			if(exito.equals("true")){					
				String api_key = jObject.get("api_key").toString();
				int avatar = Integer.valueOf(jObject.get("avatar").toString());
				long id_user = Long.valueOf(jObject.get("id_user").toString());
				String nombre = jObject.get("nick").toString();
				long points_month = Long.valueOf(jObject.get("points_month").toString());
				long points_total = Long.valueOf(jObject.get("points_total").toString());
				SharedPreferences.Editor ed = pref.edit();
				ed.putString("api_key", api_key);
				ed.putString("nombre", nombre);
				ed.putInt("ima", avatar);
				ed.putLong("id_user", id_user);
				ed.putInt("logged",1);
				ed.putLong("points_month", points_month);
				ed.putLong("points_total", points_total);
				ed.putString("uuid","");
				// gsign false keeps the change-password button enabled and stops onStart from
				// attempting a Google sign-in.
				ed.putBoolean("gsign", false);
				ed.commit();
				this.avatar.setImageResource(Avatares.getAvatar(pref.getInt("ima", 0)));
				tnombre.setText(pref.getString("nombre","jug"));
		    	tnombre.setTextColor(Color.rgb(247, 181, 0));	
				// dialog still holds the login form at this point, because the loading window went
				// into dialogCargando instead.
				dialog.cancel();
			}else{
				//HUBO UN ERROR
				if(error_n==8){
					cargaToast(getString(R.string.m_error_wrong_pass));
				}else if(error_n==7){
					cargaToast(getString(R.string.m_error_emailnick_inexistentes));
				}else if(error_n==6){
					cargaToast(getString(R.string.m_error_usuario_baneado));
					dialog.cancel();
					cargaVentanaBan();
				}else if(error_n==5){
					cargaToast(getString(R.string.m_error_mail_no_validado));
					dialog.cancel();
					cargaVentanaValidar();
				}else if(error_n==2){
					cargaToast(getString(R.string.m_error_emailnick_invalidos));
				}else if(util_2.isOnline()){
					cargaToast(getString(R.string.m_servidor_off));
				}else{
					cargaToast(getString(R.string.m_conexion));
				}				
			}			
		}else{
			//HUBO UN ERROR
			if(util_2.isOnline()){
				cargaToast(getString(R.string.m_servidor_off));
			}else{
				cargaToast(getString(R.string.m_conexion));
			}
		}

	}
   
    /**
     * Reads nombre, mail, repeat_mail and pass as assigned by cargaVentanaRegister. The checks run
     * in order: all four fields non-empty, the two mails equal, Util.validMail accepting the mail,
     * then connectivity. The first check that fails shows its toast, and nothing is sent.
     */
    public void peticionRegister(){
		//EJECUTAMOS LA PETICIÓN
		((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(pass.getWindowToken(), 0);
        ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(nombre.getWindowToken(), 0);
        ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mail.getWindowToken(), 0);
        ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(repeat_mail.getWindowToken(), 0);
		Context context = getApplicationContext();
    	String password = pass.getText().toString();
    	String n = nombre.getText().toString();
    	String m = mail.getText().toString();
    	String r_m = repeat_mail.getText().toString();
    	if(n.length()>0 && m.length()>0 && r_m.length()>0 && pass.length()>0){
    		//REGISTRO
    		if(m.equals(r_m)){
    			if(Util.validMail(m)){
    				if(Util.isOnline(context)){
    					//AJAX
    					cargaVentanaLoading(getString(R.string.app_name_formal),getString(R.string.m_conectando_server));
    					HashMap<String,String> envio = new HashMap<String,String>();
    					envio.put("nick", n);
    					envio.put("mail", m);
    					envio.put("pass", password);  
    					envio.put("id_game", ID_GAME+"");  	        
    					PeticionRegister pt = new PeticionRegister(envio,V_Principal.this);
    					pt.execute(DOMINIO+SRV_CLUB_REGISTER);
    				}else{
    					cargaToast(getString(R.string.m_conexion));
    				}    
    			}else{
    				cargaToast(getString(R.string.m_error_email_invalido));
    			}
    			
    		}else{
    			cargaToast(getString(R.string.m_error_email_coinciden));
    		}    		
    	}else{
    		cargaToast(getString(R.string.m_error_credenciales_invalidos));
    	}    	
    }
    
    /**
     * Needs the dialogCargando opened by peticionRegister. On success it closes the register form
     * and opens the validate-mail dialog; no account data is stored, so the player stays a guest
     * until a later login. Errors 6, 3 and 2 mean nick or email in use, invalid email and invalid
     * nick, and the form stays open.
     */
    public void respuestaRegister(String respuesta,boolean error){
    	dialogCargando.cancel();		
		//RECIBE DATOS
		JSONObject jObject = error || respuesta == null ? null : (JSONObject)JSONValue.parse(respuesta);
		if(jObject != null) {
			String exito = jObject.get("exito").toString();
			int error_n = Integer.valueOf(jObject.get("error").toString());
			if(exito.equals("true")){				
				cargaToast(getString(R.string.m_usuario_registrado));
				dialog.cancel();
				cargaVentanaValidar();
			}else{
				//HUBO UN ERROR
				if(error_n==6){
					cargaToast(getString(R.string.m_error_emailnick_en_uso));
				}else if(error_n==3){
					cargaToast(getString(R.string.m_error_email_invalido));
				}else if(error_n==2){
					cargaToast(getString(R.string.m_error_nick_invalido));
				}else if(util_2.isOnline()){
					cargaToast(getString(R.string.m_servidor_off));
				}else{
					cargaToast(getString(R.string.m_conexion));
				}			
			}
		}else{
			//HUBO UN ERROR
			if(util_2.isOnline()){
				cargaToast(getString(R.string.m_servidor_off));
			}else{
				cargaToast(getString(R.string.m_conexion));
			}
		}
    }
    
    /**
     * Sends the stored nick and api_key with the chosen avatar index; if no api_key is stored, a
     * fixed literal is sent instead.
     */
    public void peticionAvatarSet(int num_avatar){
    	if(Util.isOnline(getApplicationContext())){
			cargaVentanaLoading(getString(R.string.app_name_formal),getString(R.string.m_conectando_server));
			HashMap<String,String> envio = new HashMap<String,String>();
			envio.put("nick", pref.getString("nombre","jug"));
			envio.put("api_key", pref.getString("api_key","aassddff"));
			envio.put("num_avatar", num_avatar+"");
			PeticionAvatarSet pt = new PeticionAvatarSet(envio,V_Principal.this);
			pt.execute(DOMINIO+SRV_CLUB_AVATAR_SET);
		}else{
			cargaToast(getString(R.string.m_conexion));
		}
	}
	
	/**
	 * Needs the dialogCargando opened by peticionAvatarSet. On success the avatar index is taken
	 * from the reply, not from select, and dialog (still the avatar picker) is closed. Error 4
	 * means the session expired: the picker closes and sesionExpirada turns the player back into a
	 * guest.
	 */
	public void respuestaAvatarSet(String respuesta,boolean error){
		dialogCargando.cancel();		
		//RECIBE DATOS
		JSONObject jObject = error || respuesta == null ? null : (JSONObject)JSONValue.parse(respuesta);
		if(jObject != null) {
			String exito = jObject.get("exito").toString();
			int error_n = Integer.valueOf(jObject.get("error").toString());
			if(exito.equals("true")){				
				// Example: select is 7, the server answers with num_avatar 7, and ima becomes 7.
				// If the reply carried a different number, that number would be stored instead.
				int num_avatar = Integer.valueOf(jObject.get("num_avatar").toString());		
				SharedPreferences.Editor ed = pref.edit();
				ed.putInt("ima", num_avatar);				
				ed.commit();
				avatar.setImageResource(Avatares.getAvatar(pref.getInt("ima", 0)));		
				dialog.cancel();
			}else{
				//HUBO UN ERROR
				if(error_n==4){
					cargaToast(getString(R.string.m_error_sesion_expirada));
					dialog.cancel();
					sesionExpirada();
				}else if(util_2.isOnline()){
					cargaToast(getString(R.string.m_servidor_off));
				}else{
					cargaToast(getString(R.string.m_conexion));
				}		
			}			
		}else{
			//HUBO UN ERROR
			if(util_2.isOnline()){
				cargaToast(getString(R.string.m_servidor_off));
			}else{
				cargaToast(getString(R.string.m_conexion));
			}
		}		
	}
	
	/**
	 * Reads pass, new_pass and repeat_pass as assigned by cargaVentanaCambiaPass. All three must
	 * be non-empty. Connectivity is checked before the two new passwords are compared, so an
	 * offline device reports the connection error even when they differ.
	 */
	public void peticionChangePass(){
		//EJECUTAMOS LA PETICIÓN
		((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(pass.getWindowToken(), 0);
        ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(new_pass.getWindowToken(), 0);
        ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(repeat_pass.getWindowToken(), 0);
        Context context = getApplicationContext();
	    String password = pass.getText().toString();
	    String n_pass = new_pass.getText().toString();
	    String r_pass = repeat_pass.getText().toString();
    	if(password.length()>0 && n_pass.length()>0 && r_pass.length()>0){
    		if(Util.isOnline(context)){
        		if(n_pass.equals(r_pass)){
        			cargaVentanaLoading(getString(R.string.app_name_formal),getString(R.string.m_conectando_server));
        			//AJAX
        				HashMap<String,String> envio = new HashMap<String,String>();
        				// The account is identified by the stored nick and the current password
        				// only; api_key is not part of this request.
        				envio.put("nick",pref.getString("nombre","jug"));
        				envio.put("pass",password);
        				envio.put("new_pass",n_pass);        			
        				PeticionChangePass pt = new PeticionChangePass(envio,V_Principal.this);
        				pt.execute(DOMINIO+SRV_CLUB_CHANGE_PASS);   
            		}else{
            			cargaToast(getString(R.string.m_error_mismatch_pass));
            		}
        		}else{
            		cargaToast(getString(R.string.m_conexion));
            	}
    	}else{
    		cargaToast(getString(R.string.m_error_credenciales_invalidos));
		}  
	}
	
	/**
	 * Needs the dialogCargando opened by peticionChangePass. On success it shows the
	 * changed-password toast and closes the form. Codes 4, 5 and 2 mean wrong password, unknown
	 * nick or email, and invalid nick or email.
	 */
	public void respuestaChangePass(String respuesta,boolean error){
		dialogCargando.cancel();		
		//RECIBE DATOS
		JSONObject jObject = error || respuesta == null ? null : (JSONObject)JSONValue.parse(respuesta);
		if(jObject != null) {
			String exito = jObject.get("exito").toString();
			int error_n = Integer.valueOf(jObject.get("error").toString());
			if(exito.equals("true")){	
				cargaToast(getString(R.string.m_pass_cambiada));
				dialog.cancel();						
			}else{
				//HUBO UN ERROR
				if(error_n==4){
					cargaToast(getString(R.string.m_error_wrong_pass));
				}else if(error_n==5){
					cargaToast(getString(R.string.m_error_emailnick_inexistentes));
				}else if(error_n==2){
					cargaToast(getString(R.string.m_error_emailnick_invalidos));
				}else if(util_2.isOnline()){
					cargaToast(getString(R.string.m_servidor_off));
				}else{
					cargaToast(getString(R.string.m_conexion));
				}		
			}			
		}else{
			//HUBO UN ERROR
			if(util_2.isOnline()){
				cargaToast(getString(R.string.m_servidor_off));
			}else{
				cargaToast(getString(R.string.m_conexion));
			}
		}		
	}
	
	/**
	 * Reads only the mail field of cargaVentanaRecuperar. An empty value shows the
	 * invalid-credentials toast, and no format check is made before sending.
	 */
	public void peticionForgotPass(){
		//EJECUTAMOS LA PETICIÓN
    	((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mail.getWindowToken(), 0);
        Context context = getApplicationContext();
    	String em = mail.getText().toString();
    	if(em.length()>0){
    		if(Util.isOnline(context)){
    			cargaVentanaLoading(getString(R.string.app_name_formal),getString(R.string.m_conectando_server));
    			//AJAX    			
	 	        HashMap<String,String> envio = new HashMap<String,String>();
	 	        envio.put("email", em);
	 	        PeticionForgotPass pt = new PeticionForgotPass(envio,V_Principal.this);
	 	        pt.execute(DOMINIO+SRV_CLUB_FORGOT_PASS);
    		}else{
    			cargaToast(getString(R.string.m_conexion));
    		}    
    	}else{
    		cargaToast(getString(R.string.m_error_credenciales_invalidos));
    	}    	
    }
	
	/**
	 * Needs the dialogCargando opened by peticionForgotPass. On success it reuses the
	 * changed-password message and closes the recover form. Codes 5 and 2 mean an unknown and an
	 * invalid nick or email.
	 */
	public void respuestaForgotPass(String respuesta,boolean error){
    	dialogCargando.cancel();		
		//RECIBE DATOS
		JSONObject jObject = error || respuesta == null ? null : (JSONObject)JSONValue.parse(respuesta);
		if(jObject != null) {
			String exito = jObject.get("exito").toString();
			int error_n = Integer.valueOf(jObject.get("error").toString());
			if(exito.equals("true")){				
				cargaToast(getString(R.string.m_pass_cambiada));
				dialog.cancel();				
			}else{
				//HUBO UN ERROR				
				if(error_n==5){
					cargaToast(getString(R.string.m_error_emailnick_inexistentes));
				}else if(error_n==2){
					cargaToast(getString(R.string.m_error_emailnick_invalidos));
				}else if(util_2.isOnline()){
					cargaToast(getString(R.string.m_servidor_off));
				}else{
					cargaToast(getString(R.string.m_conexion));
				}
			}
		}else{
			//HUBO UN ERROR
			if(util_2.isOnline()){
				cargaToast(getString(R.string.m_servidor_off));
			}else{
				cargaToast(getString(R.string.m_conexion));
			}
		}		
	}
	
	/**
	 * Logs the player out locally: uuid is cleared, the name becomes invitado followed by
	 * Util.generaCodigo, logged becomes 0 and gsign false. api_key, id_user, points and the avatar
	 * index stay stored, so the header keeps the same avatar, now with white text.
	 */
	private void sesionExpirada(){
		SharedPreferences.Editor ed = pref.edit();			
		ed.putString("uuid","");
		ed.putString("nombre", "invitado"+Util.generaCodigo());								
		ed.putInt("logged",0);
		ed.putBoolean("gsign", false);
		ed.commit();
		avatar.setImageResource(Avatares.getAvatar(pref.getInt("ima", 0)));
		tnombre.setText(pref.getString("nombre","jug"));
    	tnombre.setTextColor(Color.parseColor("#ffffff"));
	}

    /**
     * Looks up the main views and installs their touch listeners. Every listener returns false, so
     * the view's own touch handling still runs after it.
     */
    private void init(){  
    	// The toast must exist before any listener can call cargaToast.
    	iniciaToast(); 
    	vcuadro = (View)this.findViewById(R.id.vcuadro);
    	// A press on the avatar area opens the avatar picker on ACTION_DOWN, without waiting for
    	// release.
    	vcuadro.setOnTouchListener(new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {		    	
		        int action = event.getAction();
		        if (action == MotionEvent.ACTION_DOWN) {
		        	cargaVentanaAvatares();
		        }
		        return false;
		    }
		});  
    	vcuadro1 = (View)this.findViewById(R.id.vcuadro1);
    	vcuadro1.setOnTouchListener(new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {		    	
		        int action = event.getAction();
		        if (action == MotionEvent.ACTION_DOWN) {
		        	// Guests get the club dialog. Accounts get the settings dialog, with argument
		        	// 1 for a Google session so that its password button is disabled.
		        	if(pref.getInt("logged", 0)==0){
		        		cargaVentanaClub();
		        	}else{
		        		if(!pref.getBoolean("gsign", false)){
		        			cargaVentanaSettingsClub(0);
		        		}else{
		        			cargaVentanaSettingsClub(1);
		        		}
		        	}		        	
		        }
		        return false;
		    }
		});    	
    	avatar = (ImageView)this.findViewById(R.id.avatar);
    	palo0 = (ImageView)this.findViewById(R.id.palo0);
    	palo1 = (ImageView)this.findViewById(R.id.palo1);
    	palo2 = (ImageView)this.findViewById(R.id.palo2);
    	palo3 = (ImageView)this.findViewById(R.id.palo3);
    	esquina = (ImageView)this.findViewById(R.id.esquina);
    	// The corner badge starts hidden; tapping it opens the purchase dialog.
    	esquina.setVisibility(View.GONE);
    	esquina.setOnTouchListener(new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {		    	
		        int action = event.getAction();
		        if (action == MotionEvent.ACTION_DOWN) {
		        	cargaVentanaCompra();
		        }
		        return false;
		    }
		});
    	rate = (ImageView)this.findViewById(R.id.rate);
    	rate.setOnTouchListener(new View.OnTouchListener() {
    		@Override
    		public boolean onTouch(View v, MotionEvent event) {		    	
    			int action = event.getAction();
    			if (action == MotionEvent.ACTION_DOWN) {
    				cargaVentanaValora();
    			}
    			return false;
    		}
    	});
    	logo = (ImageView)this.findViewById(R.id.logo);
    	logo.setOnTouchListener(new View.OnTouchListener() {
    		@Override
    		public boolean onTouch(View v, MotionEvent event) {		    	
    			int action = event.getAction();
    			if (action == MotionEvent.ACTION_DOWN) {    				
    				// Tapping the logo opens a fixed web page through ACTION_VIEW.
    				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.studio.example/"));
    				startActivity(browserIntent);
    			}
    			return false;
    		}
    	});
    	tnombre = (TextView)this.findViewById(R.id.tnombre);
    	ttitulo = (TextView)this.findViewById(R.id.ttitulo);
    	bindividual = (Button)this.findViewById(R.id.bindividual);
    	// On ACTION_DOWN the button shows its pressed look. On ACTION_UP the normal background
    	// returns and V_PreInd starts with a fade.
    	bindividual.setOnTouchListener(new View.OnTouchListener() {		    	
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		        int action = event.getAction();
		        if (action == MotionEvent.ACTION_DOWN) {
		        	bindividual.setBackgroundResource(R.drawable.boton_verde_rect_press);
		        }
		        else if (action == MotionEvent.ACTION_UP) {
		        	bindividual.setBackgroundResource(R.drawable.boton_verde_rect);	    		   	
		    		Intent intent = new Intent(getApplicationContext(), V_PreInd.class);
		        	startActivity(intent);
		        	overridePendingTransition(R.drawable.fadein,R.drawable.fadeout);		        	
		        }
		        return false;
		    }
		});    	
    	bmultijugador = (Button)this.findViewById(R.id.bmultijugador);
    	bmultijugador.setOnTouchListener(new View.OnTouchListener() {		    	
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		        int action = event.getAction();
		        if (action == MotionEvent.ACTION_DOWN) {
		        	bmultijugador.setBackgroundResource(R.drawable.boton_verde_rect_press);
		        }
		        else if (action == MotionEvent.ACTION_UP) {
		        	bmultijugador.setBackgroundResource(R.drawable.boton_verde_rect);
		        	// Release calls accionConectar, which decides between the club dialog, the
		        	// rewarded offer and the version check.
		        	accionConectar();
		        }
		        return false;
		    }
		});    
    	btop = (Button)this.findViewById(R.id.btop);
    	btop.setOnTouchListener(new View.OnTouchListener() {		    	
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		        int action = event.getAction();
		        if (action == MotionEvent.ACTION_DOWN) {
		        	btop.setBackgroundResource(R.drawable.boton_copa_press);
		        }
		        else if (action == MotionEvent.ACTION_UP) {
		        	btop.setBackgroundResource(R.drawable.boton_copa);
		        	// Without the ad-free purchase, the ranking always goes through the rewarded
		        	// dialog with going_reward 1, with none of the time limit that mostrarRewarded
		        	// applies to multiplayer. With the purchase, V_Puntos opens directly.
		        	if(!pref.getBoolean("areAdsRemoved",false)){
		        		readyToGo=false;
						going_reward=1;
						cargaVentanaRewarded();
		        	}else{
		        		Intent intent = new Intent(getApplicationContext(), V_Puntos.class);
			        	startActivity(intent);
			        	overridePendingTransition(R.drawable.fadein,R.drawable.fadeout);		        	
		        	}
		        }
		        return false;
		    }
		});    	
    	bmas = (Button)this.findViewById(R.id.bmas);
    	bmas.setOnTouchListener(new View.OnTouchListener() {		    	
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		        int action = event.getAction();		        
		        if (action == MotionEvent.ACTION_DOWN) {		        	
		        }
		        else if (action == MotionEvent.ACTION_UP) {		                  	
		        }
		        return false;
		    }
		});           
    	bfb = (Button)this.findViewById(R.id.bfb);
    	// Facebook button: pressed background on ACTION_DOWN, and abreFacebook on ACTION_UP.
    	bfb.setOnTouchListener(new View.OnTouchListener() {		    	
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		        int action = event.getAction();
		        if (action == MotionEvent.ACTION_DOWN) {
		        	bfb.setBackgroundResource(R.drawable.boton_fb_press);
		        }
		        else if (action == MotionEvent.ACTION_UP) {
		        	bfb.setBackgroundResource(R.drawable.boton_fb);
		        	abreFacebook();		        	
		        }
		        return false;
		    }
		});    
    	btw = (Button)this.findViewById(R.id.btw);
    	// Twitter button, with the same press pattern; abreTwitter runs on release.
    	btw.setOnTouchListener(new View.OnTouchListener() {		    	
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		        int action = event.getAction();
		        if (action == MotionEvent.ACTION_DOWN) {
		        	btw.setBackgroundResource(R.drawable.boton_tw_press);
		        }
		        else if (action == MotionEvent.ACTION_UP) {
		        	btw.setBackgroundResource(R.drawable.boton_tw);
		        	abreTwitter();		        	
		        }
		        return false;
		    }
		});    
	}	
    
    /**
     * Sizes and places every main-menu view in pixels from myWidth and myHeight; the examples
     * below use a 1080 by 1920 screen. Views are chained to earlier views' ids with BELOW,
     * RIGHT_OF and LEFT_OF rules, so each of those views needs an id in the layout.
     */
    private void adjust(){    	
    	Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Comix.ttf");
    	Typeface tf1 = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
    	Typeface tf2 = Typeface.createFromAsset(getAssets(), "fonts/MAIAN.TTF");
    	Typeface tf3 = Typeface.createFromAsset(getAssets(), "fonts/MAIANB.TTF");
    	Typeface tf4 = Typeface.createFromAsset(getAssets(), "fonts/BRLNSD.ttf");
    	Animation shake = AnimationUtils.loadAnimation(this, R.drawable.shake);
    	Animation novato = AnimationUtils.loadAnimation(this ,R.drawable.dissolve1);	
    	// rate becomes a square of width/9, which is 120 px on the example screen.
    	RelativeLayout.LayoutParams params_info = new RelativeLayout.LayoutParams(myWidth/9,myWidth/9);
		rate.setLayoutParams(params_info);		
		// The corner badge is a width/4 square, 270 px, pinned to the right edge.
		params_info = new RelativeLayout.LayoutParams(myWidth/4,myWidth/4);
		params_info.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		esquina.setLayoutParams(params_info);
		// Copies ttitulo's existing size, then adds centering and a top margin of height/75, which
		// is 25 px.
		params_info = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params_info.addRule(RelativeLayout.CENTER_HORIZONTAL);		
		params_info.topMargin = myHeight/75;
		ttitulo.setLayoutParams(params_info);
		// Text size is given in raw pixels: 1080*8/50 = 172 px.
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*8)/50);
		ttitulo.setTypeface(tf3);
		// The dissolve animation starts on the title as soon as its layout is set.
		ttitulo.startAnimation(novato);
		// Four suit images in a row under the title, each a (width*18)/100 square of 194 px. The
		// first has a left margin of 12 percent (129 px) and the others 2 percent (21 px), for a
		// total of 129 + 194 + 3*(21+194) = 968 of the 1080 px.
		params_info = new RelativeLayout.LayoutParams((myWidth*18)/100,(myWidth*18)/100);
		params_info.addRule(RelativeLayout.BELOW,ttitulo.getId());
		params_info.leftMargin = (myWidth*12)/100;
		params_info.topMargin = myHeight/120;
		palo0.setLayoutParams(params_info);
		params_info = new RelativeLayout.LayoutParams((myWidth*18)/100,(myWidth*18)/100);
		params_info.addRule(RelativeLayout.BELOW,ttitulo.getId());
		params_info.addRule(RelativeLayout.RIGHT_OF,palo0.getId());
		params_info.leftMargin = (myWidth*2)/100;
		params_info.topMargin = myHeight/120;
		palo1.setLayoutParams(params_info);
		params_info = new RelativeLayout.LayoutParams((myWidth*18)/100,(myWidth*18)/100);
		params_info.addRule(RelativeLayout.BELOW,ttitulo.getId());
		params_info.addRule(RelativeLayout.RIGHT_OF,palo1.getId());
		params_info.leftMargin = (myWidth*2)/100;
		params_info.topMargin = myHeight/120;
		palo2.setLayoutParams(params_info);
		params_info = new RelativeLayout.LayoutParams((myWidth*18)/100,(myWidth*18)/100);
		params_info.addRule(RelativeLayout.BELOW,ttitulo.getId());
		params_info.addRule(RelativeLayout.RIGHT_OF,palo2.getId());
		params_info.leftMargin = (myWidth*2)/100;
		params_info.topMargin = myHeight/120;
		palo3.setLayoutParams(params_info);
		
		// Avatar touch area: a width/5 square of 216 px, 64 px below the suits and 135 + 7 = 142
		// px from the left.
		params_info = new RelativeLayout.LayoutParams(myWidth/5,myWidth/5);
		params_info.addRule(RelativeLayout.BELOW,palo3.getId());
		params_info.topMargin = myHeight/30;
		params_info.leftMargin = (myWidth/8)+(myWidth/150);
		vcuadro.setLayoutParams(params_info);
		// Brought to the front so it sits above avatar, which gets the same box a few lines below.
		vcuadro.bringToFront();

		params_info = new RelativeLayout.LayoutParams(myWidth/5,myWidth/5);
		params_info.addRule(RelativeLayout.BELOW,palo3.getId());
		params_info.topMargin = myHeight/30;
		params_info.leftMargin = (myWidth/8)+(myWidth/150);
		avatar.setLayoutParams(params_info);

		// Name touch area beside the avatar: width/2 + width/25 = 540 + 43 = 583 px wide and 216
		// px tall, the same box tnombre gets next.
		params_info = new RelativeLayout.LayoutParams((myWidth/2)+(myWidth/25),(myWidth/5));
		params_info.addRule(RelativeLayout.BELOW,palo3.getId());
		params_info.addRule(RelativeLayout.RIGHT_OF,vcuadro.getId());
		params_info.topMargin = myHeight/30;
		vcuadro1.setLayoutParams(params_info);
		vcuadro1.bringToFront();		

		params_info = new RelativeLayout.LayoutParams((myWidth/2)+(myWidth/25),(myWidth/5));
		params_info.addRule(RelativeLayout.BELOW,palo3.getId());
		params_info.addRule(RelativeLayout.RIGHT_OF,vcuadro.getId());
		params_info.topMargin = myHeight/30;
		tnombre.setLayoutParams(params_info);
		tnombre.setTypeface(tf4);
		// The name text is 6 percent of the width, 64 px, centered in its box.
		tnombre.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*6)/100);
		tnombre.setGravity(Gravity.CENTER);
		// Single-player button centered under the header: (width/3)*2 + width/13 = 720 + 83 = 803
		// px wide and height/7 = 274 px tall.
		params_info = new RelativeLayout.LayoutParams(((myWidth/3)*2)+(myWidth/13),myHeight/7);
		params_info.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params_info.addRule(RelativeLayout.BELOW,vcuadro1.getId());
	    params_info.topMargin = myHeight/80;		    
	    bindividual.setLayoutParams(params_info);
	    // A bottom padding of height/60, 32 px, raises the label within the button.
	    bindividual.setPadding(0,0,0,myHeight/60);
	    bindividual.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*7)/100);
		bindividual.setTypeface(tf1);
		// Multiplayer and ranking share the next row: a 142 px margin, 540 px for multiplayer, a
		// 13 px gap, then (width/4) - (width/35) = 270 - 30 = 240 px for ranking, 935 px in all.
		params_info = new RelativeLayout.LayoutParams(myWidth/2,myHeight/7);
		params_info.addRule(RelativeLayout.BELOW,bindividual.getId());
	    params_info.topMargin = myHeight/80;
	    params_info.leftMargin = (myWidth/8)+(myWidth/150);
	    bmultijugador.setLayoutParams(params_info);
	    bmultijugador.setPadding(0,0,0,myHeight/60);
	    bmultijugador.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*7)/100);
		bmultijugador.setTypeface(tf1);
		params_info = new RelativeLayout.LayoutParams((myWidth/4)-(myWidth/35),myHeight/7);
		params_info.addRule(RelativeLayout.RIGHT_OF,bmultijugador.getId());
		params_info.addRule(RelativeLayout.BELOW,bindividual.getId());
	    params_info.topMargin = myHeight/80;
	    params_info.leftMargin = myWidth/80;
	    btop.setLayoutParams(params_info);
	    btop.setPadding(0,0,0,myHeight/60);
	    btop.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*7)/100);
	    btop.setTypeface(tf1);
	    // The more-games button sits left of the logo: (width/6) - (width/35) = 150 px wide and
	    // width/7 = 154 px tall.
	    params_info = new RelativeLayout.LayoutParams((myWidth/6)-(myWidth/35),myWidth/7);
		params_info.addRule(RelativeLayout.BELOW,bmultijugador.getId());
		params_info.addRule(RelativeLayout.LEFT_OF,logo.getId());
	    params_info.topMargin = myHeight/30;
	    params_info.rightMargin = myWidth/20;
	    bmas.setLayoutParams(params_info);	     
	    // The logo is a width/7 square of 154 px, centered under the multiplayer row. bmas, bfb
	    // and btw place themselves relative to its id.
	    params_info = new RelativeLayout.LayoutParams(myWidth/7,myWidth/7);
		params_info.addRule(RelativeLayout.BELOW,bmultijugador.getId());
	    params_info.addRule(RelativeLayout.CENTER_HORIZONTAL);
	    params_info.topMargin = myHeight/30;
	    logo.setLayoutParams(params_info);
	    // The two social buttons are sized from the height, not the width: squares of height/20 =
	    // 96 px stacked right of the logo, the second only height/250 = 7 px below the first.
	    params_info = new RelativeLayout.LayoutParams(myHeight/20,myHeight/20);
		params_info.addRule(RelativeLayout.RIGHT_OF,logo.getId());
		params_info.addRule(RelativeLayout.BELOW,bmultijugador.getId());
	    params_info.leftMargin = myWidth/20;
	    params_info.topMargin = myHeight/30;
	    bfb.setLayoutParams(params_info);
	    params_info = new RelativeLayout.LayoutParams(myHeight/20,myHeight/20);
		params_info.addRule(RelativeLayout.RIGHT_OF,logo.getId());
		params_info.addRule(RelativeLayout.BELOW,bfb.getId());
	    params_info.leftMargin = myWidth/20;
	    params_info.topMargin = myHeight/250;
	    btw.setLayoutParams(params_info);	    
    }    
   	
	/**
	 * Opens the loading window in dialogCargando and leaves dialog alone, so the form underneath
	 * survives. The window is cancelable, so the user can dismiss it while the request runs. The
	 * respuesta methods cancel it again, which does nothing to a dialog that is no longer showing.
	 */
	private void cargaVentanaLoading(String titulo,String texto){
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");	
		Typeface tf1 = Typeface.createFromAsset(getAssets(), "fonts/MAIANB.TTF");
		dialogCargando = new Dialog(this, R.style.cust_dialog);
		dialogCargando.setContentView(R.layout.dialog_loading);
		dialogCargando.setCancelable(true);
		ImageView fondo = (ImageView)dialogCargando.findViewById(R.id.fondo);
		// The background is (width/4)*3 by (height/10)*2, which is 810 by 384 px on a 1080 by 1920
		// screen. Dividing first means a 1081 px width also gives 270*3 = 810.
		RelativeLayout.LayoutParams params_info = new RelativeLayout.LayoutParams(myWidth/4*3,(myHeight/10)*2);
		fondo.setLayoutParams(params_info);
		TextView ttitulo = (TextView)dialogCargando.findViewById(R.id.ttitulo);
		RelativeLayout.LayoutParams params_ttitulo = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());						
		params_ttitulo.topMargin = myHeight/50;
		params_ttitulo.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params_ttitulo);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*8)/100);
		ttitulo.setTypeface(tf1);
		ttitulo.setText(titulo);
		ProgressBar progreso = (ProgressBar)dialogCargando.findViewById(R.id.progreso);		
		// The spinner is a width/8 square, 135 px, placed under the title; the message sits to its
		// right.
		RelativeLayout.LayoutParams params_tprogreso = new RelativeLayout.LayoutParams(myWidth/8,myWidth/8);		
		params_tprogreso.addRule(RelativeLayout.BELOW, ttitulo.getId());
		params_tprogreso.topMargin = myHeight/100;
		params_tprogreso.leftMargin = myWidth/60;
		progreso.setLayoutParams(params_tprogreso);
		progreso.setVisibility(View.VISIBLE);
		TextView tinfo = (TextView)dialogCargando.findViewById(R.id.tinfo);		
		RelativeLayout.LayoutParams params_tinfo = new RelativeLayout.LayoutParams(tinfo.getLayoutParams());						
		params_tinfo.topMargin = myHeight/40;
		params_tinfo.leftMargin = myWidth/20;
		params_tinfo.addRule(RelativeLayout.BELOW, ttitulo.getId());		
		params_tinfo.addRule(RelativeLayout.RIGHT_OF,progreso.getId());
		tinfo.setLayoutParams(params_tinfo);
		tinfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*4)/100);
		tinfo.setTypeface(tf1);
		tinfo.setText(texto);
		dialogCargando.show();
	}
	
	 /**
	  * Inflates a new custom toast view holding the message, sets it on the shared Toast and shows
	  * it. The text box is the full width by height/12 (1080 by 160 px), with text at 5 percent of
	  * the width, 54 px.
	  */
	 private void cargaToast(String mensaje){	
		 	Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");	
			LayoutInflater inflater = getLayoutInflater();
		    View layout = inflater.inflate(R.layout.custom_toast,(ViewGroup) findViewById(R.id.custom_toast));
		    TextView text = (TextView) layout.findViewById(R.id.text);
		    RelativeLayout.LayoutParams params_text = new RelativeLayout.LayoutParams(myWidth,myHeight/12);
			text.setLayoutParams(params_text);
		    text.setGravity(Gravity.CENTER);
		    text.setText(mensaje);
		    text.setTypeface(tf);
		    text.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*5)/100);
		    toast.setView(layout);
		    toast.show();
		 
		}
		  
	 /**
	  * Avatar picker. The select key holds the pending choice and starts out equal to ima. Grid
	  * taps change only select; the close button makes the decision. If nothing changed, the
	  * picker closes. A guest gets select stored into ima directly. An account sends
	  * peticionAvatarSet and waits for the server.
	  */
	 private void cargaVentanaAvatares(){
			Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
			SharedPreferences.Editor ed = pref.edit();
			ed.putInt("select", pref.getInt("ima", 0));
			ed.commit();
			dialog = new Dialog(this, R.style.cust_dialog);
			dialog.setContentView(R.layout.dialog_avatares);
			ImageView fondo = (ImageView)dialog.findViewById(R.id.fondo);
			// The background is 810 by (height/2) + (height/18) = 960 + 106 = 1066 px; the grid
			// inside is 720 by 640 px.
			RelativeLayout.LayoutParams params_fondo = new RelativeLayout.LayoutParams(myWidth/4*3,(myHeight/2)+(myHeight/18));
			fondo.setLayoutParams(params_fondo);  
			RelativeLayout.LayoutParams params_info = null;
		    TextView tinfo = (TextView)dialog.findViewById(R.id.tinfo);
		    params_info = new RelativeLayout.LayoutParams(tinfo.getLayoutParams());			
			params_info.addRule(RelativeLayout.CENTER_HORIZONTAL);			
			params_info.topMargin = myHeight/50;
			tinfo.setLayoutParams(params_info);
			tinfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*6)/100);
			tinfo.setTypeface(tf);			
			final GridView avatares = (GridView)dialog.findViewById(R.id.grid);
			params_info = new RelativeLayout.LayoutParams((myWidth/3)*2,(myHeight/3));
			params_info.addRule(RelativeLayout.CENTER_HORIZONTAL);
			params_info.addRule(RelativeLayout.BELOW,tinfo.getId());
			params_info.topMargin = myHeight/50;
			avatares.setLayoutParams(params_info);
			final Button bcerrar = (Button)dialog.findViewById(R.id.bcerrar);
			params_info = new RelativeLayout.LayoutParams((myWidth/3)+(myWidth/10),myHeight/10);			
			params_info.addRule(RelativeLayout.CENTER_HORIZONTAL);
			params_info.addRule(RelativeLayout.BELOW,avatares.getId());
			params_info.topMargin = myHeight/50;
			bcerrar.setLayoutParams(params_info);			
			bcerrar.setPadding(0,0,0,myHeight/60);
			bcerrar.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*6)/100);
			bcerrar.setTypeface(tf);
			bcerrar.setOnTouchListener(new View.OnTouchListener() {		    	
			    @Override
			    public boolean onTouch(View v, MotionEvent event) {
			        int action = event.getAction();
			        if (action == MotionEvent.ACTION_DOWN) {
			        	bcerrar.setBackgroundResource(R.drawable.boton_azul_rect_press);
			        }
			        else if (action == MotionEvent.ACTION_UP) {
			        	bcerrar.setBackgroundResource(R.drawable.boton_azul_rect);
			        	// A select that differs from ima is applied; otherwise the picker just
			        	// closes. For accounts the picker is left open, and respuestaAvatarSet
			        	// closes it on success.
			        	if(pref.getInt("select",0)!=pref.getInt("ima",0)){			        		
			        		if(pref.getInt("logged", 0)==0){
			        			dialog.cancel();				        	
					        	SharedPreferences.Editor ed = pref.edit();
								ed.putInt("ima", pref.getInt("select",0));
								ed.commit();
								avatar.setImageResource(Avatares.getAvatar(pref.getInt("ima", 0)));
			        		}else{
			        			peticionAvatarSet(pref.getInt("select",0));
			        		}
			        	}else{
			        		dialog.cancel();	
			        	}
			        }
			        return false;
			    }
			});
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {			
				@Override
				public void onDismiss(DialogInterface dialog) {					
				}
			});
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {			
				@Override
				public void onCancel(DialogInterface dialog) {					
				}
			});
			dialog.show();
			// Builds one DTOavatares per avatar, with flag 1 on the current ima and 0 on the rest.
			// The grid is filled after the dialog is already showing.
			final ArrayList<DTOavatares> avata = new ArrayList<DTOavatares>();			
			for(int i=0;i<Avatares.NUM_AVATARES;i++){
				if(i==pref.getInt("ima", 0)){
					avata.add(new DTOavatares(i,1));
				}else{
					avata.add(new DTOavatares(i,0));
				}
			}
			avatares.setAdapter(new GridItemAdapter(this, avata ,myHeight, myWidth));
			avatares.setSelection(pref.getInt("ima", 0));
			avatares.setOnItemClickListener(new AdapterView.OnItemClickListener()			
		    {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long arg3) {
					// A tap rebuilds the whole list and a new adapter with flag 1 moved to the
					// tapped position, then scrolls to it. The choice is committed to select
					// immediately, before the picker closes.
					ArrayList<DTOavatares> avatUpdate= new ArrayList<DTOavatares>();			
					for(int i=0;i<Avatares.NUM_AVATARES;i++){
						if(i==position){
							avatUpdate.add(new DTOavatares(i,1));
						}else{
							avatUpdate.add(new DTOavatares(i,0));
						}
					}
					avatares.setAdapter(new GridItemAdapter(V_Principal.this, avatUpdate ,myHeight, myWidth));
					avatares.setSelection(position);
					SharedPreferences.Editor ed = pref.edit();
					ed.putInt("select", position);
					ed.commit();
				}	   
		    });
		}
	
	/**
	 * Name editor: input is capped at 12 characters, and the name is saved only if it is longer
	 * than 2 characters. The dialog closes before that check, so a short name is dropped without
	 * any message.
	 */
	private void cargaVentanaChat(){			
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");		
		Typeface tf2 = Typeface.createFromAsset(getAssets(), "fonts/BRLNSD.ttf");
		dialog = new Dialog(this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_nombre_partida);
		ImageView fondo = (ImageView)dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params_fondo = new RelativeLayout.LayoutParams(myWidth/4*3,(myHeight/4)+(myHeight/22));
		fondo.setLayoutParams(params_fondo);  		
	    TextView tinfo = (TextView)dialog.findViewById(R.id.tinfo);
	    RelativeLayout.LayoutParams params_tinfo = new RelativeLayout.LayoutParams(tinfo.getLayoutParams());			
	    params_tinfo.addRule(RelativeLayout.CENTER_HORIZONTAL);		
		params_tinfo.topMargin = myHeight/50;
		tinfo.setLayoutParams(params_tinfo);
		tinfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*6)/100);
		tinfo.setTypeface(tf);	
		final EditText nombre = (EditText)dialog.findViewById(R.id.nombre);
		RelativeLayout.LayoutParams params_nombre = new RelativeLayout.LayoutParams((myWidth/3)*2,(myHeight/12));
		params_nombre.topMargin = myHeight/50;
		params_nombre.addRule(RelativeLayout.BELOW,tinfo.getId());
		params_nombre.addRule(RelativeLayout.CENTER_HORIZONTAL);
		nombre.setLayoutParams(params_nombre);
		nombre.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*6)/100);
		nombre.setText(pref.getString("nombre","jug"));
		nombre.setTypeface(tf2);
		final Button bcerrar = (Button)dialog.findViewById(R.id.bcerrar);
		RelativeLayout.LayoutParams params_bcerrar = new RelativeLayout.LayoutParams((myWidth/3)+(myWidth/10),myHeight/10);			
		params_bcerrar.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params_bcerrar.addRule(RelativeLayout.BELOW,nombre.getId());
		params_bcerrar.topMargin = myHeight/50;
		bcerrar.setLayoutParams(params_bcerrar);
		bcerrar.setPadding(0,0,0,myHeight/80);
		bcerrar.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*6)/100);
		bcerrar.setTypeface(tf);
		bcerrar.setOnTouchListener(new View.OnTouchListener() {		    	
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		        int action = event.getAction();
		        if (action == MotionEvent.ACTION_DOWN) {
		        	bcerrar.setBackgroundResource(R.drawable.boton_azul_rect_press);
		        }
		        else if (action == MotionEvent.ACTION_UP) {
		        	bcerrar.setBackgroundResource(R.drawable.boton_azul_rect);
		        	dialog.cancel();			        	
					if(nombre.getText().toString().length()>2){
						String n = nombre.getText().toString();
						// The exact name bot is replaced with lol before saving; other spellings
						// pass unchanged.
						if(n.equals("bot")) n = "lol";
						tnombre.setText(n);						
						SharedPreferences.Editor ed = pref.edit();
						ed.putString("nombre", n);
						ed.commit();	
					}					
		        }
		        return false;
		    }
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {			
			@Override
			public void onDismiss(DialogInterface dialog) {					
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {			
			@Override
			public void onCancel(DialogInterface dialog) {					
			}
		});		
		nombre.setLongClickable(false);
		nombre.setOnEditorActionListener(new EditText.OnEditorActionListener(){
			@Override
            public boolean onEditorAction(TextView v, int keyCode, KeyEvent event){
                // Enter only hides the keyboard and consumes the key; it neither saves nor closes.
                if(event.getKeyCode() == KeyEvent.KEYCODE_ENTER){                 	
                	InputMethodManager imm =  (InputMethodManager)(V_Principal.this.getSystemService(INPUT_METHOD_SERVICE));
                	imm.hideSoftInputFromWindow(nombre.getWindowToken(), 0);
                    return true;
                }	
                return false;	
            }
		});
		// LengthFilter cuts typed or pasted input at 12 characters; long-click was already
		// disabled above.
		InputFilter[] FilterArray = new InputFilter[1];
		FilterArray[0] = new InputFilter.LengthFilter(12);
		nombre.setFilters(FilterArray);
		dialog.show();
	}
	
	/**
	 * Single-player mode chooser. Quick game leads to the difficulty dialog, while the adventure
	 * button only shows a coming-soon toast.
	 */
	private void cargaVentanaIndividual(){			
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");		
		dialog = new Dialog(this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_individual);
		dialog.setCancelable(true);
		ImageView fondo = (ImageView)dialog.findViewById(R.id.fondo);
		// The background is 720 by (height/4)*2 - height/8 - height/20 = 960 - 240 - 96 = 624 px.
		RelativeLayout.LayoutParams params_fondo = new RelativeLayout.LayoutParams(myWidth/3*2,(myHeight/4)*2-(myHeight/8)-(myHeight/20));
		fondo.setLayoutParams(params_fondo);  
		RelativeLayout.LayoutParams params_info = null;
	    TextView tinfo = (TextView)dialog.findViewById(R.id.ttitulo);
	    params_info = new RelativeLayout.LayoutParams(tinfo.getLayoutParams());			
		params_info.topMargin = myHeight/50;
		params_info.addRule(RelativeLayout.CENTER_HORIZONTAL);
		tinfo.setLayoutParams(params_info);
		tinfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*6)/100);
		tinfo.setTypeface(tf);		
		tinfo.setText(getString(R.string.l_ind));
		ImageView imagen = (ImageView)dialog.findViewById(R.id.imagen);
		RelativeLayout.LayoutParams params_imagen = new RelativeLayout.LayoutParams((myHeight/10)-(myHeight/100),(myHeight/10)-(myHeight/100));		
		params_imagen.addRule(RelativeLayout.BELOW,tinfo.getId());		
		params_imagen.topMargin = myHeight/40;
		params_imagen.leftMargin = myWidth/11;
		imagen.setLayoutParams(params_imagen);
		final Button brapida = (Button)dialog.findViewById(R.id.brapida);
		RelativeLayout.LayoutParams params_brapida = new RelativeLayout.LayoutParams(myWidth/3,myHeight/10);
		params_brapida.addRule(RelativeLayout.RIGHT_OF,imagen.getId());
		params_brapida.addRule(RelativeLayout.BELOW,tinfo.getId());
		params_brapida.topMargin = myHeight/40;
		params_brapida.leftMargin = myWidth/70;			
		brapida.setLayoutParams(params_brapida);
		brapida.setPadding(0,0,0,myHeight/80);
		brapida.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*5)/100);
		brapida.setTypeface(tf);	
		ImageView imagen1 = (ImageView)dialog.findViewById(R.id.imagen1);
		RelativeLayout.LayoutParams params_imagen1 = new RelativeLayout.LayoutParams((myHeight/10)-(myHeight/100),(myHeight/10)-(myHeight/100));		
		params_imagen1.addRule(RelativeLayout.BELOW,brapida.getId());		
		params_imagen1.topMargin = myHeight/60;
		params_imagen1.leftMargin = myWidth/11;
		imagen1.setLayoutParams(params_imagen1);
		final Button baventura = (Button)dialog.findViewById(R.id.baventura);
		RelativeLayout.LayoutParams params_bt = new RelativeLayout.LayoutParams(myWidth/3,myHeight/10);
		params_bt.addRule(RelativeLayout.RIGHT_OF,imagen.getId());
		params_bt.addRule(RelativeLayout.BELOW,brapida.getId());
		params_bt.topMargin = myHeight/60;
		params_bt.leftMargin = myWidth/70;			
		baventura.setLayoutParams(params_bt);
		baventura.setPadding(0,0,0,myHeight/80);
		baventura.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*5)/100);
		baventura.setTypeface(tf);		
		brapida.setOnTouchListener(new View.OnTouchListener() {		    	
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		        int action = event.getAction();
		        if (action == MotionEvent.ACTION_DOWN) {
		        	brapida.setBackgroundResource(R.drawable.boton_verde_rect_press);
		        }
		        else if (action == MotionEvent.ACTION_UP) {
		        	brapida.setBackgroundResource(R.drawable.boton_verde_rect);
		        	// The chooser closes before cargaVentanaDificultad puts the next window into
		        	// dialog.
		        	dialog.cancel();
		        	cargaVentanaDificultad();
		        }
		        return false;
		    }
		});
		baventura.setOnTouchListener(new View.OnTouchListener() {		    	
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		        int action = event.getAction();
		        if (action == MotionEvent.ACTION_DOWN) {
		        	baventura.setBackgroundResource(R.drawable.boton_verde_rect_press);
		        }
		        else if (action == MotionEvent.ACTION_UP) {		        	
		        	baventura.setBackgroundResource(R.drawable.boton_verde_rect);
		        	cargaToast(getString(R.string.l_proximamente));
		        }
		        return false;
		    }
		});		
		dialog.show();  
	}
	
	/**
	 * Difficulty chooser. Each button closes the dialog, stores dificultad as 0, 1 or 2 and starts
	 * V_Ind with a fade; the stored value is the only thing that carries the choice forward.
	 */
	private void cargaVentanaDificultad(){			
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");		
		dialog = new Dialog(this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_dificultad);
		dialog.setCancelable(true);
		ImageView fondo = (ImageView)dialog.findViewById(R.id.fondo);
		// The background is 720 by 960 - 96 = 864 px and holds three rows of icon plus button.
		RelativeLayout.LayoutParams params_fondo = new RelativeLayout.LayoutParams(myWidth/3*2,(myHeight/4)*2-(myHeight/20));
		fondo.setLayoutParams(params_fondo);  
		RelativeLayout.LayoutParams params_info = null;
	    TextView tinfo = (TextView)dialog.findViewById(R.id.ttitulo);
	    params_info = new RelativeLayout.LayoutParams(tinfo.getLayoutParams());			
		params_info.topMargin = myHeight/50;
		params_info.addRule(RelativeLayout.CENTER_HORIZONTAL);
		tinfo.setLayoutParams(params_info);
		tinfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*6)/100);
		tinfo.setTypeface(tf);		
		tinfo.setText(getString(R.string.m_elige_dificultad));
		ImageView imagen = (ImageView)dialog.findViewById(R.id.imagen);
		RelativeLayout.LayoutParams params_imagen = new RelativeLayout.LayoutParams((myHeight/10)-(myHeight/100),(myHeight/10)-(myHeight/100));		
		params_imagen.addRule(RelativeLayout.BELOW,tinfo.getId());		
		params_imagen.topMargin = myHeight/40;
		params_imagen.leftMargin = myWidth/11;
		imagen.setLayoutParams(params_imagen);
		final Button bfacil = (Button)dialog.findViewById(R.id.bfacil);
		RelativeLayout.LayoutParams params_bf = new RelativeLayout.LayoutParams(myWidth/3,myHeight/10);
		params_bf.addRule(RelativeLayout.RIGHT_OF,imagen.getId());
		params_bf.addRule(RelativeLayout.BELOW,tinfo.getId());
		params_bf.topMargin = myHeight/40;
		params_bf.leftMargin = myWidth/70;			
		bfacil.setLayoutParams(params_bf);
		bfacil.setPadding(0,0,0,myHeight/80);
		bfacil.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*6)/100);
		bfacil.setTypeface(tf);	
		ImageView imagen1 = (ImageView)dialog.findViewById(R.id.imagen1);
		RelativeLayout.LayoutParams params_imagen1 = new RelativeLayout.LayoutParams((myHeight/10)-(myHeight/100),(myHeight/10)-(myHeight/100));		
		params_imagen1.addRule(RelativeLayout.BELOW,bfacil.getId());		
		params_imagen1.topMargin = myHeight/60;
		params_imagen1.leftMargin = myWidth/11;
		imagen1.setLayoutParams(params_imagen1);
		final Button bnormal = (Button)dialog.findViewById(R.id.bnormal);
		RelativeLayout.LayoutParams params_bt = new RelativeLayout.LayoutParams(myWidth/3,myHeight/10);
		params_bt.addRule(RelativeLayout.RIGHT_OF,imagen.getId());
		params_bt.addRule(RelativeLayout.BELOW,bfacil.getId());
		params_bt.topMargin = myHeight/60;
		params_bt.leftMargin = myWidth/70;			
		bnormal.setLayoutParams(params_bt);
		bnormal.setPadding(0,0,0,myHeight/80);
		bnormal.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*6)/100);
		bnormal.setTypeface(tf);	
		ImageView imagen2 = (ImageView)dialog.findViewById(R.id.imagen2);
		RelativeLayout.LayoutParams params_imagen2 = new RelativeLayout.LayoutParams((myHeight/10)-(myHeight/100),(myHeight/10)-(myHeight/100));		
		params_imagen2.addRule(RelativeLayout.BELOW,bnormal.getId());		
		params_imagen2.topMargin = myHeight/60;
		params_imagen2.leftMargin = myWidth/11;
		imagen2.setLayoutParams(params_imagen2);
		final Button bdificil = (Button)dialog.findViewById(R.id.bdificil);
		RelativeLayout.LayoutParams params_bt1 = new RelativeLayout.LayoutParams(myWidth/3,myHeight/10);
		params_bt1.addRule(RelativeLayout.RIGHT_OF,imagen.getId());
		params_bt1.addRule(RelativeLayout.BELOW,bnormal.getId());
		params_bt1.topMargin = myHeight/60;
		params_bt1.leftMargin = myWidth/70;
		// Only the last button gets a bottom margin, height/60 = 32 px.
		params_bt1.bottomMargin = myHeight/60;	
		bdificil.setLayoutParams(params_bt1);
		bdificil.setPadding(0,0,0,myHeight/80);
		bdificil.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*6)/100);
		bdificil.setTypeface(tf);		
		bfacil.setOnTouchListener(new View.OnTouchListener() {		    	
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		        int action = event.getAction();
		        if (action == MotionEvent.ACTION_DOWN) {
		        	bfacil.setBackgroundResource(R.drawable.boton_verde_rect_press);
		        }
		        else if (action == MotionEvent.ACTION_UP) {
		        	bfacil.setBackgroundResource(R.drawable.boton_verde_rect);
		        	dialog.cancel();
		        	SharedPreferences.Editor ed = pref.edit();
					ed.putInt("dificultad", 0);
					ed.commit();
		        	Intent intent = new Intent(getApplicationContext(), V_Ind.class);
		        	startActivity(intent);
		        	overridePendingTransition(R.drawable.fadein,R.drawable.fadeout);
		        }
		        return false;
		    }
		});
		bnormal.setOnTouchListener(new View.OnTouchListener() {		    	
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		        int action = event.getAction();
		        if (action == MotionEvent.ACTION_DOWN) {
		        	bnormal.setBackgroundResource(R.drawable.boton_verde_rect_press);
		        }
		        else if (action == MotionEvent.ACTION_UP) {		        	
		        	bnormal.setBackgroundResource(R.drawable.boton_verde_rect);
		        	dialog.cancel();
		        	SharedPreferences.Editor ed = pref.edit();
					ed.putInt("dificultad", 1);
					ed.commit();
		        	Intent intent = new Intent(getApplicationContext(), V_Ind.class);
		        	startActivity(intent);
		        	overridePendingTransition(R.drawable.fadein,R.drawable.fadeout);
		        }
		        return false;
		    }
		});
		bdificil.setOnTouchListener(new View.OnTouchListener() {		    	
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		        int action = event.getAction();
		        if (action == MotionEvent.ACTION_DOWN) {
		        	bdificil.setBackgroundResource(R.drawable.boton_verde_rect_press);
		        }
		        else if (action == MotionEvent.ACTION_UP) {		        	
		        	bdificil.setBackgroundResource(R.drawable.boton_verde_rect);
		        	dialog.cancel();
		        	SharedPreferences.Editor ed = pref.edit();
					ed.putInt("dificultad", 2);
					ed.commit();
		        	Intent intent = new Intent(getApplicationContext(), V_Ind.class);
		        	startActivity(intent);
		        	overridePendingTransition(R.drawable.fadein,R.drawable.fadeout);
		        }
		        return false;
		    }
		});
		dialog.show();  
	}
	
	/**
	 * Opened by respuestaVersion when the version codes differ. Its one button closes it, and no
	 * join follows.
	 */
	private void cargaVentanaVersion(){			
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");	
		Typeface tf1 = Typeface.createFromAsset(getAssets(), "fonts/BRLNSD.ttf");
		dialog = new Dialog(this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_version);
		dialog.setCancelable(true);
		ImageView fondo = (ImageView)dialog.findViewById(R.id.fondo);
		// The background is 720 by (height/3) + (height/12) = 640 + 160 = 800 px. The settings,
		// validate, ban and rate dialogs use the same box.
		RelativeLayout.LayoutParams params_fondo = new RelativeLayout.LayoutParams(myWidth/3*2,(myHeight/3)+(myHeight/12));
		fondo.setLayoutParams(params_fondo);  
		RelativeLayout.LayoutParams params_info = null;
		ImageView imagen = (ImageView)dialog.findViewById(R.id.imagen);
	    params_info = new RelativeLayout.LayoutParams(myHeight/9,myHeight/9);
	    params_info.addRule(RelativeLayout.CENTER_HORIZONTAL);
	    params_info.topMargin = myHeight/80;
		imagen.setLayoutParams(params_info);		
	    TextView tinfo = (TextView)dialog.findViewById(R.id.tinfo);
	    params_info = new RelativeLayout.LayoutParams((myWidth/3)*2,tinfo.getLayoutParams().height);		
	    params_info.addRule(RelativeLayout.BELOW,imagen.getId());
	    params_info.addRule(RelativeLayout.CENTER_HORIZONTAL);
	    params_info.topMargin = myHeight/100;
	    params_info.leftMargin = myWidth/50;
		tinfo.setLayoutParams(params_info);
		tinfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*5)/100);
		tinfo.setTypeface(tf1);
		tinfo.setGravity(Gravity.CENTER);
		Button baceptar = (Button)dialog.findViewById(R.id.baceptar);
		params_info = new RelativeLayout.LayoutParams(myWidth/3,myHeight/12);			
		params_info.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params_info.addRule(RelativeLayout.BELOW,tinfo.getId());
		params_info.topMargin = myHeight/50;
		baceptar.setLayoutParams(params_info);
		baceptar.setPadding(0,0,0,myHeight/80);
		baceptar.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*5)/100);
		baceptar.setTypeface(tf);		
		dialog.show();
		baceptar.setOnTouchListener(new View.OnTouchListener() {		    	
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		        int action = event.getAction();
		        if (action == MotionEvent.ACTION_DOWN) {
		        	baceptar.setBackgroundResource(R.drawable.boton_azul_rect_press);
		        }
		        else if (action == MotionEvent.ACTION_UP) {
		        	baceptar.setBackgroundResource(R.drawable.boton_azul_rect);
		        	dialog.cancel();		        	
		        }
		        return false;
		    }
		});
	}
	
	/**
	 * Room list. The first entry of salones is handled separately: the remaining rooms are sorted
	 * by num_con in descending order, and entry 0 goes first for guests and last for accounts.
	 * Taps enforce that id 0 is for guests only and every other id is for accounts only; an
	 * allowed tap stores the room name and connects.
	 */
	private void cargaVentanaSalones(JSONArray salones){			
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");		
		dialog = new Dialog(this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_salones);		
		ImageView fondo = (ImageView)dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params_fondo = new RelativeLayout.LayoutParams(myWidth/4*3,myHeight/2+myHeight/25);
		fondo.setLayoutParams(params_fondo);  
		RelativeLayout.LayoutParams params_info = null;
		TextView tinfo = (TextView)dialog.findViewById(R.id.ttitulo);
	    params_info = new RelativeLayout.LayoutParams(tinfo.getLayoutParams());			
		params_info.topMargin = myHeight/60;
		params_info.addRule(RelativeLayout.CENTER_HORIZONTAL);
		tinfo.setLayoutParams(params_info);
		tinfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*6)/100);
		tinfo.setTypeface(tf);		
		tinfo.setText(getString(R.string.m_elige_salon));
		ListView lista = (ListView)dialog.findViewById(R.id.listaSalones);		
		RelativeLayout.LayoutParams params_datos = new RelativeLayout.LayoutParams((myWidth/3)*2,(myHeight/3)+(myHeight/10)-(myHeight/150));
		params_datos.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params_datos.addRule(RelativeLayout.BELOW,tinfo.getId());
		params_datos.topMargin = myHeight/60;
		lista.setLayoutParams(params_datos);
		final ArrayList<DTOsalones> alsalones = new ArrayList<DTOsalones>();
		// Example: counts 5, 12, 3, 20, with entry 0 first, give 20, 12, 3 after the sort. A guest
		// then sees 5, 20, 12, 3, and an account sees 20, 12, 3, 5.
		for(int i=1;i<salones.size();i++){
			JSONObject jo = (JSONObject)salones.get(i);
			DTOsalones salon = new DTOsalones(jo.get("nombre").toString(),Integer.valueOf(jo.get("id_salon").toString()),Integer.valueOf(jo.get("num_con").toString()));
			alsalones.add(salon);
		}
		Collections.sort(alsalones, new Comparator<DTOsalones>() {
	        public int compare(DTOsalones o1, DTOsalones o2) {
	        	int c1 = o1.num_con;
	            int c2 = o2.num_con;	            
	            return -(c1-c2);
	        }
	     });
		JSONObject jo = (JSONObject)salones.get(0);
		if(pref.getInt("logged", 0)==0){
			alsalones.add(0,new DTOsalones(jo.get("nombre").toString(),Integer.valueOf(jo.get("id_salon").toString()),Integer.valueOf(jo.get("num_con").toString())));				
		}else{
			alsalones.add(new DTOsalones(jo.get("nombre").toString(),Integer.valueOf(jo.get("id_salon").toString()),Integer.valueOf(jo.get("num_con").toString())));
		}		
		// The adapter also receives the logged flag along with the ordered list.
		SalonesItemAdapter miadaptador = new SalonesItemAdapter(this,R.layout.lista_salones,alsalones,myHeight,myWidth,pref.getInt("logged", 0));
        lista.setAdapter(miadaptador);
        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {	            
            public void onItemClick(AdapterView<?> parent, final View view,int posicion, long id) {
            	// The checks test the room id, not the list position, so the rule holds wherever
            	// entry 0 ends up.
            	if(alsalones.get(posicion).id_salon==0 && pref.getInt("logged", 0)==1){
            		//EL SALON 0 ES SOLO PARA INVITADOS
            		cargaToast(getString(R.string.m_salon_invitados));
            	}else if(alsalones.get(posicion).id_salon!=0 && pref.getInt("logged", 0)==0){
            		//SALONES REGISTRADOS SOLO PARA CUENTAS
            		cargaToast(getString(R.string.m_salon_registrados));
            	}else{
            		// The list closes before peticionConectar opens the loading window.
            		dialog.cancel();
        			SharedPreferences.Editor ed = pref.edit();
    				ed.putString("nombre_salon", alsalones.get(posicion).nombre);
    				ed.commit();
            		peticionConectar(alsalones.get(posicion).id_salon);
            	}
            }
        });
		dialog.show();
	}
	
	/**
	 * Rules window: an 810 by 960 px background around a scroll area of 810 by 960 - 128 = 832 px.
	 */
	private void cargaVentanaReglas(){	
    	Typeface tf2 = Typeface.createFromAsset(getAssets(), "fonts/BRLNSD.ttf");    	
		dialog = new Dialog(this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_reglas);
		ImageView fondo = (ImageView)dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params_fondo = new RelativeLayout.LayoutParams(myWidth/4*3,myHeight/2);
		fondo.setLayoutParams(params_fondo);  
		RelativeLayout.LayoutParams params_info = null;
		ScrollView scroll = (ScrollView)dialog.findViewById(R.id.scroll);
		params_info = new RelativeLayout.LayoutParams(myWidth/4*3,(myHeight/2)-myHeight/15);		
		params_info.topMargin = myHeight/30;			
		params_info.leftMargin = myWidth/15;
		scroll.setLayoutParams(params_info);			
		TextView treglas = (TextView)dialog.findViewById(R.id.treglas);
		treglas.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*5)/100);
		treglas.setTypeface(tf2);		
		dialog.show();
	}
	
	/**
	 * Account settings. It shows the avatar and nick from pref, a change-password button and a
	 * log-out button. With google set to 1 (a Google session, as chosen in vcuadro1's listener),
	 * the password button is disabled and shown in its pressed look.
	 */
	private void cargaVentanaSettingsClub(final int google){			
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");	
		Typeface tf1 = Typeface.createFromAsset(getAssets(), "fonts/BRLNSD.ttf");
		dialog = new Dialog(this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_settings_club);
		dialog.setCancelable(true);
		ImageView fondo = (ImageView)dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params_fondo = new RelativeLayout.LayoutParams(myWidth/3*2,(myHeight/3)+(myHeight/12));
		fondo.setLayoutParams(params_fondo);  
		RelativeLayout.LayoutParams params_info = null;
		ImageView imagen = (ImageView)dialog.findViewById(R.id.imagen);
	    params_info = new RelativeLayout.LayoutParams(myHeight/9,myHeight/9);
	    params_info.addRule(RelativeLayout.CENTER_HORIZONTAL);
	    params_info.topMargin = myHeight/80;
		imagen.setLayoutParams(params_info);
		imagen.setImageResource(Avatares.getAvatar(pref.getInt("ima", 0)));				
	    TextView tinfo = (TextView)dialog.findViewById(R.id.tinfo);
	    params_info = new RelativeLayout.LayoutParams((myWidth/3)*2,tinfo.getLayoutParams().height);		
	    params_info.addRule(RelativeLayout.BELOW,imagen.getId());
	    params_info.addRule(RelativeLayout.CENTER_HORIZONTAL);
	    params_info.topMargin = myHeight/100;
	    params_info.leftMargin = myWidth/50;
		tinfo.setLayoutParams(params_info);
		tinfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*5)/100);
		tinfo.setTypeface(tf1);
		tinfo.setGravity(Gravity.CENTER);
		tinfo.setText(pref.getString("nombre","jug"));
		Button bpass = (Button)dialog.findViewById(R.id.bpass);
		params_info = new RelativeLayout.LayoutParams((myWidth/3)+(myWidth/12),myHeight/12);			
		params_info.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params_info.addRule(RelativeLayout.BELOW,tinfo.getId());
		params_info.topMargin = myHeight/40;
		bpass.setLayoutParams(params_info);
		bpass.setPadding(0,0,0,myHeight/80);
		bpass.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*5)/100);
		bpass.setTypeface(tf);		
		if(google==1){
			bpass.setEnabled(false);
			bpass.setBackgroundResource(R.drawable.boton_verde_rect_press);
		}else{
			bpass.setEnabled(true);
			bpass.setBackgroundResource(R.drawable.boton_verde_rect);
		}
		Button bsesion = (Button)dialog.findViewById(R.id.bsesion);
		params_info = new RelativeLayout.LayoutParams((myWidth/3)+(myWidth/12),myHeight/12);			
		params_info.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params_info.addRule(RelativeLayout.BELOW,bpass.getId());
		params_info.topMargin = myHeight/50;
		bsesion.setLayoutParams(params_info);
		bsesion.setPadding(0,0,0,myHeight/80);
		bsesion.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*5)/100);
		bsesion.setTypeface(tf);		
		dialog.show();
		// The platform does not pass touches to the touch listener of a disabled view, so with
		// google set to 1 this handler never runs.
		bpass.setOnTouchListener(new View.OnTouchListener() {		    	
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		        int action = event.getAction();
		        if (action == MotionEvent.ACTION_DOWN) {
		        	bpass.setBackgroundResource(R.drawable.boton_verde_rect_press);
		        }
		        else if (action == MotionEvent.ACTION_UP) {
		        	bpass.setBackgroundResource(R.drawable.boton_verde_rect);
		        	dialog.cancel();		        	
		        	cargaVentanaCambiaPass();
		        }
		        return false;
		    }
		});
		bsesion.setOnTouchListener(new View.OnTouchListener() {		    	
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		        int action = event.getAction();
		        if (action == MotionEvent.ACTION_DOWN) {
		        	bsesion.setBackgroundResource(R.drawable.boton_rojo_rect_press);
		        }
		        else if (action == MotionEvent.ACTION_UP) {
		        	bsesion.setBackgroundResource(R.drawable.boton_rojo_rect);
		        	dialog.cancel();
		        	// Log-out closes the window and runs sesionExpirada, the same reset used when
		        	// the server reports an expired session.
		        	sesionExpirada();
		        }
		        return false;
		    }
		});
	}
	
	/**
	 * Entry point for guests, with Google sign-in, login and register. The Google button goes
	 * through onClick to signIn. The login and register buttons close this dialog and open their
	 * own forms.
	 */
	private void cargaVentanaClub(){			
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");	
		Typeface tf1 = Typeface.createFromAsset(getAssets(), "fonts/BRLNSD.ttf");
		dialog = new Dialog(this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_club);
		dialog.setCancelable(true);
		ImageView fondo = (ImageView)dialog.findViewById(R.id.fondo);
		// The background is 720 by 640 + 320 = 960 px.
		RelativeLayout.LayoutParams params_fondo = new RelativeLayout.LayoutParams(myWidth/3*2,(myHeight/3)+(myHeight/6));
		fondo.setLayoutParams(params_fondo);  
		RelativeLayout.LayoutParams params_info = null;
		ImageView imagen = (ImageView)dialog.findViewById(R.id.imagen);
	    params_info = new RelativeLayout.LayoutParams(myHeight/9,myHeight/9);
	    params_info.addRule(RelativeLayout.CENTER_HORIZONTAL);
	    params_info.topMargin = myHeight/80;
		imagen.setLayoutParams(params_info);				
	    TextView tinfo = (TextView)dialog.findViewById(R.id.tinfo);
	    params_info = new RelativeLayout.LayoutParams((myWidth/3)*2,tinfo.getLayoutParams().height);		
	    params_info.addRule(RelativeLayout.BELOW,imagen.getId());
	    params_info.addRule(RelativeLayout.CENTER_HORIZONTAL);
	    params_info.topMargin = myHeight/100;
	    params_info.leftMargin = myWidth/50;
		tinfo.setLayoutParams(params_info);
		tinfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*5)/100);
		tinfo.setTypeface(tf1);
		tinfo.setGravity(Gravity.CENTER);
		SignInButton boton_gles = (SignInButton)dialog.findViewById(R.id.sign_in_button);
		RelativeLayout.LayoutParams params_bgles = new RelativeLayout.LayoutParams(boton_gles.getLayoutParams());
		params_bgles.addRule(RelativeLayout.CENTER_HORIZONTAL);
	    params_bgles.addRule(RelativeLayout.BELOW,tinfo.getId());
	    params_bgles.topMargin = myHeight/40;
	    boton_gles.setLayoutParams(params_bgles);
	    // This activity is the click listener; updateUI cancels this dialog once the sign-in
	    // result arrives.
	    boton_gles.setOnClickListener(this);
		Button blogin = (Button)dialog.findViewById(R.id.blogin);
		params_info = new RelativeLayout.LayoutParams((myWidth/3)+(myWidth/12),myHeight/12);			
		params_info.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params_info.addRule(RelativeLayout.BELOW,boton_gles.getId());
		params_info.topMargin = myHeight/40;
		blogin.setLayoutParams(params_info);
		blogin.setPadding(0,0,0,myHeight/80);
		blogin.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*5)/100);
		blogin.setTypeface(tf);
		Button bregister = (Button)dialog.findViewById(R.id.bregister);
		params_info = new RelativeLayout.LayoutParams((myWidth/3)+(myWidth/12),myHeight/12);			
		params_info.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params_info.addRule(RelativeLayout.BELOW,blogin.getId());
		params_info.topMargin = myHeight/50;
		bregister.setLayoutParams(params_info);
		bregister.setPadding(0,0,0,myHeight/80);
		bregister.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*5)/100);
		bregister.setTypeface(tf);
		dialog.show();
		blogin.setOnTouchListener(new View.OnTouchListener() {		    	
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		        int action = event.getAction();
		        if (action == MotionEvent.ACTION_DOWN) {
		        	blogin.setBackgroundResource(R.drawable.boton_azul_rect_press);
		        }
		        else if (action == MotionEvent.ACTION_UP) {
		        	blogin.setBackgroundResource(R.drawable.boton_azul_rect);
		        	dialog.cancel();
		        	cargaVentanaLogin();
		        }
		        return false;
		    }
		});
		bregister.setOnTouchListener(new View.OnTouchListener() {		    	
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		        int action = event.getAction();
		        if (action == MotionEvent.ACTION_DOWN) {
		        	bregister.setBackgroundResource(R.drawable.boton_azul_rect_press);
		        }
		        else if (action == MotionEvent.ACTION_UP) {
		        	bregister.setBackgroundResource(R.drawable.boton_azul_rect);
		        	dialog.cancel();
		        	cargaVentanaRegister();		        	
		        }
		        return false;
		    }
		});
	}
	
	/**
	 * Login form. It assigns the nombremail and pass fields that peticionLogin reads, prefilled
	 * from last_nick_email, and it stays open until respuestaLogin succeeds or sends the user to
	 * another dialog.
	 */
	private void cargaVentanaLogin(){			
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");	
		Typeface tf1 = Typeface.createFromAsset(getAssets(), "fonts/BRLNSD.ttf");		
		dialog = new Dialog(this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_login);
		ImageView fondo = (ImageView)dialog.findViewById(R.id.fondo);
		// The background is 810 by 480 + 274 + 128 = 882 px.
		RelativeLayout.LayoutParams params_fondo = new RelativeLayout.LayoutParams(myWidth/4*3,(myHeight/4)+(myHeight/7)+(myHeight/15));
		fondo.setLayoutParams(params_fondo);		
		// Touching the background hides the keyboard for both fields without consuming the touch.
		fondo.setOnTouchListener(new View.OnTouchListener() {		    
			@Override
		    public boolean onTouch(View v, MotionEvent event) {
	        	((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(nombremail.getWindowToken(), 0);
	        	((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(pass.getWindowToken(), 0);		        	
				return false;
			}
		});
		
		RelativeLayout.LayoutParams params_info = null;
	    TextView tinfo = (TextView)dialog.findViewById(R.id.tinfo);
	    params_info = new RelativeLayout.LayoutParams(tinfo.getLayoutParams());			
		params_info.addRule(RelativeLayout.CENTER_HORIZONTAL);		
		params_info.topMargin = myHeight/50;
		tinfo.setLayoutParams(params_info);
		tinfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*6)/100);
		tinfo.setTypeface(tf);		
		nombremail = (EditText)dialog.findViewById(R.id.nombremail);
		params_info = new RelativeLayout.LayoutParams((myWidth/3)*2,(myHeight/12));
		params_info.topMargin = myHeight/50;
		params_info.addRule(RelativeLayout.BELOW,tinfo.getId());
		params_info.addRule(RelativeLayout.CENTER_HORIZONTAL);
		nombremail.setLayoutParams(params_info);
		nombremail.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*5)/100);		
		nombremail.setTypeface(tf1);
		nombremail.setText(pref.getString("last_nick_email", ""));
		pass = (EditText)dialog.findViewById(R.id.pass);
		params_info = new RelativeLayout.LayoutParams((myWidth/3)*2,(myHeight/12));
		params_info.topMargin = myHeight/70;
		params_info.addRule(RelativeLayout.BELOW,nombremail.getId());
		params_info.addRule(RelativeLayout.CENTER_HORIZONTAL);
		pass.setLayoutParams(params_info);
		pass.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*5)/100);		
		pass.setTypeface(tf1);	
		TextView tolvido = (TextView)dialog.findViewById(R.id.tolvido);
	    params_info = new RelativeLayout.LayoutParams(tolvido.getLayoutParams());			
		params_info.addRule(RelativeLayout.CENTER_HORIZONTAL);		
		params_info.addRule(RelativeLayout.BELOW,pass.getId());
		params_info.topMargin = myHeight/60;
		tolvido.setLayoutParams(params_info);
		tolvido.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*5)/100);	
		tolvido.setTypeface(tf);	
		final Button bentrar = (Button)dialog.findViewById(R.id.bentrar);
		params_info = new RelativeLayout.LayoutParams((myWidth/3)+(myWidth/10),myHeight/10);			
		params_info.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params_info.addRule(RelativeLayout.BELOW,tolvido.getId());
		params_info.topMargin = myHeight/40;
		bentrar.setLayoutParams(params_info);
		bentrar.setPadding(0,0,0,myHeight/80);
		bentrar.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*6)/100);
		bentrar.setTypeface(tf);
		bentrar.setOnTouchListener(new View.OnTouchListener() {		    	
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		        int action = event.getAction();
		        if (action == MotionEvent.ACTION_DOWN) {
		        	bentrar.setBackgroundResource(R.drawable.boton_azul_rect_press);
		        }
		        else if (action == MotionEvent.ACTION_UP) {
		        	bentrar.setBackgroundResource(R.drawable.boton_azul_rect);
		        	peticionLogin();		        	
		        }
		        return false;
		    }
		});
		// The forgot-password text reacts on ACTION_DOWN by closing the login form and opening the
		// recover form.
		tolvido.setOnTouchListener(new View.OnTouchListener() {		    	
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		        int action = event.getAction();
		        if (action == MotionEvent.ACTION_DOWN) {
		        	dialog.cancel();
		        	cargaVentanaRecuperar();
		        }
		        return false;
		    }
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {			
			@Override
			public void onDismiss(DialogInterface dialog) {					
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {			
			@Override
			public void onCancel(DialogInterface dialog) {					
			}
		});		
		// Long-click is disabled on both fields, which removes the long-press text menu.
		nombremail.setLongClickable(false);
		pass.setLongClickable(false);		
		dialog.show();
	}
	
	/**
	 * Register form. It assigns nombre, mail, repeat_mail and pass for peticionRegister and limits
	 * the nick to MAX_NICK_LENGTH characters.
	 */
	private void cargaVentanaRegister(){			
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");	
		Typeface tf1 = Typeface.createFromAsset(getAssets(), "fonts/BRLNSD.ttf");		
		dialog = new Dialog(this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_register);
		ImageView fondo = (ImageView)dialog.findViewById(R.id.fondo);
		// The background is 810 by 480 + 320 + 320 = 1120 px, the tallest of the forms.
		RelativeLayout.LayoutParams params_fondo = new RelativeLayout.LayoutParams(myWidth/4*3,(myHeight/4)+(myHeight/6)+(myHeight/6));
		fondo.setLayoutParams(params_fondo);		
		fondo.setOnTouchListener(new View.OnTouchListener() {		    
			@Override
		    public boolean onTouch(View v, MotionEvent event) {
	        	((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(nombre.getWindowToken(), 0);
	        	((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mail.getWindowToken(), 0);
	        	((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(repeat_mail.getWindowToken(), 0);
	        	((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(pass.getWindowToken(), 0);	        			        	
				return false;
			}
		});		
		RelativeLayout.LayoutParams params_info = null;
	    TextView tinfo = (TextView)dialog.findViewById(R.id.tinfo);
	    params_info = new RelativeLayout.LayoutParams(tinfo.getLayoutParams());			
		params_info.addRule(RelativeLayout.CENTER_HORIZONTAL);		
		params_info.topMargin = myHeight/50;
		tinfo.setLayoutParams(params_info);
		tinfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*6)/100);
		tinfo.setTypeface(tf);		
		nombre = (EditText)dialog.findViewById(R.id.nombre);
		params_info = new RelativeLayout.LayoutParams((myWidth/3)*2,(myHeight/12));
		params_info.topMargin = myHeight/50;
		params_info.addRule(RelativeLayout.BELOW,tinfo.getId());
		params_info.addRule(RelativeLayout.CENTER_HORIZONTAL);
		nombre.setLayoutParams(params_info);
		nombre.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*5)/100);		
		nombre.setTypeface(tf1);		
		mail = (EditText)dialog.findViewById(R.id.mail);
		params_info = new RelativeLayout.LayoutParams((myWidth/3)*2,(myHeight/12));
		params_info.topMargin = myHeight/70;
		params_info.addRule(RelativeLayout.BELOW,nombre.getId());
		params_info.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mail.setLayoutParams(params_info);
		mail.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*5)/100);		
		mail.setTypeface(tf1);	
		repeat_mail = (EditText)dialog.findViewById(R.id.repeat_mail);
		params_info = new RelativeLayout.LayoutParams((myWidth/3)*2,(myHeight/12));
		params_info.topMargin = myHeight/70;
		params_info.addRule(RelativeLayout.BELOW,mail.getId());
		params_info.addRule(RelativeLayout.CENTER_HORIZONTAL);
		repeat_mail.setLayoutParams(params_info);
		repeat_mail.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*5)/100);		
		repeat_mail.setTypeface(tf1);
		pass = (EditText)dialog.findViewById(R.id.pass);
		params_info = new RelativeLayout.LayoutParams((myWidth/3)*2,(myHeight/12));
		params_info.topMargin = myHeight/70;
		params_info.addRule(RelativeLayout.BELOW,repeat_mail.getId());
		params_info.addRule(RelativeLayout.CENTER_HORIZONTAL);
		pass.setLayoutParams(params_info);
		pass.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*5)/100);		
		pass.setTypeface(tf1);			
		final Button bentrar = (Button)dialog.findViewById(R.id.bentrar);
		params_info = new RelativeLayout.LayoutParams((myWidth/3)+(myWidth/10),myHeight/10);			
		params_info.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params_info.addRule(RelativeLayout.BELOW,pass.getId());
		params_info.topMargin = myHeight/50;
		bentrar.setLayoutParams(params_info);
		bentrar.setPadding(0,0,0,myHeight/80);
		bentrar.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*6)/100);
		bentrar.setTypeface(tf);
		// The form stays open when registration fails; respuestaRegister closes it only on
		// success.
		bentrar.setOnTouchListener(new View.OnTouchListener() {		    	
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		        int action = event.getAction();
		        if (action == MotionEvent.ACTION_DOWN) {
		        	bentrar.setBackgroundResource(R.drawable.boton_azul_rect_press);
		        }
		        else if (action == MotionEvent.ACTION_UP) {
		        	bentrar.setBackgroundResource(R.drawable.boton_azul_rect);
		        	peticionRegister();		        	
		        }
		        return false;
		    }
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {			
			@Override
			public void onDismiss(DialogInterface dialog) {					
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {			
			@Override
			public void onCancel(DialogInterface dialog) {					
			}
		});		
		nombre.setLongClickable(false);
		mail.setLongClickable(false);
		pass.setLongClickable(false);
		// Nick input is cut at MAX_NICK_LENGTH, 12 characters; the mail and password fields have
		// no length filter.
		InputFilter[] FilterArray = new InputFilter[1];
		FilterArray[0] = new InputFilter.LengthFilter(MAX_NICK_LENGTH);
		nombre.setFilters(FilterArray);
		dialog.show();
	}
	
	/**
	 * Shown after a successful registration or when login reports an unvalidated mail; its one
	 * button closes it.
	 */
	private void cargaVentanaValidar(){			
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");	
		Typeface tf1 = Typeface.createFromAsset(getAssets(), "fonts/BRLNSD.ttf");
		dialog = new Dialog(this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_valida_mail);
		dialog.setCancelable(true);
		ImageView fondo = (ImageView)dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params_fondo = new RelativeLayout.LayoutParams(myWidth/3*2,(myHeight/3)+(myHeight/12));
		fondo.setLayoutParams(params_fondo);  
		RelativeLayout.LayoutParams params_info = null;
		ImageView imagen = (ImageView)dialog.findViewById(R.id.imagen);
	    params_info = new RelativeLayout.LayoutParams(myHeight/9,myHeight/9);
	    params_info.addRule(RelativeLayout.CENTER_HORIZONTAL);
	    params_info.topMargin = myHeight/80;
		imagen.setLayoutParams(params_info);				
	    TextView tinfo = (TextView)dialog.findViewById(R.id.tinfo);
	    params_info = new RelativeLayout.LayoutParams((myWidth/3)*2,tinfo.getLayoutParams().height);		
	    params_info.addRule(RelativeLayout.BELOW,imagen.getId());
	    params_info.addRule(RelativeLayout.CENTER_HORIZONTAL);
	    params_info.topMargin = myHeight/100;
	    params_info.leftMargin = myWidth/50;
		tinfo.setLayoutParams(params_info);
		tinfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*5)/100);
		tinfo.setTypeface(tf1);
		tinfo.setGravity(Gravity.CENTER);
		Button baceptar = (Button)dialog.findViewById(R.id.baceptar);
		params_info = new RelativeLayout.LayoutParams((myWidth/3),myHeight/12);			
		params_info.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params_info.addRule(RelativeLayout.BELOW,tinfo.getId());
		params_info.topMargin = myHeight/50;
		baceptar.setLayoutParams(params_info);
		baceptar.setPadding(0,0,0,myHeight/80);
		baceptar.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*5)/100);
		baceptar.setTypeface(tf);		
		dialog.show();
		baceptar.setOnTouchListener(new View.OnTouchListener() {		    	
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		        int action = event.getAction();
		        if (action == MotionEvent.ACTION_DOWN) {
		        	baceptar.setBackgroundResource(R.drawable.boton_azul_rect_press);
		        }
		        else if (action == MotionEvent.ACTION_UP) {
		        	baceptar.setBackgroundResource(R.drawable.boton_azul_rect);
		        	dialog.cancel();		        	
		        }
		        return false;
		    }
		});
	}
	
	/**
	 * Shown when login or sign-in reports a banned account. Its one button closes it, and nothing
	 * in pref changes, so logged keeps its previous value.
	 */
	private void cargaVentanaBan(){			
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");	
		Typeface tf1 = Typeface.createFromAsset(getAssets(), "fonts/BRLNSD.ttf");
		dialog = new Dialog(this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_baneado);
		dialog.setCancelable(true);
		ImageView fondo = (ImageView)dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params_fondo = new RelativeLayout.LayoutParams(myWidth/3*2,(myHeight/3)+(myHeight/12));
		fondo.setLayoutParams(params_fondo);  
		RelativeLayout.LayoutParams params_info = null;
		ImageView imagen = (ImageView)dialog.findViewById(R.id.imagen);
	    params_info = new RelativeLayout.LayoutParams(myHeight/9,myHeight/9);
	    params_info.addRule(RelativeLayout.CENTER_HORIZONTAL);
	    params_info.topMargin = myHeight/80;
		imagen.setLayoutParams(params_info);				
	    TextView tinfo = (TextView)dialog.findViewById(R.id.tinfo);
	    params_info = new RelativeLayout.LayoutParams((myWidth/3)*2,tinfo.getLayoutParams().height);		
	    params_info.addRule(RelativeLayout.BELOW,imagen.getId());
	    params_info.addRule(RelativeLayout.CENTER_HORIZONTAL);
	    params_info.topMargin = myHeight/100;
	    params_info.leftMargin = myWidth/50;
		tinfo.setLayoutParams(params_info);
		tinfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*5)/100);
		tinfo.setTypeface(tf1);
		tinfo.setGravity(Gravity.CENTER);
		Button baceptar = (Button)dialog.findViewById(R.id.baceptar);
		params_info = new RelativeLayout.LayoutParams((myWidth/3),myHeight/12);			
		params_info.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params_info.addRule(RelativeLayout.BELOW,tinfo.getId());
		params_info.topMargin = myHeight/50;
		baceptar.setLayoutParams(params_info);
		baceptar.setPadding(0,0,0,myHeight/80);
		baceptar.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*5)/100);
		baceptar.setTypeface(tf);		
		dialog.show();
		baceptar.setOnTouchListener(new View.OnTouchListener() {		    	
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		        int action = event.getAction();
		        if (action == MotionEvent.ACTION_DOWN) {
		        	baceptar.setBackgroundResource(R.drawable.boton_azul_rect_press);
		        }
		        else if (action == MotionEvent.ACTION_UP) {
		        	baceptar.setBackgroundResource(R.drawable.boton_azul_rect);
		        	dialog.cancel();		        	
		        }
		        return false;
		    }
		});
	}
	
	/**
	 * Change-password form. pass now points at the old-password field, and new_pass and
	 * repeat_pass at the two new ones; peticionChangePass reads all three.
	 */
	private void cargaVentanaCambiaPass(){			
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");	
		Typeface tf1 = Typeface.createFromAsset(getAssets(), "fonts/BRLNSD.ttf");		
		dialog = new Dialog(this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_change_pass);
		ImageView fondo = (ImageView)dialog.findViewById(R.id.fondo);
		// The background is 810 by 480 + 320 + 128 = 928 px.
		RelativeLayout.LayoutParams params_fondo = new RelativeLayout.LayoutParams(myWidth/4*3,(myHeight/4)+(myHeight/6)+(myHeight/15));
		fondo.setLayoutParams(params_fondo);		
		fondo.setOnTouchListener(new View.OnTouchListener() {		    
			@Override
		    public boolean onTouch(View v, MotionEvent event) {
	        	((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(repeat_pass.getWindowToken(), 0);
	        	((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(new_pass.getWindowToken(), 0);
	        	((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(pass.getWindowToken(), 0);		        	
				return false;
			}
		});
		
		RelativeLayout.LayoutParams params_info = null;
	    TextView tinfo = (TextView)dialog.findViewById(R.id.tinfo);
	    params_info = new RelativeLayout.LayoutParams(tinfo.getLayoutParams());			
		params_info.addRule(RelativeLayout.CENTER_HORIZONTAL);		
		params_info.topMargin = myHeight/50;
		tinfo.setLayoutParams(params_info);
		tinfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*6)/100);
		tinfo.setTypeface(tf);		
		pass = (EditText)dialog.findViewById(R.id.ori_pass);
		params_info = new RelativeLayout.LayoutParams((myWidth/3)*2,(myHeight/12));
		params_info.topMargin = myHeight/50;
		params_info.addRule(RelativeLayout.BELOW,tinfo.getId());
		params_info.addRule(RelativeLayout.CENTER_HORIZONTAL);
		pass.setLayoutParams(params_info);
		pass.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*5)/100);		
		pass.setTypeface(tf1);
		new_pass = (EditText)dialog.findViewById(R.id.new_pass);
		params_info = new RelativeLayout.LayoutParams((myWidth/3)*2,(myHeight/12));
		params_info.topMargin = myHeight/70;
		params_info.addRule(RelativeLayout.BELOW,pass.getId());
		params_info.addRule(RelativeLayout.CENTER_HORIZONTAL);
		new_pass.setLayoutParams(params_info);
		new_pass.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*5)/100);		
		new_pass.setTypeface(tf1);
		repeat_pass = (EditText)dialog.findViewById(R.id.repeat_new_pass);
		params_info = new RelativeLayout.LayoutParams((myWidth/3)*2,(myHeight/12));
		params_info.topMargin = myHeight/70;
		params_info.addRule(RelativeLayout.BELOW,new_pass.getId());
		params_info.addRule(RelativeLayout.CENTER_HORIZONTAL);
		repeat_pass.setLayoutParams(params_info);
		repeat_pass.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*5)/100);		
		repeat_pass.setTypeface(tf1);
		final Button bcambiar = (Button)dialog.findViewById(R.id.bcambiar);
		params_info = new RelativeLayout.LayoutParams((myWidth/3)+(myWidth/10),myHeight/10);			
		params_info.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params_info.addRule(RelativeLayout.BELOW,repeat_pass.getId());
		params_info.topMargin = myHeight/50;
		bcambiar.setLayoutParams(params_info);
		bcambiar.setPadding(0,0,0,myHeight/80);
		bcambiar.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*6)/100);
		bcambiar.setTypeface(tf);
		bcambiar.setOnTouchListener(new View.OnTouchListener() {		    	
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		        int action = event.getAction();
		        if (action == MotionEvent.ACTION_DOWN) {
		        	bcambiar.setBackgroundResource(R.drawable.boton_azul_rect_press);
		        }
		        else if (action == MotionEvent.ACTION_UP) {		        	
		        	bcambiar.setBackgroundResource(R.drawable.boton_azul_rect);
		        	peticionChangePass();
		        }
		        return false;
		    }
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {			
			@Override
			public void onDismiss(DialogInterface dialog) {					
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {			
			@Override
			public void onCancel(DialogInterface dialog) {					
			}
		});		
		repeat_pass.setLongClickable(false);
		new_pass.setLongClickable(false);
		pass.setLongClickable(false);		
		dialog.show();
	}
	
	/**
	 * Recover-password form. It points mail at its single field for peticionForgotPass.
	 */
	private void cargaVentanaRecuperar(){			
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");	
		Typeface tf1 = Typeface.createFromAsset(getAssets(), "fonts/BRLNSD.ttf");		
		dialog = new Dialog(this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_recuperar_pass);
		ImageView fondo = (ImageView)dialog.findViewById(R.id.fondo);
		// The background is 810 by 480 + 87 = 567 px.
		RelativeLayout.LayoutParams params_fondo = new RelativeLayout.LayoutParams(myWidth/4*3,(myHeight/4)+(myHeight/22));
		fondo.setLayoutParams(params_fondo);  		
	    TextView tinfo = (TextView)dialog.findViewById(R.id.tinfo);
	    RelativeLayout.LayoutParams params_tinfo = new RelativeLayout.LayoutParams(tinfo.getLayoutParams());			
	    params_tinfo.addRule(RelativeLayout.CENTER_HORIZONTAL);		
		params_tinfo.topMargin = myHeight/50;
		tinfo.setLayoutParams(params_tinfo);
		tinfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*6)/100);
		tinfo.setTypeface(tf);	
		mail = (EditText)dialog.findViewById(R.id.mail);
		RelativeLayout.LayoutParams params_nombre = new RelativeLayout.LayoutParams((myWidth/3)*2,(myHeight/12));
		params_nombre.topMargin = myHeight/50;
		params_nombre.addRule(RelativeLayout.BELOW,tinfo.getId());
		params_nombre.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mail.setLayoutParams(params_nombre);
		mail.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*5)/100);
		mail.setTypeface(tf1);
		final Button brecuperar = (Button)dialog.findViewById(R.id.brecuperar);
		RelativeLayout.LayoutParams params_bcerrar = new RelativeLayout.LayoutParams((myWidth/3)+(myWidth/10),myHeight/10);			
		params_bcerrar.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params_bcerrar.addRule(RelativeLayout.BELOW,mail.getId());
		params_bcerrar.topMargin = myHeight/50;
		brecuperar.setLayoutParams(params_bcerrar);
		brecuperar.setPadding(0,0,0,myHeight/80);
		brecuperar.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*6)/100);
		brecuperar.setTypeface(tf);
		brecuperar.setOnTouchListener(new View.OnTouchListener() {		    	
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		        int action = event.getAction();
		        if (action == MotionEvent.ACTION_DOWN) {
		        	brecuperar.setBackgroundResource(R.drawable.boton_azul_rect_press);
		        }
		        else if (action == MotionEvent.ACTION_UP) {
		        	brecuperar.setBackgroundResource(R.drawable.boton_azul_rect);
		        	peticionForgotPass();
		        }
		        return false;
		    }
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {			
			@Override
			public void onDismiss(DialogInterface dialog) {					
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {			
			@Override
			public void onCancel(DialogInterface dialog) {					
			}
		});		
		brecuperar.setLongClickable(false);			
		dialog.show();
	}	
	
	/**
	 * Ad-removal offer with a buy button and a restore button; each closes the dialog before
	 * starting its own flow.
	 */
	private void cargaVentanaCompra(){		
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");	
		Typeface tf1 = Typeface.createFromAsset(getAssets(), "fonts/BRLNSD.ttf");
		dialog = new Dialog(this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_compra);
		ImageView fondo = (ImageView)dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params_fondo = new RelativeLayout.LayoutParams(myWidth/4*3,(myHeight/3)+(myHeight/8));
		fondo.setLayoutParams(params_fondo);  
		RelativeLayout.LayoutParams params_info = null;		
	    TextView ttitulo = (TextView)dialog.findViewById(R.id.ttitulo);
	    params_info = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());			
		params_info.addRule(RelativeLayout.CENTER_HORIZONTAL);		
		params_info.topMargin = myHeight/50;
		ttitulo.setLayoutParams(params_info);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*6)/100);
		ttitulo.setTypeface(tf);			
	    TextView tinfo = (TextView)dialog.findViewById(R.id.tinfo);
	    params_info = new RelativeLayout.LayoutParams((myWidth/3)*2,tinfo.getLayoutParams().height);		
	    params_info.addRule(RelativeLayout.BELOW,ttitulo.getId());
	    params_info.addRule(RelativeLayout.CENTER_HORIZONTAL);
	    params_info.topMargin = myHeight/50;
	    params_info.leftMargin = myWidth/50;
		tinfo.setLayoutParams(params_info);
		tinfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*4)/100);
		tinfo.setTypeface(tf1);
		tinfo.setGravity(Gravity.CENTER);
		Button bcomprar = (Button)dialog.findViewById(R.id.bcomprar);
		params_info = new RelativeLayout.LayoutParams((myWidth/3)+(myWidth/6),myHeight/10);			
		params_info.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params_info.addRule(RelativeLayout.BELOW,tinfo.getId());
		params_info.topMargin = myHeight/30;
		bcomprar.setLayoutParams(params_info);
		bcomprar.setPadding(0,0,0,myHeight/80);
		bcomprar.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*5)/100);
		bcomprar.setTypeface(tf);
		Button brecuperar = (Button)dialog.findViewById(R.id.brecuperar);
		params_info = new RelativeLayout.LayoutParams((myWidth/3)+(myWidth/6),myHeight/10);			
		params_info.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params_info.addRule(RelativeLayout.BELOW,bcomprar.getId());
		params_info.topMargin = myHeight/80;
		brecuperar.setLayoutParams(params_info);
		brecuperar.setPadding(0,0,0,myHeight/80);
		brecuperar.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*5)/100);
		brecuperar.setTypeface(tf);
		bcomprar.setOnTouchListener(new View.OnTouchListener() {		    	
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		        int action = event.getAction();
		        if (action == MotionEvent.ACTION_DOWN) {
		        	bcomprar.setBackgroundResource(R.drawable.boton_verde_rect_press);
		        }
		        else if (action == MotionEvent.ACTION_UP) {		        	
		        	bcomprar.setBackgroundResource(R.drawable.boton_verde_rect);
		        	dialog.cancel();
		        	goPurchase();
		        }
		        return false;
		    }
		});		
		brecuperar.setOnTouchListener(new View.OnTouchListener() {		    	
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		        int action = event.getAction();
		        if (action == MotionEvent.ACTION_DOWN) {
		        	brecuperar.setBackgroundResource(R.drawable.boton_azul_rect_press);
		        }
		        else if (action == MotionEvent.ACTION_UP) {		        	
		        	brecuperar.setBackgroundResource(R.drawable.boton_azul_rect);
		        	dialog.cancel();
		        	goRecuperar();
		        }
		        return false;
		    }
		});		
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {			
			@Override
			public void onDismiss(DialogInterface dialog) {					
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {			
			@Override
			public void onCancel(DialogInterface dialog) {					
			}
		});		
		dialog.show();
	}
	
	/**
	 * Rating prompt built on the version dialog's layout, with its text and button label replaced.
	 */
	private void cargaVentanaValora(){		
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");	
		Typeface tf1 = Typeface.createFromAsset(getAssets(), "fonts/BRLNSD.ttf");
		dialog = new Dialog(this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_version);
		dialog.setCancelable(true);
		ImageView fondo = (ImageView)dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params_fondo = new RelativeLayout.LayoutParams(myWidth/3*2,(myHeight/3)+(myHeight/12));
		fondo.setLayoutParams(params_fondo);  
		RelativeLayout.LayoutParams params_info = null;
		ImageView imagen = (ImageView)dialog.findViewById(R.id.imagen);
	    params_info = new RelativeLayout.LayoutParams(myHeight/9,myHeight/9);
	    params_info.addRule(RelativeLayout.CENTER_HORIZONTAL);
	    params_info.topMargin = myHeight/80;
		imagen.setLayoutParams(params_info);		
	    TextView tinfo = (TextView)dialog.findViewById(R.id.tinfo);
	    params_info = new RelativeLayout.LayoutParams((myWidth/3)*2,tinfo.getLayoutParams().height);		
	    params_info.addRule(RelativeLayout.BELOW,imagen.getId());
	    params_info.addRule(RelativeLayout.CENTER_HORIZONTAL);
	    params_info.topMargin = myHeight/100;
	    params_info.leftMargin = myWidth/50;
		tinfo.setLayoutParams(params_info);
		tinfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*5)/100);
		tinfo.setTypeface(tf1);
		tinfo.setGravity(Gravity.CENTER);
		tinfo.setText(getString(R.string.m_valora_app));
		Button baceptar = (Button)dialog.findViewById(R.id.baceptar);
		params_info = new RelativeLayout.LayoutParams(myWidth/3,myHeight/12);			
		params_info.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params_info.addRule(RelativeLayout.BELOW,tinfo.getId());
		params_info.topMargin = myHeight/35;
		baceptar.setLayoutParams(params_info);
		baceptar.setPadding(0,0,0,myHeight/80);
		baceptar.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*5)/100);
		baceptar.setTypeface(tf);
		baceptar.setText(getString(R.string.l_valorar));
		dialog.show();
		baceptar.setOnTouchListener(new View.OnTouchListener() {		    	
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		        int action = event.getAction();
		        if (action == MotionEvent.ACTION_DOWN) {
		        	baceptar.setBackgroundResource(R.drawable.boton_azul_rect_press);
		        }
		        else if (action == MotionEvent.ACTION_UP) {
		        	baceptar.setBackgroundResource(R.drawable.boton_azul_rect);
		        	dialog.cancel();
		   		    // On release, the store listing opens through a market URI with ACTION_VIEW.
		   		    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=txl.CinquilloCabron"));
		    	    startActivity(i);
		        }
		        return false;
		    }
		});
	}
	
	/**
	 * Selects the path a rewarded video unlocks: 0 continues into the multiplayer version check,
	 * and 1 opens the ranking screen V_Puntos. It is set right before cargaVentanaRewarded is
	 * called.
	 */
	int going_reward=0;
	/**
	 * Offers a rewarded video, with the message chosen by going_reward. Accepting shows the video
	 * if one is loaded; otherwise the chosen path goes ahead at once, so an unloaded ad never
	 * blocks the user. Dismissing the dialog with back or an outside touch does neither.
	 */
	private void cargaVentanaRewarded(){
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");	
		Typeface tf1 = Typeface.createFromAsset(getAssets(), "fonts/BRLNSD.ttf");
		dialog = new Dialog(this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_video);		
		dialog.setCancelable(true);
		ImageView fondo = (ImageView)dialog.findViewById(R.id.fondo);
		// The background is 810 by 640 - 76 = 564 px.
		RelativeLayout.LayoutParams params_fondo = new RelativeLayout.LayoutParams(myWidth/4*3,(myHeight/3)-(myHeight/25));
		fondo.setLayoutParams(params_fondo);
		RelativeLayout.LayoutParams params_info = null;
		TextView ttitulo = (TextView)dialog.findViewById(R.id.ttitulo);
	    params_info = new RelativeLayout.LayoutParams((myWidth/3)*2,ttitulo.getLayoutParams().height);			
		params_info.topMargin = myHeight/50;
		params_info.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params_info);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*6)/100);
		ttitulo.setTypeface(tf);
		ttitulo.setGravity(Gravity.CENTER);
		TextView tinfo = (TextView)dialog.findViewById(R.id.tinfo);
	    params_info = new RelativeLayout.LayoutParams(((myWidth/3)*2)-(myWidth/20),tinfo.getLayoutParams().height);		
	    params_info.addRule(RelativeLayout.BELOW,ttitulo.getId());
	    params_info.addRule(RelativeLayout.CENTER_HORIZONTAL);
	    params_info.topMargin = myHeight/50;
	    params_info.leftMargin = myWidth/50;
		tinfo.setLayoutParams(params_info);
		tinfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*5)/100);
		tinfo.setTypeface(tf1);
		tinfo.setGravity(Gravity.CENTER);
		if(going_reward==0){
			tinfo.setText(getString(R.string.m_rewarded_online));
		}else{
			tinfo.setText(getString(R.string.m_rewarded_rank));
		}
		Button baceptar = (Button)dialog.findViewById(R.id.baceptar);
		params_info = new RelativeLayout.LayoutParams(myWidth/3,myHeight/12);			
		params_info.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params_info.addRule(RelativeLayout.BELOW,tinfo.getId());
		params_info.topMargin = myHeight/30;
		baceptar.setLayoutParams(params_info);
		baceptar.setPadding(0,0,0,myHeight/80);
		baceptar.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*5)/100);
		baceptar.setTypeface(tf);
		dialog.show();
		baceptar.setOnTouchListener(new View.OnTouchListener() {		    	
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		        int action = event.getAction();
		        if (action == MotionEvent.ACTION_DOWN) {
		        	baceptar.setBackgroundResource(R.drawable.boton_verde_rect_press);
		        }
		        else if (action == MotionEvent.ACTION_UP) {
		        	baceptar.setBackgroundResource(R.drawable.boton_verde_rect);
		        	dialog.cancel();
		        	// When the video is shown, the next step waits for onRewardedVideoAdClosed and
		        	// goes ahead only if onRewarded set readyToGo.
		        	if (mRewardedVideoAd.isLoaded()) {				        		
		        		mRewardedVideoAd.show();
		        	}else{
		        		// On this path nothing writes last_reward_time, so mostrarRewarded keeps
		        		// offering the video on the next multiplayer tap.
		        		if(going_reward==1){
				        	Intent intent = new Intent(getApplicationContext(), V_Puntos.class);
				        	startActivity(intent);
				        	overridePendingTransition(R.drawable.fadein,R.drawable.fadeout);		        	
				        }else{
				        	peticionVersion();
				        }
		        	}	        	
		        }
		        return false;
		    }
		});
	}
	//true == se puede enseñar el anuncio
	private boolean mostrarRewarded(){			
		// Offers the video only when the ad-free purchase has not been made, and not again within
		// 500 units of Util.getTimestamp after the last rewarded multiplayer entry. If
		// last_reward_time is absent, the default "-" is read and counts as long ago.
		if(!pref.getBoolean("areAdsRemoved", false)){
			if(!pref.getString("last_reward_time", "-").equals("-")){
				// Example: stored 1000 and now 1400 give 400, which is not above 500, so no video.
				// Now 1600 gives 600, and the video is offered. The difference is cast to int
				// before the comparison.
				long q = Long.valueOf(Util.getTimestamp()) - Long.valueOf(pref.getString("last_reward_time", "-"));
				Log.d("XXX", "TIEMPO REWARD "+(int)q);
				if(((int)q)<=500){
					return false;
				}else{
					return true;
				}
			}else{
				return true;
			}				
		}else{
			return false;
		}				
	}
	
	/**
	 * Builds the shared toast at the top of the screen with short duration; cargaToast supplies
	 * its view later.
	 */
	private void iniciaToast(){
		toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.TOP,0,0);
		toast.setDuration(Toast.LENGTH_SHORT);
	}
	
	/**
	 * Tries the Facebook app's page URI first. If no activity can handle it, the same intent is
	 * pointed at the web page instead.
	 */
	private void abreFacebook(){
		Intent intent = new Intent(Intent.ACTION_VIEW);
    	intent.setData(Uri.parse("fb://page/000000000000000"));
        List<ResolveInfo> list = getPackageManager().queryIntentActivities(
        intent, PackageManager.MATCH_DEFAULT_ONLY);
        // queryIntentActivities with MATCH_DEFAULT_ONLY returns an empty list when no installed
        // app accepts the fb scheme.
        if (list.size() == 0) {
           intent.setData(Uri.parse("http://www.facebook.com/pages/GameStudio/000000000000000"));
        }
        startActivity(intent);
	}	
	
	/**
	 * Opens the profile page in whichever app handles ACTION_VIEW for https.
	 */
	private void abreTwitter(){
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/GameStudio"));
		startActivity(browserIntent);
	}
	
	//REWARD VIDEO LISTENER
	public void onRewarded(RewardItem reward) {
		// Records that the reward was earned; onRewardedVideoAdClosed reads this to decide whether
		// to continue.
		readyToGo=true;
	}

	public void onRewardedVideoAdLeftApplication() {
		
	}

	/**
	 * Reloads the next video first, so loading begins even if nothing else follows. Only a viewing
	 * that earned the reward continues. For going_reward 1 it goes to V_Puntos. For 0 it stores
	 * last_reward_time, which starts mostrarRewarded's waiting period, and then starts the version
	 * check.
	 */
	public void onRewardedVideoAdClosed() {
		loadRewardedVideoAd();
		if(readyToGo){
			if(going_reward==1){
				Intent intent = new Intent(getApplicationContext(), V_Puntos.class);
	        	startActivity(intent);
	        	overridePendingTransition(R.drawable.fadein,R.drawable.fadeout);		        	
	        }else{
	        	SharedPreferences.Editor ed = pref.edit();
				ed.putString("last_reward_time",Util.getTimestamp());
				ed.commit();
	        	peticionVersion();
	        }
		}
	}

	public void onRewardedVideoAdFailedToLoad(int errorCode) {

	}

	public void onRewardedVideoAdLoaded() {

	}

	public void onRewardedVideoAdOpened() {

	}

	public void onRewardedVideoStarted() {

	}
	
	public void onRewardedVideoCompleted() {
	}
	
	//BILLING LOGICA
	boolean readyToGo=false;
	/**
	 * Built in onCreate with purchasesUpdatedListener and pending purchases enabled; goPurchase
	 * opens its connection when a purchase starts.
	 */
	private BillingClient billingClient;
	/**
	 * Receives the purchase results from the flow launched in goPurchase and logs them.
	 */
	private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult p0, List<Purchase> p1) {
            Log.d("POOR", "onPurchasesUpdated "+p1);
        }
};
	/**
	 * Connects the billing client, queries the ad-removal product as an in-app SKU, and launches
	 * the purchase flow for it. Each step runs inside a callback of the one before, and a setup
	 * result other than OK ends the chain there.
	 */
	private void goPurchase() {
		if(yaComprado()){
			goRecuperar();
		}else{
			billingClient.startConnection(new BillingClientStateListener() {
				@Override
				public void onBillingSetupFinished(BillingResult billingResult) {
					if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
						//COMPRAR
						List<String> skuList = new ArrayList<>();
						// The single product id that is looked up; it has to match the product set
						// up in the store listing.
						skuList.add("quitar_publicidad_ccabron");
						SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
						params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
						billingClient.querySkuDetailsAsync(params.build(),
								new SkuDetailsResponseListener() {
							@Override
							public void onSkuDetailsResponse(BillingResult billingResult,List<SkuDetails> skuDetailsList) {
								Log.d("POOR", skuDetailsList.toString());
								// Uses the first returned entry, so the query has to return at
								// least one product before the flow can launch.
								SkuDetails skuDetails = skuDetailsList.get(0);
								BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
								// launchBillingFlow is given this activity to host the purchase
								// screen; its response code is only logged here.
								BillingResult responseCode = billingClient.launchBillingFlow(V_Principal.this, flowParams);
								Log.d("POOR", "responseCode "+responseCode.getResponseCode());
							}
						});
					}
				}
				@Override
				public void onBillingServiceDisconnected() {
				}
				});            
		}
	}

	private void goRecuperar() {
	}
	private boolean yaComprado(){
		return false;
	}

}
