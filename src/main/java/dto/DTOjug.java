package dto;

/**
 * Un jugador en la lista del final de la partida
 */
public class DTOjug {

	public String nombre;
	/**
	 * -1 shows the shadow image; listo 1 shows the enabled ready box.
	 */
	public int ima;
	public String info;
	public int listo;
	public int puntos;
	
	
	public DTOjug(String nombre, int ima, String info, int listo, int puntos)
	{
		this.nombre=nombre;
		this.ima=ima;
		this.info=info;
		this.listo=listo;
		this.puntos=puntos;
	}
}
