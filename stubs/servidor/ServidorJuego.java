/*
 * Sustituto (stand-in) del servidor de juego, no una reconstrucción: responde en 127.0.0.1 a las
 * rutas de res/values/strings.xml (srv_path y srv_club_*) con los campos que lee la app, y lo
 * guarda todo en memoria mientras corre. Los POST llegan como formulario (UTF-8); las respuestas
 * son JSON con "exito" ("true"/"false") y "error" (número).
 */
package servidor;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.UUID;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import log.Cartas;

/**
 * Every request passes through one handler that reads the form body, picks a handler by path and
 * answers with the shared JSON object, or gives a 404 with no body for an unknown path. Under
 * "/cinquillo/srv" the "service" field picks the action; all of them except the version and
 * hall-connection services need a session found by "uuid". Table actions made while seated answer
 * with the table state seen from the player's seat. Bots only move when a seated player asks
 * "quien_habla" on a bot's turn. After a hand ends, the next deal waits until all four seats are
 * marked ready.
 */
public class ServidorJuego {

	//Los salones: el 0 es el de invitados
	static final String[] SALONES = {"Invitados", "Salón Oros", "Salón Copas"};

	static final int CAPACIDAD_SALON = 100;

	static class Miembro {
		long id_user;
		String nick, mail, pass, api_key;
		int avatar;
		long points_month, points_total;
		//null mientras no se ha guardado el progreso individual
		String level_ind, points_ind;
	}

	static class Sesion {
		String uuid, nombre;
		int ima, id_salon;
		long puntos;
		Mesa mesa;
		int asiento;
	}

	static class Mesa {
		int id_mesa, id_salon, admin, habla, gana;
		//Segundos en que empezó el turno (o el final de la mano)
		long tiempo;
		//null en los asientos de los bots
		Sesion[] asientos = new Sesion[4];
		int[] puntos = new int[4], listos = new int[4];
		Cartas carts;
		JSONArray mensajes = new JSONArray();
	}

	private HttpServer server;
	private int version;
	private ArrayList<Miembro> miembros = new ArrayList<Miembro>();
	private HashMap<String, Sesion> sesiones = new HashMap<String, Sesion>();
	private ArrayList<Mesa> mesas = new ArrayList<Mesa>();
	private int ultimaMesa = 0;

	public static ServidorJuego arranca(int puerto, int version) throws IOException {
		ServidorJuego s = new ServidorJuego();
		s.version = version;
		s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);
		//Sin executor las peticiones se atienden de una en una: el estado no necesita cerrojos
		s.server.createContext("/", s::atiende);
		s.server.start();
		return s;
	}

	public void para() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		//3 es util.Util.VERSION_CODE
		arranca(8080, args.length > 0 ? Integer.parseInt(args[0]) : 3);
		System.out.println("Servidor de juego en http://127.0.0.1:8080");
	}

	private void atiende(HttpExchange ex) throws IOException {
		HashMap<String, String> datos = new HashMap<String, String>();
		String cuerpo = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String par : cuerpo.split("&")) {
			int i = par.indexOf('=');
			if (i > 0)
				datos.put(URLDecoder.decode(par.substring(0, i), "UTF-8"), URLDecoder.decode(par.substring(i + 1), "UTF-8"));
		}
		JSONObject r = new JSONObject();
		r.put("exito", "true");
		r.put("error", 0);
		String ruta = ex.getRequestURI().getPath();
		if (ruta.equals("/club/login"))
			login(datos, r);
		else if (ruta.equals("/club/register"))
			registro(datos, r);
		else if (ruta.equals("/club/gsignin"))
			gsignin(datos, r);
		else if (ruta.equals("/club/avatar_set"))
			avatarSet(datos, r);
		else if (ruta.equals("/club/change_pass"))
			cambiaPass(datos, r);
		else if (ruta.equals("/club/forgot_pass"))
			olvidaPass(datos, r);
		else if (ruta.equals("/club/score_increment"))
			sumaPuntos(datos, r);
		else if (ruta.equals("/club/score_ind_save"))
			guardaInd(datos, r);
		else if (ruta.equals("/club/score_ind_retrieve"))
			recuperaInd(datos, r);
		else if (ruta.equals("/club/ranking"))
			ranking(r);
		else if (ruta.equals("/cinquillo/srv"))
			srv(datos, r);
		else {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		byte[] b = r.toJSONString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, b.length);
		OutputStream os = ex.getResponseBody();
		os.write(b);
		os.close();
	}

	private static void falla(JSONObject r, int error) {
		r.put("exito", "false");
		r.put("error", error);
	}

	private static String valor(HashMap<String, String> datos, String clave) {
		String v = datos.get(clave);
		return v == null ? "" : v.trim();
	}

	/* CLUB */

	private Miembro busca(String nickMail) {
		for (Miembro m : miembros)
			if (m.nick.equalsIgnoreCase(nickMail) || m.mail.equalsIgnoreCase(nickMail))
				return m;
		return null;
	}

	private Miembro buscaId(String id_user) {
		for (Miembro m : miembros)
			if ((m.id_user + "").equals(id_user))
				return m;
		return null;
	}

	private Miembro nuevoMiembro(String nick, String mail, String pass) {
		Miembro m = new Miembro();
		m.id_user = miembros.size() + 1;
		m.nick = nick;
		m.mail = mail;
		m.pass = pass;
		m.api_key = UUID.randomUUID().toString();
		miembros.add(m);
		return m;
	}

	private static void datosMiembro(Miembro m, JSONObject r) {
		r.put("api_key", m.api_key);
		r.put("avatar", m.avatar);
		r.put("id_user", m.id_user);
		r.put("nick", m.nick);
		r.put("points_month", m.points_month);
		r.put("points_total", m.points_total);
	}

	private void login(HashMap<String, String> datos, JSONObject r) {
		String nickMail = valor(datos, "nick_email");
		if (nickMail.isEmpty() || valor(datos, "pass").isEmpty()) {
			falla(r, 2);
			return;
		}
		Miembro m = busca(nickMail);
		if (m == null)
			falla(r, 7);
		else if (!m.pass.equals(datos.get("pass")))
			falla(r, 8);
		else
			datosMiembro(m, r);
	}

	private void registro(HashMap<String, String> datos, JSONObject r) {
		String nick = valor(datos, "nick"), mail = valor(datos, "mail");
		if (nick.isEmpty())
			falla(r, 2);
		else if (!mail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
			falla(r, 3);
		else if (busca(nick) != null || busca(mail) != null)
			falla(r, 6);
		else
			nuevoMiembro(nick, mail, datos.get("pass"));
	}

	private void gsignin(HashMap<String, String> datos, JSONObject r) {
		String mail = valor(datos, "mail");
		if (mail.isEmpty()) {
			falla(r, 2);
			return;
		}
		Miembro m = busca(mail);
		if (m == null)
			m = nuevoMiembro(valor(datos, "givename"), mail, UUID.randomUUID().toString());
		datosMiembro(m, r);
	}

	private void avatarSet(HashMap<String, String> datos, JSONObject r) {
		Miembro m = busca(valor(datos, "nick"));
		if (m == null || !m.api_key.equals(datos.get("api_key"))) {
			falla(r, 4);
			return;
		}
		m.avatar = Integer.parseInt(datos.get("num_avatar"));
		r.put("num_avatar", m.avatar);
	}

	private void cambiaPass(HashMap<String, String> datos, JSONObject r) {
		Miembro m = busca(valor(datos, "nick"));
		if (valor(datos, "nick").isEmpty() || valor(datos, "new_pass").isEmpty())
			falla(r, 2);
		else if (m == null)
			falla(r, 5);
		else if (!m.pass.equals(datos.get("pass")))
			falla(r, 4);
		else
			m.pass = datos.get("new_pass");
	}

	private void olvidaPass(HashMap<String, String> datos, JSONObject r) {
		String mail = valor(datos, "email");
		Miembro m = busca(mail);
		if (mail.isEmpty())
			falla(r, 2);
		else if (m == null || !m.mail.equalsIgnoreCase(mail))
			falla(r, 5);
	}

	//Cada victoria multijugador suma un punto al mes y al total
	private void sumaPuntos(HashMap<String, String> datos, JSONObject r) {
		Miembro m = buscaId(valor(datos, "id_user"));
		if (m == null || !m.api_key.equals(datos.get("api_key"))) {
			falla(r, 4);
			return;
		}
		m.points_month++;
		m.points_total++;
		r.put("points_month", m.points_month);
		r.put("points_total", m.points_total);
	}

	private void guardaInd(HashMap<String, String> datos, JSONObject r) {
		Miembro m = buscaId(valor(datos, "id_user"));
		if (m == null) {
			falla(r, 4);
			return;
		}
		m.level_ind = valor(datos, "level_ind");
		m.points_ind = valor(datos, "points_ind");
	}

	private void recuperaInd(HashMap<String, String> datos, JSONObject r) {
		Miembro m = buscaId(valor(datos, "id_user"));
		if (m == null || m.level_ind == null) {
			falla(r, 3);
			return;
		}
		r.put("level_ind", Integer.parseInt(m.level_ind));
		r.put("points_ind", Integer.parseInt(m.points_ind));
	}

	//Los miembros por puntos del mes, de más a menos
	private void ranking(JSONObject r) {
		ArrayList<Miembro> orden = new ArrayList<Miembro>(miembros);
		Collections.sort(orden, new Comparator<Miembro>() {
			public int compare(Miembro o1, Miembro o2) {
				return Long.compare(o2.points_month, o1.points_month);
			}
		});
		JSONArray lista = new JSONArray();
		for (Miembro m : orden) {
			JSONObject o = new JSONObject();
			o.put("nick", m.nick);
			o.put("avatar", m.avatar);
			o.put("points_month", m.points_month);
			lista.add(o);
		}
		r.put("ranking", lista);
	}

	/* SALONES */

	private void srv(HashMap<String, String> datos, JSONObject r) {
		String servicio = valor(datos, "service");
		if (servicio.equals("version_code"))
			version(r);
		else if (servicio.equals("con_id_salon"))
			conectaSalon(datos, r);
		else {
			//Los servicios de mesas piden una sesión conocida
			Sesion s = sesiones.get(valor(datos, "uuid"));
			if (s == null)
				falla(r, 2);
			else if (servicio.equals("mesas_salon"))
				mesasSalon(Integer.parseInt(datos.get("id_salon")), r);
			else if (servicio.equals("crea_mesa"))
				creaMesa(s, r);
			else if (servicio.equals("con_mesa"))
				conectaMesa(s, Integer.parseInt(datos.get("id_mesa")), r);
			else if (servicio.equals("desc_mesa"))
				dejaMesa(s);
			else if (s.mesa == null)
				falla(r, 1);
			else {
				Mesa m = s.mesa;
				if (servicio.equals("quien_habla") && m.habla != -1 && m.asientos[m.habla] == null)
					mueveBot(m);
				else if (servicio.equals("decision_jug"))
					decide(m, s.asiento, valor(datos, "decision"));
				else if (servicio.equals("mens_mesa"))
					m.mensajes.add(mensaje(s, valor(datos, "mensaje")));
				else if (servicio.equals("termina_partida")) {
					m.listos[s.asiento] = 1;
					compruebaListos(m);
				}
				estado(m, s.asiento, r);
			}
		}
	}

	private int conectados(int id_salon) {
		int n = 0;
		for (Sesion s : sesiones.values())
			if (s.id_salon == id_salon)
				n++;
		return n;
	}

	private void version(JSONObject r) {
		r.put("version_code", version);
		JSONArray salones = new JSONArray();
		for (int i = 0; i < SALONES.length; i++) {
			JSONObject o = new JSONObject();
			o.put("nombre", SALONES[i]);
			o.put("id_salon", i);
			o.put("num_con", conectados(i));
			salones.add(o);
		}
		r.put("salones", salones);
	}

	private void conectaSalon(HashMap<String, String> datos, JSONObject r) {
		int id_salon = Integer.parseInt(datos.get("id_salon"));
		Sesion s = sesiones.get(valor(datos, "uuid"));
		if ((s == null || s.id_salon != id_salon) && conectados(id_salon) >= CAPACIDAD_SALON) {
			falla(r, 1);
			return;
		}
		if (s == null) {
			s = new Sesion();
			s.uuid = UUID.randomUUID().toString();
			sesiones.put(s.uuid, s);
		}
		s.nombre = valor(datos, "nombre");
		s.ima = Integer.parseInt(datos.get("ima"));
		s.puntos = Long.parseLong(datos.get("puntos"));
		s.id_salon = id_salon;
		r.put("uuid", s.uuid);
		r.put("id_salon", id_salon);
	}

	/* MESAS */

	private static long ahora() {
		return System.currentTimeMillis() / 1000;
	}

	private static JSONObject objeto(String clave, Object valor) {
		JSONObject o = new JSONObject();
		o.put(clave, valor);
		return o;
	}

	private static JSONObject mensaje(Sesion s, String texto) {
		JSONObject o = objeto("nombre", s.nombre);
		o.put("ima", s.ima);
		o.put("mensaje", texto);
		return o;
	}

	//Un jugador de la mesa; en la lista del salón el asiento de un bot está libre (ima y puntos -1)
	private static JSONObject jugador(Mesa m, int i, boolean libre) {
		Sesion s = m.asientos[i];
		JSONObject o = objeto("nombre", s == null ? "bot" : s.nombre);
		o.put("ima", s != null ? s.ima : libre ? -1 : i);
		o.put("puntos", s != null ? s.puntos : libre ? -1 : 0);
		return o;
	}

	private void mesasSalon(int id_salon, JSONObject r) {
		JSONArray lista = new JSONArray();
		for (Mesa m : mesas)
			if (m.id_salon == id_salon) {
				JSONObject o = objeto("id_mesa", m.id_mesa);
				JSONArray jugadores = new JSONArray();
				int bots = 0;
				for (int i = 0; i < 4; i++) {
					jugadores.add(jugador(m, i, true));
					if (m.asientos[i] == null)
						bots++;
				}
				//Todas las mesas van a velocidad normal (0)
				o.put("num_velocidad", 0);
				o.put("num_bots", bots);
				o.put("admin", m.admin);
				o.put("jugadores", jugadores);
				lista.add(o);
			}
		r.put("mesas", lista);
	}

	private void sienta(Sesion s, Mesa m, int asiento) {
		dejaMesa(s);
		m.asientos[asiento] = s;
		m.listos[asiento] = 1;
		s.mesa = m;
		s.asiento = asiento;
	}

	//El que crea la mesa se sienta en el 0 con tres bots y se reparte
	private void creaMesa(Sesion s, JSONObject r) {
		Mesa m = new Mesa();
		m.id_mesa = ++ultimaMesa;
		m.id_salon = s.id_salon;
		sienta(s, m, 0);
		reparte(m);
		mesas.add(m);
		r.put("id_mesa", m.id_mesa);
	}

	//Se ocupa el primer asiento de un bot
	private void conectaMesa(Sesion s, int id_mesa, JSONObject r) {
		for (Mesa m : mesas)
			if (m.id_mesa == id_mesa)
				for (int i = 0; i < 4; i++)
					if (m.asientos[i] == null) {
						sienta(s, m, i);
						r.put("id_mesa", id_mesa);
						return;
					}
		falla(r, 1);
	}

	//El asiento vuelve a un bot; la mesa sin humanos se quita
	private void dejaMesa(Sesion s) {
		Mesa m = s.mesa;
		if (m == null)
			return;
		m.asientos[s.asiento] = null;
		m.listos[s.asiento] = 1;
		s.mesa = null;
		int humano = -1;
		for (int i = 3; i >= 0; i--)
			if (m.asientos[i] != null)
				humano = i;
		if (humano == -1)
			mesas.remove(m);
		else {
			if (m.admin == s.asiento)
				m.admin = humano;
			compruebaListos(m);
		}
	}

	private void reparte(Mesa m) {
		Cartas c = new Cartas();
		for (int i = 0; i < 4; i++) {
			c.juego[i][0] = -1;
			c.juego[i][1] = -1;
			c.manos[i] = 10;
		}
		//La mano local de Cartas no se usa aquí, pero actualizaManoInd la recorre
		Arrays.fill(c.mano, " ");
		c.iniciaCartasInd();
		c.barajaCartasInd();
		c.reparteCartas();
		m.carts = c;
		m.habla = c.quienEmpiezaInd();
		m.gana = -1;
		m.tiempo = ahora();
	}

	private void compruebaListos(Mesa m) {
		if (m.habla == -1 && m.listos[0] + m.listos[1] + m.listos[2] + m.listos[3] == 4)
			reparte(m);
	}

	//El bot tira la primera carta que Cartas le deja, o pasa
	private void mueveBot(Mesa m) {
		int pos = m.carts.posicionCartaTiraInd(m.habla);
		decide(m, m.habla, pos == -1 ? "-" : m.carts.imanos[m.habla][pos]);
	}

	//Una carta o el paso "-" del que habla; como en V_Ind, la mano acaba sin cartas o sin nada que tirar
	private void decide(Mesa m, int asiento, String decision) {
		Cartas c = m.carts;
		if (m.habla != asiento)
			return;
		if (!decision.equals("-")) {
			if (!Arrays.asList(c.imanos[asiento]).contains(decision) || !c.puedeTirarCartaInd(asiento, decision))
				return;
			c.actualizaJuegoInd(decision);
			c.actualizaBloqueadas();
			c.actualizaManoInd(decision, asiento);
			c.manos[asiento]--;
		}
		m.tiempo = ahora();
		if (c.numeroCartasInd(asiento) != 0 && c.quedanEnJuego()) {
			m.habla = (asiento + 1) % 4;
			return;
		}
		//Fin de la mano: puntúan los que menos cartas tienen, como en V_Ind.terminaPartida
		for (int i = 3; i >= 0; i--)
			if (c.ganaPartida(i)) {
				m.puntos[i] += c.hayEmpate() ? c.puntosGanaInd(i) / c.cuantosGanan() : c.puntosGanaInd(i);
				m.gana = i;
			}
		m.habla = -1;
		for (int i = 0; i < 4; i++)
			m.listos[i] = m.asientos[i] == null ? 1 : 0;
	}

	//El estado de la mesa tal como lo lee V_Mesa.actualizaEstadoMesa, visto desde el asiento
	private void estado(Mesa m, int asiento, JSONObject r) {
		Cartas c = m.carts;
		r.put("id_jugador", asiento);
		r.put("habla", m.habla);
		r.put("gana", m.gana);
		//el divisor de los tiempos en V_Mesa: velocidad normal (0) + 1
		r.put("num_velocidad", 1);
		r.put("tiempo", m.tiempo);
		r.put("tserver", ahora());
		JSONArray mano = new JSONArray(), manos = new JSONArray(), juego = new JSONArray(),
				bloqueadas = new JSONArray(), puntos = new JSONArray(), jugadores = new JSONArray();
		for (int i = 0; i < 10; i++)
			mano.add(objeto("carta", c.imanos[asiento][i]));
		for (int i = 0; i < 4; i++) {
			manos.add(objeto("num", c.numeroCartasInd(i)));
			JSONObject o = objeto("min", c.juego[i][0]);
			o.put("max", c.juego[i][1]);
			juego.add(o);
			JSONArray b = new JSONArray();
			for (int j = 0; j < 10; j++)
				b.add(objeto("bloq", c.bloq[i][j] ? 1 : 0));
			bloqueadas.add(b);
			puntos.add(objeto("pjug", m.puntos[i]));
			o = jugador(m, i, false);
			o.put("listo", m.listos[i]);
			jugadores.add(o);
		}
		r.put("mano", mano);
		r.put("manos", manos);
		r.put("juego", juego);
		r.put("bloqueadas", bloqueadas);
		r.put("puntos", puntos);
		r.put("jugadores", jugadores);
		r.put("mensajes", m.mensajes);
	}
}
