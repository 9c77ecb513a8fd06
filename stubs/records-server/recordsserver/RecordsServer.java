// Stand-in for the records server, written for this project: the real one can't be reached here.
// It answers MainActivity's getRecords and addRecord on loopback, keeping the rows in memory.
// Run: java stubs/records-server/recordsserver/RecordsServer.java [port]   (port 18090 by default)
package recordsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RecordsServer
{
	// Clau de CriptUtils.bookCript
	private static final byte[] KEY = "records".getBytes(StandardCharsets.UTF_8);

	private static class Row
	{
		String idUser;
		String nom;
		int punts;
	}

	public static void main(String[] args) throws IOException
	{
		start(args.length > 0 ? Integer.parseInt(args[0]) : 18090);
	}

	// Each server starts empty: game code -> user id -> row. Its one dispatcher thread answers
	// every request, so the rows need no lock.
	public static HttpServer start(int port) throws IOException
	{
		final Map<String, Map<String, Row>> games = new HashMap<String, Map<String, Row>>();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/recordsweb2/apis", exchange -> answer(exchange, games));
		server.start();
		return server;
	}

	private static void answer(HttpExchange exchange, Map<String, Map<String, Row>> games) throws IOException
	{
		byte[] body = null;
		try
		{
// Formulari application/x-www-form-urlencoded
			Map<String, String> params = new HashMap<String, String>();
			for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&"))
			{
				int pos = pair.indexOf('=');
				if (pos > 0)
				{
					params.put(URLDecoder.decode(pair.substring(0, pos), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(pos + 1), StandardCharsets.UTF_8));
				}
			}
			String action = params.get("action");
			Map<String, Row> rows = games.computeIfAbsent(params.get("game"), game -> new LinkedHashMap<String, Row>());
			Row own = null;
			if ("addRecord".equals(action))
			{
				String score = decode(params.get("sco"));
				// A score whose crc doesn't match is refused with 400.
				if (md5(score).equals(params.get("crc")))
				{
					own = rows.computeIfAbsent(params.get("idUser"), idUser -> new Row());
					own.idUser = params.get("idUser");
					own.nom = params.get("name");
					own.punts = Math.max(own.punts, Integer.parseInt(score));
				}
			}
			if (own != null || "getRecords".equals(action))
			{
				body = toJson(rows, own, Integer.parseInt(params.getOrDefault("rows", "20"))).getBytes(StandardCharsets.UTF_8);
			}
		}
		catch (Exception e)
		{
			// A request that can't be read is refused too.
		}
		if (body != null)
		{
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
		}
		else
		{
			exchange.sendResponseHeaders(400, -1);
		}
		exchange.close();
	}

	// The inverse of bookCript: lowercase hex of the UTF-8 bytes XOR the cycling key
	private static String decode(String hex)
	{
		byte[] bytes = new byte[hex.length() / 2];
		for (int cont1 = 0; cont1 < bytes.length; cont1++)
		{
			bytes[cont1] = (byte) (Integer.parseInt(hex.substring(cont1 * 2, cont1 * 2 + 2), 16) ^ KEY[cont1 % KEY.length]);
		}
		return new String(bytes, StandardCharsets.UTF_8);
	}

	private static String md5(String text) throws Exception
	{
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		return String.format("%032x", new BigInteger(1, digest));
	}

	// {"records":[the top rows], "record": the caller's row}, positions from 1
	private static String toJson(Map<String, Row> rows, Row own, int max)
	{
		List<Row> list = new ArrayList<Row>(rows.values());
		list.sort((a, b) -> b.punts - a.punts);
		StringBuilder json = new StringBuilder("{\"records\":[");
		for (int cont1 = 0; cont1 < list.size() && cont1 < max; cont1++)
		{
			json.append(cont1 > 0 ? "," : "").append(toJson(list.get(cont1), cont1 + 1));
		}
		json.append("]");
		if (own != null)
		{
			json.append(",\"record\":").append(toJson(own, list.indexOf(own) + 1));
		}
		return json.append("}").toString();
	}

	private static String toJson(Row row, int posicio)
	{
		return "{\"idUser\":" + quote(row.idUser) + ",\"nom\":" + quote(row.nom) + ",\"punts\":" + row.punts + ",\"posicio\":" + posicio + "}";
	}

	private static String quote(String text)
	{
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
