package lista;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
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
 * interfaz del usuario al terminar una mano.
 * 
 * Muestra en cada lista: <br>
 * - Cuadrado indicativo de listo para otra mano, si la fila lo tiene<br>
 * - Avatar del jugador/bot <br>
 * - Nombre del jugador/bot + puntos <br>
 * 
 */
public class JugsItemAdapter extends ArrayAdapter<DTOjug> {

	private ArrayList<DTOjug> users;
	private Context context;
	/**
	 * Row resource from the constructor; getView inflates it, so each subclass chooses its row
	 * layout.
	 */
	private int myWidth, myHeight, layout;

	/**
	 * Inicializa el adaptador
	 * 
	 * @param c
	 *            activity
	 * @param layoutResourceId
	 *            codigo de la lista
	 * @param storeActualItems
	 *            ArrayList de DTOjug
	 * @param height
	 *            alto del dispositivo
	 * @param width
	 *            ancho del dispositivo
	 */
	public JugsItemAdapter(Context c, int layoutResourceId,
			ArrayList<DTOjug> storeActualItems, int height, int width) {
		super(c, layoutResourceId, storeActualItems);
		this.users = storeActualItems;
		this.context = c;
		myWidth = width;
		myHeight = height;
		layout = layoutResourceId;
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
			v = vi.inflate(layout, null);
		}
		// Used for name and points; createFromAsset throws if the file name does not match the
		// asset.
		Typeface fontB = Typeface.createFromAsset(context.getAssets(),
				"fonts/" + "BRLNSDB.TTF");
		DTOjug o = users.get(position);
		if (o != null) {
			ImageView ilisto = (ImageView) v.findViewById(R.id.ilisto);
			ImageView ijug = (ImageView) v.findViewById(R.id.ijug);
			TextView tjug = (TextView) v.findViewById(R.id.tjug);
			TextView tpuntos = (TextView) v.findViewById(R.id.tpuntos);

			RelativeLayout.LayoutParams params;

			// la fila del menu (lista_menu) no tiene el cuadrado de listo
			if (ilisto != null) {
				// At 1080 px wide the box is a 36 px square, 12 px from the left edge.
				params = new RelativeLayout.LayoutParams(myWidth / 30, myWidth / 30);
				params.addRule(RelativeLayout.CENTER_VERTICAL);
				params.leftMargin = myWidth / 90;
				ilisto.setLayoutParams(params);
				// listo 1: preparado para otra mano
				if (o.listo == 1)
					ilisto.setBackgroundResource(R.drawable.box);
				else
					ilisto.setBackgroundResource(R.drawable.box_disabled);
			}

			params = new RelativeLayout.LayoutParams(myWidth / 10, myWidth / 10);
			// Without the box, the avatar goes to the left edge of the row.
			if (ilisto != null)
				params.addRule(RelativeLayout.RIGHT_OF, ilisto.getId());
			params.topMargin = myHeight / 200;
			params.bottomMargin = myHeight / 200;
			params.leftMargin = myWidth / 90;
			ijug.setLayoutParams(params);
			// ima -1 shows the shadow image; any other value must be 0 to 11 or getAvatar throws.
			if (o.ima != -1)
				ijug.setImageResource(Avatares.getAvatar(o.ima));
			else
				ijug.setImageResource(R.drawable.sombra);

			// sin el cuadrado, la fila va en la ventana del menu, mas estrecha
			params = new RelativeLayout.LayoutParams(myWidth * (ilisto != null ? 30 : 22) / 100,
					myWidth / 10);
			params.addRule(RelativeLayout.RIGHT_OF, ijug.getId());
			params.leftMargin = myWidth / 75;
			tjug.setLayoutParams(params);
			tjug.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 5 / 100);
			tjug.setGravity(Gravity.CENTER_VERTICAL);
			tjug.setTypeface(fontB);
			tjug.setText(o.nombre);

			// At 1080 px the name is 324 px and the points 162 px with the box, 237 and 129 px
			// without it; text is 54 px.
			params = new RelativeLayout.LayoutParams(myWidth * (ilisto != null ? 15 : 12) / 100,
					myWidth / 10);
			params.addRule(RelativeLayout.RIGHT_OF, tjug.getId());
			tpuntos.setLayoutParams(params);
			tpuntos.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 5 / 100);
			tpuntos.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			tpuntos.setTypeface(fontB);
			// %,d groups thousands with the default locale's separator, e.g. 12345 as 12,345 or
			// 12.345.
			tpuntos.setText(String.format("%,d", o.puntos));
		}
		return v;
	}
}
