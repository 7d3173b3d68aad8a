/*
 * Stand-in for the public Czech registries that CompanyLookup asks over HTTP (ARES, the finance
 * data subject lookup, the name suggestion service, the VAT payer register's SOAP service and the
 * insolvency register), which cannot be reached here. Every answer is computed from the request
 * and the fictional companies in companies.txt. Start it on its own with
 *   java stubs/registry/RegistryServer.java 8089
 * and point the app at it with -Dregistry.server=http://127.0.0.1:8089.
 */
package registry;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegistryServer {
	static final Charset UTF8 = Charset.forName("UTF-8");
	static final String[] ADDRESS_TAGS = { "dtt:Nazev_ulice", "dtt:Cislo_domovni", "udt:Cislo_orientacni",
			"udt:Pism_cislo_orientacni", "dtt:Nazev_okresu", "dtt:Nazev_obce", "dtt:Nazev_casti_obce",
			"dtt:Nazev_mestske_casti", "dtt:PSC" };

	/** predcisli-cislo/kodBanky@datumZverejneni, the prefix optional */
	static final Pattern ACCOUNT = Pattern.compile("(?:(\\d+)-)?(\\d+)/(\\d+)@(.+)");

	final List<String[]> companies = new ArrayList<String[]>();

	/** Reads companies.txt: one company a line, the columns as its first comment line names them. */
	RegistryServer(Path data) throws IOException {
		for (String line : Files.readAllLines(data, UTF8)) {
			if (!line.startsWith("#") && !line.trim().isEmpty()) {
				companies.add(line.split("\\|", -1));
			}
		}
	}

	public static HttpServer start(int port, Path data) throws IOException {
		final RegistryServer registry = new RegistryServer(data);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			try {
				registry.answer(exchange);
			} catch (RuntimeException e) {
				send(exchange, 500, "text/plain", e.toString(), UTF8);
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		start(port, Paths.get(args.length > 1 ? args[1] : "stubs/registry/companies.txt"));
		System.out.println("Registry stand-in on http://127.0.0.1:" + port);
	}

	void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
		if ("POST".equals(exchange.getRequestMethod())) {
			send(exchange, 200, "text/xml; charset=UTF-8", payerStatus(read(exchange.getRequestBody())), UTF8);
		} else if (path.endsWith("/darv_std.cgi")) {
			send(exchange, 200, "text/xml; charset=UTF-8", aresBasic(query), UTF8);
		} else if (path.endsWith("/ares_es.cgi")) {
			send(exchange, 200, "text/xml; charset=UTF-8", aresEconomic(query.get("ico")), UTF8);
		} else if (path.startsWith("/json/subject/")) {
			String[] c = find(path.substring(14).replace(".js", ""));
			if (c == null) {
				send(exchange, 404, "text/plain", "not found", UTF8);
			} else {
				send(exchange, 200, "application/javascript", "{ico:'" + c[0] + "',name:'" + c[1]
						+ (c[11].isEmpty() ? "'}" : "',vat:{id:'CZ" + c[11] + "'}}"), UTF8);
			}
		} else if (path.endsWith("/suggest.asp")) {
			send(exchange, 200, "application/javascript", suggest(query), UTF8);
		} else if (path.endsWith("/vysledek_lustrace.do")) {
			String[] c = find(query.get("ic"));
			String count = c == null ? "0" : c[16];
			// The real insolvency register answers with a full results page. This answer holds
			// only the debtor count, which is column 16, or 0 when the ICO is unknown.
			send(exchange, 200, "text/html; charset=windows-1250", "<html><body><table><tr><td>POČET NALEZENÝCH DLUŽNÍKŮ: <b>"
					+ count + "</b></td></tr></table></body></html>", Charset.forName("windows-1250"));
		} else {
			send(exchange, 404, "text/plain", "not found", UTF8);
		}
	}

	String aresBasic(Map<String, String> query) {
		List<String[]> found = new ArrayList<String[]>();
		if (query.containsKey("ico")) {
			String[] c = find(query.get("ico"));
			if (c != null) {
				found.add(c);
			}
		} else {
			String text = query.getOrDefault("obchodni_firma", "").toLowerCase(Locale.ROOT);
			for (String[] c : companies) {
				if (c[1].toLowerCase(Locale.ROOT).contains(text)) {
					found.add(c);
				}
			}
		}
		int max = Integer.parseInt(query.getOrDefault("max_pocet", "10"));
		StringBuilder sb = new StringBuilder(aresHead());
		if (found.size() > max) {
			sb.append("<are:Pocet_zaznamu>-1</are:Pocet_zaznamu>");
		} else {
			sb.append("<are:Pocet_zaznamu>").append(found.size()).append("</are:Pocet_zaznamu>");
			for (String[] c : found) {
				sb.append("<are:Zaznam><are:Obchodni_firma>").append(xml(c[1])).append("</are:Obchodni_firma><are:ICO>")
						.append(c[0]).append("</are:ICO><are:Identifikace><are:Adresa_ARES>");
				for (int i = 0; i < ADDRESS_TAGS.length; i++) {
					if (!c[i + 2].isEmpty()) {
						sb.append('<').append(ADDRESS_TAGS[i]).append('>').append(xml(c[i + 2])).append("</")
								.append(ADDRESS_TAGS[i]).append('>');
					}
				}
				sb.append("</are:Adresa_ARES></are:Identifikace></are:Zaznam>");
			}
		}
		return sb.append("</are:Odpoved></are:Ares_odpovedi>").toString();
	}

	String aresEconomic(String ico) {
		String[] c = find(ico);
		StringBuilder sb = new StringBuilder(aresHead());
		sb.append("<are:Pocet_zaznamu>").append(c == null ? 0 : 1).append("</are:Pocet_zaznamu>");
		if (c != null) {
			// A real ARES economic record also carries the name, address and more. This one holds
			// only the ICO and, for a VAT payer, the dic.
			sb.append("<are:Vypis_RES><are:ICO>").append(c[0]).append("</are:ICO>");
			if (!c[11].isEmpty()) {
				sb.append("<dtt:p_dph>dic=").append(c[11]).append("</dtt:p_dph>");
			}
			sb.append("</are:Vypis_RES>");
		}
		return sb.append("</are:Odpoved></are:Ares_odpovedi>").toString();
	}

	static String aresHead() {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><are:Ares_odpovedi xmlns:are=\"urn:ares:answer\""
				+ " xmlns:dtt=\"urn:ares:datatypes\" xmlns:udt=\"urn:ares:uvis_datatypes\"><are:Odpoved>";
	}

	/** The names that start with the query, as the suggestion service's JSONP answer. */
	String suggest(Map<String, String> query) {
		String text = query.getOrDefault("query", "").toLowerCase(Locale.ROOT);
		StringBuilder sb = new StringBuilder("sucallback({status:'200 OK',data:[");
		String sep = "";
		for (String[] c : companies) {
			if (c[1].toLowerCase(Locale.ROOT).startsWith(text)) {
				sb.append(sep).append("{text_id:'").append(c[1]).append("',id:'").append(c[0]).append("'}");
				sep = ",";
			}
		}
		return sb.append("]})").toString();
	}

	/** The VAT payer register's answer for every dic of the request, in its order. */
	String payerStatus(String request) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope"
				+ " xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body><StatusNespolehlivyPlatceResponse"
				+ " xmlns=\"http://adis.mfcr.cz/rozhraniCRPDPH/\"><status statusCode=\"0\" statusText=\"OK\"/>");
		Matcher m = Pattern.compile("<dic>\\s*([^<]*?)\\s*</dic>").matcher(request);
		while (m.find()) {
			String dic = m.group(1);
			String[] c = null;
			for (String[] candidate : companies) {
				if (!candidate[11].isEmpty() && candidate[11].equals(dic)) {
					c = candidate;
				}
			}
			sb.append("<statusPlatceDPH dic=\"").append(xml(dic));
			if (c == null) {
				sb.append("\" nespolehlivyPlatce=\"NENALEZEN\"/>");
				continue;
			}
			sb.append("\" nespolehlivyPlatce=\"").append(c[12]).append("\" cisloFu=\"").append(c[14]).append('"');
			if (!c[13].isEmpty()) {
				sb.append(" datumZverejneniNespolehlivosti=\"").append(c[13]).append('"');
			}
			sb.append("><zverejneneUcty>");
			for (String account : c[15].isEmpty() ? new String[0] : c[15].split(",")) {
				Matcher a = ACCOUNT.matcher(account);
				a.matches();
				sb.append("<ucet datumZverejneni=\"").append(a.group(4)).append("\"><standardniUcet");
				if (a.group(1) != null) {
					sb.append(" predcisli=\"").append(a.group(1)).append('"');
				}
				sb.append(" cislo=\"").append(a.group(2)).append("\" kodBanky=\"").append(a.group(3)).append("\"/></ucet>");
			}
			sb.append("</zverejneneUcty></statusPlatceDPH>");
		}
		return sb.append("</StatusNespolehlivyPlatceResponse></soapenv:Body></soapenv:Envelope>").toString();
	}

	/** The company with this ICO; leading zeros do not count. */
	String[] find(String ico) {
		if (ico == null) {
			return null;
		}
		String key = ico.replaceFirst("^0+", "");
		for (String[] c : companies) {
			if (c[0].replaceFirst("^0+", "").equals(key)) {
				return c;
			}
		}
		return null;
	}

	static Map<String, String> parseQuery(String raw) throws UnsupportedEncodingException {
		Map<String, String> query = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return query;
	}

	static String xml(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}

	static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return new String(out.toByteArray(), UTF8);
	}

	static void send(HttpExchange exchange, int code, String type, String body, Charset charset) throws IOException {
		byte[] bytes = body.getBytes(charset);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
