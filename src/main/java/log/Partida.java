/*
 * Plain public fields for one match: a phase number, turn indices and four-slot per-player arrays.
 */
package log;

public class Partida {
	
	public int fase;
		
	public String[] 
			nombres = new String[4];
	
	public int
	gana,
	ultimoGana,
	mano,
	habla,
	triunfo,
	inicial;
	
	public int[] 
		puntos = new int[4],
		prestigios = new int[4],
		imagenes = new int[4],
		listos = new int[4];
	
	
	public int id_jug,
		num_velocidad;
	
	
}
