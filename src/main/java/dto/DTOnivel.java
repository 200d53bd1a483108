/*
 * Plain holder for one level's rules. The constructor copies its eight arguments into public
 * fields unchanged and checks none of them, so callers must supply consistent values.
 */
package dto;

/**
 * Reglas de un nivel de la aventura (-1 = sin esa regla)
 */
public class DTOnivel {

	public int level;
	public int num_manos;
	public int dif_puntos;
	public int puntos;
	public boolean reintento;
	public boolean sinpasar;
	public int num_cincos;
	public int dificultad;
	
	
	public DTOnivel(int level, int num_manos, int dif_puntos, int puntos, boolean reintento, boolean sinpasar, int num_cincos, int dificultad)
	{
		this.level=level;
		this.num_manos=num_manos;
		this.dif_puntos=dif_puntos;
		this.puntos=puntos;
		this.reintento=reintento;
		this.sinpasar=sinpasar;
		this.num_cincos=num_cincos;
		this.dificultad=dificultad;
	}
}
