package dto;

/**
 * Un salón del servidor y sus jugadores conectados
 */
public class DTOsalones {

	public String nombre;
	public int id_salon;
	public int num_con;
	
	
	/**
	 * Plain holder; each argument is stored as given, with no checks.
	 */
	public DTOsalones(String nombre, int id_salon, int num_con)
	{
		this.nombre=nombre;
		this.id_salon=id_salon;
		this.num_con=num_con;
	}
}
