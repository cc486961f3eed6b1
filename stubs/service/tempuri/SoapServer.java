// Stand-in for the app's .NET SOAP web service (ipowPhoneService.asmx, namespace http://tempuri.org/),
// which can't be had: a small SOAP 1.1 server on the JDK's HttpServer, bound to 127.0.0.1, that
// answers the app's methods from the data files in stubs/service/data (sights, classes, comments,
// pictures, activities, weather, offers), keeps added comments and feedback in memory, and serves
// the PNG placeholders and HTML pages its answers point to.
// Run: java stubs/service/tempuri/SoapServer.java [port]   (from the project's root; default port 8022)
// In-process: SoapServer.start(port) returns "http://127.0.0.1:<port>/ipowPhoneService.asmx".
package tempuri;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class SoapServer
{
	public static final String NAMESPACE = "http://tempuri.org/";
	public static final String PATH = "/ipowPhoneService.asmx";
	static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";

	public static void main(String[] args)
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8022;
		System.out.println(start(port));
	}

	/**
	 * Starts the service on 127.0.0.1 (port 0: any free port) unless this JVM already started one
	 * for that port, and returns its URL. The record is kept in the system properties, so it holds
	 * across class loaders.
	 */
	public static String start(int port)
	{
		synchronized (System.getProperties())
		{
			String key = "tempuri.SoapServer.port." + port;
			String url = System.getProperty(key);
			if (url != null)
			{
				return url;
			}
			try
			{
				Data data = Data.load(Paths.get("stubs", "service", "data"));
				HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
				String base = "http://127.0.0.1:" + server.getAddress().getPort();
				server.createContext("/", new Handler(data, base)::handle);
				server.setExecutor(Executors.newFixedThreadPool(4, r -> {
					Thread t = new Thread(r, "SoapServer-" + port);
					t.setDaemon(true);
					return t;
				}));
				server.start();
				url = base + PATH;
				System.setProperty(key, url);
				return url;
			}
			catch (IOException e)
			{
				throw new UncheckedIOException(e);
			}
		}
	}
}

/** The data files, read once; comments and feedback added at run time are kept here too. */
class Data
{
	final List<String[]> classes;    // classid, classname
	final List<String[]> sights;     // id, city, title, classid, address, rate, price, gotocount, phone, imagePath, lat, lng
	final Map<String, String> intro = new LinkedHashMap<String, String>();
	final List<String[]> comments;   // id, sightId, userId, userName, ip, comm, fen, addTime, parentId
	final List<String[]> pictures;   // parkId, imagePath, title
	final List<String[]> activities; // id, title, date, text
	final List<String[]> weather;    // city, condition, low, high, iconPath
	final List<String[]> offers;     // title, content
	final List<String[]> feedback = new ArrayList<String[]>(); // id, username, title, content, ip, addTime
	final Map<String, Integer> imageSizes = new LinkedHashMap<String, Integer>();
	int nextCommentId;

	private Data(Path dir) throws IOException
	{
		classes = read(dir, "classes.tsv", 2);
		sights = read(dir, "sights.tsv", 12);
		for (String[] r : read(dir, "intro.tsv", 2))
		{
			intro.put(r[0], r[1]);
		}
		comments = read(dir, "comments.tsv", 9);
		pictures = read(dir, "pictures.tsv", 3);
		activities = read(dir, "activities.tsv", 4);
		weather = read(dir, "weather.tsv", 5);
		offers = read(dir, "offers.tsv", 2);
		for (String[] s : sights)
		{
			imageSizes.put(s[9], 48);
		}
		for (String[] p : pictures)
		{
			imageSizes.put(p[1], 64);
		}
		for (String[] w : weather)
		{
			imageSizes.put(w[4], 32);
		}
		for (String[] c : comments)
		{
			nextCommentId = Math.max(nextCommentId, Integer.parseInt(c[0]));
		}
		nextCommentId++;
	}

	static Data load(Path dir) throws IOException
	{
		if (!Files.isDirectory(dir))
		{
			throw new IOException("data folder not found: " + dir.toAbsolutePath() + " (run from the project's root)");
		}
		return new Data(dir);
	}

	private static List<String[]> read(Path dir, String name, int columns) throws IOException
	{
		List<String[]> rows = new ArrayList<String[]>();
		int n = 0;
		for (String line : Files.readAllLines(dir.resolve(name), StandardCharsets.UTF_8))
		{
			n++;
			if (line.trim().isEmpty() || line.startsWith("#"))
			{
				continue;
			}
			String[] f = line.split("\t", -1);
			if (f.length != columns)
			{
				throw new IOException(name + ":" + n + ": " + f.length + " fields, expected " + columns);
			}
			rows.add(f);
		}
		return rows;
	}

	String className(String classid)
	{
		for (String[] c : classes)
		{
			if (c[0].equals(classid))
			{
				return c[1];
			}
		}
		return "其他";
	}
}

/** One SOAP request or page request: parses, computes the answer from Data, writes it. */
class Handler
{
	private static final Pattern BODY = Pattern.compile(
			"<(?:[\\w.-]+:)?Body\\b[^>]*>\\s*<(?:([\\w.-]+):)?([\\w.-]+)\\b([^>]*?)(/?)>", Pattern.DOTALL);
	private static final Pattern PARAM = Pattern.compile(
			"<(?:[\\w.-]+:)?([\\w.-]+)\\b[^>]*?(?:/>|>(.*?)</(?:[\\w.-]+:)?\\1\\s*>)", Pattern.DOTALL);
	private static final Pattern ACTIVITY = Pattern.compile("/activity/(\\d+)\\.html");

	private static final String[] SIGHT_FIELDS = { "Id", "Title", "Address", "Rate", "Price", "GotoCount",
			"ClassName", "Phone", "ImageUrl", "Latitude", "Longitude", "City" };

	private final Data data;
	private final String base;

	Handler(Data data, String base)
	{
		this.data = data;
		this.base = base;
	}

	/** Thrown for a request that gets a SOAP Fault. */
	static class Fault extends Exception
	{
		private static final long serialVersionUID = 1L;

		final String code;

		Fault(String code, String message)
		{
			super(message);
			this.code = code;
		}
	}

	/** The rows of a table answer (row element name, then field names and values), or a scalar. */
	static class Result
	{
		final String rowName;
		final List<String[]> names = new ArrayList<String[]>();
		final List<String[]> rows = new ArrayList<String[]>();
		final String scalar;

		Result(String rowName)
		{
			this.rowName = rowName;
			this.scalar = null;
		}

		Result(String rowName, String scalar)
		{
			this.rowName = rowName;
			this.scalar = scalar;
		}

		void add(String[] fieldNames, String... values)
		{
			names.add(fieldNames);
			rows.add(values);
		}
	}

	void handle(HttpExchange ex) throws IOException
	{
		try
		{
			String path = ex.getRequestURI().getPath();
			String method = ex.getRequestMethod();
			if ("POST".equals(method) && isServicePath(path))
			{
				byte[] body = ex.getRequestBody().readAllBytes();
				soap(ex, new String(body, StandardCharsets.UTF_8));
			}
			else if ("GET".equals(method) || "HEAD".equals(method))
			{
				get(ex, path);
			}
			else
			{
				send(ex, 405, "text/plain; charset=utf-8", "method not allowed\n".getBytes(StandardCharsets.UTF_8));
			}
		}
		catch (RuntimeException e)
		{
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", ("error: " + e + "\n").getBytes(StandardCharsets.UTF_8));
		}
		finally
		{
			ex.close();
		}
	}

	private static boolean isServicePath(String path)
	{
		return SoapServer.PATH.equalsIgnoreCase(path);
	}

	private void get(HttpExchange ex, String path) throws IOException
	{
		Integer size = data.imageSizes.get(path);
		Matcher m = ACTIVITY.matcher(path);
		if (size != null)
		{
			send(ex, 200, "image/png", png(size, colour(path)));
		}
		else if (m.matches() && activity(m.group(1)) != null)
		{
			String[] a = activity(m.group(1));
			String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + esc(a[1]) + "</title></head>\n"
					+ "<body><h1>" + esc(a[1]) + "</h1>\n<p>" + esc(a[2]) + "</p>\n<p>" + esc(a[3]) + "</p></body></html>\n";
			send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
		}
		else if (isServicePath(path))
		{
			// Any GET of the service address gives only this short page, whatever its query, so a
			// request for ?WSDL gets HTML here; an ASP.NET .asmx service instead answers with a
			// help page listing its operations, and answers ?WSDL with the service's WSDL.
			String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>ipowPhoneService</title></head>\n"
					+ "<body><h1>ipowPhoneService (stand-in)</h1><p>SOAP 1.1, namespace " + SoapServer.NAMESPACE
					+ "</p></body></html>\n";
			send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
		}
		else
		{
			send(ex, 404, "text/plain; charset=utf-8", "not found\n".getBytes(StandardCharsets.UTF_8));
		}
	}

	private String[] activity(String id)
	{
		for (String[] a : data.activities)
		{
			if (a[0].equals(id))
			{
				return a;
			}
		}
		return null;
	}

	private void soap(HttpExchange ex, String body) throws IOException
	{
		String xml;
		int status = 200;
		try
		{
			Matcher m = BODY.matcher(body);
			if (!m.find())
			{
				throw new Fault("soap:Client", "Unable to handle request: no method element in soap:Body.");
			}
			String method = m.group(2);
			String action = ex.getRequestHeaders().getFirst("SOAPAction");
			if (action != null)
			{
				action = action.trim().replaceAll("^\"|\"$", "");
				if (!action.isEmpty() && !action.equals(SoapServer.NAMESPACE + method))
				{
					throw new Fault("soap:Client", "Server did not recognize the value of HTTP Header SOAPAction: " + action + ".");
				}
			}
			Map<String, String> params = new LinkedHashMap<String, String>();
			if (m.group(4).isEmpty())
			{
				String prefix = m.group(1) == null ? "" : m.group(1) + ":";
				int end = body.indexOf("</" + prefix + method, m.end());
				if (end < 0)
				{
					throw new Fault("soap:Client", "Unable to handle request: " + method + " is not closed.");
				}
				Matcher p = PARAM.matcher(body.substring(m.end(), end));
				while (p.find())
				{
					params.put(p.group(1), p.group(2) == null ? "" : unescape(p.group(2)));
				}
			}
			Result result;
			synchronized (data)
			{
				result = call(method, params);
			}
			xml = envelope("<" + method + "Response xmlns=\"" + SoapServer.NAMESPACE + "\"><" + method + "Result>"
					+ resultXml(result) + "</" + method + "Result></" + method + "Response>");
		}
		catch (Fault f)
		{
			status = 500;
			xml = envelope("<soap:Fault><faultcode>" + f.code + "</faultcode><faultstring>" + esc(f.getMessage())
					+ "</faultstring><detail /></soap:Fault>");
		}
		send(ex, status, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	private static String envelope(String content)
	{
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SoapServer.SOAP_NS + "\""
				+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
				+ "<soap:Body>" + content + "</soap:Body></soap:Envelope>";
	}

	private static String resultXml(Result r)
	{
		if (r.scalar != null)
		{
			return esc(r.scalar);
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < r.rows.size(); i++)
		{
			String[] names = r.names.get(i);
			String[] values = r.rows.get(i);
			sb.append('<').append(r.rowName).append('>');
			for (int j = 0; j < names.length; j++)
			{
				sb.append('<').append(names[j]).append('>').append(esc(field(values[j])))
						.append("</").append(names[j]).append('>');
			}
			sb.append("</").append(r.rowName).append('>');
		}
		return sb.toString();
	}

	/** A field value the app's parser can split: never empty, no ; { } and no line breaks. */
	private static String field(String s)
	{
		String v = s == null ? "" : s.replace(';', '；').replace('{', '｛').replace('}', '｝')
				.replaceAll("[\\r\\n\\t]+", " ").trim();
		return v.isEmpty() ? "无" : v;
	}

	private Result call(String method, Map<String, String> p) throws Fault
	{
		Result r;
		switch (method)
		{
			case "GetAllSightInfoByCity":
			{
				r = new Result("Table1");
				int size = number(p, "PageSize");
				int index = number(p, "CurrentIndex");
				List<String[]> city = sights(arg(p, "City"), null, null);
				if (size > 0 && index > 0)
				{
					long from = (long) (index - 1) * size;
					for (long i = from; i < city.size() && i < from + size; i++)
					{
						sightRow(r, city.get((int) i));
					}
				}
				return r;
			}
			case "GetSightInfoByClassAndCity":
				r = new Result("Table1");
				for (String[] s : sights(arg(p, "city"), arg(p, "classid").trim(), null))
				{
					sightRow(r, s);
				}
				return r;
			case "GetSightInfoByTitle":
				r = new Result("Table1");
				for (String[] s : sights(arg(p, "city"), null, arg(p, "title")))
				{
					sightRow(r, s);
				}
				return r;
			case "GetSys_SightClassAll":
			{
				r = new Result("Table");
				String city = arg(p, "city");
				for (String[] c : data.classes)
				{
					int count = sights(city, c[0], null).size();
					if (count > 0)
					{
						r.add(new String[] { "City", "SightCount", "ClassName", "ClassId" }, city, String.valueOf(count), c[1], c[0]);
					}
				}
				return r;
			}
			case "GetSys_SightInfoById":
			{
				r = new Result("Table1");
				String id = arg(p, "ParkId").trim();
				for (String[] s : data.sights)
				{
					if (s[0].equals(id))
					{
						r.add(new String[] { "Id", "Title", "Address", "Phone", "Introduction" }, s[0], s[2], s[4], s[8],
								data.intro.get(s[0]));
					}
				}
				return r;
			}
			case "GetAllSys_SightCommBySightId":
			{
				r = new Result("Table");
				String id = arg(p, "stightId").trim();
				List<String[]> list = new ArrayList<String[]>();
				for (String[] c : data.comments)
				{
					if (c[1].equals(id))
					{
						list.add(c);
					}
				}
				list.sort((a, b) -> a[7].equals(b[7]) ? Integer.parseInt(b[0]) - Integer.parseInt(a[0]) : b[7].compareTo(a[7]));
				for (String[] c : list)
				{
					r.add(new String[] { "Id", "UserId", "UserName", "Ip", "Comm", "Fen", "AddTime", "ParentId", "SightId" },
							c[0], c[2], c[3], c[4], c[5], c[6], c[7], c[8], c[1]);
				}
				return r;
			}
			case "AddSightCommBySightId":
			{
				String id = String.valueOf(data.nextCommentId++);
				data.comments.add(new String[] { id, arg(p, "sightId").trim(), arg(p, "userId"), arg(p, "userName"),
						arg(p, "ip"), arg(p, "comm"), arg(p, "fen"), now(), arg(p, "parentId") });
				return new Result(null, id);
			}
			case "AddPhoneComm":
			{
				String id = String.valueOf(data.feedback.size() + 1);
				data.feedback.add(new String[] { id, arg(p, "username"), arg(p, "title"), arg(p, "content"), arg(p, "ip"), now() });
				r = new Result("Table1");
				r.add(new String[] { "Id" }, id);
				return r;
			}
			case "GetThemeActivityByUrl":
			{
				r = new Result("Table1");
				int top = number(p, "top");
				for (int i = 0; i < data.activities.size() && i < top; i++)
				{
					String[] a = data.activities.get(i);
					r.add(new String[] { "Url", "Title", "Date" }, base + "/activity/" + a[0] + ".html", a[1], a[2]);
				}
				return r;
			}
			case "GetSys_PicInfoByParkId_116_103":
			{
				r = new Result("Table");
				String id = arg(p, "parkId").trim();
				int top = number(p, "top");
				for (String[] pic : data.pictures)
				{
					if (pic[0].equals(id) && r.rows.size() < top)
					{
						r.add(new String[] { "PicUrl", "Title" }, base + pic[1], pic[2]);
					}
				}
				return r;
			}
			case "GetWeatherByCity":
				r = new Result("Table1");
				for (String[] w : data.weather)
				{
					if (w[0].equals(arg(p, "city").trim()))
					{
						r.add(new String[] { "Condition", "LowTemp", "HighTemp", "ImageUrl" }, w[1], w[2], w[3], base + w[4]);
					}
				}
				return r;
			case "GetYouhuiInfo":
			{
				r = new Result("Table1");
				int top = number(p, "top");
				for (int i = 0; i < data.offers.size() && i < top; i++)
				{
					r.add(new String[] { "Title", "Content" }, data.offers.get(i)[0], data.offers.get(i)[1]);
				}
				return r;
			}
			default:
				throw new Fault("soap:Client", "Server did not recognize the method " + method + ".");
		}
	}

	/** The city's sights in id order, optionally only of one class or with the text in the title. */
	private List<String[]> sights(String city, String classid, String title)
	{
		List<String[]> list = new ArrayList<String[]>();
		for (String[] s : data.sights)
		{
			if (s[1].equals(city.trim()) && (classid == null || s[3].equals(classid))
					&& (title == null || s[2].contains(title)))
			{
				list.add(s);
			}
		}
		return list;
	}

	private void sightRow(Result r, String[] s)
	{
		r.add(SIGHT_FIELDS, s[0], s[2], s[4], s[5], s[6], s[7], data.className(s[3]), s[8], base + s[9], s[10], s[11], s[1]);
	}

	private static String arg(Map<String, String> p, String name)
	{
		String v = p.get(name);
		return v == null ? "" : v;
	}

	private static int number(Map<String, String> p, String name) throws Fault
	{
		try
		{
			return Integer.parseInt(arg(p, name).trim());
		}
		catch (NumberFormatException e)
		{
			throw new Fault("soap:Server", "Server was unable to process request. ---> Input string was not in a correct format. (" + name + ")");
		}
	}

	private static String now()
	{
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static String unescape(String s)
	{
		if (s.startsWith("<![CDATA[") && s.endsWith("]]>"))
		{
			return s.substring(9, s.length() - 3);
		}
		Matcher m = Pattern.compile("&#(x?)([0-9a-fA-F]+);").matcher(s);
		StringBuffer sb = new StringBuffer();
		while (m.find())
		{
			int cp = Integer.parseInt(m.group(2), m.group(1).isEmpty() ? 10 : 16);
			m.appendReplacement(sb, Matcher.quoteReplacement(new String(Character.toChars(cp))));
		}
		m.appendTail(sb);
		return sb.toString().replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'")
				.replace("&amp;", "&");
	}

	static String esc(String s)
	{
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException
	{
		ex.getResponseHeaders().set("Content-Type", type);
		boolean head = "HEAD".equals(ex.getRequestMethod());
		ex.sendResponseHeaders(status, head ? -1 : body.length);
		if (!head)
		{
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		}
	}

	/** A colour from the path, so each placeholder looks different but the same every time. */
	private static int colour(String path)
	{
		int h = path.hashCode() * 0x9E3779B1;
		return ((64 + ((h >>> 16) & 0x7f)) << 16) | ((64 + ((h >>> 8) & 0x7f)) << 8) | (64 + (h & 0x7f));
	}

	/** A solid-colour RGB PNG of size x size pixels. */
	static byte[] png(int size, int rgb)
	{
		byte[] raw = new byte[size * (1 + 3 * size)];
		for (int y = 0, i = 0; y < size; y++)
		{
			raw[i++] = 0;
			for (int x = 0; x < size; x++)
			{
				raw[i++] = (byte) (rgb >> 16);
				raw[i++] = (byte) (rgb >> 8);
				raw[i++] = (byte) rgb;
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!deflater.finished())
		{
			z.write(buf, 0, deflater.deflate(buf));
		}
		deflater.end();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		byte[] ihdr = { 0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0 };
		chunk(out, "IHDR", ihdr);
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data)
	{
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		int n = data.length;
		out.writeBytes(new byte[] { (byte) (n >>> 24), (byte) (n >>> 16), (byte) (n >>> 8), (byte) n });
		out.writeBytes(t);
		out.writeBytes(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		long c = crc.getValue();
		out.writeBytes(new byte[] { (byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c });
	}
}
