// Stand-in for the app's backend and image host, which can't be had here: see the class comment.
package com.meldebex.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.TreeMap;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the app's backend API (httpData.URL + "&act=...", 23 acts) and its image host
 * (httpData.SERIES_IMG_URL / SERIES_IMG_URL_320), which can't be had here. A small working
 * replacement on the JDK's HTTP server at 127.0.0.1 on a free port: every answer is computed from
 * stubs/server/stub_data.txt (read from the working directory, the project root under Maven) and
 * the request's parameters. It keeps what is posted (suggestion, order) while it runs, serves one
 * plain placeholder PNG for every image path (a larger one for news' large images, *_l.jpg), and HTML pages for news, seller news and price-cut
 * details (the latter with the tel://, cat://, prd:// and map:// links jiangjia_result reads).
 *
 * Start it with {@link #start()} BEFORE httpData is loaded: start() sets the system properties
 * "meldebex.api" (the API base, httpData.URL) and "meldebex.img" (the image host of
 * SERIES_IMG_URL(_320)), which httpData reads once, when its class initialises. A second call, from
 * any class loader of the same JVM, returns the running server's base URL ("meldebex.stub").
 * The "version" act offers the version in the system property "meldebex.stub.version" (default
 * "2.0", the app's own versionName); set it higher before the request to be offered an update.
 * While the system property "meldebex.stub.fail" names an act, that act fails as a server in trouble
 * does (400 and a reply with no data).
 */
public final class StubServer {

	static final String[] LEVELS = {"", "微型车", "小型车", "紧凑型车", "中型车", "中大型车", "SUV", "MPV"};
	static final String[] PIC_TYPES = {"", "外观", "内饰", "空间"};
	// select: &price= digits are 1-based bands with these upper bounds (万), &pailiang= with these (L),
	// as the labels of the arrays price and pailiang (values/arrays.xml); &type= is LEVELS' index, &nation= the brand's nation
	static final double[] PRICE_BANDS = {5, 8, 10, 15, 20, 25, 35, 50};
	static final double[] PAILIANG_BANDS = {1.0, 1.6, 2.0, 2.5, 3.0, 4.0};

	static final Map<String, List<String[]>> db = new HashMap<>();
	static final List<Map<String, String>> suggestions = new ArrayList<>();
	static final Map<String, Map<String, String>> orders = new LinkedHashMap<>();
	static String base;
	static byte[] png, big;

	public static synchronized String start() {
		String running = System.getProperty("meldebex.stub");
		if (running != null) {
			return running;
		}
		try {
			for (String line : Files.readAllLines(Path.of("stubs/server/stub_data.txt"), UTF_8)) {
				if (!line.isBlank() && !line.startsWith("#")) {
					String[] f = line.split("\\|", -1);
					db.computeIfAbsent(f[0], k -> new ArrayList<>()).add(java.util.Arrays.copyOfRange(f, 1, f.length));
				}
			}
			png = png(120, 90);
			big = png(480, 310);
			HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			base = "http://127.0.0.1:" + server.getAddress().getPort();
			server.createContext("/services/mobile/api.php", StubServer::api);
			server.createContext("/", StubServer::file);
			server.start();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		System.setProperty("meldebex.api", base + "/services/mobile/api.php?api=mobile.wscs_v3.data");
		System.setProperty("meldebex.img", base);
		System.setProperty("meldebex.stub", base);
		return base;
	}

	public static void main(String[] args) {
		System.out.println(start());
	}

	// ---- HTTP ----

	static void api(HttpExchange ex) throws IOException {
		Map<String, String> q = new HashMap<>();
		String body;
		int status = 200;
		try {
			params(ex.getRequestURI().getRawQuery(), q);
			params(new String(ex.getRequestBody().readAllBytes(), UTF_8), q);
			if (q.getOrDefault("act", "").equals(System.getProperty("meldebex.stub.fail"))) {
				throw new IllegalStateException("act unavailable");
			}
			body = json(m("data", act(q.getOrDefault("act", ""), q)));
		} catch (Exception e) {
			status = 400;
			body = json(m("code", -1, "message", String.valueOf(e.getMessage())));
		}
		send(ex, status, "application/json; charset=utf-8", body.getBytes(UTF_8));
	}

	static void file(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if (!path.endsWith(".html")) {
			send(ex, 200, "image/png", path.endsWith("_l.jpg") ? big : png);
			return;
		}
		String[] id = path.substring(path.lastIndexOf('/') + 1, path.length() - 5).split("_");
		try {
			send(ex, 200, "text/html; charset=utf-8", page(path.substring(0, path.lastIndexOf('/')), id).getBytes(UTF_8));
		} catch (Exception e) {
			send(ex, 404, "text/html; charset=utf-8", "<html><body>not found</body></html>".getBytes(UTF_8));
		}
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	static void params(String s, Map<String, String> q) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) {
				q.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
			}
		}
	}

	static String p(Map<String, String> q, String k) {
		String v = q.get(k);
		if (v == null) {
			throw new IllegalArgumentException("missing parameter: " + k);
		}
		return v;
	}

	static int n(Map<String, String> q, String k) {
		return Integer.parseInt(p(q, k).trim());
	}

	// ---- the acts ----

	static Object act(String act, Map<String, String> q) {
		return switch (act) {
			case "sign" -> sign();
			case "catesubclass_by_signid" -> makers(p(q, "sid"));
			case "prdlist_by_cid" -> seriesModels(p(q, "cid"));
			case "select" -> select(p(q, "price"), p(q, "type"), p(q, "nation"), p(q, "pailiang"), n(q, "page"), n(q, "pagesize"));
			case "prd_info" -> prdInfo(p(q, "pid"), p(q, "provinceid"), p(q, "cityid"));
			case "pic_cate" -> picTypes(where("model", 1, one("series", p(q, "cid"))[0]));
			case "pic_prd" -> picTypes(Collections.singletonList(one("model", p(q, "pid"))));
			case "pic_catelist" -> m("list", pics(where("model", 1, one("series", p(q, "cid"))[0]), n(q, "type"), n(q, "page"), n(q, "pagesize")));
			case "pic_prdlist" -> m("list", pics(Collections.singletonList(one("model", p(q, "pid"))), n(q, "type"), n(q, "page"), n(q, "pagesize")));
			case "seller_prds" -> sellerModels(one("seller", p(q, "id"))[0], n(q, "aim"));
			case "seller_news" -> sellerNews(one("seller", p(q, "id"))[0], n(q, "page"), n(q, "pagesize"));
			case "prd_param" -> prdParam(one("model", p(q, "pid")));
			case "collect_prd" -> collectModels(p(q, "pid"));
			case "collect_seller" -> collectSellers(p(q, "sid"));
			case "recommend_prd" -> recommendModels();
			case "recommend_seller" -> recommendSellers(p(q, "pid"));
			case "suggestion" -> suggestion(q);
			case "version" -> version(p(q, "v"));
			case "order" -> order(q);
			case "prd_param_compare" -> compare(one("model", p(q, "p1")), one("model", p(q, "p2")));
			case "newslist" -> newsList(n(q, "page"), n(q, "pagesize"));
			case "jiangjia" -> jiangjia(q);
			case "collect_prd_seller" -> collectBoth(q);
			default -> throw new IllegalArgumentException("unknown act: " + act);
		};
	}

	// sign: brands grouped by their letter
	static Object sign() {
		Map<String, List<Object>> d = new TreeMap<>();
		for (String[] b : all("brand")) {
			d.computeIfAbsent(b[2], k -> new ArrayList<>()).add(m("logoid", b[0], "logoname", b[1], "alfa", b[2], "imgurl", base + "/img/logo/" + b[0] + ".png"));
		}
		return d;
	}

	// catesubclass_by_signid: the brand's makers, each with its series
	static Object makers(String sid) {
		List<Object> makers = new ArrayList<>();
		int cates = 0, prods = 0;
		for (String[] mk : where("maker", 1, sid)) {
			List<Object> catelist = new ArrayList<>();
			for (String[] s : where("series", 1, mk[0])) {
				List<String[]> models = where("model", 1, s[0]);
				catelist.add(m("cid", s[0], "name", s[2], "price", range(models)));
				cates++;
				prods += models.size();
			}
			makers.add(m("id", mk[0], "name", mk[2], "catelist", catelist));
		}
		return m("cateNum", cates, "prodNum", prods, "data", makers);
	}

	// prdlist_by_cid: the series and its models by model year, newest year first
	static Object seriesModels(String cid) {
		String[] s = one("series", cid);
		String[] b = brand(s);
		List<String[]> models = where("model", 1, cid);
		Map<String, List<Object>> years = new TreeMap<>(Comparator.reverseOrder());
		for (String[] md : models) {
			years.computeIfAbsent(md[2] + "款", k -> new ArrayList<>()).add(m("pid", md[0], "price", md[4] + "万", "prdname", name(md)));
		}
		List<Object> prdlist = new ArrayList<>();
		years.forEach((y, l) -> prdlist.add(m("name", y, "list", l)));
		return m("cid", cid, "name", s[2], "price", range(models), "picnum", picCount(models, 0), "sid", b[0], "signname", b[1], "prdlist", prdlist);
	}

	// select: each parameter is "0" (any) or the 1-based indexes of the chosen entries run together
	static Object select(String price, String type, String nation, String pailiang, int page, int size) {
		Map<String, List<String[]>> found = new LinkedHashMap<>();
		int pnum = 0;
		for (String[] md : all("model")) {
			String[] s = one("series", md[1]);
			if (in(price, band(PRICE_BANDS, md[4])) && in(type, s[3]) && in(nation, brand(s)[3]) && in(pailiang, band(PAILIANG_BANDS, md[5]))) {
				found.computeIfAbsent(s[0], k -> new ArrayList<>()).add(md);
				pnum++;
			}
		}
		List<Object> list = new ArrayList<>();
		for (String cid : page(new ArrayList<>(found.keySet()), page, size)) {
			List<Object> models = new ArrayList<>();
			for (String[] md : found.get(cid)) {
				models.add(m("pid", md[0], "pname", name(md), "price", md[4] + "万"));
			}
			list.add(m("id", cid, "name", one("series", cid)[2], "price", range(found.get(cid)), "list", models));
		}
		return m("cnum", found.size(), "pnum", pnum, "list", list);
	}

	// prd_info: the model and its sellers in the province, in the city unless cityid is "0"
	static Object prdInfo(String pid, String prov, String city) {
		String[] md = one("model", pid);
		List<Object> sellers = new ArrayList<>();
		for (String[] st : where("stock", 1, pid)) {
			String[] se = one("seller", st[0]);
			if (se[3].equals(prov) && (city.equals("0") || se[4].equals(city))) {
				Map<String, Object> s = seller(se);
				s.put("price", st[2]);
				sellers.add(s);
			}
		}
		return m("prdinfo", m("id", pid, "name", name(md), "price", md[4] + "万", "pic_num", picCount(Collections.singletonList(md), 0)), "sellerinfo", sellers);
	}

	// pic_cate / pic_prd: picture categories with their counts
	static Object picTypes(List<String[]> models) {
		List<Object> l = new ArrayList<>();
		for (int t = 1; t < PIC_TYPES.length; t++) {
			List<String> urls = picUrls(models, t);
			if (!urls.isEmpty()) {
				l.add(m("id", String.valueOf(t), "name", PIC_TYPES[t], "num", urls.size(), "pic", urls.get(0)));
			}
		}
		return l;
	}

	// pic_catelist / pic_prdlist: one page of the pictures of a category
	static Object pics(List<String[]> models, int type, int page, int size) {
		List<Object> l = new ArrayList<>();
		for (String url : page(picUrls(models, type), page, size)) {
			l.add(m("pic", url));
		}
		return l;
	}

	// seller_prds: up to 20 of the seller's models from the cursor aim, grouped by series
	static Object sellerModels(String id, int aim) {
		List<String[]> stock = where("stock", 0, id);
		stock.sort(Comparator.comparing((String[] st) -> one("model", st[1])[1]).thenComparing(st -> st[1]));
		List<String[]> part = stock.subList(Math.min(aim, stock.size()), Math.min(aim + 20, stock.size()));
		Map<String, List<Object>> bySeries = new LinkedHashMap<>();
		for (String[] st : part) {
			String[] md = one("model", st[1]);
			bySeries.computeIfAbsent(one("series", md[1])[2], k -> new ArrayList<>()).add(m("id", md[0], "name", name(md), "price", st[2] + "万", "pic", seriesImg(md[1])));
		}
		List<Object> data = new ArrayList<>();
		bySeries.forEach((s, l) -> data.add(m("name", s, "list", l)));
		return m("aim", aim + part.size(), "total", part.size(), "data", data);
	}

	// seller_news: lastpage is 1 while more pages follow (as seller_news reads it), else 0
	static Object sellerNews(String id, int page, int size) {
		List<String[]> news = where("snews", 1, id);
		news.sort(Comparator.comparing((String[] sn) -> sn[3]).reversed());
		List<Object> l = new ArrayList<>();
		for (String[] sn : page(news, page, size)) {
			l.add(m("id", sn[0], "title", sn[2], "modi_date", sn[3], "url", base + "/snews/" + sn[0] + ".html"));
		}
		return m("lastpage", page * size < news.size() ? 1 : 0, "list", l);
	}

	// prd_param: the model's parameters in sections
	static Object prdParam(String[] md) {
		List<Object> l = new ArrayList<>();
		specs(md).forEach((title, ps) -> {
			List<Object> plist = new ArrayList<>();
			((Map<?, ?>) ps).forEach((k, v) -> plist.add(m("title", k, "p1", v)));
			l.add(m("title", title, "plist", plist));
		});
		return l;
	}

	static Map<String, Object> specs(String[] md) {
		String[] s = one("series", md[1]);
		return m("基本信息", m("厂商", one("maker", s[1])[2], "级别", LEVELS[Integer.parseInt(s[3])], "年款", md[2] + "款", "厂商指导价", md[4] + "万"),
				"发动机", m("排量(L)", md[5], "最大功率(kW)", md[7]), "变速箱", m("变速箱类型", md[6]), "车身", m("座位数(个)", md[8]));
	}

	// prd_param_compare: group 0 carries the two names, then the sections side by side
	static Object compare(String[] m1, String[] m2) {
		List<Object> l = new ArrayList<>();
		l.add(m("title", "车型", "same", "0", "plist", List.of(m("title", "车型", "p1", fullName(m1), "p2", fullName(m2), "same", "0"))));
		Map<String, Object> p2 = specs(m2);
		specs(m1).forEach((title, ps) -> {
			List<Object> plist = new ArrayList<>();
			boolean all = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) ps).entrySet()) {
				Object v2 = ((Map<?, ?>) p2.get(title)).get(e.getKey());
				all &= e.getValue().equals(v2);
				plist.add(m("title", e.getKey(), "p1", e.getValue(), "p2", v2, "same", e.getValue().equals(v2) ? "1" : "0"));
			}
			l.add(m("title", title, "same", all ? "1" : "0", "plist", plist));
		});
		return l;
	}

	// collect_prd: the models of a comma list (trailing comma allowed), unknown ids left out
	static List<Object> collectModels(String ids) {
		List<Object> l = new ArrayList<>();
		for (String id : ids(ids)) {
			for (String[] md : where("model", 0, id)) {
				String[] s = one("series", md[1]);
				l.add(m("pid", md[0], "cid", md[1], "name", name(md), "price", md[4] + "万", "catename", s[2], "signname", brand(s)[1]));
			}
		}
		return l;
	}

	// collect_seller: the sellers of a comma list
	static List<Object> collectSellers(String ids) {
		List<Object> l = new ArrayList<>();
		for (String id : ids(ids)) {
			for (String[] se : where("seller", 0, id)) {
				l.add(seller(se));
			}
		}
		return l;
	}

	// collect_prd_seller: prdlist and sellist, both always present
	static Object collectBoth(Map<String, String> q) {
		if (!q.containsKey("pid") && !q.containsKey("sid")) {
			throw new IllegalArgumentException("missing parameter: pid or sid");
		}
		return m("prdlist", collectModels(q.getOrDefault("pid", "")), "sellist", collectSellers(q.getOrDefault("sid", "")));
	}

	// recommend_prd: the lowest-priced model of each series, in pages of 4
	static Object recommendModels() {
		List<Object> l = new ArrayList<>();
		for (String[] s : all("series")) {
			List<String[]> models = where("model", 1, s[0]);
			models.sort(Comparator.comparing(md -> new BigDecimal(md[4])));
			String[] md = models.get(0);
			l.add(m("pid", md[0], "cid", s[0], "catesubname", s[2], "prdstyle", LEVELS[Integer.parseInt(s[3])], "name", name(md), "price", md[4] + "万", "pic", seriesImg(s[0])));
		}
		return pages(l, 4);
	}

	// recommend_seller: the sellers of province pid, 4S shops first, in pages of 3
	static Object recommendSellers(String prov) {
		List<String[]> sellers = where("seller", 3, prov);
		sellers.sort(Comparator.comparing((String[] se) -> se[10]).reversed());
		List<Object> l = new ArrayList<>();
		for (String[] se : sellers) {
			l.add(seller(se));
		}
		return pages(l, 3);
	}

	static synchronized Object suggestion(Map<String, String> q) {
		if (p(q, "message").isBlank()) {
			return m("code", 0);
		}
		suggestions.add(q);
		return m("code", 1);
	}

	// version: code 1 with the newer version, else 0 with a message
	static Object version(String v) {
		String latest = System.getProperty("meldebex.stub.version", "2.0");
		if (newer(latest, v)) {
			return m("code", 1, "message", "发现新版本" + latest, "version", latest, "notification", "新版本" + latest + "已发布，修正了已知问题。", "download", base + "/download/app-" + latest + ".apk", "date", "2013-07-01");
		}
		return m("code", 0, "message", "当前已是最新版本");
	}

	// order: kept; 0 for a repeat of the same pid and telephone
	static synchronized Object order(Map<String, String> q) {
		String key = one("model", p(q, "pid"))[0] + "|" + p(q, "telephone");
		if (orders.containsKey(key)) {
			return m("code", 0);
		}
		orders.put(key, q);
		return m("code", 1);
	}

	// newslist: focus items on page 1, the page of news, and the next page (0 = none)
	static Object newsList(int page, int size) {
		List<String[]> news = new ArrayList<>(all("news"));
		news.sort(Comparator.comparing((String[] nw) -> nw[4]).reversed());
		List<Object> focus = new ArrayList<>(), data = new ArrayList<>();
		for (String[] nw : news) {
			if (page == 1 && nw[5].equals("1")) {
				focus.add(news(nw));
			}
		}
		for (String[] nw : page(news, page, size)) {
			data.add(news(nw));
		}
		return m("next", page * size < news.size() ? page + 1 : 0, "focus", focus, "data", data);
	}

	static Object news(String[] nw) {
		return m("id", nw[0], "title", nw[1], "url", base + "/news/" + nw[0] + ".html", "cid", nw[2], "pid", nw[3], "story_date", nw[4],
				"pic", base + "/img/news/", "large", nw[5].equals("1") ? nw[0] + "_l.jpg" : "", "small", nw[0] + "_s.jpg", "short_summary", nw[6]);
	}

	// jiangjia: the price cuts (a seller's price below the model's), filtered ("0" = all), sorted by
	// the 1-based row of the app's jiangjia_type array: 1 cut (largest first), 2 price (lowest
	// first), 3 newest first; lastpage is true while more pages follow (as jiangjia_message reads it)
	static Object jiangjia(Map<String, String> q) {
		String sid = p(q, "sid"), cid = p(q, "cid"), pid = p(q, "pid"), prov = p(q, "prov"), city = p(q, "city"), sort = p(q, "sort");
		int size = n(q, "psize"), page = n(q, "page");
		List<String[]> cuts = new ArrayList<>();
		for (String[] st : all("stock")) {
			String[] md = one("model", st[1]), s = one("series", md[1]), se = one("seller", st[0]);
			if (cut(st).signum() > 0 && in0(sid, brand(s)[0]) && in0(cid, s[0]) && in0(pid, md[0]) && in0(prov, se[3]) && in0(city, se[4])) {
				cuts.add(st);
			}
		}
		switch (sort) {
			case "1" -> cuts.sort(Comparator.comparing(StubServer::cut).reversed());
			case "2" -> cuts.sort(Comparator.comparing(st -> new BigDecimal(st[2])));
			case "3" -> cuts.sort(Comparator.comparing((String[] st) -> st[3]).reversed());
			default -> throw new IllegalArgumentException("unknown sort: " + sort);
		}
		List<Object> l = new ArrayList<>();
		for (String[] st : page(cuts, page, size)) {
			String[] md = one("model", st[1]), s = one("series", md[1]), se = one("seller", st[0]);
			l.add(m("signid", brand(s)[0], "catesubclass", s[2], "prdid", md[0], "prdname", fullName(md), "msrp", md[4], "amount", cut(st).toPlainString(),
					"saleprice", st[2], "prdpic", seriesImg(s[0]), "sellerid", se[0], "sellername", se[2], "provinceName", one("prov", se[3])[1],
					"cityName", one("city", se[4])[2], "telphone", se[5], "detail_url", base + "/jiangjia/" + se[0] + "_" + md[0] + ".html"));
		}
		return m("code", 1, "lastpage", page * size < cuts.size(), "list", l);
	}

	// ---- HTML pages: /news/<id>.html, /snews/<id>.html, /jiangjia/<seller id>_<pid>.html ----

	static String page(String dir, String[] id) {
		String title, body;
		if (dir.equals("/news")) {
			String[] nw = one("news", id[0]);
			title = nw[1];
			body = "<p>" + nw[4] + "</p><p>" + nw[6] + "</p>";
		} else if (dir.equals("/snews")) {
			String[] sn = one("snews", id[0]);
			title = sn[2];
			body = "<p>" + sn[3] + " " + one("seller", sn[1])[2] + "</p>";
		} else if (dir.equals("/jiangjia")) {
			String[] st = null;
			for (String[] x : where("stock", 0, id[0])) {
				st = x[1].equals(id[1]) ? x : st;
			}
			String[] md = one("model", st[1]), s = one("series", md[1]), se = one("seller", st[0]);
			title = fullName(md);
			body = "<p>优惠价 " + st[2] + "万 指导价 " + md[4] + "万 降 " + cut(st).toPlainString() + "万</p><p>" + se[2] + "<br>" + se[6] + "</p>"
					+ "<p><a href=\"tel://" + link(m("tel", se[5])) + "\">电话 " + se[5] + "</a></p>"
					+ "<p><a href=\"cat://" + link(m("pid", md[0], "pname", fullName(md), "cid", s[0], "cname", s[2], "sid", se[0], "sname", se[1])) + "\">车系询价</a></p>"
					+ "<p><a href=\"prd://" + link(m("pid", md[0], "pname", fullName(md), "sid", se[0], "sname", se[1])) + "\">向本店询底价</a></p>"
					+ "<p><a href=\"map://" + link(m("sellername", se[2], "address", se[6], "brandshop", Integer.parseInt(se[10]), "costatus", Integer.parseInt(se[9]),
					"weidu", Double.parseDouble(se[8]), "jingdu", Double.parseDouble(se[7]))) + "\">查看地图</a></p>"
					+ "<p><a href=\"" + base + "/news/" + where("news", 2, s[0]).get(0)[0] + ".html\">" + s[2] + "资讯</a></p>";
		} else {
			throw new IllegalArgumentException(dir);
		}
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
	}

	static String link(Object o) {
		return URLEncoder.encode(json(o), UTF_8);
	}

	// ---- data helpers ----

	static List<String[]> all(String type) {
		return db.getOrDefault(type, List.of());
	}

	static List<String[]> where(String type, int field, String value) {
		List<String[]> l = new ArrayList<>();
		for (String[] r : all(type)) {
			if (r[field].equals(value)) {
				l.add(r);
			}
		}
		return l;
	}

	static String[] one(String type, String id) {
		List<String[]> l = where(type, 0, id);
		if (l.isEmpty()) {
			throw new IllegalArgumentException("no " + type + " " + id);
		}
		return l.get(0);
	}

	static String[] brand(String[] series) {
		return one("brand", one("maker", series[1])[1]);
	}

	static String name(String[] md) {
		return md[2] + "款 " + md[3];
	}

	static String fullName(String[] md) {
		return one("series", md[1])[2] + " " + name(md);
	}

	static Map<String, Object> seller(String[] se) {
		return m("id", se[0], "sellernick", se[1], "sellername", se[2], "telephone", se[5], "address", se[6], "jingdu", Double.parseDouble(se[7]),
				"weidu", Double.parseDouble(se[8]), "costatus", Integer.parseInt(se[9]), "isbrand", Integer.parseInt(se[10]), "pic", base + "/img/seller/" + se[0] + ".jpg",
				"signname", one("brand", se[11])[1]);
	}

	static String seriesImg(String cid) {
		return base + "/product/bcatesub/120/" + cid + ".jpg";
	}

	static BigDecimal cut(String[] st) {
		return new BigDecimal(one("model", st[1])[4]).subtract(new BigDecimal(st[2]));
	}

	static String range(List<String[]> models) {
		BigDecimal lo = null, hi = null;
		for (String[] md : models) {
			BigDecimal p = new BigDecimal(md[4]);
			lo = lo == null || p.compareTo(lo) < 0 ? p : lo;
			hi = hi == null || p.compareTo(hi) > 0 ? p : hi;
		}
		return lo == null ? "" : lo.equals(hi) ? lo + "万" : lo + "-" + hi + "万";
	}

	static int picCount(List<String[]> models, int type) {
		int n = 0;
		for (int t = 1; t < PIC_TYPES.length; t++) {
			n += type == 0 || type == t ? picUrls(models, t).size() : 0;
		}
		return n;
	}

	static List<String> picUrls(List<String[]> models, int type) {
		List<String> l = new ArrayList<>();
		for (String[] md : models) {
			String[] counts = md[9].split(",");
			for (int i = 1; type >= 1 && type <= counts.length && i <= Integer.parseInt(counts[type - 1]); i++) {
				l.add(base + "/img/pic/" + md[0] + "_" + type + "_" + i + ".jpg");
			}
		}
		return l;
	}

	static String band(double[] bounds, String value) {
		double v = Double.parseDouble(value);
		int i = 0;
		while (i < bounds.length && v > bounds[i]) {
			i++;
		}
		return String.valueOf(i + 1);
	}

	static boolean in(String chosen, String index) {
		return chosen.equals("0") || chosen.contains(index);
	}

	static boolean in0(String filter, String id) {
		return filter.equals("0") || filter.equals(id);
	}

	static LinkedHashSet<String> ids(String list) {
		LinkedHashSet<String> s = new LinkedHashSet<>();
		for (String id : list.split(",")) {
			if (!id.isBlank()) {
				s.add(id.trim());
			}
		}
		return s;
	}

	static boolean newer(String latest, String v) {
		String[] a = latest.split("\\."), b = v.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? Integer.parseInt(a[i]) : 0, y = i < b.length ? Integer.parseInt(b[i]) : 0;
			if (x != y) {
				return x > y;
			}
		}
		return false;
	}

	static <T> List<T> page(List<T> l, int page, int size) {
		int from = Math.min(l.size(), Math.max(0, (page - 1) * size));
		return l.subList(from, Math.min(l.size(), from + Math.max(0, size)));
	}

	static List<Object> pages(List<Object> l, int size) {
		List<Object> pages = new ArrayList<>();
		for (int i = 0; i < l.size(); i += size) {
			pages.add(l.subList(i, Math.min(l.size(), i + size)));
		}
		return pages;
	}

	// ---- JSON out, and the placeholder image ----

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	static String json(Object o) {
		if (o instanceof Map<?, ?> mp) {
			StringJoiner j = new StringJoiner(",", "{", "}");
			mp.forEach((k, v) -> j.add(json(k) + ":" + json(v)));
			return j.toString();
		}
		if (o instanceof List<?> l) {
			StringJoiner j = new StringJoiner(",", "[", "]");
			l.forEach(v -> j.add(json(v)));
			return j.toString();
		}
		if (o instanceof String s) {
			StringBuilder b = new StringBuilder("\"");
			for (char c : s.toCharArray()) {
				b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
			}
			return b.append('"').toString();
		}
		return String.valueOf(o);
	}

	// a solid light-blue RGB PNG
	static byte[] png(int w, int h) throws IOException {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			raw.write(0);
			for (int x = 0; x < w; x++) {
				raw.writeBytes(new byte[] {(byte) 0x9c, (byte) 0xb8, (byte) 0xd0});
			}
		}
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
			d.write(raw.toByteArray());
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] {8, 2, 0, 0, 0}).array());
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(UTF_8));
		crc.update(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
		out.writeBytes(type.getBytes(UTF_8));
		out.writeBytes(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
