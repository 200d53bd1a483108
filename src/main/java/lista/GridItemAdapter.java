package lista;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import dto.DTOavatares;

import java.util.ArrayList;

import txl.CinquilloCabron.R;

import util.Avatares;

/**
 * Custom GridView ArrayAdapter para adaptar un ArrayList de DTOavatares a la
 * rejilla de eleccion de avatar.
 * 
 * Muestra en cada casilla: <br>
 * - Avatar, con marco si es el seleccionado <br>
 * 
 */
public class GridItemAdapter extends ArrayAdapter<DTOavatares> {

	private ArrayList<DTOavatares> avatares;
	private Context context;
	private int myWidth, myHeight;

	/**
	 * Inicializa el adaptador
	 * 
	 * @param c
	 *            activity
	 * @param storeActualItems
	 *            ArrayList de DTOavatares
	 * @param height
	 *            alto del dispositivo
	 * @param width
	 *            ancho del dispositivo
	 */
	public GridItemAdapter(Context c, ArrayList<DTOavatares> storeActualItems,
			int height, int width) {
		// Resource 0 because getView builds its own ImageView instead of inflating a layout.
		super(c, 0, storeActualItems);
		this.avatares = storeActualItems;
		this.context = c;
		myWidth = width;
		myHeight = height;
	}

	/**
	 * Devuelve una casilla de la rejilla
	 * 
	 * @param position
	 *            la casilla a devolver
	 * @param convertView
	 *            la vista
	 * @param parent
	 *            parent
	 * @return la casilla
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		// Recycled cells already have their size and padding; only new ones get them set.
		ImageView v = (ImageView) convertView;
		if (v == null) {
			v = new ImageView(context);
			// Each cell is one sixth of the width: 1080 px gives 180 px squares, and a height of
			// 1920 px gives 12 px padding.
			v.setLayoutParams(new AbsListView.LayoutParams(myWidth / 6,
					myWidth / 6));
			v.setPadding(myHeight / 150, myHeight / 150, myHeight / 150,
					myHeight / 150);
		}
		DTOavatares o = avatares.get(position);
		v.setImageResource(Avatares.getAvatar(o.num));
		// El seleccionado lleva marco; se pone en cada caso porque las casillas se reciclan
		if (o.seleccionado == 1)
			v.setBackgroundResource(R.drawable.marco_avatar);
		else
			v.setBackgroundResource(0);
		return v;
	}
}
