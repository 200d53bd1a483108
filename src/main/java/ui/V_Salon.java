/*
 * Lists the tables of the room saved in preferences and lets the player join one or create one.
 * Every server call goes through peticionSalon, which posts a service name with the stored uuid
 * and room id. The request id comes back in respuestaPull and picks the branch: 0 rebuilds the
 * table list, 1 saves the returned id_mesa and opens V_Mesa. onResume asks for the list each time
 * the screen shows.
 */
package ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import dto.DTOmesa;

import java.util.ArrayList;
import java.util.HashMap;

import lista.MesasItemAdapter;

import net.PeticionPullSalon;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

import txl.CinquilloCabron.R;

import util.Util;

/**
 * Salon multijugador: lista las mesas del salon; se entra en una o se crea otra y se abre V_Mesa.
 */
public class V_Salon extends Activity {

	//layout
	private int myHeight, myWidth;
	private TextView tsalon;
	private ListView listaMesas;
	private Button bcerrar, bcrear;
	/**
	 * This list is rebuilt on each list response, and the adapter shows it in the same order, so a
	 * clicked row position is also its index here.
	 */
	private ArrayList<DTOmesa> mesas;

	//extras
	private Util util_2;
	private Toast toast;
	private SharedPreferences pref;
	/**
	 * These are set again in every onCreate from string resources, and peticionSalon joins them
	 * into the POST URL.
	 */
	static String SRV_CINQ, DOMINIO;

	//inicio
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		V_Salon.DOMINIO = "http://"+getString(R.string.host_ip)+":8080";
		V_Salon.SRV_CINQ = getString(R.string.srv_path);
		// Android requires requestWindowFeature and the window flags to be applied before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.v_salon);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		myHeight = metrics.heightPixels;
		myWidth = metrics.widthPixels;
		pref = getSharedPreferences(getString(R.string.pref_name), Context.MODE_PRIVATE);
		util_2 = new Util(getApplicationContext());
		// init must run first, because it finds the views and creates the toast that adjust and
		// cargaToast use.
		init();
		adjust();
		tsalon.setText(pref.getString("nombre_salon", ""));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The tables are reloaded every time the screen comes back, such as after leaving V_Mesa,
		// so seats and scores stay current.
		peticionSalon("mesas_salon", 0, 0);
	}

	//Conexion con servidor: 0 mesas del salon, 1 entrar en una mesa o crearla
	public void peticionSalon(String servicio, int id_mesa, int id) {
		// Only joining or creating is blocked while penalized; list reloads with id 0 still go
		// through. The toast shows the minutes left.
		if(id == 1 && util_2.penalizado(pref)){
			cargaToast(String.format(getString(R.string.m_penalizado), util_2.minutosPenalizacion(pref)));
			return;
		}
		HashMap<String, String> postDataParams = new HashMap<String, String>();
		postDataParams.put("service", servicio);
		postDataParams.put("uuid", pref.getString("uuid", ""));
		postDataParams.put("id_salon", pref.getInt("id_salon", 0)+"");
		postDataParams.put("id_mesa", id_mesa+"");
		// The id travels with the task and comes back unchanged in respuestaPull.
		new PeticionPullSalon(postDataParams, V_Salon.this, id).execute(V_Salon.DOMINIO+V_Salon.SRV_CINQ);
	}

	public void respuestaPull(String respuesta, boolean hayError, int id) {
		// A transport error or a null body skips parsing and leads to the connectivity messages
		// below.
		JSONObject json = hayError || respuesta == null ? null : (JSONObject) JSONValue.parse(respuesta);
		if (json != null) {
			if (json.get("exito").toString().equals("true")) {
				if(id == 0){
					recargaMesas((JSONArray) json.get("mesas"));
				}else{
					Editor editor = pref.edit();
					// The server's id_mesa is stored rather than the one sent, which is 0 when
					// creating. commit writes synchronously, so the value is in place before
					// V_Mesa starts.
					editor.putInt("id_mesa", Integer.valueOf(json.get("id_mesa").toString())); editor.commit();
					startActivity(new Intent(getApplicationContext(), V_Mesa.class));
					overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
				}
			}else if(Integer.valueOf(json.get("error").toString()) == 1){
				cargaToast(getString(R.string.m_mesa_llena));
			}else{
				cargaToast(getString(R.string.m_servidor_off));
			}
		}else if(util_2.isOnline()){
			cargaToast(getString(R.string.m_servidor_off));
		}else{
			cargaToast(getString(R.string.m_conexion));
		}
	}

	private void recargaMesas(JSONArray array){
		// A new list replaces the old one, which keeps click positions aligned with the new
		// adapter.
		mesas = new ArrayList<DTOmesa>();
		for(int i = 0; i < array.size(); i++){
			JSONObject obj = (JSONObject) array.get(i);
			JSONArray jugadores = (JSONArray) obj.get("jugadores");
			String[] nombres = new String[4]; int[] imas = new int[4]; int[] puntos = new int[4];
			// Every table must carry exactly four seat entries, and each entry fills the same slot
			// in the three parallel arrays.
			for(int j = 0; j < 4; j++){
				JSONObject jug = (JSONObject) jugadores.get(j);
				nombres[j] = jug.get("nombre").toString();
				imas[j] = Integer.valueOf(jug.get("ima").toString());
				puntos[j] = Integer.valueOf(jug.get("puntos").toString());
			}
			mesas.add(new DTOmesa(Integer.valueOf(obj.get("id_mesa").toString()), i, Integer.valueOf(obj.get("num_velocidad").toString()),
					Integer.valueOf(obj.get("num_bots").toString()), Integer.valueOf(obj.get("admin").toString()), nombres, imas, puntos));
		}
		// The adapter receives the logged flag from preferences, which defaults to 0.
		listaMesas.setAdapter(new MesasItemAdapter(this, R.layout.lista_mesas, mesas, 0, myWidth, pref.getInt("logged", 0)));
	}

	//INIT
	private void init(){
		iniciaToast();
		tsalon = (TextView) findViewById(R.id.tsalon);
		listaMesas = (ListView) findViewById(R.id.listaMesas);
		listaMesas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				peticionSalon("con_mesa", mesas.get(position).id_mesa, 1);
			}
		});
		//crear mesa
		bcrear = (Button) findViewById(R.id.bcrear);
		bcrear.setOnTouchListener(new View.OnTouchListener()  {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if(arg1.getAction() == MotionEvent.ACTION_DOWN){
					bcrear.setBackgroundResource(R.drawable.boton_verde_rect_press);
				}
				else if(arg1.getAction() == MotionEvent.ACTION_UP){
					bcrear.setBackgroundResource(R.drawable.boton_verde_rect);
					// Creating sends id_mesa 0 with request id 1, so the reply takes the same path
					// as joining and opens V_Mesa.
					peticionSalon("crea_mesa", 0, 1);
				}
				return false;
			}
		});
		//cerrar
		bcerrar = (Button) findViewById(R.id.bcerrar);
		bcerrar.setOnTouchListener(new View.OnTouchListener()  {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if(arg1.getAction() == MotionEvent.ACTION_DOWN){
					bcerrar.setBackgroundResource(R.drawable.boton_cerrar_press);
				}
				else if(arg1.getAction() == MotionEvent.ACTION_UP){
					bcerrar.setBackgroundResource(R.drawable.boton_cerrar);
					finish();
				}
				return false;
			}
		});
	}

	private void adjust() {
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
		//Salon
		LayoutParams params = new RelativeLayout.LayoutParams(tsalon.getLayoutParams());
		params.leftMargin = myWidth/50;
		params.topMargin = myHeight/80;
		tsalon.setLayoutParams(params);
		// Sizes scale with the screen: on a display 1080 pixels wide the title is 1080*6/100 = 64
		// px.
		tsalon.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		tsalon.setTypeface(tf);
		//Cerrar
		params = new RelativeLayout.LayoutParams(myWidth/12, myHeight/18);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.topMargin = myHeight/140;
		params.rightMargin = myWidth/100;
		bcerrar.setLayoutParams(params);
		//Mesas
		params = new RelativeLayout.LayoutParams(myWidth, myHeight - myHeight/14 - myHeight/8);
		params.topMargin = myHeight/14;
		listaMesas.setLayoutParams(params);
		//Crear
		params = new RelativeLayout.LayoutParams(myWidth/2, myHeight/10);
		params.addRule(RelativeLayout.BELOW, listaMesas.getId());
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.topMargin = myHeight/80;
		bcrear.setLayoutParams(params);
		bcrear.setPadding(0, 0, 0, myHeight/60);
		bcrear.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		bcrear.setTypeface(tf);
	}

	//Toast
	private void cargaToast(String info){
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
		// A new view is inflated for every message and set on the single toast built by
		// iniciaToast.
		View layout = getLayoutInflater().inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.custom_toast));
		TextView text = (TextView) layout.findViewById(R.id.text);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth,  myHeight/8);
		text.setLayoutParams(params);
		text.setGravity(Gravity.CENTER);
		text.setText(info);
		text.setTypeface(tf);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		toast.setView(layout);
		toast.show();
	}

	private void iniciaToast(){
		toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.TOP, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
	}

}
