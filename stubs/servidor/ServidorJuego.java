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
import java.util.HashMap;
import java.util.UUID;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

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
	}

	private HttpServer server;
	private int version;
	private ArrayList<Miembro> miembros = new ArrayList<Miembro>();
	private HashMap<String, Sesion> sesiones = new HashMap<String, Sesion>();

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

	/* SALONES */

	private void srv(HashMap<String, String> datos, JSONObject r) {
		String servicio = valor(datos, "service");
		if (servicio.equals("version_code"))
			version(r);
		else if (servicio.equals("con_id_salon"))
			conectaSalon(datos, r);
		else
			falla(r, 1);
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
}
