/*
 * Runs one table of a four-seat card game that is kept in step with a server by polling. onCreate
 * sizes every view from the screen's pixel size and starts the loop with peticionPull; each
 * request goes out through PeticionPullMesa with a numeric id, and the reply comes back to
 * respuestaPull, which updates the screen through actualizaEstadoMesa and calls pull() to schedule
 * the next request TIEMPO_PULL ms later. The field PROX_PETICION picks that next request (0 poll,
 * 1 decision, 2 chat message, 3 leave table, 4 end of game), and -1 stops the loop. User actions
 * only set PROX_PETICION and store their payload in SharedPreferences, so they are sent on the
 * next tick. Partida and Cartas hold the game data, and the ultimo* strings cache the last JSON
 * pieces so only the parts that changed get redrawn.
 */
package ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Shader.TileMode;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.plattysoft.leonids.ParticleSystem;

import dto.DTOjug;
import dto.DTOmensajes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import lista.ChatItemAdapter;
import lista.JugsItemAdapter;
import lista.MenuItemAdapter;

import log.Cartas;
import log.Partida;

import net.PeticionPullMesa;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

import txl.CinquilloCabron.R;

import util.Avatares;
import util.Util;

/**
 * Seats are numbered 0 to 3 by the server and the own seat is part.id_jug. Every place that draws
 * the other players maps them the same way, relative to the own seat: the first slot (atras side
 * 0, bjug1/ijug1/tjug1) shows seat id_jug+1, the second shows id_jug+2 and the third shows
 * id_jug+3, all taken mod 4. For example, with id_jug 2 the slots show seats 3, 0 and 1.
 */
public class V_Mesa extends Activity {

	/**
	 * primeraEjecucion is false only until the first onResume, which directly follows onCreate.
	 * PULL_ACTIVO stays true while a poll tick or request is still pending. jugando is true while
	 * a hand is on the table and false while the end-of-game panel is shown.
	 */
	private boolean primeraEjecucion = false, PULL_ACTIVO, jugando, arrastre;

	//estado juego
	private Partida part;
	private Cartas carts;
	/**
	 * ULT_PUNT is the own score seen at the last end of game, so the celebration only plays when
	 * it changes. activa is 0 when the player cannot act, 1 when a card may be played and 2 when
	 * the only option is to pass. ERROR_COUNT counts consecutive unreadable replies. ultimoHabla
	 * and ultimoGana hold the last turn seat and the last winner received, and start at -1.
	 */
	private int ULT_PUNT, activa, ERROR_COUNT, ultimoHabla, ultimoGana;
	/**
	 * Delay in milliseconds between handling one reply and sending the next request. It is static,
	 * so every instance of the screen shares it.
	 */
	static int TIEMPO_PULL = 2000;
	/**
	 * Turn countdown that updates ttiempohabla once per second; iniciaTimer replaces it and
	 * onDestroy cancels it.
	 */
	private CountDownTimer countDown;
	/**
	 * Code read by the pull() runnable when it fires, not when it is scheduled. This lets an
	 * action taken during the wait be sent on that same tick.
	 */
	private int PROX_PETICION;

	//ultimo estado
	private String ultimaMano, ultimoJuego, ultimaManos, ultimoChat, ultimoJugs, ultimoPuntos;

	//layout
	private int myHeight, myWidth;
	/**
	 * Spinner shown while a decision, leave or end-of-game request is on its way, and hidden by
	 * respuestaPull when the reply arrives.
	 */
	private ProgressBar progreso;
	/**
	 * dialog is reused by every option, chat and menu window, so it always refers to the most
	 * recent one. dialogAvatar is the hold-to-view player card opened by the bjug buttons.
	 */
	private Dialog dialog, dialogAvatar;
	private ListView listaJugs, listaChat;
	/**
	 * tjug1 to tjug3 are the short "pass" labels next to the other players. tinfo1 and tinfo2 are
	 * the two banner texts of the success animation.
	 */
	private TextView tjug, tpunt, tespera, tresultado, tinfohabla, ttiempohabla, tnombrehabla, tjug1, tjug2, tjug3, tinfo1, tinfo2, texito;
	/**
	 * baccion is the play/pass button, shown only on the own turn. bsi and bno answer the "play
	 * again?" question on the end panel.
	 */
	private Button bcerrar, bajustes, bchat, bjug1, bjug2, bjug3, bsi, bno, baccion;
	private ImageView mesa, madero, ihabla, iexito, ijug1, ijug2, ijug3, barra, avatar;
	private RelativeLayout relhabla, relhabla1, reltermina, relexito;
	/**
	 * cartas[suit][rank] is the 4x10 grid of cards laid on the table, and index 4 of each suit is
	 * the starting slot. atras[side][k] holds the face-down backs of the three other players, ten
	 * per side.
	 */
	private ImageView[][] cartas, atras;
	/**
	 * Views for the own hand. Slot i shows carts.mano[i], and only the first carts.numeroCartas()
	 * slots are laid out.
	 */
	private ImageView[] manos;

	/**
	 * Full-screen ad that is loaded in onCreate and shown at random when the player leaves the
	 * table or a server error closes it.
	 */
	private InterstitialAd interstitial;

	//extras
	private Util util_2;
	/**
	 * Single Toast whose gravity and duration are set in iniciaToast; cargaToast only swaps its
	 * view.
	 */
	private Toast toast;
	/**
	 * Holds the user's settings and session data, and also the payloads (decision, mensaje) that
	 * queued requests read when they are sent.
	 */
	private SharedPreferences pref;
	/**
	 * Built in onCreate; every request posts to DOMINIO + SRV_CINQ.
	 */
	static String SRV_CINQ, DOMINIO, ip;
	/**
	 * One player per effect; each sonido* method releases it and creates a new one before playing.
	 */
	MediaPlayer mp_carta, mp_bell, mp_exito, mp_planto;

	//inicio
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The steps that follow depend on their order: the views must be found (init) before they
		// are sized (adjust), and myWidth and myHeight must be known before either.
		super.onCreate(savedInstanceState);
		// The server address is the host from resources plus a fixed port 8080, on plain HTTP.
		ip = getString(R.string.host_ip);
		V_Mesa.DOMINIO = "http://"+ip+":8080";
		V_Mesa.SRV_CINQ = getString(R.string.srv_path);
		// Removing the title bar and going fullscreen has to happen before setContentView, or
		// requestWindowFeature throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.v_mesa);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Every size and margin in this class is a fraction of these pixel values, so the layout
		// scales with the device instead of using dp.
		myHeight = metrics.heightPixels;
		myWidth = metrics.widthPixels;
		// Starts with no selectable action, no errors, a hand assumed in progress, and the next
		// request set to a plain poll.
		ULT_PUNT = 0; activa = 0; ERROR_COUNT = 0; 
		jugando = true; arrastre = false;
		PULL_ACTIVO = true; PROX_PETICION = 0;
		// Using -1 makes the first reply's turn seat and winner always count as a change, so
		// actualizaHabla runs on the first response.
		ultimoHabla = -1; ultimoGana = -1;
		// Empty caches make every section of the first reply differ from the cache, so all of them
		// are loaded once.
		ultimaMano = ""; ultimaManos = "";ultimoJuego = "";ultimoChat = ""; ultimoJugs = ""; ultimoPuntos = "";
		// Finds the views and attaches the button listeners; adjust and the init* methods below
		// use these fields.
		init();//Parametros iniciales
		adjust();//Se ajustan las dimensiones de los componentes
		// Card grids and hand slots are positioned only after the screen size is known.
		initCartas();
		initAtras();
		initMano();
		//Extras
		pref = getSharedPreferences(getString(R.string.pref_name), Context.MODE_PRIVATE);
		// Util provides the connectivity check and the stored-score helpers used throughout the
		// class.
		util_2 = new Util(getApplicationContext());
		// Partida and Cartas start empty and are filled from the first server reply.
		carts = new Cartas(); part = new Partida();
		// Applies the saved table color; this needs pref, which was set just above.
		actualizaAjustes();
		//sonidos
		mp_exito = MediaPlayer.create(V_Mesa.this, R.raw.exito_epico);
		mp_carta = MediaPlayer.create(V_Mesa.this, R.raw.repart);
		mp_planto = MediaPlayer.create(V_Mesa.this, R.raw.planto);
		mp_bell = MediaPlayer.create(V_Mesa.this, R.raw.bell);
		//Propio
		avatar.setImageResource(Avatares.getAvatar(pref.getInt("ima", 0)));
		// Own profile strip: avatar from the saved image index, and the name with a "jug" default.
		tjug.setText(pref.getString("nombre", "jug"));
		// The "%,d" pattern adds grouping separators in the current locale, so 12345 shows as
		// "12,345" in English.
		tpunt.setText(String.format("%,d",util_2.puntuacionActual(pref)));
		// First request of the poll loop; each reply schedules the next one through pull().
		peticionPull();//hacemos la peticion

		// Prepare the Interstitial Ad
		interstitial = new InterstitialAd(V_Mesa.this);
		// The ad loads now so it can be ready by the time the player leaves the table.
		interstitial.setAdUnitId(getString(R.string.ads_intersitial));
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);

		// Guests (logged 0) have no stored score, so the score label is hidden.
		if(pref.getInt("logged", 0) == 0){
			tpunt.setVisibility(View.GONE);
		}
	}

	/**
	 * No extra work on start; polling is resumed in onResume.
	 */
	@Override
	public void onStart(){
		super.onStart();
	}

	/**
	 * Setting -1 does not cancel a pending runnable or a request already sent. It makes the next
	 * pull() or the pending tick end the loop and clear PULL_ACTIVO.
	 */
	@Override
	public void onStop(){//al detenerse se para el pull
		// Stops the poll loop while the screen is not visible.
		PROX_PETICION = -1;
		super.onStop();
	}

	/**
	 * The menu key returns false, so it is left to the system. Back opens the table menu instead
	 * of closing the activity, so leaving goes through the leave request or the penalty warning.
	 * Every other key is reported as handled.
	 */
	public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU){
			return false;
		}
		else if(keyCode == KeyEvent.KEYCODE_BACK){
			cargaVentanaMenu();
			return true;
		}
		return true;
	}

	/**
	 * The first resume follows onCreate, which already started polling, so it only sets the flag.
	 * On later resumes, if the loop has ended (PULL_ACTIVO false) a new one is started. Otherwise
	 * a tick is still pending, and setting PROX_PETICION to 0 lets it carry on as a poll; this
	 * also replaces any request queued by a user action that was not yet sent.
	 */
	@Override
	protected void onResume() {
		if(primeraEjecucion){
			//Hago pull
			if(!PULL_ACTIVO){
				PULL_ACTIVO = true; PROX_PETICION = 0;
				peticionPull();//hacemos la peticion
			}
			else{
				PROX_PETICION = 0;
			}
			// Avatar and name are read again from preferences so that changes saved while the
			// screen was in the background are shown.
			avatar.setImageResource(Avatares.getAvatar(pref.getInt("ima", 0)));
			tjug.setText(pref.getString("nombre", "jug"));
		}else{
			primeraEjecucion = true;
		}
		super.onResume();
	}

	/**
	 * Cancelling the countdown stops its ticks from writing to the views of a destroyed activity,
	 * and -1 ends the poll loop at its next step.
	 */
	@Override
	protected void onDestroy() {
		if(countDown != null){
			countDown.cancel();
		}
		PROX_PETICION = -1;
		super.onDestroy(); 
	} 

	/**
	 * Card selection only works when activa is 1, which means it is the own turn and a card can be
	 * played. Hand slots are drawn with higher indices on top (ajustaManoPantalla brings them to
	 * front in ascending order), so the hit test walks from the last card down and stops at the
	 * first one hit. Tapping another card lowers the selected one and raises the new one; tapping
	 * the selected card lowers it. It always returns false, so the event is never consumed here.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if(activa == 1){
			//Seleccion de carta
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				//quito el seleccionada si lo hay
				int act = carts.dameCartaSeleccionada();
				// b becomes true on the first hit and ends the scan, so a tap where cards overlap
				// only affects the topmost card.
				boolean b = false; int i = carts.numeroCartas()-1;
				while(i >= 0 && !b){
					// A hit on a card other than the selected one moves the selection to it. act
					// is -1 when nothing is selected, so every card goes through this branch.
					if(act != i && event.getY() > manos[i].getTop() && (event.getY() < manos[i].getBottom()) && (event.getX() > manos[i].getLeft()) && (event.getX() < manos[i].getRight())){
						if(carts.hayCartaSeleccionada()){bajaCarta(act);}
						subeCarta(i);
						b = true;
					}
					else{
						// A hit on the card that is already selected only lowers it, which leaves
						// no card selected.
						if(act == i && event.getY() > manos[i].getTop() && (event.getY() < manos[i].getBottom()) && (event.getX() > manos[i].getLeft()) && (event.getX() < manos[i].getRight())){
							bajaCarta(act);
							b = true;
						}
					}

					i--;
				}
			}
		}
		return false;
	}

	/**
	 * Plays the success sound and fades in a banner with the own avatar and name. It then fires
	 * star particles from tinfo2 at 500, 750 and 1000 ms, and hides everything at 3000 ms. All
	 * three views share one Animation instance, so they fade in together.
	 */
	private void animacionExitoEpico(){
		sonidoExitoEpico();
		tinfo2.setText(getString(R.string.m_epico)+"!");
		tinfo1.setText(getString(R.string.m_epico)+"!");
		iexito.setImageResource(Avatares.getAvatar(pref.getInt("ima", 0)));
		texito.setText(pref.getString("nombre", "jug"));
		tinfo2.bringToFront();
		tinfo1.bringToFront();
		relexito.bringToFront();
		tinfo1.setVisibility(View.VISIBLE);
		tinfo2.setVisibility(View.VISIBLE);
		relexito.setVisibility(View.VISIBLE);
		// The fade is loaded from a drawable-folder resource, the same one used for the activity
		// transitions.
		Animation myFadeInAnimation = AnimationUtils.loadAnimation(this, R.drawable.fadein);
		tinfo1.setAnimation(myFadeInAnimation);
		tinfo2.setAnimation(myFadeInAnimation);
		relexito.setAnimation(myFadeInAnimation);

		new Handler().postDelayed(new Runnable(){
			@Override
			public void run() {
				// Leonids ParticleSystem arguments: up to 50 particles, each living 300 ms, 50 of
				// them emitted at once from the banner view.
				new ParticleSystem(V_Mesa.this, 50, R.drawable.star3, 300).setSpeedRange(0.1f, 0.25f).oneShot(tinfo2, 50);
			}}, 500);

		new Handler().postDelayed(new Runnable(){
			@Override
			public void run() {
				// The second and third bursts mix two star images with different lifetimes and
				// gradually higher maximum speeds.
				new ParticleSystem(V_Mesa.this, 25, R.drawable.star2, 600).setSpeedRange(0.1f, 0.3f).oneShot(tinfo2, 25);
				new ParticleSystem(V_Mesa.this, 25, R.drawable.star3, 300).setSpeedRange(0.1f, 0.3f).oneShot(tinfo2, 25);
			}}, 750);

		new Handler().postDelayed(new Runnable(){
			@Override
			public void run() {
				new ParticleSystem(V_Mesa.this, 25, R.drawable.star2, 300).setSpeedRange(0.1f, 0.35f).oneShot(tinfo2, 25);
				new ParticleSystem(V_Mesa.this, 25, R.drawable.star3, 600).setSpeedRange(0.1f, 0.35f).oneShot(tinfo2, 25);
			}}, 1000);

		// Hides the banner after 3 s; the particle bursts end well before this.
		new Handler().postDelayed(new Runnable(){
			public void run() {
				tinfo1.setVisibility(View.GONE);
				tinfo2.setVisibility(View.GONE);
				relexito.setVisibility(View.GONE);
			}
		}, 3000);
	}

	/**
	 * Plays only when the sound preference is 1. The player is released and created again from the
	 * resource before it starts, so each call plays the effect from the beginning.
	 */
	private void sonidoExitoEpico(){
		if(pref.getInt("sonido", 0)==1){
			if(mp_exito.isPlaying() || mp_exito != null){
				mp_exito.stop(); mp_exito.release(); mp_exito = MediaPlayer.create(V_Mesa.this, R.raw.exito_epico);
			}
			mp_exito.start();
		}
	}

	/**
	 * Card-played effect, used by accionDecision when a legal card is sent; same replay pattern
	 * and sound check as above.
	 */
	private void sonidoCarta(){
		if(pref.getInt("sonido", 0)==1){
			if(mp_carta.isPlaying() || mp_carta != null){
				mp_carta.stop(); mp_carta.release(); mp_carta = MediaPlayer.create(V_Mesa.this, R.raw.repart);
			}
			mp_carta.start();
		}
	}

	/**
	 * Pass effect, used by accionDecision when the player passes.
	 */
	private void sonidoPlanto(){
		if(pref.getInt("sonido", 0)==1){
			if(mp_planto.isPlaying() || mp_planto != null){
				mp_planto.stop(); mp_planto.release(); mp_planto = MediaPlayer.create(V_Mesa.this, R.raw.planto);
			}
			mp_planto.start();
		}
	}

	/**
	 * Bell effect, used by actualizaHabla when the turn reaches the own seat.
	 */
	private void sonidoCampana(){
		if(pref.getInt("sonido", 0)==1){
			if(mp_bell.isPlaying() || mp_bell != null){
				mp_bell.stop(); mp_bell.release(); mp_bell = MediaPlayer.create(V_Mesa.this, R.raw.bell);
			}
			mp_bell.start();
		}
	}

	/**
	 * Schedules the next step of the loop after TIEMPO_PULL ms. The runnable reads PROX_PETICION
	 * when it fires. For example, if the player taps play 1 s into a 2 s wait, PROX_PETICION is
	 * already 1 and peticionDecision runs instead of a poll. Any value outside 0 to 4, including
	 * -1 set during the wait, ends the loop and clears PULL_ACTIVO.
	 */
	public void pull(){
		if(PROX_PETICION != -1){
			new Handler().postDelayed(new Runnable() {
				public void run() {
					if(PROX_PETICION == 0)peticionPull();
					else if(PROX_PETICION == 1)peticionDecision();
					else if(PROX_PETICION == 2)peticionEnviar();
					else if(PROX_PETICION == 3)peticionSalirMesa();
					else if(PROX_PETICION == 4)peticionTermina();
					else PULL_ACTIVO = false;
				}
			}, TIEMPO_PULL);
		}else{
			// Already stopped before scheduling, so no runnable is posted and onResume can restart
			// the loop.
			PULL_ACTIVO = false;
		}
	}

	//Conexion con servidor
	public void peticionPull() {//request mesa estado
		// The "quien_habla" service returns the full table state. The reply comes back to
		// respuestaPull with id 0. With no connection the activity shows a message and closes, and
		// -1 stops the loop.
		if (util_2.isOnline()) {
			Log.d("XXX", "peticionPullSalon");

			//creamos la llamda json
			HashMap<String, String> postDataParams = new HashMap<String, String>();
			// Every request carries the session uuid and the table and room ids saved in
			// preferences. The int preferences are sent as decimal strings.
			postDataParams.put("service", "quien_habla");
			postDataParams.put("uuid", pref.getString("uuid", ""));
			postDataParams.put("id_mesa", pref.getInt("id_mesa", 0)+"");
			postDataParams.put("id_salon", pref.getInt("id_salon", 0)+"");
			// Only the poll sends the logged flag and api_key; the other services send the session
			// and ids only.
			postDataParams.put("logged", pref.getInt("logged", 0)+"");
			postDataParams.put("api_key", pref.getString("api_key", "aassddff"));
			//ejecutamos la peticion
			new PeticionPullMesa(postDataParams, V_Mesa.this, 0).execute(V_Mesa.DOMINIO+V_Mesa.SRV_CINQ);
		}else{
			// The connection check fails before anything is sent, so the screen closes without
			// telling the server.
			cargaToast(getString(R.string.m_conexion));
			//finaliza la actividad
			overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
			this.finish();
			PROX_PETICION = -1;
		}
	}

	/**
	 * Receives the reply of every request, with id equal to the one passed to PeticionPullMesa.
	 * Any parsed reply resets the error count. A reply with exito "true" is handled by id, and any
	 * other reply closes the table. In both cases pull() is called afterwards, which keeps the
	 * loop going or lets it stop.
	 */
	public void respuestaPull(String respuesta, boolean hayError, int id) {
		Log.d("XXX", "respuestaPullMesa ");
		//una respuesta que no es JSON (una pagina de error) cuenta como fallo del servidor
		JSONObject json = hayError || respuesta == null ? null : (JSONObject) JSONValue.parse(respuesta);
		// A null json covers a transport error, a null body and text that is not JSON, so all
		// three take the retry path below.
		if (json != null) {
			this.ERROR_COUNT = 0;
			//respuesta recibida
			if (json.get("exito").toString().equals("true")) {
				if(id == 0){//Peticion pull
					actualizaEstadoMesa(json);
				}else if(id == 1){//Peticion decision jug
					// Decision accepted: the spinner shown by accionDecision is hidden and polling
					// resumes, unless onStop has already set -1.
					progreso.setVisibility(View.GONE);
					if(PROX_PETICION != -1)PROX_PETICION = 0;
					actualizaEstadoMesa(json);
				}else if(id == 2){//enviar mensaje
					// Message accepted: the reply also carries the table state, including the
					// chat, so the new message appears at once.
					if(PROX_PETICION != -1)PROX_PETICION = 0;
					actualizaEstadoMesa(json);
				}else if(id == 3){//salir mesa
					// Leave accepted: the activity closes with a fade. The ad is shown only if it
					// loaded, ads were not removed, and Util.aleatorio(0, 3) returns 3.
					progreso.setVisibility(View.GONE);
					this.overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
					this.finish();
					if(interstitial.isLoaded() && Util.aleatorio(0, 3) == 3 && !pref.getBoolean("areAdsRemoved", false)){
						interstitial.show();
					}
					// -1 makes the following pull() end the loop instead of polling a table that
					// has been left.
					PROX_PETICION = -1;
				}else if(id == 4){//termina partida
					// Next game requested: the end panel stays until a reply has a valid turn seat
					// again, at which point actualizaEstadoMesa restores the play view.
					progreso.setVisibility(View.GONE);
					if(PROX_PETICION != -1)PROX_PETICION = 0;
					jugando = false;
					tespera.setText(getString(R.string.m_esperando_jugadores));
					actualizaEstadoMesa(json);
				}
			}else{
				//Ha ocurrido algun error
				int error = Integer.valueOf(json.get("error").toString());
				// Error code 2 is handled as an expired session: the uuid is cleared, and the user
				// becomes a guest with a generated name and logged 0, before the screen closes
				// like any other error.
				if(error == 2){
					Editor editor = pref.edit();
					editor.putString("uuid", ""); editor.putString("nombre", "invitado"+Util.generaCodigo()); editor.putInt("logged", 0); 
					editor.commit(); 
					cargaToast(getString(R.string.m_error_sesion_expirada));
				}
				// Every server-reported error ends the table screen, with the same random chance
				// of an ad as a normal leave.
				progreso.setVisibility(View.GONE);
				this.overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
				this.finish();
				if(interstitial.isLoaded() && Util.aleatorio(0, 3) == 3 && !pref.getBoolean("areAdsRemoved", false)){
					interstitial.show();
				}
				PROX_PETICION = -1;
			}
			// After a reply is handled the loop continues unless one of the branches above set -1,
			// in which case pull() only clears PULL_ACTIVO.
			pull();
		} else { //No se ha podido comprobar nada
			//Comprobamos conexion con el servidor
			if (util_2.isOnline()) {
				//servidor caido
				this.ERROR_COUNT += 1;
				// An unreadable reply while the device is online counts as a server fault. The
				// first two in a row retry with the same PROX_PETICION, so a failed decision or
				// message is sent again. The third (ERROR_COUNT 3) closes the screen. Any readable
				// reply resets the count.
				if(this.ERROR_COUNT > 2){
					cargaToast(getString(R.string.m_servidor_off));
					//finaliza la actividad
					this.overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
					this.finish();
					PROX_PETICION = -1;
				}else{
					pull();
				}
			}
			else{//sin conexion
				// No network at all closes the screen on the first failure, without retries.
				cargaToast(getString(R.string.m_conexion));
				//finaliza la actividad
				this.overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
				this.finish();
				PROX_PETICION = -1;
			}
		}
	}

	/**
	 * Handles the play/pass button. With activa 1, a selected card that carts.puedeTirarCarta
	 * accepts is stored and queued for sending. An illegal card is only lowered, and a tap with no
	 * card selected does nothing. With activa 2, the pass marker "-" is queued. Setting activa to
	 * 0 and hiding the button stops a second tap from queuing the decision twice before the reply
	 * arrives.
	 */
	public void accionDecision(){
		if(activa == 1){
			if (carts.hayCartaSeleccionada()) {
				if (carts.puedeTirarCarta(carts.mano[carts.dameCartaSeleccionada()])) {
					sonidoCarta();
					// Hand entries carry the "carta_" prefix added in recargaMano (6 characters),
					// so substring(6) sends the bare code the server gave, e.g. "carta_X" becomes
					// "X".
					String carta = carts.mano[carts.dameCartaSeleccionada()].substring(6);
					Editor editor = pref.edit();
					editor.putString("decision", carta); editor.commit();
					// The request goes out on the next poll tick, and respuestaPull id 1 sets
					// PROX_PETICION back to 0.
					PROX_PETICION = 1;//Se lanza una request de decision
					baccion.setVisibility(View.GONE);
					progreso.setVisibility(View.VISIBLE);
					activa = 0;
				}else{
					bajaCarta(carts.dameCartaSeleccionada());
				}
			}
		}
		else if(activa == 2){
			// Passing needs no selection; "-" is stored as the decision.
			sonidoPlanto();
			Editor editor = pref.edit();
			editor.putString("decision", "-"); editor.commit();
			PROX_PETICION = 1;//Se lanza una request de decision
			baccion.setVisibility(View.GONE);
			progreso.setVisibility(View.VISIBLE);
			activa = 0;
		}
	}

	/**
	 * Sends the decision that accionDecision saved under "decision". The reply returns with id 1,
	 * which hides the spinner and resumes polling.
	 */
	public void peticionDecision() {//request decision
		if (util_2.isOnline()) {
			Log.d("XXX", "peticionDecision");

			//creamos la llamda json
			HashMap<String, String> postDataParams = new HashMap<String, String>();
			postDataParams.put("service", "decision_jug");
			postDataParams.put("uuid", pref.getString("uuid", ""));
			postDataParams.put("decision", pref.getString("decision", ""));
			postDataParams.put("id_mesa", pref.getInt("id_mesa", 0)+"");
			postDataParams.put("id_salon", pref.getInt("id_salon", 0)+"");
			//ejecutamos la peticion
			new PeticionPullMesa(postDataParams, V_Mesa.this, 1).execute(V_Mesa.DOMINIO+V_Mesa.SRV_CINQ);
		}else{
			cargaToast(getString(R.string.m_conexion));
			//finaliza la actividad
			overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
			this.finish();
			PROX_PETICION = -1;
		}
	}

	/**
	 * Rejects messages of 0 or 1 characters. A valid message is saved in preferences and sent by
	 * peticionEnviar on the next tick, so the dialog can close at once.
	 */
	public void accionEnviar(String mensaje){
		if(mensaje.length() > 1){
			Editor editor = pref.edit();
			editor.putString("mensaje", mensaje); editor.commit();
			PROX_PETICION = 2;//Se lanza una request de mensaje
		}else{
			cargaToast(getString(R.string.m_mensaje_invalido));
		}
	}

	/**
	 * Sends the saved "mensaje" to the table chat through the "mens_mesa" service; the reply
	 * returns with id 2.
	 */
	public void peticionEnviar() {//request mensaje
		if (util_2.isOnline()) {
			Log.d("XXX", "peticionEnviar");

			//creamos la llamda json
			HashMap<String, String> postDataParams = new HashMap<String, String>();
			postDataParams.put("service", "mens_mesa");
			postDataParams.put("uuid", pref.getString("uuid", ""));
			postDataParams.put("mensaje", pref.getString("mensaje", ""));
			postDataParams.put("id_mesa", pref.getInt("id_mesa", 0)+"");
			postDataParams.put("id_salon", pref.getInt("id_salon", 0)+"");
			//ejecutamos la peticion
			new PeticionPullMesa(postDataParams, V_Mesa.this, 2).execute(V_Mesa.DOMINIO+V_Mesa.SRV_CINQ);
		}else{
			cargaToast(getString(R.string.m_conexion));
			//finaliza la actividad
			overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
			this.finish();
			PROX_PETICION = -1;
		}
	}

	/**
	 * Shows the spinner and queues the leave request; the screen closes only when the server
	 * confirms it (id 3).
	 */
	public void accionSalirMesa(){
		progreso.setVisibility(View.VISIBLE);
		PROX_PETICION = 3;
	}

	/**
	 * Asks the server to remove the player from the table through "desc_mesa". A confirmed reply
	 * closes the activity.
	 */
	public void peticionSalirMesa() {//request salir mesa
		if (util_2.isOnline()) {
			Log.d("XXX", "peticionSalirMesa");

			//creamos la llamda json
			HashMap<String, String> postDataParams = new HashMap<String, String>();
			postDataParams.put("service", "desc_mesa");
			postDataParams.put("uuid", pref.getString("uuid", ""));
			postDataParams.put("id_mesa", pref.getInt("id_mesa", 0)+"");
			postDataParams.put("id_salon", pref.getInt("id_salon", 0)+"");
			//ejecutamos la peticion
			new PeticionPullMesa(postDataParams, V_Mesa.this, 3).execute(V_Mesa.DOMINIO+V_Mesa.SRV_CINQ);
		}else{
			cargaToast(getString(R.string.m_conexion));
			//finaliza la actividad
			overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
			this.finish();
			PROX_PETICION = -1;
		}
	}

	/**
	 * Answer from the end-of-game panel: 0 queues leaving the table, and any other value queues
	 * the request for another game. The panel is hidden at once and the spinner covers the wait.
	 */
	public void accionTermina(int otra){
		progreso.setVisibility(View.VISIBLE);
		reltermina.setVisibility(View.GONE);
		if(otra == 0){PROX_PETICION = 3;}//salir mesa
		else{PROX_PETICION = 4;}//seguir jugando
	}

	/**
	 * The "otra" value sent is read from preferences with a default of 1, not taken from the
	 * argument of accionTermina.
	 */
	public void peticionTermina() {//request termina partida
		if (util_2.isOnline()) {
			Log.d("XXX", "peticionTermina");

			//creamos la llamda json
			HashMap<String, String> postDataParams = new HashMap<String, String>();
			postDataParams.put("service", "termina_partida");
			postDataParams.put("uuid", pref.getString("uuid", ""));
			postDataParams.put("otra", pref.getInt("otra", 1)+"");
			postDataParams.put("id_mesa", pref.getInt("id_mesa", 0)+"");
			postDataParams.put("id_salon", pref.getInt("id_salon", 0)+"");
			//ejecutamos la peticion
			new PeticionPullMesa(postDataParams, V_Mesa.this, 4).execute(V_Mesa.DOMINIO+V_Mesa.SRV_CINQ);
		}else{
			cargaToast(getString(R.string.m_conexion));
			//finaliza la actividad
			overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
			this.finish();
			PROX_PETICION = -1;
		}
	}
	//Fin peticiones

	private void initCartas(){
		// Builds the 4x10 grid of table cards, with view ids "carta"+suit+rank such as "carta27".
		// Each card is 16% of the width and 12% of the height. Suit 0 sits 16% from the left and
		// each other suit sits right of the previous suit's rank-0 card, with a width/55 gap.
		// Ranks stack upward from 45% of the height in steps of (height*13/112)/3. For example, at
		// height 1920 the step is 74, so rank 0 is at 864, rank 1 at 790 and rank 9 at 198. The
		// steps are smaller than the card height, so the cards overlap.
		cartas = new ImageView[4][10];
		int topM; RelativeLayout.LayoutParams params;
		for(int i = 0; i < 4; i++){
			topM = 0;
			for(int j = 0; j < 10; j++){
				cartas[i][j] = (ImageView) findViewById(getResources().getIdentifier("carta" + i + j, "id", getPackageName()));
				params = new RelativeLayout.LayoutParams(myWidth*16/100,
						myHeight*12/100);				
				params.topMargin = myHeight*45/100 - topM;

				if(i == 0){
					params.leftMargin = myWidth*16/100;
				}else{
					params.addRule(RelativeLayout.RIGHT_OF, cartas[i-1][0].getId());
					params.leftMargin = myWidth/55;
				}
				cartas[i][j].setLayoutParams(params);
				// Every card starts hidden, and actualizaEnJuego shows the played ones.
				cartas[i][j].setVisibility(View.INVISIBLE);
				topM += (myHeight*13/112)/3;
			}
		}
		//En juego
		for(int i = 0; i < 4; i++){
			// The starting card of each suit is shown dimmed (alpha 100 of 255) as an empty
			// placeholder; actualizaEnJuego raises it to 255 once the suit is opened.
			cartas[i][4].setAlpha(100);
			cartas[i][4].setVisibility(View.VISIBLE);
		}
		// Raising ranks from 9 down to 0 leaves the lower indices drawn on top where the cards
		// overlap.
		for(int j = 9; j >= 0; j--){
			cartas[0][j].bringToFront();
			cartas[1][j].bringToFront();
			cartas[2][j].bringToFront();
			cartas[3][j].bringToFront();
		}
	}

	/**
	 * Finds the three opponents' stacks of backs by the ids "atras"+side+k. Side 0 is a vertical
	 * column at the right edge, side 1 is a row near the top, and side 2 is a vertical column at
	 * the left edge. All thirty backs start visible.
	 */
	private void initAtras(){
		atras = new ImageView[3][10];
		for(int i = 0; i < 3; i++){
			for(int j = 0; j < 10; j++){
				atras[i][j] = (ImageView) findViewById(getResources().getIdentifier("atras" + i + j, "id", getPackageName()));
			}
		}
		//Se colocan y muestran todas
		RelativeLayout.LayoutParams params; int topM = 0;
		for(int i = 0; i < 10; i++){
			params = new RelativeLayout.LayoutParams(myWidth*6/100, 
					myHeight*7/100);				
			params.topMargin = myHeight*45/100 - topM;
			// Side 0 is flush with the right edge: its left margin is the width minus its own 6%
			// width.
			params.leftMargin = myWidth - myWidth*6/100;
			atras[0][i].setLayoutParams(params);
			topM += (myHeight*11/100)/3;
			atras[0][i].setVisibility(View.VISIBLE);
		}
		int izqM = 0;
		for(int i = 0; i < 10; i++){
			params = new RelativeLayout.LayoutParams(myWidth*12/100, 
					myHeight*4/100);				
			params.topMargin = myHeight*6/100; 
			// Side 1 spreads leftward from 70% of the width in steps of (width*19/100)/3. For
			// example, at width 1080 the step is 68, so back 0 is at 756 and back 9 is at 144.
			params.leftMargin = myWidth*70/100 - izqM;
			atras[1][i].setLayoutParams(params);
			izqM += (myWidth*19/100)/3;
			atras[1][i].setVisibility(View.VISIBLE);
		}
		topM = 0;
		for(int i = 0; i < 10; i++){
			params = new RelativeLayout.LayoutParams(myWidth*6/100, 
					myHeight*7/100);				
			// Side 2 has no left margin, so it sits at the left edge and uses the same vertical
			// steps as side 0.
			params.topMargin = myHeight*45/100 - topM;
			atras[2][i].setLayoutParams(params);
			topM += (myHeight*11/100)/3;
			atras[2][i].setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Finds the ten hand slots by the ids "mano0" to "mano9"; they are laid out later by
	 * ajustaManoPantalla.
	 */
	private void initMano(){
		manos = new ImageView[10];
		for(int i = 0; i < 10; i++){
			manos[i] = (ImageView) findViewById(getResources().getIdentifier("mano" + i, "id", getPackageName()));
		}
	}

	/**
	 * Lays out the first nm hand slots as an overlapping fan along 60% of the screen height, each
	 * 20% by 17% of the screen, and hides the rest. Fewer cards get a wider step, and from 5 cards
	 * down the fan starts indented so it stays roughly centered. Slots are raised in ascending
	 * order, so later cards overlap earlier ones, which matches the top-down hit test in
	 * onTouchEvent. A value of nm outside 0 to 10 changes nothing.
	 */
	private void ajustaManoPantalla(int nm){
		int izqM;
		// Full hand. At width 1080 the step is (291)/3 = 97, so the left margins run from 0 to
		// 873.
		if(nm == 10){
			izqM = 0;
			for(int i = 0; i < 10; i++){
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth*20/100,  myHeight*17/100);
				params.topMargin = myHeight*60/100; 
				params.leftMargin = izqM;
				manos[i].setLayoutParams(params);
				izqM += (myWidth*27/100)/3;
				manos[i].bringToFront();
				manos[i].setVisibility(View.VISIBLE);
			}
		}
		else if(nm == 9){
			izqM = 0;
			for(int i = 0; i < 9; i++){
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth*20/100,  myHeight*17/100);
				params.topMargin = myHeight*60/100; 
				params.leftMargin = izqM;
				manos[i].setLayoutParams(params);
				izqM += (myWidth*30/100)/3;
				manos[i].bringToFront();
				manos[i].setVisibility(View.VISIBLE);
			}
			for(int i = 9; i < 10; i++){
				manos[i].setVisibility(View.INVISIBLE);
			}
		}
		else if(nm == 8){
			izqM = 0;
			for(int i = 0; i < 8; i++){
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth*20/100,  myHeight*17/100);
				params.topMargin = myHeight*60/100; 
				params.leftMargin = izqM;
				manos[i].setLayoutParams(params);
				izqM += (myWidth*34/100)/3;
				manos[i].bringToFront();
				manos[i].setVisibility(View.VISIBLE);
			}
			for(int i = 8; i < 10; i++){
				manos[i].setVisibility(View.INVISIBLE);
			}
		}
		else if(nm == 7){
			izqM = 0;
			for(int i = 0; i < 7; i++){
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth*20/100,  myHeight*17/100);
				params.topMargin = myHeight*60/100; 
				params.leftMargin = izqM;
				manos[i].setLayoutParams(params);
				izqM += (myWidth*40/100)/3;
				manos[i].bringToFront();
				manos[i].setVisibility(View.VISIBLE);
			}
			for(int i = 7; i < 10; i++){
				manos[i].setVisibility(View.INVISIBLE);
			}
		}
		else if(nm == 6){
			izqM = 0;
			for(int i = 0; i < 6; i++){
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth*20/100,  myHeight*17/100);
				params.topMargin = myHeight*60/100; 
				params.leftMargin = izqM;
				manos[i].setLayoutParams(params);
				izqM += (myWidth*48/100)/3;
				manos[i].bringToFront();
				manos[i].setVisibility(View.VISIBLE);
			}
			for(int i = 6; i < 10; i++){
				manos[i].setVisibility(View.INVISIBLE);
			}
		}
		else if(nm == 5){
			// From 5 cards the fan starts indented. At width 1080 it starts at 64 with a step of
			// 187, giving margins 64, 251, 438, 625 and 812.
			izqM = myWidth*12/100/2;
			for(int i = 0; i < 5; i++){
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth*20/100,  myHeight*17/100);
				params.topMargin = myHeight*60/100; 
				params.leftMargin = izqM;
				manos[i].setLayoutParams(params);
				izqM += (myWidth*52/100)/3;
				manos[i].bringToFront();
				manos[i].setVisibility(View.VISIBLE);
			}
			for(int i = 5; i < 10; i++){
				manos[i].setVisibility(View.INVISIBLE);
			}
		}
		else if(nm == 4){
			izqM = myWidth*26/100/2;
			for(int i = 0; i < 4; i++){
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth*20/100,  myHeight*17/100);
				params.topMargin = myHeight*60/100; 
				params.leftMargin = izqM;
				manos[i].setLayoutParams(params);
				izqM += (myWidth*55/100)/3;
				manos[i].bringToFront();
				manos[i].setVisibility(View.VISIBLE);
			}
			for(int i = 4; i < 10; i++){
				manos[i].setVisibility(View.INVISIBLE);
			}
		}
		else if(nm == 3){
			izqM = myWidth*42/100/2;
			for(int i = 0; i < 3; i++){
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth*20/100,  myHeight*17/100);
				params.topMargin = myHeight*60/100; 
				params.leftMargin = izqM;
				manos[i].setLayoutParams(params);
				izqM += (myWidth*55/100)/3;
				manos[i].bringToFront();
				manos[i].setVisibility(View.VISIBLE);
			}
			for(int i = 3; i < 10; i++){
				manos[i].setVisibility(View.INVISIBLE);
			}
		}
		else if(nm == 2){
			izqM = myWidth*58/100/2;
			for(int i = 0; i < 2; i++){
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth*20/100,  myHeight*17/100);
				params.topMargin = myHeight*60/100; 
				params.leftMargin = izqM;
				manos[i].setLayoutParams(params);
				izqM += (myWidth*58/100)/3;
				manos[i].bringToFront();
				manos[i].setVisibility(View.VISIBLE);
			}
			for(int i = 2; i < 10; i++){
				manos[i].setVisibility(View.INVISIBLE);
			}
		}
		else if(nm == 1){
			// A single card starts at 40% of the width; its step is never used.
			izqM = myWidth*80/100/2;
			for(int i = 0; i < 1; i++){
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth*20/100,  myHeight*17/100);
				params.topMargin = myHeight*60/100; 
				params.leftMargin = izqM;
				manos[i].setLayoutParams(params);
				izqM += (myWidth*40/100)/3;
				manos[i].bringToFront();
				manos[i].setVisibility(View.VISIBLE);
			}
			for(int i = 1; i < 10; i++){
				manos[i].setVisibility(View.INVISIBLE);
			}
		}
		else if(nm == 0){
			// Empty hand: every slot is hidden.
			for(int i = 0; i < 10; i++){
				manos[i].setVisibility(View.INVISIBLE);
			}
		}

	}

	/**
	 * Switches to the end-of-game panel. It hides every card, back and opponent button, shows the
	 * sorted results list with the yes/no buttons, and fills the list from part. The success
	 * animation plays only when the own score differs from the one seen at the previous end of
	 * game, and the new value is remembered so the animation does not repeat on later polls.
	 */
	private void terminaPartida(){
		for(int i = 0; i < 10; i++){
			manos[i].setVisibility(View.INVISIBLE);
			atras[0][i].setVisibility(View.INVISIBLE);
			atras[1][i].setVisibility(View.INVISIBLE);
			atras[2][i].setVisibility(View.INVISIBLE);
			cartas[0][i].setVisibility(View.INVISIBLE);
			cartas[1][i].setVisibility(View.INVISIBLE);
			cartas[2][i].setVisibility(View.INVISIBLE);
			cartas[3][i].setVisibility(View.INVISIBLE);
		}
		bjug1.setVisibility(View.GONE);
		bjug2.setVisibility(View.GONE);
		bjug3.setVisibility(View.GONE);
		ijug1.setVisibility(View.GONE);
		ijug2.setVisibility(View.GONE);
		ijug3.setVisibility(View.GONE);
		bsi.setVisibility(View.VISIBLE);
		bno.setVisibility(View.VISIBLE);
		listaJugs.setVisibility(View.VISIBLE);
		tresultado.setVisibility(View.VISIBLE);
		tespera.setVisibility(View.VISIBLE);
		tespera.setText(getString(R.string.m_seguir_jugando));
		reltermina.setVisibility(View.VISIBLE);
		recargaJugadoresTermina();

		boolean gana = true; int pmax = 0;
		if(ULT_PUNT != part.puntos[part.id_jug]){
			animacionExitoEpico();
			ULT_PUNT = part.puntos[part.id_jug];
		}
		//bucle para mirar si se es el que mas puntua
		for(int i = 0; i < 4 && gana; i++){
			if(part.id_jug != i){
				pmax = part.puntos[part.id_jug];
				if(pmax < part.puntos[i]){
					gana = false;
				}
			}
		}
		// When the own seat is the winner, a logged-in user's stored score is updated through
		// Util. The label is refreshed in every case.
		if(part.gana == part.id_jug){
			if(pref.getInt("logged", 0) == 1){
				util_2.actualizaPuntuacionActual(pref);
			}
			tpunt.setText(String.format("%,d", util_2.puntuacionActual(pref)));
		}
	}

	/**
	 * Undoes terminaPartida: it restores the opponent buttons and avatars, hides the panel and
	 * list, and puts back the dimmed starting slot of each suit. Cards played in the finished hand
	 * were already hidden by terminaPartida.
	 */
	private void ocultaTerminaPartida(){
		bjug1.setVisibility(View.VISIBLE);
		bjug2.setVisibility(View.VISIBLE);
		bjug3.setVisibility(View.VISIBLE);
		ijug1.setVisibility(View.VISIBLE);
		ijug2.setVisibility(View.VISIBLE);
		ijug3.setVisibility(View.VISIBLE);
		listaJugs.setVisibility(View.GONE);
		tresultado.setVisibility(View.GONE);
		tespera.setVisibility(View.GONE);
		tresultado.setVisibility(View.GONE);
		listaJugs.setVisibility(View.GONE);
		reltermina.setVisibility(View.GONE);
		for(int i = 0; i < 4; i++){
			cartas[i][4].setVisibility(View.VISIBLE);
			cartas[i][4].setAlpha(100);
		}
	}

	/**
	 * Rebuilds the own hand from the reply. An entry "-" becomes a blank slot " ", and any other
	 * value becomes "carta_"+value, which must name a drawable in the package. A raised card is
	 * lowered first, because sorting changes which card sits at which index. The Cartas ordering
	 * methods then arrange the array by the tipo_orden preference (0 by suit, otherwise by
	 * number). Only the first numeroCartas() entries are drawn, so the sorting has to leave the
	 * real cards at the front.
	 */
	private void recargaMano(JSONArray array){
		JSONObject obj;
		for(int i = 0; i < array.size(); i++){
			obj = (JSONObject) array.get(i);
			if(!obj.get("carta").toString().equals("-"))
				carts.mano[i] = "carta_"+obj.get("carta").toString();
			else
				carts.mano[i] = " ";
		}
		//Si hay alguna seleccionada se baja
		if(carts.hayCartaSeleccionada()){bajaCarta(carts.dameCartaSeleccionada());}
		if(carts.numeroCartas() > 0){
			carts.ordenaCartasVacias(); 
		}
		if(pref.getInt("tipo_orden", 0) == 0){
			carts.ordenaCartasNumeroPalo(); 
		}
		else{
			carts.ordenaCartasNumero(); 
		}
		for(int i = 0; i < carts.numeroCartas(); i++){
			// The image is found by name at run time. A name with no matching drawable gives id 0,
			// which getDrawable rejects.
			manos[i].setImageDrawable(getResources().getDrawable(getResources().getIdentifier(carts.mano[i], "drawable", getPackageName())));
			manos[i].setVisibility(View.VISIBLE);
		}
		ajustaManoPantalla(carts.numeroCartas());
	}

	/**
	 * Stores each seat's score from "pjug", in the server's seat order.
	 */
	private void recargaPuntos(JSONArray array){
		JSONObject obj;
		for(int i = 0; i < array.size(); i++){
			obj = (JSONObject) array.get(i);
			part.puntos[i] = Integer.valueOf(obj.get("pjug").toString());
		}
	}

	/**
	 * Stores, for each suit, the lowest and highest rank index on the table, then redraws the
	 * table. A min of -1 means the suit has not been opened.
	 */
	private void recargaJuego(JSONArray array){
		JSONObject obj;
		for(int i = 0; i < array.size(); i++){
			obj = (JSONObject) array.get(i);
			carts.juego[i][0] = Integer.valueOf(obj.get("min").toString());
			carts.juego[i][1] = Integer.valueOf(obj.get("max").toString());
		}
		actualizaEnJuego();
	}

	/**
	 * Marks each table card that the reply flags as blocked (any bloq value other than 0).
	 * actualizaEnJuego paints these red, so this has to run before it.
	 */
	private void recargaBloqueadas(JSONArray array){
		JSONArray array2;
		JSONObject obj;
		for(int i = 0; i < array.size(); i++){
			array2 = (JSONArray) array.get(i);
			for(int j = 0; j < array2.size(); j++){
				obj = (JSONObject) array2.get(j);
				if(Integer.valueOf(obj.get("bloq").toString()) == 0)
					carts.bloq[i][j] = false;
				else
					carts.bloq[i][j] = true;
			}
		}
	}

	//Reconstruye juego
	private void actualizaEnJuego(){
		if(jugando){
			for(int i = 0; i < 4; i++){
				int min = carts.juego[i][0];
				int max = carts.juego[i][1];
				if(min == -1){
					cartas[i][4].setVisibility(View.VISIBLE);
					cartas[i][4].setBackgroundColor(Color.TRANSPARENT);
					cartas[i][4].setAlpha(100);
				}
				else{
					cartas[i][4].setVisibility(View.VISIBLE);
					cartas[i][4].setBackgroundColor(Color.TRANSPARENT);
					cartas[i][4].setAlpha(255);
					if(max > 4){
						for(int j = 5; j <= max; j++){
							cartas[i][j].setVisibility(View.VISIBLE);
							cartas[i][j].setBackgroundColor(Color.TRANSPARENT);
							cartas[i][j].setAlpha(255);
							if(carts.bloq[i][j]){
								cartas[i][j].setBackgroundColor(Color.RED);
								cartas[i][j].setAlpha(180);
							}
						}
					}
					if(min < 4){
						for(int j = 3; j >= min; j--){
							cartas[i][j].setVisibility(View.VISIBLE);
							cartas[i][j].setBackgroundColor(Color.TRANSPARENT);
							cartas[i][j].setAlpha(255);
							if(carts.bloq[i][j]){
								cartas[i][j].setBackgroundColor(Color.RED);
								cartas[i][j].setAlpha(180);
							}
						}
					}
				}				
			}
		}
	}

	/**
	 * Stores each seat's card count from "num". It resets all thirty backs to visible with their
	 * neutral images, then trims each side to its player's count through actualizaNumeroAtras.
	 * Side 0 gets seat id_jug+1, side 1 gets id_jug+2 and side 2 gets id_jug+3 (mod 4). Finally,
	 * the side of the seat whose turn it is switches to the highlighted back images.
	 */
	private void recargaAtras(JSONArray array){
		for(int i = 0; i < array.size(); i++){
			JSONObject obj = (JSONObject) array.get(i);
			carts.manos[i] = Integer.valueOf(obj.get("num").toString());
		}
		//Ponemos todas las visibles
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 10; j++) {
				atras[i][j].setVisibility(View.VISIBLE);
			}
		}
		for (int j = 0; j < 10; j++) {
			atras[0][j].setVisibility(View.VISIBLE);
			atras[1][j].setVisibility(View.VISIBLE);
			atras[2][j].setVisibility(View.VISIBLE);
			// Each side has its own image for its orientation: the _d, _f and _i variants for the
			// right, top and left sides.
			atras[0][j].setImageResource(R.drawable.atras0_d);
			atras[1][j].setImageResource(R.drawable.atras0_f);
			atras[2][j].setImageResource(R.drawable.atras0_i);
		}
		//Ajustamos los de alrededor
		if(part.id_jug == 0){actualizaNumeroAtras(0, carts.manos[1]); actualizaNumeroAtras(1, carts.manos[2]); actualizaNumeroAtras(2, carts.manos[3]);}
		else if(part.id_jug == 1){actualizaNumeroAtras(0, carts.manos[2]); actualizaNumeroAtras(1, carts.manos[3]); actualizaNumeroAtras(2, carts.manos[0]);}
		else if(part.id_jug == 2){actualizaNumeroAtras(0, carts.manos[3]); actualizaNumeroAtras(1, carts.manos[0]); actualizaNumeroAtras(2, carts.manos[1]);}
		else if(part.id_jug == 3){actualizaNumeroAtras(0, carts.manos[0]); actualizaNumeroAtras(1, carts.manos[1]); actualizaNumeroAtras(2, carts.manos[2]);}
		//actualizamos el que habla
		if(part.habla != part.id_jug){
			// Highlight: the turn seat is mapped to a side by the same rotation as the counts
			// above. For example, with id_jug 0 and habla 2 the top side (1) lights up. Nothing is
			// highlighted on the own turn.
			if(part.id_jug == 0){
				if(part.habla == 1){
					for (int j = 0; j < 10; j++) {
						atras[0][j].setImageResource(R.drawable.atras1_d);
					}
				}else if(part.habla == 2){
					for (int j = 0; j < 10; j++) {
						atras[1][j].setImageResource(R.drawable.atras1_f);
					}
				}else if(part.habla == 3){
					for (int j = 0; j < 10; j++) {
						atras[2][j].setImageResource(R.drawable.atras1_i);
					}
				}
			}
			else if(part.id_jug == 1){
				if(part.habla == 2){
					for (int j = 0; j < 10; j++) {
						atras[0][j].setImageResource(R.drawable.atras1_d);
					}
				}else if(part.habla == 3){
					for (int j = 0; j < 10; j++) {
						atras[1][j].setImageResource(R.drawable.atras1_f);
					}
				}else if(part.habla == 0){
					for (int j = 0; j < 10; j++) {
						atras[2][j].setImageResource(R.drawable.atras1_i);
					}
				}
			}
			else if(part.id_jug == 2){
				if(part.habla == 3){
					for (int j = 0; j < 10; j++) {
						atras[0][j].setImageResource(R.drawable.atras1_d);
					}
				}else if(part.habla == 0){
					for (int j = 0; j < 10; j++) {
						atras[1][j].setImageResource(R.drawable.atras1_f);
					}
				}else if(part.habla == 1){
					for (int j = 0; j < 10; j++) {
						atras[2][j].setImageResource(R.drawable.atras1_i);
					}
				}
			}
			else if(part.id_jug == 3){
				if(part.habla == 0){
					for (int j = 0; j < 10; j++) {
						atras[0][j].setImageResource(R.drawable.atras1_d);
					}
				}else if(part.habla == 1){
					for (int j = 0; j < 10; j++) {
						atras[1][j].setImageResource(R.drawable.atras1_f);
					}
				}else if(part.habla == 2){
					for (int j = 0; j < 10; j++) {
						atras[2][j].setImageResource(R.drawable.atras1_i);
					}
				}
			}
		}
	}

	/**
	 * Redraws the images of the filled hand slots without changing their layout; it is used after
	 * reordering the hand from the order dialog.
	 */
	private void actualizaCartasMano(){
		for(int i = 0; i < carts.numeroCartas(); i++){
			manos[i].setImageDrawable(getResources().getDrawable(getResources().getIdentifier(carts.mano[i], "drawable", getPackageName())));
			manos[i].setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hides 10-num backs on one side, taking them alternately from the two ends so the remaining
	 * ones stay centered. For example, num 7 hides index 0, then 9, then 1, leaving 2 to 8. num 10
	 * hides none, num 0 hides all ten, and a count above 10 makes pos negative, so nothing is
	 * hidden.
	 */
	private void actualizaNumeroAtras(int lado, int num){
		int pos = 10-num; int a = 0; int b = 9;
		for(int i = 0; i < pos; i++){
			if(i%2 == 0){
				atras[lado][a].setVisibility(View.INVISIBLE); a++;
			}else{
				atras[lado][b].setVisibility(View.INVISIBLE); b--;

			}
		}
	}

	/**
	 * Replaces the chat list with the messages from the reply. A new adapter is built each time
	 * the chat text changes; the final argument 1 is passed to ChatItemAdapter as it stands.
	 */
	private void recargaChat(JSONArray array){
		ArrayList<DTOmensajes> chat = new ArrayList<DTOmensajes>();
		for(int i = 0; i < array.size(); i++){
			JSONObject obj = (JSONObject) array.get(i);
			chat.add(new DTOmensajes(obj.get("nombre").toString(), Integer.valueOf(obj.get("ima").toString()), obj.get("mensaje").toString()));
		}
		ChatItemAdapter adaptador = new ChatItemAdapter(V_Mesa.this, R.layout.lista_chat, chat, myHeight, myWidth, 1);
		listaChat.setAdapter(adaptador);
	}

	/**
	 * Copies each seat's name, avatar index, points and ready flag into part. The opponent buttons
	 * are shown only during a hand, so a player update does not cover the end panel. Avatars
	 * follow the seat rotation described on the class.
	 */
	private void recargaJugadores(JSONArray array){
		for(int i = 0; i < array.size(); i++){
			JSONObject obj = (JSONObject) array.get(i);
			part.nombres[i] = obj.get("nombre").toString();
			part.imagenes[i] = Integer.valueOf(obj.get("ima").toString());
			part.prestigios[i] = Integer.valueOf(obj.get("puntos").toString());
			part.listos[i] = Integer.valueOf(obj.get("listo").toString());
		}
		if(jugando){
			bjug1.setVisibility(View.VISIBLE);
			ijug1.setVisibility(View.VISIBLE);
			bjug2.setVisibility(View.VISIBLE);
			ijug2.setVisibility(View.VISIBLE);
			bjug3.setVisibility(View.VISIBLE);
			ijug3.setVisibility(View.VISIBLE);
		}
		if(part.id_jug == 0){
			ijug1.setImageResource(Avatares.getAvatar(part.imagenes[1]));
			ijug2.setImageResource(Avatares.getAvatar(part.imagenes[2]));
			ijug3.setImageResource(Avatares.getAvatar(part.imagenes[3]));
		}
		else if(part.id_jug == 1){
			ijug1.setImageResource(Avatares.getAvatar(part.imagenes[2]));
			ijug2.setImageResource(Avatares.getAvatar(part.imagenes[3]));
			ijug3.setImageResource(Avatares.getAvatar(part.imagenes[0]));
		}
		else if(part.id_jug == 2){
			ijug1.setImageResource(Avatares.getAvatar(part.imagenes[3]));
			ijug2.setImageResource(Avatares.getAvatar(part.imagenes[0]));
			ijug3.setImageResource(Avatares.getAvatar(part.imagenes[1]));
		}
		else if(part.id_jug == 3){
			ijug1.setImageResource(Avatares.getAvatar(part.imagenes[0]));
			ijug2.setImageResource(Avatares.getAvatar(part.imagenes[1]));
			ijug3.setImageResource(Avatares.getAvatar(part.imagenes[2]));
		}
	}

	/**
	 * Fills the end-panel list with the four seats sorted by game points, highest first (the
	 * comparator negates the difference). Ties keep seat order because Collections.sort is stable.
	 */
	private void recargaJugadoresTermina(){
		ArrayList<DTOjug> jugs = new ArrayList<DTOjug>();
		for(int i = 0; i < 4; i++){
			jugs.add(new DTOjug(part.nombres[i], part.imagenes[i], "", part.listos[i], part.puntos[i]));
		}
		Collections.sort(jugs, new Comparator<DTOjug>() {
			public int compare(DTOjug arg0, DTOjug arg1) {
				return -(arg0.puntos - arg1.puntos);
			}
		});
		JugsItemAdapter adaptador = new JugsItemAdapter(this, R.layout.lista_jugadores, jugs, myHeight, myWidth);
		listaJugs.setAdapter(adaptador);
	}

	/**
	 * Updates the turn box and the timer. total is the server time minus the time the turn
	 * started; both arrive as text, and the timer treats the difference as seconds. A turn lasts
	 * 30/num_velocidad seconds, and the end screen shows the winner for 45/num_velocidad seconds,
	 * with integer division. For example, num_velocidad 2 and 4 seconds elapsed gives 15-4 = 11
	 * seconds left. On the own turn the chat is disabled and the action button shows play or pass;
	 * otherwise the selection flag is cleared and chat is enabled again.
	 */
	private void actualizaHabla(int id_habla, int gana, String tiempo, String tserver){
		tinfohabla.setVisibility(View.VISIBLE);
		tnombrehabla.setVisibility(View.VISIBLE);
		ihabla.setVisibility(View.VISIBLE);
		ttiempohabla.setVisibility(View.VISIBLE);
		int aux = 0;
		Long total = Long.valueOf(tserver)-Long.valueOf(tiempo);
		// A valid turn seat while the end panel is shown means a new hand has started, so the play
		// view is restored first.
		if(id_habla != -1){
			if(!jugando){
				jugando = true;
				ocultaTerminaPartida();
			}
			tinfohabla.setText(getString(R.string.l_habla));
			tnombrehabla.setText(part.nombres[id_habla]);
			aux = part.imagenes[id_habla];
			// An avatar index of -1 shows a generic silhouette.
			if(aux != -1){ihabla.setImageResource(Avatares.getAvatar(aux));}
			else{ihabla.setImageResource(R.drawable.sombra);}
			ttiempohabla.setText("00:"+(((30/part.num_velocidad) - total.intValue())));
			iniciaTimer(total.intValue(), 30/part.num_velocidad);
		}
		else{
			//Fin de partida: se muestra el ganador
			tinfohabla.setText(getString(R.string.l_gana));
			tnombrehabla.setText(part.nombres[gana]);
			aux = part.imagenes[gana];
			if(aux != -1){ihabla.setImageResource(Avatares.getAvatar(aux));}
			else{ihabla.setImageResource(R.drawable.sombra);}
			ttiempohabla.setText("00:"+(((45/part.num_velocidad) - total.intValue())));
			iniciaTimer(total.intValue(), 45/part.num_velocidad);
		}
		if(id_habla == part.id_jug){
			sonidoCampana();
			//Me toca, por lo que la siguiente decision es la mia
			bchat.setEnabled(false);
			bchat.setBackgroundResource(R.drawable.boton_azul_rect_press);
			// carts.puedeTirar decides between activa 1 (pick and play a card) and activa 2
			// (pass). The button's color and text follow that choice.
			if(carts.puedeTirar()){
				activa = 1;
				baccion.setVisibility(View.VISIBLE);
				baccion.setBackgroundResource(R.drawable.boton_verde_rect);
				baccion.setText(getString(R.string.l_tirar));

			}else{
				activa = 2;
				baccion.setVisibility(View.VISIBLE);
				baccion.setBackgroundResource(R.drawable.boton_rojo_rect);
				baccion.setText(getString(R.string.l_pasar));
			}
		}else{
			// Only the selection flag is cleared here; the card view keeps its raised margin until
			// bajaCarta or the next hand reload moves it.
			if(carts.hayCartaSeleccionada()){
				carts.setCartaSeleccionada(carts.dameCartaSeleccionada(), false);
			}
			//habla esta libre
			bchat.setEnabled(true);
			bchat.setBackgroundResource(R.drawable.boton_azul_rect);
			activa = 0;
			baccion.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns a hand card to the 60% row and clears its selected flag. pos -1, which
	 * dameCartaSeleccionada returns when nothing is selected, is ignored.
	 */
	public void bajaCarta(int pos){
		if(pos > -1){
			RelativeLayout.LayoutParams params = (LayoutParams) manos[pos].getLayoutParams();
			params.setMargins(params.leftMargin, myHeight*60/100, params.rightMargin, params.bottomMargin);
			manos[pos].setLayoutParams(params);
			carts.setCartaSeleccionada(pos, false);
		}
	}

	/**
	 * Raises a hand card by 7% of the screen height and marks it selected. For example, at height
	 * 1920 its top moves from 1152 to 1018. Only one card may be raised, so callers lower the
	 * previous one first.
	 */
	public void subeCarta(int pos){
		if(pos > -1){
			RelativeLayout.LayoutParams params = (LayoutParams) manos[pos].getLayoutParams();
			params.setMargins(params.leftMargin, myHeight*60/100 - (myHeight*7/100), params.rightMargin, params.bottomMargin);
			manos[pos].setLayoutParams(params);
			carts.setCartaSeleccionada(pos, true);
		}
	}

	/**
	 * Applies one full table reply. The scalar fields (id_jugador, num_velocidad, habla, gana,
	 * tiempo, tserver) and every array must be present, since each one is read without a null
	 * check. Each array section is reloaded only when its JSON text differs from the cached text.
	 * After the sections, the turn box is updated if the turn seat or winner changed, and the
	 * screen switches between play view and end panel based on habla.
	 */
	public void actualizaEstadoMesa(JSONObject json){//Actualiza estado mesa
		tpunt.setText(String.format("%,d", util_2.puntuacionActual(pref)));
		JSONArray mensajes = (JSONArray) json.get("mensajes");
		JSONArray juego = (JSONArray) json.get("juego");
		JSONArray bloqueadas = (JSONArray) json.get("bloqueadas");
		JSONArray mano = (JSONArray) json.get("mano");
		// This local manos is the JSON array of hand sizes; it shadows the field of hand views
		// inside this method.
		JSONArray manos = (JSONArray) json.get("manos");
		JSONArray jugadores = (JSONArray) json.get("jugadores");
		JSONArray puntos = (JSONArray) json.get("puntos");
		String tiempo = json.get("tiempo").toString();
		String tserver = json.get("tserver").toString();
		part.id_jug = Integer.valueOf(json.get("id_jugador").toString());
		part.num_velocidad = Integer.valueOf(json.get("num_velocidad").toString());
		part.habla = Integer.valueOf(json.get("habla").toString());
		part.gana = Integer.valueOf(json.get("gana").toString());
		//Cada parte solo se recarga si ha cambiado respecto a la ultima respuesta
		//mano
		if(!mano.toString().equals(ultimaMano)){
			ultimaMano = mano.toString();
			recargaMano(mano);
		}
		//manos
		if(!manos.toString().equals(ultimaManos)){
			ultimaManos = manos.toString(); 
			recargaAtras(manos);
		}
		//puntos
		if(!puntos.toString().equals(ultimoPuntos)){
			ultimoPuntos = puntos.toString();
			recargaPuntos(puntos);
		}
		//juego
		if(!juego.toString().equals(ultimoJuego)){
			ultimoJuego = juego.toString();
			// Blocked flags are loaded before recargaJuego because its redraw reads carts.bloq.
			recargaBloqueadas(bloqueadas);
			recargaJuego(juego);
		}
		else{
			// The table did not change but the turn moved on, so the previous turn seat passed;
			// compruebaPaso shows the pass label next to it.
			if(ultimoHabla != part.habla){
				compruebaPaso(juego.toString(), ultimoHabla);
			}
		}
		//mensajes
		if(!mensajes.toString().equals(ultimoChat)){
			ultimoChat = mensajes.toString();
			recargaChat(mensajes);
		}
		//jugadores
		if(!jugadores.toString().equals(ultimoJugs)){
			ultimoJugs = jugadores.toString();
			recargaJugadores(jugadores);
			// While the end panel is shown, the results list is rebuilt as well.
			if(!jugando)recargaJugadoresTermina();
		}
		//Actualizar el habla
		if(ultimoHabla != part.habla || ultimoGana != part.gana){
			// Both values are cached first, so the same turn or winner is not handled again on the
			// next poll.
			ultimoHabla = part.habla; ultimoGana = part.gana;
			actualizaHabla(part.habla, part.gana, tiempo, tserver);
		}
		//Comprobamos final de la partida
		if(jugando && part.habla == -1){//Termina la partida
			jugando = false;
			terminaPartida();
			actualizaHabla(part.habla, part.gana, tiempo, tserver);
		}else if(!jugando && part.habla != -1){// preparada ventana de fin y vuelta a ventana original
			jugando = true;
			ocultaTerminaPartida();
			actualizaEnJuego();
		}
	}

	/**
	 * Shows a "pass" label next to the seat given by habla, using the seat rotation described on
	 * the class, and hides all three labels after 1.5 s. It does nothing when the stored table
	 * text differs from juego or when habla is -1, which is the case before any turn has been
	 * received.
	 */
	private void compruebaPaso(String juego, int habla){
		if(ultimoJuego.equals(juego) && habla != -1){
			tjug1.setText(getString(R.string.l_paso)+"!");
			tjug2.setText(getString(R.string.l_paso)+"!");
			tjug3.setText(getString(R.string.l_paso)+"!");
			tjug1.bringToFront(); tjug2.bringToFront(); tjug3.bringToFront();
			if(part.id_jug == 0){
				if(habla == 1){
					tjug1.setVisibility(View.VISIBLE);
				}else if(habla == 2){
					tjug2.setVisibility(View.VISIBLE);
				}else if(habla == 3){
					tjug3.setVisibility(View.VISIBLE);
				}
			}
			else if(part.id_jug == 1){
				if(habla == 2){
					tjug1.setVisibility(View.VISIBLE);
				}else if(habla == 3){
					tjug2.setVisibility(View.VISIBLE);
				}else if(habla == 0){
					tjug3.setVisibility(View.VISIBLE);
				}
			}
			else if(part.id_jug == 2){
				if(habla == 3){
					tjug1.setVisibility(View.VISIBLE);
				}else if(habla == 0){
					tjug2.setVisibility(View.VISIBLE);
				}else if(habla == 1){
					tjug3.setVisibility(View.VISIBLE);
				}
			}
			else if(part.id_jug == 3){
				if(habla == 0){
					tjug1.setVisibility(View.VISIBLE);
				}else if(habla == 1){
					tjug2.setVisibility(View.VISIBLE);
				}else if(habla == 2){
					tjug3.setVisibility(View.VISIBLE);
				}
			}
			new Handler().postDelayed(new Runnable() {
				public void run() {
					tjug1.setVisibility(View.GONE); tjug2.setVisibility(View.GONE); tjug3.setVisibility(View.GONE);
				}
			}, 1500);
		}
	}

	/**
	 * Sets the table image from the color preference: 0 is the default table, and any other value
	 * is the blue one.
	 */
	private void actualizaAjustes(){
		if(pref.getInt("color_mesa", 0) == 0){mesa.setImageResource(R.drawable.mesa);}
		else{mesa.setImageResource(R.drawable.mesa_azul);}
	}

	/* FUNCIONES EXTRA*/

	//Funcion que devuelve el numero de jugadores reales en la partida
	public int numeroJugadoresReales(){
		int b = 0;
		for(int i = 0; i < 4; i++){
			if(!part.nombres[i].equals("bot")){b++;}
		}
		return b;
	}

	//Declaracion timer
	private void iniciaTimer(int inicio, int total) {
		if(countDown != null){
			countDown.cancel();
		}
		countDown = new CountDownTimer(1000*(total-inicio), 1000) {
			public void onTick(long millisUntilFinished) {
				long m = millisUntilFinished/1000;
				if(m >= 0){
					long s = m % 60;
					if(s < 10){
						m = m/60;
						if(m < 10){
							ttiempohabla.setText("0"+m+":0"+s);
						}else{
							ttiempohabla.setText(""+m+":0"+s);
						}
					}else{
						m = m/60;
						if(m < 10){
							ttiempohabla.setText("0"+m+":"+s);
						}else{
							ttiempohabla.setText(""+m+":"+s);
						}
					}
				}
			}
			public void onFinish() {
			}
		}.start();
	}


	//INIT
	private void init(){
		//Inicializamos toast
		iniciaToast();
		//Botones
		progreso = (ProgressBar) findViewById(R.id.progreso);
		relhabla = (RelativeLayout) findViewById(R.id.relhabla);
		relhabla1 = (RelativeLayout) findViewById(R.id.relhabla1);
		reltermina = (RelativeLayout) findViewById(R.id.reltermina);
		relexito = (RelativeLayout) findViewById(R.id.relexito);
		listaJugs = (ListView) findViewById(R.id.listaJugs);
		listaChat = (ListView) findViewById(R.id.listaChat);
		tjug = (TextView) findViewById(R.id.tjug);
		tpunt = (TextView) findViewById(R.id.tpunt);
		tespera = (TextView) findViewById(R.id.tespera);
		tresultado = (TextView) findViewById(R.id.tresultado);
		tinfohabla = (TextView) findViewById(R.id.tinfohabla);
		ttiempohabla = (TextView) findViewById(R.id.ttiempohabla);
		tnombrehabla = (TextView) findViewById(R.id.tnombrehabla);
		tjug1 = (TextView) findViewById(R.id.tjug1);
		tjug2 = (TextView) findViewById(R.id.tjug2);
		tjug3 = (TextView) findViewById(R.id.tjug3);
		tinfo1 = (TextView) findViewById(R.id.tinfo1);
		tinfo2 = (TextView) findViewById(R.id.tinfo2);
		texito = (TextView) findViewById(R.id.texito);
		madero  = (ImageView) findViewById(R.id.madero);
		ijug1 = (ImageView) findViewById(R.id.ijug1);
		ijug2 = (ImageView) findViewById(R.id.ijug2);
		ijug3 = (ImageView) findViewById(R.id.ijug3);
		mesa = (ImageView) findViewById(R.id.mesa);
		avatar = (ImageView) findViewById(R.id.avatar);
		barra = (ImageView) findViewById(R.id.barra);
		ihabla = (ImageView) findViewById(R.id.ihabla);
		iexito = (ImageView) findViewById(R.id.iexito);
		//SI
		bsi = (Button) findViewById(R.id.bsi);
		// "Yes" on the end panel asks for another game.
		bsi.setOnTouchListener(new View.OnTouchListener()  {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if(arg1.getAction() == MotionEvent.ACTION_DOWN){
					bsi.setBackgroundResource(R.drawable.boton_verde_rect_press);
				}
				else if(arg1.getAction() == MotionEvent.ACTION_UP){
					bsi.setBackgroundResource(R.drawable.boton_verde_rect);
					accionTermina(1);
				}
				return false;
			}
		});
		//NO
		bno = (Button) findViewById(R.id.bno);
		// "No" on the end panel leaves the table.
		bno.setOnTouchListener(new View.OnTouchListener()  {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if(arg1.getAction() == MotionEvent.ACTION_DOWN){
					bno.setBackgroundResource(R.drawable.boton_rojo_rect_press);
				}
				else if(arg1.getAction() == MotionEvent.ACTION_UP){
					bno.setBackgroundResource(R.drawable.boton_rojo_rect);
					accionTermina(0);
				}
				return false;
			}
		});
		//chat
		bchat = (Button) findViewById(R.id.bchat);
		// Opens the chat dialog; actualizaHabla disables this button during the own turn.
		bchat.setOnTouchListener(new View.OnTouchListener()  {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if(arg1.getAction() == MotionEvent.ACTION_DOWN){
					bchat.setBackgroundResource(R.drawable.boton_azul_rect_press);
				}
				else if(arg1.getAction() == MotionEvent.ACTION_UP){
					bchat.setBackgroundResource(R.drawable.boton_azul_rect);
					cargaVentanaChat();				
				}
				return false;
			}
		});
		//Pasar/Tirar
		baccion = (Button) findViewById(R.id.baccion);
		// The pressed background matches the current action, green for play (activa 1) and red for
		// pass; accionDecision then checks activa again.
		baccion.setOnTouchListener(new View.OnTouchListener()  {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if(arg1.getAction() == MotionEvent.ACTION_DOWN){
					if(activa == 1){baccion.setBackgroundResource(R.drawable.boton_verde_rect_press);}
					else{baccion.setBackgroundResource(R.drawable.boton_rojo_rect_press);}
				}
				else if(arg1.getAction() == MotionEvent.ACTION_UP){
					if(activa == 1){baccion.setBackgroundResource(R.drawable.boton_verde_rect);}
					else{baccion.setBackgroundResource(R.drawable.boton_rojo_rect);}
					accionDecision();
				}
				return false;
			}
		});
		baccion.setVisibility(View.GONE);
		//jugadores
		bjug1 = (Button) findViewById(R.id.bjug1);
		// Holding the button shows the card for seat id_jug+1, and releasing it cancels that
		// dialog. The seat is mapped when pressed, so it follows the current id_jug.
		bjug1.setOnTouchListener(new View.OnTouchListener()  {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if(arg1.getAction() == MotionEvent.ACTION_DOWN){
					//Cargamos popout de información
					bjug1.setBackgroundResource(R.drawable.customshapedark_press);
					if(part.id_jug == 0)cargaVentanaAvatar(1);
					else if(part.id_jug == 1)cargaVentanaAvatar(2);
					else if(part.id_jug == 2)cargaVentanaAvatar(3);
					else if(part.id_jug == 3)cargaVentanaAvatar(0);
				}
				else if(arg1.getAction() == MotionEvent.ACTION_UP){
					bjug1.setBackgroundResource(R.drawable.customshapedark);
					dialogAvatar.cancel();
				}
				return false;
			}
		});
		bjug2 = (Button) findViewById(R.id.bjug2);
		// Second slot: seat id_jug+2.
		bjug2.setOnTouchListener(new View.OnTouchListener()  {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if(arg1.getAction() == MotionEvent.ACTION_DOWN){
					//Cargamos popout de información
					bjug2.setBackgroundResource(R.drawable.customshapedark_press);
					if(part.id_jug == 0)cargaVentanaAvatar(2);
					else if(part.id_jug == 1)cargaVentanaAvatar(3);
					else if(part.id_jug == 2)cargaVentanaAvatar(0);
					else if(part.id_jug == 3)cargaVentanaAvatar(1);
				}
				else if(arg1.getAction() == MotionEvent.ACTION_UP){
					bjug2.setBackgroundResource(R.drawable.customshapedark);
					dialogAvatar.cancel();
				}
				return false;
			}
		});
		bjug3 = (Button) findViewById(R.id.bjug3);
		// Third slot: seat id_jug+3.
		bjug3.setOnTouchListener(new View.OnTouchListener()  {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if(arg1.getAction() == MotionEvent.ACTION_DOWN){
					//Cargamos popout de información
					bjug3.setBackgroundResource(R.drawable.customshapedark_press);
					if(part.id_jug == 0)cargaVentanaAvatar(3);
					else if(part.id_jug == 1)cargaVentanaAvatar(0);
					else if(part.id_jug == 2)cargaVentanaAvatar(1);
					else if(part.id_jug == 3)cargaVentanaAvatar(2);
				}
				else if(arg1.getAction() == MotionEvent.ACTION_UP){
					bjug3.setBackgroundResource(R.drawable.customshapedark);
					dialogAvatar.cancel();
				}
				return false;
			}
		});
		//cerrar
		bcerrar = (Button) findViewById(R.id.bcerrar);
		// The close button opens the same menu as the back key.
		bcerrar.setOnTouchListener(new View.OnTouchListener()  {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if(arg1.getAction() == MotionEvent.ACTION_DOWN){
					bcerrar.setBackgroundResource(R.drawable.boton_cerrar_press);
				}
				else if(arg1.getAction() == MotionEvent.ACTION_UP){
					bcerrar.setBackgroundResource(R.drawable.boton_cerrar);
					cargaVentanaMenu();				
				}
				return false;
			}
		});
		//ajustes
		bajustes = (Button) findViewById(R.id.bajustes);
		// Opens the settings dialog for card order, sound, table color and rules.
		bajustes.setOnTouchListener(new View.OnTouchListener()  {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if(arg1.getAction() == MotionEvent.ACTION_DOWN){
					bajustes.setBackgroundResource(R.drawable.boton_opciones_rect_press);
				}
				else if(arg1.getAction() == MotionEvent.ACTION_UP){
					bajustes.setBackgroundResource(R.drawable.boton_opciones_rect);
					cargaVentanaOpciones();				
				}
				return false;
			}
		});
	}

	/**
	 * Sizes and places every static view as a fraction of the screen, and sets the custom fonts
	 * loaded from assets. Most sizes go through TypedValue.COMPLEX_UNIT_PX, so text scales with
	 * the pixel width rather than the system font size.
	 */
	private void adjust() {
		//Aseguro fuentes
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
		Typeface tf2 = Typeface.createFromAsset(getAssets(), "fonts/Comix.ttf");

		//AVATAR
		LayoutParams params = new RelativeLayout.LayoutParams(myWidth/9, myHeight/14);
		avatar.setLayoutParams(params);
		params = new RelativeLayout.LayoutParams(tjug.getLayoutParams());
		params.addRule(RelativeLayout.RIGHT_OF, avatar.getId());
		params.leftMargin = myWidth/50;
		params.topMargin = myHeight/80;
		tjug.setLayoutParams(params);
		tjug.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		tjug.setTypeface(tf);
		//Puntos
		params = new RelativeLayout.LayoutParams(tpunt.getLayoutParams());
		params.addRule(RelativeLayout.RIGHT_OF, tjug.getId());
		params.leftMargin = myWidth/50;
		params.topMargin = myHeight/80;
		tpunt.setLayoutParams(params);
		tpunt.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		tpunt.setTypeface(tf);

		//Cerrar
		params = new RelativeLayout.LayoutParams(myWidth/12, myHeight/18);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.topMargin = myHeight/140;
		params.rightMargin = myWidth/100;
		bcerrar.setLayoutParams(params);
		//Ajustes
		params = new RelativeLayout.LayoutParams(myWidth/12, myHeight/18);
		// Settings sits to the left of close. At width 1080, each button is 90 wide with a 10 gap,
		// so its left margin is 1080 - 2*100 = 880.
		params.leftMargin = myWidth - 2*(myWidth/12 + myWidth/100);
		params.topMargin = myHeight/140;
		params.rightMargin = myWidth/100;
		bajustes.setLayoutParams(params);

		//BARRA
		params = new RelativeLayout.LayoutParams(myWidth, myHeight/14);
		barra.setLayoutParams(params);

		//TAPETE
		params = new RelativeLayout.LayoutParams(myWidth, myHeight - myHeight/3 + myHeight/30);
		// The felt fills the space under the top bar. Its height is h - h/3 + h/30, e.g. 1344 at
		// height 1920, and the wood strip below it takes h/3.
		params.addRule(RelativeLayout.BELOW, barra.getId());
		mesa.setLayoutParams(params);


		//Madero
		params = new RelativeLayout.LayoutParams(myWidth, myHeight/3);
		params.addRule(RelativeLayout.BELOW, mesa.getId());
		madero.setLayoutParams(params);


		//esperando texto y animación listaJugs
		params = new RelativeLayout.LayoutParams(tespera.getLayoutParams());
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The waiting text hangs below the results list, and reltermina is placed below this text.
		params.addRule(RelativeLayout.BELOW, listaJugs.getId());
		params.topMargin = myHeight/40;
		tespera.setLayoutParams(params);
		tespera.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		tespera.setTypeface(tf);
		//resultados
		params = new RelativeLayout.LayoutParams(tresultado.getLayoutParams());
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.BELOW, barra.getId());
		params.topMargin = myHeight/20;
		tresultado.setLayoutParams(params);
		tresultado.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		tresultado.setTypeface(tf);
		//listaJugs
		params = new RelativeLayout.LayoutParams(2*(myWidth/3),  myHeight/4 +  myHeight/30);
		params.addRule(RelativeLayout.BELOW, barra.getId());
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.topMargin = myHeight/8;
		listaJugs.setLayoutParams(params);
		//listaChat
		params = new RelativeLayout.LayoutParams(2*(myWidth/3),  myHeight/4);
		// The chat list takes two thirds of the width under the felt; the turn box and the buttons
		// fill the remaining third to its right.
		params.addRule(RelativeLayout.BELOW, mesa.getId());
		params.topMargin = myHeight/250;
		params.rightMargin = myWidth/150;
		listaChat.setLayoutParams(params);

		//Habla
		params = new RelativeLayout.LayoutParams(myWidth/3,  myHeight/8);
		params.addRule(RelativeLayout.RIGHT_OF, listaChat.getId());
		params.addRule(RelativeLayout.BELOW, mesa.getId());
		relhabla.setLayoutParams(params);
		params = new RelativeLayout.LayoutParams(myWidth/3,  myHeight/8);
		relhabla1.setLayoutParams(params);

		//ihabla
		params = new RelativeLayout.LayoutParams(myWidth/10,myWidth/10);
		params.leftMargin = myWidth/60;
		params.topMargin = myHeight/80;
		ihabla.setLayoutParams(params);
		ihabla.setVisibility(View.INVISIBLE);
		//tinfo
		params = new RelativeLayout.LayoutParams(myWidth/3,tinfohabla.getLayoutParams().height);
		params.addRule(RelativeLayout.RIGHT_OF, ihabla.getId());
		params.leftMargin = myWidth/60;
		tinfohabla.setLayoutParams(params);
		tinfohabla.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*4/100);
		tinfohabla.setVisibility(View.INVISIBLE);
		tinfohabla.setTypeface(tf);
		//ttiempo
		params = new RelativeLayout.LayoutParams(myWidth/3,ttiempohabla.getLayoutParams().height);
		params.addRule(RelativeLayout.BELOW, tinfohabla.getId());
		params.addRule(RelativeLayout.RIGHT_OF, ihabla.getId());
		params.leftMargin = myWidth/60;
		params.topMargin = myHeight/80;
		ttiempohabla.setLayoutParams(params);
		ttiempohabla.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*4/100);
		ttiempohabla.setVisibility(View.INVISIBLE);
		ttiempohabla.setTypeface(tf);
		//name
		params = new RelativeLayout.LayoutParams(myWidth/3,tnombrehabla.getLayoutParams().height);
		params.addRule(RelativeLayout.BELOW, ihabla.getId());
		params.leftMargin = myWidth/60;
		tnombrehabla.setLayoutParams(params);
		tnombrehabla.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*4/100);
		tnombrehabla.setVisibility(View.INVISIBLE);
		tnombrehabla.setTypeface(tf);

		//Botones
		params = new RelativeLayout.LayoutParams(myWidth/3,  myHeight/10);
		params.addRule(RelativeLayout.BELOW, relhabla.getId());
		params.addRule(RelativeLayout.RIGHT_OF, listaChat.getId());
		params.topMargin = myHeight/250;
		bchat.setLayoutParams(params);
		bchat.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		bchat.setPadding(0, 0, 0, myHeight/60);
		bchat.setTypeface(tf);

		// The action button uses exactly the same place as the chat button. actualizaHabla shows
		// it only on the own turn, when chat is disabled.
		params = new RelativeLayout.LayoutParams(myWidth/3,  myHeight/10);
		params.addRule(RelativeLayout.BELOW, relhabla.getId());
		params.addRule(RelativeLayout.RIGHT_OF, listaChat.getId());
		params.topMargin = myHeight/250;
		baccion.setLayoutParams(params);
		baccion.setPadding(0, 0, 0, myHeight/60);
		baccion.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*7/100);
		baccion.setTypeface(tf);


		//JUGADOR1
		//boton jug
		params = new RelativeLayout.LayoutParams(myWidth/8,  myWidth/8);
		params.addRule(RelativeLayout.BELOW, barra.getId());
		params.topMargin = myHeight/12; 
		// Player slot 1 is at the right edge, slot 2 near the top left and slot 3 at the left a
		// third of the way down. These match the atras sides 0, 1 and 2.
		params.leftMargin = myWidth - myWidth/8;
		bjug1.setLayoutParams(params);
		//imagen jug
		params = new RelativeLayout.LayoutParams(myWidth/8,  myWidth/8);
		params.addRule(RelativeLayout.BELOW, barra.getId());
		params.topMargin = myHeight/12;
		params.leftMargin = myWidth - myWidth/8;
		ijug1.setLayoutParams(params);
		//texto jug
		params = new RelativeLayout.LayoutParams(myWidth/4,  myWidth/8);
		params.addRule(RelativeLayout.BELOW, barra.getId());
		params.leftMargin = myWidth - (myWidth/4 + myWidth/8);
		params.topMargin = myHeight/12;
		tjug1.setLayoutParams(params);
		tjug1.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		tjug1.setGravity(Gravity.CENTER);
		tjug1.setTypeface(tf);

		//JUGADOR2
		//boton jug
		params = new RelativeLayout.LayoutParams(myWidth/8,  myWidth/8);
		params.addRule(RelativeLayout.BELOW, barra.getId());
		params.leftMargin = myWidth/8;
		bjug2.setLayoutParams(params);
		//imagen jug
		params = new RelativeLayout.LayoutParams(myWidth/8,  myWidth/8);
		params.addRule(RelativeLayout.BELOW, barra.getId());
		params.leftMargin = myWidth/8;
		ijug2.setLayoutParams(params);
		//texto jug
		params = new RelativeLayout.LayoutParams(myWidth/4,  myWidth/8);
		params.addRule(RelativeLayout.BELOW, barra.getId());
		params.addRule(RelativeLayout.RIGHT_OF, bjug2.getId());
		tjug2.setLayoutParams(params);
		tjug2.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		tjug2.setGravity(Gravity.CENTER);
		tjug2.setTypeface(tf);

		//JUGADOR3
		//boton jug
		params = new RelativeLayout.LayoutParams(myWidth/8,  myWidth/8);
		params.addRule(RelativeLayout.BELOW, barra.getId());
		params.topMargin = myHeight/3 + myWidth/40;
		bjug3.setLayoutParams(params);
		//imagen jug
		params = new RelativeLayout.LayoutParams(myWidth/8,  myWidth/8);
		params.addRule(RelativeLayout.BELOW, barra.getId());
		params.topMargin = myHeight/3 + myWidth/40;
		ijug3.setLayoutParams(params);
		//texto jug
		params = new RelativeLayout.LayoutParams(myWidth/4,  myWidth/8);
		params.addRule(RelativeLayout.BELOW, barra.getId());
		params.addRule(RelativeLayout.RIGHT_OF, bjug3.getId());
		params.topMargin = myHeight/3 + myWidth/40;
		tjug3.setLayoutParams(params);
		tjug3.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		tjug3.setGravity(Gravity.CENTER);
		tjug3.setTypeface(tf);

		//pROGRESO
		params = new RelativeLayout.LayoutParams(myWidth/14,  myWidth/14);
		params.addRule(RelativeLayout.BELOW, barra.getId());
		params.leftMargin = myWidth/40;
		params.topMargin = myWidth/40;
		progreso.setLayoutParams(params);
		// The spinner starts hidden and only appears while a decision, leave or end-of-game
		// request is in flight.
		progreso.setVisibility(View.GONE);
		//reltermina
		params = new RelativeLayout.LayoutParams(2*(myWidth/3),  myHeight/4);
		params.addRule(RelativeLayout.BELOW, tespera.getId());
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.topMargin = myWidth/40;
		reltermina.setLayoutParams(params);
		reltermina.setVisibility(View.GONE);
		//bsi
		params = new RelativeLayout.LayoutParams( myWidth/3 - myWidth/50, myHeight/10);
		bsi.setLayoutParams(params);
		bsi.setPadding(0, 0, 0, myHeight/60);
		bsi.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		bsi.setTypeface(tf);
		//bno
		params = new RelativeLayout.LayoutParams(myWidth/3 - myWidth/50,  myHeight/10);
		params.addRule(RelativeLayout.RIGHT_OF, bsi.getId());
		params.leftMargin = myWidth/25;
		bno.setLayoutParams(params);
		bno.setPadding(0, 0, 0, myHeight/60);
		bno.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		bno.setTypeface(tf);
		//toasts y epico
		params = new RelativeLayout.LayoutParams(tinfo1.getLayoutParams());
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.topMargin = myHeight/4;
		tinfo1.setLayoutParams(params);
		tinfo1.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*8/100);
		tinfo1.setTypeface(tf2);
		tinfo1.setGravity(Gravity.CENTER);
		tinfo1.setVisibility(View.GONE);
		// Vertical gradient from 0 to 250 px between two colors, clamped beyond that range. It is
		// applied only to tinfo1, which sits at the same place as tinfo2.
		Shader textShader=new LinearGradient(0, 0, 0, 250,
				new int[]{Color.parseColor("#AE8913"),Color.parseColor("#FFEEB5")},
				new float[]{0, 1}, TileMode.CLAMP);
		tinfo1.getPaint().setShader(textShader);

		params = new RelativeLayout.LayoutParams(tinfo2.getLayoutParams());
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.topMargin = myHeight/4;
		tinfo2.setLayoutParams(params);
		tinfo2.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*8/100);
		tinfo2.setTypeface(tf2);
		tinfo2.setGravity(Gravity.CENTER);
		tinfo2.setVisibility(View.GONE);
		//TINFO
		params = new RelativeLayout.LayoutParams(myWidth/2,  myWidth/8);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.BELOW, tinfo2.getId());
		relexito.setLayoutParams(params);
		relexito.setGravity(Gravity.CENTER);
		relexito.setVisibility(View.GONE);
		//IEXITO
		params = new RelativeLayout.LayoutParams(myWidth/8, myWidth/8);
		iexito.setLayoutParams(params);
		//TEXTO EXITO
		params = new RelativeLayout.LayoutParams(texito.getLayoutParams());
		params.addRule(RelativeLayout.RIGHT_OF, iexito.getId());
		params.topMargin = myHeight/75;
		texito.setLayoutParams(params);
		texito.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*8/100);
		texito.setTypeface(tf);
		//Asegurar perfil
		barra.bringToFront();
		avatar.bringToFront();
		tjug.bringToFront();
		tpunt.bringToFront();
		avatar.bringToFront();
		bcerrar.bringToFront();
		bajustes.bringToFront();
	}

	/**
	 * Builds a new dialog for seat num each time a player button is pressed. It shows that seat's
	 * avatar, name and game points. The dialog is kept in dialogAvatar so the matching ACTION_UP
	 * can cancel it.
	 */
	private void cargaVentanaAvatar(int num) {
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
		dialogAvatar = new Dialog(V_Mesa.this,R.style.cust_dialog);
		dialogAvatar.setContentView(R.layout.dialog_avatar_partida);

		//fondo
		ImageView fondo = (ImageView) dialogAvatar.findViewById(R.id.fondo);
		LayoutParams params = new RelativeLayout.LayoutParams(3*(myWidth/4), myHeight/7);
		fondo.setLayoutParams(params);
		//imagen
		ImageView icono = (ImageView) dialogAvatar.findViewById(R.id.imagenavatar);
		params = new RelativeLayout.LayoutParams(myHeight/9, myHeight/9);
		params.topMargin = myHeight/80;
		params.leftMargin = myWidth/60;
		icono.setLayoutParams(params);
		icono.setImageResource(Avatares.getAvatar(part.imagenes[num]));
		//Nombre
		TextView nombreavatar = (TextView) dialogAvatar.findViewById(R.id.tnombreavatar);
		params = new RelativeLayout.LayoutParams(nombreavatar.getLayoutParams());
		params.topMargin = myHeight/75;
		params.leftMargin = myWidth/50;
		params.addRule(RelativeLayout.RIGHT_OF, icono.getId());
		nombreavatar.setLayoutParams(params);
		nombreavatar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*7/100);
		nombreavatar.setText(part.nombres[num]);
		nombreavatar.setTypeface(tf);
		//puntos
		TextView puntosavatar = (TextView) dialogAvatar.findViewById(R.id.tpuntosavatar);
		params = new RelativeLayout.LayoutParams(puntosavatar.getLayoutParams());
		params.addRule(RelativeLayout.BELOW, nombreavatar.getId());
		params.addRule(RelativeLayout.RIGHT_OF, icono.getId());
		params.leftMargin = myWidth/50;
		params.topMargin = myHeight/100;
		puntosavatar.setLayoutParams(params);
		puntosavatar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		puntosavatar.setText(part.puntos[num]+" ");
		puntosavatar.setTypeface(tf);
		//detalles
		ImageView amarraco = (ImageView) dialogAvatar.findViewById(R.id.amarraco);
		params = new RelativeLayout.LayoutParams(myHeight/30, myHeight/30);
		params.addRule(RelativeLayout.BELOW, nombreavatar.getId());
		params.addRule(RelativeLayout.RIGHT_OF, puntosavatar.getId());
		params.topMargin = myHeight/60;
		amarraco.setLayoutParams(params);
		dialogAvatar.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
			}
		});
		dialogAvatar.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
			}
		});
		dialogAvatar.show();
	}

	/**
	 * Settings dialog. The icons reflect the current order, sound and color preferences. Each
	 * button cancels this dialog and opens its own sub-dialog, which replaces the reference in the
	 * shared dialog field.
	 */
	private void cargaVentanaOpciones() {
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
		dialog = new Dialog(V_Mesa.this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_opciones_mesa_multi);
		//fondo
		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		LayoutParams params = new RelativeLayout.LayoutParams(2*(myWidth/3), myHeight/2+myHeight/15);
		fondo.setLayoutParams(params);
		//titulo
		TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
		params = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params.topMargin = myHeight/50;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		ttitulo.setTypeface(tf);
		ttitulo.setText(getString(R.string.m_ajustes_partida));
		//IORDEN
		ImageView iorden = (ImageView) dialog.findViewById(R.id.iorden);
		params = new RelativeLayout.LayoutParams(myHeight/10-myHeight/100, myHeight/10-myHeight/100);
		params.topMargin = myHeight/12;
		params.leftMargin = myWidth/11;
		iorden.setLayoutParams(params);
		if(pref.getInt("tipo_orden", 0) == 0){iorden.setImageResource(R.drawable.orden_palo);}
		else{iorden.setImageResource(R.drawable.orden_numero);}
		//BORDEN
		Button borden = (Button) dialog.findViewById(R.id.borden);
		params = new RelativeLayout.LayoutParams(myWidth/3,  myHeight/10);
		params.addRule(RelativeLayout.RIGHT_OF, iorden.getId());
		params.topMargin = myHeight/12;
		params.leftMargin = myWidth/70;
		borden.setLayoutParams(params);
		borden.setPadding(0, 0, 0, myHeight/60);
		borden.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		borden.setTypeface(tf);
		//ISONIDO
		ImageView isonido = (ImageView) dialog.findViewById(R.id.isonido);
		params = new RelativeLayout.LayoutParams(myHeight/10-myHeight/100, myHeight/10-myHeight/100);
		params.addRule(RelativeLayout.BELOW, borden.getId());
		params.topMargin = myHeight/60;
		params.leftMargin = myWidth/11;
		isonido.setLayoutParams(params);
		if(pref.getInt("sonido", 0) == 0){isonido.setImageResource(R.drawable.sonido_off);}
		else{isonido.setImageResource(R.drawable.sonido_on);}
		//BSONIDO
		Button bsonido = (Button) dialog.findViewById(R.id.bsonido);
		params = new RelativeLayout.LayoutParams(myWidth/3,  myHeight/10);
		params.addRule(RelativeLayout.BELOW, borden.getId());
		params.addRule(RelativeLayout.RIGHT_OF, isonido.getId());
		params.topMargin = myHeight/60;
		params.leftMargin = myWidth/70;
		bsonido.setLayoutParams(params);
		bsonido.setPadding(0, 0, 0, myHeight/60);
		bsonido.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		bsonido.setTypeface(tf);
		//ICOLOR
		ImageView icolor = (ImageView) dialog.findViewById(R.id.icolor);
		params = new RelativeLayout.LayoutParams(myHeight/10-myHeight/100, myHeight/10-myHeight/100);
		params.addRule(RelativeLayout.BELOW, bsonido.getId());
		params.topMargin = myHeight/60;
		params.leftMargin = myWidth/11;
		icolor.setLayoutParams(params);
		if(pref.getInt("color_mesa", 0) == 0){icolor.setImageResource(R.drawable.color_verde);}
		else{icolor.setImageResource(R.drawable.color_azul);}
		//BCOLOR
		Button bcolor = (Button) dialog.findViewById(R.id.bcolor);
		params = new RelativeLayout.LayoutParams(myWidth/3,  myHeight/10);
		params.addRule(RelativeLayout.BELOW, bsonido.getId());
		params.addRule(RelativeLayout.RIGHT_OF, icolor.getId());
		params.topMargin = myHeight/60;
		params.leftMargin = myWidth/70;
		bcolor.setLayoutParams(params);
		bcolor.setPadding(0, 0, 0, myHeight/60);
		bcolor.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		bcolor.setTypeface(tf);
		//IREGLAS
		ImageView ireglas = (ImageView) dialog.findViewById(R.id.ireglas);
		params = new RelativeLayout.LayoutParams(myHeight/10-myHeight/100, myHeight/10-myHeight/100);
		params.addRule(RelativeLayout.BELOW, bcolor.getId());
		params.topMargin = myHeight/60;
		params.leftMargin = myWidth/11;
		ireglas.setLayoutParams(params);
		//BREGLAS
		Button breglas = (Button) dialog.findViewById(R.id.breglas);
		params = new RelativeLayout.LayoutParams(myWidth/3,  myHeight/10);
		params.addRule(RelativeLayout.BELOW, bcolor.getId());
		params.addRule(RelativeLayout.RIGHT_OF, ireglas.getId());
		params.topMargin = myHeight/60;
		params.leftMargin = myWidth/70;
		breglas.setLayoutParams(params);
		breglas.setPadding(0, 0, 0, myHeight/60);
		breglas.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		breglas.setTypeface(tf);
		//Accion botones
		bsonido.setOnTouchListener(new View.OnTouchListener()  {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if(arg1.getAction() == MotionEvent.ACTION_DOWN){
					bsonido.setBackgroundResource(R.drawable.boton_verde_rect_press);
				}
				else if(arg1.getAction() == MotionEvent.ACTION_UP){
					bsonido.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();
					cargaVentanaSonido();				
				}
				return false;
			}
		});
		borden.setOnTouchListener(new View.OnTouchListener()  {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if(arg1.getAction() == MotionEvent.ACTION_DOWN){
					borden.setBackgroundResource(R.drawable.boton_verde_rect_press);
				}
				else if(arg1.getAction() == MotionEvent.ACTION_UP){
					borden.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();
					cargaVentanaOrden();				
				}
				return false;
			}
		});
		bcolor.setOnTouchListener(new View.OnTouchListener()  {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if(arg1.getAction() == MotionEvent.ACTION_DOWN){
					bcolor.setBackgroundResource(R.drawable.boton_verde_rect_press);
				}
				else if(arg1.getAction() == MotionEvent.ACTION_UP){
					bcolor.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();
					cargaVentanaColor();				
				}
				return false;
			}
		});
		breglas.setOnTouchListener(new View.OnTouchListener()  {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if(arg1.getAction() == MotionEvent.ACTION_DOWN){
					breglas.setBackgroundResource(R.drawable.boton_verde_rect_press);
				}
				else if(arg1.getAction() == MotionEvent.ACTION_UP){
					breglas.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();
					cargaVentanaReglas();				
				}
				return false;
			}
		});
		dialog.show();
	}

	/**
	 * Table color dialog. Each choice saves color_mesa (0 green, 1 blue) and applies it straight
	 * away through actualizaAjustes.
	 */
	private void cargaVentanaColor() {
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
		dialog = new Dialog(V_Mesa.this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_color_mesa);
		//fondo
		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		LayoutParams params = new RelativeLayout.LayoutParams(2*(myWidth/3), myHeight/3);
		fondo.setLayoutParams(params);
		//titulo
		TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
		params = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params.topMargin = myHeight/50;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		ttitulo.setTypeface(tf);
		ttitulo.setText(getString(R.string.m_color_mesa));
		//ic verde
		ImageView iverde = (ImageView) dialog.findViewById(R.id.iverde);
		params = new RelativeLayout.LayoutParams(myHeight/10-myHeight/100, myHeight/10-myHeight/100);
		params.topMargin = myHeight/12;
		params.leftMargin = myWidth/11;
		iverde.setLayoutParams(params);
		//Bverde
		Button bverde = (Button) dialog.findViewById(R.id.bverde);
		params = new RelativeLayout.LayoutParams(myWidth/3,  myHeight/10);
		params.addRule(RelativeLayout.RIGHT_OF, iverde.getId());
		params.topMargin = myHeight/12;
		params.leftMargin = myWidth/70;
		bverde.setLayoutParams(params);
		bverde.setPadding(0, 0, 0, myHeight/60);
		bverde.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		bverde.setTypeface(tf);
		//ic azul
		ImageView iazul = (ImageView) dialog.findViewById(R.id.iazul);
		params = new RelativeLayout.LayoutParams(myHeight/10-myHeight/100, myHeight/10-myHeight/100);
		params.addRule(RelativeLayout.BELOW, iverde.getId());
		params.topMargin = myHeight/60;
		params.leftMargin = myWidth/11;
		iazul.setLayoutParams(params);
		//azul
		Button bazul = (Button) dialog.findViewById(R.id.bazul);
		params = new RelativeLayout.LayoutParams(myWidth/3,  myHeight/10);
		params.addRule(RelativeLayout.BELOW, iverde.getId());
		params.addRule(RelativeLayout.RIGHT_OF, iazul.getId());
		params.topMargin = myHeight/60;
		params.leftMargin = myWidth/70;
		bazul.setLayoutParams(params);
		bazul.setPadding(0, 0, 0, myHeight/60);
		bazul.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		bazul.setTypeface(tf);
		//Accion botones
		bverde.setOnTouchListener(new View.OnTouchListener()  {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if(arg1.getAction() == MotionEvent.ACTION_DOWN){
					bverde.setBackgroundResource(R.drawable.boton_verde_rect_press);
				}
				else if(arg1.getAction() == MotionEvent.ACTION_UP){
					bverde.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();
					Editor editor = pref.edit(); editor.putInt("color_mesa", 0); editor.commit();
					actualizaAjustes();
				}
				return false;
			}
		});
		bazul.setOnTouchListener(new View.OnTouchListener()  {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if(arg1.getAction() == MotionEvent.ACTION_DOWN){
					bazul.setBackgroundResource(R.drawable.boton_verde_rect_press);
				}
				else if(arg1.getAction() == MotionEvent.ACTION_UP){
					bazul.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();
					Editor editor = pref.edit(); editor.putInt("color_mesa", 1); editor.commit();
					actualizaAjustes();
				}
				return false;
			}
		});
		dialog.show();
	}

	/**
	 * Rules dialog: only sizes the scroll area and the text, and the rules text itself comes from
	 * the layout.
	 */
	private void cargaVentanaReglas() {
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/BRLNSD.ttf");
		dialog = new Dialog(V_Mesa.this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_reglas);
		//fondo
		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		LayoutParams params = new RelativeLayout.LayoutParams(3*(myWidth/4), myHeight/2);
		fondo.setLayoutParams(params);
		//scroll
		ScrollView scroll = (ScrollView) dialog.findViewById(R.id.scroll);
		params = new RelativeLayout.LayoutParams(3*(myWidth/4), myHeight/2 - myHeight/15);
		params.topMargin = myHeight/30;
		params.leftMargin = myWidth/15;
		scroll.setLayoutParams(params);
		//texto reglas
		TextView treglas = (TextView) dialog.findViewById(R.id.treglas);
		treglas.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		treglas.setTypeface(tf);
		dialog.show();
	}

	/**
	 * Card order dialog. Each choice saves tipo_orden, and once a turn has been received
	 * (ultimoHabla above -1) it re-sorts the current hand locally with the same steps as
	 * recargaMano, without waiting for the server. Before that, the choice only takes effect when
	 * the next hand arrives.
	 */
	private void cargaVentanaOrden() {
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
		dialog = new Dialog(V_Mesa.this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_orden);
		//fondo
		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		LayoutParams params = new RelativeLayout.LayoutParams(2*(myWidth/3), myHeight/3);
		fondo.setLayoutParams(params);
		//titulo
		TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
		params = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params.topMargin = myHeight/50;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		ttitulo.setTypeface(tf);
		ttitulo.setText(getString(R.string.m_orden_cartas));
		//ic palo
		ImageView imagen = (ImageView) dialog.findViewById(R.id.imagen);
		params = new RelativeLayout.LayoutParams(myHeight/10-myHeight/100, myHeight/10-myHeight/100);
		params.topMargin = myHeight/12;
		params.leftMargin = myWidth/11;
		imagen.setLayoutParams(params);
		//Bpalo
		Button bpalo = (Button) dialog.findViewById(R.id.bpalo);
		params = new RelativeLayout.LayoutParams(myWidth/3,  myHeight/10);
		params.addRule(RelativeLayout.RIGHT_OF, imagen.getId());
		params.topMargin = myHeight/12;
		params.leftMargin = myWidth/70;
		bpalo.setLayoutParams(params);
		bpalo.setPadding(0, 0, 0, myHeight/60);
		bpalo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		bpalo.setTypeface(tf);
		//ic numero
		ImageView orden = (ImageView) dialog.findViewById(R.id.orden);
		params = new RelativeLayout.LayoutParams(myHeight/10-myHeight/100, myHeight/10-myHeight/100);
		params.addRule(RelativeLayout.BELOW, imagen.getId());
		params.topMargin = myHeight/60;
		params.leftMargin = myWidth/11;
		orden.setLayoutParams(params);
		//numero
		Button bnumero = (Button) dialog.findViewById(R.id.bnumero);
		params = new RelativeLayout.LayoutParams(myWidth/3,  myHeight/10);
		params.addRule(RelativeLayout.BELOW, imagen.getId());
		params.addRule(RelativeLayout.RIGHT_OF, orden.getId());
		params.topMargin = myHeight/60;
		params.leftMargin = myWidth/70;
		bnumero.setLayoutParams(params);
		bnumero.setPadding(0, 0, 0, myHeight/60);
		bnumero.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		bnumero.setTypeface(tf);
		//Accion botones
		bpalo.setOnTouchListener(new View.OnTouchListener()  {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if(arg1.getAction() == MotionEvent.ACTION_DOWN){
					bpalo.setBackgroundResource(R.drawable.boton_verde_rect_press);
				}
				else if(arg1.getAction() == MotionEvent.ACTION_UP){
					bpalo.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();
					Editor editor = pref.edit(); editor.putInt("tipo_orden", 0); editor.commit();
					// The raised card is lowered before sorting so the selection does not end up
					// on a different card.
					if(ultimoHabla > -1){//si esta preparado y el juego empezado
						if(carts.hayCartaSeleccionada()){bajaCarta(carts.dameCartaSeleccionada());}
						if(carts.numeroCartas() > 0){
							carts.ordenaCartasVacias();
						}
						carts.ordenaCartasNumeroPalo();
						actualizaCartasMano();
						ajustaManoPantalla(carts.numeroCartas());
					}				
				}
				return false;
			}
		});
		bnumero.setOnTouchListener(new View.OnTouchListener()  {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if(arg1.getAction() == MotionEvent.ACTION_DOWN){
					bnumero.setBackgroundResource(R.drawable.boton_verde_rect_press);
				}
				else if(arg1.getAction() == MotionEvent.ACTION_UP){
					bnumero.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();
					Editor editor = pref.edit(); editor.putInt("tipo_orden", 1); editor.commit();
					if(ultimoHabla > -1){//si esta preparado y el juego empezado
						if(carts.hayCartaSeleccionada()){bajaCarta(carts.dameCartaSeleccionada());}
						if(carts.numeroCartas() > 0){
							carts.ordenaCartasVacias();
						}
						carts.ordenaCartasNumero();
						actualizaCartasMano();
						ajustaManoPantalla(carts.numeroCartas());
					}					
				}
				return false;
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
			}
		});
		dialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
			}
		});
		dialog.show();
	}

	/**
	 * Chat dialog. The text is limited to 100 characters and long-press is disabled. The enter key
	 * only hides the keyboard and is consumed. Accept closes the dialog and passes the text to
	 * accionEnviar, which checks its length and queues it.
	 */
	private void cargaVentanaChat() {
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
		Typeface tf2 = Typeface.createFromAsset(getAssets(), "fonts/BRLNSD.ttf");
		dialog = new Dialog(V_Mesa.this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_chat_partida);
		//fondo
		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		LayoutParams params = new RelativeLayout.LayoutParams(3*(myWidth/4), myHeight/3 - myHeight/9);
		fondo.setLayoutParams(params);
		//titulo
		TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
		params = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params.topMargin = myHeight/50;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		ttitulo.setTypeface(tf);
		ttitulo.setText(getString(R.string.m_enviar_mensaje));
		//Mensaje
		final EditText mensaje = (EditText) dialog.findViewById(R.id.mensaje);
		params = new RelativeLayout.LayoutParams(2*(myWidth/3),  myHeight/12);
		params.topMargin = myHeight/12;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mensaje.setLayoutParams(params);
		mensaje.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		mensaje.setTypeface(tf2);
		//Rel
		RelativeLayout rel0 = (RelativeLayout) dialog.findViewById(R.id.rel0);
		params = new RelativeLayout.LayoutParams(myWidth/2,  myHeight/10);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.BELOW, mensaje.getId());
		params.topMargin = myHeight/50;
		rel0.setLayoutParams(params);
		//ACEPTAR
		final Button baceptar = (Button) dialog.findViewById(R.id.baceptar);
		params = new RelativeLayout.LayoutParams(myWidth/4 - myWidth/100,  myHeight/13);
		baceptar.setLayoutParams(params);
		baceptar.setPadding(0, 0, 0, myHeight/60);
		baceptar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		baceptar.setTypeface(tf);
		//CANCELAR
		Button bcancelar = (Button) dialog.findViewById(R.id.bcancelar);
		params = new RelativeLayout.LayoutParams(myWidth/4 - myWidth/100,  myHeight/13);
		params.leftMargin = myWidth/50;
		params.addRule(RelativeLayout.RIGHT_OF, baceptar.getId());
		bcancelar.setLayoutParams(params);
		bcancelar.setPadding(0, 0, 0, myHeight/60);
		bcancelar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		bcancelar.setTypeface(tf);
		//Accion botones
		baceptar.setOnTouchListener(new View.OnTouchListener()  {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if(arg1.getAction() == MotionEvent.ACTION_DOWN){
					baceptar.setBackgroundResource(R.drawable.boton_azul_rect_press);
				}
				else if(arg1.getAction() == MotionEvent.ACTION_UP){
					baceptar.setBackgroundResource(R.drawable.boton_azul_rect);
					dialog.cancel();
					accionEnviar(mensaje.getText().toString());				
				}
				return false;
			}
		});
		bcancelar.setOnTouchListener(new View.OnTouchListener()  {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if(arg1.getAction() == MotionEvent.ACTION_DOWN){
					bcancelar.setBackgroundResource(R.drawable.boton_rojo_rect_press);
				}
				else if(arg1.getAction() == MotionEvent.ACTION_UP){
					bcancelar.setBackgroundResource(R.drawable.boton_rojo_rect);
					dialog.cancel();			
				}
				return false;
			}
		});

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
			}
		});
		dialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
			}
		});
		mensaje.setLongClickable(false);
		mensaje.setOnEditorActionListener(new EditText.OnEditorActionListener(){
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// event is null for IME actions that come without a key event, so those fall
				// through and return false.
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					((InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(mensaje.getWindowToken(), 0);
					return true;
				}
				return false;
			}
		});
		mensaje.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(100)});
		dialog.show();
	}

	/**
	 * Table menu with the four seats sorted by game points. Exit leaves directly when at most one
	 * non-bot player is seated or no game is running (habla -1). Otherwise it opens the penalty
	 * warning first.
	 */
	private void cargaVentanaMenu() {
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
		dialog = new Dialog(V_Mesa.this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_menu_mesa);
		//fondo
		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		LayoutParams params = new RelativeLayout.LayoutParams(2*(myWidth/3), myHeight/2 + myHeight/75);
		fondo.setLayoutParams(params);
		//titulo
		TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
		params = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params.topMargin = myHeight/50;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		ttitulo.setTypeface(tf);
		ttitulo.setText(getString(R.string.m_resumen_partida));
		//listaMenu
		ListView list = (ListView) dialog.findViewById(R.id.listaMenu);
		params = new RelativeLayout.LayoutParams(myWidth/2,  myHeight/4 +  myHeight/30);
		params.topMargin = myHeight/12;
		params.leftMargin = myWidth/11;
		list.setLayoutParams(params);
		//Salir
		Button bsesion = (Button) dialog.findViewById(R.id.bsalir);
		params = new RelativeLayout.LayoutParams(myWidth/2,  myHeight/10);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.BELOW, list.getId());
		params.topMargin = myHeight/60;
		bsesion.setLayoutParams(params);
		bsesion.setPadding(0, 0, 0, myHeight/60);
		bsesion.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		bsesion.setTypeface(tf);
		//Accion botones
		bsesion.setOnTouchListener(new View.OnTouchListener()  {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if(arg1.getAction() == MotionEvent.ACTION_DOWN){
					bsesion.setBackgroundResource(R.drawable.boton_rojo_rect_press);
				}
				else if(arg1.getAction() == MotionEvent.ACTION_UP){
					bsesion.setBackgroundResource(R.drawable.boton_rojo_rect);
					dialog.cancel();
					if(numeroJugadoresReales() > 1 && part.habla != -1){
						//Se avisa de la penalizacion por abandonar
						cargaVentanaPenalizacion();
					}else{
						accionSalirMesa();
					}
				}
				return false;
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
			}
		});
		dialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
			}
		});
		ArrayList<DTOjug> jugs = new ArrayList<DTOjug>();
		for(int i = 0; i < 4; i++){
			jugs.add(new DTOjug(part.nombres[i], part.imagenes[i], "", part.listos[i], part.puntos[i]));
		}
		Collections.sort(jugs, new Comparator<DTOjug>() {
			public int compare(DTOjug arg0, DTOjug arg1) {
				return -(arg0.puntos - arg1.puntos);
			}
		});
		MenuItemAdapter adaptador = new MenuItemAdapter(this, R.layout.lista_menu, jugs, myHeight, myWidth);
		list.setAdapter(adaptador);
		dialog.show();
	}

	/**
	 * Warning shown before leaving a running game with other real players. Exit applies
	 * Util.penaliza to the stored data and queues the leave request, while cancel only closes the
	 * dialog. The listeners are attached after show(), before any touch can reach them.
	 */
	private void cargaVentanaPenalizacion() {
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
		Typeface tf2 = Typeface.createFromAsset(getAssets(), "fonts/BRLNSD.ttf");
		dialog = new Dialog(V_Mesa.this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_penalizacion);
		//fondo
		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		LayoutParams params = new RelativeLayout.LayoutParams(3*(myWidth/4), myHeight/2 - myHeight/15);
		fondo.setLayoutParams(params);
		//scroll
		ScrollView scroll = (ScrollView) dialog.findViewById(R.id.scroll);
		params = new RelativeLayout.LayoutParams(3*(myWidth/4), myHeight/3 - myHeight/15);
		params.topMargin = myHeight/30;
		params.leftMargin = myWidth/15;
		scroll.setLayoutParams(params);
		//texto penalizacion
		TextView tpenalizacion = (TextView) dialog.findViewById(R.id.tpenalizacion);
		tpenalizacion.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*4/100);
		tpenalizacion.setTypeface(tf2);
		//Rel
		RelativeLayout rel0 = (RelativeLayout) dialog.findViewById(R.id.rel0);
		params = new RelativeLayout.LayoutParams(myWidth/2,  myHeight/10);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.BELOW, scroll.getId());
		params.topMargin = myHeight/50;
		rel0.setLayoutParams(params);
		//SALIR
		final Button bsalir = (Button) dialog.findViewById(R.id.bsalir);
		params = new RelativeLayout.LayoutParams(myWidth/4 - myWidth/100,  myHeight/13);
		bsalir.setLayoutParams(params);
		bsalir.setPadding(0, 0, 0, myHeight/60);
		bsalir.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		bsalir.setTypeface(tf);
		//CANCELAR
		Button bcancelar = (Button) dialog.findViewById(R.id.bcancelar);
		params = new RelativeLayout.LayoutParams(myWidth/4 - myWidth/100,  myHeight/13);
		params.leftMargin = myWidth/50;
		params.addRule(RelativeLayout.RIGHT_OF, bsalir.getId());
		bcancelar.setLayoutParams(params);
		bcancelar.setPadding(0, 0, 0, myHeight/60);
		bcancelar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		bcancelar.setTypeface(tf);
		dialog.show();
		//Accion botones
		bsalir.setOnTouchListener(new View.OnTouchListener()  {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if(arg1.getAction() == MotionEvent.ACTION_DOWN){
					bsalir.setBackgroundResource(R.drawable.boton_rojo_rect_press);
				}
				else if(arg1.getAction() == MotionEvent.ACTION_UP){
					bsalir.setBackgroundResource(R.drawable.boton_rojo_rect);
					dialog.cancel();
					//Penalizo y salgo de la mesa
					util_2.penaliza(pref);
					accionSalirMesa();
				}
				return false;
			}
		});
		bcancelar.setOnTouchListener(new View.OnTouchListener()  {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if(arg1.getAction() == MotionEvent.ACTION_DOWN){
					bcancelar.setBackgroundResource(R.drawable.boton_verde_rect_press);
				}
				else if(arg1.getAction() == MotionEvent.ACTION_UP){
					bcancelar.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();			
				}
				return false;
			}
		});
	}

	/**
	 * Sound dialog built on the table color layout, with its texts and icons replaced. The green
	 * button saves sonido 1 and the blue one saves 0; the sonido* methods read this on every play.
	 * The actualizaAjustes call only re-applies the table color.
	 */
	private void cargaVentanaSonido() {
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
		dialog = new Dialog(V_Mesa.this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_color_mesa);
		//fondo
		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		LayoutParams params = new RelativeLayout.LayoutParams(2*(myWidth/3), myHeight/3);
		fondo.setLayoutParams(params);
		//titulo
		TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
		params = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params.topMargin = myHeight/50;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		ttitulo.setTypeface(tf);
		ttitulo.setText(getString(R.string.m_sonido_partida));
		//ic verde
		ImageView iverde = (ImageView) dialog.findViewById(R.id.iverde);
		params = new RelativeLayout.LayoutParams(myHeight/10-myHeight/100, myHeight/10-myHeight/100);
		params.topMargin = myHeight/12;
		params.leftMargin = myWidth/11;
		iverde.setLayoutParams(params);
		iverde.setImageResource(R.drawable.sonido_on);
		//Bverde
		Button bverde = (Button) dialog.findViewById(R.id.bverde);
		params = new RelativeLayout.LayoutParams(myWidth/3,  myHeight/10);
		params.addRule(RelativeLayout.RIGHT_OF, iverde.getId());
		params.topMargin = myHeight/12;
		params.leftMargin = myWidth/70;
		bverde.setLayoutParams(params);
		bverde.setPadding(0, 0, 0, myHeight/60);
		bverde.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		bverde.setTypeface(tf);
		bverde.setText(getString(R.string.m_sonido_on));
		//ic azul
		ImageView iazul = (ImageView) dialog.findViewById(R.id.iazul);
		params = new RelativeLayout.LayoutParams(myHeight/10-myHeight/100, myHeight/10-myHeight/100);
		params.addRule(RelativeLayout.BELOW, iverde.getId());
		params.topMargin = myHeight/60;
		params.leftMargin = myWidth/11;
		iazul.setLayoutParams(params);
		iazul.setImageResource(R.drawable.sonido_off);
		//azul
		Button bazul = (Button) dialog.findViewById(R.id.bazul);
		params = new RelativeLayout.LayoutParams(myWidth/3,  myHeight/10);
		params.addRule(RelativeLayout.BELOW, iverde.getId());
		params.addRule(RelativeLayout.RIGHT_OF, iazul.getId());
		params.topMargin = myHeight/60;
		params.leftMargin = myWidth/70;
		bazul.setLayoutParams(params);
		bazul.setPadding(0, 0, 0, myHeight/60);
		bazul.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		bazul.setTypeface(tf);
		bazul.setText(getString(R.string.m_sonido_off));
		//Accion botones
		bverde.setOnTouchListener(new View.OnTouchListener()  {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if(arg1.getAction() == MotionEvent.ACTION_DOWN){
					bverde.setBackgroundResource(R.drawable.boton_verde_rect_press);
				}
				else if(arg1.getAction() == MotionEvent.ACTION_UP){
					bverde.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();
					Editor editor = pref.edit(); editor.putInt("sonido", 1); editor.commit();
					actualizaAjustes();
				}
				return false;
			}
		});
		bazul.setOnTouchListener(new View.OnTouchListener()  {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if(arg1.getAction() == MotionEvent.ACTION_DOWN){
					bazul.setBackgroundResource(R.drawable.boton_verde_rect_press);
				}
				else if(arg1.getAction() == MotionEvent.ACTION_UP){
					bazul.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();
					Editor editor = pref.edit(); editor.putInt("sonido", 0); editor.commit();
					actualizaAjustes();
				}
				return false;
			}
		});
		dialog.show();
	}

	//Toast
	private void cargaToast(String info){
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
		View layout = getLayoutInflater().inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.custom_toast));
		TextView text = (TextView) layout.findViewById(R.id.text);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth,  myHeight/12);
		text.setLayoutParams(params);
		text.setGravity(Gravity.CENTER);
		text.setText(info);
		text.setTypeface(tf);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		toast.setView(layout);
		toast.show();
	}

	/**
	 * Creates the shared short toast anchored to the top of the screen; cargaToast depends on this
	 * having run, which init does first.
	 */
	private void iniciaToast(){
		toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.TOP, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
	}

}
