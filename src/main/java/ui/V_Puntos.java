/*
 * Shows a full-screen ranking list. onCreate posts the game id to the ranking service, and
 * respuestaRanking turns the returned JSON array into rows, keeping the order received and
 * numbering them from 1. Any failure shows a short server message and leaves the list empty. The
 * close button finishes the activity.
 */
package ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import net.PeticionRanking;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

import txl.CinquilloCabron.R;

import util.UserItemAdapter;
import util.UserRecord;

/**
 * Clasificación: los miembros del club por sus puntos del mes, tal como los ordena el servidor.
 */
public class V_Puntos extends Activity {

	private ListView lista;
	private int myWidth,myHeight;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature and full-screen flags come before setContentView, because Android
		// requires requestWindowFeature to be called first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.v_puntos);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		myHeight = displaymetrics.heightPixels;
		myWidth = displaymetrics.widthPixels;
		lista = (ListView)findViewById(R.id.lista);
		final Button bcerrar = (Button)findViewById(R.id.bcerrar);
		bcerrar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					bcerrar.setBackgroundResource(R.drawable.boton_azul_rect_press);
				}
				else if (action == MotionEvent.ACTION_UP) {
					bcerrar.setBackgroundResource(R.drawable.boton_azul_rect);
					finish();
				}
				// Returning false lets the button's normal handling go on; the normal image is
				// restored on release just before finish.
				return false;
			}
		});
		HashMap<String,String> envio = new HashMap<String,String>();
		envio.put("id_game", getString(R.string.id_juego));
		PeticionRanking pt = new PeticionRanking(envio,V_Puntos.this);
		// The URL is the host, port 8080 and the ranking path, all taken from string resources.
		pt.execute("http://"+getString(R.string.host_ip)+":8080"+getString(R.string.srv_club_ranking));
	}

	public void respuestaRanking(String respuesta,boolean error){
		// On a transport error the body is not parsed, so the check below sees null.
		JSONObject jObject = error ? null : (JSONObject)JSONValue.parse(respuesta);
		// Success requires the field exito to read exactly "true"; any other value, or no JSON at
		// all, ends here with the toast.
		if(jObject == null || !"true".equals(jObject.get("exito").toString())){
			Toast.makeText(getApplicationContext(), getString(R.string.m_servidor_off), Toast.LENGTH_SHORT).show();
			return;
		}
		JSONArray jranking = (JSONArray)jObject.get("ranking");
		ArrayList<UserRecord> usuarios = new ArrayList<UserRecord>();
		for(int i=0;i<jranking.size();i++){
			JSONObject jo = (JSONObject)jranking.get(i);
			// The rank shown is i+1, so the server's order is the ranking: the third entry shows
			// "3".
			usuarios.add(new UserRecord(jo.get("nick").toString(),""+(i+1),jo.get("avatar").toString(),jo.get("points_month").toString()));
		}
		lista.setAdapter(new UserItemAdapter(this,R.layout.lista_puntuaciones,usuarios,myWidth,myHeight));
	}
}
