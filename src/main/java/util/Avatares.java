package util;

import java.util.Random;

import txl.CinquilloCabron.R;

/**
 * Los avatares de los jugadores y los nombres de los bots
 */
public class Avatares {

	/**
	 * Must equal the length of AVATARES; valid indices are 0 to NUM_AVATARES-1.
	 */
	public static final int NUM_AVATARES = 12;
	
	private static final int[] AVATARES = new int[]{
		R.drawable.avatar_0, R.drawable.avatar_1, R.drawable.avatar_2, R.drawable.avatar_3,
		R.drawable.avatar_4, R.drawable.avatar_5, R.drawable.avatar_6, R.drawable.avatar_7,
		R.drawable.avatar_8, R.drawable.avatar_9, R.drawable.avatar_10, R.drawable.avatar_11};
	
	//los bots: nombre de mujer con avatar de mujer, de hombre con avatar de hombre
	public static final String[] NOMBRE_MUJERES = new String[]{"Lola", "Carmen", "Pilar", "Rosa", "Marta", "Elena"};
	public static final String[] NOMBRE_HOMBRES = new String[]{"Paco", "Manolo", "Pepe", "Luis", "Andrés", "Javier"};
	/**
	 * Women take the even avatars and men the odd ones, matching the bot names of the same gender.
	 */
	public static final int[] ava_mujer = new int[]{0, 2, 4, 6, 8, 10};
	public static final int[] ava_hombre = new int[]{1, 3, 5, 7, 9, 11};
	
	
	public static int getAvatar(int num)
	{
		// There is no bounds check: -1, or 12 and above, throws ArrayIndexOutOfBoundsException.
		return AVATARES[num];
	}
	
	//1 mujer, 0 hombre
	public static int generaGenero()
	{
		return new Random().nextInt(2);
	}
}
