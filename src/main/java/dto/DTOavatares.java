package dto;

/**
 * Un avatar de la rejilla de elección (seleccionado: 1 si es el elegido)
 */
public class DTOavatares {

	public int num;
	/**
	 * 1 marks the chosen avatar; GridItemAdapter frames only that cell.
	 */
	public int seleccionado;
	
	
	public DTOavatares(int num, int seleccionado)
	{
		this.num=num;
		this.seleccionado=seleccionado;
	}
}
