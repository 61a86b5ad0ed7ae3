package com.galbedex.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the app's server (the one behind NetConfig.GET_URL_NEW, GetService and PostService),
 * on 127.0.0.1. Every answer is the server's envelope {"code":1|0,"content":"..."} (ReturnJson) whose
 * content is the JSON text the app's entities parse. What each endpoint does comes from the data
 * file (stubs/server/sm-server.json), keyed by path (after /sm/) or by "path?doAction=x":
 * "answer" gives fixed content, "echo" a request parameter (the IM token is the user id), "error" a
 * code-0 answer (payments answer unpaid); "into" keeps the
 * request's parameters as a record of a collection (a new one numbered under "id", starting from
 * "init", or the one whose "key" field equals the request's; "returns" answers with it; "dated" names
 * the field that takes the date and time a new record is kept; "named": record field to the request parameter
 * giving the user id whose name it takes); "from"
 * returns a collection's records (those matching "where": record field to request parameter, number or list of
 * numbers (any of them), "askKind" the kind of the record's question: 1 questions, 2 articles and videos, 3 tests and arenas,
 * kept as the record's "kind"; with
 * "one" the last of them, "with" adding another collection's records that belong to it; with "none" no record found
 * answers code 0 with that message (a list's end); with "field"
 * each record's object under that name; with "as" inside an object under that field, "also" adding
 * whole collections under further fields, "plus" fixed fields; "paged": the first page (0) holds
 * every record, a later page those after them: none, as the social feed's pages).
 * "do" names one of the few worked-out answers (see act).
 * "file" sends a file beside the data file (a picture). "upload" keeps the file of a multipart upload
 * under the name the request parameter it names gives, served at upload/<name>, and answers that
 * address alone (the profile picture: the app takes the whole body as the picture's address).
 * Readings (free tests get/getFreeTestList, paid tests newselftest/commitpaytest) echo the person
 * sent (name, sex, birth) and take the test's texts from its record's "readings" by this rule:
 * k = (sum of the name's characters + year + month + day) mod the number of texts; section i of the
 * test's "sections" gets text (k + i), the first one also stands as "thislife"; "animals" is the
 * birth year's zodiac animal. The forms send the birth date as lunar: the person is answered with
 * its solar date (cn.6tail lunar). Lots (get/getValues, get/getSmSelfTestingValuesJson) and the tarot
 * card (askquestion/divination.html) are drawn at random from their temple's or the deck's records.
 * "keep" also keeps the request, with its time, in a collection (a footprint); "rename" stores a
 * request parameter under the field name the app's entity reads; "stamp" adds the time kept.
 * Computed readings: an almanac day (data/huangli.html) is worked out with the lunar library
 * (cn.6tail lunar) for each day of the asked month: year pillar from 立春, month pillar from its
 * solar term, day pillar, and that day's 宜/忌, clash, 纳音, mansion, 胎神, 彭祖 and gods. A BaZi match
 * (userhp/hp) takes the earthly branches of the two year pillars (from 立春): sum 1 or 13 六合, equal
 * 相同, 6 apart 相冲, 4 or 8 apart 三合, else 平和, and the "hptexts" record of that rule, echoing both
 * names, birth dates and animals. A red packet (openredpack) draws 0.10 to 1.00 at random. An invite code
 * (appusersignin/commitcode) is another kept user's id, taken once: the user's sign state gets invited 1 and
 * one red packet more, answering the new count; his own id, an unknown one or a second code is refused. A contact match
 * (userhp/phonepd) is a sent number equal to a kept user's "telephone" or "username", with that
 * user's name. An invitation to a match (userhp/sharedata) names the user, his birth date and year
 * animal and the friend, its link carrying them; a kept match (userhp/result) is answered as a plain
 * page ("page": sent as text/html).
 * "bare" sends the content without the envelope (calls that parse a bare list, e.g. the lot texts).
 * An endpoint the file does not name answers code 0 "没有数据".
 * Readings: an arena's answer (askquestion/commitanswer) gives, for each topic answered, the topic
 * and the option chosen, right (status 1) when that option scores (mark > 0), the scoring option
 * shown once the arena is over (status 3); a fun test's result (askquestion/examresult.html) is the
 * exam's "examresults" text with the highest mark not above the sum of the chosen options' marks;
 * a share's content (get/getShareContent) is the "sharecontents" record of the kind asked.
 */
public class SmServer {

    private final JsonObject endpoints;
    private final JsonObject collections;
    private HttpServer server;
    private final java.nio.file.Path dir;
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private String base;

    public SmServer(String dataFile) throws IOException {
        dir = Paths.get(dataFile).toAbsolutePath().getParent();
        try (Reader r = Files.newBufferedReader(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            JsonObject data = JsonParser.parseReader(r).getAsJsonObject();
            endpoints = data.getAsJsonObject("endpoints");
            collections = data.getAsJsonObject("collections");
        }
    }

    /** Starts on the given port (0: a free one); returns the base address, e.g. http://127.0.0.1:1234/sm/ */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/sm/", this::handle);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/sm/";
        return base;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/sm/".length());
        Map<String, String> params = new LinkedHashMap<>();
        parse(ex.getRequestURI().getRawQuery(), params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(ex.getRequestBody());
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(body, StandardCharsets.UTF_8), params);
        }
        String key = path + "?doAction=" + params.get("doAction");
        JsonObject spec = endpoints.has(key) ? endpoints.getAsJsonObject(key) : endpoints.getAsJsonObject(path);
        if (spec != null && spec.has("upload")) {
            // the file part lies between its headers and the closing boundary
            String raw = new String(body, StandardCharsets.ISO_8859_1);
            path = "upload/" + params.get(spec.get("upload").getAsString());
            files.put(path, raw.substring(raw.indexOf("\r\n\r\n") + 4, raw.lastIndexOf("\r\n--")).getBytes(StandardCharsets.ISO_8859_1));
            body = (base + path).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
            return;
        }
        if (files.containsKey(path) || spec != null && spec.has("file")) {
            // "file": a picture beside the data file (the launch ad's image), or one kept from an upload
            byte[] file = files.containsKey(path) ? files.get(path) : Files.readAllBytes(dir.resolve(spec.get("file").getAsString()));
            ex.sendResponseHeaders(200, file.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(file);
            }
            return;
        }
        JsonObject answer;
        synchronized (this) {
            answer = answer(spec, params);
        }
        System.out.println("[sm-server] " + ex.getRequestMethod() + " " + path + " " + params + " -> " + answer.get("code"));
        // "bare": the content alone, for the few calls the app parses without the envelope
        boolean bare = spec != null && spec.has("bare") && answer.get("code").getAsInt() == 1;
        byte[] out = (bare ? answer.get("content").getAsString() : answer.toString()).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        if (bare && spec.has("page")) {
            // "page": the content is a plain web page (a result shown in a WebView)
            ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        }
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonObject answer(JsonObject spec, Map<String, String> params) {
        if (spec == null) {
            return envelope(0, "没有数据");
        }
        if (spec.has("keep")) {
            // "keep": the request is also kept, with its time, in that collection (footprints)
            JsonObject seen = new JsonObject();
            params.forEach(seen::addProperty);
            seen.addProperty("time", System.currentTimeMillis());
            collection(spec.get("keep").getAsString()).add(seen);
        }
        if (spec.has("do")) {
            return act(spec.get("do").getAsString(), spec, params);
        }
        if (spec.has("error")) {
            return envelope(0, spec.get("error").getAsString());
        }
        if (spec.has("echo")) {
            return envelope(1, params.get(spec.get("echo").getAsString()));
        }
        if (spec.has("into")) {
            JsonArray list = collection(spec.get("into").getAsString());
            String id = spec.has("id") ? spec.get("id").getAsString() : "id";
            String key = spec.has("key") ? spec.get("key").getAsString() : id;
            JsonObject record = null;
            for (JsonElement e : list) {
                if (params.containsKey(key) && params.get(key).equals(text(e.getAsJsonObject().get(key)))) {
                    record = e.getAsJsonObject();
                }
            }
            if (record == null) {
                record = spec.has("init") ? spec.getAsJsonObject("init").deepCopy() : new JsonObject();
                int next = 1;
                for (JsonElement e : list) {
                    JsonElement v = e.getAsJsonObject().get(id);
                    next = Math.max(next, v == null ? 0 : v.getAsInt() + 1);
                }
                record.addProperty(id, next);
                list.add(record);
                if (spec.has("dated")) {
                    record.addProperty(spec.get("dated").getAsString(), LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
                }
            }
            if (spec.has("named")) {
                for (Map.Entry<String, JsonElement> n : spec.getAsJsonObject("named").entrySet()) {
                    JsonObject user = find("users", "userId", params.get(n.getValue().getAsString()));
                    record.add(n.getKey(), user == null ? null : user.get("userName"));
                }
            }
            // "rename": request parameter to the record field the app's entity reads
            JsonObject rename = spec.has("rename") ? spec.getAsJsonObject("rename") : new JsonObject();
            for (Map.Entry<String, String> p : params.entrySet()) {
                if (!p.getKey().equals("doAction") && !p.getKey().equals(id)) {
                    record.addProperty(rename.has(p.getKey()) ? rename.get(p.getKey()).getAsString() : p.getKey(), p.getValue());
                }
            }
            if (spec.has("stamp")) {
                record.addProperty(spec.get("stamp").getAsString(), System.currentTimeMillis());
            }
            if (spec.has("returns")) {
                return envelope(1, record);
            }
        }
        if (spec.has("from")) {
            JsonArray found = new JsonArray();
            JsonObject where = spec.has("where") ? spec.getAsJsonObject("where") : new JsonObject();
            for (JsonElement e : collection(spec.get("from").getAsString())) {
                boolean match = true;
                for (Map.Entry<String, JsonElement> w : where.entrySet()) {
                    // a number is a fixed value, a list any of its values, a name the request
                    // parameter that gives it
                    if (w.getValue().isJsonArray()) {
                        match &= w.getValue().getAsJsonArray().contains(e.getAsJsonObject().get(w.getKey()));
                        continue;
                    }
                    String wanted = w.getValue().getAsJsonPrimitive().isNumber() ? w.getValue().getAsString() : params.get(w.getValue().getAsString());
                    match &= wanted != null && wanted.equals(w.getKey().equals("askKind") ? askKind(find("questions", "smAskQuestionId",
                            text(e.getAsJsonObject().get("smAskQuestionId")))) : text(e.getAsJsonObject().get(w.getKey())));
                    if (match && w.getKey().equals("askKind")) {
                        e.getAsJsonObject().addProperty("kind", Integer.valueOf(wanted));
                    }
                }
                if (match) {
                    found.add(e);
                }
            }
            if (spec.has("none") && found.size() == 0) {
                return envelope(0, spec.get("none").getAsString());
            }
            if (spec.has("one")) {
                if (found.size() == 0) {
                    return envelope(0, "没有数据");
                }
                JsonObject one = found.get(found.size() - 1).getAsJsonObject();
                if (spec.has("with")) {
                    // "with": {"field", "from", "by"}: the records of "from" whose "by" equals the
                    // found record's, as a list under "field" (a question with its replies)
                    JsonObject with = spec.getAsJsonObject("with");
                    String by = with.get("by").getAsString();
                    JsonArray sub = new JsonArray();
                    for (JsonElement e : collection(with.get("from").getAsString())) {
                        if (String.valueOf(text(one.get(by))).equals(text(e.getAsJsonObject().get(by)))) {
                            sub.add(e);
                        }
                    }
                    one = one.deepCopy();
                    one.add(with.get("field").getAsString(), sub);
                }
                return envelope(1, one);
            }
            if (spec.has("paged") && !"0".equals(params.get("page"))) {
                found = new JsonArray();
            }
            if (spec.has("field")) {
                // "field": each found record's object under that name (a kept test's person)
                JsonArray inner = new JsonArray();
                for (JsonElement e : found) {
                    inner.add(e.getAsJsonObject().get(spec.get("field").getAsString()));
                }
                found = inner;
            }
            if (spec.has("as")) {
                JsonObject wrapped = new JsonObject();
                wrapped.add(spec.get("as").getAsString(), found);
                // "also": further lists of the answer, field name to collection
                if (spec.has("also")) {
                    for (Map.Entry<String, JsonElement> a : spec.getAsJsonObject("also").entrySet()) {
                        wrapped.add(a.getKey(), collection(a.getValue().getAsString()));
                    }
                }
                // "plus": fixed fields of the answer (the home data's float ball page)
                if (spec.has("plus")) {
                    for (Map.Entry<String, JsonElement> p : spec.getAsJsonObject("plus").entrySet()) {
                        wrapped.add(p.getKey(), p.getValue());
                    }
                }
                return envelope(1, wrapped);
            }
            return envelope(1, found);
        }
        return envelope(1, spec.has("answer") ? spec.get("answer") : new JsonPrimitive("成功"));
    }

    /**
     * The few endpoints whose answer is worked out from what was kept: "checkin" keeps one
     * check-in a user a day and adds its 每日签到 task's points to the user's (kept in "points"); "signinfo" answers the
     * user's sign-in state (SignInJson) from the check-ins, the user's sign-in state (first a copy of
     * the spec's "init") and his gold and points from his user record; "order" keeps the order sent as JSON in "content" and
     * answers its order id; "pay" pays an order with the user's gold when the balance covers it (it then
     * waits for its rating); "ring" keeps an arena's answers and answers their rows, "exam" a fun
     * test's result (the rules of both are in the class comment). The others (user, follow, follows,
     * fans, reviews, ischat, chatorder, orders, orderdetail, rate, cancel, room, quesmessages, readall, message, reply) say their rule where they stand.
     * "upgrade" answers the spec's "current" version to an older versionCode; "updateuser" keeps a
     * profile edit (not the gold and points), "filled" answers from it; "cashaccount"/"cashorder" keep withdrawal accounts and
     * withdrawals (none beyond the balance), "cashsum" sums them; "income" sums the kept commissions
     * (with "withdraw" keeps a withdrawal not beyond what is left, with "proxy" answers the agent's page);
     * "myservice" keeps a master's own services; "goodsbuy" exchanges gold for goods (金币兑换).
     */
    private JsonObject act(String what, JsonObject spec, Map<String, String> params) {
        String today = LocalDate.now().toString();
        if (what.equals("checkin")) {
            String uid = params.get("appuserId");
            for (JsonElement e : collection("checkins")) {
                if (uid != null && uid.equals(text(e.getAsJsonObject().get("appuserId")))
                        && today.equals(text(e.getAsJsonObject().get("date")))) {
                    return envelope(0, "今日已签到");
                }
            }
            JsonObject record = new JsonObject();
            record.addProperty("appuserId", uid);
            record.addProperty("date", today);
            collection("checkins").add(record);
            // the 每日签到 task's points go to the user's own points
            JsonObject user = find("users", "userId", uid);
            for (JsonElement e : signState(uid).getAsJsonArray("tasks")) {
                if (user != null && "每日签到".equals(text(e.getAsJsonObject().get("title")))) {
                    user.addProperty("point", (user.has("point") ? user.get("point").getAsInt() : 0) + e.getAsJsonObject().get("point").getAsInt());
                    JsonObject point = new JsonObject();
                    point.addProperty("appuserId", uid);
                    point.addProperty("direction", 0);
                    point.addProperty("dates", today);
                    point.add("msg", e.getAsJsonObject().get("title"));
                    point.add("gold", e.getAsJsonObject().get("point"));
                    collection("points").add(point);
                }
            }
            return envelope(1, "签到成功");
        }
        if (what.equals("signinfo")) {
            String uid = params.get("appuserId");
            java.util.TreeSet<String> dates = new java.util.TreeSet<>();
            for (JsonElement e : collection("checkins")) {
                if (uid != null && uid.equals(text(e.getAsJsonObject().get("appuserId")))) {
                    dates.add(text(e.getAsJsonObject().get("date")));
                }
            }
            LocalDate day = LocalDate.now();
            if (!dates.contains(day.toString())) {
                day = day.minusDays(1);
            }
            int streak = 0;
            while (dates.contains(day.toString())) {
                streak++;
                day = day.minusDays(1);
            }
            StringBuilder month = new StringBuilder();
            for (String d : dates) {
                if (d.startsWith(today.substring(0, 8))) {
                    month.append(month.length() == 0 ? "" : "#").append(Integer.parseInt(d.substring(8)));
                }
            }
            JsonObject info = signState(uid).deepCopy();
            JsonObject user = find("users", "userId", uid);
            info.addProperty("gold", user == null || !user.has("totalPoints") ? 0 : user.get("totalPoints").getAsInt()
                    - (user.has("hadUsePoints") ? user.get("hadUsePoints").getAsInt() : 0));
            info.addProperty("point", user == null || !user.has("point") ? 0 : user.get("point").getAsInt());
            info.addProperty("today", today);
            info.addProperty("isSignIn", dates.contains(today) ? "0" : "1");
            info.addProperty("SignInCount", streak);
            info.addProperty("CumulativeCount", dates.size());
            info.addProperty("signInDays", month.length() == 0 ? "0" : month.toString());
            return envelope(1, info);
        }
        if (what.equals("order")) {
            JsonObject order = JsonParser.parseString(params.get("content")).getAsJsonObject();
            JsonArray orders = collection("orders");
            order.addProperty("id", orders.size() + 1);
            order.addProperty("orderid", "QC" + (10000 + orders.size() + 1));
            order.addProperty("status", 0);
            orders.add(order);
            return envelope(1, order.get("orderid"));
        }
        if (what.equals("pay")) {
            JsonObject order = null;
            for (JsonElement e : collection("orders")) {
                if (e.getAsJsonObject().get("orderid").getAsString().equals(params.get("oid"))) {
                    order = e.getAsJsonObject();
                }
            }
            JsonObject user = null;
            for (JsonElement e : collection("users")) {
                if (String.valueOf(params.get("uid")).equals(text(e.getAsJsonObject().get("userId")))) {
                    user = e.getAsJsonObject();
                }
            }
            if (order == null || user == null) {
                return envelope(0, "订单不存在");
            }
            int price = Integer.parseInt(params.get("price"));
            int used = user.has("hadUsePoints") ? user.get("hadUsePoints").getAsInt() : 0;
            int total = user.has("totalPoints") ? user.get("totalPoints").getAsInt() : 0;
            if (total - used < price) {
                return envelope(0, "金币不足");
            }
            user.addProperty("hadUsePoints", used + price);
            order.addProperty("status", Integer.parseInt(params.get("status")));
            order.addProperty("isassess", 1);
            return envelope(1, "支付成功");
        }
        if (what.equals("socials")) {
            // Social posts, newest first, with their author's name; the app's first page is 0 (the
            // list screens' starting page), page 1 on is empty. With
            // "one" the post whose id is "did"; with "top" the feed's {top, date}; with "tag" the
            // topic page {title, content, list}. The masters' feed (usertype 1) holds only posts sent
            // with usertype 1.
            JsonArray posts = new JsonArray();
            JsonArray all = collection("socials");
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject post = all.get(i).getAsJsonObject();
                String uid = text(post.get("uid"));
                for (JsonElement u : collection("users")) {
                    if (uid != null && uid.equals(text(u.getAsJsonObject().get("userId")))) {
                        post.add("username", u.getAsJsonObject().get("userName"));
                    }
                }
                if (spec.has("tag") && !String.valueOf(params.get("title")).equals(text(post.get("tag")))
                        || "1".equals(params.get("usertype")) && !"1".equals(text(post.get("usertype")))) {
                    continue;
                }
                // "own": only the posts of the user that parameter names, when it is sent (我的动态)
                if (spec.has("own") && params.containsKey(spec.get("own").getAsString()) && !params.get(spec.get("own").getAsString()).equals(uid)) {
                    continue;
                }
                posts.add(post);
            }
            if (spec.has("one")) {
                for (JsonElement e : posts) {
                    if (String.valueOf(params.get("did")).equals(text(e.getAsJsonObject().get("id")))) {
                        return envelope(1, e);
                    }
                }
                return envelope(0, "动态不存在");
            }
            if (params.containsKey("page") && !"0".equals(params.get("page"))) {
                posts = new JsonArray();
            }
            if (spec.has("top")) {
                JsonObject main = new JsonObject();
                main.add("top", collection("topics"));
                main.add("date", posts);
                return envelope(1, main);
            }
            if (spec.has("tag")) {
                JsonObject topic = new JsonObject();
                for (JsonElement t : collection("topics")) {
                    if (String.valueOf(params.get("title")).equals(text(t.getAsJsonObject().get("title")))) {
                        topic = t.getAsJsonObject().deepCopy();
                    }
                }
                topic.add("list", posts);
                return envelope(1, topic);
            }
            return envelope(1, posts);
        }
        if (what.equals("socialreplies")) {
            // A post's replies (oldest first, with the names of who wrote and who was answered)
            // and counts; page 1 on has no list (the first page is 0).
            JsonArray list = new JsonArray();
            for (JsonElement e : collection("socialreplies")) {
                JsonObject r = e.getAsJsonObject();
                if (String.valueOf(params.get("did")).equals(text(r.get("did")))) {
                    for (JsonElement u : collection("users")) {
                        String id = text(u.getAsJsonObject().get("userId"));
                        if (id != null && id.equals(text(r.get("fid")))) {
                            r.add("fusername", u.getAsJsonObject().get("userName"));
                        }
                        // a reply to a reply (parentid) names who was answered (tid)
                        if (id != null && r.has("parentid") && id.equals(text(r.get("tid")))) {
                            r.add("tusername", u.getAsJsonObject().get("userName"));
                        }
                    }
                    list.add(r);
                }
            }
            JsonObject detail = new JsonObject();
            detail.addProperty("focus", 0);
            detail.addProperty("lcount", 0);
            detail.addProperty("rcount", list.size());
            if ("0".equals(params.get("page"))) {
                detail.add("list", list);
            }
            return envelope(1, detail);
        }
        if (what.equals("reading")) {
            // The test whose "id" field equals the request's "by", read for the person sent (the
            // rule in the class comment); with "store" the reading is kept under the user ("uid").
            JsonObject test = null;
            for (JsonElement e : collection(spec.get("of").getAsString())) {
                if (String.valueOf(params.get(spec.get("by").getAsString())).equals(text(e.getAsJsonObject().get(spec.get("id").getAsString())))) {
                    test = e.getAsJsonObject();
                }
            }
            if (test == null) {
                return envelope(0, "没有此测算");
            }
            String name = String.valueOf(params.get(spec.get("name").getAsString()));
            int year = Integer.parseInt(params.getOrDefault("year", "0"));
            int month = Integer.parseInt(params.getOrDefault("month", "0"));
            int day = Integer.parseInt(params.getOrDefault("day", "0"));
            int k = year + month + day;
            for (char c : name.toCharArray()) {
                k += c;
            }
            JsonArray texts = test.getAsJsonArray("readings");
            JsonArray data = new JsonArray();
            JsonArray sections = test.getAsJsonArray("sections");
            for (int i = 0; i < sections.size(); i++) {
                JsonObject section = sections.get(i).getAsJsonObject().deepCopy();
                section.add("content", texts.get((k + i) % texts.size()));
                data.add(section);
            }
            JsonObject user = new JsonObject();
            user.addProperty("username", name);
            for (String p : new String[]{"sex", "year", "month", "day", "hour", "minute"}) {
                user.addProperty(p, Integer.parseInt(params.getOrDefault(p, "0")));
            }
            // the forms send the birth date as lunar; the person is answered with its solar date
            if (year > 0 && month >= 1 && month <= 12 && day >= 1 && day <= 30) {
                com.nlf.calendar.Solar solar = com.nlf.calendar.Lunar.fromYmd(year, month, Math.min(day,
                        com.nlf.calendar.LunarMonth.fromYm(year, month).getDayCount())).getSolar();
                user.addProperty("year", solar.getYear());
                user.addProperty("month", solar.getMonth());
                user.addProperty("day", solar.getDay());
            }
            user.addProperty("animals", "属" + "鼠牛虎兔龙蛇马羊猴鸡狗猪".charAt(((year - 4) % 12 + 12) % 12));
            user.add("thislife", texts.get(k % texts.size()));
            user.add("typeid", test.get(spec.get("id").getAsString()));
            user.add("typename", test.has("title") ? test.get("title") : test.get("selfTestingName"));
            JsonObject result = new JsonObject();
            result.add("user", user);
            result.add("data", data);
            if (spec.has("store")) {
                JsonArray kept = collection(spec.get("store").getAsString());
                user.addProperty("id", kept.size() + 1);
                user.addProperty("status", 0);
                user.add("price", test.get("price"));
                user.add("typeimg", test.get("img1"));
                result.addProperty("id", kept.size() + 1);
                result.addProperty("uid", params.get("uid"));
                kept.add(result);
            }
            return envelope(1, result);
        }
        if (what.equals("draw")) {
            // One record drawn at random from "from" (those whose "id" field equals the request's
            // "by"); with "list" as a list of one.
            JsonArray pool = new JsonArray();
            for (JsonElement e : collection(spec.get("from").getAsString())) {
                if (!spec.has("by") || String.valueOf(params.get(spec.get("by").getAsString())).equals(text(e.getAsJsonObject().get(spec.get("id").getAsString())))) {
                    pool.add(e);
                }
            }
            if (pool.size() == 0) {
                return envelope(0, "没有数据");
            }
            JsonElement drawn = pool.get(new java.util.Random().nextInt(pool.size()));
            JsonArray one = new JsonArray();
            one.add(drawn);
            return envelope(1, spec.has("list") ? one : drawn);
        }
        if (what.equals("search")) {
            // publicSearch: {"kind": "<JSON list>"} for the asked kind (0 = every kind) of the
            // records whose text holds "search": 1 users, 2 masters, 3 articles, 4 tests, 5 questions.
            // Kinds 3-5 are questions told apart by a field: articles dataType 2, self tests kind
            // 11, bounty questions kind 1.
            String[] from = {null, "users", "masters", "questions", "questions", "questions"};
            String[][] only = {null, null, null, {"dataType", "2"}, {"kind", "11"}, {"kind", "1"}};
            String term = String.valueOf(params.get("search"));
            int kind = Integer.parseInt(params.getOrDefault("kind", "0"));
            JsonObject result = new JsonObject();
            for (int k = 1; k < from.length; k++) {
                if (kind != 0 && kind != k) {
                    continue;
                }
                JsonArray found = new JsonArray();
                for (JsonElement e : collection(from[k])) {
                    if (only[k] != null && !only[k][1].equals(text(e.getAsJsonObject().get(only[k][0])))) {
                        continue;
                    }
                    for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                        String v = text(f.getValue());
                        if (v != null && !term.isEmpty() && v.contains(term)) {
                            found.add(e);
                            break;
                        }
                    }
                }
                if (found.size() > 0) {
                    result.addProperty(String.valueOf(k), found.toString());
                }
            }
            return envelope(1, result);
        }
        if (what.equals("question")) {
            // The question (the spec's "from") with each reply that answers another (parentsId)
            // under the first-floor reply it belongs to (subAskReplyJsons, childcount); the asking
            // user's (appuserId) favourite and praises of it and its replies are marked (isMyFavorites,
            // isCz), and his kept arena answer's rows sent (arenalist).
            JsonObject plain = spec.deepCopy();
            plain.remove("do");
            plain.remove("keep");
            JsonObject found = answer(plain, params);
            if (found.get("code").getAsInt() != 1) {
                return found;
            }
            JsonObject q = JsonParser.parseString(found.get("content").getAsString()).getAsJsonObject();
            String uid = params.get("appuserId");
            Map<String, JsonObject> byId = new LinkedHashMap<>();
            JsonArray floors = new JsonArray();
            for (JsonElement e : q.getAsJsonArray("smAskReplyJsons")) {
                JsonObject r = e.getAsJsonObject();
                r.addProperty("isCz", find("praises", "uid|smAskReplyId", uid + "|" + text(r.get("smAskReplyId"))) == null ? 0 : 1);
                JsonObject floor = byId.get(text(r.get("parentsId")));
                while (floor != null && byId.containsKey(text(floor.get("parentsId")))) {
                    floor = byId.get(text(floor.get("parentsId")));
                }
                byId.put(text(r.get("smAskReplyId")), r);
                if (floor == null) {
                    r.add("subAskReplyJsons", new JsonArray());
                    floors.add(r);
                } else {
                    floor.getAsJsonArray("subAskReplyJsons").add(r);
                    floor.addProperty("childcount", floor.getAsJsonArray("subAskReplyJsons").size());
                }
            }
            q.add("smAskReplyJsons", floors);
            q.addProperty("replyCount", byId.size());
            q.addProperty("isMyFavorites", find("favorites", "appuserId|smAskQuestionId", uid + "|" + text(q.get("smAskQuestionId"))) == null ? 0 : 1);
            q.addProperty("isCz", find("askpraises", "appuserId|smAskQuestionId", uid + "|" + text(q.get("smAskQuestionId"))) == null ? 0 : 1);
            JsonObject answered = find("ringanswers", "uid|mid", uid + "|" + text(q.get("smAskQuestionId")));
            if (answered != null) {
                q.add("arenalist", answered.get("rows"));
            }
            return envelope(1, q);
        }
        if (what.equals("praise")) {
            // A user praises a reply once ("1", counted in czCount), not his own ("n0"); again: "0".
            JsonObject reply = find("replies", "smAskReplyId", params.get("smAskReplyId"));
            String key = params.get("uid") + "|" + params.get("smAskReplyId");
            if (reply == null) {
                return envelope(0, "回复不存在");
            }
            if (String.valueOf(params.get("uid")).equals(text(reply.get("appuserId")))) {
                return envelope(1, "n0");
            }
            if (find("praises", "uid|smAskReplyId", key) != null) {
                return envelope(1, "0");
            }
            JsonObject praise = new JsonObject();
            praise.addProperty("uid", params.get("uid"));
            praise.addProperty("smAskReplyId", params.get("smAskReplyId"));
            collection("praises").add(praise);
            reply.addProperty("czCount", (reply.has("czCount") ? reply.get("czCount").getAsInt() : 0) + 1);
            return envelope(1, "1");
        }
        if (what.equals("askpraise")) {
            // A user (appuserId) praises a question, article or video (smAskQuestionId) once ("1"); again: "0".
            String key = params.get("appuserId") + "|" + params.get("smAskQuestionId");
            if (find("askpraises", "appuserId|smAskQuestionId", key) != null) {
                return envelope(1, "0");
            }
            JsonObject praise = new JsonObject();
            praise.addProperty("appuserId", params.get("appuserId"));
            praise.addProperty("smAskQuestionId", params.get("smAskQuestionId"));
            collection("askpraises").add(praise);
            return envelope(1, "1");
        }
        if (what.equals("ask")) {
            // A question kept as "into" keeps it; one for a kept tested person (only testuserid
            // sent) takes his name, sex, birth time and place, and its bounty (payPoint) is taken
            // from the asker's gold (hadUsePoints).
            JsonObject person = find("testusers", "testuserid", params.get("testuserid"));
            if (person != null) {
                params.put("askUserName", text(person.get("realname")));
                params.put("askUserSex", text(person.get("sex")));
                params.put("askUserRq", text(person.get("birthtime")));
                params.put("city", text(person.get("birthaddress")));
            }
            JsonObject asker = find("users", "userId", params.get("appuserId"));
            if (asker != null && params.get("payPoint") != null) {
                asker.addProperty("hadUsePoints", (asker.has("hadUsePoints") ? asker.get("hadUsePoints").getAsInt() : 0) + Integer.parseInt(params.get("payPoint")));
            }
            JsonObject plain = spec.deepCopy();
            plain.remove("do");
            return answer(plain, params);
        }
        if (what.equals("reply")) {
            // A reply kept as "into" raises its question's replyCount.
            JsonObject question = find("questions", "smAskQuestionId", params.get("smAskQuestionId"));
            if (question != null) {
                question.addProperty("replyCount", (question.has("replyCount") ? question.get("replyCount").getAsInt() : 0) + 1);
            }
            JsonObject plain = spec.deepCopy();
            plain.remove("do");
            return answer(plain, params);
        }
        if (what.equals("accept")) {
            // The asker (uid) accepts one reply of his question: the question's status becomes 2,
            // the reply is marked (isAccept 1) and its writer gets the bounty (payPoint, added to
            // his totalPoints); "1" when done.
            JsonObject question = find("questions", "smAskQuestionId", params.get("smAskQuestionId"));
            JsonObject reply = find("replies", "smAskReplyId", params.get("smAskReplyId"));
            if (question == null || reply == null || !String.valueOf(params.get("uid")).equals(text(question.get("appuserId")))) {
                return envelope(0, "只有提问者可以采纳");
            }
            if ("2".equals(text(question.get("status")))) {
                return envelope(0, "问题已被采纳");
            }
            question.addProperty("status", 2);
            reply.addProperty("isAccept", 1);
            JsonObject answerer = find("users", "userId", text(reply.get("appuserId")));
            if (answerer != null && question.has("payPoint")) {
                answerer.addProperty("totalPoints", (answerer.has("totalPoints") ? answerer.get("totalPoints").getAsInt() : 0) + question.get("payPoint").getAsInt());
            }
            return envelope(1, "1");
        }
        if (what.equals("unfavorite")) {
            // Removes the user's favourites of the questions in qIds (comma separated): "1", or
            // "0" when there was none.
            boolean removed = false;
            for (String qid : String.valueOf(params.get("qIds")).split(",")) {
                JsonObject f;
                while ((f = find("favorites", "appuserId|smAskQuestionId", params.get("appuserId") + "|" + qid)) != null) {
                    collection("favorites").remove(f);
                    removed = true;
                }
            }
            return envelope(1, removed ? "1" : "0");
        }
        if (what.equals("upgrade")) {
            // the data file's current version, for a client whose versionCode is older
            JsonObject current = spec.getAsJsonObject("current");
            int code = Integer.parseInt(params.getOrDefault("versionCode", "0"));
            return code < current.get("versionCode").getAsInt() ? envelope(1, current) : envelope(0, "已是最新版本");
        }
        if (what.equals("updateuser")) {
            // the profile sent as JSON (userJosn) over the kept user of its userId
            JsonObject sent = JsonParser.parseString(params.get("userJosn")).getAsJsonObject();
            JsonObject user = find("users", "userId", text(sent.get("userId")));
            if (user == null) {
                collection("users").add(user = new JsonObject());
            }
            for (Map.Entry<String, JsonElement> f : sent.entrySet()) {
                // the gold (totalPoints less hadUsePoints) and points stay as the server holds them
                if (!f.getKey().equals("totalPoints") && !f.getKey().equals("hadUsePoints") && !f.getKey().equals("point")) {
                    user.add(f.getKey(), f.getValue());
                }
            }
            user.addProperty("perfectInfo", params.get("perfectInfo"));
            return envelope(1, "保存成功");
        }
        if (what.equals("filled")) {
            // filled in when the user's last saved profile said so (perfectInfo 1)
            JsonObject user = find("users", "userId", params.get("userid"));
            return user != null && "1".equals(text(user.get("perfectInfo"))) ? envelope(1, "1") : envelope(0, "资料未完善");
        }
        if (what.equals("cashaccount")) {
            // a withdrawal account in the fields Account reads; its type's and bank's names from the data file
            JsonObject account = new JsonObject();
            int type = Integer.parseInt(params.get("accounttypeId"));
            JsonObject bank = find("banks", "banktypeId", params.get("banktypeId"));
            account.addProperty("cashaccountId", collection("cashaccounts").size() + 1);
            account.addProperty("appuserId", params.get("appuserId"));
            account.addProperty("accountType", type);
            account.add("accountTypeName", spec.getAsJsonArray("types").get(type - 1));
            account.add("bankTypeName", bank == null ? null : bank.get("bankname"));
            for (String f : new String[]{"banknumber", "name", "phonenumber", "remarks"}) {
                account.addProperty(f, params.get(f));
            }
            account.addProperty("isdefault", Integer.parseInt(params.get("isdefaul")));
            collection("cashaccounts").add(account);
            return envelope(1, "1");
        }
        if (what.equals("cashorder")) {
            // a withdrawal of the user's gold (type 0: gold less progold, 1: progold), refused beyond
            // the balance; kept with the account's fields, 10 gold a yuan
            JsonObject user = find("users", "userId", params.get("appuserId"));
            JsonObject account = find("cashaccounts", "cashaccountId", params.get("cashaccountId"));
            int gold = Integer.parseInt(params.get("consumegold"));
            int pro = user != null && user.has("progold") ? user.get("progold").getAsInt() : 0;
            int points = user == null ? 0 : (user.has("totalPoints") ? user.get("totalPoints").getAsInt() : 0)
                    - (user.has("hadUsePoints") ? user.get("hadUsePoints").getAsInt() : 0);
            int balance = "1".equals(params.get("type")) ? pro : points - pro;
            if (user == null || account == null || gold > balance) {
                return envelope(0, "金币不足");
            }
            user.addProperty("hadUsePoints", (user.has("hadUsePoints") ? user.get("hadUsePoints").getAsInt() : 0) + gold);
            if ("1".equals(params.get("type"))) {
                user.addProperty("progold", pro - gold);
            }
            JsonObject order = account.deepCopy();
            order.addProperty("ordernumber", "TX" + (10000 + collection("cashorders").size() + 1));
            order.addProperty("consumegold", gold);
            order.addProperty("cashmoney", gold / 10.0);
            order.addProperty("sparegold", balance - gold);
            order.addProperty("createtime", System.currentTimeMillis());
            order.addProperty("status", 1);
            collection("cashorders").add(order);
            return envelope(1, "提交成功");
        }
        if (what.equals("goodsbuy")) {
            // 金币兑换: count goods at their needPoint each from the user's gold (totalPoints less
            // hadUsePoints); answered as plain text: "1" done, "-1" too little gold, "-2" too little stock
            JsonObject user = find("users", "userId", params.get("auid"));
            JsonObject goods = find("goods", "virtualGoodsId", params.get("virtualGoodsId"));
            int count = Integer.parseInt(params.get("count"));
            int used = user != null && user.has("hadUsePoints") ? user.get("hadUsePoints").getAsInt() : 0;
            int gold = user == null || !user.has("totalPoints") ? 0 : user.get("totalPoints").getAsInt() - used;
            if (goods == null || count <= 0) {
                return envelope(0, "兑换失败");
            }
            int cost = goods.get("needPoint").getAsInt() * count;
            String done = cost > gold ? "-1" : count > goods.get("stockCount").getAsInt() ? "-2" : "1";
            if (done.equals("1")) {
                user.addProperty("hadUsePoints", used + cost);
                goods.addProperty("stockCount", goods.get("stockCount").getAsInt() - count);
                goods.addProperty("sellCount", (goods.has("sellCount") ? goods.get("sellCount").getAsInt() : 0) + count);
                JsonObject his = new JsonObject();
                his.addProperty("dates", LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy年MM月dd日")));
                his.addProperty("msg", text(user.get("userName")) + "兑换了" + count + "个" + goods.get("goodsName").getAsString());
                his.addProperty("shareds", "");
                his.addProperty("gold", cost);
                his.addProperty("type", 0);
                collection("goodsbuys").add(his);
            }
            return envelope(1, done);
        }
        if (what.equals("income")) {
            // an agent's commissions: "count" the user's total and what is left after withdrawals,
            // "ranking" every user's total, highest first
            java.util.Map<String, Double> totals = new java.util.LinkedHashMap<>();
            java.util.Map<String, JsonElement> names = new java.util.HashMap<>();
            for (JsonElement e : collection("commissions")) {
                String uid = text(e.getAsJsonObject().get("uid"));
                totals.merge(uid, e.getAsJsonObject().get("income").getAsDouble(), Double::sum);
                names.put(uid, e.getAsJsonObject().get("username"));
            }
            double total = totals.getOrDefault(params.get("uid"), 0.0);
            for (JsonElement e : collection("withdrawals")) {
                if (String.valueOf(params.get("uid")).equals(text(e.getAsJsonObject().get("uid")))) {
                    total -= Double.parseDouble(text(e.getAsJsonObject().get("amount")));
                }
            }
            if (spec.has("withdraw")) {
                // a withdrawal ("amount") is kept while it does not pass what is left
                double amount = Double.parseDouble(params.getOrDefault("amount", "0"));
                if (amount <= 0 || amount > total + 1e-9) {
                    return envelope(0, "可提现金额不足");
                }
                JsonObject kept = new JsonObject();
                params.forEach(kept::addProperty);
                kept.addProperty("time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
                collection("withdrawals").add(kept);
                return envelope(1, "提交成功");
            }
            if (spec.has("proxy")) {
                // the agent's page (EarnHistoryJson): name, totals, the invitation link carrying the
                // user id and its picture
                JsonObject user = find("users", "userId", params.get("uid"));
                JsonObject proxy = new JsonObject();
                proxy.add("username", user == null ? names.get(params.get("uid")) : user.get("userName"));
                proxy.addProperty("incomeTotal", String.format("%.2f", totals.getOrDefault(params.get("uid"), 0.0)));
                proxy.addProperty("income", String.format("%.2f", total));
                proxy.addProperty("dis_url", spec.get("link").getAsString() + params.get("uid"));
                proxy.add("orc_url", spec.get("picture"));
                return envelope(1, proxy);
            }
            if (spec.has("count")) {
                JsonObject count = new JsonObject();
                count.addProperty("incomeTotal", String.format("%.2f", totals.getOrDefault(params.get("uid"), 0.0)));
                count.addProperty("income", String.format("%.2f", total));
                return envelope(1, count);
            }
            JsonArray rank = new JsonArray();
            if ("1".equals(params.get("page"))) {
                totals.entrySet().stream().sorted((a, b) -> Double.compare(b.getValue(), a.getValue())).forEach(t -> {
                    JsonObject row = new JsonObject();
                    row.add("username", names.get(t.getKey()));
                    row.addProperty("incomeTotal", String.format("%.2f", t.getValue()));
                    rank.add(row);
                });
            }
            return envelope(1, rank);
        }
        if (what.equals("cashsum")) {
            // 提现记录's totals (CashSumMonth): the gold of the user's withdrawals, all and this month's
            long sum = 0;
            long sumMonth = 0;
            java.time.YearMonth now = java.time.YearMonth.now();
            for (JsonElement e : collection("cashorders")) {
                JsonObject o = e.getAsJsonObject();
                if (String.valueOf(params.get("appuserId")).equals(text(o.get("appuserId")))) {
                    sum += o.get("consumegold").getAsLong();
                    java.time.LocalDate day = java.time.Instant.ofEpochMilli(o.get("createtime").getAsLong()).atZone(java.time.ZoneId.systemDefault()).toLocalDate();
                    sumMonth += java.time.YearMonth.from(day).equals(now) ? o.get("consumegold").getAsLong() : 0;
                }
            }
            JsonObject sums = new JsonObject();
            sums.addProperty("sum", sum);
            sums.addProperty("sumMonth", sumMonth);
            return envelope(1, sums);
        }
        if (what.equals("hpshare")) {
            // the invitation to a BaZi match (SmShare): the user's name, birth and year animal (from
            // 立春), the friend asked, and a link carrying them
            String[] ymd = String.valueOf(params.get("bir1")).split("-");
            String animal = "";
            if (ymd.length == 3 && String.join("", ymd).matches("\\d+")) {
                animal = "属" + com.nlf.calendar.Solar.fromYmd(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2])).getLunar().getYearShengXiaoByLiChun();
            }
            String friend = params.containsKey("fusername") ? params.get("fusername") : "你";
            JsonObject share = new JsonObject();
            share.addProperty("shareMode", 1);
            share.addProperty("title", params.get("username") + "邀" + friend + "合八字");
            share.addProperty("content", params.get("username") + "（" + params.get("bir1") + " " + animal + "）想和" + friend + "合个八字，测测你们的缘分");
            StringBuilder url = new StringBuilder(spec.get("link").getAsString());
            try {
                for (String p : new String[]{"uid", "bir1", "bir2", "sex", "phone"}) {
                    if (params.containsKey(p)) {
                        url.append(url.indexOf("?") < 0 ? "?" : "&").append(p).append("=").append(java.net.URLEncoder.encode(params.get(p), "UTF-8"));
                    }
                }
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
            share.addProperty("url", url.toString());
            return envelope(1, share);
        }
        if (what.equals("hppage")) {
            // a kept match ("id") as the plain page the app's WebView shows
            JsonObject r = find("hpresults", "id", params.get("id"));
            if (r == null) {
                return envelope(0, "没有数据");
            }
            String result = r.get("result").getAsString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
            return envelope(1, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>合盘结果</title></head><body><h3>合盘结果</h3><p>"
                    + result + "</p></body></html>");
        }
        if (what.equals("ranking")) {
            // getTotalRankings: the masters by the gold they earned in the period sent as "type"
            // (0 week, 1 month, 2 year, 3 all: their "points" at that index), most first, leaving
            // out those with none in it; totalPoints answers that period's gold.
            int period = Integer.parseInt(params.getOrDefault("type", "3"));
            java.util.List<JsonObject> ranked = new java.util.ArrayList<>();
            for (JsonElement e : collection("masters")) {
                JsonObject m = e.getAsJsonObject().deepCopy();
                m.add("totalPoints", m.getAsJsonArray("points").get(period));
                if (m.get("totalPoints").getAsLong() > 0) {
                    ranked.add(m);
                }
            }
            ranked.sort((a, b) -> Long.compare(b.get("totalPoints").getAsLong(), a.get("totalPoints").getAsLong()));
            JsonArray list = new JsonArray();
            ranked.forEach(list::add);
            return envelope(1, list);
        }
        if (what.equals("ring")) {
            // An arena's answers (uid, mid, answer: a JSON list of AnswerJson, "answer" the option id)
            // are kept with the SmRingReturnJson rows they read into by the rule in the class comment; share
            // stays 0: no share goes out through the share stand-in.
            JsonObject kept = new JsonObject();
            params.forEach(kept::addProperty);
            collection("ringanswers").add(kept);
            JsonArray results = new JsonArray();
            String over = null;
            for (JsonElement q : collection("questions")) {
                if (String.valueOf(params.get("mid")).equals(text(q.getAsJsonObject().get("smAskQuestionId")))) {
                    over = text(q.getAsJsonObject().get("status"));
                }
            }
            for (JsonElement a : JsonParser.parseString(params.get("answer")).getAsJsonArray()) {
                JsonObject[] chosen = option(a.getAsJsonObject().get("answer").getAsInt());
                if (chosen == null) {
                    continue;
                }
                JsonObject r = new JsonObject();
                r.add("title", chosen[0].get("content"));
                r.add("result", chosen[1].get("content"));
                r.addProperty("status", mark(chosen[1]) > 0 ? 1 : 0);
                r.addProperty("rightresult", "");
                for (JsonElement o : chosen[0].getAsJsonArray("examTopicOptions")) {
                    if ("3".equals(over) && mark(o.getAsJsonObject()) > 0) {
                        r.add("rightresult", o.getAsJsonObject().get("content"));
                    }
                }
                r.addProperty("share", 0);
                results.add(r);
            }
            kept.add("rows", results);
            return envelope(1, results);
        }
        if (what.equals("exam")) {
            // A fun test's result (ExamResult) from its answers, by the rule in the class comment.
            int total = 0;
            for (JsonElement a : JsonParser.parseString(params.get("answer")).getAsJsonArray()) {
                JsonObject[] chosen = option(a.getAsJsonObject().get("answer").getAsInt());
                total += chosen == null ? 0 : mark(chosen[1]);
            }
            JsonObject result = null;
            for (JsonElement e : collection("examresults")) {
                JsonObject r = e.getAsJsonObject();
                if (String.valueOf(params.get("examId")).equals(text(r.get("examid"))) && mark(r) <= total
                        && (result == null || mark(r) > mark(result))) {
                    result = r;
                }
            }
            return result == null ? envelope(0, "没有数据") : envelope(1, result);
        }
        if (what.equals("user")) {
            // A user as seen by "suid": fans (fssl) and follows (gzsl) counted from the kept
            // follows, gxWme 1 when suid follows them (3 both ways), ischat 1 while suid has a
            // paid order with them not yet rated; a master (appraiseType 1) with the services and
            // the kept reviews, counted good (4-5 stars), normal (3) and bad, and the good rate.
            JsonObject user = find("users", "userId", params.get("uid"));
            if (user == null) {
                return envelope(0, "没有数据");
            }
            user = user.deepCopy();
            String uid = params.get("uid");
            String me = params.get("suid");
            user.addProperty("fssl", follows(null, uid).size());
            user.addProperty("gzsl", follows(uid, null).size());
            int rel = (follows(me, uid).size() > 0 ? 1 : 0) + (follows(uid, me).size() > 0 ? 2 : 0);
            user.addProperty("gxWme", rel == 2 ? 0 : rel);
            user.addProperty("ischat", openOrder(me, uid) != null ? 1 : 0);
            // the me tab's counters from what the stand-in keeps of this user: favourites and
            // footprints (a question once each), posts, questions, replies (those 我的回复's two pages
            // list: not to tests and arenas, askKind 3) and orders
            user.addProperty("collectionCount", counted("favorites", "appuserId", uid, "smAskQuestionId"));
            user.addProperty("footcount", counted("footprints", "appuserId", uid, "smAskQuestionId"));
            user.addProperty("dycount", counted("socials", "uid", uid, null));
            user.addProperty("askCount", counted("questions", "appuserId", uid, null));
            int replies = 0;
            for (JsonElement e : collection("replies")) {
                JsonObject r = e.getAsJsonObject();
                replies += uid.equals(text(r.get("appuserId"))) && !"3".equals(askKind(find("questions", "smAskQuestionId", text(r.get("smAskQuestionId"))))) ? 1 : 0;
            }
            user.addProperty("replyCount", replies);
            user.addProperty("billcount", counted("orders", "userid", uid, null));
            if (user.has("appraiseType") && user.get("appraiseType").getAsInt() == 1) {
                user.add("smMasterTypeList", collection("services"));
                JsonArray reviews = reviews(uid, 0);
                user.add("masterappraiseList", reviews);
                int good = reviews(uid, 1).size();
                user.addProperty("goodopinion", good);
                user.addProperty("normalopinion", reviews(uid, 2).size());
                user.addProperty("badopinion", reviews(uid, 3).size());
                user.addProperty("goodOdds", reviews.size() == 0 ? "0%" : good * 100 / reviews.size() + "%");
            }
            return envelope(1, user);
        }
        if (what.equals("account")) {
            // Phone accounts, the number as "username": "register" refuses a taken number, else
            // keeps a new user (the spec's "init") with the number also as telephone; "back" (find
            // password) sets a kept user's new password and refuses an unknown number; "login"
            // refuses an unknown number, and a wrong password with its own answer. Each answers the user.
            String mode = spec.get("mode").getAsString();
            String phone = params.get("username");
            JsonObject user = find("users", "username", phone);
            if (mode.equals("register")) {
                if (user != null) {
                    return envelope(0, "该手机号已注册");
                }
                user = spec.getAsJsonObject("init").deepCopy();
                int next = 1;
                for (JsonElement e : collection("users")) {
                    next = Math.max(next, e.getAsJsonObject().get("userId").getAsInt() + 1);
                }
                user.addProperty("userId", next);
                user.addProperty("username", phone);
                user.addProperty("telephone", phone);
                collection("users").add(user);
            } else if (user == null) {
                return envelope(0, "该手机号未注册");
            }
            if (mode.equals("login")) {
                if (!String.valueOf(params.get("password")).equals(text(user.get("password")))) {
                    return envelope(0, "密码错误");
                }
            } else {
                user.addProperty("password", params.get("password"));
            }
            return envelope(1, user);
        }
        if (what.equals("follow")) {
            // makeFriend keeps {uid follows aid}; delFriend drops appuserId's follow of userId
            if ("delFriend".equals(params.get("doAction"))) {
                for (JsonElement e : follows(params.get("appuserId"), params.get("userId"))) {
                    collection("follows").remove(e);
                }
            } else if (follows(params.get("uid"), params.get("aid")).size() == 0) {
                JsonObject f = new JsonObject();
                f.addProperty("uid", params.get("uid"));
                f.addProperty("aid", params.get("aid"));
                collection("follows").add(f);
            }
            return envelope(1, "1");
        }
        if (what.equals("follows") || what.equals("fans")) {
            // the users "fuid" follows, or those who follow "fuid" (fans); one page (0)
            JsonArray users = new JsonArray();
            boolean fans = what.equals("fans");
            if (!params.containsKey("pageId") || "0".equals(params.get("pageId"))) {
                for (JsonElement e : follows(fans ? null : params.get("fuid"), fans ? params.get("fuid") : null)) {
                    JsonObject u = find("users", "userId", text(e.getAsJsonObject().get(fans ? "uid" : "aid")));
                    if (u != null) {
                        users.add(u);
                    }
                }
            }
            return envelope(1, users);
        }
        if (what.equals("reviews")) {
            // a master's reviews of the asked kind (leveltype 0 all, 1 good, 2 normal, 3 bad), as
            // the review list reads them; one page (0); none is code 0 (没有数据), the list's end
            JsonArray list = new JsonArray();
            if ("0".equals(params.get("pageId"))) {
                for (JsonElement e : reviews(params.get("masterId"), Integer.parseInt(params.getOrDefault("leveltype", "0")))) {
                    list.add(renamed(e.getAsJsonObject(), "createtime", "createtime", "reply_username", "username",
                            "reply_userhead", "userhead", "ma_level", "maLevel", "ma_content", "maContent", "master_UserId", "masterUserid"));
                }
            }
            return list.size() == 0 ? envelope(0, "没有数据") : envelope(1, list);
        }
        if (what.equals("ischat")) {
            // code 1 (chat now) while the user has a paid, unrated order with this master
            return openOrder(params.get("uid"), params.get("muid")) != null ? envelope(1, "可以约聊") : envelope(0, "请先下单");
        }
        if (what.equals("chatorder")) {
            // the paid, unrated order joining "uid" and "muid" (whichever of them is the master) as the
            // chat reads it (QinceConversationJson)
            JsonObject q = openOrder(params.get("uid"), params.get("muid"));
            if (q == null) {
                q = openOrder(params.get("muid"), params.get("uid"));
            }
            return q == null ? envelope(0, "请先下单")
                    : envelope(1, renamed(q, "mid", "id", "title", "typename", "price", "price", "isAssess", "isassess", "masterId", "mUserid"));
        }
        if (what.equals("orders")) {
            // the user's orders; a master's (type 1, his appraiseType) are those made with him; each
            // names its asker (askusername) as the detail does, all on page 0; none is code 0 (没有数据), the list's end.
            // The tab sent as "status" (mqtype's typeId) lists the order statuses "tabs" gives it
            // (未支付 0, 已支付 1 and 2), a tab it does not name (全部) every order
            JsonArray found = new JsonArray();
            JsonElement tab = spec.getAsJsonObject("tabs").get(String.valueOf(params.get("status")));
            for (JsonElement e : collection("orders")) {
                if (String.valueOf(params.get("uid")).equals(text(e.getAsJsonObject().get("1".equals(params.get("type")) ? "mUserid" : "userid")))
                        && (tab == null || tab.getAsJsonArray().contains(e.getAsJsonObject().get("status")))) {
                    JsonObject o = e.getAsJsonObject().deepCopy();
                    o.add("askusername", o.get("username"));
                    found.add(o);
                }
            }
            return found.size() == 0 || !"0".equals(params.get("page")) ? envelope(0, "没有数据") : envelope(1, found);
        }
        if (what.equals("orderdetail")) {
            // order "mid" as the detail screen reads it (MasterQuestionJson)
            JsonObject q = find("orders", "id", params.get("mid"));
            if (q == null) {
                return envelope(0, "订单不存在");
            }
            JsonObject master = find("users", "userId", text(q.get("mUserid")));
            int status = q.get("status").getAsInt();
            JsonObject d = renamed(q, "id", "id", "orderid", "orderid", "username", "username", "birthday", "birthday",
                    "content", "content", "photos", "photos", "stid", "stid", "price", "price", "status", "status",
                    "macontent", "macontent", "jllv", "jllv", "zqlv", "zqlv", "hylv", "hylv", "uid", "userid",
                    "askusername", "username", "addr", "incunabulum", "masteruid", "mUserid", "mastertype", "typename",
                    "priceinteger", "price");
            d.addProperty("sex", q.has("sex") && q.get("sex").getAsInt() == 1 ? "男" : "女");
            d.add("mastername", master == null ? q.get("mastername") : master.get("userName"));
            d.addProperty("ordergold", text(q.get("price")) + "金币");
            d.addProperty("orderstatus", status == 0 ? "未支付" : status == 1 ? "进行中" : "已结单");
            d.addProperty("isassess", q.has("isassess") ? q.get("isassess").getAsInt() : 0);
            return envelope(1, d);
        }
        if (what.equals("rate")) {
            // rating order "mid" closes it (status 2, rated) and keeps a review of the master,
            // whose stars are the three scores' mean
            JsonObject q = find("orders", "id", params.get("mid"));
            if (q == null || q.get("status").getAsInt() != 1) {
                return envelope(0, "订单不能评价");
            }
            float stars = (Float.parseFloat(params.get("jllv")) + Float.parseFloat(params.get("zqlv")) + Float.parseFloat(params.get("hylv"))) / 3;
            q.addProperty("status", 2);
            q.addProperty("isassess", 0);
            q.addProperty("macontent", params.get("content"));
            for (String f : new String[]{"jllv", "zqlv", "hylv"}) {
                q.addProperty(f, Float.parseFloat(params.get(f)));
            }
            JsonObject r = new JsonObject();
            r.add("masterUserid", q.get("mUserid"));
            r.add("username", q.get("username"));
            r.add("stname", q.get("typename"));
            r.addProperty("maLevel", Math.round(stars));
            r.addProperty("maContent", params.get("content"));
            r.addProperty("createtime", String.valueOf(System.currentTimeMillis()));
            collection("reviews").add(r);
            return envelope(1, "评价成功，订单已结单");
        }
        if (what.equals("cancel")) {
            // only the user's own unpaid order "mid" can be cancelled (it is dropped)
            JsonObject q = find("orders", "id", params.get("mid"));
            if (q == null || !String.valueOf(params.get("uid")).equals(text(q.get("userid"))) || q.get("status").getAsInt() != 0) {
                return envelope(0, "订单不能取消");
            }
            collection("orders").remove(q);
            return envelope(1, "订单已取消");
        }
        if (what.equals("myservice")) {
            // a master's own services ("myservices", "uid" the master): "add" keeps each picked type
            // (ids joined by '#') as a service of its own number (id and stid), dstid the type's id,
            // with the kind sent (1 published, 2 not yet); "edit" sets the price (pristr "N金币/次")
            // and description sent; "status" sets the kind of each service (stids joined by '#'),
            // kind 0 drops it
            String op = spec.get("op").getAsString();
            JsonArray mine = collection("myservices");
            for (String id : params.get("stid").split("#")) {
                if (op.equals("add")) {
                    JsonObject type = find("services", "id", id);
                    if (type == null) {
                        return envelope(0, "没有数据");
                    }
                    JsonObject s = type.deepCopy();
                    int next = 1;
                    for (JsonElement e : mine) {
                        next = Math.max(next, e.getAsJsonObject().get("id").getAsInt() + 1);
                    }
                    s.addProperty("id", next);
                    s.addProperty("stid", next);
                    s.addProperty("dstid", type.get("id").getAsInt());
                    s.addProperty("uid", Integer.parseInt(params.get("uid")));
                    s.addProperty("kind", Integer.parseInt(params.get("kind")));
                    s.addProperty("count", 0);
                    mine.add(s);
                    continue;
                }
                JsonObject s = find("myservices", "stid|uid", id + "|" + params.get("uid"));
                if (s == null) {
                    return envelope(0, "没有数据");
                }
                if (op.equals("edit")) {
                    if (params.containsKey("price")) {
                        s.addProperty("price", Integer.parseInt(params.get("price")));
                        s.addProperty("pristr", params.get("price") + "金币/次");
                    }
                    if (params.containsKey("content")) {
                        s.addProperty("content", params.get("content"));
                    }
                } else if ("0".equals(params.get("kind"))) {
                    mine.remove(s);
                } else {
                    s.addProperty("kind", Integer.parseInt(params.get("kind")));
                }
            }
            return envelope(1, op.equals("add") ? "添加成功" : op.equals("edit") ? "修改成功" : "0".equals(params.get("kind")) ? "删除成功" : "设置成功");
        }
        if (what.equals("room")) {
            // entering (kind 1) room "lid": a room kept with kind 1 (paid) or 2 (password) lets in
            // only a user it has a pass for (live/allow); leaving (kind 0) always succeeds
            JsonObject room = find("lives", "id", params.get("lid"));
            if ("1".equals(params.get("kind")) && room != null && room.has("kind") && room.get("kind").getAsInt() != 0) {
                for (JsonElement e : collection("livepasses")) {
                    if (params.get("uid").equals(text(e.getAsJsonObject().get("uid"))) && params.get("lid").equals(text(e.getAsJsonObject().get("lid")))) {
                        return envelope(1, "1");
                    }
                }
                return envelope(0, room.get("kind").getAsInt() == 1 ? "请先付费" : "请输入暗号");
            }
            return envelope(1, "1");
        }
        if (what.equals("readall")) {
            // 全部已读 of the notices (kind 0): each kept notice reads status 1 from then on; of 提问
            // (kind 1): each reply to the user's questions is kept read (quesmessages answers status 1)
            if ("1".equals(params.get("kind"))) {
                for (JsonElement e : collection("replies")) {
                    JsonObject q = find("questions", "smAskQuestionId", text(e.getAsJsonObject().get("smAskQuestionId")));
                    if (q != null && String.valueOf(params.get("userid")).equals(text(q.get("appuserId")))) {
                        e.getAsJsonObject().addProperty("read", 1);
                    }
                }
                return envelope(1, "成功");
            }
            if (!"0".equals(params.get("kind"))) {
                return envelope(0, "没有数据");
            }
            for (JsonElement e : collection("notices")) {
                if (e.getAsJsonObject().has("list")) {
                    for (JsonElement m : e.getAsJsonObject().getAsJsonArray("list")) {
                        m.getAsJsonObject().addProperty("status", 1);
                    }
                }
            }
            return envelope(1, "成功");
        }
        if (what.equals("message")) {
            // one message, "mid" its id (the data file numbers notices apart from replies): "read"
            // (appuser/updatemsg) marks the kept notice of that id, or the reply of that id to one of
            // the user's questions, read for good; "delete" (appuser/dmsg) drops the notice; none of
            // that id is code 0 (没有数据)
            boolean read = spec.get("op").getAsString().equals("read");
            boolean found = false;
            for (JsonElement e : collection("notices")) {
                JsonArray list = e.getAsJsonObject().has("list") ? e.getAsJsonObject().getAsJsonArray("list") : new JsonArray();
                for (int i = list.size() - 1; i >= 0; i--) {
                    if (String.valueOf(params.get("mid")).equals(text(list.get(i).getAsJsonObject().get("id")))) {
                        found = true;
                        if (read) {
                            list.get(i).getAsJsonObject().addProperty("status", 1);
                        } else {
                            list.remove(i);
                        }
                    }
                }
            }
            JsonObject r = find("replies", "smAskReplyId", params.get("mid"));
            JsonObject q = r == null ? null : find("questions", "smAskQuestionId", text(r.get("smAskQuestionId")));
            if (read && q != null && String.valueOf(params.get("userid")).equals(text(q.get("appuserId")))) {
                r.addProperty("read", 1);
                found = true;
            }
            return found ? envelope(1, "成功") : envelope(0, "没有数据");
        }
        if (what.equals("quesmessages")) {
            // the replies others made to the user's questions, newest first; one page (0)
            JsonArray list = new JsonArray();
            JsonArray all = collection("replies");
            for (int i = all.size() - 1; i >= 0 && "0".equals(params.getOrDefault("page", "0")); i--) {
                JsonObject r = all.get(i).getAsJsonObject();
                JsonObject q = find("questions", "smAskQuestionId", text(r.get("smAskQuestionId")));
                String uid = params.get("uid");
                if (q == null || uid == null || !uid.equals(text(q.get("appuserId"))) || uid.equals(text(r.get("appuserId")))) {
                    continue;
                }
                JsonObject m = renamed(r, "mid", "smAskReplyId", "qid", "smAskQuestionId", "uid", "appuserId",
                        "smAskReplyId", "smAskReplyId", "name", "userName", "content", "replyDes");
                m.add("questitle", q.has("askTitle") ? q.get("askTitle") : q.get("queDes"));
                m.add("quescontent", q.get("queDes"));
                m.addProperty("status", r.has("read") ? 1 : 0);
                list.add(m);
            }
            return envelope(1, list);
        }
        if (what.equals("taskreward")) {
            // A task's reward: once, while its status is 1 (done, not collected); then status 2
            // and its gold and points are added to the user's own (totalPoints and point).
            JsonObject state = signState(params.get("uid"));
            JsonObject user = find("users", "userId", params.get("uid"));
            for (JsonElement e : state.getAsJsonArray("tasks")) {
                JsonObject task = e.getAsJsonObject();
                if (String.valueOf(params.get("tid")).equals(text(task.get("tid")))) {
                    if (task.get("status").getAsInt() != 1) {
                        return envelope(0, "奖励已领取");
                    }
                    task.addProperty("status", 2);
                    if (user != null) {
                        user.addProperty("totalPoints", (user.has("totalPoints") ? user.get("totalPoints").getAsInt() : 0) + (task.has("gold") ? task.get("gold").getAsInt() : 0));
                        user.addProperty("point", (user.has("point") ? user.get("point").getAsInt() : 0) + (task.has("point") ? task.get("point").getAsInt() : 0));
                    }
                    return envelope(1, "领取成功");
                }
            }
            return envelope(0, "任务不存在");
        }
        if (what.equals("redpack")) {
            // Opening a red packet: while the user has one left, an amount of 0.10 to 1.00 is drawn,
            // added to the balance ("redpacket") and kept in "redpackets"; answers the amount.
            String uid = params.get("uid");
            JsonObject state = signState(uid);
            int left = state.get("redpacketnum").getAsInt();
            if (left <= 0) {
                return envelope(0, "今天的红包已经拆完了");
            }
            java.math.BigDecimal amount = java.math.BigDecimal.valueOf(10 + new java.util.Random().nextInt(91), 2);
            state.addProperty("redpacketnum", left - 1);
            state.addProperty("redpacket", state.get("redpacket").getAsBigDecimal().add(amount));
            JsonObject record = new JsonObject();
            record.addProperty("uid", uid);
            record.addProperty("title", "拆红包");
            record.addProperty("time", java.time.LocalDateTime.now().toString().substring(0, 16).replace('T', ' '));
            record.addProperty("price", amount.toPlainString());
            collection("redpackets").add(record);
            return envelope(1, amount.toPlainString());
        }
        if (what.equals("invite")) {
            // An invite code: another kept user's id, once; invited 1 and one red packet more, answering the new count.
            String uid = params.get("uid"), code = params.get("code");
            JsonObject state = signState(uid);
            String refused = state.get("invited").getAsInt() == 1 ? "您已填写过邀请码" : String.valueOf(uid).equals(code) ? "不能填写自己的邀请码"
                    : find("users", "userId", code) == null ? "邀请码不存在" : null;
            if (refused != null) {
                return envelope(0, refused);
            }
            state.addProperty("invited", 1);
            state.addProperty("redpacketnum", state.get("redpacketnum").getAsInt() + 1);
            return envelope(1, state.get("redpacketnum").getAsString());
        }
        if (what.equals("redpackets")) {
            // 红包记录 (RedPacketJson): the user's red packets, newest first (first page 0), the
            // balance in yuan as "redsum" and nothing withdrawn ("cash" 0).
            String uid = params.get("uid");
            JsonArray list = new JsonArray();
            JsonArray all = collection("redpackets");
            for (int i = all.size() - 1; i >= 0 && "0".equals(params.get("page")); i--) {
                if (String.valueOf(uid).equals(text(all.get(i).getAsJsonObject().get("uid")))) {
                    list.add(all.get(i));
                }
            }
            JsonObject records = new JsonObject();
            records.addProperty("cash", 0);
            records.addProperty("redsum", signState(uid).get("redpacket").getAsBigDecimal());
            records.add("list", list);
            return envelope(1, records);
        }
        if (what.equals("redpackers")) {
            // Who opened red packets (SmCashJson): per user, the count and the sum drawn.
            Map<String, JsonObject> by = new LinkedHashMap<>();
            for (JsonElement e : collection("redpackets")) {
                String uid = text(e.getAsJsonObject().get("uid"));
                JsonObject one = by.computeIfAbsent(uid, k -> {
                    JsonObject o = new JsonObject();
                    o.addProperty("username", "用户" + k);
                    for (JsonElement u : collection("users")) {
                        if (k.equals(text(u.getAsJsonObject().get("userId")))) {
                            o.add("username", u.getAsJsonObject().get("userName"));
                        }
                    }
                    o.addProperty("userhead", "");
                    o.addProperty("count", 0);
                    o.addProperty("price", "0");
                    return o;
                });
                one.addProperty("count", one.get("count").getAsInt() + 1);
                one.addProperty("price", one.get("price").getAsBigDecimal().add(e.getAsJsonObject().get("price").getAsBigDecimal()).toPlainString());
            }
            JsonArray list = new JsonArray();
            by.values().forEach(list::add);
            return envelope(1, list);
        }
        if (what.equals("almanac")) {
            // The almanac days of the month "dateyue" (yyyy-MM), worked out with the lunar library:
            // the year pillar from 立春, the month pillar from its solar term, the day pillar, and
            // the day's 宜/忌, clash, 纳音, lunar mansion, 胎神, 彭祖 and gods; "date" is the day's noon.
            java.time.YearMonth month = java.time.YearMonth.parse(params.get("dateyue"));
            JsonArray days = new JsonArray();
            for (int d = 1; d <= month.lengthOfMonth(); d++) {
                LocalDate day = month.atDay(d);
                com.nlf.calendar.Lunar l = com.nlf.calendar.Solar.fromYmd(day.getYear(), day.getMonthValue(), d).getLunar();
                JsonObject o = new JsonObject();
                o.addProperty("id", Integer.parseInt(day.toString().replace("-", "")));
                o.addProperty("date", day.atTime(12, 0).atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli());
                o.addProperty("gongliriqi", day.toString());
                o.addProperty("nongliriqi", l.getMonthInChinese() + "月" + l.getDayInChinese());
                o.addProperty("nonglinianyueri", l.getYearInGanZhiByLiChun() + "年 " + l.getMonthInGanZhiExact() + "月 " + l.getDayInGanZhi() + "日");
                o.addProperty("yi", "宜#" + String.join(" ", l.getDayYi()));
                o.addProperty("ji", "忌#" + String.join(" ", l.getDayJi()));
                o.addProperty("chongsha", "冲煞#冲" + l.getDayChongShengXiao() + "煞" + l.getDaySha());
                o.addProperty("wuxing", "五行#" + l.getDayNaYin());
                o.addProperty("xingxiu", "星宿#" + l.getXiu() + l.getZheng() + l.getAnimal());
                o.addProperty("taishen", "胎神#" + l.getDayPositionTai());
                o.addProperty("pengzu", "彭祖#" + l.getPengZuGan() + " " + l.getPengZuZhi());
                o.addProperty("zhushen", "诸神#" + String.join(" ", l.getDayJiShen()) + "#" + String.join(" ", l.getDayXiongSha()));
                days.add(o);
            }
            return envelope(1, days);
        }
        if (what.equals("match")) {
            // A BaZi match of the user ("name", "bir1" yyyy-MM-dd, "bir2" hour) and a friend
            // ("fname", "fbir1", "fbir2"): the earthly branches of their year pillars (from 立春)
            // give the relation, 六合 when the branches add up to 1 or 13, 相同 when equal, 相冲
            // when 6 apart, 三合 when 4 or 8 apart, else 平和; its text is the "hptexts" record of
            // that rule. The result is kept in "hpresults" (HoroscopeHistory, origin 4: the
            // system's) and answered as the address of its page.
            int[] zhi = new int[2];
            String[] animal = new String[2];
            for (int i = 0; i < 2; i++) {
                String[] ymd = String.valueOf(params.get(i == 0 ? "bir1" : "fbir1")).split("-");
                String hour = String.valueOf(params.get(i == 0 ? "bir2" : "fbir2"));
                com.nlf.calendar.Lunar l = com.nlf.calendar.Solar.fromYmdHms(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]),
                        Integer.parseInt(ymd[2]), hour.matches("\\d+") ? Integer.parseInt(hour) : 0, 0, 0).getLunar();
                zhi[i] = l.getYearZhiIndexByLiChun();
                animal[i] = l.getYearShengXiaoByLiChun();
            }
            int apart = Math.abs(zhi[0] - zhi[1]);
            String rule = (zhi[0] + zhi[1]) % 12 == 1 ? "六合" : apart == 0 ? "相同" : apart == 6 ? "相冲" : apart % 4 == 0 ? "三合" : "平和";
            String content = "";
            for (JsonElement e : collection("hptexts")) {
                if (rule.equals(text(e.getAsJsonObject().get("rule")))) {
                    content = e.getAsJsonObject().get("content").getAsString();
                }
            }
            JsonArray results = collection("hpresults");
            JsonObject result = new JsonObject();
            result.addProperty("id", results.size() + 1);
            result.addProperty("uid", params.get("uid"));
            result.addProperty("origin", 4);
            result.addProperty("result", params.get("name") + "（" + params.get("bir1") + " 属" + animal[0] + "）与" + params.get("fname")
                    + "（" + params.get("fbir1") + " 属" + animal[1] + "）" + rule + "：" + content);
            result.addProperty("resulturl", base + "userhp/result?id=" + (results.size() + 1));
            results.add(result);
            return envelope(1, result.get("resulturl"));
        }
        if (what.equals("phonepd")) {
            // The sent numbers ("phones", comma-separated) that belong to a user the stand-in holds
            // ("telephone" or "username"), each with that user's name and the spec's "text".
            JsonArray found = new JsonArray();
            for (String phone : String.valueOf(params.get("phones")).split(",")) {
                for (JsonElement u : collection("users")) {
                    JsonObject user = u.getAsJsonObject();
                    if (!phone.isEmpty() && (phone.equals(text(user.get("telephone"))) || phone.equals(text(user.get("username"))))) {
                        JsonObject o = new JsonObject();
                        o.addProperty("_id", found.size() + 1);
                        o.addProperty("phone", phone);
                        o.addProperty("content", text(user.get("userName")) + spec.get("text").getAsString());
                        found.add(o);
                    }
                }
            }
            return envelope(1, found);
        }
        if (what.equals("joined")) {
            // The question records a user kept in "from" (favourites, footprints; the record's
            // appuserId is the request's "user" parameter, askKind when sent: 1 questions, 2
            // articles, 3 tests), newest first and each once, with its asker's name ("userName")
            // and the time it was kept under "date" if named; the first page is 0.
            JsonArray list = new JsonArray();
            java.util.Set<String> seen = new java.util.HashSet<>();
            JsonArray kept = collection(spec.get("from").getAsString());
            for (int i = kept.size() - 1; i >= 0 && "0".equals(params.getOrDefault("page", "0")); i--) {
                JsonObject k = kept.get(i).getAsJsonObject();
                String qid = text(k.get("smAskQuestionId"));
                if (!String.valueOf(params.get(spec.get("user").getAsString())).equals(text(k.get("appuserId"))) || !seen.add(qid)) {
                    continue;
                }
                for (JsonElement q : collection("questions")) {
                    JsonObject one = q.getAsJsonObject();
                    if (qid != null && qid.equals(text(one.get("smAskQuestionId"))) && (!params.containsKey("askKind") || askKind(one).equals(params.get("askKind")))) {
                        one = one.deepCopy();
                        for (JsonElement u : collection("users")) {
                            if (!one.has("userName") && String.valueOf(text(u.getAsJsonObject().get("userId"))).equals(text(one.get("appuserId")))) {
                                one.add("userName", u.getAsJsonObject().get("userName"));
                            }
                        }
                        if (!one.has("userName") && one.has("askUserName")) {
                            one.add("userName", one.get("askUserName"));
                        }
                        if (spec.has("date")) {
                            one.add(spec.get("date").getAsString(), k.get("time"));
                        }
                        list.add(one);
                    }
                }
            }
            return envelope(1, list);
        }
        return envelope(0, "没有数据");
    }

    /** The exam topic and option (of any question's exam) whose examtopicoptionid is given. */
    private JsonObject[] option(int id) {
        for (JsonElement q : collection("questions")) {
            JsonObject exam = q.getAsJsonObject().getAsJsonObject("exam");
            for (JsonElement t : exam == null ? new JsonArray() : exam.getAsJsonArray("examTopics")) {
                for (JsonElement o : t.getAsJsonObject().getAsJsonArray("examTopicOptions")) {
                    if (o.getAsJsonObject().get("examtopicoptionid").getAsInt() == id) {
                        return new JsonObject[]{t.getAsJsonObject(), o.getAsJsonObject()};
                    }
                }
            }
        }
        return null;
    }

    /** a record's fields under the names a screen reads: pairs of (name read, name kept) */
    private static JsonObject renamed(JsonObject from, String... names) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < names.length; i += 2) {
            if (from.has(names[i + 1])) {
                o.add(names[i], from.get(names[i + 1]));
            }
        }
        return o;
    }

    /** The first record of a collection whose fields (names joined by "|") hold the values (joined likewise). */
    private JsonObject find(String name, String field, String value) {
        String[] names = field.split("\\|");
        for (JsonElement e : collection(name)) {
            String[] v = new String[names.length];
            for (int i = 0; i < names.length; i++) {
                v[i] = text(e.getAsJsonObject().get(names[i]));
            }
            if (value != null && !java.util.Arrays.asList(v).contains(null) && value.equals(String.join("|", v))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A question's kind as the lists ask for it: 2 articles and videos (dataType 2), 3 tests and arenas (kind 10-15), else 1. */
    private static String askKind(JsonObject q) {
        int kind = q.has("kind") ? q.get("kind").getAsInt() : 1;
        return q.has("dataType") && q.get("dataType").getAsInt() == 2 ? "2" : kind >= 10 && kind <= 15 ? "3" : "1";
    }

    private static int mark(JsonObject o) {
        return o.has("mark") ? o.get("mark").getAsInt() : 0;
    }

    /** how many records of the collection have the field equal to the value, each "once" field value once (null: every record) */
    private int counted(String name, String field, String value, String once) {
        java.util.Set<String> seen = new java.util.HashSet<>();
        int n = 0;
        for (JsonElement e : collection(name)) {
            JsonObject r = e.getAsJsonObject();
            if (value != null && value.equals(text(r.get(field))) && (once == null || seen.add(String.valueOf(text(r.get(once)))))) {
                n++;
            }
        }
        return n;
    }

    /** the kept follows of "uid" following "aid" (null: anyone) */
    private JsonArray follows(String uid, String aid) {
        JsonArray found = new JsonArray();
        for (JsonElement e : collection("follows")) {
            JsonObject f = e.getAsJsonObject();
            if ((uid == null || uid.equals(text(f.get("uid")))) && (aid == null || aid.equals(text(f.get("aid"))))) {
                found.add(f);
            }
        }
        return found;
    }

    /** the user's paid order with the master that is not yet rated, or null */
    private JsonObject openOrder(String uid, String master) {
        for (JsonElement e : collection("orders")) {
            JsonObject q = e.getAsJsonObject();
            if (String.valueOf(uid).equals(text(q.get("userid"))) && String.valueOf(master).equals(text(q.get("mUserid")))
                    && q.get("status").getAsInt() == 1) {
                return q;
            }
        }
        return null;
    }

    /** a master's kept reviews, newest first, of a kind: 0 all, 1 good (4-5 stars), 2 normal (3), 3 bad */
    private JsonArray reviews(String master, int kind) {
        JsonArray found = new JsonArray();
        JsonArray all = collection("reviews");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject r = all.get(i).getAsJsonObject();
            int level = r.get("maLevel").getAsInt();
            int k = level >= 4 ? 1 : level == 3 ? 2 : 3;
            if (String.valueOf(master).equals(text(r.get("masterUserid"))) && (kind == 0 || kind == k)) {
                found.add(r);
            }
        }
        return found;
    }

    /** The user's sign-in state (red packets, tasks), first a copy of signinfo's "init". */
    private JsonObject signState(String uid) {
        for (JsonElement e : collection("signs")) {
            if (String.valueOf(uid).equals(text(e.getAsJsonObject().get("appuserId")))) {
                return e.getAsJsonObject();
            }
        }
        JsonObject state = endpoints.getAsJsonObject("appusersignin/signinfo").getAsJsonObject("init").deepCopy();
        state.addProperty("appuserId", uid);
        collection("signs").add(state);
        return state;
    }

    private static String text(JsonElement e) {
        return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    private JsonArray collection(String name) {
        if (!collections.has(name)) {
            collections.add(name, new JsonArray());
        }
        return collections.getAsJsonArray(name);
    }

    private static JsonObject envelope(int code, Object content) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        JsonElement c = content instanceof JsonElement ? (JsonElement) content : null;
        o.addProperty("content", c == null ? String.valueOf(content)
                : c.isJsonPrimitive() ? c.getAsString() : c.toString());
        return o;
    }

    private static void parse(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            into.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    /** Runs on its own: SmServer [port] [data file]; prints the base address to pass as -Dsm.server. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        String file = args.length > 1 ? args[1] : "stubs/server/sm-server.json";
        System.out.println("sm-server at " + new SmServer(file).start(port));
    }
}
