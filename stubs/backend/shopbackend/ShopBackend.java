// Stand-in for the shop's web backend: does the real work in memory (users, sessions, orders) and serves the menu from stubs/backend/menu.json.
package shopbackend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers the app's form posts on 127.0.0.1 port 80 and, with TLS, 443. Every reply is
 * {"message":{"status":..,"message":..},"response":{..}} and carries the session cookie while setsCookie is on.
 */
public class ShopBackend implements HttpHandler {

	/** The user fields the registration and update forms send and pokaz.json shows (user_nip aside). */
	private static final String[] USER_FIELDS = {"user_name", "user_second_name", "user_email", "user_address_city",
			"user_address_postal_code", "user_address_street", "user_address_number", "user_phone"};
	private static final Pattern FACEBOOK_LOGIN = Pattern.compile("/uzytkownicy/logowanie/facebook/id-facebook/(.+)\\.json");
	private static final Pattern UPDATE = Pattern.compile("/uzytkownicy/aktualizuj/id-uzytkownika/(\\d+)\\.json");
	private static final Pattern CHARSET = Pattern.compile("charset=\"?([\\w.:-]+)", Pattern.CASE_INSENSITIVE);

	private static ShopBackend instance;

	private final JSONObject menu;
	/** session id -> logged-in user id, or null when logged out */
	private final Map<String, Integer> sessions = new HashMap<String, Integer>();
	/** user id n is users.get(n - 1); each user holds the form fields it was registered with */
	private final List<Map<String, String>> users = new ArrayList<Map<String, String>>();
	/** e-mail addresses a password reset was asked for */
	public final List<String> resets = new ArrayList<String>();
	/** accepted orders as the app sent them (JSON text); order number n is orders.get(n - 1) */
	public final List<String> orders = new ArrayList<String>();
	/** paths asked for over plain HTTP (port 80) */
	public final Set<String> plainHttp = new HashSet<String>();
	/** requests whose path starts with this are dropped unanswered, as by a failing server; null drops none */
	public volatile String droppedPrefix;
	/** false: replies carry no Set-Cookie header, so no session is handed out */
	public volatile boolean setsCookie = true;
	private final SecureRandom random = new SecureRandom();

	private ShopBackend() throws Exception {
		menu = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend/menu.json")), StandardCharsets.UTF_8));
	}

	/** Starts the server the first time it is called in this class loader; later calls return the running one. */
	public static synchronized ShopBackend startOnce() throws Exception {
		if (instance == null) {
			ShopBackend backend = new ShopBackend();
			InetAddress address = address();
			HttpServer http = HttpServer.create(new InetSocketAddress(address, 80), 0);
			HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(tls()));
			http.createContext("/", backend);
			https.createContext("/", backend);
			http.start();
			https.start();
			instance = backend;
		}
		return instance;
	}

	/** The address the hosts file gives the code's host names (127.0.0.1 where none is given). */
	private static InetAddress address() throws Exception {
		try {
			return InetAddress.getByName("pizzeria.example");
		} catch (UnknownHostException e) {
			return InetAddress.getByName("127.0.0.1");
		}
	}

	public static void main(String[] args) throws Exception {
		startOnce();
		System.out.println("Shop backend stand-in listening on " + address().getHostAddress() + ":80 and :443");
	}

	/** TLS from Conscrypt (the JDK's own TLS fails beside the Conscrypt provider Robolectric installs). */
	private static SSLContext tls() throws Exception {
		char[] password = "changeit".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		InputStream in = new FileInputStream(System.getProperty("backend.keystore", "target/backend.p12"));
		try {
			keys.load(in, password);
		} finally {
			in.close();
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, password);
		SSLContext context = SSLContext.getInstance("TLS", new org.conscrypt.OpenSSLProvider());
		context.init(keyManagers.getKeyManagers(), null, null);
		return context;
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		if (!(exchange instanceof HttpsExchange)) {
			plainHttp.add(exchange.getRequestURI().getPath());
		}
		String dropped = droppedPrefix;
		if (dropped != null && exchange.getRequestURI().getPath().startsWith(dropped)) {
			throw new IOException("dropped " + exchange.getRequestURI().getPath());
		}
		String session = session(exchange.getRequestHeaders().getFirst("Cookie"));
		if (setsCookie) {
			exchange.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + session + "; path=/");
		}
		JSONObject reply;
		try {
			reply = answer(exchange.getRequestURI().getPath(), form(exchange), session);
		} catch (JSONException e) {
			throw new IOException(e);
		}
		if (reply == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		// non-ASCII as \\u escapes, so the body reads the same whichever charset the app decodes it with
		StringBuilder body = new StringBuilder();
		for (char c : reply.toString().toCharArray()) {
			body.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
		}
		byte[] bytes = body.toString().getBytes(StandardCharsets.US_ASCII);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	/** The session named by the PHPSESSID pair of the Cookie header, or a new one. */
	private String session(String cookie) {
		if (cookie != null) {
			for (String pair : cookie.split(";")) {
				String[] nameValue = pair.trim().split("=", 2);
				if (nameValue.length == 2 && nameValue[0].equals("PHPSESSID") && sessions.containsKey(nameValue[1])) {
					return nameValue[1];
				}
			}
		}
		String id = new BigInteger(130, random).toString(32);
		sessions.put(id, null);
		return id;
	}

	/** The url-encoded form, decoded in the charset its Content-Type names (UTF-8 if none). */
	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		Matcher charset = CHARSET.matcher(type == null ? "" : type);
		Charset encoding = charset.find() ? Charset.forName(charset.group(1)) : StandardCharsets.UTF_8;
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			if (!pair.isEmpty()) {
				String[] nameValue = pair.split("=", 2);
				form.put(URLDecoder.decode(nameValue[0], encoding), nameValue.length == 2 ? URLDecoder.decode(nameValue[1], encoding) : "");
			}
		}
		return form;
	}

	/** The reply for a path, or null for a path the backend does not know. */
	private JSONObject answer(String path, Map<String, String> form, String session) throws JSONException {
		Integer loggedIn = sessions.get(session);
		Matcher facebook = FACEBOOK_LOGIN.matcher(path);
		Matcher update = UPDATE.matcher(path);
		if (path.equals("/menu/pobierz.json")) {
			return reply("success", "Menu", menu);
		} else if (path.equals("/uzytkownicy/rejestracja/formularz.json")) {
			return register(form);
		} else if (path.equals("/uzytkownicy/logowanie/formularz.json")) {
			Integer id = userWith("user_email", form.get("user_email"));
			if (id == null || !users.get(id - 1).get("user_password").equals(form.get("user_password"))) {
				return reply("error", "Nieprawidłowy e-mail lub hasło", null);
			}
			return logIn(session, id);
		} else if (facebook.matches()) {
			Integer id = userWith("user_facebook_id", facebook.group(1));
			return id == null ? reply("warning", "Brak konta z tym identyfikatorem Facebooka", null) : logIn(session, id);
		} else if (path.equals("/uzytkownicy/wyloguj.json")) {
			sessions.put(session, null);
			return reply("success", "Wylogowano", null);
		} else if (path.equals("/uzytkownicy/resetuj-haslo/formularz.json")) {
			if (userWith("user_email", form.get("user_email")) == null) {
				return reply("error", "Brak konta z tym adresem e-mail", null);
			}
			resets.add(form.get("user_email"));
			System.out.println("Shop backend: password reset link for " + form.get("user_email"));
			return reply("success", "Link do zmiany hasła został wysłany", null);
		} else if (path.equals("/uzytkownicy/pokaz.json")) {
			if (loggedIn == null) {
				return reply("error", "Nie jesteś zalogowany", null);
			}
			JSONObject user = new JSONObject();
			for (String field : USER_FIELDS) {
				user.put(field, users.get(loggedIn - 1).get(field));
			}
			user.put("user_nip", users.get(loggedIn - 1).get("user_nip"));
			return reply("success", "Dane użytkownika", new JSONObject().put("user", user));
		} else if (update.matches()) {
			return update(loggedIn, Integer.parseInt(update.group(1)), form);
		} else if (path.equals("/uzytkownicy/zmien-haslo.json")) {
			if (loggedIn == null) {
				return reply("error", "Nie jesteś zalogowany", null);
			}
			Map<String, String> user = users.get(loggedIn - 1);
			String password = form.get("user_password");
			if (!user.get("user_password").equals(form.get("user_password_old"))) {
				return reply("error", "Stare hasło jest nieprawidłowe", null);
			} else if (password == null || password.isEmpty() || !password.equals(form.get("user_password_confirm"))) {
				return reply("error", "Nowe hasło jest puste lub różni się od powtórzonego", null);
			}
			user.put("user_password", password);
			return reply("success", "Hasło zostało zmienione", null);
		} else if (path.equals("/dowoz-na-ulice/sprawdz.json")) {
			String street = form.get("user_address_street");
			JSONObject delivery = delivery(number(form.get("restaurant_id")), street);
			if (delivery == null) {
				return reply("warning", "Restauracja nie dowozi na ulicę " + street, null);
			}
			return reply("success", "Dowozimy na ulicę " + street,
					new JSONObject().put("cost", delivery.getDouble("delivery_prize_client")));
		} else if (path.equals("/koszyk/zamow/telefon.json")) {
			return order(loggedIn, form.get("checkout"));
		}
		return null;
	}

	private JSONObject register(Map<String, String> form) throws JSONException {
		String missing = missing(form);
		String facebookId = form.get("user_facebook_id");
		if (missing == null && isBlank(form.get("user_password"))) {
			missing = "user_password";
		}
		if (missing != null) {
			return reply("error", "Brak pola " + missing, null);
		} else if (!"1".equals(form.get("rules"))) {
			return reply("error", "Zaakceptuj regulamin", null);
		} else if (userWith("user_email", form.get("user_email")) != null) {
			return reply("error", "Ten adres e-mail jest już zarejestrowany", null);
		} else if (!isBlank(facebookId) && userWith("user_facebook_id", facebookId) != null) {
			return reply("error", "To konto Facebooka jest już zarejestrowane", null);
		}
		Map<String, String> user = new HashMap<String, String>();
		for (String field : USER_FIELDS) {
			user.put(field, form.get(field));
		}
		user.put("user_nip", form.containsKey("user_nip") ? form.get("user_nip") : "");
		user.put("user_password", form.get("user_password"));
		user.put("user_facebook_id", facebookId);
		users.add(user);
		return reply("success", "Zarejestrowano", new JSONObject().put("userId", users.size()));
	}

	private JSONObject update(Integer loggedIn, int id, Map<String, String> form) throws JSONException {
		String missing = missing(form);
		Integer owner = userWith("user_email", form.get("user_email"));
		if (loggedIn == null || loggedIn != id) {
			return reply("error", "Nie jesteś zalogowany jako ten użytkownik", null);
		} else if (missing != null) {
			return reply("error", "Brak pola " + missing, null);
		} else if (owner != null && owner != id) {
			return reply("error", "Ten adres e-mail jest już zarejestrowany", null);
		}
		Map<String, String> user = users.get(id - 1);
		for (String field : USER_FIELDS) {
			user.put(field, form.get(field));
		}
		if (form.containsKey("user_nip")) {
			user.put("user_nip", form.get("user_nip"));
		}
		return reply("success", "Zaktualizowano", null);
	}

	private JSONObject logIn(String session, int id) throws JSONException {
		Map<String, String> user = users.get(id - 1);
		sessions.put(session, id);
		return reply("success", "Zalogowano", new JSONObject().put("userId", id).put("userName", user.get("user_name"))
				.put("userAddressStreet", user.get("user_address_street")).put("userAddressCity", user.get("user_address_city")));
	}

	/** Checks the checkout JSON against the menu; an accepted order is kept and printed. */
	private JSONObject order(Integer loggedIn, String checkout) throws JSONException {
		JSONObject order;
		try {
			order = new JSONObject(checkout);
		} catch (JSONException | NullPointerException e) {
			return reply("warning", "Nie udało się odczytać zamówienia", null);
		}
		int restaurant = order.optInt("restaurant_id");
		JSONArray pizzas = order.optJSONArray("pizzas");
		JSONArray dinners = order.optJSONArray("dinners");
		JSONObject delivery = delivery(restaurant, order.optString("user_address_street"));
		String problem = null;
		if (loggedIn == null) {
			problem = "Zaloguj się, aby zamówić";
		} else if (!"1".equals(order.optString("rules"))) {
			problem = "Zaakceptuj regulamin";
		} else if (row("restaurant", "restaurant_id", restaurant, restaurant) == null) {
			problem = "Nieznana restauracja";
		} else if (isBlank(order.optString("user_address_number")) || isBlank(order.optString("user_phone"))) {
			problem = "Podaj numer domu i telefon";
		} else if (delivery == null) {
			problem = "Restauracja nie dowozi na ulicę " + order.optString("user_address_street");
		} else if ((pizzas == null || pizzas.length() == 0) && (dinners == null || dinners.length() == 0)) {
			problem = "Koszyk jest pusty";
		}
		for (int i = 0; problem == null && pizzas != null && i < pizzas.length(); i++) {
			problem = pizzaProblem(pizzas.optJSONObject(i), restaurant);
		}
		for (int i = 0; problem == null && dinners != null && i < dinners.length(); i++) {
			problem = dinnerProblem(dinners.optJSONObject(i), restaurant);
		}
		if (problem != null) {
			return reply("warning", problem, null);
		}
		orders.add(order.toString());
		System.out.println("Shop backend: order " + orders.size() + " from user " + loggedIn + " to restaurant " + restaurant
				+ ", delivery " + delivery.getDouble("delivery_prize_client") + ": " + order.toString());
		return reply("success", "Zamówienie nr " + orders.size() + " przyjęte", new JSONObject().put("orderId", orders.size()));
	}

	private String pizzaProblem(JSONObject pizza, int restaurant) throws JSONException {
		JSONObject row = pizza == null ? null : row("pizza", "pizza_id", pizza.optInt("pizza_id"), restaurant);
		if (row == null) {
			return "Tej pizzy nie ma w menu restauracji";
		}
		String name = row.getString("pizza_name_pl_pl");
		int size = pizza.optInt("pizza_size");
		int thickness = pizza.optInt("pizza_thickness");
		JSONArray ingredients = pizza.optJSONArray("pizza_ingredients");
		if (size != 1 && size != 2) {
			return "Zły rozmiar pizzy " + name;
		} else if (thickness < 1 || thickness > 3) {
			return "Złe ciasto pizzy " + name;
		}
		for (int i = 0; ingredients != null && i < ingredients.length(); i++) {
			JSONObject ingredient = row("dodatki", "ingredient_id", ingredients.optInt(i), restaurant);
			if (ingredient == null || (ingredient.optInt("ingredient_is_choosable") != 1 && !linked(ingredients.optInt(i), row.getInt("pizza_id")))) {
				return "Składnik nie pasuje do pizzy " + name;
			}
		}
		return null;
	}

	private String dinnerProblem(JSONObject dinner, int restaurant) throws JSONException {
		JSONObject row = dinner == null ? null : row("dania_obiadowe", "dinner_id", dinner.optInt("dinner_id"), restaurant);
		if (row == null) {
			return "Tego dania nie ma w menu restauracji";
		}
		String name = row.getString("dinner_name_pl_pl");
		JSONArray salads = dinner.optJSONArray("dinner_raw_salads");
		JSONArray sauces = dinner.optJSONArray("dinner_sauses");
		boolean extras = dinner.has("dinner_option_id") || (salads != null && salads.length() > 0) || (sauces != null && sauces.length() > 0);
		if (row.optInt("dinner_is_set") != 1) {
			return extras ? name + " nie jest zestawem" : null;
		} else if (dinner.has("dinner_option_id") && row("dinner_option", "dinner_option_id", dinner.optInt("dinner_option_id"), restaurant) == null) {
			return "Zły dodatek do dania " + name;
		} else if (salads != null && salads.length() > 3) {
			return "Najwyżej 3 surówki do dania " + name;
		}
		for (int i = 0; salads != null && i < salads.length(); i++) {
			if (row("dinner_raw_salad", "dinner_raw_salad_id", salads.optInt(i), restaurant) == null) {
				return "Zła surówka do dania " + name;
			}
		}
		for (int i = 0; sauces != null && i < sauces.length(); i++) {
			if (row("dinner_sauces", "dinner_sauces_id", sauces.optInt(i), restaurant) == null) {
				return "Zły sos do dania " + name;
			}
		}
		return null;
	}

	/** The restaurant's delivery row for the street (compared without case), or null. */
	private JSONObject delivery(int restaurant, String street) throws JSONException {
		JSONArray rows = menu.getJSONArray("deliveries");
		for (int i = 0; street != null && i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			if (row.getInt("restaurant_id") == restaurant && row.getString("delivery_street").equalsIgnoreCase(street.trim())) {
				return row;
			}
		}
		return null;
	}

	/** The row of the menu table whose idColumn is id and whose restaurant is the given one, or null. */
	private JSONObject row(String table, String idColumn, int id, int restaurant) throws JSONException {
		JSONArray rows = menu.getJSONArray(table);
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			if (row.getInt(idColumn) == id && row.getInt("restaurant_id") == restaurant) {
				return row;
			}
		}
		return null;
	}

	private boolean linked(int ingredient, int pizza) throws JSONException {
		JSONArray links = menu.getJSONArray("dodatki_link_pizza");
		for (int i = 0; i < links.length(); i++) {
			if (links.getJSONObject(i).getInt("ingredient_id") == ingredient && links.getJSONObject(i).getInt("pizza_id") == pizza) {
				return true;
			}
		}
		return false;
	}

	/** The id of the user whose field equals the value (e-mails compared without case), or null. */
	private Integer userWith(String field, String value) {
		for (int i = 0; value != null && i < users.size(); i++) {
			String own = users.get(i).get(field);
			if (own != null && (field.equals("user_email") ? own.trim().equalsIgnoreCase(value.trim()) : own.equals(value))) {
				return i + 1;
			}
		}
		return null;
	}

	/** The first of USER_FIELDS the form leaves blank, or null. */
	private static String missing(Map<String, String> form) {
		for (String field : USER_FIELDS) {
			if (isBlank(form.get(field))) {
				return field;
			}
		}
		return null;
	}

	private static boolean isBlank(String value) {
		return value == null || value.trim().isEmpty();
	}

	private static int number(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException | NullPointerException e) {
			return 0;
		}
	}

	private static JSONObject reply(String status, String message, JSONObject response) throws JSONException {
		return new JSONObject().put("message", new JSONObject().put("status", status).put("message", message))
				.put("response", response == null ? new JSONObject() : response);
	}
}
