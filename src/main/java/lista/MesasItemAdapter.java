/*
 * Fills one list row with a table's details from a DTOmesa, reusing the recycled row or inflating
 * lista_mesas. Every child view is sized and placed in pixels computed from the width passed to
 * the constructor, with RelativeLayout rules chaining the views to one another. The first column
 * holds the speed icon and its "x" count, then the bot icon and its count, then a divider. Four
 * seats follow in two columns of two, each with an avatar, name, points and admin badge. Each seat
 * reads index 0 to 3 of the imas, nombres and puntos arrays, while admin picks the one seat whose
 * name turns gold and whose badge shows.
 */
package lista;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dto.DTOmesa;

import java.util.ArrayList;

import txl.CinquilloCabron.R;

import util.Avatares;

/**
 * Custom ListView ArrayAdapter para adaptar un ArrayList de DTOmesa a la
 * interfaz del usuario.
 * 
 * Muestra en cada lista: <br>
 * - Linea divisoria <br>
 * - Icono de velocidad y su cantidad <br>
 * - Bots, icono y cantidad <br>
 * - Indicador del administrador de la mesa <br>
 * - Avatar + nombre + puntos de los jugadores <br>
 * 
 */
public class MesasItemAdapter extends ArrayAdapter<DTOmesa> {

	/**
	 * Holds the same list handed to super; getView reads it directly by position.
	 */
	private ArrayList<DTOmesa> users;
	private Context context;
	/**
	 * myHeight is set equal to myWidth, so every "height" fraction below is really a fraction of
	 * the width; for example, a width of 480 gives myHeight / 30 = 16 px.
	 */
	private int myWidth, myHeight;
	/**
	 * When this is 0, the end of getView hides all four point labels. Any other value leaves their
	 * visibility to the puntos checks.
	 */
	private int logged; // 0=desconectado

	/**
	 * Inicializa el adaptador
	 * 
	 * @param c
	 *            activity
	 * @param layoutResourceId
	 *            codigo de la lista
	 * @param storeActualItems
	 *            ArrayList de DTOmesa
	 * @param maxItems
	 *            sin uso
	 * @param width
	 *            ancho del dispositivo
	 * @param logg
	 *            usuario logueado
	 */
	public MesasItemAdapter(Context c, int layoutResourceId,
			ArrayList<DTOmesa> storeActualItems, int maxItems, int width,
			int logg) {
		// layoutResourceId only reaches super; getView inflates R.layout.lista_mesas on its own.
		super(c, layoutResourceId, storeActualItems);
		this.users = storeActualItems;
		this.context = c;
		myWidth = width;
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
		// A recycled row keeps whatever state it had before. That is why each visibility, color
		// and image below is set in both branches of its check, so nothing from an earlier table
		// carries over.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.lista_mesas, null);
		}
		// The font is loaded from assets again on every getView call.
		Typeface fontB = Typeface.createFromAsset(context.getAssets(),
				"fonts/" + "BRLNSDB.TTF");
		// position must be a valid index of users. A null entry returns the row unchanged, still
		// showing its previous content.
		DTOmesa o = users.get(position);
		if (o != null) {
			ImageView ilinea = (ImageView) v.findViewById(R.id.ilinea);
			ImageView itiempo = (ImageView) v.findViewById(R.id.itiempo);
			ImageView ibots = (ImageView) v.findViewById(R.id.ibots);
			TextView ttiempo = (TextView) v.findViewById(R.id.ttiempo);
			TextView tbots = (TextView) v.findViewById(R.id.tbots);
			ImageView iadmin0 = (ImageView) v.findViewById(R.id.iadmin0);
			ImageView iadmin1 = (ImageView) v.findViewById(R.id.iadmin1);
			ImageView iadmin2 = (ImageView) v.findViewById(R.id.iadmin2);
			ImageView iadmin3 = (ImageView) v.findViewById(R.id.iadmin3);
			ImageView ijug0 = (ImageView) v.findViewById(R.id.ijug0);
			ImageView ijug1 = (ImageView) v.findViewById(R.id.ijug1);
			ImageView ijug2 = (ImageView) v.findViewById(R.id.ijug2);
			ImageView ijug3 = (ImageView) v.findViewById(R.id.ijug3);
			TextView tjug0 = (TextView) v.findViewById(R.id.tjug0);
			TextView tjug1 = (TextView) v.findViewById(R.id.tjug1);
			TextView tjug2 = (TextView) v.findViewById(R.id.tjug2);
			TextView tjug3 = (TextView) v.findViewById(R.id.tjug3);
			TextView pjug0 = (TextView) v.findViewById(R.id.pjug0);
			TextView pjug1 = (TextView) v.findViewById(R.id.pjug1);
			TextView pjug2 = (TextView) v.findViewById(R.id.pjug2);
			TextView pjug3 = (TextView) v.findViewById(R.id.pjug3);

			RelativeLayout.LayoutParams params;

			// At a width of 480, this gives a 32 px square icon with a 6 px left margin and a 16
			// px top margin.
			params = new RelativeLayout.LayoutParams(myWidth / 15, myWidth / 15);
			params.leftMargin = myWidth / 80;
			params.topMargin = myHeight / 30;
			itiempo.setLayoutParams(params);
			// A num_velocidad of 0 shows the normal clock; any other value shows the red one. The
			// text below adds 1, so 0 displays as "x 1".
			if (o.num_velocidad == 0) {
				itiempo.setImageResource(R.drawable.tiempo_normal);
			} else {
				itiempo.setImageResource(R.drawable.tiempo_rojo);
			}

			// Only the width is replaced (width / 10, or 48 px at 480); the height from the
			// inflated layout is kept.
			params = new RelativeLayout.LayoutParams(myWidth / 10,
					ttiempo.getLayoutParams().height);
			params.addRule(RelativeLayout.BELOW, itiempo.getId());
			ttiempo.setLayoutParams(params);
			// The text size is 3% of the width in raw pixels, using integer math: 480 * 3 / 100 =
			// 14 px.
			ttiempo.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,
					myWidth * 3 / 100);
			ttiempo.setText("x " + (o.num_velocidad + 1));
			ttiempo.setGravity(Gravity.CENTER);
			ttiempo.setTypeface(fontB);

			params = new RelativeLayout.LayoutParams(myWidth / 15, myWidth / 15);
			params.addRule(RelativeLayout.BELOW, ttiempo.getId());
			params.leftMargin = myWidth / 80;
			ibots.setLayoutParams(params);

			params = new RelativeLayout.LayoutParams(myWidth / 10,
					tbots.getLayoutParams().height);
			params.addRule(RelativeLayout.BELOW, ibots.getId());
			tbots.setLayoutParams(params);
			tbots.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,
					myWidth * 3 / 100);
			tbots.setText("x " + o.num_bots);
			tbots.setGravity(Gravity.CENTER);
			tbots.setTypeface(fontB);

			// The divider is width / 200 wide (2 px at 480). Its left margin of width / 10 matches
			// the left margin of the first avatar column.
			params = new RelativeLayout.LayoutParams(myWidth / 200,
					ilinea.getLayoutParams().height);
			params.leftMargin = myWidth / 10;
			ilinea.setLayoutParams(params);

			// iavatar
			params = new RelativeLayout.LayoutParams(myWidth / 9, myWidth / 9);
			params.bottomMargin = myHeight / 140;
			params.leftMargin = myWidth / 10;
			params.topMargin = myHeight / 140;
			ijug0.setLayoutParams(params);
			// A value of -1 in imas marks an empty seat and shows sombra. Otherwise the seat index
			// is passed to Avatares.getAvatar, whose result is used as the drawable resource id.
			if (o.imas[0] != -1)
				ijug0.setImageResource(Avatares.getAvatar(o.imas[0]));
			else
				ijug0.setImageResource(R.drawable.sombra);

			// iavatar
			params = new RelativeLayout.LayoutParams(myWidth / 9, myWidth / 9);
			// Seat 1 stacks under seat 0. Together they form the left avatar column, and seats 2
			// and 3 sit to the right of the names of seats 0 and 1.
			params.addRule(RelativeLayout.BELOW, ijug0.getId());
			params.leftMargin = myWidth / 10;
			params.topMargin = myHeight / 140;
			ijug1.setLayoutParams(params);
			if (o.imas[1] != -1)
				ijug1.setImageResource(Avatares.getAvatar(o.imas[1]));
			else
				ijug1.setImageResource(R.drawable.sombra);

			// tnombre
			params = new RelativeLayout.LayoutParams(myWidth / 10 * 3,
					myHeight / 10);
			// The name sits right of avatar 0 and takes 3/10 of the width; at 480 that is 144 px
			// wide and 48 px tall.
			params.addRule(RelativeLayout.RIGHT_OF, ijug0.getId());
			params.bottomMargin = myHeight / 140;
			params.leftMargin = myWidth / 90;
			tjug0.setLayoutParams(params);
			tjug0.setGravity(Gravity.CENTER_VERTICAL);
			tjug0.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,
					myWidth * 5 / 100);
			tjug0.setText(o.nombres[0]);
			// Only the seat whose index equals admin gets the gold color; the other three get the
			// pale color. The same test repeats for seats 1 to 3.
			if (o.admin == 0)
				tjug0.setTextColor(Color.rgb(247, 181, 0));
			else
				tjug0.setTextColor(Color.rgb(240, 251, 207));
			tjug0.setTypeface(fontB);

			// tnombre
			params = new RelativeLayout.LayoutParams(myWidth / 10 * 3,
					myHeight / 10);
			params.addRule(RelativeLayout.RIGHT_OF, ijug1.getId());
			params.addRule(RelativeLayout.BELOW, tjug0.getId());
			params.bottomMargin = myHeight / 140;
			params.leftMargin = myWidth / 90;
			// The extra top margin of width / 60 (8 px at 480) separates the second name from the
			// first.
			params.topMargin = myHeight / 60;
			tjug1.setLayoutParams(params);
			tjug1.setGravity(Gravity.CENTER_VERTICAL);
			tjug1.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,
					myWidth * 5 / 100);
			tjug1.setText(o.nombres[1]);
			if (o.admin == 1)
				tjug1.setTextColor(Color.rgb(247, 181, 0));
			else
				tjug1.setTextColor(Color.rgb(240, 251, 207));
			tjug1.setTypeface(fontB);

			// tpuntos
			params = new RelativeLayout.LayoutParams(myWidth / 10 * 3,
					myHeight / 10);
			// The points label shares its anchor with name 0 but has a top margin of width / 24
			// (20 px at 480). This draws it lower inside the same area, under the name.
			params.addRule(RelativeLayout.RIGHT_OF, ijug0.getId());
			params.bottomMargin = myHeight / 140;
			params.leftMargin = myWidth / 90;
			params.topMargin = myHeight / 24;
			pjug0.setLayoutParams(params);
			pjug0.setGravity(Gravity.CENTER_VERTICAL);
			pjug0.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,
					myWidth * 4 / 100);
			// "%,d" adds the default locale's grouping separator, so 12345 becomes "12,345" in an
			// English locale. A value of -1 is still formatted, but the label is then made
			// INVISIBLE, which keeps its space in the layout.
			pjug0.setText(String.format("%,d", o.puntos[0]));
			pjug0.setTypeface(fontB);
			if (o.puntos[0] == -1)
				pjug0.setVisibility(View.INVISIBLE);
			else
				pjug0.setVisibility(View.VISIBLE);

			// tpuntos
			params = new RelativeLayout.LayoutParams(myWidth / 10 * 3,
					myHeight / 10);
			params.addRule(RelativeLayout.RIGHT_OF, ijug1.getId());
			params.addRule(RelativeLayout.BELOW, tjug0.getId());
			params.bottomMargin = myHeight / 140;
			params.leftMargin = myWidth / 90;
			// This label is anchored below tjug0 like tjug1. Its larger top margin (width / 16, 30
			// px at 480) keeps it beneath the second name.
			params.topMargin = myHeight / 16;
			pjug1.setLayoutParams(params);
			pjug1.setGravity(Gravity.CENTER_VERTICAL);
			pjug1.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,
					myWidth * 4 / 100);
			pjug1.setText(String.format("%,d", o.puntos[1]));
			pjug1.setTypeface(fontB);
			if (o.puntos[1] == -1)
				pjug1.setVisibility(View.INVISIBLE);
			else
				pjug1.setVisibility(View.VISIBLE);

			// iavatar
			params = new RelativeLayout.LayoutParams(myWidth / 9, myWidth / 9);
			// Seat 2 opens the right half, placed right of name 0 with a narrower width / 90 left
			// margin.
			params.addRule(RelativeLayout.RIGHT_OF, tjug0.getId());
			params.bottomMargin = myHeight / 140;
			params.leftMargin = myWidth / 90;
			params.topMargin = myHeight / 140;
			ijug2.setLayoutParams(params);
			if (o.imas[2] != -1)
				ijug2.setImageResource(Avatares.getAvatar(o.imas[2]));
			else
				ijug2.setImageResource(R.drawable.sombra);

			// iavatar
			params = new RelativeLayout.LayoutParams(myWidth / 9, myWidth / 9);
			// Seat 3 goes below seat 0's row and right of name 1, mirroring seat 1's spot in the
			// right half.
			params.addRule(RelativeLayout.BELOW, ijug0.getId());
			params.addRule(RelativeLayout.RIGHT_OF, tjug1.getId());
			params.leftMargin = myWidth / 90;
			params.topMargin = myHeight / 140;
			ijug3.setLayoutParams(params);
			if (o.imas[3] != -1)
				ijug3.setImageResource(Avatares.getAvatar(o.imas[3]));
			else
				ijug3.setImageResource(R.drawable.sombra);

			// tnombre
			params = new RelativeLayout.LayoutParams(myWidth / 10 * 3,
					myHeight / 10);
			params.addRule(RelativeLayout.RIGHT_OF, ijug2.getId());
			params.bottomMargin = myHeight / 140;
			params.leftMargin = myWidth / 90;
			tjug2.setLayoutParams(params);
			tjug2.setGravity(Gravity.CENTER_VERTICAL);
			tjug2.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,
					myWidth * 5 / 100);
			tjug2.setText(o.nombres[2]);
			if (o.admin == 2)
				tjug2.setTextColor(Color.rgb(247, 181, 0));
			else
				tjug2.setTextColor(Color.rgb(240, 251, 207));
			tjug2.setTypeface(fontB);

			// tnombre
			params = new RelativeLayout.LayoutParams(myWidth / 10 * 3,
					myHeight / 10);
			params.addRule(RelativeLayout.RIGHT_OF, ijug3.getId());
			params.addRule(RelativeLayout.BELOW, tjug2.getId());
			params.leftMargin = myWidth / 90;
			params.topMargin = myHeight / 60;
			tjug3.setLayoutParams(params);
			tjug3.setGravity(Gravity.CENTER_VERTICAL);
			tjug3.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,
					myWidth * 5 / 100);
			tjug3.setText(o.nombres[3]);
			if (o.admin == 3)
				tjug3.setTextColor(Color.rgb(247, 181, 0));
			else
				tjug3.setTextColor(Color.rgb(240, 251, 207));
			tjug3.setTypeface(fontB);

			// tpuntos
			params = new RelativeLayout.LayoutParams(myWidth / 10 * 3,
					myHeight / 10);
			params.addRule(RelativeLayout.RIGHT_OF, ijug2.getId());
			params.bottomMargin = myHeight / 140;
			params.leftMargin = myWidth / 90;
			params.topMargin = myHeight / 24;
			pjug2.setLayoutParams(params);
			pjug2.setGravity(Gravity.CENTER_VERTICAL);
			pjug2.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,
					myWidth * 4 / 100);
			pjug2.setText(String.format("%,d", o.puntos[2]));
			pjug2.setTypeface(fontB);
			if (o.puntos[2] == -1)
				pjug2.setVisibility(View.INVISIBLE);
			else
				pjug2.setVisibility(View.VISIBLE);

			// tpuntos
			params = new RelativeLayout.LayoutParams(myWidth / 10 * 3,
					myHeight / 10);
			params.addRule(RelativeLayout.RIGHT_OF, ijug3.getId());
			params.addRule(RelativeLayout.BELOW, tjug2.getId());
			params.leftMargin = myWidth / 90;
			params.topMargin = myHeight / 16;
			pjug3.setLayoutParams(params);
			pjug3.setGravity(Gravity.CENTER_VERTICAL);
			pjug3.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,
					myWidth * 4 / 100);
			pjug3.setText(String.format("%,d", o.puntos[3]));
			pjug3.setTypeface(fontB);
			if (o.puntos[3] == -1)
				pjug3.setVisibility(View.INVISIBLE);
			else
				pjug3.setVisibility(View.VISIBLE);

			// Each badge is width / 30 square and sits at the bottom-right corner of its avatar:
			// the avatar's offset plus (avatar size minus badge size). At a width of 450, the
			// avatar is 50 and the badge is 15, so the left margin is 45 + 35 = 80 and the top
			// margin is 3 + 35 = 38.
			int i_size = myWidth / 30;
			params = new RelativeLayout.LayoutParams(i_size, i_size);
			params.bottomMargin = myHeight / 140;
			params.leftMargin = myWidth / 10 + ((myWidth / 9) - i_size);
			params.topMargin = myHeight / 140 + ((myWidth / 9) - i_size);
			iadmin0.setLayoutParams(params);
			// The badge overlaps the avatar, so it is raised to be drawn above it.
			iadmin0.bringToFront();
			// Only the badge matching admin is shown. If admin is outside 0 to 3, all four badges
			// are hidden and no name turns gold.
			if (o.admin != 0)
				iadmin0.setVisibility(View.INVISIBLE);
			else
				iadmin0.setVisibility(View.VISIBLE);

			params = new RelativeLayout.LayoutParams(i_size, i_size);
			params.addRule(RelativeLayout.BELOW, ijug0.getId());
			params.leftMargin = myWidth / 10 + ((myWidth / 9) - i_size);
			params.topMargin = myHeight / 140 + ((myWidth / 9) - i_size);
			iadmin1.setLayoutParams(params);
			iadmin1.bringToFront();
			if (o.admin != 1)
				iadmin1.setVisibility(View.INVISIBLE);
			else
				iadmin1.setVisibility(View.VISIBLE);

			params = new RelativeLayout.LayoutParams(i_size, i_size);
			params.addRule(RelativeLayout.RIGHT_OF, tjug0.getId());
			params.bottomMargin = myHeight / 140;
			// The badge uses width / 90 as its base margin to follow ijug2, which is placed with
			// that same margin.
			params.leftMargin = myWidth / 90 + ((myWidth / 9) - i_size);
			params.topMargin = myHeight / 140 + ((myWidth / 9) - i_size);
			iadmin2.setLayoutParams(params);
			iadmin2.bringToFront();
			if (o.admin != 2)
				iadmin2.setVisibility(View.INVISIBLE);
			else
				iadmin2.setVisibility(View.VISIBLE);

			params = new RelativeLayout.LayoutParams(i_size, i_size);
			params.addRule(RelativeLayout.BELOW, ijug0.getId());
			params.addRule(RelativeLayout.RIGHT_OF, tjug1.getId());
			params.leftMargin = myWidth / 90 + ((myWidth / 9) - i_size);
			params.topMargin = myHeight / 140 + ((myWidth / 9) - i_size);
			iadmin3.setLayoutParams(params);
			iadmin3.bringToFront();
			if (o.admin != 3)
				iadmin3.setVisibility(View.INVISIBLE);
			else
				iadmin3.setVisibility(View.VISIBLE);

			// This runs after the per-seat puntos checks, so a logged value of 0 overrides them
			// and hides every points label.
			if (logged == 0) {
				pjug0.setVisibility(View.INVISIBLE);
				pjug1.setVisibility(View.INVISIBLE);
				pjug2.setVisibility(View.INVISIBLE);
				pjug3.setVisibility(View.INVISIBLE);
			}
		}
		// The row is returned even when the item is null.
		return v;
	}
}
