package lista;

import android.content.Context;

import dto.DTOjug;

import java.util.ArrayList;

/**
 * Custom ListView ArrayAdapter para adaptar un ArrayList de DTOjug a la
 * ventana del menu de la partida: las filas de JugsItemAdapter sin el
 * cuadrado de listo (lista_menu).
 * 
 */
public class MenuItemAdapter extends JugsItemAdapter {

	/**
	 * Adds no behaviour; pass lista_menu so rows are built without the ready box.
	 */
	public MenuItemAdapter(Context c, int layoutResourceId,
			ArrayList<DTOjug> storeActualItems, int height, int width) {
		super(c, layoutResourceId, storeActualItems, height, width);
	}
}
