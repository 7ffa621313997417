package feedserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Stands in for the relief agency's server (infobencanajkm.jkm.gov.my and the other host names the
 * app uses) for the tests and the start command; it is not the agency's server.
 *
 * It answers every address the app requests by computing the answer from its own small data set
 * (data.xml beside this file) and the query. The app keeps its real addresses and reaches this
 * server through the JVM's HTTP proxy setting (http.proxyHost / http.proxyPort), so a request
 * arrives with an absolute URI: it is served by its path whatever the host.
 *
 * A query parameter that is missing, empty or the text "null" means no filter on that field.
 */
public class FeedServer {

	/** terdekatMarker.php lists the centres within this distance of the point given. */
	static final double RADIUS_KM = 50;

	/** The river-level page linkFeed.php points at. */
	static final String SUNGAI_PAGE = "http://infobencanajkm.jkm.gov.my/androidSungai.php?negeri=";

	/** Victims' figures that make up the centre's total (kapasiti_semasa); warga and oku are among them. */
	static final String[] MANGSA = {"lelaki_dewasa", "perempuan_dewasa", "kanak_lelaki", "kanak_perempuan",
			"bayi_lelaki", "bayi_perempuan"};

	/** The figures singleMarker.php sends as they are. */
	static final String[] FIGURES = {"bil_keluarga", "lelaki_dewasa", "perempuan_dewasa", "kanak_lelaki",
			"kanak_perempuan", "bayi_lelaki", "bayi_perempuan", "warga_lelaki", "warga_perempuan", "oku_lelaki",
			"oku_perempuan"};

	private final Element data;
	private final HttpServer server;

	private FeedServer(Element data) throws IOException {
		this.data = data;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Loads the data file and starts serving on 127.0.0.1 on a free port. */
	public static FeedServer start(String dataFile) throws IOException {
		try {
			return new FeedServer(DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new File(dataFile)).getDocumentElement());
		} catch (ParserConfigurationException | SAXException e) {
			throw new IOException(e);
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		URI uri = ex.getRequestURI();
		String path = uri.getRawPath();
		Map<String, String> q = query(uri.getRawQuery());
		int code = 200;
		String type;
		byte[] body;
		String text;
		if ((text = xml(path, q)) != null) {
			type = "text/xml; charset=UTF-8";
			body = text.getBytes("UTF-8");
		} else if ((text = html(path, q)) != null) {
			type = "text/html; charset=UTF-8";
			body = ("<html><head><meta charset=\"UTF-8\"/></head><body>" + text + "</body></html>").getBytes("UTF-8");
		} else if (path.startsWith("/img/")) {
			type = "image/png";
			body = png();
		} else {
			code = 404;
			type = "text/plain";
			body = "Not found".getBytes("UTF-8");
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	// ---- XML feeds ----

	/** The XML answer for that path, or null when the path is not a feed. */
	private String xml(String path, Map<String, String> q) {
		StringBuilder sb = new StringBuilder();
		switch (path) {
		case "/android/negeriDashboard.php":
			for (Element n : all("negeri")) {
				List<Element> open = centres(n.getAttribute("id"), null, true);
				if (open.isEmpty())
					continue;
				Set<String> daerah = new LinkedHashSet<>(), bencana = new LinkedHashSet<>();
				for (Element c : open) {
					daerah.add(parent(c).getAttribute("id"));
					bencana.add(c.getAttribute("bencana"));
				}
				marker(sb, "negeriid", n.getAttribute("id"), "negeri", n.getAttribute("nama"),
						"bil", "" + open.size(), "bildaerah", "" + daerah.size(), "bencana", String.join(", ", bencana));
			}
			break;
		case "/android/daerahDashboard.php":
			for (Element d : all("daerah")) {
				List<Element> open = centres(q.get("negeri"), d.getAttribute("id"), true);
				if (!open.isEmpty())
					marker(sb, "daerahid", d.getAttribute("id"), "daerah", d.getAttribute("nama"), "bil", "" + open.size());
			}
			break;
		case "/android/bukaMarkerNegeri.php":
		case "/android/bukaMarker.php":
		case "/android/bukaMarkerDaerah.php":
			for (Element c : centres(q.get("negeri"), q.get("daerah"), true))
				listMarker(sb, c);
			break;
		case "/android/daerahMarker.php":
			for (Element c : centres(null, q.get("daerah"), false))
				listMarker(sb, c);
			break;
		case "/android/terdekatMarker.php":
			for (Element c : all("pusat"))
				if (none(q.get("lat")) || none(q.get("lng")) || km(Double.parseDouble(q.get("lat")),
						Double.parseDouble(q.get("lng")), num(c, "lat"), num(c, "lng")) <= RADIUS_KM)
					listMarker(sb, c);
			break;
		case "/android/mapMarker.php":
			for (Element c : all("pusat"))
				marker(sb, "name", c.getAttribute("name"), "daerah", parent(c).getAttribute("nama"),
						"lat", c.getAttribute("lat"), "lng", c.getAttribute("lng"));
			break;
		case "/android/singleMarker.php":
			for (Element c : all("pusat"))
				if (sameNumber(q.get("lat"), c.getAttribute("lat")) && sameNumber(q.get("lng"), c.getAttribute("lng")))
					singleMarker(sb, c);
			break;
		case "/android/singleMarkerID.php":
			for (Element c : all("pusat"))
				if (is(q.get("id"), c.getAttribute("id"))) {
					Element n = parent(parent(c));
					marker(sb, "name", c.getAttribute("name"), "zon", c.getAttribute("zon"),
							"daerah", parent(c).getAttribute("nama"), "negeri", n.getAttribute("nama"),
							"negeriid", n.getAttribute("id"), "status", c.getAttribute("status"));
				}
			break;
		case "/android/fasilitiFeed.php":
		case "/android/fasilitiDaerahFeed.php":
			for (Element f : all("fasiliti"))
				if (is(q.get("daerah"), parent(f).getAttribute("id")))
					marker(sb, "nama", f.getAttribute("nama"), "jenis", f.getAttribute("jenis"),
							"tempat", f.getAttribute("tempat"), "lat", f.getAttribute("lat"),
							"lng", f.getAttribute("lng"), "telefon", f.getAttribute("telefon"));
			break;
		case "/android/helipadFeed.php":
			for (Element h : all("helipad"))
				if (is(q.get("daerah"), parent(h).getAttribute("id")))
					marker(sb, "nama", h.getAttribute("nama"), "lat", h.getAttribute("lat"), "lng", h.getAttribute("lng"));
			break;
		case "/android/jalanFeed.php":
			for (Element j : all("jalan"))
				if (is(q.get("negeri"), parent(j).getAttribute("id")))
					marker(sb, "tajuk", j.getAttribute("tajuk"), "tarikh", j.getAttribute("tarikh"),
							"kandungan", j.getTextContent());
			break;
		case "/android/talianFeed.php":
			for (Element d : all("daerah"))
				if (is(q.get("daerah"), d.getAttribute("id")))
					for (Element t : children(d, "talian"))
						marker(sb, "nama", t.getAttribute("nama"), "telefon", t.getAttribute("telefon"));
			break;
		case "/android/iklanDaerahFeed.php":
			for (Element c : centres(null, q.get("daerah"), false))
				if (!children(c, "keperluan").isEmpty())
					marker(sb, "id", c.getAttribute("id"), "name", c.getAttribute("name"),
							"zon", c.getAttribute("zon"), "status", c.getAttribute("status"));
			break;
		case "/android/linkFeed.php":
			// One link per state of the data matching the filter, to its river-level page.
			if (is(q.get("jenis"), "sungai"))
				for (Element n : all("negeri"))
					if (is(q.get("negeri"), n.getAttribute("id")))
						sb.append("<link><url>").append(encode(SUNGAI_PAGE + n.getAttribute("id"))).append("</url></link>");
			return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><links>" + sb + "</links>";
		default:
			return null;
		}
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><markers>" + sb + "</markers>";
	}

	/** The fields of a row in the centre lists. */
	private void listMarker(StringBuilder sb, Element c) {
		marker(sb, "name", c.getAttribute("name"), "negeri", parent(parent(c)).getAttribute("nama"),
				"daerah", parent(c).getAttribute("nama"), "zon", c.getAttribute("zon"),
				"lat", c.getAttribute("lat"), "lng", c.getAttribute("lng"), "status", c.getAttribute("status"),
				"type", c.getAttribute("type"), "bencana", c.getAttribute("bencana"));
	}

	/** The fields of DetailFragment. */
	private void singleMarker(StringBuilder sb, Element c) {
		List<String> f = new ArrayList<>();
		for (String a : new String[] {"id", "zon", "kapasiti", "status", "lastupdate", "tarikh_buka", "tarikh_tutup", "lat", "lng"}) {
			f.add(a);
			f.add(c.getAttribute(a));
		}
		for (String a : FIGURES) {
			f.add(a);
			f.add("" + (int) num(c, a));
		}
		f.add("kapasiti_semasa");
		f.add("" + victims(c));
		f.add("iklan");
		f.add("" + children(c, "keperluan").size());
		f.add("kampung");
		f.add("" + children(c, "kampung").size());
		f.add("tel");
		f.add("" + children(c, "talian").size());
		marker(sb, f.toArray(new String[0]));
	}

	/** Appends one marker element with the given name, value pairs as child elements. */
	private static void marker(StringBuilder sb, String... fields) {
		sb.append("<marker>");
		for (int i = 0; i < fields.length; i += 2)
			sb.append('<').append(fields[i]).append('>').append(esc(fields[i + 1])).append("</").append(fields[i]).append('>');
		sb.append("</marker>");
	}

	// ---- Web pages ----

	/** The HTML body for that path, or null when the path is not a page. */
	private String html(String path, Map<String, String> q) {
		StringBuilder sb = new StringBuilder();
		switch (path) {
		case "/androidStatSemua.php":
			sb.append("<h3>Statistik Pusat Pemindahan Semua Negeri</h3>");
			stat(sb, all("negeri"));
			break;
		case "/androidStat.php":
			List<Element> daerah = new ArrayList<>();
			for (Element n : all("negeri"))
				if (is(q.get("supernegeri"), n.getAttribute("id"))) {
					sb.append("<h3>Statistik Pusat Pemindahan ").append(esc(n.getAttribute("nama"))).append("</h3>");
					daerah.addAll(children(n, "daerah"));
				}
			stat(sb, daerah);
			break;
		case "/androidDashboardSemua.php":
			List<Element> open = centres(null, null, true);
			sb.append("<h3>Pusat Pemindahan Dibuka</h3><p>").append(open.size()).append(" pusat dibuka, ")
					.append(victims(open)).append(" mangsa</p>")
					.append(link("Android.openBukaSemua()", "Senarai pusat dibuka")).append(" | ")
					.append(link("Android.openStatSemua()", "Statistik semua negeri"));
			dashboard(sb, null, false);
			break;
		case "/androidDashboard.php":
			dashboard(sb, q.get("supernegeri"), true);
			break;
		case "/androidKeperluan.php":
			for (Element c : all("pusat"))
				if (is(q.get("id"), c.getAttribute("id")) && is(q.get("supernegeri"), parent(parent(c)).getAttribute("id")))
					items(sb, c, "Keperluan Bantuan", children(c, "keperluan"));
			break;
		case "/androidKampung.php":
			for (Element c : all("pusat"))
				if (is(q.get("id"), c.getAttribute("id")))
					items(sb, c, "Kampung Terlibat", children(c, "kampung"));
			break;
		case "/androidTalian.php":
			for (Element c : all("pusat"))
				if (is(q.get("id"), c.getAttribute("id"))) {
					sb.append("<h3>Talian ").append(esc(c.getAttribute("name"))).append("</h3><ul>");
					for (Element t : children(c, "talian"))
						sb.append("<li>").append(esc(t.getAttribute("nama"))).append(": <a href=\"tel:")
								.append(esc(t.getAttribute("telefon"))).append("\">").append(esc(t.getAttribute("telefon")))
								.append("</a></li>");
					sb.append("</ul>");
				}
			break;
		case "/androidSungai.php":
			sb.append("<h3>Paras Air Sungai</h3><table border=\"1\"><tr><th>Stesen</th><th>Sungai</th><th>Daerah</th>")
					.append("<th>Paras (m)</th><th>Status</th><th>Masa</th></tr>");
			for (Element s : all("sungai"))
				if (is(q.get("negeri"), parent(parent(s)).getAttribute("id"))) {
					double paras = num(s, "paras");
					String status = paras >= num(s, "bahaya") ? "Bahaya" : paras >= num(s, "amaran") ? "Amaran" : "Normal";
					sb.append(row(s.getAttribute("stesen"), s.getAttribute("sungai"), parent(s).getAttribute("nama"),
							s.getAttribute("paras"), status, s.getAttribute("masa")));
				}
			sb.append("</table>");
			break;
		default:
			return null;
		}
		return sb.toString();
	}

	/** A table of open centres, families and victims, one row per state or district given, and the total. */
	private void stat(StringBuilder sb, List<Element> groups) {
		sb.append("<table border=\"1\"><tr><th>Kawasan</th><th>Pusat Dibuka</th><th>Keluarga</th><th>Mangsa</th></tr>");
		int pusat = 0, keluarga = 0, mangsa = 0;
		for (Element g : groups) {
			List<Element> open = open(g.getElementsByTagName("pusat"));
			int kel = 0;
			for (Element c : open)
				kel += (int) num(c, "bil_keluarga");
			sb.append(row(g.getAttribute("nama"), "" + open.size(), "" + kel, "" + victims(open)));
			pusat += open.size();
			keluarga += kel;
			mangsa += victims(open);
		}
		sb.append(row("Jumlah", "" + pusat, "" + keluarga, "" + mangsa)).append("</table>");
	}

	/** Per state matching the filter: its open centres and victims with links into the app; with centres, each open centre. */
	private void dashboard(StringBuilder sb, String negeri, boolean withCentres) {
		for (Element n : all("negeri")) {
			String id = n.getAttribute("id");
			if (!is(negeri, id))
				continue;
			List<Element> open = open(n.getElementsByTagName("pusat"));
			sb.append("<h3>").append(esc(n.getAttribute("nama"))).append("</h3><p>").append(open.size())
					.append(" pusat dibuka, ").append(victims(open)).append(" mangsa</p>")
					.append(link("Android.openBuka(" + js(id) + ")", "Pusat dibuka")).append(" | ")
					.append(link("Android.openStat(" + js(id) + ")", "Statistik")).append(" | ")
					.append(link("Android.openDae(" + js(id) + ")", "Daerah"));
			if (withCentres) {
				sb.append("<ul>");
				for (Element c : open)
					sb.append("<li>").append(link("Android.openActivity(" + js(c.getAttribute("name")) + ", "
							+ js(parent(c).getAttribute("nama")) + ", " + js(c.getAttribute("lat")) + ", "
							+ js(c.getAttribute("lng")) + ")", c.getAttribute("name")))
							.append(" (").append(esc(parent(c).getAttribute("nama"))).append(", ")
							.append(victims(c)).append(" mangsa)</li>");
				sb.append("</ul>");
			}
		}
	}

	/** A centre's heading and a list of the texts of the given elements. */
	private static void items(StringBuilder sb, Element c, String title, List<Element> items) {
		sb.append("<h3>").append(title).append(": ").append(esc(c.getAttribute("name"))).append("</h3>");
		if (items.isEmpty()) {
			sb.append("<p>Tiada maklumat.</p>");
			return;
		}
		sb.append("<ul>");
		for (Element e : items)
			sb.append("<li>").append(esc(e.getTextContent())).append("</li>");
		sb.append("</ul>");
	}

	private static String row(String... cells) {
		StringBuilder sb = new StringBuilder("<tr>");
		for (String cell : cells)
			sb.append("<td>").append(esc(cell)).append("</td>");
		return sb.append("</tr>").toString();
	}

	/** A link that calls the page-to-app bridge (WebAppInterface, registered as "Android"). */
	private static String link(String script, String text) {
		return "<a href=\"" + esc("javascript:" + script) + "\">" + esc(text) + "</a>";
	}

	/** A JavaScript string literal. */
	private static String js(String s) {
		return "'" + s.replace("\\", "\\\\").replace("'", "\\'") + "'";
	}

	// ---- Data ----

	/** Centres of the state and district given (each may be no filter), only open ones if asked. */
	private List<Element> centres(String negeri, String daerah, boolean openOnly) {
		List<Element> out = new ArrayList<>();
		for (Element c : all("pusat"))
			if (is(negeri, parent(parent(c)).getAttribute("id")) && is(daerah, parent(c).getAttribute("id"))
					&& (!openOnly || isOpen(c)))
				out.add(c);
		return out;
	}

	private static List<Element> open(NodeList centres) {
		List<Element> out = new ArrayList<>();
		for (int i = 0; i < centres.getLength(); i++)
			if (isOpen((Element) centres.item(i)))
				out.add((Element) centres.item(i));
		return out;
	}

	private static boolean isOpen(Element c) {
		return c.getAttribute("status").equals("Buka");
	}

	private static int victims(Element c) {
		int sum = 0;
		for (String a : MANGSA)
			sum += (int) num(c, a);
		return sum;
	}

	private static int victims(List<Element> centres) {
		int sum = 0;
		for (Element c : centres)
			sum += victims(c);
		return sum;
	}

	private List<Element> all(String tag) {
		List<Element> out = new ArrayList<>();
		NodeList nl = data.getElementsByTagName(tag);
		for (int i = 0; i < nl.getLength(); i++)
			out.add((Element) nl.item(i));
		return out;
	}

	/** Direct child elements of that name. */
	private static List<Element> children(Element e, String tag) {
		List<Element> out = new ArrayList<>();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && n.getNodeName().equals(tag))
				out.add((Element) n);
		return out;
	}

	private static Element parent(Element e) {
		return (Element) e.getParentNode();
	}

	/** A number attribute; a missing one reads as 0. */
	private static double num(Element e, String attr) {
		String v = e.getAttribute(attr);
		return v.isEmpty() ? 0 : Double.parseDouble(v);
	}

	// ---- Queries ----

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> q = new HashMap<>();
		if (raw != null)
			for (String pair : raw.split("&")) {
				int i = pair.indexOf('=');
				q.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
						i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			}
		return q;
	}

	/** Missing, empty or "null": no filter. */
	private static boolean none(String filter) {
		return filter == null || filter.isEmpty() || filter.equals("null");
	}

	private static boolean is(String filter, String value) {
		return none(filter) || filter.equals(value);
	}

	/** Compared as numbers, so "6.1254" and "6.12540" match. */
	private static boolean sameNumber(String filter, String value) {
		if (none(filter))
			return true;
		try {
			return Double.parseDouble(filter) == Double.parseDouble(value);
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** Great-circle distance in km. */
	private static double km(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371 * 2 * Math.asin(Math.sqrt(a));
	}

	// ---- Text and images ----

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A small solid-colour PNG standing in for every /img/ file. */
	private static byte[] png() throws IOException {
		BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(0x1E, 0x5A, 0x9C));
		g.fillRect(0, 0, 32, 32);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
