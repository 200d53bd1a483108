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

import dto.DTOsalones;

import java.util.ArrayList;

import txl.CinquilloCabron.R;

/**
 * Custom ListView ArrayAdapter para adaptar un ArrayList de DTOsalones a la
 * interfaz del usuario.
 * 
 * Muestra en cada lista: <br>
 * - Cuadrado indicativo<br>
 * - Nombre del salon + nº de jugadores conectados <br>
 * 
 */
public class SalonesItemAdapter extends ArrayAdapter<DTOsalones> {

	/**
	 * Holds the same list object passed to the superclass, so rows reflect later changes to it.
	 */
	private ArrayList<DTOsalones> users;
	private Context context;
	private int myWidth, myHeight;
	private int logged; // 0=desconectado

	/**
	 * Inicializa el adaptador
	 * 
	 * @param c
	 *            activity
	 * @param layoutResourceId
	 *            codigo de la lista
	 * @param storeActualItems
	 *            ArrayList de DTOsalones
	 * @param maxItems
	 *            sin uso
	 * @param width
	 *            ancho del dispositivo
	 * @param logg
	 *            usuario logueado
	 */
	public SalonesItemAdapter(Context c, int layoutResourceId,
			ArrayList<DTOsalones> storeActualItems, int maxItems, int width,
			int logg) {
		super(c, layoutResourceId, storeActualItems);
		this.users = storeActualItems;
		this.context = c;
		myWidth = width;
		// Heights are taken from the width, so the layout scales with the device width only.
		myHeight = myWidth;
		logged = logg;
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
			v = vi.inflate(R.layout.lista_salones, null);
		}
		// The font asset is loaded again on every row bind.
		Typeface fontB = Typeface.createFromAsset(context.getAssets(),
				"fonts/" + "BRLNSDB.TTF");
		DTOsalones o = users.get(position);
		if (o != null) {
			RelativeLayout rl = (RelativeLayout) v
					.findViewById(R.id.relativeLayout1);
			ImageView ilisto = (ImageView) v.findViewById(R.id.ilisto);
			TextView tnombre = (TextView) v.findViewById(R.id.tnombre);
			// Selecting these labels allows marquee scrolling for long text, if the layout enables
			// marquee.
			tnombre.setSelected(true);
			TextView tconectados = (TextView) v.findViewById(R.id.tconectados);
			tconectados.setSelected(true);

			RelativeLayout.LayoutParams params;

			params = new RelativeLayout.LayoutParams(myWidth / 18, myWidth / 18);
			params.bottomMargin = myHeight / 140;
			params.leftMargin = myWidth / 90;
			params.topMargin = myHeight / 30;
			ilisto.setLayoutParams(params);

			params = new RelativeLayout.LayoutParams(myWidth * 55 / 100,
					tnombre.getLayoutParams().height);
			params.addRule(RelativeLayout.RIGHT_OF, ilisto.getId());
			params.topMargin = myHeight / 75;
			params.leftMargin = myWidth / 75;
			tnombre.setLayoutParams(params);
			tnombre.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 5
					/ 100);
			tnombre.setText(context.getString(R.string.l_salon) + " "
					+ o.nombre);
			tnombre.setTypeface(fontB);

			params = new RelativeLayout.LayoutParams(myWidth * 60 / 100,
					tconectados.getLayoutParams().height);
			params.addRule(RelativeLayout.BELOW, tnombre.getId());
			params.addRule(RelativeLayout.RIGHT_OF, ilisto.getId());
			params.rightMargin = myWidth / 30;
			params.topMargin = myHeight / 85;
			tconectados.setLayoutParams(params);
			tconectados.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth
					* 5 / 100);
			// The count is followed by a fixed, untranslated suffix.
			tconectados.setText(o.num_con + " jugs"); // TODO: internacionalizar
			tconectados.setGravity(Gravity.RIGHT);
			tconectados.setTypeface(fontB);

			// Hall id 0 is the only hall enabled when logged out, and it is the only hall disabled
			// when logged in. Any other logged value enables every hall. The background is set on
			// every branch because rows are recycled.
			if ((logged == 0) && (o.id_salon != 0))
				rl.setBackgroundResource(R.drawable.box_disabled);
			else if ((logged == 1) && (o.id_salon == 0))
				rl.setBackgroundResource(R.drawable.box_disabled);
			else
				rl.setBackgroundResource(R.drawable.box);
		}
		return v;
	}
}
