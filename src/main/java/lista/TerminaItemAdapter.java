package lista;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dto.DTOjug;

import java.util.ArrayList;

import txl.CinquilloCabron.R;

import util.Avatares;

/**
 * Custom ListView ArrayAdapter para adaptar un ArrayList de DTOjug a la
 * interfaz del usuario.
 * 
 * Muestra en cada lista: <br>
 * - Avatar del jugador/bot <br>
 * - Nombre del jugador/bot <br>
 * - Texto con los puntos <br>
 * 
 */
public class TerminaItemAdapter extends ArrayAdapter<DTOjug> {

	/**
	 * Holds the same list object passed to the superclass, so rows read whatever that list holds
	 * at the time getView runs.
	 */
	private ArrayList<DTOjug> users;

	private Context context;
	private int myWidth, myHeight;

	/**
	 * Inicializa el adaptador
	 * 
	 * @param c
	 *            activity
	 * @param layoutResourceId
	 *            codigo de la lista
	 * @param storeActualItems
	 *            ArrayList de DTOjug
	 * @param maxItems
	 *            sin uso
	 * @param width
	 *            ancho del dispositivo
	 */
	public TerminaItemAdapter(Context c, int layoutResourceId,
			ArrayList<DTOjug> storeActualItems, int maxItems, int width) {
		super(c, layoutResourceId, storeActualItems);
		this.users = storeActualItems;
		this.context = c;
		myWidth = width;
		// Heights are taken from the width, so every size scales with the device width only.
		myHeight = myWidth;
	}

	/**
	 * Devuelve una entrada de la lista
	 * 
	 * @param position
	 *            la entrada a devolver
	 * @param convertView
	 *            la vista
	 * @param parent
	 *            parent
	 * @return la entrada
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.lista_termina, null);
		}

		// A null entry returns the view unchanged, so a recycled row keeps the previous player's
		// data.
		DTOjug o = users.get(position);
		if (o != null) {
			ImageView ijug = (ImageView) v.findViewById(R.id.ijug);
			TextView tjug = (TextView) v.findViewById(R.id.tjug);
			// Selecting these labels allows marquee scrolling for long names or scores, if the
			// layout enables marquee.
			tjug.setSelected(true);
			TextView tpuntos = (TextView) v.findViewById(R.id.tpuntos);
			tpuntos.setSelected(true);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					myWidth / 10, myWidth / 10);
			params.bottomMargin = myHeight / 140;
			params.topMargin = myHeight / 140;
			ijug.setLayoutParams(params);
			// An ima value of -1 marks an empty or unknown avatar and shows the shadow image
			// instead.
			if (o.ima != -1) {
				ijug.setImageResource(Avatares.getAvatar(o.ima));
			} else {
				ijug.setImageResource(R.drawable.sombra);
			}

			params = new RelativeLayout.LayoutParams(myWidth * 55 / 100,
					myHeight / 20);
			params.addRule(RelativeLayout.RIGHT_OF, ijug.getId());
			tjug.setLayoutParams(params);
			// The name size is 4% of the width, for example 28 px at 720 px. The points text below
			// uses width * 8 / 220, which is 26 px at 720.
			tjug.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,
					myWidth * 8 / 200);
			tjug.setText(o.nombre);

			params = new RelativeLayout.LayoutParams(myWidth * 60 / 100,
					myHeight / 20);
			params.addRule(RelativeLayout.BELOW, tjug.getId());
			params.addRule(RelativeLayout.RIGHT_OF, ijug.getId());
			tpuntos.setLayoutParams(params);
			tpuntos.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,
					myWidth * 8 / 220);
			tpuntos.setGravity(Gravity.RIGHT);
			// puntos is passed straight to setText. If it is an int, setText treats it as a string
			// resource id instead of showing the number.
			tpuntos.setText(o.puntos);

		}
		return v;
	}
}
