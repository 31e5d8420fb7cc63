// Stand-in for the maker's transit data server (/ct/utf8cv.nx and /img/), computing its answers from stubs/data/transit.json.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.*;
import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/** Small HTTP server on 127.0.0.1 that answers the app's cvId requests. */
public class StubServer {
	private static final List<Map<String, String>> CLICKS = Collections.synchronizedList(new ArrayList<>());
	private static volatile long now = -1;

	private final File dir = new File(System.getProperty("stubs.data", "stubs/data"));
	private final Map<String, Object> data;
	private final String cityCode, cityName;
	private final Map<String, String[]> stops = new LinkedHashMap<>();
	private final Set<String> busStops = new LinkedHashSet<>();
	private final List<Route> routes = new ArrayList<>();
	private final HttpServer http;

	/** One line in one direction: type "0" bus, "1" metro. */
	private static final class Route {
		final Map<String, Object> line;
		final String type, name;
		final int dir;
		final List<String> st;

		Route(Map<String, Object> line, String type, int dir) {
			this.line = line;
			this.type = type;
			this.dir = dir;
			name = str(line, "name");
			st = new ArrayList<>(Arrays.asList(str(line, type.equals("0") ? "stops" : "stations").split(" ")));
			if (dir == 1) Collections.reverse(st);
		}
	}

	@SuppressWarnings("unchecked")
	private StubServer() throws IOException {
		data = (Map<String, Object>) new Json(new String(Files.readAllBytes(new File(dir, "transit.json").toPath()), UTF_8)).value();
		cityCode = str(map("city"), "CODE");
		cityName = str(map("city"), "NAME");
		for (Map.Entry<String, Object> e : map("stops").entrySet()) stops.put(e.getKey(), ((String) e.getValue()).split(","));
		for (int d = 0; d < 2; d++) {
			for (Map<String, Object> l : list("lines")) routes.add(new Route(l, "0", d));
			for (Map<String, Object> l : list("metro")) routes.add(new Route(l, "1", d));
		}
		for (Route r : routes) if (r.type.equals("0")) busStops.addAll(r.st);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	/** Starts a server on a free loopback port. */
	public static StubServer start() {
		try {
			return new StubServer();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** Sets the clock that bus positions follow; a value of 0 or less goes back to the system clock. */
	public static void setNow(long millis) {
		now = millis;
	}

	/** The logged ad clicks (cvId 19302), each with all the params of its request. */
	public static List<Map<String, String>> adClicks() {
		return CLICKS;
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getRawPath(), type = "image/png";
		byte[] body;
		int code = 200;
		try {
			Object r;
			if (path.matches("/img/\\w+\\.png")) r = Files.readAllBytes(new File(dir, path.substring(5)).toPath());
			else if (path.equals("/ct/utf8cv.nx")) r = answer(params(ex.getRequestURI().getRawQuery()));
			else throw new NoSuchElementException("没有该服务");
			body = r instanceof byte[] ? (byte[]) r : json(r).getBytes(UTF_8);
			if (!(r instanceof byte[])) type = "application/json; charset=utf-8";
		} catch (Exception e) {
			code = 404;
			type = "application/json; charset=utf-8";
			body = json(m("error", e instanceof NoSuchElementException ? e.getMessage() : "参数错误")).getBytes(UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(body);
		}
	}

	/** Plain name=value, addparam=NAME:VALUE and addparam_NAME=VALUE all give param NAME. */
	static Map<String, String> params(String query) {
		Map<String, String> p = new LinkedHashMap<>();
		if (query == null) return p;
		for (String kv : new String(query.getBytes(ISO_8859_1), UTF_8).split("&")) {
			int e = kv.indexOf('=');
			if (e < 0) continue;
			String k = URLDecoder.decode(kv.substring(0, e), UTF_8), v = URLDecoder.decode(kv.substring(e + 1), UTF_8);
			if (k.equals("addparam") && v.indexOf(':') > 0) {
				k = v.substring(0, v.indexOf(':'));
				v = v.substring(v.indexOf(':') + 1);
			} else if (k.startsWith("addparam_")) k = k.substring(9);
			p.put(k, v);
		}
		return p;
	}

	private Object answer(Map<String, String> p) throws IOException {
		String cv = p.getOrDefault("cvId", "");
		switch (cv) {
		case "19301": return m("DataBand_AdList", data.get("ads"));
		case "19302": CLICKS.add(p); return m("RESULT", "OK");
		case "19303": {
			String u = p.getOrDefault("P_USINFO", "");
			u = u.contains("_") ? u.substring(0, u.lastIndexOf('_')) : u;
			return m("NEW_MSG_COUNT", map("messages").getOrDefault(u, "0"));
		}
		case "18946": {
			List<Object> l = new ArrayList<>();
			if (city(p.get("CITYCODE"))) for (Map<String, Object> line : list("lines")) if (!str(line, "min").equals("0")) l.add(m("LINENAME", str(line, "name")));
			return m("LINELIST", l);
		}
		case "710001": return line(p);
		case "710002": return stations(p);
		case "710003": return plans(p);
		case "710004": {
			double[] pt = {num(p.get("P_X")), num(p.get("P_Y"))};
			String best = null;
			for (String n : busStops) if (best == null || dist(pt, n) < dist(pt, best)) best = n;
			return m("NAME", best);
		}
		case "710005": {
			List<Object> l = new ArrayList<>();
			for (String n : match(stops.keySet(), p.getOrDefault("P_KEY", ""))) l.add(m("NAME", n, "X", stops.get(n)[0], "Y", stops.get(n)[1]));
			return m("POIS", l);
		}
		case "710006": {
			String sx = p.get("P_SX"), sy = p.get("P_SY"), ex = p.get("P_EX"), ey = p.get("P_EY");
			return m("ROUTES", List.of(m("POINTS", sx + "," + sy + ";" + ex + "," + sy + ";" + ex + "," + ey)));
		}
		case "610170": return m("DataBand_CityList", data.get("cities"));
		case "610173": return m("DataBand_CityList", data.get("metroCities"));
		case "610171": {
			TreeMap<String, String> byPinyin = new TreeMap<>();
			if (city(p.get("P_CITYCODE"))) for (Route r : routes) if (r.type.equals("1")) for (String s : r.st) byPinyin.put(pinyin(s) + s, s);
			List<Object> l = new ArrayList<>();
			for (String s : byPinyin.values()) l.add(m("LETTER", pinyin(s).substring(0, 1).toUpperCase(Locale.ROOT), "NAME", s));
			return m("DataBand_CityList", l);
		}
		case "610172": {
			List<Object> l = new ArrayList<>();
			if (city(p.get("P_CITYCODE"))) for (Route r : metro(p.get("P_DIRECT"))) l.add(m("LINENAME", r.name, "START", r.st.get(0), "END", r.st.get(r.st.size() - 1)));
			return m("DataBand_LineList", l);
		}
		case "710171": {
			String s = p.getOrDefault("P_STATION", "");
			if (!map("metroStations").containsKey(s) || !city(p.get("P_CITYCODE"))) throw new NoSuchElementException("查询不到相关站点");
			List<Object> lines = new ArrayList<>(), pois = new ArrayList<>();
			for (Route r : metro("0")) if (r.st.contains(s)) lines.add(m("LINENAME", r.name));
			for (String e : str(map("metroStations").get(s), "exits").split(" ")) pois.add(m("NAME", e, "TYPE", "出口"));
			for (String n : busStops) if (dist(pos(s), n) <= 500) pois.add(m("NAME", n, "TYPE", "公交站"));
			return m("站点名称", s, "DataBand_LineList", lines, "DataBand_PoiList", pois);
		}
		case "710172": {
			for (Route r : metro(p.get("P_DIRECT"))) if (r.name.equals(p.get("P_LINE")) && city(p.get("P_CITYCODE"))) {
				List<Object> l = new ArrayList<>();
				for (String s : r.st) l.add(m("站点名称", s, "经度", stops.get(s)[0], "纬度", stops.get(s)[1]));
				return m("线路名称", r.name, "DataBand_StationList", l);
			}
			throw new NoSuchElementException("没有找到该线路");
		}
		case "710174":
			if (has(p.get("P_CITYCODE")) && city(p.get("P_CITYCODE"))) return Files.readAllBytes(new File(dir, "metro.png").toPath());
			throw new NoSuchElementException("没有该城市的地铁线路图");
		default: throw new NoSuchElementException("未知的请求: " + cv);
		}
	}

	/** 710001: the stops of a bus line in one direction and where its buses are now. */
	private Object line(Map<String, String> p) {
		String dir = "1".equals(p.get("dir")) ? "1" : "0";
		for (Route r : routes) if (r.type.equals("0") && r.name.equals(p.get("bus")) && String.valueOf(r.dir).equals(dir) && city(p.get("city"))) {
			Map<String, Object> l = r.line;
			List<String> s = r.st;
			List<String> props = new ArrayList<>(List.of(str(l, "id"), r.name, dir, str(l, "first"), str(l, "last"), str(l, "fare"),
					str(l, "interval"), s.get(0), s.get(s.size() - 1), String.valueOf(s.size())));
			props.addAll(Collections.nCopies(6, ""));
			props.add(str(l, "min"));
			List<Object> st = new ArrayList<>(), bus = new ArrayList<>();
			for (String n : s) st.addAll(List.of(m("name", n), m("x", stops.get(n)[0]), m("y", stops.get(n)[1])));
			for (int i : positions(l, s.size())) bus.add(m("STNO", String.valueOf(i)));
			return m("Props", props, "Stations", st, "BusPositions", bus);
		}
		throw new NoSuchElementException("没有找到该线路");
	}

	/** Buses leave both terminals from first to last every interval minutes and take min minutes a stop. */
	static Set<Integer> positions(Map<String, Object> l, int count) {
		Set<Integer> at = new TreeSet<>();
		long min = Long.parseLong(str(l, "min")) * 60, t = LocalTime.from(Instant.ofEpochMilli(now > 0 ? now : System.currentTimeMillis()).atZone(ZoneId.systemDefault())).toSecondOfDay();
		if (min > 0) for (long d = LocalTime.parse(str(l, "first")).toSecondOfDay(); d <= LocalTime.parse(str(l, "last")).toSecondOfDay(); d += Long.parseLong(str(l, "interval")) * 60)
			if (t >= d && t - d <= (count - 1) * min) at.add((int) ((t - d) / min));
		return at;
	}

	/** 710002: the stops whose name holds the text (exact first) with the lines that leave from them. */
	private Object stations(Map<String, String> p) {
		List<Object> out = new ArrayList<>();
		for (String n : city(p.get("P_CITYCODE")) ? match(busStops, p.getOrDefault("P_STATION", "")) : List.<String>of()) {
			List<Object> lines = new ArrayList<>();
			for (Route r : routes) if (r.type.equals("0") && r.st.indexOf(n) >= 0 && r.st.indexOf(n) < r.st.size() - 1)
				lines.add(m("LINENAME", r.name, "DIR", String.valueOf(r.dir), "TOWARD", r.st.get(r.st.size() - 1)));
			out.add(m("NAME", n, "X", stops.get(n)[0], "Y", stops.get(n)[1], "LINES", lines));
		}
		if (out.isEmpty()) throw new NoSuchElementException("查询不到相关站点");
		return m("STATIONS", out);
	}

	/** 710003: direct plans, then plans with one change at a stop two lines share; the best per line (pair), at most 8. */
	private Object plans(Map<String, String> p) {
		List<Object> out = new ArrayList<>();
		if (!city(p.get("P_CITY"))) return m("PLANS", out);
		Map<String, Double> from = ends(p.get("P_START"), p.get("P_SX"), p.get("P_SY")), to = ends(p.get("P_END"), p.get("P_EX"), p.get("P_EY"));
		Map<String, Object[]> best = new HashMap<>();
		for (Route a : routes) for (int i = 0; i < a.st.size(); i++) {
			Double ws = from.get(a.st.get(i));
			if (ws == null) continue;
			for (int k = i + 1; k < a.st.size(); k++) {
				Double we = to.get(a.st.get(k));
				if (we != null) keep(best, a.type + a.name, ws + we + (k - i) * 300, step(ws, a, i, k) + "@" + Math.round(we), a.st.get(i), a.st.get(k));
				for (Route b : routes) {
					int c = b.st.indexOf(a.st.get(k));
					if (c < 0 || b.name.equals(a.name) && b.type.equals(a.type)) continue;
					for (int j = c + 1; j < b.st.size(); j++) if ((we = to.get(b.st.get(j))) != null)
						keep(best, a.type + a.name + "|" + b.type + b.name, 100000 + ws + we + (k - i + j - c) * 300,
								step(ws, a, i, k) + ";" + step(0, b, c, j) + "@" + Math.round(we), a.st.get(i), b.st.get(j));
				}
			}
		}
		List<Object[]> found = new ArrayList<>(best.values());
		found.sort(Comparator.comparingDouble(o -> (Double) o[0]));
		for (Object[] o : found.subList(0, Math.min(8, found.size()))) {
			String s = (String) o[2], e = (String) o[3];
			boolean sp = has(p.get("P_SX")) && has(p.get("P_SY")), ep = has(p.get("P_EX")) && has(p.get("P_EY"));
			out.add(m("start", has(p.get("P_START")) ? p.get("P_START") : s, "end", has(p.get("P_END")) ? p.get("P_END") : e, "exchgPlan", o[1],
					"fx", sp ? p.get("P_SX") : stops.get(s)[0], "fy", sp ? p.get("P_SY") : stops.get(s)[1],
					"tx", ep ? p.get("P_EX") : stops.get(e)[0], "ty", ep ? p.get("P_EY") : stops.get(e)[1]));
		}
		return m("PLANS", out);
	}

	private static void keep(Map<String, Object[]> best, String key, double cost, String plan, String from, String to) {
		Object[] o = best.get(key);
		if (o == null || (Double) o[0] > cost) best.put(key, new Object[] {cost, plan, from, to});
	}

	/** walkDistance,lineType,lineName,startStation,endStation,stationCount,name~x~y#... */
	private String step(double walk, Route r, int i, int j) {
		StringJoiner depots = new StringJoiner("#");
		for (String n : r.st.subList(i, j + 1)) depots.add(n + "~" + stops.get(n)[0] + "~" + stops.get(n)[1]);
		return Math.round(walk) + "," + r.type + "," + r.name + "," + r.st.get(i) + "," + r.st.get(j) + "," + (j - i) + "," + depots;
	}

	/** The stops an end of a trip may use, with the walk to each: by name (exact, else containing), and near the point if one is given. */
	private Map<String, Double> ends(String name, String x, String y) {
		Map<String, Double> r = new HashMap<>();
		double[] pt = has(x) && has(y) ? new double[] {num(x), num(y)} : null;
		List<String> named = match(stops.keySet(), name == null ? "" : name.trim());
		for (String n : named.isEmpty() || !named.get(0).equals(name.trim()) ? named : named.subList(0, 1)) r.put(n, pt == null ? 0 : dist(pt, n));
		if (pt != null) {
			String near = null;
			for (String n : stops.keySet()) {
				if (dist(pt, n) <= 1000) r.merge(n, dist(pt, n), Math::min);
				if (near == null || dist(pt, n) < dist(pt, near)) near = n;
			}
			if (r.isEmpty()) r.put(near, dist(pt, near));
		}
		return r;
	}

	private List<Route> metro(String dir) {
		List<Route> l = new ArrayList<>();
		for (Route r : routes) if (r.type.equals("1") && String.valueOf(r.dir).equals("1".equals(dir) ? "1" : "0")) l.add(r);
		return l;
	}

	private String pinyin(String station) {
		return str(map("metroStations").get(station), "py");
	}

	private boolean city(String v) {
		return !has(v) || v.equals(cityCode) || v.equals(cityName);
	}

	private static List<String> match(Collection<String> names, String q) {
		List<String> r = new ArrayList<>();
		if (q.isEmpty()) return r;
		if (names.contains(q)) r.add(q);
		for (String n : names) if (!n.equals(q) && n.contains(q)) r.add(n);
		return r;
	}

	private double[] pos(String stop) {
		return new double[] {num(stops.get(stop)[0]), num(stops.get(stop)[1])};
	}

	/** Metres between a point (lng, lat) and a stop, by haversine. */
	private double dist(double[] a, String stop) {
		return dist(a, pos(stop));
	}

	static double dist(double[] a, double[] b) {
		double dLat = Math.toRadians(b[1] - a[1]), dLng = Math.toRadians(b[0] - a[0]);
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a[1])) * Math.cos(Math.toRadians(b[1])) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	private static boolean has(String s) {
		return s != null && !s.isEmpty();
	}

	private static double num(String s) {
		return Double.parseDouble(s.trim());
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> map(String key) {
		return (Map<String, Object>) data.get(key);
	}

	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> list(String key) {
		return (List<Map<String, Object>>) data.get(key);
	}

	@SuppressWarnings("unchecked")
	private static String str(Object map, String key) {
		return (String) ((Map<String, Object>) map).get(key);
	}

	private static Map<String, Object> m(Object... kv) {
		Map<String, Object> r = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
		return r;
	}

	static String json(Object o) {
		if (o instanceof Map || o instanceof List) {
			boolean isMap = o instanceof Map;
			StringJoiner j = new StringJoiner(",", isMap ? "{" : "[", isMap ? "}" : "]");
			if (isMap) for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) j.add(json(e.getKey()) + ":" + json(e.getValue()));
			else for (Object v : (List<?>) o) j.add(json(v));
			return j.toString();
		}
		StringBuilder b = new StringBuilder("\"");
		for (char c : String.valueOf(o).toCharArray()) b.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		return b.append('"').toString();
	}

	/** Reads the data file: objects, arrays and strings; other tokens stay as their text. */
	private static final class Json {
		private final String s;
		private int i;

		Json(String s) {
			this.s = s;
		}

		Object value() {
			while (Character.isWhitespace(s.charAt(i))) i++;
			char c = s.charAt(i);
			if (c == '{' || c == '[') {
				Map<String, Object> m = new LinkedHashMap<>();
				List<Object> l = new ArrayList<>();
				i++;
				while (true) {
					while (Character.isWhitespace(s.charAt(i))) i++;
					if (s.charAt(i) == '}' || s.charAt(i) == ']') break;
					Object v = value();
					if (c == '{') {
						while (s.charAt(i++) != ':') ;
						m.put((String) v, value());
					} else l.add(v);
					while (Character.isWhitespace(s.charAt(i))) i++;
					if (s.charAt(i) == ',') i++;
				}
				i++;
				return c == '{' ? m : l;
			}
			if (c == '"') {
				StringBuilder b = new StringBuilder();
				for (char d; (d = s.charAt(++i)) != '"'; b.append(d)) if (d == '\\') {
					d = s.charAt(++i);
					if (d == 'u') d = (char) Integer.parseInt(s.substring(i + 1, (i += 4) + 1), 16);
					else if (d == 'n') d = '\n';
				}
				i++;
				return b.toString();
			}
			int start = i;
			while (",}] \t\r\n".indexOf(s.charAt(i)) < 0) i++;
			return s.substring(start, i);
		}
	}
}
