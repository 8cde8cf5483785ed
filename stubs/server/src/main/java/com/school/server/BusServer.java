/*
 * Stands in for the bus apps' backend (http://203.0.113.10/xct/xct!<action>.do), which can't be had here.
 * The apps reach it through the JVM's proxy setting (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>).
 * It answers POST forms (UTF-8) with JSON (UTF-8), computed from data.json (pupils, companies, routes, cars,
 * grades, latest version) and from what the apps send, which it keeps in memory while it runs.
 * There is no SMS gateway: it prints each verification code it "sends".
 */
package com.school.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class BusServer {

    /** Speed used for the time from a car to a passenger, in km/h. */
    private static final double SPEED_KMH = 30;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Random RANDOM = new Random();

    private static HttpServer server;
    private static JsonObject data;
    private static Map<String, Account> accounts;      // by school number (pupils) or phone (staff)
    private static Map<String, JsonObject> cars;       // by plate
    private static Map<String, String> codes;          // last code by phone or school number
    private static Map<String, double[]> positions;    // parentNo -> {jd, wd}
    private static Map<String, byte[]> icons;          // file name -> JPEG
    private static List<String> feedback;
    private static int nextId;

    static class Account {
        int id;
        String schoolno, username, phone, password, icon = "", subtitle = "", title = "", grade = "", carno = "";
        boolean pupil, signed;
        List<JsonObject> leaves = new ArrayList<JsonObject>();
    }

    /** Thrown for a missing parameter; answered as status "error". */
    static class Missing extends RuntimeException {
        Missing(String name) {
            super("缺少参数: " + name);
        }
    }

    public static void main(String[] args) {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("BusServer listening on port " + port);
    }

    public static int start(int port) {
        stop();
        synchronized (BusServer.class) {
            load();
            try {
                server = HttpServer.create(new InetSocketAddress(port), 0);
            } catch (IOException e) {
                throw new IllegalStateException("cannot listen on port " + port, e);
            }
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange ex) throws IOException {
                    serve(ex);
                }
            });
            server.start();
            return server.getAddress().getPort();
        }
    }

    /** Stops outside the lock: HttpServer.stop waits for its dispatcher, which may be waiting for the lock in serve. */
    public static void stop() {
        HttpServer running;
        synchronized (BusServer.class) {
            running = server;
            server = null;
        }
        if (running != null) {
            running.stop(0);
        }
    }

    public static synchronized void moveCar(String plate, double jd, double wd, boolean departed) {
        JsonObject car = cars.get(plate);
        if (car == null) throw new IllegalArgumentException("no car " + plate);
        car.addProperty("jd", jd);
        car.addProperty("wd", wd);
        car.addProperty("departed", departed);
    }

    public static synchronized String lastCode(String key) {
        return codes == null ? null : codes.get(key);
    }

    private static void load() {
        InputStream in = BusServer.class.getResourceAsStream("/data.json");
        data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        accounts = new LinkedHashMap<String, Account>();
        cars = new LinkedHashMap<String, JsonObject>();
        codes = new HashMap<String, String>();
        positions = new HashMap<String, double[]>();
        icons = new HashMap<String, byte[]>();
        feedback = new ArrayList<String>();
        nextId = 1;
        for (JsonElement e : data.getAsJsonArray("pupils")) {
            JsonObject p = e.getAsJsonObject();
            Account a = newAccount(str(p, "schoolno"), str(p, "name"), str(p, "phone"), str(p, "password"));
            a.pupil = true;
            if (p.has("route")) {
                a.signed = true;
                a.subtitle = str(p, "route");
                a.title = str(p, "stop");
                a.grade = str(p, "grade");
            }
        }
        for (JsonElement e : data.getAsJsonArray("cars")) {
            cars.put(str(e.getAsJsonObject(), "plate"), e.getAsJsonObject());
        }
    }

    private static Account newAccount(String no, String name, String phone, String password) {
        Account a = new Account();
        a.id = nextId++;
        a.schoolno = no;
        a.username = name;
        a.phone = phone;
        a.password = password;
        accounts.put(no, a);
        return a;
    }

    private static void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
        byte[] out = null;
        String type = "application/json; charset=UTF-8";
        synchronized (BusServer.class) {
            if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/xct/upload/")) {
                out = icons.get(path.substring("/xct/upload/".length()));
                type = "image/jpeg";
            } else if ("POST".equals(ex.getRequestMethod()) && path.startsWith("/xct/xct!")) {
                Map<String, String> p = form(ex.getRequestURI().getRawQuery());
                p.putAll(form(new String(body.toByteArray(), StandardCharsets.UTF_8)));
                String host = ex.getRequestHeaders().getFirst("Host");
                JsonElement answer;
                try {
                    answer = act(path.substring("/xct/xct!".length()), p, host);
                } catch (RuntimeException e) {   // a missing parameter or a value it can't read
                    answer = status("error", e instanceof Missing ? e.getMessage() : "参数不正确: " + e);
                }
                if (answer != null) out = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
            }
        }
        if (out == null) {
            out = "{\"status\":\"error\",\"msg\":\"not found\"}".getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            ex.sendResponseHeaders(404, out.length);
        } else {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, out.length);
        }
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private static Map<String, String> form(String s) throws IOException {
        Map<String, String> m = new HashMap<String, String>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i < 0) continue;
            m.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    /** Answers one action; null for an unknown action (404). */
    private static JsonElement act(String action, Map<String, String> p, String host) {
        Account a;
        JsonObject car;
        switch (action) {
            case "login.do":
                a = accounts.get(need(p, "student"));
                if (a == null || !a.pupil || !a.password.equals(need(p, "passWord"))) return status("error", "学号或密码错误");
                return a.signed ? user(a) : status("unbind", "请先报名");
            case "loginCommon.do":
            case "passengerCommonLogin.do":
                a = accounts.get(need(p, "student"));
                if (a == null || a.pupil || !a.password.equals(need(p, "passWord"))) return status("error", "手机号或密码错误");
                return user(a);
            case "yzCode.do":
                a = accounts.get(need(p, "student"));
                if (a == null || !a.pupil || !a.phone.equals(need(p, "phone"))) return msg("学号与手机号不符");
                return code("验证码已发送至" + a.phone, a.schoolno, a.phone);
            case "yzCodeCommon.do":
                a = accounts.get(need(p, "student"));
                if (a == null || a.pupil) return msg("该手机号未注册");
                return code("验证码已发送至" + a.phone, a.phone);
            case "passengerCommonCode.do":
                String phone = need(p, "phone");
                if (accounts.containsKey(phone)) return msg("该手机号已注册");
                return code("验证码已发送至" + phone, phone);
            case "resetPwdPassenger.do":
                a = accounts.get(need(p, "student"));
                String pwd = need(p, "passWordConfirm");
                if (a == null) return status("error", "账号不存在");
                a.password = pwd;
                return status("ok", "密码已重置");
            case "baoming.do":
                a = accounts.get(need(p, "student"));
                String name = need(p, "username"), userphone = need(p, "userphone"), grade = need(p, "grade");
                String line = need(p, "subtitle"), stop = need(p, "title");
                if (a == null || !a.pupil || !a.username.equals(name)) return status("error", "学号与姓名不符");
                if (a.signed) return status("exit", "请勿重复报名");
                if (indexOf(route(line), stop) < 0) return status("error", "路线或站点不存在");
                a.signed = true;
                a.phone = userphone;
                a.subtitle = line;
                a.title = stop;
                a.grade = grade;
                return status("ok", "报名成功");
            case "registerCommon.do":
            case "passengerCommonRegister.do":
                phone = need(p, "phone");
                pwd = need(p, "passWord");
                if (accounts.containsKey(phone)) return status("error", "该手机号已注册");
                a = newAccount(phone, opt(p, "username"), phone, pwd);
                a.subtitle = opt(p, "subtitle");
                a.title = opt(p, "title");
                return status("ok", "注册成功");
            case "passengerCommonRelated.do":
                a = accounts.get(need(p, "phone"));
                car = cars.get(need(p, "cp"));
                if (a == null) return status("error", "账号不存在");
                if (car == null) return status("error", "车辆不存在");
                a.carno = str(car, "plate");
                return status("ok", "已关联车辆" + a.carno);
            case "logout.do":
                need(p, "student");
                return status("ok", "已退出");
            case "updateUserInfo.do":
                a = accounts.get(need(p, "student"));
                byte[] jpeg;
                try {
                    jpeg = Base64.getMimeDecoder().decode(need(p, "icon"));
                } catch (IllegalArgumentException e) {
                    return status("error", "图片格式不正确");
                }
                if (a == null) return status("error", "账号不存在");
                String file = a.schoolno + "_" + (icons.size() + 1) + ".jpg";
                icons.put(file, jpeg);
                a.icon = "http://" + host + "/xct/upload/" + file;
                JsonObject o = status("ok", "头像已保存");
                o.addProperty("icon", a.icon);
                return o;
            case "getAllRoutesMain.do":
                String t = opt(p, "type");     // the pupils' app sends none: the school routes
                JsonArray list = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("routes")) {
                    JsonObject r = e.getAsJsonObject();
                    if ((t.isEmpty() ? "0" : t).equals(str(r, "type"))) list.add(pick(r, "title", "type"));
                }
                return list;
            case "getStationByRouteMain.do":
                return stations(route(need(p, "subtitle")), -1, "title");
            case "searchCompany.do":
                t = need(p, "title");
                list = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("companies")) {
                    if (str(e.getAsJsonObject(), "title").contains(t)) list.add(pick(e.getAsJsonObject(), "title", "type"));
                }
                return list;
            case "getRoute.do":
            case "getAllRouteByStudent.do":
                a = accounts.get(need(p, "student"));
                if (a == null) return new JsonArray();
                car = carOf(a);
                JsonObject r = route(car != null ? str(car, "route") : a.subtitle);
                int end = "getRoute.do".equals(action) ? indexOf(r, a.title) : -1;
                return stations(r, end, "title", "jd", "wd");
            case "getPosition.do":
                a = accounts.get(need(p, "student"));
                car = a == null ? null : carOf(a);
                if (car == null) return status("error", "没有找到班车");
                o = status("ok", null);
                o.addProperty("carNo", str(car, "plate"));
                o.addProperty("jd", str(car, "jd"));
                o.addProperty("wd", str(car, "wd"));
                o.addProperty("goCar", car.get("departed").getAsBoolean() ? "yes" : "no");
                o.addProperty("pos", String.valueOf(nearest(car) + 1));
                return o;
            case "upPassengerPosition.do":
                String no = need(p, "parentNo");
                try {
                    positions.put(no, new double[]{Double.parseDouble(need(p, "parentJd")), Double.parseDouble(need(p, "parentWd"))});
                } catch (NumberFormatException e) {
                    return status("error", "位置格式不正确");
                }
                return status("ok", null);
            case "carTimeToPassenger.do":
                double[] me = positions.get(need(p, "parentNo"));
                car = cars.get(need(p, "cp"));
                if (me == null) return status("error", "还没有您的位置");
                if (car == null) return status("error", "没有找到班车");
                double km = distance(me[1], me[0], num(car, "wd"), num(car, "jd")) / 1000;
                long min = Math.max(1, Math.round(Math.ceil(km / SPEED_KMH * 60)));
                String d = String.format(Locale.ROOT, "%.1f公里", km);
                o = status("ok", "班车距您" + d + "，约" + min + "分钟到达");
                o.addProperty("distance", d);
                o.addProperty("duration", min + "分钟");
                return o;
            case "upGrade.do":
                JsonObject v = data.getAsJsonObject("version");
                if (v == null) return status("no", null);
                o = status("yes", null);
                o.addProperty("versionCode", str(v, "code"));
                o.addProperty("message", str(v, "message"));
                o.addProperty("isForce", v.get("force").getAsBoolean() ? "yes" : "no");
                o.addProperty("url", str(v, "url"));
                return o;
            case "remind.do":
                need(p, "cp");
                o = new JsonObject();
                o.addProperty("type", "0");      // nothing can pay for the reminder service here
                return o;
            case "feedback.do":
                feedback.add(need(p, "student") + ": " + need(p, "feedbackContent"));
                return status("ok", "感谢您的反馈");
            case "insertHolliday.do":
                a = accounts.get(need(p, "student"));
                o = new JsonObject();
                o.addProperty("schoolno", p.get("student"));
                o.addProperty("reason", need(p, "thereason"));
                o.addProperty("begintime", need(p, "begintime"));
                o.addProperty("endtime", need(p, "endtime"));
                if (a == null) return status("error", "账号不存在");
                a.leaves.add(o);
                return status("ok", "已提交请假申请");
            case "selectHolliday.do":
                a = accounts.get(need(p, "student"));
                list = new JsonArray();
                if (a != null) for (JsonObject l : a.leaves) list.add(l);
                return list;
            case "allGrade.do":
                list = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("grades")) {
                    o = new JsonObject();
                    o.add("grade", e);
                    list.add(o);
                }
                return list;
            default:
                return null;
        }
    }

    private static String need(Map<String, String> p, String name) {
        String v = p.get(name);
        if (v == null) throw new Missing(name);
        return v;
    }

    private static String opt(Map<String, String> p, String name) {
        return p.containsKey(name) ? p.get(name) : "";
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static double num(JsonObject o, String key) {
        return o.get(key).getAsDouble();
    }

    private static JsonObject status(String status, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        if (msg != null) o.addProperty("msg", msg);
        return o;
    }

    private static JsonObject msg(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("msg", msg);
        return o;
    }

    /** Makes a new 4-digit code, keeps it under each key and "sends" it by printing it. */
    private static JsonObject code(String msg, String... keys) {
        String code = String.format(Locale.ROOT, "%04d", RANDOM.nextInt(10000));
        for (String k : keys) codes.put(k, code);
        System.out.println("[BusServer] verification code " + code + " sent to " + keys[keys.length - 1]);
        JsonObject o = msg(msg);
        o.addProperty("code", code);
        return o;
    }

    private static JsonObject user(Account a) {
        JsonObject o = status("ok", "登录成功");
        JsonObject car = carOf(a);
        o.addProperty("id", a.id);
        o.addProperty("schoolno", a.schoolno);
        o.addProperty("username", a.username);
        o.addProperty("phone", a.phone);
        o.addProperty("icon", a.icon);
        o.addProperty("subtitle", a.subtitle);
        o.addProperty("title", a.title);
        o.addProperty("grade", a.grade);
        o.addProperty("carno", car == null ? "" : str(car, "plate"));
        return o;
    }

    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.addProperty(k, str(from, k));
        return o;
    }

    private static JsonObject route(String title) {
        for (JsonElement e : data.getAsJsonArray("routes")) {
            if (str(e.getAsJsonObject(), "title").equals(title)) return e.getAsJsonObject();
        }
        return null;
    }

    private static int indexOf(JsonObject route, String station) {
        if (route == null) return -1;
        JsonArray s = route.getAsJsonArray("stations");
        for (int i = 0; i < s.size(); i++) {
            if (str(s.get(i).getAsJsonObject(), "title").equals(station)) return i;
        }
        return -1;
    }

    /** The stations of a route in order, up to index end (all when end < 0), with the given keys as strings. */
    private static JsonArray stations(JsonObject route, int end, String... keys) {
        JsonArray list = new JsonArray();
        if (route == null) return list;
        JsonArray s = route.getAsJsonArray("stations");
        for (int i = 0; i < s.size() && (end < 0 || i <= end); i++) list.add(pick(s.get(i).getAsJsonObject(), keys));
        return list;
    }

    /** The account's car: the one it is linked to, else the car on its route. */
    private static JsonObject carOf(Account a) {
        if (!a.carno.isEmpty()) return cars.get(a.carno);
        for (JsonObject c : cars.values()) {
            if (!a.subtitle.isEmpty() && str(c, "route").equals(a.subtitle)) return c;
        }
        return null;
    }

    /** 0-based index of the station of the car's route nearest the car. */
    private static int nearest(JsonObject car) {
        JsonArray s = route(str(car, "route")).getAsJsonArray("stations");
        int best = 0;
        double min = Double.MAX_VALUE;
        for (int i = 0; i < s.size(); i++) {
            JsonObject st = s.get(i).getAsJsonObject();
            double d = distance(num(car, "wd"), num(car, "jd"), num(st, "wd"), num(st, "jd"));
            if (d < min) {
                min = d;
                best = i;
            }
        }
        return best;
    }

    /** Great-circle distance in metres. */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
