/*
 * Models a four-player game over a 40-card deck with ranks 1–7 and 10–12 in suits e, o, b and c.
 * The "Ind" methods work on short codes such as "5o". iniciaCartasInd, barajaCartasInd and
 * reparteCartas must run in that order: they fill imazo, shuffle indexes into icartas and deal ten
 * cards to each row of imanos. juego keeps, per suit, the lowest and highest played rank on a 0–9
 * scale; the playability checks read it and actualizaJuegoInd widens it. mano separately holds one
 * hand as "carta_" names with per-slot selection flags, and actualizaManoInd keeps it in step with
 * player 0.
 */
package log;

import java.util.ArrayList;
import java.util.Random;

public class Cartas  {
	
	public Cartas() {
		// Every suit starts unopened, marked by -1 in both its min and max slot, and bloq starts
		// all false.
		juego	= new int[][] {{-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}};
		bloq	= new boolean[4][10];
		indiceActual	= 0;
	}

	/**
	 * Position in icartas of the next card reparteMasCartas deals; each call advances it by four.
	 */
	public int indiceActual;

	
	/**
	 * Per suit (0 e, 1 o, 2 b, 3 c), the lowest and highest played rank as indexes from
	 * traduceNumeroInd, or -1 while the suit is unopened.
	 */
	public int[][] juego;
	
	public ArrayList<ArrayList<String>> ibazas = new ArrayList<>();
	
	public int dameCartaSeleccionada() {
		// Returns the lowest selected slot, or -1 when no flag is set.
		return sel0 ? 0 : sel1 ? 1 : sel2 ? 2 : sel3 ? 3 : sel4 ? 4 : sel5 ? 5 : sel6 ? 6 : sel7 ? 7 : sel8 ? 8 : sel9 ? 9 : -1;
	}
	
	public boolean hayCartaSeleccionada() {
		return sel0 || sel1 || sel2 || sel3 || sel4 || sel5 || sel6 || sel7 || sel8 || sel9;
	}
	
	public boolean getCartaSeleccionada(int i) {
		if (i == 0)
			return sel0;
		else if (i == 1)
			return sel1;
		else if (i == 2)
			return sel2;
		else if (i == 3)
			return sel3;
		else if (i == 4)
			return sel4;
		else if (i == 5)
			return sel5;
		else if (i == 6)
			return sel6;
		else if (i == 7)
			return sel7;
		else if (i == 8)
			return sel8;
		else if (i == 9)
			return sel9;
		// Indexes outside 0–9 report not selected.
		return false;
	}
	
	public int numeroCartas() {
		int c				= 0;
		// Every mano slot must be filled, since a null slot would throw; " " marks an empty slot.
		for (int i = 0; i < 10; i++)
			if (!mano[i].equals(" "))
				c++;
		return c;
	}
	
	/**
	 * Ten hand slots holding names such as "carta_5o": dameNumero strips the six-character prefix
	 * and the final letter, and that final letter is the suit.
	 */
	public String mano[]	=	new String[10];
	
	/**
	 * One selection flag per mano slot, reached by index through the accessors.
	 */
	boolean
	sel0	=	false,
	sel1	=	false,
	sel2	=	false,
	sel3	=	false,
	sel4	=	false,
	sel5	=	false,
	sel6	=	false,
	sel7	=	false,
	sel8	=	false,
	sel9	=	false;

	public void setCartaSeleccionada(int carta, boolean sel) {
		if (carta == 0)
			this.sel0 = sel;
		else if  (carta == 1)
			sel1 = sel;
		else if  (carta == 2)
			sel2 = sel;
		else if  (carta == 3)
			sel3 = sel;
		else if  (carta == 4)
			sel4 = sel;
		else if  (carta == 5)
			sel5 = sel;
		else if  (carta == 6)
			sel6 = sel;
		else if  (carta == 7)
			sel7 = sel;
		else if  (carta == 8)
			sel8 = sel;
		else if  (carta == 9)
			sel9 = sel;
	}
	
	public int tieneCincoOros() {
		
		// Returns the first mano slot holding the five of oros, or -1.
		int c				= -1;
		for (int i = 0; i < 10 & c == -1; i++)
			if (mano[i].equals("carta_5o"))
				c = i;
		return c;
	}
	public boolean puedeTirarCarta(String c) {
		// A five is allowed unless this hand holds the five of oros, in which case only an oros
		// five passes; other ranks go through puedeTirarFilaC.
		return dameNumero(c) == 5 ? (tieneCincoOros() != -1 ? damePalo(c) == 1 : true)   :   (puedeTirarFilaC(dameNumero(c), damePalo(c)));
	}
	public boolean puedeTirar() {
		String c;
		boolean b			= false;
		// Stops at the first card that is a five or passes puedeTirarFilaC; empty slots are
		// skipped.
		for (int i = 0; i < 10 & !b; i++)
			if (!mano[i].equals(" "))
			{
				c = mano[i];
				if ((dameNumero(c) == 5))
					b = true;
				else
					b = puedeTirarFilaC(dameNumero(c), damePalo(c));
			}
		return b;
	}

	public boolean puedeTirarFilaC(int numero, int palo) {
		// An unopened suit rejects every card. Once it is open, 1 and 12 always pass, and other
		// raw ranks are compared with the stored min or max; for example, a 6 passes when
		// juego[palo][1] is 4 or less.
		return (juego[palo][0] == -1 ? false : (numero == 1 || numero == 12
		|| (numero == 2 && juego[palo][0] >= 2)
		|| (numero == 3 && juego[palo][0] >= 3)    
		|| (numero == 4 && juego[palo][0] >= 4)    
		|| (numero == 6 && juego[palo][1] <= 4)
		|| (numero == 7 && juego[palo][1] <= 5)
		|| (numero == 10 && juego[palo][1] <= 6)
		|| (numero == 11 && juego[palo][1] <= 7)
		));
	}
	
	public int dameNumeroPalo(String c)
	{
		
		if (c.equals(" "))
			return 0;
		
		int palo			= damePalo(c);
		if (palo == 0)
			palo = 1;
		else if (palo == 1)
			palo = 100;
		else if (palo == 2)
			palo = 2000;
		else if (palo == 3)
			palo = 30000; 
		// Each suit weight is more than twelve times the previous one, so sorting by this value
		// groups cards by suit e, o, b, c and then by rank. For example, "carta_12o" gives 1200,
		// which is below "carta_1b" at 2000.
		return Integer.parseInt((String) c.subSequence(6, c.length() - 1)) * palo;
	}
	
	public int dameNumero(String c) {
		if (c.equals(" "))
			return 0;
		return Integer.parseInt((String) c.subSequence(6, c.length() - 1));
	}
	
	public int damePalo(String c) {
		// Any final letter other than e, o or b counts as suit 3.
		if (c.charAt(c.length() - 1) == 'e')
			return 0;

		else if (c.charAt(c.length() - 1) == 'o')
			return 1;
		else if (c.charAt(c.length() - 1) == 'b')
			return 2;
		return 3;
	}
	
	public void ordenaCartasVacias() {
		// Each empty slot is swapped with every later card, so after the pass all cards sit before
		// the empty slots, though their order may change.
		for (int i = 0; i < 9; i++)
			if ((mano[i].equals(" ")))	
				for (int j = (i+1); j < 10; j++)
					if  ((!(mano[j].equals(" "))))	
						intercambiaCartas(mano[i], mano[j], i, j);
	}
	
	public void ordenaCartasNumero() {
		// Exchange sort by ascending rank over filled slots; empty slots are never moved.
		for (int i = 0; i < 9; i++)
			if (!(mano[i].equals(" ")))	
				for (int j = (i+1); j < 10; j++)
					if  ((!(mano[j].equals(" ")))
					&&	(dameNumero(mano[i]) > dameNumero(mano[j])))	
						intercambiaCartas(mano[i], mano[j], i, j);
	}
	
	public void ordenaCartasNumeroPalo() {
		// The same exchange sort keyed on dameNumeroPalo, which gives suit-then-rank order.
		for (int i = 0; i < 9; i++)
			if (!(mano[i].equals(" ")))	
				for (int j = (i+1); j < 10; j++)
					if  ((!(mano[j].equals(" ")))
					&&	(dameNumeroPalo(mano[i]) > dameNumeroPalo(mano[j])))	
						intercambiaCartas(mano[i], mano[j], i, j);
	}
	
	public void intercambiaCartas(String c0, String c1, int i, int j) {
		// Slot j receives c0 rather than a re-read of mano[i], so callers must pass the current
		// mano[i] as c0.
		this.mano[i] = mano[j]; 
		this.mano[j] = c0;
	}
	
	
	/**
	 * Four hands of ten short codes: " " before dealing, and "-" once a card has left the hand.
	 */
	public String[][] imanos;
	/**
	 * Shuffled deck stored as decimal strings of imazo indexes; " " marks a slot not yet filled.
	 */
	public String[] icartas;
	
	/**
	 * Fixed deck order runs by rank and, within each rank, by suit e, o, b, c. So index = 4 × rank
	 * position + suit, e.g. "5o" is 4×4+1 = 17.
	 */
	public String[] imazo;
	
	public void iniciaCartasInd() {

		icartas = new String[40];
		imazo = new String[40];
		imanos = new String[4][10];
		
		imazo[0] 	=	"1e";
		imazo[1] 	=	"1o";
		imazo[2] 	=	"1b";
		imazo[3] 	=	"1c";
		imazo[4]	= 	"2e";
		imazo[5] 	=	"2o";
		imazo[6] 	=	"2b";
		imazo[7] 	=	"2c";
		imazo[8] 	=	"3e";
		imazo[9] 	=	"3o";
		imazo[10] 	=	"3b";
		imazo[11] 	=	"3c";
		imazo[12] 	=	"4e";
		imazo[13] 	=	"4o";
		imazo[14] 	=	"4b";
		imazo[15] 	=	"4c";
		imazo[16] 	=	"5e";
		imazo[17] 	=	"5o";
		imazo[18] 	=	"5b";
		imazo[19] 	=	"5c";
		imazo[20] 	=	"6e";
		imazo[21] 	=	"6o";
		imazo[22] 	=	"6b";
		imazo[23] 	=	"6c";
		imazo[24] 	=	"7e";
		imazo[25] 	=	"7o";
		imazo[26] 	=	"7b";
		imazo[27] 	=	"7c";
		imazo[28] 	=	"10e";
		imazo[29] 	=	"10o";
		imazo[30] 	=	"10b";
		imazo[31] 	=	"10c";
		imazo[32] 	=	"11e";
		imazo[33] 	=	"11o";
		imazo[34] 	=	"11b";
		imazo[35] 	=	"11c";
		imazo[36] 	=	"12e";
		imazo[37] 	=	"12o";
		imazo[38] 	=	"12b";
		imazo[39] 	=	"12c";

		// Every shuffle slot starts as " ", which quedanHuecosInd and insertaCartaInd treat as
		// free.
		icartas[0] = " ";
		icartas[1] = " ";
		icartas[2] = " ";
		icartas[3] = " ";
		icartas[4] = " ";
		icartas[5] = " ";
		icartas[6] = " ";
		icartas[7] = " ";
		icartas[8] = " ";
		icartas[9] = " ";
		icartas[10] = " ";
		icartas[11] = " ";
		icartas[12] = " ";
		icartas[13] = " ";
		icartas[14] = " ";
		icartas[15] = " ";
		icartas[16] = " ";
		icartas[17] = " ";
		icartas[18] = " ";
		icartas[19] = " ";
		icartas[20] = " ";
		icartas[21] = " ";
		icartas[22] = " ";
		icartas[23] = " ";
		icartas[24] = " ";
		icartas[25] = " ";
		icartas[26] = " ";
		icartas[27] = " ";
		icartas[28] = " ";
		icartas[29] = " ";
		icartas[30] = " ";
		icartas[31] = " ";
		icartas[32] = " ";
		icartas[33] = " ";
		icartas[34] = " ";
		icartas[35] = " ";
		icartas[36] = " ";
		icartas[37] = " ";
		icartas[38] = " ";
		icartas[39] = " ";

		// Hands start blank, so numeroCartasInd reads zero before dealing.
		for (int i = 0; i < 4; i++)
			for (int j = 0; j < 10; j++)
				imanos[i][j] = " ";
	}
	
	public void barajaCartasInd() {
		int r;
		
		// Draws indexes 0–39 and keeps only unseen ones until no free slot remains, so icartas
		// ends as a permutation of all 40; iniciaCartasInd must run first.
		while (quedanHuecosInd())
		{
			r = ((new Random().nextInt(40)) + 0);
			if (!yaEstaCartaInd(r))
				insertaCartaInd(r);
		}
		 
	}
	
	public void reparteCartas() {
		
		int jugador = 0, carta = 0;
		
		// Deals blocks of ten: shuffle positions 0–9 go to player 0, 10–19 to player 1, and so on,
		// each translated through imazo; an unshuffled " " would make parseInt throw.
		for (int i = 0; i < 10; i++)
			imanos[jugador][carta++] = imazo[Integer.parseInt(icartas[i])];

		carta = 0;
		jugador++;
		
		for (int i = 10; i < 20; i++)
			imanos[jugador][carta++] = imazo[Integer.parseInt(icartas[i])];

		carta = 0;
		jugador++;

		for (int i = 20; i < 30; i++)
			imanos[jugador][carta++] = imazo[Integer.parseInt(icartas[i])];
		
		carta = 0;
		jugador++;

		for (int i = 30; i < 40; i++)
			imanos[jugador][carta++] = imazo[Integer.parseInt(icartas[i])];

	}
	
	/**
	 * Per-player count of cards handed out by reparteMasCartas.
	 */
	public int manos[] = new int[4];
	

	public void reparteMasCartas() {
		
		int jugador = 0;
		boolean puestoCarta = false;
		
		// Each player in turn 0–3 gets the next shuffled card in the first "-" among slots 0–2. If
		// there is none, the card is still skipped and both counters still rise; an entry value of
		// indiceActual of at most 36 keeps every read inside icartas.
		for (int i = 0; i < 3 & !puestoCarta; i++)
			if (imanos[jugador][i].equals("-"))
			{
				imanos[jugador][i] = imazo[Integer.parseInt(icartas[indiceActual])];
				puestoCarta = true;
			}

		manos[jugador]++;
		indiceActual++;		
		jugador++;
		puestoCarta = false;
		
		for (int i = 0; i < 3 & !puestoCarta; i++)
			if (imanos[jugador][i].equals("-"))
			{
				imanos[jugador][i] = imazo[Integer.parseInt(icartas[indiceActual])];
				puestoCarta = true;
			}
			
		manos[jugador]++;
		indiceActual++;
		jugador++;
		puestoCarta = false;

		for (int i = 0; i < 3 & !puestoCarta; i++)
			if (imanos[jugador][i].equals("-"))
			{
				imanos[jugador][i] = imazo[Integer.parseInt(icartas[indiceActual])];
				puestoCarta = true;
			}
			
		manos[jugador]++;
		indiceActual++;
		jugador++;
		puestoCarta = false;
		
		for (int i = 0; i < 3 & !puestoCarta; i++)
			if (imanos[jugador][i].equals("-"))
			{
				imanos[jugador][i] = imazo[Integer.parseInt(icartas[indiceActual])];
				puestoCarta = true;
			}
			
		manos[jugador]++;
		indiceActual++;

	}

	public void insertaCartaInd(int r) {
		
		for (int i = 0; i < 40; i++)
			if (icartas[i].equals(" ")) {
				icartas[i] = r + "";
				// Setting i to 40 ends the loop once the first free slot is filled.
				i = 40;
			}
	}
	
	public boolean yaEstaCartaInd(int r) {
		boolean esta = false;

		// Compares as strings, matching how insertaCartaInd stores indexes.
		for (int i = 0; i < 40 & !esta; i++)
			if (icartas[i].equals(r + ""))
				esta = true;

		return esta;
	}

	public boolean quedanHuecosInd() {
		boolean huecos = false;

		for (int i = 0; i < 40 & !huecos; i++)
			if (icartas[i].equals(" "))
				huecos = true;

		return huecos;
	}
	
	public int posicionCincoOrosInd(String[] f) {

		int c				= -1;

		// Scans ten entries, so f needs at least ten.
		for (int i = 0; i < 10 & c == -1; i++)
			if (f[i].equals("5o"))
				c = i;
		
		return c;
	}
	
	
	

	public int quienEmpiezaInd() {
		int quien = -1;
		// First player whose hand still holds "5o", or -1 when none does.
		for (int i = 0; i < 4 & quien == -1; i++)
			if (posicionCincoOrosInd(imanos[i]) != -1)
				quien = i;
		return quien;
	}
	
	public boolean hayEmpate() {
		int ganan = 0;
		int cartas = menosCartas();
		
		// A tie means more than one player shares the fewest cards; for example, counts 0,2,0,5
		// give two players at 0.
		for (int i = 0; i < 4; i++)
			if (numeroCartasInd(i) == cartas)
				ganan++;
		
		return (ganan > 1);
	}
	
	public boolean ganaPartida(int i) {
		return numeroCartasInd(i) == menosCartas();
	}
	
	public int cuantosGanan() {
		int ganan = 0;
		int cartas = menosCartas();
		
		for (int i = 0; i < 4; i++)
			if (numeroCartasInd(i) == cartas)
				ganan++;
		return ganan;
	}


	public int menosCartas() {
		// Starting at 10, the largest hand, makes the result the smallest count among the four
		// players.
		int menos = 10;
		
		for (int i = 0; i < 4; i++)
			if (numeroCartasInd(i) < menos )
				menos = numeroCartasInd(i);
			
		return menos;
	}
	
	public boolean tieneDePaloInd(int i, int j) {
		boolean tiene = false;
		
		// Checks only slots 0–2 of player j's hand for suit i; suit -1 gives false.
		if (i != -1)
			for (int k = 0; k < 3; k++)
				if (	(!imanos[j][k].equals(" "))
					&&	(!imanos[j][k].equals("-"))
					&&	(damePalo(imanos[j][k]) == i)
					)
					tiene = true;
		
		return tiene;
	}
	
	public int dameDePaloInd(int i, int j) {
		int quien = 0;
		
		// Returns the last of slots 0–2 holding suit i, or 0 when none does, which looks the same
		// as a hit at slot 0, so call tieneDePaloInd first.
		for (int k = 0; k < 3; k++)
			if (	(!imanos[j][k].equals(" "))
				&&	(!imanos[j][k].equals("-"))
				&&	(damePalo(imanos[j][k]) == i)
				)
				quien = k;
		return quien;
	}

	
	public boolean tieneDePalo(int i, int j) {
		boolean tiene = false;
		
		// The same test over slots 0–2 of mano instead of a player's hand.
		if (i != -1)
			for (int k = 0; k < 3; k++)
				if (	(!mano[k].equals(" "))
					&&	(!mano[k].equals("-"))
					&&	(damePalo(mano[k]) == i)
					)
					tiene = true;
		
		return tiene;
	}
	
	public int dameDePalo(int i, int j) {
		int quien = 0;
		
		// The same lookup over mano, with the same 0 result when nothing matches.
		for (int k = 0; k < 3; k++)
			if (	(!mano[k].equals(" "))
				&&	(!mano[k].equals("-"))
				&&	(damePalo(mano[k]) == i)
				)
				quien = k;
		return quien;
	}
	
	
	public void actualizaManoInd(String n, int j) {
		
		// Every slot of player j equal to n becomes "-". For player 0, the mano entry whose text
		// after "carta_" equals n is also emptied.
		for (int i = 0; i < 10; i++)
			if (imanos[j][i].equals(n))
				imanos[j][i] = "-";
		if (j == 0)
			for (int i = 0; i < 10; i++)
				if (	(!mano[i].equals(" "))
					&&	(mano[i].substring(6).equals(n))
					)
					mano[i] = " ";
	}

	public int numeroCartasInd(int i) {
		int c				= 0;
		// Both "-" and " " count as no card.
		for (int j = 0; j < 10; j++)
			if (!imanos[i][j].equals("-"))
				if (!imanos[i][j].equals(" "))
					c++;
		return c;
	}
	
	public boolean quedanEnJuego() {
		boolean quedan = false;
		
		for (int i = 0; i < 4; i++)
		{
			// Play goes on until every suit spans index 0 (rank 1) to index 9 (rank 12).
			if (juego[i][0] != 0)
				quedan = true;
			if (juego[i][1] != 9)
				quedan = true;
		}
		return quedan;
	}
	
	public int puntosGanaInd(int i) {
		int suma			= 0;
		
		// Sums the cards still held by the other three players.
		for (int j = 0; j < 4; j++)
			if (j != i)
				suma += (numeroCartasInd(j));
		return suma;
	}
	
	public boolean puedeTirarInd(int i) {
		boolean b			= false;
		String c			= null;
		
		for (int j = 0; j < 10 & !b; j++)
		{
			c = imanos[i][j];
			// Played and empty slots are skipped, and the loop stops at the first playable card.
			if ((c.equals("-")) || c.equals(" "))
				continue;
			else
				if (puedeTirarCartaInd(i, c))
					b = true;
		}
		return b;
	}
	
	public boolean puedeTirarCartaInd(int jugador, String c)
	{
		// Takes short codes such as "6b"; numero is the 0–9 index, so 4 is a five.
		int palo = damePalo(c);
		int longitud = c.length();
		int numero = traduceNumeroInd( Integer.valueOf(	c.substring(0, longitud - 1)));
		// el cinco de oros siempre se puede tirar; los demás cincos, una vez abierto oros
		if (numero == 4 && palo == 1)
			return true;
		if (juego[1][1] == -1)
			return false;
		if (numero == 4)
			return true;
		if (juego[palo][1] == -1)
			return false;
		// The code is rebuilt into a "carta_" name so that puedeTirarFilaC gets the raw rank.
		return puedeTirarFilaC(dameNumero("carta_" + c), palo);
	}

	
	public void actualizaJuegoInd(String c)
	{
		int palo = damePalo(c);
		int longitud = c.length();
		int numero = traduceNumeroInd( Integer.valueOf(	c.substring(0, longitud - 1)));
		
		int lmin = juego[palo][0];
		int lmax = juego[palo][1];
		
		// The first card into an unopened suit sets both bounds to 4, whatever its rank; later
		// cards raise the max or lower the min. For example, after opening b, "6b" (index 5) gives
		// [4,5] and then "4b" (index 3) gives [3,5].
		if (lmin == -1)
		{
			lmin = 4;
			lmax = 4;
		}else if (numero > 4)
		{
			lmax = numero;
		}else if (numero < 4)
		{
			lmin = numero;
		}
		
		juego[palo][0] = lmin;
		juego[palo][1] = lmax;
	}
	
	public static int traduceNumeroInd(int c)
	{
		// Maps ranks 1–7 to 0–6 and 10, 11 to 7, 8; 0 gives -1, and every other value, including
		// 12, gives 9.
		if (c == 0)
			return -1;
		if (c == 1)
			return 0;
		else if (c == 2)
			return 1;
		else if (c == 3)
			return 2;
		else if (c == 4)
			return 3;
		else if (c == 5)
			return 4;
		else if (c == 6)
			return 5;
		else if (c == 7)
			return 6;
		else if (c == 10)
			return 7;
		else if (c == 11)
			return 8;
		return 9;
		
		
	}

	public int distanciaAlCinco(int c)
	{
		// Equals |c − 4| for indexes 0–9; any other value gives 4.
		if (c == 9)
			return 5;
		else if (c == 8)
			return 4;
		else if (c == 7)
			return 3;
		else if (c == 6)
			return 2;
		else if (c == 5)
			return 1;
		else if (c == 4)
			return 0;
		else if (c == 3)
			return 1;
		else if (c == 2)
			return 2;
		else if (c == 1)
			return 3;
		return 4;	
	}

	/**
	 * Indexed by suit and rank index; set by actualizaBloqueadas for held cards that are not yet
	 * playable.
	 */
	public boolean[][] bloq;	

	public void actualizaBloqueadas() {
		int c;
		
		// Hands must be dealt: a " " slot would pass an empty string to Integer.valueOf and throw.
		for (int i = 0; i < 4; i++)
			for (int j = 0; j < 10; j++)
				if (	(!(imanos[i][j].equals("-")))
					&&	(!(imanos[i][j].equals("-")))
					&&	(!puedeTirarCartaInd(i, imanos[i][j]))
					&&	(juego[damePalo(imanos[i][j])][0] != -1)
					)
				{

					c = traduceNumeroInd(Integer.valueOf(imanos[i][j].substring(0, imanos[i][j].length() - 1)));
					// For indexes above the five, a card is marked when the suit's max already
					// exceeds it; for the rest, when the suit's min is already below it.
					if (c > 4)
					{
						if (juego[damePalo(imanos[i][j])][1] > c)
							bloq[damePalo(imanos[i][j])][c] = true;
					}
					else
					{
						if (juego[damePalo(imanos[i][j])][0] < c)
							bloq[damePalo(imanos[i][j])][c] = true;
					}
				}
	}

	public int posicionCartaTiraInd(int i) {

		int c				= -1;

		// Returns the first playable slot of player i, or -1.
		for (int j = 0; j < 10 & c == -1; j++)
			if ((!imanos[i][j].equals("-")) && (!imanos[i][j].equals("-")))	
				if (puedeTirarCartaInd(i, imanos[i][j]))
					c = j;

		return c;
	}
	
	public int posicionCartaTiraDistancia(int i) {

		int c				= -1;

		for (int j = 0; j < 10; j++)
			if ((!imanos[i][j].equals("-")) && (!imanos[i][j].equals("-")))	
				if (puedeTirarCartaInd(i, imanos[i][j]))
				{
					// Keeps the playable card farthest from the five by distanciaAlCinco, and a
					// tie keeps the earlier slot; for example, "12o" (distance 5) wins over "6o"
					// (distance 1).
					if (	(c == -1)
						|| 	(	(distanciaAlCinco(traduceNumeroInd(Integer.valueOf(imanos[i][j].substring(0, imanos[i][j].length() - 1)))))
							>		distanciaAlCinco(traduceNumeroInd(Integer.valueOf(imanos[i][c].substring(0, imanos[i][c].length() - 1))))))
					{
						c = j;
					}
						
				}
		return c;
	}

}
