// Replacement for the app's servers (report API, comment, rid, upload and id services, app download), which are not to be had here.
package com.tortemex.stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 替代服务器：应用在这里连不上的各个服务，由这一个本机 HTTP 服务（JDK 的 com.sun.net.httpserver，127.0.0.1）
 * 全部代替，把系统属性 tortemex.server 设为 {@link #url()} 即可让应用改连这里。它代替的是：
 * <ul>
 * <li>举报接口（原 http://report.example）：/index.php/api/device、count、reportlist、mylist、coordinate、
 *     report、login、fav、mycount、new，页面 /hot/android.html 和 /index.php/app/home?city=，
 *     以及升级包下载 /app/download/&lt;name&gt;.apk；</li>
 * <li>评论服务（原 http://comment.example）：/wappost 发表，/geti 取列表；</li>
 * <li>上传服务（原 http://transmission.example）：/rid 申请资源 id，/query 查询分块进度，/upload 上传分块，
 *     /callback 上传完成回调，/files/... 取回已存的文件；</li>
 * <li>账号服务（原 https://id.tortemex.com）：/api/checktrdptybind、/api/trdptylogin、/api/trdptyreg（GBK 表单）。</li>
 * </ul>
 * 设备、举报及其图片、支持、评论、账号和上传的分块都存在内存里；城市 PM2.5 和污染源来自 stubs/data/polluters.json。
 */
public final class StubServer {

    /** 服务器上的最新版本，/index.php/api/new 拿它和应用的版本比 */
    static final String LATEST_VERSION = "1.1";
    static final String APK_NAME = "pollutionreport-" + LATEST_VERSION + ".apk";
    /** 举报列表每页条数 */
    static final int PAGE_SIZE = 10;
    /** 评论列表每页条数 */
    static final int COMMENT_PAGE_SIZE = 10;
    static final int COMMENT_MAX_LENGTH = 200;
    /** count 统计"附近污染源"的半径，米 */
    static final double NEAR_METERS = 50000;
    static final String COMMENT_SKEY_SALT = "COMMENT_SKEY_SALT";

    private static final Charset UTF8 = StandardCharsets.UTF_8;
    private static final Charset GBK = Charset.forName("GBK");

    private final HttpServer server;
    private final ExecutorService executor;
    private final PollutionData data = PollutionData.load();
    private final byte[] apk = buildApk();
    private final SecureRandom random = new SecureRandom();

    // ===== 内存中的数据 =====
    private final Map<String, JSONObject> devices = new HashMap<>();
    /** 举报接口登录过的用户：guid → 头像、昵称等 */
    private final Map<String, JSONObject> users = new HashMap<>();
    /** 按提交顺序（旧的在前） */
    private final List<Report> reports = new ArrayList<>();
    private final Map<String, Report> reportsById = new HashMap<>();
    /** 文档 url → 评论（旧的在前） */
    private final Map<String, List<Comment>> comments = new HashMap<>();
    private final Map<String, Rid> rids = new HashMap<>();
    /** bizId|fileId → 上传中的文件 */
    private final Map<String, Upload> uploads = new HashMap<>();
    /** 存储路径（storePath/bizId）→ 拼好的文件 */
    private final Map<String, byte[]> storedFiles = new HashMap<>();
    /** 上传完成时记下的成功回调地址，按完成顺序 */
    private final List<String> callbacks = new ArrayList<>();
    /** 账号服务："sns|uid" → guid */
    private final Map<String, String> bindings = new HashMap<>();
    /** 账号服务：guid → 用户名 */
    private final Map<String, String> accounts = new HashMap<>();
    private int reportSeq;
    private int ridSeq;
    private int guidSeq = 60000000;

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    /** 在 127.0.0.1 的 port 端口启动；port 为 0 时任选一个空闲端口 */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    /** 形如 http://127.0.0.1:18080，可直接作为 tortemex.server 的值 */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        StubServer stub = start(port);
        System.out.println("stub server at " + stub.url());
    }

    // ===== 分发 =====

    private void handle(HttpExchange exchange) throws IOException {
        Response response;
        try {
            String path = exchange.getRequestURI().getRawPath();
            boolean gbk = path.startsWith("/api/");
            StubRequest req = new StubRequest(exchange, gbk ? GBK : UTF8);
            synchronized (this) {
                response = route(req);
            }
        } catch (RuntimeException e) {
            response = Response.text(500, "server error: " + e);
        }
        try {
            exchange.getResponseHeaders().set("Content-Type", response.contentType);
            if (response.body.length == 0) {
                exchange.sendResponseHeaders(response.status, -1);
            } else {
                exchange.sendResponseHeaders(response.status, response.body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(response.body);
                }
            }
        } finally {
            exchange.close();
        }
    }

    private Response route(StubRequest req) {
        String p = req.path;
        switch (p) {
            case "/index.php/api/device": return device(req);
            case "/index.php/api/count": return count(req);
            case "/index.php/api/reportlist": return reportList(req);
            case "/index.php/api/mylist": return myList(req);
            case "/index.php/api/coordinate": return coordinate(req);
            case "/index.php/api/report": return report(req);
            case "/index.php/api/login": return login(req);
            case "/index.php/api/fav": return fav(req);
            case "/index.php/api/mycount": return myCount(req);
            case "/index.php/api/new": return upgrade(req);
            case "/index.php/app/home": return homePage(req);
            case "/hot/android.html": return hotPage(req);
            case "/wappost": return postComment(req);
            case "/geti": return commentList(req);
            case "/rid": return newRid(req);
            case "/callback": return callback(req);
            case "/query": return query(req);
            case "/upload": return upload(req);
            case "/api/checktrdptybind": return checkBind(req);
            case "/api/trdptylogin": return idLogin(req);
            case "/api/trdptyreg": return idRegister(req);
            default:
                if (p.startsWith("/app/download/")) {
                    return download(p.substring("/app/download/".length()));
                }
                if (p.startsWith("/files/")) {
                    return storedFile(p.substring("/files".length()));
                }
                return Response.text(404, "not found: " + p);
        }
    }

    // ===== 举报接口 =====

    /** 设备上报：d = {did, v, platform, cid} */
    private Response device(StubRequest req) {
        JSONObject d = jsonParam(req);
        if (d == null || isEmpty(d.getString("did"))) {
            return apiError("缺少设备信息");
        }
        String did = d.getString("did");
        JSONObject record = devices.get(did);
        if (record == null) {
            record = obj();
            record.put("did", did);
            record.put("first", now());
            devices.put(did, record);
        }
        record.put("v", d.getString("v"));
        record.put("platform", d.getString("platform"));
        record.put("cid", d.getString("cid"));
        record.put("last", now());
        JSONObject answer = obj();
        answer.put("code", 0);
        answer.put("message", "设备已记录");
        return Response.json(answer);
    }

    /**
     * 首页三个数：d = {area, x, y}（x 纬度，y 经度）。
     * air = 该城市（按名称，找不到按最近城市）的 PM2.5，company = 点附近的污染源数（无坐标时为全部），
     * report = 已收到的举报数。
     */
    private Response count(StubRequest req) {
        JSONObject d = jsonParam(req);
        if (d == null) {
            return apiError("缺少参数");
        }
        double x = d.getDoubleValue("x");
        double y = d.getDoubleValue("y");
        boolean hasPoint = d.containsKey("x") && d.containsKey("y");
        PollutionData.City city = data.cityByName(d.getString("area"));
        if (city == null && hasPoint) {
            city = data.nearestCity(x, y);
        }
        int company = hasPoint ? data.pollutersNear(x, y, NEAR_METERS).size() : data.polluters.size();
        JSONObject values = obj();
        values.put("air", city == null ? "0" : String.valueOf(city.pm25));
        values.put("company", String.valueOf(company));
        values.put("report", String.valueOf(reports.size()));
        return apiOk(values);
    }

    /** 全部举报，新的在前；p 为页码（从 1 起，缺省 1） */
    private Response reportList(StubRequest req) {
        List<Report> all = new ArrayList<>(reports);
        Collections.reverse(all);
        return apiOk(page(all, req.getInt("p", 1), req));
    }

    /** 自己的举报：有 guid 时按 guid，否则按 did；新的在前 */
    private Response myList(StubRequest req) {
        if (req.isBlank("guid") && req.isBlank("did")) {
            return apiError("缺少did或guid");
        }
        List<Report> own = ownReports(req.get("did"), req.get("guid"));
        Collections.reverse(own);
        return apiOk(page(own, req.getInt("p", 1), req));
    }

    /** 与我相关的条数：data 为字符串形式的数目，取法同 mylist */
    private Response myCount(StubRequest req) {
        if (req.isBlank("guid") && req.isBlank("did")) {
            return apiError("缺少did或guid");
        }
        return apiOk(String.valueOf(ownReports(req.get("did"), req.get("guid")).size()));
    }

    /** 点附近的污染源：d = {tp, x, y, dc}，dc 为半径（千米） */
    private Response coordinate(StubRequest req) {
        JSONObject d = jsonParam(req);
        if (d == null || !d.containsKey("x") || !d.containsKey("y")) {
            return apiError("缺少坐标");
        }
        double radiusKm = d.containsKey("dc") ? d.getDoubleValue("dc") : 100;
        JSONArray list = new JSONArray();
        for (PollutionData.Polluter p : data.pollutersNear(d.getDoubleValue("x"), d.getDoubleValue("y"), radiusKm * 1000)) {
            JSONObject item = obj();
            item.put("name", p.name);
            item.put("type", p.type);
            item.put("x", p.latitude);
            item.put("y", p.longitude);
            list.add(item);
        }
        return apiOk(list);
    }

    /**
     * 提交举报（rt 1）或随便说说（rt 2）：d = ReportModel.toJson()，
     * 即 guid, n, mp, ty, td, lo, addr, x, y, ux, uy, rt, did, platform, desc, pids（资源 id 列表）。
     * 答复 {"code":0,"message":"举报成功","data":{"id":"<举报编号>","report_id":"<举报编号>"}}。
     */
    private Response report(StubRequest req) {
        JSONObject d = jsonParam(req);
        if (d == null) {
            return apiError("缺少参数");
        }
        String rt = d.getString("rt");
        if (!"1".equals(rt) && !"2".equals(rt)) {
            return apiError("举报类型错误");
        }
        if (isEmpty(d.getString("desc"))) {
            return apiError("描述不能为空");
        }
        int ty = 0;
        if ("1".equals(rt)) {
            try {
                ty = Integer.parseInt(d.getString("ty"));
            } catch (RuntimeException e) {
                ty = 0;
            }
            if (ty < 1 || ty > 4) {
                return apiError("污染类型错误");
            }
            if (isEmpty(d.getString("n")) || isEmpty(d.getString("mp"))) {
                return apiError("缺少举报人信息");
            }
        }
        List<String> pids = new ArrayList<>();
        JSONArray pidArray = d.getJSONArray("pids");
        if (pidArray != null) {
            for (int i = 0; i < pidArray.size(); i++) {
                String pid = pidArray.getString(i);
                if (!rids.containsKey(pid)) {
                    return apiError("图片不存在：" + pid);
                }
                pids.add(pid);
            }
        }
        Report r = new Report();
        reportSeq++;
        r.id = new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", reportSeq);
        r.rt = rt;
        r.ty = ty;
        r.desc = d.getString("desc");
        r.lo = isEmpty(d.getString("lo")) ? "未知" : d.getString("lo");
        r.addr = d.getString("addr");
        r.x = d.getString("x");
        r.y = d.getString("y");
        r.ux = d.getString("ux");
        r.uy = d.getString("uy");
        r.n = d.getString("n");
        r.mp = d.getString("mp");
        r.td = d.getString("td");
        r.did = d.getString("did");
        r.guid = d.getString("guid");
        r.platform = d.getString("platform");
        r.pids = pids;
        r.ctime = new Date();
        reports.add(r);
        reportsById.put(r.id, r);

        JSONObject result = obj();
        result.put("id", r.id);
        result.put("report_id", r.id);
        JSONObject answer = obj();
        answer.put("code", 0);
        answer.put("message", "举报成功");
        answer.put("data", result);
        return Response.json(answer);
    }

    /** 登录：d = {sns, guid, pic, nick, did}；记下该 guid 的头像和昵称，答复 {"code":0,"guid":...,"message":...} */
    private Response login(StubRequest req) {
        JSONObject d = jsonParam(req);
        if (d == null || isEmpty(d.getString("guid"))) {
            return apiError("缺少guid");
        }
        String guid = d.getString("guid");
        JSONObject user = obj();
        user.put("guid", guid);
        user.put("sns", d.getString("sns"));
        user.put("pic", d.getString("pic"));
        user.put("nick", d.getString("nick"));
        user.put("did", d.getString("did"));
        user.put("time", now());
        users.put(guid, user);
        JSONObject answer = obj();
        answer.put("code", 0);
        answer.put("guid", guid);
        answer.put("message", "登录成功");
        return Response.json(answer);
    }

    /** 支持一条举报：rid, did。每台设备对一条举报只算一次；data 为支持数 */
    private Response fav(StubRequest req) {
        Report r = reportsById.get(req.get("rid"));
        if (r == null) {
            return apiError("举报不存在");
        }
        if (req.isBlank("did")) {
            return apiError("缺少did");
        }
        r.favDids.add(req.get("did"));
        return apiOk(String.valueOf(r.favDids.size()));
    }

    /** 检查升级：d = {v, platform, did, cid}；upgrade 为 1 表示服务器上的版本比 v 新 */
    private Response upgrade(StubRequest req) {
        JSONObject d = jsonParam(req);
        if (d == null || isEmpty(d.getString("v"))) {
            return apiError("缺少版本号");
        }
        JSONObject result = obj();
        result.put("upgrade", compareVersions(LATEST_VERSION, d.getString("v")) > 0 ? 1 : 0);
        result.put("url", base(req) + "/app/download/" + APK_NAME);
        result.put("version", LATEST_VERSION);
        return apiOk(result);
    }

    /** 升级包：只有当前版本的包，带正确的 Content-Length */
    private Response download(String name) {
        if (!APK_NAME.equals(name)) {
            return Response.text(404, "no such package: " + name);
        }
        return new Response(200, "application/vnd.android.package-archive", apk);
    }

    // ===== 页面 =====

    /** 城市空气页：显示该城市的 PM2.5（与 count 同一张表）、等级和附近污染源数 */
    private Response homePage(StubRequest req) {
        String cityName = req.get("city");
        PollutionData.City city = data.cityByName(cityName);
        StringBuilder html = new StringBuilder();
        html.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>空气质量</title></head><body>");
        if (city == null) {
            html.append("<h1>").append(escape(cityName == null ? "" : cityName)).append("</h1>");
            html.append("<p>暂无该城市的空气数据</p>");
        } else {
            int near = data.pollutersNear(city.latitude, city.longitude, NEAR_METERS).size();
            html.append("<h1>").append(escape(city.name)).append("</h1>");
            html.append("<p class=\"pm25\">PM2.5：<b id=\"pm25\">").append(city.pm25).append("</b></p>");
            html.append("<p class=\"level\">").append(level(city.pm25)).append("</p>");
            html.append("<p>周边已知污染源 ").append(near).append(" 个</p>");
        }
        html.append("</body></html>");
        return Response.html(html.toString());
    }

    /** 热门推荐页：新版下载链接和两个城市空气页的链接 */
    private Response hotPage(StubRequest req) {
        String base = base(req);
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>热门推荐</title></head><body>"
                + "<h1>热门推荐</h1><ul>"
                + "<li><a id=\"download\" href=\"" + base + "/app/download/" + APK_NAME + "\">下载环保行动派 "
                + LATEST_VERSION + "</a></li>"
                + "<li><a href=\"" + base + "/index.php/app/home?city=" + urlEncode("北京") + "\">北京空气质量</a></li>"
                + "<li><a href=\"" + base + "/index.php/app/home?city=" + urlEncode("上海") + "\">上海空气质量</a></li>"
                + "</ul></body></html>";
        return Response.html(html);
    }

    // ===== 评论服务 =====

    /**
     * 发表评论：docUrl（已编码一次的文档地址）、docName、content、skey、channelId、ext2（{"guid","nickname"}）、format。
     * skey 须为 md5(盐 + 编码后的 docName + docUrl) 的第 2–7 位。答复 {"code":0,"msg":"评论成功！"}，否则 code 1。
     */
    private Response postComment(StubRequest req) {
        String docUrl = req.get("docUrl");
        String docName = req.get("docName");
        if (isEmpty(docUrl) || docName == null || isEmpty(req.get("skey"))) {
            return commentAnswer(1, "缺少必要参数！");
        }
        String expected = md5(COMMENT_SKEY_SALT + urlEncode(docName) + docUrl).substring(2, 8);
        if (!expected.equalsIgnoreCase(req.get("skey"))) {
            return commentAnswer(1, "缺少必要参数！");
        }
        String content = req.get("content");
        if (content == null || content.trim().isEmpty()) {
            return commentAnswer(1, "发表评论失败，评论内容不能为空");
        }
        if (content.codePointCount(0, content.length()) > COMMENT_MAX_LENGTH) {
            return commentAnswer(1, "评论内容过长");
        }
        String guid = "";
        String nick = "";
        try {
            JSONObject ext = JSON.parseObject(req.get("ext2"));
            if (ext != null) {
                guid = nullToEmpty(ext.getString("guid"));
                nick = nullToEmpty(ext.getString("nickname"));
            }
        } catch (RuntimeException e) {
            // ext2 不是 JSON 时按游客处理
        }
        String doc = normalizeDocUrl(docUrl);
        List<Comment> list = comments.computeIfAbsent(doc, k -> new ArrayList<>());
        for (Comment c : list) {
            if (c.guid.equals(guid) && c.content.equals(content)) {
                return commentAnswer(1, "请不要发布重复内容！");
            }
        }
        Comment c = new Comment();
        c.content = content;
        c.guid = guid;
        c.nick = nick;
        c.docName = docName;
        c.ctime = new Date();
        list.add(c);
        return commentAnswer(0, "评论成功！");
    }

    /** 评论列表：docurl（文档地址，可多次编码）、p（从 1 起）；新的在前，每页 10 条，count 为该文档评论总数 */
    private Response commentList(StubRequest req) {
        String docUrl = req.get("docurl");
        if (isEmpty(docUrl)) {
            JSONObject answer = obj();
            answer.put("code", 1);
            answer.put("msg", "缺少必要参数！");
            return Response.json(answer);
        }
        List<Comment> list = new ArrayList<>(comments.getOrDefault(normalizeDocUrl(docUrl), Collections.emptyList()));
        Collections.reverse(list);
        int p = Math.max(1, req.getInt("p", 1));
        JSONArray items = new JSONArray();
        for (int i = (p - 1) * COMMENT_PAGE_SIZE; i < Math.min(list.size(), p * COMMENT_PAGE_SIZE); i++) {
            JSONObject item = obj();
            item.put("content", list.get(i).content);
            item.put("nick", list.get(i).nick);
            items.add(item);
        }
        JSONObject answer = obj();
        answer.put("code", 0);
        answer.put("count", list.size());
        answer.put("data", items);
        return Response.json(answer);
    }

    // ===== 上传服务 =====

    /**
     * 申请资源 id：sid, utype, pl, rtype, title, pid, ctype, rt。
     * 答复 {"code":0,"data":{"rid":..., "callback":"<server>/callback?rid=...", "dir":"/yyyyMMdd/nn/"}}。
     */
    private Response newRid(StubRequest req) {
        ridSeq++;
        Rid rid = new Rid();
        rid.id = String.valueOf(100000 + ridSeq);
        rid.dir = "/" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "/" + String.format("%02d", ridSeq % 100) + "/";
        rid.fields = new HashMap<>(req.params);
        rids.put(rid.id, rid);
        JSONObject result = obj();
        result.put("rid", rid.id);
        result.put("callback", base(req) + "/callback?rid=" + rid.id);
        result.put("dir", rid.dir);
        return apiOk(result);
    }

    /** 成功回调：rid 对应的文件已传完 */
    private Response callback(StubRequest req) {
        Rid rid = rids.get(req.get("rid"));
        if (rid == null) {
            return apiError("rid不存在");
        }
        rid.uploaded = true;
        JSONObject answer = obj();
        answer.put("code", 0);
        answer.put("message", "ok");
        return Response.json(answer);
    }

    /**
     * 进度查询：fileId, appId, blockCount, bizId, successCb。
     * 答复 {"success":true,"status":"<0位><每块一位>"}：第 0 位整个文件已存为 '1'，之后第 i 位为第 i 块，'1' 已收到，'0' 待传。
     */
    private Response query(StubRequest req) {
        if (req.isBlank("fileId") || req.isBlank("bizId")) {
            return uploadError("缺少fileId或bizId");
        }
        int blockCount = req.getInt("blockCount", 0);
        if (blockCount <= 0) {
            return uploadError("blockCount错误");
        }
        Upload u = uploadFor(req, blockCount);
        if (u.blocks.length != blockCount) {
            return uploadError("blockCount与已有上传不一致");
        }
        if (!isEmpty(req.get("successCb"))) {
            u.successCb = req.get("successCb");
        }
        return uploadStatus(u);
    }

    /**
     * 上传一块（multipart）：fileId, appId, blockIndex（从 1 起）, successCb, storePath, bizId, blockContent（文件）,
     * blockId, blockCount。收齐所有块时把文件存到 storePath/bizId，并记下成功回调。答复同 query。
     */
    private Response upload(StubRequest req) {
        if (req.isBlank("fileId") || req.isBlank("bizId")) {
            return uploadError("缺少fileId或bizId");
        }
        int blockCount = req.getInt("blockCount", 0);
        int blockIndex = req.getInt("blockIndex", 0);
        byte[] content = req.files.get("blockContent");
        if (blockCount <= 0 || blockIndex < 1 || blockIndex > blockCount) {
            return uploadError("blockIndex或blockCount错误");
        }
        if (content == null) {
            return uploadError("缺少blockContent");
        }
        Upload u = uploadFor(req, blockCount);
        if (u.blocks.length != blockCount) {
            return uploadError("blockCount与已有上传不一致");
        }
        if (!isEmpty(req.get("successCb"))) {
            u.successCb = req.get("successCb");
        }
        if (req.get("storePath") != null) {
            u.storePath = req.get("storePath");
        }
        if (!u.complete) {
            u.blocks[blockIndex - 1] = content;
            if (u.allBlocksIn()) {
                complete(u);
            }
        }
        return uploadStatus(u);
    }

    private Upload uploadFor(StubRequest req, int blockCount) {
        String key = req.get("bizId") + "|" + req.get("fileId");
        Upload u = uploads.get(key);
        if (u == null) {
            u = new Upload();
            u.bizId = req.get("bizId");
            u.fileId = req.get("fileId");
            u.appId = req.get("appId");
            u.blocks = new byte[blockCount][];
            uploads.put(key, u);
        }
        return u;
    }

    /** 拼接各块，存到 storePath/bizId，记下成功回调；回调指向本服务的 /callback 时直接按它处理 */
    private void complete(Upload u) {
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        for (byte[] block : u.blocks) {
            file.write(block, 0, block.length);
        }
        String storePath = u.storePath == null ? "" : u.storePath;
        storedFiles.put(storePath + "/" + u.bizId, file.toByteArray());
        u.blocks = new byte[u.blocks.length][0];
        u.complete = true;
        if (u.successCb != null) {
            callbacks.add(u.successCb);
            try {
                URI cb = URI.create(u.successCb);
                if ("/callback".equals(cb.getPath()) && cb.getRawQuery() != null) {
                    for (String pair : cb.getRawQuery().split("&")) {
                        if (pair.startsWith("rid=") && rids.containsKey(pair.substring(4))) {
                            rids.get(pair.substring(4)).uploaded = true;
                        }
                    }
                }
            } catch (IllegalArgumentException e) {
                // 不是合法 URI 的回调只记录
            }
        }
    }

    private Response uploadStatus(Upload u) {
        StringBuilder status = new StringBuilder();
        status.append(u.complete ? '1' : '0');
        for (byte[] block : u.blocks) {
            status.append(u.complete || block != null ? '1' : '0');
        }
        JSONObject answer = obj();
        answer.put("success", true);
        answer.put("status", status.toString());
        return Response.json(answer);
    }

    /** 已存的文件：/files/yyyyMMdd/nn/<rid> */
    private Response storedFile(String path) {
        byte[] bytes = storedFiles.get(path);
        if (bytes == null) {
            return Response.text(404, "no such file: " + path);
        }
        String type = "application/octet-stream";
        if (bytes.length > 2 && (bytes[0] & 0xFF) == 0xFF && (bytes[1] & 0xFF) == 0xD8) {
            type = "image/jpeg";
        } else if (bytes.length > 4 && (bytes[0] & 0xFF) == 0x89 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G') {
            type = "image/png";
        }
        return new Response(200, type, bytes);
    }

    // ===== 账号服务（GBK 表单，GBK 答复） =====

    /** 是否已绑定：sns, uid。code 1 已绑定（data 为 guid），0 未绑定，-1 参数不全 */
    private Response checkBind(StubRequest req) {
        if (req.isBlank("sns") || req.isBlank("uid")) {
            return idAnswer(-1, "参数不完整", "", "400");
        }
        String guid = bindings.get(req.get("sns") + "|" + req.get("uid"));
        if (guid == null) {
            return idAnswer(0, "账号未绑定", "", "404");
        }
        return idAnswer(1, "账号已绑定", guid, "200");
    }

    /** 第三方登录：sns, uid, cf, pf。已绑定时 code 1，data 为 {guid, res, timestamp, token, username} */
    private Response idLogin(StubRequest req) {
        if (req.isBlank("sns") || req.isBlank("uid")) {
            return idAnswer(-1, "参数不完整", obj(), "400");
        }
        String guid = bindings.get(req.get("sns") + "|" + req.get("uid"));
        if (guid == null) {
            return idAnswer(0, "账号未绑定", obj(), "404");
        }
        JSONObject result = obj();
        result.put("guid", guid);
        result.put("res", "1");
        result.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        result.put("token", String.format("%032x", new BigInteger(128, random)));
        result.put("username", accounts.get(guid));
        return idAnswer(1, "登录成功", result, "200");
    }

    /** 注册并绑定：sns, uid, n（用户名）, cf, pf。新建 guid，code 1，data 为 {guid}；已绑定时 code 0 并给出原 guid */
    private Response idRegister(StubRequest req) {
        if (req.isBlank("sns") || req.isBlank("uid") || req.isBlank("n")) {
            return idAnswer(-1, "参数不完整", obj(), "400");
        }
        String key = req.get("sns") + "|" + req.get("uid");
        JSONObject result = obj();
        String existing = bindings.get(key);
        if (existing != null) {
            result.put("guid", existing);
            return idAnswer(0, "账号已绑定", result, "409");
        }
        guidSeq++;
        String guid = String.valueOf(guidSeq);
        bindings.put(key, guid);
        accounts.put(guid, req.get("n"));
        result.put("guid", guid);
        return idAnswer(1, "注册成功", result, "200");
    }

    private Response idAnswer(int code, String message, Object data, String msgcode) {
        JSONObject answer = obj();
        answer.put("code", code);
        answer.put("message", message);
        answer.put("data", data);
        answer.put("msgcode", msgcode);
        return new Response(200, "application/json; charset=GBK", answer.toJSONString().getBytes(GBK));
    }

    // ===== 辅助 =====

    private List<Report> ownReports(String did, String guid) {
        List<Report> own = new ArrayList<>();
        for (Report r : reports) {
            if (!isEmpty(guid) ? guid.equals(r.guid) : did != null && did.equals(r.did)) {
                own.add(r);
            }
        }
        return own;
    }

    private JSONArray page(List<Report> list, int p, StubRequest req) {
        int page = Math.max(1, p);
        JSONArray items = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(list.size(), page * PAGE_SIZE); i++) {
            items.add(toJson(list.get(i), base(req)));
        }
        return items;
    }

    /** ExposureModel.parseJSON 读的字段 */
    private JSONObject toJson(Report r, String base) {
        JSONObject o = obj();
        o.put("report_id", r.id);
        o.put("desc", r.desc);
        o.put("location", r.lo);
        o.put("type", r.ty);
        o.put("ctime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(r.ctime));
        o.put("report_type", r.rt);
        JSONObject user = r.guid == null ? null : users.get(r.guid);
        o.put("avatar", user == null ? "" : nullToEmpty(user.getString("pic")));
        o.put("nick", user == null ? "" : nullToEmpty(user.getString("nick")));
        o.put("fav", String.valueOf(r.favDids.size()));
        String cityName = "未知".equals(r.lo) ? "" : r.lo;
        PollutionData.City city = data.cityByName(cityName);
        o.put("province", city == null ? "" : city.province);
        o.put("city", cityName);
        o.put("guid", nullToEmpty(r.guid));
        o.put("address", nullToEmpty(r.addr));
        // 只列出已传完（成功回调已到）的图片
        JSONArray pics = new JSONArray();
        for (String pid : r.pids) {
            Rid rid = rids.get(pid);
            if (rid.uploaded) {
                pics.add(base + "/files" + rid.dir + rid.id);
            }
        }
        o.put("pics", pics);
        o.put("bpics", new JSONArray(new ArrayList<>(pics)));
        return o;
    }

    /** "d" 参数里的 JSON；缺失或不是 JSON 对象时为 null */
    private static JSONObject jsonParam(StubRequest req) {
        try {
            return JSON.parseObject(req.get("d"));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** 评论的文档地址可能被编码了一次或两次，还原成 http://... 作为键 */
    private static String normalizeDocUrl(String docUrl) {
        String s = docUrl;
        while (s.startsWith("http%") || s.startsWith("https%")) {
            s = StubRequest.decode(s, UTF8);
        }
        return s;
    }

    private String base(StubRequest req) {
        return req.host == null ? url() : "http://" + req.host;
    }

    private static Response apiOk(Object data) {
        JSONObject answer = obj();
        answer.put("code", 0);
        answer.put("data", data);
        return Response.json(answer);
    }

    private static Response apiError(String message) {
        JSONObject answer = obj();
        answer.put("code", 1);
        answer.put("message", message);
        return Response.json(answer);
    }

    private static Response commentAnswer(int code, String msg) {
        JSONObject answer = obj();
        answer.put("code", code);
        answer.put("msg", msg);
        return Response.json(answer);
    }

    private static Response uploadError(String msg) {
        JSONObject answer = obj();
        answer.put("success", false);
        answer.put("msg", msg);
        return Response.json(answer);
    }

    /** 键按放入顺序输出 */
    private static JSONObject obj() {
        return new JSONObject(true);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** 按点分的数字逐段比较，"1.10" 比 "1.9" 新；非数字段按 0 算 */
    static int compareVersions(String a, String b) {
        String[] pa = a.trim().split("\\.");
        String[] pb = b.trim().split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int va = i < pa.length ? leadingNumber(pa[i]) : 0;
            int vb = i < pb.length ? leadingNumber(pb[i]) : 0;
            if (va != vb) {
                return Integer.compare(va, vb);
            }
        }
        return 0;
    }

    private static int leadingNumber(String s) {
        int end = 0;
        while (end < s.length() && Character.isDigit(s.charAt(end))) {
            end++;
        }
        return end == 0 ? 0 : Integer.parseInt(s.substring(0, end));
    }

    /** 与首页 PM2.5 颜色相同的分段 */
    private static String level(int pm25) {
        if (pm25 <= 50) {
            return "优";
        } else if (pm25 <= 100) {
            return "良";
        } else if (pm25 <= 300) {
            return "污染";
        }
        return "严重污染";
    }

    static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(UTF8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String urlEncode(String s) {
        return URLEncoder.encode(s, UTF8);
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    /** 升级包内容：一个 zip（与 apk 同格式），含说明和 64 KB 固定种子的数据 */
    private static byte[] buildApk() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("README.txt"));
                zip.write(("Package served by the replacement server, version " + LATEST_VERSION + "\n").getBytes(UTF8));
                zip.closeEntry();
                byte[] payload = new byte[64 * 1024];
                new Random(LATEST_VERSION.hashCode()).nextBytes(payload);
                zip.putNextEntry(new ZipEntry("assets/payload.bin"));
                zip.write(payload);
                zip.closeEntry();
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ===== 记录类型 =====

    private static final class Report {
        String id;
        String rt;
        int ty;
        String desc;
        String lo;
        String addr;
        String x;
        String y;
        String ux;
        String uy;
        String n;
        String mp;
        String td;
        String did;
        String guid;
        String platform;
        List<String> pids;
        Date ctime;
        /** 支持过的设备 */
        final Set<String> favDids = new LinkedHashSet<>();
    }

    private static final class Comment {
        String content;
        String guid;
        String nick;
        String docName;
        Date ctime;
    }

    private static final class Rid {
        String id;
        String dir;
        Map<String, String> fields;
        boolean uploaded;
    }

    private static final class Upload {
        String bizId;
        String fileId;
        String appId;
        String successCb;
        String storePath;
        /** 第 i 块存在 blocks[i-1]，未收到为 null */
        byte[][] blocks;
        boolean complete;

        boolean allBlocksIn() {
            for (byte[] b : blocks) {
                if (b == null) {
                    return false;
                }
            }
            return true;
        }
    }

    private static final class Response {
        final int status;
        final String contentType;
        final byte[] body;

        Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Response json(JSONObject o) {
            return new Response(200, "application/json; charset=utf-8", o.toJSONString().getBytes(UTF8));
        }

        static Response html(String html) {
            return new Response(200, "text/html; charset=utf-8", html.getBytes(UTF8));
        }

        static Response text(int status, String text) {
            return new Response(status, "text/plain; charset=utf-8", text.getBytes(UTF8));
        }
    }
}
