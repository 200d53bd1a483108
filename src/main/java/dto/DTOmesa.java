package dto;

/**
 * Una mesa del salón: sus cuatro asientos (ima y puntos -1 si está vacío)
 */
public class DTOmesa {

	public int id_mesa;
	/**
	 * List position of the table, not its id; V_Salon sets it to the loop index.
	 */
	public int num;
	public int num_velocidad;
	public int num_bots;
	public int admin;
	/**
	 * Always four entries, with the same seat index across the three arrays.
	 */
	public String[] nombres;
	public int[] imas;
	public int[] puntos;
	
	
	public DTOmesa(int id_mesa, int num, int num_velocidad, int num_bots, int admin, String[] nombres, int[] imas, int[] puntos)
	{
		this.id_mesa=id_mesa;
		this.num=num;
		this.num_velocidad=num_velocidad;
		this.num_bots=num_bots;
		this.admin=admin;
		this.nombres=nombres;
		this.imas=imas;
		this.puntos=puntos;
	}
}
