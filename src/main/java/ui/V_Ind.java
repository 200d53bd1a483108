/*
 * Runs a table for a four-seat card game in which the user holds seat 0 and three generated rivals
 * hold seats 1 to 3. Each seat has a ten-card hand, and four rows of played cards sit in the
 * middle. onCreate finds and sizes the views, deals, and picks the first seat; from then on
 * actualizaHabla drives every turn. On the user's turn it shows an action button that leads to
 * decisionJugador. On a rival's turn it posts a delayed siguienteHabla on handlerHabla, which
 * plays or passes, moves part.habla to the next seat modulo 4 and calls actualizaHabla again. When
 * a hand ends, terminaPartida scores it and shows the result panel; when the "aventura" preference
 * is 1, it also checks the counters in res_nivel against the level rules in niv. The shared state
 * is carts (cards and table), part (seats and points), the activa phase flag and the
 * SharedPreferences, and the settings dialogs write those preferences and reapply them.
 */
package ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.plattysoft.leonids.ParticleSystem;

import dto.DTOjug;
import dto.DTOnivel;
import dto.DTOresnivel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import lista.JugsItemAdapter;
import lista.MenuItemAdapter;

import log.Cartas;
import log.Partida;

import txl.CinquilloCabron.R;

import util.Avatares;
import util.NivelSingle;
import util.Util;

public class V_Ind extends Activity {

    /**
     * Persistent settings and progress. Keys read here include "sonido", "velocidad",
     * "color_mesa", "tipo_orden", "dificultad" and "aventura"; "puntos_ind", "nivel_ind" and
     * "reintentos_ind" are written back with commit().
     */
    private SharedPreferences pref;

    /**
     * Card state shared by every turn: the four hands (imanos and the user's drawable names in
     * mano), the cards left per seat (manos), the ends of each table row (juego), the blocked
     * flags (bloq) and which of the user's cards is selected.
     */
    private Cartas carts;
    /**
     * Seat data indexed 0 to 3: names, avatar ids and accumulated points, plus habla, the seat
     * whose turn it is, which is set to -1 once a hand ends so that a pending rival callback does
     * nothing.
     */
    private Partida part;
    private InterstitialAd interstitial;
    /**
     * Strategy selector for the rivals, read from the "dificultad" preference in onCreate;
     * siguienteHabla uses posicionCartaTiraInd for 0 and posicionCartaTiraDistancia for 1 and 2.
     * Because the field is static, its value outlives this activity instance.
     */
    private static int DIFICULTAD = 0;
    /**
     * One-based adventure level number taken from "nivel_ind"; the level rules are looked up at
     * index NIVEL_ACTUAL - 1, so level 1 reads element 0.
     */
    int NIVEL_ACTUAL;
    private Util util;
    /**
     * Screen size in pixels from onCreate; nearly every size and margin in this class is a
     * percentage or fraction of these two values.
     */
    private int myWidth;
    private int myHeight;


    // Ventanas
    private Dialog dialogAvatar;
    /**
     * Shared reference for the options, settings, menu, adventure and surrender dialogs. Each open
     * replaces it, and every button handler calls cancel() on whatever dialog was assigned last.
     */
    private Dialog dialog;
    private Toast toast;

    // Botones/ItemList
    private ListView listaJugs;
    private Button baventura;
    private Button baccion;
    private Button bcontinuar;
    private Button bsi;
    private Button bno;
    private Button bjug1;
    private Button bjug2;
    private Button bjug3;
    private Button bcerrar;
    private Button bajustes;

    private ProgressBar progreso;
    /**
     * Countdown shown next to the current seat's name; iniciaTimer cancels the previous one before
     * starting a new one, so only one ticks at a time.
     */
    private CountDownTimer countDown;
    private TextView tespera;
    private TextView tresultado;
    private TextView tinfohabla;
    private TextView ttiempohabla;
    private TextView tnombrehabla;
    private TextView tjug;
    private TextView tjug1;
    private TextView tjug2;
    private TextView tjug3;
    private TextView tinfo1;
    private TextView tinfo2;
    private TextView texito;
    private ImageView ihabla;
    private ImageView iexito;
    private RelativeLayout relhabla;
    private RelativeLayout relhabla1;
    private RelativeLayout reltermina;
    private RelativeLayout relexito;
    /**
     * The user's ten hand slots; slot i shows carts.mano[i], so touch indices, selection indices
     * and card indices are the same numbers.
     */
    private ImageView[] manos;
    /**
     * Table grid filled by initCartas as [row 0..3][slot 0..9]; slot 4 of each row is the starting
     * card, and slots 5 and up and 3 and down grow from it.
     */
    private ImageView[][] cartas;
    /**
     * Rival card backs: atras[0] is the column on the right edge for seat 1, atras[1] the top row
     * for seat 2, and atras[2] the column on the left edge for seat 3.
     */
    private ImageView[][] atras;
    private ImageView barra;
    private ImageView avatar;

    private ImageView madero;
    private ImageView mesa;

    private ImageView ijug1;
    private ImageView ijug2;
    private ImageView ijug3;

    /**
     * Phase of the user's action button: 0 means no action (a rival's turn or the hand is over), 1
     * means the user may play a card, 2 means the user can only pass. onTouchEvent raises cards
     * only when it is 1.
     */
    private int activa;
    /**
     * Delay in milliseconds for rival turns and for how long overlays stay up; actualizaAjustes
     * sets it to 3000 for normal speed or 1500 for fast.
     */
    private int TIEMPO = 3000;
    // Turno pendiente de los rivales; se anula al empezar otra mano o al cerrar la mesa
    private Handler handlerHabla = new Handler();

    /**
     * One player per sound effect; the sound methods replace these objects before each play, and
     * onDestroy releases them.
     */
    MediaPlayer mp_exito;
    MediaPlayer mp_carta;
    MediaPlayer mp_planto;

    /**
     * niv holds the rules of the current adventure level and res_nivel the user's running counters
     * for it (hands, points, point gap, passes, fives). Both are set only in adventure mode, so
     * any code reading them must stay behind the "aventura" == 1 checks.
     */
    DTOnivel niv;
    DTOresnivel res_nivel;
    /**
     * Gate read by the two sort-order buttons in cargaVentanaOrden; they re-sort the visible hand
     * only while this is above -1.
     */
    private int ultimoHabla;

    ///////////////////////////////////////
    // CICLOS DE VIDA DE LA ACTIVIDAD
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Quitamos el título
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Pantalla completa
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.v_ind);

        // Obtenemos las dimensiones de la pantalla
        DisplayMetrics metrics = new DisplayMetrics();
        // Everything is laid out from these pixel sizes; for a 1080-pixel-wide screen a table card
        // is 1080*16/100 = 172 pixels wide.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        myHeight = metrics.heightPixels;
        myWidth = metrics.widthPixels;

        // Obtenemos las preferencias de usuario
        pref = getSharedPreferences(getString(R.string.pref_name), Context.MODE_PRIVATE);
        util = new Util(getApplicationContext());
        carts = new Cartas();
        part = new Partida();

        // Inicilizamos los sonidos
        mp_exito = MediaPlayer.create(this, R.raw.exito_epico);
        mp_carta = MediaPlayer.create(this, R.raw.repart);
        mp_planto = MediaPlayer.create(this, R.raw.planto);

        // Inicializamos la partida
        // Obtenemos la DIFICULTAD de juego
        DIFICULTAD = pref.getInt("dificultad", 0);
        // The order matters: init finds the views that adjust then sizes, iniciaPartida fills
        // part.imagenes before initJugadores reads it, and iniciaCartas deals before actualizaMano
        // draws the hand.
        init();
        adjust();
        iniciaPartida();
        iniciaCartas();
        initCartas();
        initAtras();
        initMano();
        initJugadores();
        // Sets TIEMPO before actualizaHabla posts the first delayed rival turn, so the chosen
        // speed applies from the first move.
        actualizaAjustes();
        // The starting seat must be known before actualizaHabla, which either enables the user's
        // button or schedules a rival's play.
        part.habla = carts.quienEmpiezaInd();
        actualizaMano();
        actualizaHabla();
        actualizaAtras();

        // Inicializamos las ventanas con publiciadad desde
        // internet
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        if (!pref.getBoolean("areAdsRemoved", false)) {
            mAdView.loadAd(adRequest);
        }

        // The full-screen ad is loaded even when ads were removed; terminaPartida checks that flag
        // again before calling show().
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.ads_intersitial));
        AdRequest request = new AdRequest.Builder()
                .build();
        interstitial.loadAd(request);

        // Obtenemos si se viene del menu de modo aventura
        if(pref.getInt("aventura", 0) == 1) {
            cargaAventuraInicial();
            res_nivel = new DTOresnivel(0, 0, 0, 0, 0);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Drops any rival turn still queued on handlerHabla before the players are released, so
        // siguienteHabla cannot run against a destroyed activity.
        handlerHabla.removeCallbacksAndMessages(null);
        mp_exito.release();
        mp_carta.release();
        mp_planto.release();
        super.onDestroy();
    }

    //////////////////////////////////////////
    // FUNCIONES PROPIAS DE LA CLASE
    // Controlamos si se pulsa atrás para llamar al menú
    public boolean onKeyUp(int keyCode, KeyEvent ev) {
        // The menu key returns false so the system handles it; back opens the in-game menu instead
        // of closing the table, and returning true marks the key as consumed.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return false;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            cargaVentanaMenu();
        }
        return true;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Hit-tests a tap against the user's hand, but only on ACTION_DOWN and only while activa
        // is 1 (a card may be played).
        if (activa == 1 && ev.getAction() == MotionEvent.ACTION_DOWN) {
            int c = carts.dameCartaSeleccionada();
            // The scan runs from the last card down because ajustaManoPantalla brings the cards to
            // the front in rising order, so the highest index is drawn on top where cards overlap.
            // The first hit ends the loop through b.
            int i = carts.numeroCartas() - 1;
            boolean b = false;
            while (i >= 0 && !b) {
                // A tap on an unselected card lowers the current selection (bajaCarta ignores a
                // negative index) and raises the tapped one; a tap on the selected card only
                // lowers it, so the same card toggles.
                if (c != i && ev.getY() > manos[i].getTop() && ev.getY() < manos[i].getBottom() && ev.getX() > manos[i].getLeft() && ev.getX() < manos[i].getRight()) {
                    if (carts.hayCartaSeleccionada()) {
                        bajaCarta(c);
                    }
                    subeCarta(i);
                    b = true;
                } else if (c == i && ev.getY() > manos[i].getTop() && ev.getY() < manos[i].getBottom() && ev.getX() > manos[i].getLeft() && ev.getX() < manos[i].getRight()) {
                    bajaCarta(c);
                    b = true;
                }
                i--;
            }
        }
        // Returning false leaves the event unconsumed, so the activity's default touch handling
        // still runs.
        return false;
    }

    // Animación de 5 épico
    private void animacionExitoEpico(){
        sonidoExitoEpico();
        tinfo2.setText(getString(R.string.m_epico)+"!");
        tinfo1.setText(getString(R.string.m_epico)+"!");
        iexito.setImageResource(Avatares.getAvatar(pref.getInt("ima_ind", 0)));
        texito.setText(pref.getString("nombre_ind", "jug"));
        // tinfo1 is brought forward after tinfo2, so the copy carrying the gradient shader from
        // adjust is drawn on top of the plain copy with the same text.
        tinfo2.bringToFront();
        tinfo1.bringToFront();
        relexito.bringToFront();

        tinfo1.setVisibility(View.VISIBLE);
        tinfo2.setVisibility(View.VISIBLE);
        relexito.setVisibility(View.VISIBLE);
        // One animation object is shared by all three views, so they fade in together.
        Animation myFadeInAnimation = AnimationUtils.loadAnimation(this, R.drawable.fadein);
        tinfo1.setAnimation(myFadeInAnimation);
        tinfo2.setAnimation(myFadeInAnimation);
        relexito.setAnimation(myFadeInAnimation);

        // Animación de estrellas
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Each ParticleSystem emits a fixed number of particles from tinfo2 with the given
                // lifetime in milliseconds; oneShot fires them once and does not repeat.
                new ParticleSystem(V_Ind.this, 50, R.drawable.star3, 300)
                        .setSpeedRange(0.1f, 0.25f)
                        .oneShot(tinfo2, 50);
            }
        }, 500);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new ParticleSystem(V_Ind.this, 25, R.drawable.star2, 600)
                        .setSpeedRange(0.1f, 0.3f)
                        .oneShot(tinfo2, 25);
                new ParticleSystem(V_Ind.this, 25, R.drawable.star3, 300)
                        .setSpeedRange(0.1f, 0.3f)
                        .oneShot(tinfo2, 25);
            }
        }, 750);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new ParticleSystem(V_Ind.this, 25, R.drawable.star2, 300)
                        .setSpeedRange(0.1f, 0.35f)
                        .oneShot(tinfo2, 25);
                new ParticleSystem(V_Ind.this, 25, R.drawable.star3, 600)
                        .setSpeedRange(0.1f, 0.35f)
                        .oneShot(tinfo2, 25);
            }
        }, 1000);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tinfo1.setVisibility(View.GONE);
                tinfo2.setVisibility(View.GONE);
                relexito.setVisibility(View.GONE);
            }
        }, TIEMPO);
    }

    // Activamos el sonido épico (si está activada la opción)
    private void sonidoExitoEpico(){
        // The "sonido" preference is read on every call, so a change made in cargaVentanaSonido
        // applies to the next sound without restarting.
        if(pref.getInt("sonido", 0)==1) {
            // The player is stopped, released and created again before start(), so every call
            // plays the clip from its beginning, even if it was still playing.
            if (mp_exito.isPlaying() || mp_exito != null) {
                mp_exito.stop();
                mp_exito.release();
                mp_exito = MediaPlayer.create(this, R.raw.exito_epico);
            }
            mp_exito.start();
        }
    }

    // Activamos el sonido repartir una carta (si está activada la opción)
    private void sonidoCarta(){
        if(pref.getInt("sonido", 0)==1) {
            // Same replace-then-start pattern as the other two effect sounds; it is used when the
            // user plays a card.
            if (mp_carta.isPlaying() || mp_carta != null) {
                mp_carta.stop();
                mp_carta.release();
                mp_carta = MediaPlayer.create(this, R.raw.repart);
            }
            mp_carta.start();
        }
    }

    // Activamos el sonido planto (si está activada la opción)
    private void sonidoPlanto(){
        if(pref.getInt("sonido", 0)==1) {
            // Same pattern again, used for the user's pass.
            if (mp_planto.isPlaying() || mp_planto != null) {
                mp_planto.stop();
                mp_planto.release();
                mp_planto = MediaPlayer.create(this, R.raw.planto);
            }
            mp_planto.start();
        }
    }

    // Inicializamos la partida con el jugador
    // y tres rivales aleatorios
    private void iniciaPartida(){
        // Obtenemos el humano del usuario
        avatar.setImageResource(Avatares.getAvatar(pref.getInt("ima_ind", 0)));
        tjug.setText(pref.getString("nombre_ind", "jug"));
        part.nombres[0] = pref.getString("nombre_ind", "jug");
        part.imagenes[0] = pref.getInt("ima_ind", 0);

        // Obtenemos la escolta 1
        if(Avatares.generaGenero() == 1){
            part.nombres[1] = Avatares.NOMBRE_MUJERES[Util.aleatorio(0, Avatares.NOMBRE_MUJERES.length-1)];
            part.imagenes[1] = Avatares.ava_mujer[Util.aleatorio(0, Avatares.ava_mujer.length-1)];
        } else {
            part.nombres[1] = Avatares.NOMBRE_HOMBRES[Util.aleatorio(0, Avatares.NOMBRE_HOMBRES.length-1)];
            part.imagenes[1] = Avatares.ava_hombre[Util.aleatorio(0, Avatares.ava_hombre.length-1)];
        }
        // Obtenemos la escolta 2
        if(Avatares.generaGenero() == 1){
            part.nombres[2] = Avatares.NOMBRE_MUJERES[Util.aleatorio(0, Avatares.NOMBRE_MUJERES.length-1)];
            part.imagenes[2] = Avatares.ava_mujer[Util.aleatorio(0, Avatares.ava_mujer.length-1)];
        } else {
            part.nombres[2] = Avatares.NOMBRE_HOMBRES[Util.aleatorio(0, Avatares.NOMBRE_HOMBRES.length-1)];
            part.imagenes[2] = Avatares.ava_hombre[Util.aleatorio(0, Avatares.ava_hombre.length-1)];
        }
        // Obtenemos la escolta 3
        if(Avatares.generaGenero() == 1){
            part.nombres[3] = Avatares.NOMBRE_MUJERES[Util.aleatorio(0, Avatares.NOMBRE_MUJERES.length-1)];
            part.imagenes[3] = Avatares.ava_mujer[Util.aleatorio(0, Avatares.ava_mujer.length-1)];
        } else {
            part.nombres[3] = Avatares.NOMBRE_HOMBRES[Util.aleatorio(0, Avatares.NOMBRE_HOMBRES.length-1)];
            part.imagenes[3] = Avatares.ava_hombre[Util.aleatorio(0, Avatares.ava_hombre.length-1)];
        }

        // Inicializamos la puntuación de cada jugador
        part.puntos[0] = 0;
        part.puntos[1] = 0;
        part.puntos[2] = 0;
        part.puntos[3] = 0;
    }

    // Iniciamos las cartas y las repartimos
    private void iniciaCartas(){
        // Clears the table before dealing: -1 in both ends of a row means nothing has been played
        // on it, each seat is counted at 10 cards, and no slot is blocked.
        for(int x=0; x<4; x++) {
            carts.juego[x][0] = -1;
            carts.juego[x][1] = -1;
            carts.manos[x] = 10;
            for (int y=0; y<10; y++) {
                carts.bloq[x][y] = false;
            }
        }

        // Builds the deck, shuffles and deals; the order matters because reparteCartas hands out
        // whatever the shuffle left.
        carts.iniciaCartasInd();
        carts.barajaCartasInd();
        carts.reparteCartas();

        // Inicializamos el array de cartas
        for (int i = 0; i < 10; i++) {
            if(carts.imanos[0][i].equals(" ")){
                carts.mano[i] = "-";
            } else {
                carts.mano[i] = "carta_"+carts.imanos[0][i];
            }
        }
    }

    // Itera por el siguiente jugador
    private void siguienteHabla(){
        // Contplamos si puede tirar o si es un paso
        if(carts.puedeTirarInd(part.habla)){
            // Obtenemos la posición de la carta si el jugador
            // tiene el 5 de oros
            int pos = carts.posicionCincoOrosInd(carts.imanos[part.habla]);
            // posicionCincoOrosInd returns -1 when the hand lacks that card, which sends the
            // choice to the difficulty strategies below.
            if(pos != -1){
                carts.actualizaJuegoInd(carts.imanos[part.habla][pos]);
                carts.actualizaBloqueadas();
                carts.actualizaManoInd(carts.imanos[part.habla][pos], part.habla);
                carts.manos[part.habla] = carts.manos[part.habla]-1;
            } else {
                if(DIFICULTAD == 0){
                    pos = carts.posicionCartaTiraInd(part.habla);
                } else if(DIFICULTAD == 1){
                    pos = carts.posicionCartaTiraDistancia(part.habla);
                } else if(DIFICULTAD == 2){
                    pos = carts.posicionCartaTiraDistancia(part.habla);
                }
                // Each play repeats four steps in this order: put the card on the table, recompute
                // the blocked slots, remove it from the seat's hand, and decrease the seat's
                // count, which actualizaAtras uses to hide backs.
                carts.actualizaJuegoInd(carts.imanos[part.habla][pos]);
                carts.actualizaBloqueadas();
                carts.actualizaManoInd(carts.imanos[part.habla][pos], part.habla);
                carts.manos[part.habla] = carts.manos[part.habla]-1;
            }
        } else {
            cartelPaso(part.habla);
        }

        // Pasamos al siguente jugador si se pueden tirar cartas
        // vemos si alguien ha terminado la partida
        if(carts.numeroCartasInd(part.habla) != 0 && carts.quedanEnJuego()){
            part.habla = (part.habla+1)%4;
            actualizaHabla();
            actualizaAtras();
            actualizaJuego();
        } else {
            // actualizaHabla still sees the finishing seat here and, for a rival, posts another
            // delayed turn; setting habla to -1 afterwards makes that callback skip
            // siguienteHabla.
            actualizaHabla();
            actualizaAtras();
            actualizaJuego();
            terminaPartida(part.habla);
            part.habla = -1;
        }
    }

    // Realiza la decisión del jugador
    private void decisionJugador(){
        // Jugador tira carta al juego
        if(activa == 1){
            if(carts.hayCartaSeleccionada() && carts.puedeTirarCarta(carts.mano[carts.dameCartaSeleccionada()])) {
                sonidoCarta();
                // substring(6) drops the "carta_" prefix to get the card code. The last character
                // of the code is then dropped and the rest parsed as an integer, which
                // Integer.valueOf rejects with NumberFormatException if it is not numeric.
                String carta = carts.mano[carts.dameCartaSeleccionada()].substring(6);
                int cincos = Cartas.traduceNumeroInd(Integer.valueOf(carta.substring(0, carta.length() - 1)));
                // Comprobamos si se ha tirado un 5 en modo aventura
                if (pref.getInt("aventura", 0)==1){
                    // In adventure mode, a card whose translated number is 4 adds to ncincos,
                    // which nivelSuperado compares with niv.num_cincos.
                    if(cincos == 4){
                        res_nivel.ncincos++;
                    }
                }
                carts.actualizaJuegoInd(carta);
                carts.actualizaBloqueadas();
                carts.actualizaManoInd(carta, 0);
                carts.manos[0] = carts.manos[0]-1;
                // Vemos si alguien ha terminado la partida
                if(carts.numeroCartasInd(0) != 0 && carts.quedanEnJuego()){
                    part.habla = (part.habla+1)%4;
                    actualizaHabla();
                    actualizaMano();
                    actualizaAtras();
                    actualizaJuego();
                } else {
                    actualizaHabla();
                    actualizaMano();
                    actualizaAtras();
                    actualizaJuego();
                    terminaPartida(0);
                }
                // Quitamos el botón de acción
                baccion.setVisibility(View.GONE);
                activa = 0;
            } else if(carts.hayCartaSeleccionada() && !carts.puedeTirarCarta(carts.mano[carts.dameCartaSeleccionada()])){
                bajaCarta(carts.dameCartaSeleccionada());
            }
        }
        // Jugador pasa su turno
        else if(activa == 2){
            // Passing adds to npasar in adventure mode, which fails any level whose rules ask for
            // no passes.
            if(pref.getInt("aventura", 0) ==1){
                res_nivel.npasar++;
            }
            sonidoPlanto();
            part.habla = (part.habla+1)%4;
            actualizaHabla();
            actualizaAtras();
            actualizaJuego();
            baccion.setVisibility(View.GONE);
            activa = 0;
        }
    }

    // Pintamos un cartel de pasar
    private void cartelPaso(int id){
        // Shows only the label of the passing seat, 1 to 3; a call with 0 shows nothing. All three
        // labels get the same text and are hidden after TIEMPO / 2, which is 1500 or 750 ms.
        if(id == 1){
            tjug1.setVisibility(View.VISIBLE);
        } else if(id == 2){
            tjug2.setVisibility(View.VISIBLE);
        } else if(id == 3){
            tjug3.setVisibility(View.VISIBLE);
        }
        tjug1.setText(getString(R.string.l_paso)+"!");
        tjug2.setText(getString(R.string.l_paso)+"!");
        tjug3.setText(getString(R.string.l_paso)+"!");

        tjug1.bringToFront();
        tjug2.bringToFront();
        tjug3.bringToFront();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tjug1.setVisibility(View.GONE);
                tjug2.setVisibility(View.GONE);
                tjug3.setVisibility(View.GONE);
            }
        }, TIEMPO/2);
    }

    // Termina la partida y informa del resultado,
    // actualiza los puntos de cada jugador y sube de nivel
    // si el jugador lo ha superado
    private void terminaPartida(int id){
        // Damos los puntos al que gana en la ventana de resultado
        for(int i=0; i<4; i++){
            // Every seat that ganaPartida reports as a winner is scored, so more than one seat can
            // gain points in the same hand.
            if(carts.ganaPartida(i)){
                if(i == 0){
                    // A win by the user also plays the winner effect and adds 1 to the stored
                    // "puntos_ind" total, apart from the table score.
                    animacionExitoEpico();
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putInt("puntos_ind", pref.getInt("puntos_ind", 0)+ 1);
                    editor.commit();
                }
                // On a tie each winner gets puntosGanaInd divided by the number of winners, using
                // integer division: 10 points split among 3 winners gives 3 each, and the leftover
                // point is lost.
                if(carts.hayEmpate()){
                    part.puntos[i] = part.puntos[i]+(carts.puntosGanaInd(i)/carts.cuantosGanan());
                } else {
                    part.puntos[i] = part.puntos[i]+carts.puntosGanaInd(i);
                }
            }
        }

        // Calcula las manos si es en modo aventura
        if(pref.getInt("aventura", 0)==1){
            res_nivel.num_manos++;
            res_nivel.puntos = part.puntos[0];
            int max = 0;
            for(int p=1; p<4; p++){
                if(part.puntos[p] > max){
                    max = part.puntos[p];
                }
            }
            res_nivel.dif_puntos = res_nivel.puntos-max;
        }

        // The result screen waits 2000 ms, which leaves time for the last play, and for the winner
        // effect to start, before the table is cleared.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Ocultamos las cartas
                for(int i=0; i<10;i++){
                    manos[i].setVisibility(View.INVISIBLE);
                    atras[0][i].setVisibility(View.INVISIBLE);
                    atras[1][i].setVisibility(View.INVISIBLE);
                    atras[2][i].setVisibility(View.INVISIBLE);

                    cartas[0][i].setVisibility(View.INVISIBLE);
                    cartas[1][i].setVisibility(View.INVISIBLE);
                    cartas[2][i].setVisibility(View.INVISIBLE);
                    cartas[3][i].setVisibility(View.INVISIBLE);
                }
                // Nuevos botones
                bjug1.setVisibility(View.GONE);
                bjug2.setVisibility(View.GONE);
                bjug3.setVisibility(View.GONE);
                ijug1.setVisibility(View.GONE);
                ijug2.setVisibility(View.GONE);
                ijug3.setVisibility(View.GONE);
                bcontinuar.setVisibility(View.GONE);
                // The usual end of a hand offers yes (bsi, new hand) or no (bno, leave or
                // surrender) under the ranking list.
                bsi.setVisibility(View.VISIBLE);
                bno.setVisibility(View.VISIBLE);
                listaJugs.setVisibility(View.VISIBLE);
                tresultado.setVisibility(View.VISIBLE);
                tespera.setVisibility(View.VISIBLE);
                tespera.setText(getString(R.string.m_seguir_jugando));

                // Controlamos si se ha completado una manos y hay que actualizar los niveles
                if (pref.getInt("aventura", 0)==1) {
                    if (res_nivel.num_manos == niv.num_manos) {
                        cargaAventura();
                        tresultado.setText(getString(R.string.m_resumen_nivel) + " " + NIVEL_ACTUAL);
                        bsi.setVisibility(View.GONE);
                        bno.setVisibility(View.GONE);
                        bcontinuar.setVisibility(View.VISIBLE);

                        // Sube de nivel si lo supera; si no, resta un reintento
                        if(nivelSuperado()){
                            tespera.setText(getString(R.string.m_exito_nivel_1)+" "+NIVEL_ACTUAL+" "+
                                    getString(R.string.m_exito_nivel_2));
                            SharedPreferences.Editor editor = pref.edit();
                            // Passing a level moves "nivel_ind" up by one (never past the last level) and resets retries to 3;
                            // failing it subtracts one retry, with no lower bound applied here.
                            editor.putInt("nivel_ind", Math.min(pref.getInt("nivel_ind", 1)+1, NivelSingle.getInstance(V_Ind.this).niveles.size()));
                            editor.putInt("reintentos_ind", 3);
                            editor.commit();
                        } else {
                            tespera.setText(getString(R.string.m_fallo_nivel)+" "+NIVEL_ACTUAL);
                            SharedPreferences.Editor editor = pref.edit();
                            // A failed level costs one retry, counted down from a default of 3.
                            editor.putInt("reintentos_ind", pref.getInt("reintentos_ind", 3)-1);
                            editor.commit();
                        }
                    }
                }
                reltermina.setVisibility(View.VISIBLE);
                // Builds the ranking list from the updated part.puntos, so it has to run after the
                // scoring loop above, which it does inside this delayed block.
                recargaJugadoresTermina();

                // Lanzamos el anuncio de forma aleatoria
                if(interstitial.isLoaded() && Util.aleatorio(0, 3) == 3) {
                    if(!pref.getBoolean("areAdsRemoved", false)){
                        interstitial.show();
                    }
                }
            }
        }, 2000);
    }

    // Vemos si el jugador ha superado el nivel
    private boolean nivelSuperado(){
        // The level counts as passed only when every test holds: all the level's hands are played;
        // the user's points are at least the best rival's (max starts at 0); the gap and the
        // points reach their minimums; the pass count is zero if the level forbids passing; and
        // enough fives were played.
        boolean sup = false;
        if(res_nivel.num_manos == niv.num_manos){
            int max = 0;
            for(int i=1; i<4; i++){
                if(part.puntos[i] > max){
                    max = part.puntos[i];
                }
            }
            // Rule fields of -1 mean no requirement (the dialogs show them as "-"), and a count of
            // zero or more is always at least -1. Example: rules dif 5, puntos -1, cincos 2
            // against a gap of 6 and 1 five fails only on the fives.
            if(res_nivel.puntos >= max){
                if(res_nivel.dif_puntos >= niv.dif_puntos) {
                    if(res_nivel.puntos >= niv.puntos){
                        if((niv.sinpasar && res_nivel.npasar == 0) || !niv.sinpasar){
                            if(res_nivel.ncincos >= niv.num_cincos){
                                sup = true;
                            }
                        }
                    }
                }
            }
        }
        return sup;
    }

    // Iniciamos una nueva partida
    private void nuevaPartida(){
        // Starts another hand in the same session: hides the result views, shows the rival avatars
        // again, deals, and rebuilds the table, back and hand views; points carry over.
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

        iniciaCartas();
        initCartas();
        initAtras();
        initMano();
        initJugadores();
        // Removes any rival turn still queued from the last hand before the new starting seat is
        // set, so an old callback cannot play into the new deal.
        handlerHabla.removeCallbacksAndMessages(null);
        part.habla = carts.quienEmpiezaInd();
        actualizaMano();
        actualizaHabla();
        actualizaAtras();
    }

    // Iniciamos las cartas del juego
    private void initCartas(){
        // Creates the 4 x 10 table grid. Cards are 16% of the width by 12% of the height; row 0
        // starts 16% in from the left, and each later row sits right of the previous row's slot 0
        // with a gap of width / 55.
        cartas = new ImageView[4][10];
        for (int x = 0; x < 4; x++) {
            int margen = 0;
            for (int y = 0; y < 10; y++) {
                cartas[x][y] = (ImageView) findViewById(getResources().getIdentifier("carta" + x + y, "id", getPackageName()));
                RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(myWidth*16/100,myHeight*12/100);
                // Each slot is placed higher than the one before it by myHeight*13/112/3. With a
                // height of 1920 the step is 74, so slot 0 is at 864 pixels from the top, slot 4
                // at 568 and slot 9 at 198.
                parms.topMargin = myHeight*45/100 - margen;
                if(x == 0){
                    parms.leftMargin = myWidth*16/100;
                } else {
                    parms.addRule(RelativeLayout.RIGHT_OF, cartas[x-1][0].getId());
                    parms.leftMargin = myWidth/55;
                }

                cartas[x][y].setLayoutParams(parms);
                cartas[x][y].setVisibility(View.INVISIBLE);
                margen=margen+(myHeight*13/112/3);
            }
        }
        // Slot 4 of every row starts as a faint placeholder, with alpha 100 on the 0 to 255 scale,
        // marking where the first card of that row goes.
        for (int x = 0; x < 4; x++) {
            cartas[x][4].setAlpha(100);
            cartas[x][4].setVisibility(View.VISIBLE);
        }
        // The bringToFront calls go from slot 9 down to slot 0, so lower slots are drawn over
        // higher ones where they overlap.
        for (int y = 9; y >= 0; y--) {
            cartas[0][y].bringToFront();
            cartas[1][y].bringToFront();
            cartas[2][y].bringToFront();
            cartas[3][y].bringToFront();
        }
    }

    // Iniciamos las cartas de los contrarios
    private void initAtras(){
        // Creates the rival card backs; their views are found by the ids "atras" + seat + slot, so
        // atras12 is seat 2's third back.
        atras = new ImageView[3][10];
        for (int x = 0; x < 3; x++) {
            for (int y = 0; y < 10; y++) {
                atras[x][y] = (ImageView) findViewById(getResources().getIdentifier("atras" + x + y, "id", getPackageName()));
            }
        }

        // The right-edge column for seat 1 is placed 6% of the width in from the right edge and
        // rises by myHeight*22/200/3 per card, which is 70 pixels at a height of 1920.
        int margen = 0;
        for (int y = 0; y < 10; y++) {
            RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(myWidth*6/100, myHeight*7/100);
            parms.topMargin = myHeight*45/100 - margen;
            parms.leftMargin = myWidth - myWidth*6/100;
            atras[0][y].setLayoutParams(parms);
            margen=margen+(myHeight*22/200/3);
            atras[0][y].setVisibility(View.VISIBLE);
        }
        margen = 0;
        // The top row for seat 2 starts at 70% of the width and moves left by myWidth*38/200/3 per
        // card: at a width of 1080 that is 68, giving positions from 756 down to 144.
        for (int y = 0; y < 10; y++) {
            RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(myWidth*12/100, myHeight*4/100);
            parms.topMargin = myHeight*6/100;
            parms.leftMargin = myWidth*70/100 - margen;
            atras[1][y].setLayoutParams(parms);
            margen=margen+(myWidth*38/200/3);
            atras[1][y].setVisibility(View.VISIBLE);
        }
        margen = 0;
        // The left-edge column for seat 3 has no left margin and uses the same vertical step as
        // seat 1.
        for (int y = 0; y < 10; y++) {
            RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(myWidth*6/100, myHeight*7/100);
            parms.topMargin = myHeight*45/100 - margen;
            atras[2][y].setLayoutParams(parms);
            margen=margen+(myHeight*22/200/3);
            atras[2][y].setVisibility(View.VISIBLE);
        }
    }

    // Iniciamos nuestras cartas
    private void initMano() {
        // Finds the ten hand views by the ids "mano0" to "mano9"; their layout is set later by
        // ajustaManoPantalla.
        manos = new ImageView[10];
        for (int x = 0; x < 10; x++) {
            manos[x] = (ImageView) findViewById(getResources().getIdentifier("mano" + x, "id", getPackageName()));
        }
    }

    // Iniciamos los avatares
    private void initJugadores(){
        // Shows the three rival avatars again, since terminaPartida hides them, and loads their
        // images from the avatar ids picked in iniciaPartida.
        bjug1.setVisibility(View.VISIBLE);
        ijug1.setVisibility(View.VISIBLE);
        bjug2.setVisibility(View.VISIBLE);
        ijug2.setVisibility(View.VISIBLE);
        bjug3.setVisibility(View.VISIBLE);
        ijug3.setVisibility(View.VISIBLE);
        ijug1.setImageResource(Avatares.getAvatar(part.imagenes[1]));
        ijug2.setImageResource(Avatares.getAvatar(part.imagenes[2]));
        ijug3.setImageResource(Avatares.getAvatar(part.imagenes[3]));
    }

    // Actualiza las preferencias de usuario en la pantalla
    private void actualizaAjustes(){
        // Speed 0 gives 3000 ms and any other value 1500 ms; only delays posted after this call
        // use the new value.
        if(pref.getInt("velocidad", 0)==0){
            TIEMPO = 3000;
        } else {
            TIEMPO = 1500;
        }

        if(pref.getInt("color_mesa", 0)==0){
            mesa.setImageResource(R.drawable.mesa);
        } else {
            mesa.setImageResource(R.drawable.mesa_azul);
        }
    }

    // Actualiza nuestra mano
    private void actualizaMano() {
        // Any raised card is lowered first, because the sort below moves cards to other indices
        // and the raised view would no longer match the selected card.
        if(carts.hayCartaSeleccionada()){
            bajaCarta(carts.dameCartaSeleccionada());
        }
        // Ordenmos las cartas dependiendo de las preferencias del usuario
        // compactamos mano y colocamos las cartas en pantalla
        if(carts.numeroCartas()>0) {
            carts.ordenaCartasVacias();
        }
        if(pref.getInt("tipo_orden", 0)==0) {
            carts.ordenaCartasNumeroPalo();
        } else {
            carts.ordenaCartasNumero();
        }
        for(int pos = 0; pos<carts.numeroCartas(); pos++) {
            // Each slot's image is looked up by the drawable name stored in mano, so every name
            // there must exist as a drawable resource.
            manos[pos].setImageDrawable(getResources().getDrawable(getResources().getIdentifier(carts.mano[pos], "drawable", getPackageName())));
            manos[pos].setVisibility(View.VISIBLE);
        }
        ajustaManoPantalla(carts.numeroCartas());
    }

    // Actualiza el juego
    private void actualizaJuego(){
        // Redraws the four table rows from their ends: juego[i][0] is the lowest slot used and
        // juego[i][1] the highest. This method only shows views and never hides them;
        // terminaPartida hides them and initCartas rebuilds them.
        for(int i=0; i<4; i++){
            int inicio = carts.juego[i][0];
            int fin = carts.juego[i][1];

            // Primero pintamos las fichas pegadas al 5
            if(inicio == -1){
                cartas[i][4].setVisibility(View.VISIBLE);
                cartas[i][4].setBackgroundColor(Color.TRANSPARENT);
                cartas[i][4].setAlpha(100);
            } else {
                cartas[i][4].setVisibility(View.VISIBLE);
                cartas[i][4].setBackgroundColor(Color.TRANSPARENT);
                cartas[i][4].setAlpha(255);
                // Slots above 4 up to fin and below 4 down to inicio are shown at full opacity.
                // For inicio 2 and fin 6, slots 2 to 6 are visible.
                if(fin > 4) {
                    for(int j=5; j<=fin; j++){
                        cartas[i][j].setVisibility(View.VISIBLE);
                        cartas[i][j].setBackgroundColor(Color.TRANSPARENT);
                        cartas[i][j].setAlpha(255);
                        // Aplicamos bloqueadas
                        if(carts.bloq[i][j]){
                            cartas[i][j].setBackgroundColor(Color.RED);
                            cartas[i][j].setAlpha(180);
                        }
                    }
                }
                if(inicio < 4) {
                    for(int j=3; j>=inicio; j--){
                        cartas[i][j].setVisibility(View.VISIBLE);
                        cartas[i][j].setBackgroundColor(Color.TRANSPARENT);
                        cartas[i][j].setAlpha(255);
                        // Aplicamos bloqueadas
                        if(carts.bloq[i][j]){
                            cartas[i][j].setBackgroundColor(Color.RED);
                            cartas[i][j].setAlpha(180);
                        }
                    }
                }
            }
        }
    }

    // Actualiza el jugador que habla
    private void actualizaHabla(){
        // Updates the header for the seat whose turn it is: name and avatar, with a shadow image
        // when the avatar id is -1. The countdown text is shown only for rivals.
        tinfohabla.setVisibility(View.VISIBLE);
        tnombrehabla.setVisibility(View.VISIBLE);
        ihabla.setVisibility(View.VISIBLE);
        if(part.habla != 0){
            ttiempohabla.setVisibility(View.VISIBLE);
        } else {
            ttiempohabla.setVisibility(View.INVISIBLE);
        }
        tinfohabla.setText(getString(R.string.l_habla));
        tnombrehabla.setText(part.nombres[part.habla]);

        int id = part.imagenes[part.habla];
        if(id != -1){
            ihabla.setImageResource(Avatares.getAvatar(id));
        } else {
            ihabla.setImageResource(R.drawable.sombra);
        }

        ttiempohabla.setText("00:03");
        // Starts a 4-second countdown whose ticks display 00:03, 00:02 and 00:01.
        iniciaTimer(0, 4);

        // Definimos la fase
        if(part.habla == 0) {
            // For the user, puedeTirar decides the phase: a green play button with activa 1, or a
            // red pass button with activa 2 when no card can be played.
            if (carts.puedeTirar()) {
                activa = 1;
                baccion.setVisibility(View.VISIBLE);
                baccion.setBackgroundResource(R.drawable.boton_verde_rect);
                baccion.setText(getString(R.string.l_tirar));
            } else {
                activa = 2;
                baccion.setVisibility(View.VISIBLE);
                baccion.setBackgroundResource(R.drawable.boton_rojo_rect);
                baccion.setText(getString(R.string.l_pasar));
            }
        } else {
            // Si hay cartaseleccionada la baja
            if(carts.hayCartaSeleccionada()){
                // On a rival's turn the user's selection flag is cleared, so a card left raised is
                // no longer treated as selected.
                carts.setCartaSeleccionada(carts.dameCartaSeleccionada(), false);
            }
            activa = 0;
            baccion.setVisibility(View.GONE);
            // The rival plays after TIEMPO ms (3000 normal, 1500 fast); the -1 check stops a
            // callback that is still pending once the hand has ended, and nuevaPartida removes it.
            handlerHabla.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(part.habla != -1) {
                        siguienteHabla();
                    }
                }
            }, TIEMPO);
        }
    }

    // Actualiza las cartas traseras de cada contrario
    private void actualizaAtras() {
        // Hace visibles todas las cartas
        for(int x=0; x<3; x++){
            for(int y=0; y<10; y++){
                atras[x][y].setVisibility(View.VISIBLE);
            }
        }
        // Define la imagen de cada carta
        for(int i=0; i<10; i++) {
            atras[0][i].setVisibility(View.VISIBLE);
            atras[1][i].setVisibility(View.VISIBLE);
            atras[2][i].setVisibility(View.VISIBLE);

            atras[0][i].setImageResource(R.drawable.atras0_d);
            atras[1][i].setImageResource(R.drawable.atras0_f);
            atras[2][i].setImageResource(R.drawable.atras0_i);
        }
        // Define las cartas ocultas de cada jugador
        actualizaNumeroAtras(0, carts.manos[1]);
        actualizaNumeroAtras(1, carts.manos[2]);
        actualizaNumeroAtras(2, carts.manos[3]);

        // Resalta las cartas del jugador que tiene el turno
        if(part.habla != 0) {
            if (part.habla == 1) {
                for(int i=0; i<10; i++){
                    atras[0][i].setImageResource(R.drawable.atras1_d);
                }
            } else if (part.habla == 2) {
                for(int i=0; i<10; i++){
                    atras[1][i].setImageResource(R.drawable.atras1_f);
                }
            } else if (part.habla == 3) {
                for(int i=0; i<10; i++)
                    atras[2][i].setImageResource(R.drawable.atras1_i);
            }
        }
    }

    // En cada vuelta ajusta la mano del jugador al tamaño
    // de pantalla del jugador
    private void ajustaManoPantalla(int cartas){
        // Lays out the user's hand by card count. Every card is 20% by 17% of the screen with its
        // top at 60% of the height; fewer cards get a wider step, and from 5 cards down a left
        // offset roughly centers the fan. Slots past the count are hidden.
        if(cartas == 10) {
            int margen = 0;
            for(int i=0; i<cartas; i++){
                RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(myWidth*20/100, myHeight*17/100);
                parms.topMargin = myHeight*60/100;
                parms.leftMargin = margen;
                manos[i].setLayoutParams(parms);
                // With 10 cards at a width of 1080 the step is 1080*27/100/3 = 97, so the last
                // card starts at 873 and ends at 873 + 216 = 1089.
                margen=margen+(myWidth*27/100/3);
                manos[i].bringToFront();
                manos[i].setVisibility(View.VISIBLE);
            }
        } else if(cartas == 9) {
            int margen = 0;
            for(int i=0; i<cartas; i++){
                RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(myWidth*20/100, myHeight*17/100);
                parms.topMargin = myHeight*60/100;
                parms.leftMargin = margen;
                manos[i].setLayoutParams(parms);
                margen=margen+(myWidth*30/100/3);
                manos[i].bringToFront();
                manos[i].setVisibility(View.VISIBLE);
            }
            for(int i=9; i<10; i++){
                manos[i].setVisibility(View.INVISIBLE);
            }
        } else if(cartas == 8) {
            int margen = 0;
            for(int i=0; i<cartas; i++){
                RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(myWidth*20/100, myHeight*17/100);
                parms.topMargin = myHeight*60/100;
                parms.leftMargin = margen;
                manos[i].setLayoutParams(parms);
                margen=margen+(myWidth*34/100/3);
                manos[i].bringToFront();
                manos[i].setVisibility(View.VISIBLE);
            }
            for(int i=8; i<10; i++){
                manos[i].setVisibility(View.INVISIBLE);
            }
        } else if(cartas == 7) {
            int margen = 0;
            for(int i=0; i<cartas; i++){
                RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(myWidth*20/100, myHeight*17/100);
                parms.topMargin = myHeight*60/100;
                parms.leftMargin = margen;
                manos[i].setLayoutParams(parms);
                margen=margen+(myWidth*40/100/3);
                manos[i].bringToFront();
                manos[i].setVisibility(View.VISIBLE);
            }
            for(int i=7; i<10; i++){
                manos[i].setVisibility(View.INVISIBLE);
            }
        } else if(cartas == 6) {
            int margen = 0;
            for(int i=0; i<cartas; i++){
                RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(myWidth*20/100, myHeight*17/100);
                parms.topMargin = myHeight*60/100;
                parms.leftMargin = margen;
                manos[i].setLayoutParams(parms);
                margen=margen+(myWidth*48/100/3);
                manos[i].bringToFront();
                manos[i].setVisibility(View.VISIBLE);
            }
            for(int i=6; i<10; i++){
                manos[i].setVisibility(View.INVISIBLE);
            }
        } else if(cartas == 5) {
            // With 5 cards at a width of 1080 the start is 1080*12/100/2 = 64 and the step
            // 1080*52/100/3 = 187, so the fan runs from 64 to 812 + 216 = 1028.
            int margen = myWidth*12/100/2;
            for(int i=0; i<cartas; i++){
                RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(myWidth*20/100, myHeight*17/100);
                parms.topMargin = myHeight*60/100;
                parms.leftMargin = margen;
                manos[i].setLayoutParams(parms);
                margen=margen+(myWidth*52/100/3);
                manos[i].bringToFront();
                manos[i].setVisibility(View.VISIBLE);
            }
            for(int i=5; i<10; i++){
                manos[i].setVisibility(View.INVISIBLE);
            }
        } else if(cartas == 4) {
            int margen = myWidth*26/100/2;
            for(int i=0; i<cartas; i++){
                RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(myWidth*20/100, myHeight*17/100);
                parms.topMargin = myHeight*60/100;
                parms.leftMargin = margen;
                manos[i].setLayoutParams(parms);
                margen=margen+(myWidth*55/100/3);
                manos[i].bringToFront();
                manos[i].setVisibility(View.VISIBLE);
            }
            for(int i=4; i<10; i++){
                manos[i].setVisibility(View.INVISIBLE);
            }
        } else if(cartas == 3) {
            int margen = myWidth*42/100/2;
            for(int i=0; i<cartas; i++){
                RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(myWidth*20/100, myHeight*17/100);
                parms.topMargin = myHeight*60/100;
                parms.leftMargin = margen;
                manos[i].setLayoutParams(parms);
                margen=margen+(myWidth*55/100/3);
                manos[i].bringToFront();
                manos[i].setVisibility(View.VISIBLE);
            }
            for(int i=3; i<10; i++){
                manos[i].setVisibility(View.INVISIBLE);
            }
        } else if(cartas == 2) {
            int margen = myWidth*58/100/2;
            for(int i=0; i<cartas; i++){
                RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(myWidth*20/100, myHeight*17/100);
                parms.topMargin = myHeight*60/100;
                parms.leftMargin = margen;
                manos[i].setLayoutParams(parms);
                margen=margen+(myWidth*58/100/3);
                manos[i].bringToFront();
                manos[i].setVisibility(View.VISIBLE);
            }
            for(int i=2; i<10; i++){
                manos[i].setVisibility(View.INVISIBLE);
            }
        } else if(cartas == 1) {
            int margen = myWidth*80/100/2;
            for(int i=0; i<cartas; i++){
                RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(myWidth*20/100, myHeight*17/100);
                parms.topMargin = myHeight*60/100;
                parms.leftMargin = margen;
                manos[i].setLayoutParams(parms);
                margen=margen+(myWidth*40/100/3);
                manos[i].bringToFront();
                manos[i].setVisibility(View.VISIBLE);
            }
            for(int i=1; i<10; i++){
                manos[i].setVisibility(View.INVISIBLE);
            }
        } else if(cartas == 0) {
            // With no cards left, all ten slots are hidden; a count above 10 or below 0 matches no
            // branch and changes nothing.
            for(int i=0; i<10; i++){
                manos[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    // Actualiza las cartas de forma automatica
    private void actualizaCartasMano (){
        // Refreshes only the images of the occupied slots from mano and keeps the current
        // positions, so callers follow it with ajustaManoPantalla.
        for(int x=0; x<carts.numeroCartas(); x++) {
            manos[x].setImageDrawable(getResources().getDrawable(getResources().getIdentifier(carts.mano[x], "drawable", getPackageName())));
            manos[x].setVisibility(View.VISIBLE);
        }
    }

    // Pone en cada mano del jugador el número de cartas
    private void actualizaNumeroAtras(int lado, int num_cartas){
        // Hides 10 - num_cartas backs, alternating between the two ends, so the remaining backs
        // stay centered. For 7 cards the limit is 3: slot 0, then slot 9, then slot 1 are hidden,
        // leaving slots 2 to 8. This only hides backs, so actualizaAtras must make them all
        // visible first.
        int limite = 10-num_cartas;
        int d = 9;
        int i = 0;
        for(int x=0; x<limite; x++){

            if(x%2 == 0){
                atras[lado][i].setVisibility(View.INVISIBLE);
                i++;
            } else {
                atras[lado][d].setVisibility(View.INVISIBLE);
                d--;
            }
        }
    }

    // Carga los jugadores en el finalizar partida
    private void recargaJugadoresTermina(){
        // Recargamos el ListView
        ArrayList<DTOjug> jugs = new ArrayList<>();

        // The user's entry is marked 0 and the rivals' entries 1 in the fourth argument, which the
        // list adapter receives.
        DTOjug j = new DTOjug(part.nombres[0], part.imagenes[0], "", 0, part.puntos[0]);
        jugs.add(j);
        for (int i = 1; i < 4; i++) {
            DTOjug jug = new DTOjug(part.nombres[i], part.imagenes[i], "", 1, part.puntos[i]);
            jugs.add(jug);
        }

        // Sorts by points from highest to lowest; Collections.sort is stable, so tied seats keep
        // seat order, with the user first.
        Collections.sort(jugs, new Comparator<DTOjug>() {
            @Override
            public int compare(DTOjug jug1, DTOjug jug2) {
                return -(jug1.puntos - jug2.puntos);
            }
        });

        JugsItemAdapter adapter = new JugsItemAdapter(this, R.layout.lista_jugadores, jugs, myHeight, myWidth);
        listaJugs.setAdapter(adapter);
    }

    // Baja una carta
    public void bajaCarta(int id) {
        // Bajamos la carta
        if (id > -1) {
            RelativeLayout.LayoutParams myParms = (RelativeLayout.LayoutParams) manos[id].getLayoutParams();
            myParms.setMargins(myParms.leftMargin, myHeight*60/100, myParms.rightMargin, myParms.bottomMargin);
            manos[id].setLayoutParams(myParms);
            carts.setCartaSeleccionada(id, false);
        }
    }

    // Sube una carta
    public void subeCarta(int id) {
        // Raises a card by 7% of the height above the hand and marks it selected; at a height of
        // 1920 its top moves from 1152 to 1018.
        if (id > -1) {
            RelativeLayout.LayoutParams myParms = (RelativeLayout.LayoutParams) manos[id].getLayoutParams();
            myParms.setMargins(myParms.leftMargin, myHeight*60/100-myHeight*7/100, myParms.rightMargin, myParms.bottomMargin);
            manos[id].setLayoutParams(myParms);
            carts.setCartaSeleccionada(id, true);
        }
    }

    // Iniciamos el cuenta atrás
    private void iniciaTimer(int inicio, int fin){
        // Cancelling first stops a countdown from an earlier turn from writing over the new seat's
        // time.
        if(countDown != null){
            countDown.cancel();
        }
        countDown = new CountDownTimer((fin-inicio)*1000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Whole seconds left, truncated: 3999 ms shows 3. The "00:0" prefix assumes a
                // single digit, which holds because actualizaHabla asks for 4 seconds.
                long num = millisUntilFinished/1000;
                if(num >= 0){
                    ttiempohabla.setText("00:0"+num);
                }
            }

            public void onFinish() {

            }
        }.start();
    }

    // Iniciamos los objetos
    private void init() {
        // The toast is configured first so cargaToast can use it. After that, every view is found
        // once and the button listeners are attached.
        iniciaToast();
        progreso = (ProgressBar) findViewById(R.id.progreso);

        relhabla = (RelativeLayout) findViewById(R.id.relhabla);
        relhabla1 = (RelativeLayout) findViewById(R.id.relhabla1);
        reltermina = (RelativeLayout) findViewById(R.id.reltermina);
        relexito = (RelativeLayout) findViewById(R.id.relexito);
        listaJugs = (ListView) findViewById(R.id.listaJugs);


        tjug = (TextView) findViewById(R.id.tjug);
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

        madero =(ImageView) findViewById(R.id.madero);
        ijug1 = (ImageView) findViewById(R.id.ijug1);
        ijug2 = (ImageView) findViewById(R.id.ijug2);
        ijug3 = (ImageView) findViewById(R.id.ijug3);

        mesa = (ImageView) findViewById(R.id.mesa);
        avatar = (ImageView) findViewById(R.id.avatar);
        barra = (ImageView) findViewById(R.id.barra);
        ihabla = (ImageView) findViewById(R.id.ihabla);
        iexito = (ImageView) findViewById(R.id.iexito);

        bsi = (Button) findViewById(R.id.bsi);
        // Every button here follows the same pattern: it shows the pressed image on ACTION_DOWN
        // and acts on ACTION_UP. The listener returns false, so the button's own handling still
        // runs. Here, yes starts a new hand.
        bsi.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    bsi.setBackgroundResource(R.drawable.boton_verde_rect_press);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    bsi.setBackgroundResource(R.drawable.boton_verde_rect);
                    nuevaPartida();
                }
                return false;
            }
        });
        bno = (Button) findViewById(R.id.bno);
        bno.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    bno.setBackgroundResource(R.drawable.boton_rojo_rect_press);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    bno.setBackgroundResource(R.drawable.boton_rojo_rect);
                    // No leaves at once outside adventure mode; in adventure mode it asks first,
                    // because giving up costs a retry.
                    if(pref.getInt("aventura", 0) == 1){
                        cargaVentanaRendirse();
                    } else {
                        overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
                        finish();
                    }
                }
                return false;
            }
        });
        bcontinuar = (Button) findViewById(R.id.bcontinuar);
        bcontinuar.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    bcontinuar.setBackgroundResource(R.drawable.boton_naranja_rect_press);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    bcontinuar.setBackgroundResource(R.drawable.boton_naranja_rect);
                    overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
                    finish();
                }
                return false;
            }
        });
        baccion = (Button) findViewById(R.id.baccion);
        baccion.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The pressed image follows the phase: green while a card can be played, red
                    // for the pass button.
                    if(activa == 1) {
                        baccion.setBackgroundResource(R.drawable.boton_verde_rect_press);
                    } else {
                        baccion.setBackgroundResource(R.drawable.boton_rojo_rect_press);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if(activa == 1) {
                        baccion.setBackgroundResource(R.drawable.boton_verde_rect);
                    } else {
                        baccion.setBackgroundResource(R.drawable.boton_rojo_rect);
                    }
                    decisionJugador();
                }
                return false;
            }
        });
        // The action button stays hidden until actualizaHabla shows it for the user's turn.
        baccion.setVisibility(View.GONE);
        bjug1 = (Button) findViewById(R.id.bjug1);
        bjug1.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    bjug1.setBackgroundResource(R.drawable.customshapedark_press);
                    // The avatar buttons show seats relative to part.id_jug: bjug1 shows (id_jug +
                    // 1) % 4, bjug2 (id_jug + 2) % 4 and bjug3 (id_jug + 3) % 4. With id_jug 2,
                    // bjug1 shows seat 3. The dialog opens on press and is cancelled on release,
                    // so it stays up only while the finger is down.
                    if(part.id_jug == 0){
                        cargaVentanaAvatar(1);
                    } else if(part.id_jug == 1){
                        cargaVentanaAvatar(2);
                    } else if(part.id_jug == 2){
                        cargaVentanaAvatar(3);
                    } else if(part.id_jug == 3){
                        cargaVentanaAvatar(0);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    bjug1.setBackgroundResource(R.drawable.customshapedark);
                    dialogAvatar.cancel();
                }
                return false;
            }
        });
        bjug2 = (Button) findViewById(R.id.bjug2);
        bjug2.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    bjug2.setBackgroundResource(R.drawable.customshapedark_press);
                    if(part.id_jug == 0){
                        cargaVentanaAvatar(2);
                    } else if(part.id_jug == 1){
                        cargaVentanaAvatar(3);
                    } else if(part.id_jug == 2){
                        cargaVentanaAvatar(0);
                    } else if(part.id_jug == 3){
                        cargaVentanaAvatar(1);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    bjug2.setBackgroundResource(R.drawable.customshapedark);
                    dialogAvatar.cancel();
                }
                return false;
            }
        });
        bjug3 = (Button) findViewById(R.id.bjug3);
        bjug3.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    bjug3.setBackgroundResource(R.drawable.customshapedark_press);
                    if(part.id_jug == 0){
                        cargaVentanaAvatar(3);
                    } else if(part.id_jug == 1){
                        cargaVentanaAvatar(0);
                    } else if(part.id_jug == 2){
                        cargaVentanaAvatar(1);
                    } else if(part.id_jug == 3){
                        cargaVentanaAvatar(2);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    bjug3.setBackgroundResource(R.drawable.customshapedark);
                    dialogAvatar.cancel();
                }
                return false;
            }
        });
        bcerrar = (Button) findViewById(R.id.bcerrar);
        bcerrar.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    bcerrar.setBackgroundResource(R.drawable.boton_cerrar_press);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    bcerrar.setBackgroundResource(R.drawable.boton_cerrar);
                    // Close opens the in-game menu, the same one the back key opens, instead of
                    // finishing at once.
                    cargaVentanaMenu();
                }
                return false;
            }
        });
        bajustes = (Button) findViewById(R.id.bajustes);
        bajustes.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    bajustes.setBackgroundResource(R.drawable.boton_opciones_rect_press);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    bajustes.setBackgroundResource(R.drawable.boton_opciones_rect);
                    cargaVentanaOpciones();
                }
                return false;
            }
        });
        baventura = (Button) findViewById(R.id.baventura);
        baventura.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    baventura.setBackgroundResource(R.drawable.boton_aventura_press);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    baventura.setBackgroundResource(R.drawable.boton_aventura);
                    // Opens the adventure progress dialog, which reads niv and res_nivel; adjust
                    // shows this button only when "aventura" is 1.
                    cargaAventura();
                }
                return false;
            }
        });
    }

    // Aplicamos los ajustes de los componentes
    private void adjust() {

        // Tipos de letra obtenidas de la carpeta assets
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
        Typeface tf2 = Typeface.createFromAsset(getAssets(), "fonts/Comix.ttf");

        // Aplicamos las características y medidas de todos
        // los componentes de la mesa
        RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(myWidth/9, myHeight/14);
        // The user's avatar is one ninth of the width by one fourteenth of the height, and the
        // name sits to its right in a font sized at 6% of the width.
        avatar.setLayoutParams(parms);
        parms = new RelativeLayout.LayoutParams(tjug.getLayoutParams());
        parms.addRule(RelativeLayout.RIGHT_OF, avatar.getId());
        parms.leftMargin = myWidth/50;
        parms.topMargin = myHeight/80;
        tjug.setLayoutParams(parms);
        tjug.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
        tjug.setTypeface(tf);

        parms = new RelativeLayout.LayoutParams(myWidth/12, myHeight/18);
        parms.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        parms.topMargin = myHeight/140;
        parms.rightMargin = myWidth/100;
        bcerrar.setLayoutParams(parms);

        parms = new RelativeLayout.LayoutParams(myWidth/12, myHeight/18);
        // The top-right buttons are placed by subtracting whole button slots: at a width of 1080 a
        // slot is 90 + 10 = 100, so bajustes starts at 880 and baventura at 780, left of bcerrar.
        parms.leftMargin = myWidth-(myWidth/12+myWidth/100)*2;
        parms.topMargin = myHeight/140;
        parms.rightMargin = myWidth/100;
        bajustes.setLayoutParams(parms);

        parms = new RelativeLayout.LayoutParams(myWidth/12, myHeight/18);
        parms.leftMargin = myWidth-(myWidth/12+myWidth/100)*3;
        parms.topMargin = myHeight/140;
        parms.rightMargin = myWidth/100;
        baventura.setLayoutParams(parms);

        if(pref.getInt("aventura", 0) == 0){
            baventura.setVisibility(View.GONE);
        } else {
            baventura.setVisibility(View.VISIBLE);
        }

        parms = new RelativeLayout.LayoutParams(myWidth, myHeight/14);
        barra.setLayoutParams(parms);

        // The table image fills the area below the top bar, and the wooden strip below it is one
        // third of the screen high.
        parms = new RelativeLayout.LayoutParams(myWidth, myHeight-myHeight/3+myHeight/30);
        parms.addRule(RelativeLayout.BELOW, barra.getId());
        mesa.setLayoutParams(parms);
        parms = new RelativeLayout.LayoutParams(myWidth, myHeight/3);
        parms.addRule(RelativeLayout.BELOW, mesa.getId());
        madero.setLayoutParams(parms);

        parms = new RelativeLayout.LayoutParams(tespera.getLayoutParams());
        parms.addRule(RelativeLayout.CENTER_HORIZONTAL);
        parms.addRule(RelativeLayout.BELOW, listaJugs.getId());
        parms.topMargin = myHeight/40;
        tespera.setLayoutParams(parms);
        tespera.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
        tespera.setTypeface(tf);
        parms = new RelativeLayout.LayoutParams(tresultado.getLayoutParams());
        parms.addRule(RelativeLayout.CENTER_HORIZONTAL);
        parms.addRule(RelativeLayout.BELOW, barra.getId());
        parms.topMargin = myHeight/20;
        tresultado.setLayoutParams(parms);
        tresultado.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
        tresultado.setTypeface(tf);

        // The end-of-hand ranking list is two thirds of the width, centered below the bar; tespera
        // sits below it and the yes/no panel below tespera.
        parms = new RelativeLayout.LayoutParams(myWidth/3*2, myHeight/4+myHeight/30);
        parms.addRule(RelativeLayout.BELOW, barra.getId());
        parms.addRule(RelativeLayout.CENTER_HORIZONTAL);
        parms.topMargin = myHeight/8;
        listaJugs.setLayoutParams(parms);

        // The current-seat header takes the right third of the area below the table, and the
        // action button the two thirds beside it.
        parms = new RelativeLayout.LayoutParams(myWidth/3, myHeight/8);
        parms.leftMargin = myWidth/3*2;
        parms.addRule(RelativeLayout.BELOW, mesa.getId());
        relhabla.setLayoutParams(parms);
        parms = new RelativeLayout.LayoutParams(myWidth/3, myHeight/8);
        relhabla1.setLayoutParams(parms);

        parms = new RelativeLayout.LayoutParams(myWidth/10, myWidth/10);
        parms.leftMargin = myWidth/60;
        parms.topMargin = myHeight/80;
        ihabla.setLayoutParams(parms);
        ihabla.setVisibility(View.INVISIBLE);
        parms = new RelativeLayout.LayoutParams(myWidth/3, tinfohabla.getLayoutParams().height);
        parms.addRule(RelativeLayout.RIGHT_OF, ihabla.getId());
        parms.leftMargin = myWidth/60;
        tinfohabla.setLayoutParams(parms);
        tinfohabla.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*4/100);
        tinfohabla.setVisibility(View.INVISIBLE);
        tinfohabla.setTypeface(tf);
        parms = new RelativeLayout.LayoutParams(myWidth/3, ttiempohabla.getLayoutParams().height);
        parms.addRule(RelativeLayout.BELOW, tinfohabla.getId());
        parms.addRule(RelativeLayout.RIGHT_OF, ihabla.getId());
        parms.leftMargin = myWidth/60;
        parms.topMargin = myHeight/80;
        ttiempohabla.setLayoutParams(parms);
        ttiempohabla.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*4/100);
        ttiempohabla.setVisibility(View.INVISIBLE);
        ttiempohabla.setTypeface(tf);

        parms = new RelativeLayout.LayoutParams(myWidth/3, tnombrehabla.getLayoutParams().height);
        parms.addRule(RelativeLayout.BELOW, ihabla.getId());
        parms.leftMargin = myWidth/60;
        tnombrehabla.setLayoutParams(parms);
        tnombrehabla.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*4/100);
        tnombrehabla.setVisibility(View.INVISIBLE);
        tnombrehabla.setTypeface(tf);

        parms = new RelativeLayout.LayoutParams(myWidth/3*2, myHeight/8);
        parms.addRule(RelativeLayout.BELOW, mesa.getId());
        baccion.setLayoutParams(parms);
        baccion.setPadding(0, 0, 0, myHeight/60);
        baccion.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*7/100);
        baccion.setTypeface(tf);

        // The three rival avatars are squares an eighth of the width wide, on the right (seat 1),
        // top left (seat 2) and lower left (seat 3); each seat's pass label is placed next to its
        // avatar.
        parms = new RelativeLayout.LayoutParams(myWidth/8, myWidth/8);
        parms.addRule(RelativeLayout.BELOW, barra.getId());
        parms.topMargin = myHeight/12;
        parms.leftMargin = myWidth-myWidth/8;
        bjug1.setLayoutParams(parms);
        parms = new RelativeLayout.LayoutParams(myWidth/8, myWidth/8);
        parms.addRule(RelativeLayout.BELOW, barra.getId());
        parms.topMargin = myHeight/12;
        parms.leftMargin = myWidth-myWidth/8;
        ijug1.setLayoutParams(parms);
        parms = new RelativeLayout.LayoutParams(myWidth/4, myWidth/8);
        parms.addRule(RelativeLayout.BELOW, barra.getId());
        parms.leftMargin = myWidth-(myWidth/4+myWidth/8);
        parms.topMargin = myHeight/12;
        tjug1.setLayoutParams(parms);
        tjug1.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
        tjug1.setGravity(Gravity.CENTER);
        tjug1.setTypeface(tf);

        parms = new RelativeLayout.LayoutParams(myWidth/8, myWidth/8);
        parms.addRule(RelativeLayout.BELOW, barra.getId());
        parms.leftMargin = myWidth/8;
        bjug2.setLayoutParams(parms);
        parms = new RelativeLayout.LayoutParams(myWidth/8, myWidth/8);
        parms.addRule(RelativeLayout.BELOW, barra.getId());
        parms.leftMargin = myWidth/8;
        ijug2.setLayoutParams(parms);
        parms = new RelativeLayout.LayoutParams(myWidth/4, myWidth/8);
        parms.addRule(RelativeLayout.BELOW, barra.getId());
        parms.addRule(RelativeLayout.RIGHT_OF, bjug2.getId());
        tjug2.setLayoutParams(parms);
        tjug2.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
        tjug2.setGravity(Gravity.CENTER);
        tjug2.setTypeface(tf);

        parms = new RelativeLayout.LayoutParams(myWidth/8, myWidth/8);
        parms.addRule(RelativeLayout.BELOW, barra.getId());
        parms.topMargin = myHeight/3;
        bjug3.setLayoutParams(parms);
        parms = new RelativeLayout.LayoutParams(myWidth/8, myWidth/8);
        parms.addRule(RelativeLayout.BELOW, barra.getId());
        parms.topMargin = myHeight/3;
        ijug3.setLayoutParams(parms);
        parms = new RelativeLayout.LayoutParams(myWidth/4, myWidth/8);
        parms.addRule(RelativeLayout.BELOW, barra.getId());
        parms.addRule(RelativeLayout.RIGHT_OF, bjug3.getId());
        parms.topMargin = myHeight/3;
        tjug3.setLayoutParams(parms);
        tjug3.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
        tjug3.setGravity(Gravity.CENTER);
        tjug3.setTypeface(tf);

        parms = new RelativeLayout.LayoutParams(myWidth/14, myWidth/14);
        parms.addRule(RelativeLayout.BELOW, barra.getId());
        parms.leftMargin = myWidth/40;
        parms.topMargin = myWidth/40;
        progreso.setLayoutParams(parms);
        progreso.setVisibility(View.GONE);

        parms = new RelativeLayout.LayoutParams(myWidth/3*2, myHeight/4);
        parms.addRule(RelativeLayout.BELOW, tespera.getId());
        parms.addRule(RelativeLayout.CENTER_HORIZONTAL);
        parms.topMargin = myWidth/40;
        reltermina.setLayoutParams(parms);
        reltermina.setVisibility(View.GONE);

        parms = new RelativeLayout.LayoutParams(myWidth/3-myWidth/50, myHeight/10);
        bsi.setLayoutParams(parms);
        bsi.setPadding(0, 0, 0, myHeight/60);
        bsi.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
        bsi.setTypeface(tf);
        parms = new RelativeLayout.LayoutParams(myWidth/3-myWidth/50, myHeight/10);
        parms.addRule(RelativeLayout.RIGHT_OF, bsi.getId());
        parms.leftMargin = myWidth/25;
        bno.setLayoutParams(parms);
        bno.setPadding(0, 0, 0, myHeight/60);
        bno.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
        bno.setTypeface(tf);
        parms = new RelativeLayout.LayoutParams(myWidth/3*2, myHeight/10);
        bcontinuar.setLayoutParams(parms);
        bcontinuar.setPadding(0, 0, 0, myHeight/60);
        bcontinuar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
        bcontinuar.setTypeface(tf);

        parms = new RelativeLayout.LayoutParams(tinfo1.getLayoutParams());
        parms.addRule(RelativeLayout.CENTER_HORIZONTAL);
        parms.topMargin = myHeight/4;
        tinfo1.setLayoutParams(parms);
        tinfo1.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*8/100);
        tinfo1.setTypeface(tf2);
        tinfo1.setGravity(Gravity.CENTER);
        tinfo1.setVisibility(View.GONE);
        // Vertical gradient from 0 to 250 pixels between two fixed colors; CLAMP repeats the end
        // color beyond that. It is set only on tinfo1.
        LinearGradient shader = new LinearGradient(0,0,0,250, new int[]{Color.parseColor("#AE8913"), Color.parseColor("#FFEEB5")}, new float[]{0, 1}, Shader.TileMode.CLAMP);
        tinfo1.getPaint().setShader(shader);
        parms = new RelativeLayout.LayoutParams(tinfo2.getLayoutParams());
        parms.addRule(RelativeLayout.CENTER_HORIZONTAL);
        parms.topMargin = myHeight/4;
        tinfo2.setLayoutParams(parms);
        tinfo2.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*8/100);
        tinfo2.setTypeface(tf2);
        tinfo2.setGravity(Gravity.CENTER);
        tinfo2.setVisibility(View.GONE);
        parms = new RelativeLayout.LayoutParams(myWidth/2, myWidth/8);
        parms.addRule(RelativeLayout.CENTER_HORIZONTAL);
        parms.addRule(RelativeLayout.BELOW, tinfo2.getId());
        relexito.setLayoutParams(parms);
        relexito.setGravity(Gravity.CENTER);
        relexito.setVisibility(View.GONE);

        parms = new RelativeLayout.LayoutParams(myWidth/8, myWidth/8);
        iexito.setLayoutParams(parms);
        parms = new RelativeLayout.LayoutParams(texito.getLayoutParams());
        parms.addRule(RelativeLayout.RIGHT_OF, iexito.getId());
        parms.topMargin = myHeight/75;
        texito.setLayoutParams(parms);
        texito.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*8/100);
        texito.setTypeface(tf);

        // Ponemos los elementos deseados en su posición
        barra.bringToFront();
        avatar.bringToFront();
        tjug.bringToFront();
        avatar.bringToFront();
        bcerrar.bringToFront();
        bajustes.bringToFront();
        baventura.bringToFront();
    }

    // Carga la ventana de jugadores
    private void cargaVentanaAvatar(int id){
        // Tipos de letra obtenidas de la carpeta assets
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");

        // A new dialog is built on every press and stored in dialogAvatar, so the release handler
        // cancels that same instance.
        dialogAvatar = new Dialog(this, R.style.cust_dialog);
        dialogAvatar.setContentView(R.layout.dialog_avatar_partida);

        ImageView fondo = (ImageView) dialogAvatar.findViewById(R.id.fondo);
        fondo.setLayoutParams(new RelativeLayout.LayoutParams(myWidth/4*3, myHeight/7));

        ImageView avataravatar = (ImageView) dialogAvatar.findViewById(R.id.imagenavatar);
        RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(myHeight/9, myHeight/9);
        parms.topMargin = myHeight/80;
        parms.leftMargin = myWidth/60;
        avataravatar.setLayoutParams(parms);
        avataravatar.setImageResource(Avatares.getAvatar(part.imagenes[id]));

        TextView tnombreavatar = (TextView) dialogAvatar.findViewById(R.id.tnombreavatar);
        parms = new RelativeLayout.LayoutParams(tnombreavatar.getLayoutParams());
        parms.topMargin = myHeight/75;
        parms.leftMargin = myWidth/50;
        parms.addRule(RelativeLayout.RIGHT_OF, avataravatar.getId());
        tnombreavatar.setLayoutParams(parms);
        tnombreavatar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*7/100);
        tnombreavatar.setText(part.nombres[id]);
        tnombreavatar.setTypeface(tf);

        TextView tpuntosavatar = (TextView) dialogAvatar.findViewById(R.id.tpuntosavatar);
        parms = new RelativeLayout.LayoutParams(tpuntosavatar.getLayoutParams());
        parms.addRule(RelativeLayout.BELOW, tnombreavatar.getId());
        parms.addRule(RelativeLayout.RIGHT_OF, avataravatar.getId());
        parms.leftMargin = myWidth/50;
        parms.topMargin = myHeight/100;
        tpuntosavatar.setLayoutParams(parms);
        tpuntosavatar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
        // Points are formatted with grouping separators for the default locale, so 12345 becomes
        // "12,345" in an English locale.
        tpuntosavatar.setText(String.format("%,d", part.puntos[id])+" ");
        tpuntosavatar.setTypeface(tf);

        ImageView amarraco = (ImageView) dialogAvatar.findViewById(R.id.amarraco);
        parms = new RelativeLayout.LayoutParams(myHeight/32, myHeight/32);
        parms.addRule(RelativeLayout.BELOW, tnombreavatar.getId());
        parms.addRule(RelativeLayout.RIGHT_OF, tpuntosavatar.getId());
        parms.topMargin = myHeight/60;
        amarraco.setLayoutParams(parms);

        dialogAvatar.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        dialogAvatar.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {

            }
        });
        dialogAvatar.show();
    }

    // Carga la ventana de opciones
    private void cargaVentanaOpciones(){
        // Tipos de letra obtenidas de la carpeta assets
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
        // Each icon reflects the stored preference when the dialog opens. Each button cancels this
        // dialog and opens its own sub-dialog, which replaces the dialog field.
        dialog = new Dialog(this, R.style.cust_dialog);
        dialog.setContentView(R.layout.dialog_opciones_mesa);
        ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
        fondo.setLayoutParams(new RelativeLayout.LayoutParams(myWidth/3*2, myHeight/2+myHeight/6));

        TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
        RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
        parms.topMargin = myHeight/50;
        parms.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ttitulo.setLayoutParams(parms);
        ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
        ttitulo.setTypeface(tf);
        ttitulo.setText(getString(R.string.m_ajustes_mesa));

        ImageView iorden = (ImageView) dialog.findViewById(R.id.iorden);
        parms = new RelativeLayout.LayoutParams(myHeight/10-myHeight/100, myHeight/10-myHeight/100);
        parms.topMargin = myHeight/12;
        parms.leftMargin = myWidth/11;
        iorden.setLayoutParams(parms);
        if(pref.getInt("tipo_orden", 0)==0){
            iorden.setImageResource(R.drawable.orden_palo);
        } else {
            iorden.setImageResource(R.drawable.orden_numero);
        }
        Button borden = (Button) dialog.findViewById(R.id.borden);
        parms = new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
        parms.addRule(RelativeLayout.RIGHT_OF, iorden.getId());
        parms.topMargin = myHeight/12;
        parms.leftMargin = myWidth/70;
        borden.setLayoutParams(parms);
        borden.setPadding(0, 0, 0, myHeight/60);
        borden.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
        borden.setTypeface(tf);

        ImageView ivelocidad = (ImageView) dialog.findViewById(R.id.ivelocidad);
        parms = new RelativeLayout.LayoutParams(myHeight/10-myHeight/100, myHeight/10-myHeight/100);
        parms.addRule(RelativeLayout.BELOW, borden.getId());
        parms.topMargin = myHeight/60;
        parms.leftMargin = myWidth/11;
        ivelocidad.setLayoutParams(parms);
        if(pref.getInt("velocidad", 0)==0){
            ivelocidad.setImageResource(R.drawable.tiempo_normal);
        } else {
            ivelocidad.setImageResource(R.drawable.tiempo_rojo);
        }
        Button bvelocidad = (Button) dialog.findViewById(R.id.bvelocidad);
        parms = new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
        parms.addRule(RelativeLayout.BELOW, borden.getId());
        parms.addRule(RelativeLayout.RIGHT_OF, ivelocidad.getId());
        parms.topMargin = myHeight/60;
        parms.leftMargin = myWidth/70;
        bvelocidad.setLayoutParams(parms);
        bvelocidad.setPadding(0, 0, 0, myHeight/60);
        bvelocidad.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
        bvelocidad.setTypeface(tf);

        ImageView isonido = (ImageView) dialog.findViewById(R.id.isonido);
        parms = new RelativeLayout.LayoutParams(myHeight/10-myHeight/100, myHeight/10-myHeight/100);
        parms.addRule(RelativeLayout.BELOW, bvelocidad.getId());
        parms.topMargin = myHeight/60;
        parms.leftMargin = myWidth/11;
        isonido.setLayoutParams(parms);
        if(pref.getInt("sonido", 0)==0){
            isonido.setImageResource(R.drawable.sonido_off);
        } else {
            isonido.setImageResource(R.drawable.sonido_on);
        }
        Button bsonido = (Button) dialog.findViewById(R.id.bsonido);
        parms = new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
        parms.addRule(RelativeLayout.BELOW, bvelocidad.getId());
        parms.addRule(RelativeLayout.RIGHT_OF, isonido.getId());
        parms.topMargin = myHeight/60;
        parms.leftMargin = myWidth/70;
        bsonido.setLayoutParams(parms);
        bsonido.setPadding(0, 0, 0, myHeight/60);
        bsonido.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
        bsonido.setTypeface(tf);

        ImageView icolor = (ImageView) dialog.findViewById(R.id.icolor);
        parms = new RelativeLayout.LayoutParams(myHeight/10-myHeight/100, myHeight/10-myHeight/100);
        parms.addRule(RelativeLayout.BELOW, bsonido.getId());
        parms.topMargin = myHeight/60;
        parms.leftMargin = myWidth/11;
        icolor.setLayoutParams(parms);
        if(pref.getInt("color_mesa", 0)==0){
            icolor.setImageResource(R.drawable.color_verde);
        } else {
            icolor.setImageResource(R.drawable.color_azul);
        }
        Button bcolor = (Button) dialog.findViewById(R.id.bcolor);
        parms = new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
        parms.addRule(RelativeLayout.BELOW, bsonido.getId());
        parms.addRule(RelativeLayout.RIGHT_OF, icolor.getId());
        parms.topMargin = myHeight/60;
        parms.leftMargin = myWidth/70;
        bcolor.setLayoutParams(parms);
        bcolor.setPadding(0, 0, 0, myHeight/60);
        bcolor.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
        bcolor.setTypeface(tf);

        ImageView ireglas = (ImageView) dialog.findViewById(R.id.ireglas);
        parms = new RelativeLayout.LayoutParams(myHeight/10-myHeight/100, myHeight/10-myHeight/100);
        parms.addRule(RelativeLayout.BELOW, bcolor.getId());
        parms.topMargin = myHeight/60;
        parms.leftMargin = myWidth/11;
        ireglas.setLayoutParams(parms);
        Button breglas = (Button) dialog.findViewById(R.id.breglas);
        parms = new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
        parms.addRule(RelativeLayout.BELOW, bcolor.getId());
        parms.addRule(RelativeLayout.RIGHT_OF, ireglas.getId());
        parms.topMargin = myHeight/60;
        parms.leftMargin = myWidth/70;
        breglas.setLayoutParams(parms);
        breglas.setPadding(0, 0, 0, myHeight/60);
        breglas.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
        breglas.setTypeface(tf);

        bsonido.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    bsonido.setBackgroundResource(R.drawable.boton_verde_rect_press);
                } else if(event.getAction() == MotionEvent.ACTION_UP){
                    bsonido.setBackgroundResource(R.drawable.boton_verde_rect);
                    dialog.cancel();
                    cargaVentanaSonido();
                }
                return false;
            }
        });
        borden.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    borden.setBackgroundResource(R.drawable.boton_verde_rect_press);
                } else if(event.getAction() == MotionEvent.ACTION_UP){
                    borden.setBackgroundResource(R.drawable.boton_verde_rect);
                    dialog.cancel();
                    cargaVentanaOrden();
                }
                return false;
            }
        });

        bvelocidad.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    bvelocidad.setBackgroundResource(R.drawable.boton_verde_rect_press);
                } else if(event.getAction() == MotionEvent.ACTION_UP){
                    bvelocidad.setBackgroundResource(R.drawable.boton_verde_rect);
                    dialog.cancel();
                    cargaVentanaVelocidad();
                }
                return false;
            }
        });
        bcolor.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    bcolor.setBackgroundResource(R.drawable.boton_verde_rect_press);
                } else if(event.getAction() == MotionEvent.ACTION_UP){
                    bcolor.setBackgroundResource(R.drawable.boton_verde_rect);
                    dialog.cancel();
                    cargaVentanaColor();
                }
                return false;
            }
        });
        breglas.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    breglas.setBackgroundResource(R.drawable.boton_verde_rect_press);
                } else if(event.getAction() == MotionEvent.ACTION_UP){
                    breglas.setBackgroundResource(R.drawable.boton_verde_rect);
                    dialog.cancel();
                    cargaVentanaReglas();
                }
                return false;
            }
        });
        dialog.show();
    }

    // Carga la ventana del la velocidad del juego
    private void cargaVentanaVelocidad(){
        // Tipos de letra obtenidas de la carpeta assets
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
        dialog = new Dialog(this, R.style.cust_dialog);
        dialog.setContentView(R.layout.dialog_velocidad);
        ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
        fondo.setLayoutParams(new RelativeLayout.LayoutParams(myWidth/3*2, myHeight/3));

        TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
        RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
        parms.topMargin = myHeight/50;
        parms.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ttitulo.setLayoutParams(parms);
        ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
        ttitulo.setTypeface(tf);
        ttitulo.setText(getString(R.string.m_velocidad_juego));

        ImageView inormal = (ImageView) dialog.findViewById(R.id.inormal);
        parms = new RelativeLayout.LayoutParams(myHeight/10-myHeight/100, myHeight/10-myHeight/100);
        parms.topMargin = myHeight/12;
        parms.leftMargin = myWidth/11;
        inormal.setLayoutParams(parms);
        Button bnormal = (Button) dialog.findViewById(R.id.bnormal);
        parms = new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
        parms.addRule(RelativeLayout.RIGHT_OF, inormal.getId());
        parms.topMargin = myHeight/12;
        parms.leftMargin = myWidth/70;
        bnormal.setLayoutParams(parms);
        bnormal.setPadding(0, 0, 0, myHeight/60);
        bnormal.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
        bnormal.setTypeface(tf);

        ImageView irapido = (ImageView) dialog.findViewById(R.id.irapido);
        parms = new RelativeLayout.LayoutParams(myHeight/10-myHeight/100, myHeight/10-myHeight/100);
        parms.addRule(RelativeLayout.BELOW, inormal.getId());
        parms.topMargin = myHeight/60;
        parms.leftMargin = myWidth/11;
        irapido.setLayoutParams(parms);
        Button brapido = (Button) dialog.findViewById(R.id.brapido);
        parms = new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
        parms.addRule(RelativeLayout.BELOW, inormal.getId());
        parms.addRule(RelativeLayout.RIGHT_OF, irapido.getId());
        parms.topMargin = myHeight/60;
        parms.leftMargin = myWidth/70;
        brapido.setLayoutParams(parms);
        brapido.setPadding(0, 0, 0, myHeight/60);
        brapido.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
        brapido.setTypeface(tf);

        // Both speed buttons store "velocidad" with a synchronous commit() and call
        // actualizaAjustes, so the new TIEMPO applies to the next delay that is posted.
        bnormal.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    bnormal.setBackgroundResource(R.drawable.boton_verde_rect_press);
                } else if(event.getAction() == MotionEvent.ACTION_UP){
                    bnormal.setBackgroundResource(R.drawable.boton_verde_rect);
                    dialog.cancel();
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putInt("velocidad", 0);
                    editor.commit();
                    actualizaAjustes();
                }
                return false;
            }
        });
        brapido.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    brapido.setBackgroundResource(R.drawable.boton_verde_rect_press);
                } else if(event.getAction() == MotionEvent.ACTION_UP){
                    brapido.setBackgroundResource(R.drawable.boton_verde_rect);
                    dialog.cancel();
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putInt("velocidad", 1);
                    editor.commit();
                    actualizaAjustes();
                }
                return false;
            }
        });
        dialog.show();
    }

    // Carga la ventana del color de la mesa
    private void cargaVentanaColor(){
        // Tipos de letra obtenidas de la carpeta assets
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
        dialog = new Dialog(this, R.style.cust_dialog);
        dialog.setContentView(R.layout.dialog_color_mesa);
        ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
        fondo.setLayoutParams(new RelativeLayout.LayoutParams(myWidth/3*2, myHeight/3));

        TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
        RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
        parms.topMargin = myHeight/50;
        parms.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ttitulo.setLayoutParams(parms);
        ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
        ttitulo.setTypeface(tf);
        ttitulo.setText(getString(R.string.m_color_mesa));

        ImageView iverde = (ImageView) dialog.findViewById(R.id.iverde);
        parms = new RelativeLayout.LayoutParams(myHeight/10-myHeight/100, myHeight/10-myHeight/100);
        parms.topMargin = myHeight/12;
        parms.leftMargin = myWidth/11;
        iverde.setLayoutParams(parms);
        Button bverde = (Button) dialog.findViewById(R.id.bverde);
        parms = new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
        parms.addRule(RelativeLayout.RIGHT_OF, iverde.getId());
        parms.topMargin = myHeight/12;
        parms.leftMargin = myWidth/70;
        bverde.setLayoutParams(parms);
        bverde.setPadding(0, 0, 0, myHeight/60);
        bverde.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
        bverde.setTypeface(tf);

        ImageView iazul = (ImageView) dialog.findViewById(R.id.iazul);
        parms = new RelativeLayout.LayoutParams(myHeight/10-myHeight/100, myHeight/10-myHeight/100);
        parms.addRule(RelativeLayout.BELOW, iverde.getId());
        parms.topMargin = myHeight/60;
        parms.leftMargin = myWidth/11;
        iazul.setLayoutParams(parms);
        Button bazul = (Button) dialog.findViewById(R.id.bazul);
        parms = new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
        parms.addRule(RelativeLayout.BELOW, iverde.getId());
        parms.addRule(RelativeLayout.RIGHT_OF, iazul.getId());
        parms.topMargin = myHeight/60;
        parms.leftMargin = myWidth/70;
        bazul.setLayoutParams(parms);
        bazul.setPadding(0, 0, 0, myHeight/60);
        bazul.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
        bazul.setTypeface(tf);

        // Both color buttons store "color_mesa" and call actualizaAjustes, which swaps the table
        // image right away.
        bverde.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    bverde.setBackgroundResource(R.drawable.boton_verde_rect_press);
                } else if(event.getAction() == MotionEvent.ACTION_UP){
                    bverde.setBackgroundResource(R.drawable.boton_verde_rect);
                    dialog.cancel();
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putInt("color_mesa", 0);
                    editor.commit();
                    actualizaAjustes();
                }
                return false;
            }
        });
        bazul.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    bazul.setBackgroundResource(R.drawable.boton_verde_rect_press);
                } else if(event.getAction() == MotionEvent.ACTION_UP){
                    bazul.setBackgroundResource(R.drawable.boton_verde_rect);
                    dialog.cancel();
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putInt("color_mesa", 1);
                    editor.commit();
                    actualizaAjustes();
                }
                return false;
            }
        });
        dialog.show();
    }

    // Carga la ventana de las reglas del juego
    private void cargaVentanaReglas(){
        // Tipos de letra obtenidas de la carpeta assets
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/BRLNSD.ttf");
        // The rules text uses a different font asset from the other dialogs.
        dialog = new Dialog(this, R.style.cust_dialog);
        dialog.setContentView(R.layout.dialog_reglas);
        ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
        fondo.setLayoutParams(new RelativeLayout.LayoutParams(myWidth/4*3, myHeight/2));

        ScrollView scrollView = (ScrollView) dialog.findViewById(R.id.scroll);
        RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(myWidth/4*3, myHeight/2-myHeight/15);
        parms.topMargin = myHeight/30;
        parms.leftMargin = myWidth/15;
        scrollView.setLayoutParams(parms);
        TextView treglas = (TextView) dialog.findViewById(R.id.treglas);
        treglas.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
        treglas.setTypeface(tf);
        dialog.show();
    }

    // Carga la ventana del orden de las cartas
    private void cargaVentanaOrden(){
        // Tipos de letra obtenidas de la carpeta assets
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
        dialog = new Dialog(this, R.style.cust_dialog);
        dialog.setContentView(R.layout.dialog_orden);
        ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
        fondo.setLayoutParams(new RelativeLayout.LayoutParams(myWidth/3*2, myHeight/3));

        TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
        RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
        parms.topMargin = myHeight/50;
        parms.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ttitulo.setLayoutParams(parms);
        ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
        ttitulo.setTypeface(tf);
        ttitulo.setText(getString(R.string.m_orden_cartas));

        ImageView imagen = (ImageView) dialog.findViewById(R.id.imagen);
        parms = new RelativeLayout.LayoutParams(myHeight/10-myHeight/100, myHeight/10-myHeight/100);
        parms.topMargin = myHeight/12;
        parms.leftMargin = myWidth/11;
        imagen.setLayoutParams(parms);
        Button bpalo = (Button) dialog.findViewById(R.id.bpalo);
        parms = new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
        parms.addRule(RelativeLayout.RIGHT_OF, imagen.getId());
        parms.topMargin = myHeight/12;
        parms.leftMargin = myWidth/70;
        bpalo.setLayoutParams(parms);
        bpalo.setPadding(0, 0, 0, myHeight/60);
        bpalo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
        bpalo.setTypeface(tf);

        ImageView orden = (ImageView) dialog.findViewById(R.id.orden);
        parms = new RelativeLayout.LayoutParams(myHeight/10-myHeight/100, myHeight/10-myHeight/100);
        parms.addRule(RelativeLayout.BELOW, imagen.getId());
        parms.topMargin = myHeight/60;
        parms.leftMargin = myWidth/11;
        orden.setLayoutParams(parms);
        Button bnumero = (Button) dialog.findViewById(R.id.bnumero);
        parms = new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
        parms.addRule(RelativeLayout.BELOW, imagen.getId());
        parms.addRule(RelativeLayout.RIGHT_OF, orden.getId());
        parms.topMargin = myHeight/60;
        parms.leftMargin = myWidth/70;
        bnumero.setLayoutParams(parms);
        bnumero.setPadding(0, 0, 0, myHeight/60);
        bnumero.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
        bnumero.setTypeface(tf);

        bpalo.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    bpalo.setBackgroundResource(R.drawable.boton_verde_rect_press);
                } else if(event.getAction() == MotionEvent.ACTION_UP){
                    bpalo.setBackgroundResource(R.drawable.boton_verde_rect);
                    dialog.cancel();
                    SharedPreferences.Editor editor = pref.edit();
                    // The suit button stores "tipo_orden" 0 and re-sorts the visible hand right
                    // away: it lowers any raised card, compacts the hand, sorts by suit and
                    // number, refreshes the images and lays the fan out again.
                    editor.putInt("tipo_orden", 0);
                    editor.commit();
                    if(ultimoHabla > -1){
                        if(carts.hayCartaSeleccionada()) {
                            bajaCarta(carts.dameCartaSeleccionada());
                        }
                        // Ordenmos las cartas dependiendo de las preferencias del usuario
                        // compactamos mano y colocamos las cartas en pantalla
                        if(carts.numeroCartas()>0) {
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
        bnumero.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    bnumero.setBackgroundResource(R.drawable.boton_verde_rect_press);
                } else if(event.getAction() == MotionEvent.ACTION_UP){
                    bnumero.setBackgroundResource(R.drawable.boton_verde_rect);
                    dialog.cancel();
                    SharedPreferences.Editor editor = pref.edit();
                    // The number button does the same with "tipo_orden" 1 and a sort by number
                    // only.
                    editor.putInt("tipo_orden", 1);
                    editor.commit();
                    if(ultimoHabla > -1 ){
                        if(carts.hayCartaSeleccionada()) {
                            bajaCarta(carts.dameCartaSeleccionada());
                        }
                        // Ordenmos las cartas dependiendo de las preferencias del usuario
                        // compactamos mano y colocamos las cartas en pantalla
                        if(carts.numeroCartas()>0) {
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
            public void onDismiss(DialogInterface dialog) {
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {

            }
        });
        dialog.show();
    }

    // Carga la ventana del menú de la partida
    private void cargaVentanaMenu(){
        // Tipos de letra obtenidas de la carpeta assets
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
        // In-game menu listing all four seats by points; leaving from here leads to the surrender
        // prompt in adventure mode and closes the activity otherwise.
        dialog = new Dialog(this, R.style.cust_dialog);
        dialog.setContentView(R.layout.dialog_menu_mesa);
        ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
        fondo.setLayoutParams(new RelativeLayout.LayoutParams(myWidth/3*2, myHeight/2+myHeight/75));

        TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
        RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
        parms.topMargin = myHeight/50;
        parms.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ttitulo.setLayoutParams(parms);
        ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
        ttitulo.setTypeface(tf);
        ttitulo.setText(getString(R.string.m_resumen_partida));

        ListView listaMenu = (ListView) dialog.findViewById(R.id.listaMenu);
        parms = new RelativeLayout.LayoutParams(myWidth/2, myHeight/4+myHeight/30);
        parms.topMargin = myHeight/12;
        parms.leftMargin = myWidth/11;
        listaMenu.setLayoutParams(parms);

        Button bsesion = (Button) dialog.findViewById(R.id.bsalir);
        parms = new RelativeLayout.LayoutParams(myWidth/2, myHeight/10);
        parms.addRule(RelativeLayout.CENTER_HORIZONTAL);
        parms.addRule(RelativeLayout.BELOW, listaMenu.getId());
        parms.topMargin = myHeight/60;
        bsesion.setLayoutParams(parms);
        bsesion.setPadding(0, 0, 0, myHeight/60);
        bsesion.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
        bsesion.setTypeface(tf);
        bsesion.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    bsesion.setBackgroundResource(R.drawable.boton_rojo_rect_press);
                } else if(event.getAction() == MotionEvent.ACTION_UP){
                    bsesion.setBackgroundResource(R.drawable.boton_rojo_rect);
                    dialog.cancel();
                    if(pref.getInt("aventura", 0) == 1){
                        cargaVentanaRendirse();
                    } else {
                        overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
                        finish();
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
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
            }
        });

        ArrayList<DTOjug> jugs = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            // Unlike the end-of-hand list, the fourth argument here is part.listos for each seat
            // rather than 0 for the user and 1 for the rivals.
            jugs.add(new DTOjug(part.nombres[i], part.imagenes[i], "", part.listos[i], part.puntos[i]));
        }

        Collections.sort(jugs, new Comparator<DTOjug>() {
            @Override
            public int compare(DTOjug jug1, DTOjug jug2) {
                return -(jug1.puntos-jug2.puntos);
            }
        });

        MenuItemAdapter adapter = new MenuItemAdapter(this, R.layout.lista_menu, jugs, myHeight, myWidth);
        listaMenu.setAdapter(adapter);
        dialog.show();
    }

    private void cargaVentanaSonido(){
        // Tipos de letra obtenidas de la carpeta assets
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
        dialog = new Dialog(this, R.style.cust_dialog);
        // Reuses the table-color layout and relabels its two buttons and icons for sound on and
        // off; bverde stores "sonido" 1 and bazul stores 0.
        dialog.setContentView(R.layout.dialog_color_mesa);
        ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
        fondo.setLayoutParams(new RelativeLayout.LayoutParams(myWidth/3*2, myHeight/3));

        TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
        RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
        parms.topMargin = myHeight/50;
        parms.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ttitulo.setLayoutParams(parms);
        ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
        ttitulo.setTypeface(tf);
        ttitulo.setText(getString(R.string.m_sonido_partida));

        ImageView iverde = (ImageView) dialog.findViewById(R.id.iverde);
        parms = new RelativeLayout.LayoutParams(myHeight/10-myHeight/100, myHeight/10-myHeight/100);
        parms.topMargin = myHeight/12;
        parms.leftMargin = myWidth/11;
        iverde.setLayoutParams(parms);
        iverde.setImageResource(R.drawable.sonido_on);
        Button bverde = (Button) dialog.findViewById(R.id.bverde);
        parms = new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
        parms.addRule(RelativeLayout.RIGHT_OF, iverde.getId());
        parms.topMargin = myHeight/12;
        parms.leftMargin = myWidth/70;
        bverde.setLayoutParams(parms);
        bverde.setPadding(0, 0, 0, myHeight/60);
        bverde.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
        bverde.setTypeface(tf);
        bverde.setText(getString(R.string.m_sonido_on));

        ImageView iazul = (ImageView) dialog.findViewById(R.id.iazul);
        parms = new RelativeLayout.LayoutParams(myHeight/10-myHeight/100, myHeight/10-myHeight/100);
        parms.addRule(RelativeLayout.BELOW, iverde.getId());
        parms.topMargin = myHeight/60;
        parms.leftMargin = myWidth/11;
        iazul.setLayoutParams(parms);
        iazul.setImageResource(R.drawable.sonido_off);
        Button bazul = (Button) dialog.findViewById(R.id.bazul);
        parms = new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
        parms.addRule(RelativeLayout.BELOW, iverde.getId());
        parms.addRule(RelativeLayout.RIGHT_OF, iazul.getId());
        parms.topMargin = myHeight/60;
        parms.leftMargin = myWidth/70;
        bazul.setLayoutParams(parms);
        bazul.setPadding(0, 0, 0, myHeight/60);
        bazul.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
        bazul.setTypeface(tf);
        bazul.setText(getString(R.string.m_sonido_off));

        bverde.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    bverde.setBackgroundResource(R.drawable.boton_verde_rect_press);
                } else if(event.getAction() == MotionEvent.ACTION_UP){
                    bverde.setBackgroundResource(R.drawable.boton_verde_rect);
                    dialog.cancel();
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putInt("sonido", 1);
                    editor.commit();
                    // actualizaAjustes does not touch sound; the sound methods read "sonido" on
                    // every call, so the new value applies from the next effect.
                    actualizaAjustes();
                }
                return false;
            }
        });
        bazul.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    bazul.setBackgroundResource(R.drawable.boton_verde_rect_press);
                } else if(event.getAction() == MotionEvent.ACTION_UP){
                    bazul.setBackgroundResource(R.drawable.boton_verde_rect);
                    dialog.cancel();
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putInt("sonido", 0);
                    editor.commit();
                    actualizaAjustes();
                }
                return false;
            }
        });
        dialog.show();
    }

    /**
    LOGICA DEL MODO AVENTURA
     */

    // Muestra las instrucciones iniciales del nivel
    private void cargaAventuraInicial() {
        // "nivel_ind" defaults to 1 and must lie between 1 and the number of levels, because it is
        // used as index NIVEL_ACTUAL - 1 into the level list, where 0 would give index -1.
        NIVEL_ACTUAL = pref.getInt("nivel_ind", 1);

        // Tipos de letra obtenidas de la carpeta assets
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
        Typeface tf2 = Typeface.createFromAsset(getAssets(), "fonts/BRLNSD.ttf");
        dialog = new Dialog(this, R.style.cust_dialog);
        dialog.setContentView(R.layout.dialog_aventura_inicial);
        ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
        fondo.setLayoutParams(new RelativeLayout.LayoutParams(myWidth / 4 * 3, myHeight / 3 + myHeight / 10));

        TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
        RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
        parms.topMargin = myHeight / 50;
        parms.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ttitulo.setLayoutParams(parms);
        ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
        ttitulo.setTypeface(tf);
        ttitulo.setText(getString(R.string.l_aventura));

        TextView tsubtitulo = (TextView) dialog.findViewById(R.id.tsubtitulo);
        parms = new RelativeLayout.LayoutParams(tsubtitulo.getLayoutParams());
        parms.addRule(RelativeLayout.CENTER_HORIZONTAL);
        parms.addRule(RelativeLayout.BELOW, ttitulo.getId());
        tsubtitulo.setLayoutParams(parms);
        tsubtitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
        tsubtitulo.setTypeface(tf);
        tsubtitulo.setText(getString(R.string.l_nivel) + " " + NIVEL_ACTUAL);

        ScrollView scrollView = (ScrollView) dialog.findViewById(R.id.scroll);
        parms = new RelativeLayout.LayoutParams(scrollView.getLayoutParams());
        parms.addRule(RelativeLayout.BELOW, tsubtitulo.getId());
        parms.addRule(RelativeLayout.CENTER_HORIZONTAL);
        parms.topMargin = myHeight / 50;
        scrollView.setLayoutParams(parms);
        TextView treglas = (TextView) dialog.findViewById(R.id.treglas);
        treglas.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 5 / 100);
        treglas.setTypeface(tf2);
        treglas.setPadding(myWidth / 30, myHeight / 50, myWidth / 30, myHeight / 50);

        // Fixes niv for the whole session; terminaPartida stores the next level number, but niv is
        // not reloaded here.
        niv = NivelSingle.getInstance(this).niveles.get(NIVEL_ACTUAL - 1);

        int nmanos = niv.num_manos;
        String d = "-";
        // A rule value of -1 means no requirement and is shown as "-".
        if (niv.dif_puntos != -1) {
            d = "" + niv.dif_puntos;
        }
        String p = "-";
        if (niv.puntos != -1) {
            p = "" + niv.puntos;
        }
        String rei = getString(R.string.l_si);
        if (!niv.reintento) {
            rei = getString(R.string.l_no);
        }
        String pas = getString(R.string.l_si);
        if (!niv.sinpasar) {
            pas = getString(R.string.l_no);
        }
        String cin = "-";
        if (niv.num_cincos != -1) {
            cin = "" + niv.num_cincos;
        }

        String info = "";
        info = info + getString(R.string.m_num_manos) + ": " + nmanos + "\n";
        info = info + getString(R.string.m_dif_puntos) + ": " + d + "\n";
        info = info + getString(R.string.m_puntos_min) + ": " + p + "\n";
        info = info + getString(R.string.m_con_reintentos) + ": " + rei + "\n";
        info = info + getString(R.string.m_sin_pasar) + ": " + pas + "\n";
        info = info + getString(R.string.m_cincos_min) + ": " + cin;

        treglas.setText(info);
        dialog.show();
    }

    // Rellena la ventana de aventura
    private void cargaAventura(){
        // Tipos de letra obtenidas de la carpeta assets
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
        Typeface tf2 = Typeface.createFromAsset(getAssets(), "fonts/BRLNSD.ttf");
        // Shows the level rules together with the current counters, such as hands played out of
        // the level's num_manos; it is opened from baventura and when the level's hands are
        // complete.
        dialog = new Dialog(this, R.style.cust_dialog);
        dialog.setContentView(R.layout.dialog_aventura);
        ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
        fondo.setLayoutParams(new RelativeLayout.LayoutParams(myWidth/4*3, myHeight/2+myHeight/5+myHeight/30));

        TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
        RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
        parms.topMargin = myHeight/50;
        parms.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ttitulo.setLayoutParams(parms);
        ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
        ttitulo.setTypeface(tf);
        ttitulo.setText(getString(R.string.l_aventura));

        TextView tsubtitulo = (TextView) dialog.findViewById(R.id.tsubtitulo);
        parms = new RelativeLayout.LayoutParams(tsubtitulo.getLayoutParams());
        parms.addRule(RelativeLayout.CENTER_HORIZONTAL);
        parms.addRule(RelativeLayout.BELOW, ttitulo.getId());
        tsubtitulo.setLayoutParams(parms);
        tsubtitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
        tsubtitulo.setTypeface(tf);
        tsubtitulo.setText(getString(R.string.l_nivel)+" "+NIVEL_ACTUAL);

        TextView tregla0 = (TextView) dialog.findViewById(R.id.tregla0);
        parms = new RelativeLayout.LayoutParams(tregla0.getLayoutParams());
        parms.addRule(RelativeLayout.BELOW, tsubtitulo.getId());
        parms.leftMargin = myWidth/20;
        parms.topMargin = myHeight/70;
        tregla0.setLayoutParams(parms);
        tregla0.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
        tregla0.setTypeface(tf);
        tregla0.setText(getString(R.string.m_num_manos)+": ");

        TextView tregla01 = (TextView) dialog.findViewById(R.id.tregla01);
        parms = new RelativeLayout.LayoutParams(tregla01.getLayoutParams());
        parms.addRule(RelativeLayout.BELOW, tsubtitulo.getId());
        parms.addRule(RelativeLayout.RIGHT_OF, tregla0.getId());
        parms.topMargin = myHeight/70;
        tregla01.setLayoutParams(parms);
        tregla01.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
        tregla01.setTypeface(tf);
        // Displays progress as played / required, for example 2 / 5 after two hands of a five-hand
        // level.
        tregla01.setText(res_nivel.num_manos+" / "+niv.num_manos);

        TextView tregla1 = (TextView) dialog.findViewById(R.id.tregla1);
        parms = new RelativeLayout.LayoutParams(tregla1.getLayoutParams());
        parms.addRule(RelativeLayout.BELOW, tregla0.getId());
        parms.leftMargin = myWidth/20;
        tregla1.setLayoutParams(parms);
        tregla1.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
        tregla1.setTypeface(tf);
        tregla1.setText(getString(R.string.m_dif_puntos)+": ");

        TextView tregla11 = (TextView) dialog.findViewById(R.id.tregla11);
        parms = new RelativeLayout.LayoutParams(tregla11.getLayoutParams());
        parms.addRule(RelativeLayout.BELOW, tregla0.getId());
        parms.addRule(RelativeLayout.RIGHT_OF, tregla1.getId());
        tregla11.setLayoutParams(parms);
        tregla11.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
        tregla11.setTypeface(tf);
        tregla11.setText(""+res_nivel.dif_puntos);

        TextView tregla2 = (TextView) dialog.findViewById(R.id.tregla2);
        parms = new RelativeLayout.LayoutParams(tregla2.getLayoutParams());
        parms.addRule(RelativeLayout.BELOW, tregla1.getId());
        parms.leftMargin = myWidth/20;
        tregla2.setLayoutParams(parms);
        tregla2.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
        tregla2.setTypeface(tf);
        tregla2.setText(getString(R.string.m_puntos_actuales)+": ");

        TextView tregla21 = (TextView) dialog.findViewById(R.id.tregla21);
        parms = new RelativeLayout.LayoutParams(tregla21.getLayoutParams());
        parms.addRule(RelativeLayout.BELOW, tregla1.getId());
        parms.addRule(RelativeLayout.RIGHT_OF, tregla2.getId());
        tregla21.setLayoutParams(parms);
        tregla21.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
        tregla21.setTypeface(tf);
        tregla21.setText(""+res_nivel.puntos);

        TextView tregla3 = (TextView) dialog.findViewById(R.id.tregla3);
        parms = new RelativeLayout.LayoutParams(tregla3.getLayoutParams());
        parms.addRule(RelativeLayout.BELOW, tregla2.getId());
        parms.leftMargin = myWidth/20;
        tregla3.setLayoutParams(parms);
        tregla3.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
        tregla3.setTypeface(tf);
        tregla3.setText(getString(R.string.m_numero_pasar)+": ");

        TextView tregla31 = (TextView) dialog.findViewById(R.id.tregla31);
        parms = new RelativeLayout.LayoutParams(tregla31.getLayoutParams());
        parms.addRule(RelativeLayout.BELOW, tregla2.getId());
        parms.addRule(RelativeLayout.RIGHT_OF, tregla3.getId());
        tregla31.setLayoutParams(parms);
        tregla31.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
        tregla31.setTypeface(tf);
        tregla31.setText(""+res_nivel.npasar);

        TextView tregla4 = (TextView) dialog.findViewById(R.id.tregla4);
        parms = new RelativeLayout.LayoutParams(tregla4.getLayoutParams());
        parms.addRule(RelativeLayout.BELOW, tregla3.getId());
        parms.leftMargin = myWidth/20;
        tregla4.setLayoutParams(parms);
        tregla4.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
        tregla4.setTypeface(tf);
        tregla4.setText(getString(R.string.m_numero_cincos)+": ");

        TextView tregla41 = (TextView) dialog.findViewById(R.id.tregla41);
        parms = new RelativeLayout.LayoutParams(tregla41.getLayoutParams());
        parms.addRule(RelativeLayout.BELOW, tregla3.getId());
        parms.addRule(RelativeLayout.RIGHT_OF, tregla4.getId());
        tregla41.setLayoutParams(parms);
        tregla41.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
        tregla41.setTypeface(tf);
        tregla41.setText(""+res_nivel.ncincos);

        TextView treglasnivel = (TextView) dialog.findViewById(R.id.treglasnivel);
        parms = new RelativeLayout.LayoutParams(treglasnivel.getLayoutParams());
        parms.addRule(RelativeLayout.CENTER_HORIZONTAL);
        parms.addRule(RelativeLayout.BELOW, tregla4.getId());
        parms.topMargin = myHeight/70;
        treglasnivel.setLayoutParams(parms);
        treglasnivel.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
        treglasnivel.setTypeface(tf);
        treglasnivel.setText(getString(R.string.m_reglas_nivel));

        ScrollView scrollView = (ScrollView) dialog.findViewById(R.id.scroll);
        parms = new RelativeLayout.LayoutParams(scrollView.getLayoutParams());
        parms.addRule(RelativeLayout.BELOW, treglasnivel.getId());
        parms.addRule(RelativeLayout.CENTER_HORIZONTAL);
        parms.topMargin = myHeight/50;
        scrollView.setLayoutParams(parms);
        TextView treglas = (TextView) dialog.findViewById(R.id.treglas);
        treglas.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
        treglas.setTypeface(tf2);
        treglas.setPadding(myWidth/30, myHeight/50, myWidth/30, myHeight/50);

        int nmanos = niv.num_manos;
        String d = "-";
        if(niv.dif_puntos != -1){
            d = ""+niv.dif_puntos;
        }
        String p = "-";
        if(niv.puntos != -1){
            p = ""+niv.puntos;
        }
        String rei = getString(R.string.l_si);
        if(!niv.reintento){
            rei = getString(R.string.l_no);
        }
        String pas = getString(R.string.l_si);
        if(!niv.sinpasar){
            pas = getString(R.string.l_no);
        }
        String cin = "-";
        if(niv.num_cincos != -1){
            cin = ""+niv.num_cincos;
        }

        String info ="";
        info = info+ getString(R.string.m_num_manos)+ ": "+nmanos+"\n";
        info = info+ getString(R.string.m_dif_puntos)+": "+d+"\n";
        info = info+ getString(R.string.m_puntos_min)+": "+p+"\n";
        info = info+ getString(R.string.m_con_reintentos)+": "+rei+"\n";
        info = info+ getString(R.string.m_sin_pasar)+": "+pas+"\n";
        info = info+ getString(R.string.m_cincos_min)+": "+cin;

        treglas.setText(info);

        Button baceptar = (Button) dialog.findViewById(R.id.baceptar);
        parms = new RelativeLayout.LayoutParams(myWidth/3, myHeight/12);
        parms.addRule(RelativeLayout.CENTER_HORIZONTAL);
        parms.addRule(RelativeLayout.BELOW, scrollView.getId());
        parms.topMargin = myHeight/80;
        baceptar.setLayoutParams(parms);
        baceptar.setPadding(0, 0, 0, myHeight/60);
        baceptar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
        baceptar.setTypeface(tf);
        baceptar.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    baceptar.setBackgroundResource(R.drawable.boton_azul_rect_press);
                } else if(event.getAction() == MotionEvent.ACTION_UP){
                    baceptar.setBackgroundResource(R.drawable.boton_azul_rect);
                    // Accept only closes the dialog; the activity is closed by the continue button
                    // on the result panel.
                    dialog.cancel();
                }
                return false;
            }
        });
        dialog.show();
    }

    // Carga la ventana de preguntar si se quiere rendir
    private void cargaVentanaRendirse(){
        // Tipos de letra obtenidas de la carpeta assets
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
        Typeface tf2 = Typeface.createFromAsset(getAssets(), "fonts/BRLNSD.ttf");
        // Asks before quitting in adventure mode: salir costs one retry (default 3, minus 1) and
        // closes the activity, while cancelar only closes the dialog.
        dialog = new Dialog(this, R.style.cust_dialog);
        dialog.setContentView(R.layout.dialog_rendirse);
        ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
        fondo.setLayoutParams(new RelativeLayout.LayoutParams(myWidth/4*3, myHeight/2-myHeight/15));

        TextView tinfo = (TextView) dialog.findViewById(R.id.tinfo);
        RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(tinfo.getLayoutParams());
        parms.topMargin = myHeight/50;
        parms.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tinfo.setLayoutParams(parms);
        tinfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
        tinfo.setTypeface(tf);

        ScrollView scrollView = (ScrollView) dialog.findViewById(R.id.scroll);
        parms = new RelativeLayout.LayoutParams(myWidth/4*3, myHeight/3-myHeight/10);
        parms.addRule(RelativeLayout.BELOW, tinfo.getId());
        parms.topMargin = myHeight/40;
        parms.leftMargin = myWidth/15;
        scrollView.setLayoutParams(parms);
        TextView treintentos = (TextView) dialog.findViewById(R.id.treintentos);
        treintentos.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*4/100);
        treintentos.setTypeface(tf2);
        RelativeLayout rel = (RelativeLayout) dialog.findViewById(R.id.rel0);
        parms = new RelativeLayout.LayoutParams(myWidth/2, myHeight/10);
        parms.addRule(RelativeLayout.CENTER_HORIZONTAL);
        parms.addRule(RelativeLayout.BELOW, scrollView.getId());
        parms.topMargin = myHeight/50;
        rel.setLayoutParams(parms);
        Button bsalir = (Button) dialog.findViewById(R.id.bsalir);
        bsalir.setLayoutParams(new RelativeLayout.LayoutParams(myWidth/4-myWidth/100, myHeight/13));
        bsalir.setPadding(0, 0, 0, myHeight/80);
        bsalir.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
        bsalir.setTypeface(tf);
        Button bcancelar = (Button) dialog.findViewById(R.id.bcancelar);
        parms = new RelativeLayout.LayoutParams(myWidth/4-myWidth/100, myHeight/13);
        parms.leftMargin = myWidth/50;
        parms.addRule(RelativeLayout.RIGHT_OF, bsalir.getId());
        bcancelar.setLayoutParams(parms);
        bcancelar.setPadding(0, 0, 0, myHeight/80);
        bcancelar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
        bcancelar.setTypeface(tf);
        dialog.show();

        bsalir.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    bsalir.setBackgroundResource(R.drawable.boton_rojo_rect_press);
                } else if(event.getAction() == MotionEvent.ACTION_UP){
                    bsalir.setBackgroundResource(R.drawable.boton_rojo_rect);
                    dialog.cancel();
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putInt("reintentos_ind", pref.getInt("reintentos_ind", 3)-1);
                    editor.commit();
                    overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
                    finish();
                }
                return false;
            }
        });
        bcancelar.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    bcancelar.setBackgroundResource(R.drawable.boton_verde_rect_press);
                } else if(event.getAction() == MotionEvent.ACTION_UP){
                    bcancelar.setBackgroundResource(R.drawable.boton_verde_rect);
                    dialog.cancel();
                }
                return false;
            }
        });
    }

    // Cargamos el textToast
    private void cargaToast(String texto) {
        // Tipos de letra obtenidas de la carpeta assets
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
        // Inflates the custom toast layout and puts the text in a strip one twelfth of the screen
        // high; it uses the Toast created by iniciaToast.
        View layout = getLayoutInflater().inflate(R.layout.custom_toast, (ViewGroup)findViewById(R.id.custom_toast));
        TextView ttoast = (TextView) layout.findViewById(R.id.text);
        ttoast.setLayoutParams(new RelativeLayout.LayoutParams(myWidth, myHeight/12));
        ttoast.setGravity(Gravity.CENTER);
        ttoast.setText(texto);
        ttoast.setTypeface(tf);
        ttoast.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
        toast.setView(layout);
        toast.show();
    }

    // Iniciamos el toast
    private void iniciaToast() {
        // Shown at the top with the short duration, and reused by each cargaToast call with a new
        // view.
        toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
    }
}
