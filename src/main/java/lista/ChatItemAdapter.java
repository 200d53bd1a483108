package lista;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dto.DTOmensajes;

import java.util.ArrayList;

import txl.CinquilloCabron.R;

import util.Avatares;

/**
 * Custom ListView ArrayAdapter para adaptar un ArrayList de DTOmensajes a la
 * interfaz del usuario.
 * 
 * Muestra en cada lista: <br>
 * - Avatar del jugador <br>
 * - Nombre del jugador <br>
 * - Mensaje <br>
 * 
 */
public class ChatItemAdapter extends ArrayAdapter<DTOmensajes> {

	private ArrayList<DTOmensajes> users;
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
	 *            ArrayList de DTOmensajes
	 * @param height
	 *            alto del dispositivo
	 * @param width
	 *            ancho del dispositivo
	 * @param tipo
	 *            sin uso
	 */
	public ChatItemAdapter(Context c, int layoutResourceId,
			ArrayList<DTOmensajes> storeActualItems, int height, int width,
			int tipo) {
		super(c, layoutResourceId, storeActualItems);
		this.users = storeActualItems;
		this.context = c;
		myWidth = width;
		myHeight = height;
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

		// Recycled rows keep their old content, so every field below is set again on each call.
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Always inflates lista_chat, whatever layoutResourceId the constructor got.
			v = vi.inflate(R.layout.lista_chat, null);
		}

		DTOmensajes o = users.get(position);
		// Null entries are skipped and the row is returned as inflated or recycled.
		if (o != null) {
			ImageView ijug = (ImageView) v.findViewById(R.id.ijug);
			TextView tjug = (TextView) v.findViewById(R.id.tjug);
			TextView tmensaje = (TextView) v.findViewById(R.id.tmensaje);

			// Sizes scale with screen width: at 1080 px the avatar is 77x77 (1080/14), the text is
			// 43 px (1080*4/100) and the left gap is 18 px (1080/60).
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					myWidth / 14, myWidth / 14);
			params.topMargin = myHeight / 200;
			ijug.setLayoutParams(params);
			// o.ima indexes Avatares; values outside 0 to 11 throw here.
			ijug.setImageResource(Avatares.getAvatar(o.ima));

			params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.RIGHT_OF, ijug.getId());
			params.leftMargin = myWidth / 60;
			tjug.setLayoutParams(params);
			tjug.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,
					myWidth * 4 / 100);
			tjug.setText(o.nombre);

			params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.RIGHT_OF, ijug.getId());
			// Places the message right of the avatar and below the name, using the ids found
			// above.
			params.addRule(RelativeLayout.BELOW, tjug.getId());
			params.leftMargin = myWidth / 60;
			tmensaje.setLayoutParams(params);
			tmensaje.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,
					myWidth * 4 / 100);
			tmensaje.setText(o.mensaje);
		}
		return v;
	}
}
