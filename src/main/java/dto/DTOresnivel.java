package dto;

/**
 * Lo que lleva conseguido el jugador en el nivel de la aventura
 */
public class DTOresnivel {

	public int num_manos;
	public int puntos;
	public int dif_puntos;
	public int npasar;
	public int ncincos;
	
	
	/**
	 * Argument order differs from DTOnivel: puntos comes before dif_puntos here.
	 */
	public DTOresnivel(int num_manos, int puntos, int dif_puntos, int npasar, int ncincos)
	{
		this.num_manos=num_manos;
		this.puntos=puntos;
		this.dif_puntos=dif_puntos;
		this.npasar=npasar;
		this.ncincos=ncincos;
	}
}
