/*
 * Builds a full-screen menu for single-player mode and shows the player's avatar, name, points and
 * level, all read from the SharedPreferences held in pref. It also lets the player change the
 * avatar and name, pick a difficulty and start a game, open the level list, and save progress to
 * or load it from a server. Every size and text size is computed at run time from the raw display
 * pixels kept in myWidth and myHeight. The avatar, name, difficulty and sign-in dialogs all reuse
 * the single dialog field. The save and load requests receive this activity, and the public
 * respuesta methods take back the reply text and an error flag. They close the loading dialog that
 * cargaVentanaLoading must already have opened, then show the result through the one reusable
 * toast.
 */
package ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import dto.DTOavatares;

import java.util.ArrayList;
import java.util.HashMap;

import lista.GridItemAdapter;

import net.PeticionScoreIndRetrieve;
import net.PeticionScoreIndSave;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

import txl.CinquilloCabron.R;

import util.Avatares;
import util.Util;

public class V_PreInd extends Activity {

    /**
     * Top bar views: barra is the background strip, and avatar and tjug show the current avatar
     * and name over it.
     */
    private ImageView barra;
    private ImageView avatar;
    private TextView tjug;
    /**
     * These static values are filled in again by every onCreate from string resources, so they
     * hold the same values for every instance of the activity.
     */
    static int ID_GAME;
    static String ip;
    /**
     * Base address made of scheme, host and port; the two service paths below are appended to it
     * to form each request URL.
     */
    static String DOMINIO;
    static String SRV_CLUB_SCORE_IND_SAVE;
    static String SRV_CLUB_SCORE_IND_RETRIEVE;
    /**
     * Shared by the avatar, name, difficulty and sign-in dialogs; opening one replaces the
     * reference, so the cancel calls in their listeners act on whichever of them was created last.
     */
    private Dialog dialog;
    /**
     * Display size in pixels from DisplayMetrics; adjust() and every dialog derive widths,
     * heights, margins and text sizes from these two values.
     */
    private int myHeight;
    private int myWidth;
    /**
     * Created once in iniciaToast with position and duration; cargaToast only swaps its content
     * view before each show.
     */
    private Toast toast;
    private Button bcerrar;
    /**
     * vcuadro and vcuadro1 are touch areas laid over the avatar image and the name text; touching
     * them opens the avatar and name dialogs.
     */
    private View vcuadro;
    private View vcuadro1;
    private ImageView iavatar;
    private TextView tnombre;
    private TextView tpuntos;
    private TextView tnivel;
    private Button brapida;
    private Button baventura;
    private Button bguardar;
    private Button brecuperar;
    /**
     * Source of all player data on this screen, under the keys ima_ind, nombre_ind, puntos_ind,
     * nivel_ind, logged and id_user, plus the scratch keys select, dificultad and aventura.
     */
    private SharedPreferences pref;
    private InterstitialAd interstitial;
    /**
     * Set each time cargaVentanaLoading runs; both response handlers cancel it first, so a loading
     * dialog has to be shown before a request is sent.
     */
    private Dialog dialogCargando;


    /**
     * Reads configuration, sets up the window, then measures the screen before init() and
     * adjust(), because every size in adjust() needs myWidth and myHeight.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //TRAIGO LAS RUTAS DE STRINGS
        ID_GAME = Integer.valueOf(getString(R.string.id_juego));
        ip = getString(R.string.host_ip);
        // Fixed port 8080 over plain http; the final URL is this prefix followed by the save or
        // retrieve path, with no separator added between them.
        DOMINIO = "http://" + ip + ":8080";
        SRV_CLUB_SCORE_IND_SAVE = getString(R.string.srv_club_score_ind_save);
        SRV_CLUB_SCORE_IND_RETRIEVE = getString(R.string.srv_club_score_ind_retrieve);

        //CARGA LA VISIBILIDAD DE LA ACTIVITY
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature and the fullscreen flags must come before setContentView, or the
        // platform rejects the feature request.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Must run before init(), since init() looks up every view by id in this layout.
        setContentView(R.layout.v_preind);

        //obtengo el ancho de la pantalla/////////////////////////////////////////////////
        DisplayMetrics metrics = new DisplayMetrics();
        // Uses the default display's metrics, so the values are the whole screen in pixels in the
        // current orientation.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        myHeight = metrics.heightPixels;
        myWidth = metrics.widthPixels;

        // Opened before init(), because adjust() and the listeners read values from it.
        pref = getSharedPreferences(getString(R.string.pref_name),
                Context.MODE_PRIVATE);
        // init() binds the view fields that adjust() then resizes; calling them the other way
        // round would dereference null views.
        init();
        adjust();
        // Shows the stored avatar index (default 0) and name (default "jug"); onResume repeats
        // this through recargaDatosUser.
        avatar.setImageResource(Avatares.getAvatar(pref.getInt("ima_ind", 0)));
        tjug.setText(pref.getString("nombre_ind", "jug"));


        // The banner request is always built, but loadAd runs only while "areAdsRemoved" is false
        // or absent.
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        if (!pref.getBoolean("areAdsRemoved", false)) {
            mAdView.loadAd(adRequest);
        }

        // The interstitial is loaded on every creation; the ad-removal flag is checked only when
        // deciding whether to show it.
        interstitial = new InterstitialAd(V_PreInd.this);
        interstitial.setAdUnitId(getString(R.string.ads_intersitial));
        AdRequest adRequesti = new AdRequest.Builder().build();
        interstitial.loadAd(adRequesti);

        // The Handler is bound to the main thread, so the runnable below runs on the UI thread
        // about 3000 ms after onCreate.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            public void run() {
                // The preference is read again when the delay ends, so a change stored during
                // those three seconds is respected.
                if (!pref.getBoolean("areAdsRemoved", false)) {
                    //mira a ver si ha comprado el producto
                    if (Util.aleatorio(0, 3) == 3) {
                        // Shows the interstitial only when Util.aleatorio(0, 3) returns 3 and the
                        // ad has finished loading within the delay; otherwise nothing is shown and
                        // no retry is scheduled.
                        if (interstitial.isLoaded()) {
                            //cargamos el intersitial
                            interstitial.show();
                        }
                    }
                }
            }

        }, 3000);
    }

    /**
     * Runs after onCreate and each time the activity comes back to the front, so values changed in
     * prefs while another screen was in front are shown again.
     */
    @Override
    protected void onResume() {
        //CARGA LOS DATOS DEL USER
        super.onResume();
        recargaDatosUser();
    }

    /**
     * Binds every view field and attaches the touch handlers. Each button swaps to its pressed
     * drawable on ACTION_DOWN, then restores it and acts on ACTION_UP. The handlers return false,
     * so the Button's own touch handling still runs after them.
     */
    private void init() {
        //INICIA BARRA SUPERIOR
        iniciaToast();
        tjug = (TextView) findViewById(R.id.tjug);
        tpuntos = (TextView) findViewById(R.id.tpuntos);
        tnivel = (TextView) findViewById(R.id.tnivel);
        avatar = (ImageView) findViewById(R.id.avatar);
        barra = (ImageView) findViewById(R.id.barra);
        bcerrar = (Button) findViewById(R.id.bcerrar);
        bcerrar.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            bcerrar.setBackgroundResource(R.drawable.boton_cerrar_press);
                        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            bcerrar.setBackgroundResource(R.drawable.boton_cerrar);
                            // Closes this activity on release, returning to whatever activity
                            // started it.
                            finish();
                        }
                        return false;
                    }
                }
        );
        vcuadro = findViewById(R.id.vcuadro);
        // Acts on ACTION_DOWN with no pressed drawable, so the avatar dialog opens as soon as the
        // square is touched.
        vcuadro.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            cargaVentanaAvatares();
                        }
                        return false;
                    }
                }
        );
        vcuadro1 = findViewById(R.id.vcuadro1);
        // Like vcuadro, this opens the name dialog on first contact rather than on release.
        vcuadro1.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            cargaVentanaNombre();
                        }
                        return false;
                    }
                }
        );
        iavatar = (ImageView) findViewById(R.id.iavatar);
        tnombre = (TextView) findViewById(R.id.tnombre);
        brapida = (Button) findViewById(R.id.brapida);
        // The quick-game button does not start a game directly; it opens the difficulty dialog,
        // whose buttons start V_Ind.
        brapida.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            brapida.setBackgroundResource(R.drawable.boton_verde_rect_press);
                        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            brapida.setBackgroundResource(R.drawable.boton_verde_rect);
                            cargaVentanaDificultad();
                        }
                        return false;
                    }
                }
        );
        baventura = (Button) findViewById(R.id.baventura);
        // Opens the V_Niveles activity with the fade animations; this activity stays on the back
        // stack.
        baventura.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            baventura.setBackgroundResource(R.drawable.boton_naranja_rect_press);
                        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            baventura.setBackgroundResource(R.drawable.boton_naranja_rect);
                            Intent i = new Intent(getApplicationContext(), V_Niveles.class);
                            startActivity(i);
                            overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
                        }
                        return false;
                    }
                }
        );
        bguardar = (Button) findViewById(R.id.bguardar);
        // Save and load both pass through a check of the stored "logged" value before any network
        // work.
        bguardar.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            bguardar.setBackgroundResource(R.drawable.boton_verde_rect_press);
                        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            bguardar.setBackgroundResource(R.drawable.boton_verde_rect);
                            goGuardar();
                        }
                        return false;
                    }
                }
        );
        brecuperar = (Button) findViewById(R.id.brecuperar);
        brecuperar.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            brecuperar.setBackgroundResource(R.drawable.boton_azul_rect_press);
                        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            brecuperar.setBackgroundResource(R.drawable.boton_azul_rect);
                            goRecuperar();
                        }
                        return false;
                    }
                }
        );
    }

    /**
     * Sizes and places every view from screen pixels, for example on a 1080x1920 screen: avatar
     * 120x137, name text 64 px, quick and adventure buttons 803 px wide. Text sizes use
     * COMPLEX_UNIT_PX, so they scale with the pixel width rather than with density or user font
     * settings.
     */
    private void adjust() {
        // Loads both fonts from assets on each call; the same files are loaded again in every
        // dialog method.
        Typeface tf1 = Typeface.createFromAsset(this.getAssets(), "fonts/BRLNSDB.TTF");
        Typeface tf4 = Typeface.createFromAsset(this.getAssets(), "fonts/BRLNSD.ttf");

        //BARRA CENTRAL
        RelativeLayout.LayoutParams paramsimagen = new RelativeLayout.LayoutParams(myWidth / 9, myHeight / 14);
        avatar.setLayoutParams(paramsimagen);

        // Copies the XML width and height of tjug, then adds the RIGHT_OF rule so the name sits
        // just after the avatar in the top bar.
        RelativeLayout.LayoutParams params10 = new RelativeLayout.LayoutParams(tjug.getLayoutParams());
        params10.addRule(RelativeLayout.RIGHT_OF, avatar.getId());
        params10.leftMargin = myWidth / 50;
        params10.topMargin = myHeight / 80;
        tjug.setLayoutParams(params10);
        // Six percent of the screen width in pixels: (1080*6)/100 = 64 px, with the fraction
        // dropped.
        tjug.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 6) / 100);
        tjug.setTypeface(tf1);

        RelativeLayout.LayoutParams params12 = new RelativeLayout.LayoutParams(myWidth / 12, myHeight / 18);
        params12.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params12.topMargin = myHeight / 140;
        params12.rightMargin = myWidth / 100;
        bcerrar.setLayoutParams(params12);

        // The bar spans the full width at the same height as the avatar (myHeight/14), so the
        // avatar fills its left end.
        RelativeLayout.LayoutParams paramsBarra = new RelativeLayout.LayoutParams(myWidth, myHeight / 14);
        barra.setLayoutParams(paramsBarra);
        // Each bringToFront moves the view to the end of the drawing order, so the bar goes first
        // and the avatar, name and close button are drawn over it.
        barra.bringToFront();
        avatar.bringToFront();
        tjug.bringToFront();
        avatar.bringToFront();
        bcerrar.bringToFront();

        // A square whose side is a fifth of the width (216 px at 1080), offset 1080/8 + 1080/150 =
        // 135 + 7 = 142 px from the left.
        RelativeLayout.LayoutParams params13 = new RelativeLayout.LayoutParams(myWidth / 5, myWidth / 5);
        params13.addRule(RelativeLayout.BELOW, barra.getId());
        params13.topMargin = myHeight / 30;
        params13.leftMargin = myWidth / 8 + myWidth / 150;
        vcuadro.setLayoutParams(params13);
        vcuadro.bringToFront();

        // iavatar gets the same rectangle as vcuadro, and vcuadro was brought to the front, so
        // touches on the avatar image reach vcuadro's listener.
        RelativeLayout.LayoutParams params16 = new RelativeLayout.LayoutParams(myWidth / 5, myWidth / 5);
        params16.addRule(RelativeLayout.BELOW, barra.getId());
        params16.topMargin = myHeight / 30;
        params16.leftMargin = myWidth / 8 + myWidth / 150;
        iavatar.setLayoutParams(params16);
        // Same lookup as in onCreate and recargaDatosUser; the default index 0 applies when no
        // avatar has been stored.
        iavatar.setImageResource(Avatares.getAvatar(pref.getInt("ima_ind", 0)));

        // Width is half plus a twenty-fifth of the screen (540 + 43 = 583 px at 1080), and the
        // height matches the avatar square so the two line up.
        RelativeLayout.LayoutParams params14 = new RelativeLayout.LayoutParams((myWidth / 2) + (myWidth / 25), myWidth / 5);
        params14.addRule(RelativeLayout.BELOW, barra.getId());
        params14.addRule(RelativeLayout.RIGHT_OF, vcuadro.getId());
        params14.topMargin = myHeight / 30;
        vcuadro1.setLayoutParams(params14);
        vcuadro1.bringToFront();

        // tnombre gets the same rectangle as vcuadro1, so the name text sits under that touch
        // area.
        RelativeLayout.LayoutParams params15 = new RelativeLayout.LayoutParams((myWidth / 2) + (myWidth / 25), myWidth / 5);
        params15.addRule(RelativeLayout.BELOW, barra.getId());
        params15.addRule(RelativeLayout.RIGHT_OF, vcuadro.getId());
        params15.topMargin = myHeight / 30;
        tnombre.setLayoutParams(params15);
        tnombre.setTypeface(tf4);
        tnombre.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 6) / 100);
        tnombre.setGravity(Gravity.CENTER);
        tnombre.setText(pref.getString("nombre_ind", "jug"));

        //RAPIDA Y AVENTURA
        RelativeLayout.LayoutParams params17 = new RelativeLayout.LayoutParams(((myWidth / 3) * 2) + (myWidth / 13), myHeight / 7);
        params17.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params17.addRule(RelativeLayout.BELOW, vcuadro1.getId());
        params17.topMargin = myHeight / 30;
        brapida.setLayoutParams(params17);
        // Bottom padding of myHeight/60 raises the label inside the button background.
        brapida.setPadding(0, 0, 0, myHeight / 60);
        brapida.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 7) / 100);
        brapida.setTypeface(tf1);

        // The label height is myHeight/10 - myHeight/52, which is 192 - 36 = 156 px at 1920 tall.
        RelativeLayout.LayoutParams params18 = new RelativeLayout.LayoutParams(((myWidth / 3) * 2) + (myWidth / 13), (myHeight / 10) - (myHeight / 52));
        params18.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params18.addRule(RelativeLayout.BELOW, brapida.getId());
        params18.topMargin = myHeight / 80;
        tpuntos.setLayoutParams(params18);
        tpuntos.setTypeface(tf1);
        tpuntos.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 7) / 100);
        tpuntos.setGravity(Gravity.CENTER);
        // "%,d" adds the default locale's grouping separator, so 12345 points becomes "12,345" in
        // an English locale.
        String cadena3 = String.format("%,d", pref.getInt("puntos_ind",0));
        tpuntos.setText(getString(R.string.l_puntos) + ": " + cadena3 + " ");

        RelativeLayout.LayoutParams params19 = new RelativeLayout.LayoutParams(((myWidth / 3) * 2) + (myWidth / 13), myHeight / 7);
        params19.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params19.addRule(RelativeLayout.BELOW, tpuntos.getId());
        params19.topMargin = myHeight / 80;
        baventura.setLayoutParams(params19);
        baventura.setPadding(0, 0, 0, myHeight / 60);
        baventura.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 7) / 100);
        baventura.setTypeface(tf1);

        RelativeLayout.LayoutParams params110 = new RelativeLayout.LayoutParams(((myWidth / 3) * 2) + (myWidth / 13), (myHeight / 10) - (myHeight / 52));
        params110.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params110.addRule(RelativeLayout.BELOW, baventura.getId());
        params110.topMargin = myHeight / 80;
        tnivel.setLayoutParams(params110);
        tnivel.setTypeface(tf1);
        tnivel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 7) / 100);
        tnivel.setGravity(Gravity.CENTER);
        // The level defaults to 1 and points to 0 when nothing has been stored yet.
        String cadena4 = String.format("%,d", pref.getInt("nivel_ind",1));
        tnivel.setText(getString(R.string.l_nivel) + ": " + cadena4 + " ");

        // Half of two thirds of the width plus a forty-fifth: 360 + 24 = 384 px at 1080, so the
        // save and load buttons share one row.
        RelativeLayout.LayoutParams params112 = new RelativeLayout.LayoutParams((((myWidth / 3) * 2) / 2) + (myWidth / 45), myHeight / 10);
        params112.addRule(RelativeLayout.BELOW, tnivel.getId());
        params112.topMargin = myHeight / 20;
        params112.leftMargin = myWidth / 8 + myWidth / 150;
        bguardar.setLayoutParams(params112);
        bguardar.setPadding(0, 0, 0, myHeight / 60);
        bguardar.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 5) / 100);
        bguardar.setTypeface(tf1);

        // Placed RIGHT_OF bguardar with a gap of myWidth/40, below the level label, which
        // completes the two-button row.
        RelativeLayout.LayoutParams params113 = new RelativeLayout.LayoutParams((((myWidth / 3) * 2) / 2) + (myWidth / 45), myHeight / 10);
        params113.addRule(RelativeLayout.BELOW, tnivel.getId());
        params113.addRule(RelativeLayout.RIGHT_OF, bguardar.getId());
        params113.topMargin = myHeight / 20;
        params113.leftMargin = myWidth / 40;
        brecuperar.setLayoutParams(params113);
        brecuperar.setPadding(0, 0, 0, myHeight / 60);
        brecuperar.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 5) / 100);
        brecuperar.setTypeface(tf1);
    }

    /**
     * Re-reads the four displayed values with the same defaults adjust() uses; called on resume
     * and after each dialog or retrieve that changes prefs.
     */
    private void recargaDatosUser() {
        avatar.setImageResource(Avatares.getAvatar(pref.getInt("ima_ind", 0)));
        tjug.setText(pref.getString("nombre_ind", "jug"));
        iavatar.setImageResource(Avatares.getAvatar(pref.getInt("ima_ind", 0)));
        tnombre.setText(pref.getString("nombre_ind", "jug"));
        String cadena3 = String.format("%,d", pref.getInt("puntos_ind",0));
        tpuntos.setText(getString(R.string.l_puntos) + ": " + cadena3 + " ");
        String cadena4 = String.format("%,d", pref.getInt("nivel_ind",1));
        tnivel.setText(getString(R.string.l_nivel) + ": " + cadena4 + " ");
    }

    /**
     * A "logged" value of 0, which is also the default when the key is missing, opens the sign-in
     * prompt instead of sending the save.
     */
    private void goGuardar() {
        if (pref.getInt("logged", 0) == 0) {
            cargaSincroLogged();
        } else {
            peticionScoreIndSave();
        }
    }

    /**
     * Same gate as goGuardar; only a non-zero "logged" value lets the retrieve request go out.
     */
    private void goRecuperar() {
        if (pref.getInt("logged", 0) == 0) {
            cargaSincroLogged();
        } else {
            peticionScoreIndRetrieve();
        }
    }


    //ENVIA EL PROGRESO AL SERVIDOR
    public void peticionScoreIndSave() {
        // Checks connectivity before opening the loading dialog, so an offline tap only shows the
        // connection toast and leaves dialogCargando untouched.
        if (Util.isOnline(getApplicationContext())) {
            // Opened before the request starts so that respuestaScoreIndSave has a dialog to
            // cancel.
            cargaVentanaLoading(getString(R.string.app_name_formal),
                    getString(R.string.m_conectando_server));
            // Every value is sent as a string; id_user falls back to 0 and the level to 1 when
            // they are missing from prefs.
            HashMap<String, String> parametros = new HashMap<String, String>();
            parametros.put("id_game", "" + ID_GAME);
            parametros.put("id_user", "" + pref.getLong("id_user", 0));
            parametros.put("points_ind", "" + pref.getInt("puntos_ind",0));
            parametros.put("level_ind", "" + pref.getInt("nivel_ind",1));
            PeticionScoreIndSave asyncPost = new PeticionScoreIndSave(parametros, this);
            // The request object gets its parameters and this activity up front; execute receives
            // only the full URL.
            asyncPost.execute(DOMINIO + SRV_CLUB_SCORE_IND_SAVE);
        } else {
            cargaToast(getString(R.string.m_conexion));
        }
    }

    /**
     * Handles a save reply by cancelling the loading dialog first, then picking one toast. Only a
     * parsed object whose "exito" reads "true" counts as success. A transport error, an
     * unparseable or null reply, and a reply without success all lead to the same check: the
     * server message if the device is online now, otherwise the connection message.
     */
    public void respuestaScoreIndSave(String respuesta, boolean error) {
        dialogCargando.cancel();
        if (!error) {
            // A null reply skips parsing, and json-simple's JSONValue.parse returns null for text
            // it cannot parse; both cases reach the else branch below.
            JSONObject jsonRecibido = respuesta == null ? null : (JSONObject) JSONValue
                    .parse(respuesta);
            if (jsonRecibido != null) {
                String esExito = jsonRecibido.get("exito").toString();
                int codigoError = Integer.valueOf(jsonRecibido.get("error").toString());
                // Compares the string form, so a JSON boolean true and the string "true" both
                // count as success.
                if (esExito.equals("true")) {
                    cargaToast(getString(R.string.m_progreso_guardado));
                } else {
                    // Connectivity is checked again now to tell a server failure apart from a
                    // device that went offline during the request.
                    if (Util.isOnline(this)) {
                        cargaToast(getString(R.string.m_servidor_off));
                    } else {
                        cargaToast(getString(R.string.m_conexion));
                    }
                }
            } else {
                if (Util.isOnline(this)) {
                    cargaToast(getString(R.string.m_servidor_off));
                } else {
                    cargaToast(getString(R.string.m_conexion));
                }
            }
        } else {
            if (Util.isOnline(this)) {
                cargaToast(getString(R.string.m_servidor_off));
            } else {
                cargaToast(getString(R.string.m_conexion));
            }
        }
    }

    //RECUPERA EL PROGRESO DEL SERVIDOR
    public void peticionScoreIndRetrieve() {
        // Sends only the game id and user id; the stored points and level are not sent.
        if (Util.isOnline(getApplicationContext())) {
            cargaVentanaLoading(getString(R.string.app_name_formal),
                    getString(R.string.m_conectando_server));
            HashMap<String, String> parametros = new HashMap<String, String>();
            parametros.put("id_game", "" + ID_GAME);
            parametros.put("id_user", "" + pref.getLong("id_user", 0));
            PeticionScoreIndRetrieve asyncPost = new PeticionScoreIndRetrieve(parametros, this);
            asyncPost.execute(DOMINIO + SRV_CLUB_SCORE_IND_RETRIEVE);
        } else {
            cargaToast(getString(R.string.m_conexion));
        }
    }

    /**
     * Handles a retrieve reply. On success the server's level and points overwrite the local ones
     * and the screen is refreshed. For example, a reply with exito true, level_ind 5 and
     * points_ind 1200 stores nivel_ind = 5 and puntos_ind = 1200, and the screen then shows 1,200
     * points and level 5. A failure with error code 3 gets its own message; any other failure uses
     * the online or offline check.
     */
    public void respuestaScoreIndRetrieve(String respuesta, boolean error) {
        dialogCargando.cancel();
        if (!error) {
            JSONObject jsonRecibido = respuesta == null ? null : (JSONObject) JSONValue
                    .parse(respuesta);
            if (jsonRecibido != null) {
                String esExito = jsonRecibido.get("exito").toString();
                int codigoError = Integer.valueOf(jsonRecibido.get("error").toString());
                if (esExito.equals("true")) {
                    // Values go through toString and Integer.valueOf, so numbers sent either as
                    // JSON numbers or as numeric strings are accepted.
                    int nivel = Integer.valueOf(jsonRecibido.get("level_ind").toString());
                    int score = Integer.valueOf(jsonRecibido.get("points_ind").toString());

                    final SharedPreferences.Editor edit = pref
                            .edit();
                    edit.putInt("puntos_ind", score);
                    edit.putInt("nivel_ind", nivel);
                    // commit writes synchronously, so recargaDatosUser below reads the new values
                    // straight away.
                    edit.commit();


                    cargaToast(getString(R.string.m_progreso_recuperado));
                    recargaDatosUser();
                } else {
                    // Only code 3 maps to the dedicated retrieve-error message; every other code
                    // falls through to the connectivity-based choice.
                    if (codigoError == 3) {
                        cargaToast(getString(R.string.m_error_recuperar_progreso));
                    } else {
                        if (Util.isOnline(this)) {
                            cargaToast(getString(R.string.m_servidor_off));
                        } else {
                            cargaToast(getString(R.string.m_conexion));
                        }
                    }
                }
            } else {
                if (Util.isOnline(this)) {
                    cargaToast(getString(R.string.m_servidor_off));
                } else {
                    cargaToast(getString(R.string.m_conexion));
                }
            }
        } else {
            if (Util.isOnline(this)) {
                cargaToast(getString(R.string.m_servidor_off));
            } else {
                cargaToast(getString(R.string.m_conexion));
            }
        }
    }

    //LOADING
    private void cargaVentanaLoading(String titulo, String info) {
        // Builds a new loading dialog on every call and overwrites dialogCargando, which the
        // response handlers later cancel.
        Typeface tf2 = Typeface.createFromAsset(this.getAssets(), "fonts/BRLNSDB.TTF");
        Typeface tf3 = Typeface.createFromAsset(this.getAssets(), "fonts/MAIANB.TTF");

        dialogCargando = new Dialog(this, R.style.cust_dialog);
        dialogCargando.setContentView(R.layout.dialog_loading);
        // Cancelable, so the back key can close it before the reply arrives; the handler's later
        // cancel call then acts on a dialog that is already closed.
        dialogCargando.setCancelable(true);
        ImageView fondo = (ImageView) dialogCargando.findViewById(R.id.fondo);
        //obtengo el ancho de la pantalla/////////////////////////////////////////////////
        int ancho = myWidth;
        // Background is three quarters of the width by two tenths of the height: 810 x 384 px on a
        // 1080x1920 screen.
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams((ancho / 4) * 3, (myHeight / 10) * 2);
        fondo.setLayoutParams(params1);

        TextView tv = (TextView) dialogCargando.findViewById(R.id.ttitulo);
        // Keeps the XML size of the title and only adds a top margin and horizontal centring.
        RelativeLayout.LayoutParams params10 = new RelativeLayout.LayoutParams(tv.getLayoutParams());
        params10.topMargin = myHeight / 50;
        params10.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tv.setLayoutParams(params10);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 8) / 100);
        tv.setTypeface(tf3);
        tv.setText(titulo);

        ProgressBar progreso = (ProgressBar) dialogCargando.findViewById(R.id.progreso);
        // A square spinner with a side of an eighth of the width (135 px at 1080), placed below
        // the title.
        RelativeLayout.LayoutParams params15 = new RelativeLayout.LayoutParams(ancho / 8, ancho / 8);
        params15.addRule(RelativeLayout.BELOW, tv.getId());
        params15.topMargin = myHeight / 100;
        params15.leftMargin = myWidth / 60;
        progreso.setLayoutParams(params15);
        progreso.setVisibility(View.VISIBLE);

        TextView tinfo = (TextView) dialogCargando.findViewById(R.id.tinfo);
        RelativeLayout.LayoutParams params20 = new RelativeLayout.LayoutParams(tinfo.getLayoutParams());
        params20.addRule(RelativeLayout.BELOW, tv.getId());
        // The info text sits to the right of the spinner and below the title, so spinner and
        // message share one row.
        params20.addRule(RelativeLayout.RIGHT_OF, progreso.getId());
        params20.topMargin = myHeight / 40;
        params20.leftMargin = myWidth / 20;
        tinfo.setLayoutParams(params20);
        tinfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 4) / 100);
        tinfo.setTypeface(tf3);
        tinfo.setText(info);

        dialogCargando.show();
    }

    //TOAST
    private void cargaToast(String info) {
        // Inflates a new toast layout on every call and sets it on the one shared Toast, so each
        // message gets a fresh view.
        Typeface tf2 = Typeface.createFromAsset(this.getAssets(), "fonts/BRLNSDB.TTF");
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.custom_toast));

        TextView text = (TextView) layout.findViewById(R.id.text);
        // The text box spans the full screen width and a twelfth of the height, centred, with text
        // at 5 percent of the width.
        RelativeLayout.LayoutParams params10 = new RelativeLayout.LayoutParams(myWidth, myHeight / 12);
        text.setLayoutParams(params10);
        text.setGravity(Gravity.CENTER);

        text.setText(info);
        text.setTypeface(tf2);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 5) / 100);
        toast.setView(layout);
        toast.show();
    }

    //AVATARES
    private void cargaVentanaAvatares() {
        // Avatar picker. The stored "select" key holds the pending choice: it is copied from
        // ima_ind on opening, and grid taps update it. The close button copies it into ima_ind
        // only when it differs, so closing with back leaves ima_ind as it was.
        Typeface tf2 = Typeface.createFromAsset(this.getAssets(), "fonts/BRLNSDB.TTF");
        final SharedPreferences.Editor edit = pref
                .edit();
        // Resets the pending choice to the current avatar, so a choice left over from an earlier
        // back-dismissed dialog is not applied.
        edit.putInt("select", pref.getInt("ima_ind", 0));
        edit.commit();
        dialog = new Dialog(this, R.style.cust_dialog);
        dialog.setContentView(R.layout.dialog_avatares);
        ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
        //obtengo el ancho de la pantalla/////////////////////////////////////////////////
        int ancho = myWidth;
        // Background is three quarters of the width by half plus an eighteenth of the height: 810
        // x 1066 px at 1080x1920.
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams((ancho / 4) * 3, (myHeight / 2) + (myHeight / 18));
        fondo.setLayoutParams(params1);

        TextView tinfo = (TextView) dialog.findViewById(R.id.tinfo);
        RelativeLayout.LayoutParams params1e = new RelativeLayout.LayoutParams(tinfo.getLayoutParams());
        params1e.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params1e.topMargin = myHeight / 50;
        tinfo.setLayoutParams(params1e);
        tinfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 6) / 100);
        tinfo.setTypeface(tf2);

        final GridView avatares = (GridView) dialog.findViewById(R.id.grid);
        // The grid takes two thirds of the width and a third of the height, below the title.
        RelativeLayout.LayoutParams params1b = new RelativeLayout.LayoutParams((myWidth / 3) * 2, myHeight / 3);
        params1b.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params1b.addRule(RelativeLayout.BELOW, tinfo.getId());
        params1b.topMargin = myHeight / 50;
        avatares.setLayoutParams(params1b);

        final Button bcerrar = (Button) dialog.findViewById(R.id.bcerrar);
        // Width is a third plus a tenth of the screen: 360 + 108 = 468 px at 1080.
        RelativeLayout.LayoutParams params18 = new RelativeLayout.LayoutParams((myWidth / 3) + (myWidth / 10), myHeight / 10);
        params18.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params18.addRule(RelativeLayout.BELOW, avatares.getId());
        params18.topMargin = myHeight / 50;
        bcerrar.setLayoutParams(params18);
        bcerrar.setPadding(0, 0, 0, myHeight / 60);
        bcerrar.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 6) / 100);
        bcerrar.setTypeface(tf2);
        bcerrar.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            bcerrar.setBackgroundResource(R.drawable.boton_azul_rect_press);
                        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            bcerrar.setBackgroundResource(R.drawable.boton_azul_rect);
                            // Writes and refreshes only when the pending choice differs, which
                            // avoids a needless commit and redraw when nothing changed.
                            if (pref.getInt("select", 0) != pref.getInt("ima_ind", 0)) {
                                dialog.cancel();
                                final SharedPreferences.Editor edit = pref
                                        .edit();
                                edit.putInt("ima_ind", pref.getInt("select", 0));
                                edit.commit();
                                recargaDatosUser();
                            } else {
                                dialog.cancel();
                            }
                        }
                        return false;
                    }
                }
        );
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

        // Shown before the adapter is attached; the grid fills in once setAdapter runs just after.
        dialog.show();
        //PREPARAR EL ARRAYLIST
        ArrayList<DTOavatares> dtos = new ArrayList<DTOavatares>();
        // Builds one entry per avatar index from 0 to NUM_AVATARES - 1, with 1 as the second
        // argument for the stored avatar and 0 for all others.
        for (int i = 0; i < Avatares.NUM_AVATARES; i++) {
            if (i == pref.getInt("ima_ind", 0)) {
                dtos.add(new DTOavatares(i, 1));
            } else {
                dtos.add(new DTOavatares(i, 0));
            }
        }
        //GRID
        avatares.setAdapter(new GridItemAdapter(this, dtos, myHeight, myWidth));
        // Scrolls the grid so the current avatar is in view when the dialog opens.
        avatares.setSelection(pref.getInt("ima_ind", 0));
        avatares.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Each tap rebuilds the whole list with the tapped position flagged and attaches a
                // new adapter, rather than changing the existing one.
                ArrayList<DTOavatares> dtosa = new ArrayList<DTOavatares>();
                for (int i = 0; i < Avatares.NUM_AVATARES; i++) {
                    if (i == position) {
                        dtosa.add(new DTOavatares(i, 1));
                    } else {
                        dtosa.add(new DTOavatares(i, 0));
                    }
                }
                avatares.setAdapter(new GridItemAdapter(V_PreInd.this, dtosa, myHeight, myWidth));
                avatares.setSelection(position);
                final SharedPreferences.Editor edit = pref
                        .edit();
                // Stores the tap only as the pending choice; ima_ind changes only when the close
                // button is released.
                edit.putInt("select", position);
                edit.commit();
            }
        });
    }

    //NOMBRE
    private void cargaVentanaNombre() {
        // Name editor. The field starts with the stored name (default "jug"), is capped at 12
        // characters, and is saved on close only when longer than 2 characters.
        Typeface tf2 = Typeface.createFromAsset(this.getAssets(), "fonts/BRLNSDB.TTF");
        Typeface tf4 = Typeface.createFromAsset(this.getAssets(), "fonts/BRLNSD.ttf");
        dialog = new Dialog(this, R.style.cust_dialog);
        dialog.setContentView(R.layout.dialog_nombre_partida);
        ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
        //obtengo el ancho de la pantalla/////////////////////////////////////////////////
        int ancho = myWidth;
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams((ancho / 4) * 3, (myHeight / 4) + (myHeight / 22));
        fondo.setLayoutParams(params1);

        TextView tinfo = (TextView) dialog.findViewById(R.id.tinfo);
        RelativeLayout.LayoutParams params1e = new RelativeLayout.LayoutParams(tinfo.getLayoutParams());
        params1e.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params1e.topMargin = myHeight / 50;
        tinfo.setLayoutParams(params1e);
        tinfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 6) / 100);
        tinfo.setTypeface(tf2);

        final EditText nombre = (EditText) dialog.findViewById(R.id.nombre);
        RelativeLayout.LayoutParams params1c = new RelativeLayout.LayoutParams((myWidth / 3) * 2, myHeight / 12);
        params1c.topMargin = myHeight / 50;
        params1c.addRule(RelativeLayout.BELOW, tinfo.getId());
        params1c.addRule(RelativeLayout.CENTER_HORIZONTAL);
        nombre.setLayoutParams(params1c);
        nombre.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 6) / 100);
        // The stored name is placed in the field, so closing without edits saves the same name
        // again.
        nombre.setText(pref.getString("nombre_ind", "jug"));
        nombre.setTypeface(tf4);

        final Button bcerrar = (Button) dialog.findViewById(R.id.bcerrar);
        RelativeLayout.LayoutParams params18 = new RelativeLayout.LayoutParams((myWidth / 3) + (myWidth / 10), myHeight / 10);
        params18.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params18.addRule(RelativeLayout.BELOW, nombre.getId());
        params18.topMargin = myHeight / 50;
        bcerrar.setLayoutParams(params18);
        bcerrar.setPadding(0, 0, 0, myHeight / 80);
        bcerrar.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 6) / 100);
        bcerrar.setTypeface(tf2);
        bcerrar.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            bcerrar.setBackgroundResource(R.drawable.boton_azul_rect_press);
                        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            bcerrar.setBackgroundResource(R.drawable.boton_azul_rect);
                            // The dialog is closed before the text is read; the EditText keeps its
                            // content, so reading it afterwards still works.
                            dialog.cancel();
                            // Length 3 to 12 is saved. "Al" (2) is dropped and "Ana" (3) is kept;
                            // spaces count toward the length.
                            if (nombre.getText().toString().length() > 2) {
                                //Solo se guarda si tiene mas de dos caracteres
                                String valor = nombre.getText().toString();
                                final SharedPreferences.Editor edit = pref
                                        .edit();
                                edit.putString("nombre_ind", valor);
                                edit.commit();
                                recargaDatosUser();
                            }
                        }
                        return false;
                    }
                }
        );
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
        // Turning off long click removes the long-press text menu on this field.
        nombre.setLongClickable(false);
        nombre.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Identifier of the action. This will be either the identifier you supplied,
                // or EditorInfo.IME_NULL if being called due to the enter key being pressed.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    // Enter from a hardware key event hides the soft keyboard and is consumed by
                    // returning true; IME actions arrive with a null event and get the default
                    // handling.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(nombre.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });
        //se debe configurar el max número de caracteres
        InputFilter[] FilterArray = new InputFilter[1];
        // setFilters replaces any filters set in the layout, so this 12-character limit is the
        // only one that applies.
        FilterArray[0] = new InputFilter.LengthFilter(12);
        nombre.setFilters(FilterArray);
        dialog.show();
    }

    //DIFICULTAD
    private void cargaVentanaDificultad() {
        // Difficulty picker with three buttons. On release each one closes the dialog, stores a
        // "dificultad" value (bfacil 0, bnormal 1, bdificil 2) and sets "aventura" to 0, then
        // starts V_Ind.
        Typeface tf2 = Typeface.createFromAsset(this.getAssets(), "fonts/BRLNSDB.TTF");
        dialog = new Dialog(this, R.style.cust_dialog);
        dialog.setContentView(R.layout.dialog_dificultad);
        // Cancelable, so back closes the picker without writing anything or starting a game.
        dialog.setCancelable(true);
        ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
        //obtengo el ancho de la pantalla/////////////////////////////////////////////////
        int ancho = myWidth;
        // Background is two thirds of the width by half minus a twentieth of the height: 720 x 864
        // px at 1080x1920.
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams((ancho / 3) * 2, (myHeight / 4) * 2 - (myHeight / 20));
        fondo.setLayoutParams(params1);

        TextView tv = (TextView) dialog.findViewById(R.id.ttitulo);
        RelativeLayout.LayoutParams params10 = new RelativeLayout.LayoutParams(tv.getLayoutParams());
        params10.topMargin = myHeight / 50;
        params10.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tv.setLayoutParams(params10);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 6) / 100);
        tv.setTypeface(tf2);
        tv.setText(getString(R.string.m_elige_dificultad));

        ImageView imagen = (ImageView) dialog.findViewById(R.id.imagen);
        // Each icon is a square of myHeight/10 - myHeight/100, which is 192 - 19 = 173 px at 1920.
        RelativeLayout.LayoutParams parafacil = new RelativeLayout.LayoutParams(myHeight / 10 - (myHeight / 100), myHeight / 10 - (myHeight / 100));
        parafacil.addRule(RelativeLayout.BELOW, tv.getId());
        parafacil.topMargin = myHeight / 40;
        parafacil.leftMargin = myWidth / 11;
        imagen.setLayoutParams(parafacil);

        Button bfacil = (Button) dialog.findViewById(R.id.bfacil);
        RelativeLayout.LayoutParams paraimg = new RelativeLayout.LayoutParams(myWidth / 3, myHeight / 10);
        paraimg.addRule(RelativeLayout.RIGHT_OF, imagen.getId());
        paraimg.addRule(RelativeLayout.BELOW, tv.getId());
        paraimg.topMargin = myHeight / 40;
        paraimg.leftMargin = myWidth / 70;
        bfacil.setLayoutParams(paraimg);
        bfacil.setPadding(0, 0, 0, myHeight / 80);
        bfacil.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 6) / 100);
        bfacil.setTypeface(tf2);

        ImageView imagen1 = (ImageView) dialog.findViewById(R.id.imagen1);
        RelativeLayout.LayoutParams parafacil1 = new RelativeLayout.LayoutParams(myHeight / 10 - (myHeight / 100), myHeight / 10 - (myHeight / 100));
        parafacil1.addRule(RelativeLayout.BELOW, bfacil.getId());
        parafacil1.topMargin = myHeight / 60;
        parafacil1.leftMargin = myWidth / 11;
        imagen1.setLayoutParams(parafacil1);

        Button bnormal = (Button) dialog.findViewById(R.id.bnormal);
        RelativeLayout.LayoutParams paraimg1 = new RelativeLayout.LayoutParams(myWidth / 3, myHeight / 10);
        // All three buttons are placed RIGHT_OF the first icon, and the icons share one left
        // margin, so the buttons form a single column.
        paraimg1.addRule(RelativeLayout.RIGHT_OF, imagen.getId());
        paraimg1.addRule(RelativeLayout.BELOW, bfacil.getId());
        paraimg1.topMargin = myHeight / 60;
        paraimg1.leftMargin = myWidth / 70;
        bnormal.setLayoutParams(paraimg1);
        bnormal.setPadding(0, 0, 0, myHeight / 80);
        bnormal.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 6) / 100);
        bnormal.setTypeface(tf2);

        ImageView imagen2 = (ImageView) dialog.findViewById(R.id.imagen2);
        RelativeLayout.LayoutParams parafacil2 = new RelativeLayout.LayoutParams(myHeight / 10 - (myHeight / 100), myHeight / 10 - (myHeight / 100));
        parafacil2.addRule(RelativeLayout.BELOW, bnormal.getId());
        parafacil2.topMargin = myHeight / 60;
        parafacil2.leftMargin = myWidth / 11;
        imagen2.setLayoutParams(parafacil2);

        Button bdificil = (Button) dialog.findViewById(R.id.bdificil);
        RelativeLayout.LayoutParams paraimg2 = new RelativeLayout.LayoutParams(myWidth / 3, myHeight / 10);
        paraimg2.addRule(RelativeLayout.RIGHT_OF, imagen.getId());
        paraimg2.addRule(RelativeLayout.BELOW, bnormal.getId());
        paraimg2.topMargin = myHeight / 60;
        paraimg2.leftMargin = myWidth / 70;
        // Only the last button gets a bottom margin, which leaves space between it and the dialog
        // edge.
        paraimg2.bottomMargin = myHeight / 60;
        bdificil.setLayoutParams(paraimg2);
        bdificil.setPadding(0, 0, 0, myHeight / 80);
        bdificil.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 6) / 100);
        bdificil.setTypeface(tf2);

        bfacil.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            bfacil.setBackgroundResource(R.drawable.boton_verde_rect_press);
                        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            bfacil.setBackgroundResource(R.drawable.boton_verde_rect);
                            // Closes the picker before launching, and commits the two keys
                            // synchronously before startActivity runs.
                            dialog.cancel();
                            final SharedPreferences.Editor edit = pref
                                    .edit();
                            edit.putInt("dificultad", 0);
                            edit.putInt("aventura", 0);
                            edit.commit();
                            // Uses the application context for the intent; this activity stays
                            // underneath V_Ind and is resumed when the game ends.
                            Intent i = new Intent(getApplicationContext(), V_Ind.class);
                            startActivity(i);
                            overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
                        }
                        return false;
                    }
                }
        );
        bnormal.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            bnormal.setBackgroundResource(R.drawable.boton_verde_rect_press);
                        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            bnormal.setBackgroundResource(R.drawable.boton_verde_rect);
                            dialog.cancel();
                            final SharedPreferences.Editor edit = pref
                                    .edit();
                            edit.putInt("dificultad", 1);
                            edit.putInt("aventura", 0);
                            edit.commit();
                            Intent i = new Intent(getApplicationContext(), V_Ind.class);
                            startActivity(i);
                            overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
                        }
                        return false;
                    }
                }
        );
        bdificil.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            bdificil.setBackgroundResource(R.drawable.boton_verde_rect_press);
                        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            bdificil.setBackgroundResource(R.drawable.boton_verde_rect);
                            dialog.cancel();
                            final SharedPreferences.Editor edit = pref
                                    .edit();
                            edit.putInt("dificultad", 2);
                            edit.putInt("aventura", 0);
                            edit.commit();
                            Intent i = new Intent(getApplicationContext(), V_Ind.class);
                            startActivity(i);
                            overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
                        }
                        return false;
                    }
                }
        );
        dialog.show();
    }

    ///SINCLOGGED
    private void cargaSincroLogged() {
        // Prompt shown when save or load is tapped while the stored "logged" value is 0; its only
        // button just closes it.
        Typeface tf1 = Typeface.createFromAsset(this.getAssets(), "fonts/BRLNSDB.TTF");
        Typeface tf4 = Typeface.createFromAsset(this.getAssets(), "fonts/BRLNSD.ttf");
        dialog = new Dialog(this, R.style.cust_dialog);
        dialog.setContentView(R.layout.dialog_sincro_logged);
        dialog.setCancelable(true);
        ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
        //obtengo el ancho de la pantalla/////////////////////////////////////////////////
        int ancho = myWidth;
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams((ancho / 3) * 2, (myHeight / 2) + (myHeight / 30));
        fondo.setLayoutParams(params1);

        ImageView imagen = (ImageView) dialog.findViewById(R.id.imagen);
        RelativeLayout.LayoutParams parafacil = new RelativeLayout.LayoutParams(myHeight / 9, myHeight / 9);
        parafacil.addRule(RelativeLayout.CENTER_HORIZONTAL);
        parafacil.topMargin = myHeight / 80;
        imagen.setLayoutParams(parafacil);

        TextView tinfo = (TextView) dialog.findViewById(R.id.tinfo);
        // Takes two thirds of the width and keeps the height from the XML, with the text centred
        // inside.
        RelativeLayout.LayoutParams params1e = new RelativeLayout.LayoutParams((myWidth / 3) * 2, tinfo.getLayoutParams().height);
        params1e.addRule(RelativeLayout.BELOW, imagen.getId());
        params1e.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params1e.topMargin = myHeight / 100;
        params1e.leftMargin = myWidth / 50;
        tinfo.setLayoutParams(params1e);
        tinfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 5) / 100);
        tinfo.setTypeface(tf4);
        tinfo.setGravity(Gravity.CENTER);

        Button baceptar = (Button) dialog.findViewById(R.id.baceptar);
        RelativeLayout.LayoutParams params18 = new RelativeLayout.LayoutParams((myWidth / 3), myHeight / 12);
        params18.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params18.addRule(RelativeLayout.BELOW, tinfo.getId());
        params18.topMargin = myHeight / 50;
        baceptar.setLayoutParams(params18);
        baceptar.setPadding(0, 0, 0, myHeight / 80);
        baceptar.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 5) / 100);
        baceptar.setTypeface(tf1);
        // Shown before the accept listener is attached; that is enough, because no touch can
        // arrive before this method returns.
        dialog.show();

        baceptar.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            baceptar.setBackgroundResource(R.drawable.boton_azul_rect_press);
                        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            baceptar.setBackgroundResource(R.drawable.boton_azul_rect);
                            dialog.cancel();
                        }
                        return false;
                    }
                }
        );
    }

    //INICIA TOAST
    private void iniciaToast() {
        // CUSTOM TOAST
        toast = new Toast(getApplicationContext());
        // Uses the application context and places every message at the top of the screen;
        // cargaToast supplies the view each time.
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
    }
}
