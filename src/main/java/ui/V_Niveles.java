/*
 * Shows the adventure level map. It lays out 150 cells as a winding path sized from the screen's
 * pixel dimensions and marks the current level's cell with the player's avatar. A bottom panel
 * shows that level's rules and the play, retry and descend buttons. The current level, retries,
 * avatar and name live in SharedPreferences, and cargaNivelActual re-reads them on creation and on
 * every resume to redraw the marker, the rules and which buttons are visible. Playing stores the
 * level's difficulty and opens V_Ind; when retries run out, a rewarded video can restore them, or
 * the player drops one level.
 */
package ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import dto.DTOnivel;

import txl.CinquilloCabron.R;

import util.Avatares;
import util.NivelSingle;
import util.Util;

/**
 * Acts as its own rewarded-video listener, so onRewarded can restore retries and redraw the panel
 * directly.
 */
public class V_Niveles extends Activity implements RewardedVideoAdListener {

    /**
     * Must match the rel_nivelN ids in the layout and the size of the level list. Level L is drawn
     * in cell NUM_NIVELES - L, so level 1 is index 149 at the bottom of the path and level 150 is
     * index 0 at the top.
     */
    private int NUM_NIVELES = 150;

    private RelativeLayout[] rel_niveles;
    private ImageView fondo01, fondo02, fondo03, fondo04, fondo05, fondo06, madero, barra;
    private Button bcerrar, bjugar, breintentos, bdescender;
    private TextView tnivel, treglas, tnumreintentos, tjug;
    private ScrollView scroll, scrollr;
    private ImageView avatar;
    /**
     * The avatar marker in the current level's cell. Once it is non-null, cargaNivelActual knows
     * an earlier call may have left a marker in the cell below.
     */
    ImageView aux_cara;

    /**
     * Display size in pixels. Every size and margin in adjust and ajustaCamino is a fraction of
     * these; for example, a 1080-pixel width gives path cells of 108 pixels.
     */
    private int myWidth, myHeight;
    private SharedPreferences pref;

    private InterstitialAd interstitial;
    private RewardedVideoAd mRewardedVideoAd;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.v_niveles);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        myHeight = dm.heightPixels;
        myWidth = dm.widthPixels;

        pref = getSharedPreferences(getString(R.string.pref_name), Context.MODE_PRIVATE);

        // init has to run before adjust and cargaNivelActual, because both use the views it looks
        // up.
        init();
        adjust();

        avatar.setImageResource(Avatares.getAvatar(pref.getInt("ima_ind", 0)));
        tjug.setText(pref.getString("nombre_ind", "jug"));

        // The level list must be filled before cargaNivelActual indexes it with the stored level.
        NivelSingle.getInstance(this).iniciaNiveles();
        cargaNivelActual();

        //**** publicidad
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.ads_intersitial));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);

        // Three seconds after creation, unless ads have been removed, the interstitial shows only
        // if the random draw equals 3 and the ad has already loaded. Otherwise this chance is
        // skipped and not retried.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!pref.getBoolean("areAdsRemoved", false)) {
                    int r = Util.aleatorio(0, 3);
                    if (r == 3) {
                        if (interstitial.isLoaded()) {
                            interstitial.show();
                        }
                    }
                }
            }
        }, 3000);
        //**** publicidad

        //**** publicidad con recompensa
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();
        //**** publicidad con recompensa
    }


    @Override
    protected void onResume() {
        // The rewarded video is resumed and paused along with the activity, as the ads SDK
        // expects.
        mRewardedVideoAd.resume();
        super.onResume();
        // Re-reads level and retries each time the screen returns to the foreground. At startup
        // this runs right after onCreate's own call, so the level is loaded twice in a row.
        cargaNivelActual();
    }

    @Override
    public void onPause() {
        mRewardedVideoAd.pause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mRewardedVideoAd.destroy();
        super.onDestroy();
    }


    private void init() {
        tnivel = (TextView) findViewById(R.id.tnivel);
        treglas = (TextView) findViewById(R.id.treglas);
        tnumreintentos = (TextView) findViewById(R.id.tnumreintentos);
        scrollr = (ScrollView) findViewById(R.id.scrollr);
        tjug = (TextView) findViewById(R.id.tjug);
        avatar = (ImageView) findViewById(R.id.avatar);
        barra = (ImageView) findViewById(R.id.barra);
        bcerrar = (Button) findViewById(R.id.bcerrar);
        // Swaps to the pressed image on ACTION_DOWN and back on ACTION_UP, then acts; any
        // ACTION_UP triggers, even after the finger has slid off. Returning false leaves the
        // Button's own handling in place, which keeps the ACTION_UP arriving. The other three
        // buttons follow the same pattern.
        bcerrar.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motion) {
                if (motion.getAction() == MotionEvent.ACTION_DOWN) {
                    bcerrar.setBackgroundResource(R.drawable.boton_cerrar_press);
                } else if (motion.getAction() == MotionEvent.ACTION_UP) {
                    bcerrar.setBackgroundResource(R.drawable.boton_cerrar);
                    finish();
                }
                return false;
            }
        });
        bjugar = (Button) findViewById(R.id.bjugar);
        bjugar.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motion) {
                if (motion.getAction() == MotionEvent.ACTION_DOWN) {
                    bjugar.setBackgroundResource(R.drawable.boton_naranja_rect_press);
                } else if (motion.getAction() == MotionEvent.ACTION_UP) {
                    bjugar.setBackgroundResource(R.drawable.boton_naranja_rect);
                    goJugar();
                }
                return false;
            }
        });
        breintentos = (Button) findViewById(R.id.breintentos);
        breintentos.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motion) {
                if (motion.getAction() == MotionEvent.ACTION_DOWN) {
                    breintentos.setBackgroundResource(R.drawable.boton_verde_rect_press);
                } else if (motion.getAction() == MotionEvent.ACTION_UP) {
                    breintentos.setBackgroundResource(R.drawable.boton_verde_rect);
                    goMasReintentos();
                }
                return false;
            }
        });
        bdescender = (Button) findViewById(R.id.bdescender);
        bdescender.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motion) {
                if (motion.getAction() == MotionEvent.ACTION_DOWN) {
                    bdescender.setBackgroundResource(R.drawable.boton_rojo_rect_press);
                } else if (motion.getAction() == MotionEvent.ACTION_UP) {
                    bdescender.setBackgroundResource(R.drawable.boton_rojo_rect);
                    goDescender();
                }
                return false;
            }
        });
        madero = (ImageView) findViewById(R.id.madero);
        scroll = (ScrollView) findViewById(R.id.scroll);

        // Cells are found by resource name, so the layout must define rel_nivel0 through
        // rel_nivel149; a missing id leaves a null entry that later use would hit.
        rel_niveles = new RelativeLayout[NUM_NIVELES];
        for (int i = 0; i < NUM_NIVELES; i++) {
            rel_niveles[i] = (RelativeLayout) findViewById(getResources().getIdentifier("rel_nivel" + i, "id", getPackageName()));
        }

        fondo01 = (ImageView) findViewById(R.id.fondo01);
        fondo02 = (ImageView) findViewById(R.id.fondo02);
        fondo03 = (ImageView) findViewById(R.id.fondo03);
        fondo04 = (ImageView) findViewById(R.id.fondo04);
        fondo05 = (ImageView) findViewById(R.id.fondo05);
        fondo06 = (ImageView) findViewById(R.id.fondo06);
    }

    private void adjust() {
        Typeface tp1 = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
        Typeface.createFromAsset(getAssets(), "fonts/BRLNSD.ttf");

        // The avatar takes one ninth of the width and the same height as the top bar (H/14).
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(myWidth / 9, myHeight / 14);
        avatar.setLayoutParams(lp);

        lp = new RelativeLayout.LayoutParams(tjug.getLayoutParams());
        lp.addRule(RelativeLayout.RIGHT_OF, avatar.getId());
        lp.leftMargin = myWidth / 50;
        lp.topMargin = myHeight / 80;
        tjug.setLayoutParams(lp);
        tjug.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
        tjug.setTypeface(tp1);

        lp = new RelativeLayout.LayoutParams(myWidth / 12, myHeight / 18);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.topMargin = myHeight / 140;
        lp.rightMargin = myWidth / 100;
        bcerrar.setLayoutParams(lp);

        lp = new RelativeLayout.LayoutParams(myWidth, myHeight / 14);
        barra.setLayoutParams(lp);
        barra.bringToFront();
        avatar.bringToFront();
        tjug.bringToFront();
        avatar.bringToFront();
        bcerrar.bringToFront();

        // The scroll area gets what remains between the top bar (H/14) and the bottom panel (H/4 +
        // H/20), all in integer division. With a 1920-pixel height that is 1920 - 137 - 576 = 1207
        // pixels.
        lp = new RelativeLayout.LayoutParams(myWidth, myHeight - (myHeight / 14) - (myHeight / 4 + myHeight / 20));
        lp.addRule(RelativeLayout.BELOW, barra.getId());
        scroll.setLayoutParams(lp);

        // The bottom panel image is placed under the scroll; the level title, rules and buttons
        // below are positioned over it.
        lp = new RelativeLayout.LayoutParams(myWidth, (myHeight / 4 + myHeight / 20));
        lp.addRule(RelativeLayout.BELOW, scroll.getId());
        madero.setLayoutParams(lp);

        lp = new RelativeLayout.LayoutParams(tnivel.getLayoutParams());
        lp.addRule(RelativeLayout.BELOW, scroll.getId());
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.topMargin = myHeight / 120;
        tnivel.setLayoutParams(lp);
        tnivel.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
        tnivel.setTypeface(tp1);

        scrollr = (ScrollView) findViewById(R.id.scrollr);
        lp = new RelativeLayout.LayoutParams(scrollr.getLayoutParams());
        lp.addRule(RelativeLayout.BELOW, tnivel.getId());
        lp.topMargin = myHeight / 120;
        lp.leftMargin = myWidth / 50;
        scrollr.setLayoutParams(lp);

        treglas = (TextView) findViewById(R.id.treglas);
        treglas.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 4 / 100);
        treglas.setTypeface(tp1);
        treglas.setPadding(myWidth / 30, myHeight / 50, myWidth / 30, myHeight / 50);

        // The play button fills the right half, starting at W/2 + W/30 + W/35. For a 1080-pixel
        // width that is 540 + 36 + 30 = 606 pixels in, with a width of 540 - 90 = 450.
        lp = new RelativeLayout.LayoutParams(myWidth / 2 - myWidth / 12, myHeight / 8);
        lp.addRule(RelativeLayout.BELOW, tnivel.getId());
        lp.leftMargin = myWidth / 2 + myWidth / 30 + myWidth / 35;
        lp.topMargin = myHeight / 28;
        bjugar.setLayoutParams(lp);
        bjugar.setPadding(0, 0, 0, myHeight / 60);
        bjugar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 7 / 100);
        bjugar.setTypeface(tp1);

        lp = new RelativeLayout.LayoutParams(tnumreintentos.getLayoutParams());
        lp.addRule(RelativeLayout.BELOW, bjugar.getId());
        lp.leftMargin = myWidth / 2 + myWidth / 14 + myWidth / 35;
        lp.topMargin = myHeight / 50;
        tnumreintentos.setLayoutParams(lp);
        tnumreintentos.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
        tnumreintentos.setTypeface(tp1);

        // Retry and descend share the play button's column and width. cargaNivelActual shows
        // either the play button alone or these two together.
        lp = new RelativeLayout.LayoutParams(myWidth / 2 - myWidth / 12, myHeight / 12);
        lp.addRule(RelativeLayout.BELOW, tnivel.getId());
        lp.leftMargin = myWidth / 2 + myWidth / 30 + myWidth / 35;
        lp.topMargin = myHeight / 80;
        breintentos.setLayoutParams(lp);
        breintentos.setPadding(0, 0, 0, myHeight / 60);
        breintentos.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 5 / 100);
        breintentos.setTypeface(tp1);

        lp = new RelativeLayout.LayoutParams(myWidth / 2 - myWidth / 12, myHeight / 12);
        lp.addRule(RelativeLayout.BELOW, breintentos.getId());
        lp.leftMargin = myWidth / 2 + myWidth / 30 + myWidth / 35;
        bdescender.setLayoutParams(lp);
        bdescender.setPadding(0, 0, 0, myHeight / 60);
        bdescender.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 5 / 100);
        bdescender.setTypeface(tp1);

        ajustaCamino();

        // Delayed one second so the cells have been laid out before getY is read. The scroll then
        // leaves the current level's cell H/5 below the top of the scroll view; level 1, for
        // example, uses cell 149 at the bottom.
        scroll.postDelayed(new Runnable() {
            @Override
            public void run() {
                int posicion = NUM_NIVELES - pref.getInt("nivel_ind", 1);
                scroll.scrollTo(0, (int) rel_niveles[posicion].getY() - myHeight / 5);
            }
        }, 1000);

    }

    /**
     * Builds a snake path of tam-sized squares (tam = W/10), starting two cells from the top. It
     * runs 8 cells to the right, 4 down at the right end, 8 to the left, 4 down at the left end,
     * and repeats. Each 12-cell turn moves 5 cells down, so 150 cells make 12 full turns plus 6
     * cells of a rightward row at 62 cells down, ending at x = 7 cells.
     */
    private void ajustaCamino() {
        int posx, posy, tam, contador, orden, esqui;

        tam = myWidth / 10;
        posx = tam;
        posy = tam * 2;

        contador = 0;
        orden = 0;

        esqui = -1;

        for (int i = 0; i < NUM_NIVELES; i++) {
            // orden 0 moves right, 1 moves left and 2 moves down. The position is not advanced
            // after a segment's last cell, because the next segment starts by stepping down in
            // that same column.
            if (orden == 0) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(tam, tam);
                lp.topMargin = posy;
                lp.leftMargin = posx;
                rel_niveles[i].setLayoutParams(lp);
                if (contador != 7) {
                    posx += tam;
                }
            } else if (orden == 1) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(tam, tam);
                lp.topMargin = posy;
                lp.leftMargin = posx;
                rel_niveles[i].setLayoutParams(lp);
                if (contador != 7) {
                    posx -= tam;
                }
            } else {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(tam, tam);
                lp.topMargin = posy;
                lp.leftMargin = posx;
                rel_niveles[i].setLayoutParams(lp);
                if (contador != 3) {
                    posy += tam;
                }
            }
            rel_niveles[i].bringToFront();
            contador++;

            // After 8 cells in a row, the direction turns downward and esqui remembers the row's
            // direction. After 4 cells down, the path steps one more cell down and runs the next
            // row the opposite way.
            if ((contador == 8) && ((orden == 0) || (orden == 1))) {
                contador = 0;
                posy += tam;
                esqui = orden;
                orden = 2;
            } else if ((contador == 4) && (orden == 2)) {
                contador = 0;
                posy += tam;
                if (esqui == 0) {
                    orden = 1;
                } else {
                    orden = 0;
                }
            }
        }

        // An empty square one row below the last cell (63 cells down for 150 levels) gives the
        // parent blank space after the bottom cell.
        RelativeLayout padre = (RelativeLayout) findViewById(R.id.rel_padre);
        View vv = new View(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(tam, tam);
        lp.topMargin = posy + tam;
        lp.leftMargin = posx;
        vv.setLayoutParams(lp);
        padre.addView(vv);

        // Six backgrounds are stacked upward from the bottom row without gaps. The first spans
        // posy - 9 to posy + 2 cells, each next one sits directly above the previous, and the last
        // is 9 cells tall. With 150 levels they cover 0 to 64 cells, from the parent's top to one
        // cell below the spacer.
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(myWidth, tam * 11);
        lp1.topMargin = posy - tam * 9;
        fondo01.setLayoutParams(lp1);
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(myWidth, tam * 11);
        lp2.topMargin = lp1.topMargin - tam * 11;
        fondo02.setLayoutParams(lp2);
        RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(myWidth, tam * 11);
        lp3.topMargin = lp2.topMargin - tam * 11;
        fondo03.setLayoutParams(lp3);
        RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(myWidth, tam * 11);
        lp4.topMargin = lp3.topMargin - tam * 11;
        fondo04.setLayoutParams(lp4);
        RelativeLayout.LayoutParams lp5 = new RelativeLayout.LayoutParams(myWidth, tam * 11);
        lp5.topMargin = lp4.topMargin - tam * 11;
        fondo05.setLayoutParams(lp5);
        RelativeLayout.LayoutParams lp6 = new RelativeLayout.LayoutParams(myWidth, tam * 9);
        lp6.topMargin = lp5.topMargin - tam * 9;
        fondo06.setLayoutParams(lp6);
    }

    /**
     * Starts loading the rewarded video; goMasReintentos can only show it once loading has
     * finished.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", new AdRequest.Builder().build());
    }

    private void cargaNivelActual() {
        // Stored levels start at 1, so the index is 150 - level; a stored level of 0 or above 150
        // would fall outside the array.
        int posicion = (NUM_NIVELES - pref.getInt("nivel_ind", 1));
        int tam = myWidth / 10;

        // After a level-up, the previous marker sits in the level below's cell (index posicion +
        // 1), so that cell is emptied. On the first call there is nothing to clear, and level 1
        // has no cell below it.
        if (aux_cara != null) {
            if (pref.getInt("nivel_ind", 1) > 1) {
                rel_niveles[NUM_NIVELES - (pref.getInt("nivel_ind", 1) - 1)].removeAllViews();
            }
        }

        // A fresh marker is built on each call, using the avatar currently stored in preferences.
        aux_cara = new ImageView(this);
        aux_cara.setImageResource(Avatares.getAvatar(pref.getInt("ima_ind", 0)));
        aux_cara.setPadding(5, 5, 5, 5);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(tam, tam);
        aux_cara.setLayoutParams(lp);
        // La celda del nivel actual se vacía antes, por si ya tenía el avatar de una llamada anterior
        rel_niveles[posicion].removeAllViews();
        rel_niveles[posicion].addView(aux_cara);

        tnivel.setText(getString(R.string.l_nivel) + " " + pref.getInt("nivel_ind", 1));
        // Level L's rules are element L - 1 of the list. A value of -1 in dif_puntos, puntos or
        // num_cincos is shown as a dash instead of a number.
        DTOnivel ni = NivelSingle.getInstance(this).niveles.get(pref.getInt("nivel_ind", 1) - 1);
        int numManos = ni.num_manos;
        String difPuntos = (ni.dif_puntos != -1) ? ("" + ni.dif_puntos) : "-";
        String puntos = (ni.puntos != -1) ? ("" + ni.puntos) : "-";
        String reintentos = ni.reintento ? getString(R.string.l_si) : getString(R.string.l_no);
        String sinPasar = ni.sinpasar ? getString(R.string.l_si) : getString(R.string.l_no);
        String numCincos = (ni.num_cincos != -1) ? ("" + ni.num_cincos) : "-";

        String texto = getString(R.string.m_num_manos) + ": " + numManos + "\n";
        texto = texto + getString(R.string.m_dif_puntos) + ": " + difPuntos + "\n";
        texto = texto + getString(R.string.m_puntos_min) + ": " + puntos + "\n";
        texto = texto + getString(R.string.m_con_reintentos) + ": " + reintentos + "\n";
        texto = texto + getString(R.string.m_sin_pasar) + ": " + sinPasar + "\n";
        texto = texto + getString(R.string.m_cincos_min) + ": " + numCincos;
        treglas.setText(texto);

        // Retries default to 3 when none have been stored.
        tnumreintentos.setText(getString(R.string.l_reintentos) + ": " + pref.getInt("reintentos_ind", 3));

        // With no retries at level 1, there is nowhere to descend, so retries are reset to 3 and
        // the method runs once more, now taking the last branch. Above level 1, a level that
        // allows retries offers the video or a drop; any other level drops the player at once.
        if (pref.getInt("reintentos_ind", 3) == 0) {
            if (pref.getInt("nivel_ind", 1) == 1) {
                SharedPreferences.Editor editorPref = pref.edit();
                editorPref.putInt("reintentos_ind", 3); //REINTENTOS
                editorPref.commit();
                cargaNivelActual();
            } else {
                if (ni.reintento) {
                    bjugar.setVisibility(View.INVISIBLE);
                    breintentos.setVisibility(View.VISIBLE);
                    bdescender.setVisibility(View.VISIBLE);
                } else {
                    goDescender();
                }
            }
        } else {
            // With retries left, only the play button is shown.
            bjugar.setVisibility(View.VISIBLE);
            breintentos.setVisibility(View.GONE);
            bdescender.setVisibility(View.GONE);
        }
    }

    private void goJugar() {

        // The current level's difficulty and the adventure flag are committed synchronously before
        // V_Ind is started.
        DTOnivel ni = NivelSingle.getInstance(this).niveles.get(pref.getInt("nivel_ind", 1) - 1);
        SharedPreferences.Editor editorPref = pref.edit();
        editorPref.putInt("dificultad", ni.dificultad);
        editorPref.putInt("aventura", 1); //aventura
        editorPref.commit();

        Intent vind = new Intent(getApplicationContext(), V_Ind.class);
        startActivity(vind);
        // Fades between this screen and the game screen.
        overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
    }

    /**
     * Clears the avatar from the current cell before lowering the level. The clearing in
     * cargaNivelActual only touches the new level's cell and the one below it, not this one. It is
     * reached only with level > 1, because at level 1 cargaNivelActual resets retries instead, so
     * the level never goes below 1.
     */
    private void goDescender() {
        int posicion = (NUM_NIVELES - pref.getInt("nivel_ind", 1));
        rel_niveles[posicion].removeAllViews();

        // Retries are reset to 3, so the lower level opens with the play button rather than the
        // retry choice.
        SharedPreferences.Editor editorPref = pref.edit();
        editorPref.putInt("reintentos_ind", 3); //REINTENTOS
        editorPref.putInt("nivel_ind", pref.getInt("nivel_ind", 1) - 1);
        editorPref.commit();
        cargaNivelActual();
    }

    private void goMasReintentos() {
        // Does nothing if the video has not loaded yet; the retry and descend buttons stay as they
        // are.
        if (mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
        }
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // Restoring 3 retries and reloading makes cargaNivelActual hide the retry and descend
        // buttons and show play again.
        SharedPreferences.Editor editorPref = pref.edit();
        editorPref.putInt("reintentos_ind", 3); //REINTENTOS
        editorPref.commit();
        cargaNivelActual();
    }

    /**
     * No action is taken on load, open, start, close, failure or completion; only onRewarded
     * changes state.
     */
    @Override
    public void onRewardedVideoAdLoaded() {
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoAdClosed() {
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
    }

    @Override
    public void onRewardedVideoCompleted() {
    }


}
