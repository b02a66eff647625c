/*
 * Stands in for the app's REST server (R.string.server_url points here; the calls are those of
 * apirequest.RetroApi) and for the Qiniu upload host (the form upload POST /upload). In memory, on the
 * JDK's HttpServer, JSON through Gson. The SMS gateway is a plain stand-in: the server prints the code
 * it would send, and lastCode(phone) gives it to a test. The employer's side has no app calls; it is done
 * through this object: addEmployer, setPeriod (work period and rule), setContractState (accept, reject,
 * terminate). Run alone: java stubserver.StubServer [port]
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Clock;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    public static final int PORT = 18360;
    private static final int PER_PAGE = 10;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** The time that codes, punches and warnings are computed from; a test may set a fixed one. */
    public volatile Clock clock = Clock.systemDefaultZone();
    public volatile String versionCode = "115";
    public volatile boolean forceUpdate;

    private final HttpServer http;
    private final int port;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private int lastId;
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, String> accessTokens = new HashMap<>();
    private final Map<String, Upload> uploadTokens = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Employee> employees = new LinkedHashMap<>();
    private final Map<String, Employer> employers = new LinkedHashMap<>();
    private final Map<String, Period> periods = new HashMap<>();
    private final Map<String, Contract> contracts = new LinkedHashMap<>();
    private final List<Punch> punches = new ArrayList<>();

    // JSON shapes of the app's Models (field names as the app reads them); transient fields stay here
    static class Employee { String id, name, phone_number, avatar_url, created_at; transient String periodSeen; }
    static class Rule { String name; }
    static class Period { String id, created_at, begin_at, end_at; int duration; Rule rule; }
    static class Employer {
        String id, name, address, phone_number, image_url;
        boolean is_verified;
        transient boolean test;
        transient Period period;
    }
    static class Contract {
        String id, state, employer_id;
        Employer employer;
        Employee employee;
        transient LocalDate established;
    }
    static class Punch {
        String id, created_at, attence_state, note;
        int unnormal_minutes;
        transient Employee employee;
        transient LocalDateTime at;
    }
    static class Code { String code; LocalDateTime sentAt; }
    static class Upload { String key; Employee avatarOf; boolean testEmployer; }

    static class HttpError extends RuntimeException {
        final int status;
        HttpError(int status, String message) { super(message); this.status = status; }
    }

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.port = http.getAddress().getPort();
        http.createContext("/", this::handle);
        http.start();
    }

    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return port;
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        server.addEmployer("上朝科技有限公司", "北京市海淀区中关村大街1号", false);
        server.addEmployer("前门贸易有限公司", "北京市东城区前门大街2号", false);
        System.out.println("StubServer listening on http://127.0.0.1:" + server.port + "/");
    }

    /** The SMS code last sent to this phone and not used yet, or null. */
    public synchronized String lastCode(String phone) {
        Code code = codes.get(phone);
        return code == null ? null : code.code;
    }

    /** An employee registered before the test, as the register call would leave it; returns the id. */
    public synchronized String addEmployee(String name, String phone) {
        Employee employee = new Employee();
        employee.id = nextId("E");
        employee.name = name;
        employee.phone_number = phone;
        employee.created_at = now().format(TIME);
        employees.put(employee.id, employee);
        return employee.id;
    }

    /** A company with the work period 09:00-18:00, rule 周一至周五; returns its id. */
    public synchronized String addEmployer(String name, String address, boolean testEmployer) {
        Employer employer = new Employer();
        employer.id = nextId("C");
        employer.name = name;
        employer.address = address;
        employer.is_verified = true;
        employer.test = testEmployer;
        employers.put(employer.id, employer);
        setPeriod(employer.id, "09:00", "18:00", "周一至周五");
        return employer.id;
    }

    /** An access token for the employee, as logging in gives one. */
    public synchronized String accessToken(String employeeId) {
        return tokens(employee(employeeId)).get("access_token");
    }

    /** The employee's contract with the company, requested and established; returns its id. */
    public synchronized String hire(String employeeId, String employerId) {
        Contract contract = (Contract) ((Map<?, ?>) createContract(employeeId, employerId)[1]).get("contract");
        setContractState(contract.id, "established");
        return contract.id;
    }

    /** A new work period for the company; its employees are asked to confirm it on their next punch. */
    public synchronized String setPeriod(String employerId, String begin, String end, String rule) {
        Period period = new Period();
        period.id = nextId("P");
        period.created_at = now().format(TIME);
        period.begin_at = begin;
        period.end_at = end;
        period.duration = (int) Duration.between(LocalTime.parse(begin), LocalTime.parse(end)).toMinutes();
        period.rule = new Rule();
        period.rule.name = rule;
        periods.put(period.id, period);
        employers.get(employerId).period = period;
        return period.id;
    }

    /** The company's answer: established, rejected or terminated. */
    public synchronized void setContractState(String contractId, String state) {
        Contract contract = contracts.get(contractId);
        contract.state = state;
        if (state.equals("established") && contract.established == null) {
            contract.established = now().toLocalDate();
            contract.employee.periodSeen = contract.employer.period.id;
        }
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        int status;
        Object reply;
        String type = "application/json; charset=utf-8";
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/", "");
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("files/")) {
                byte[] file = files.get(path.substring(6));
                if (file == null) throw new HttpError(404, "文件不存在");
                // Every stored file is served as image/jpeg, whatever it holds, unlike Qiniu,
                // which serves the MIME type it recorded at upload.
                send(ex, 200, "image/jpeg", file);
                return;
            }
            if (path.equals("upload")) {
                reply = upload(ex, body);
                status = 200;
            } else {
                Object[] result = route(ex, path, body);
                status = (Integer) result[0];
                reply = result[1];
            }
        } catch (HttpError e) {
            status = e.status;
            reply = map("message", e.getMessage(), "error", e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            reply = map("message", "服务器错误");
        }
        send(ex, status, type, gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private Object[] route(HttpExchange ex, String path, byte[] body) {
        String[] p = path.split("/");
        // The id in the second segment is left out of the route name: "GET employees/{}/contract"
        StringBuilder name = new StringBuilder(ex.getRequestMethod()).append(' ').append(p[0]);
        for (int i = 1; i < p.length; i++) name.append('/').append(i == 1 ? "{}" : p[i]);
        JsonObject in = body.length == 0 ? new JsonObject() : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        switch (name.toString()) {
            case "POST captchas": return sendCode(in);
            case "POST login": return login(in);
            case "POST employees": return register(in);
            case "GET version": return ok(200, "version_code", versionCode, "force", forceUpdate);
            case "GET employers": me(ex); return employerList(query);
            case "POST punches": return punch(me(ex), employee(me(ex)), in);
        }
        switch (name.toString()) {
            case "GET employees/{}": me(ex); return ok(200, "employee", employee(p[1]));
            case "PATCH employees/{}": return fixEmployee(self(ex, p[1]), in);
            case "GET employees/{}/avatar_upload_token": {
                Employee employee = self(ex, p[1]);
                return ok(200, "employee", employee, "avatar_upload_token", avatarToken(employee));
            }
            case "GET employees/{}/contract": {
                me(ex);
                Contract contract = current(employee(p[1]));
                if (contract == null) throw new HttpError(404, "您尚未与公司签约");
                return ok(200, "contract", contract);
            }
            case "POST employees/{}/punch_records": me(ex); return punchRecords(employee(p[1]), in);
            case "GET employees/{}/period": me(ex); return ok(200, "period", period(employee(p[1])));
            case "POST employees/{}/period_check": me(ex); return periodCheck(employee(p[1]));
            case "PUT employees/{}/period": return confirmPeriod(self(ex, p[1]), in);
            case "GET employees/{}/early_warning": me(ex); return earlyWarning(employee(p[1]));
            case "GET employees/{}/colleagues": me(ex); return colleagues(employee(p[1]), query);
            case "POST employees/{}/punches": return punch(me(ex), employee(p[1]), in);
            case "POST employers/{}/contracts": return createContract(me(ex), p[1]);
            case "GET contracts/{}": return ok(200, "contract", mine(ex, p[1]));
            case "DELETE contracts/{}": {
                Contract contract = mine(ex, p[1]);
                if (!contract.state.equals("created") && !contract.state.equals("rejected")) {
                    throw new HttpError(422, "合约已生效，请申请解约");
                }
                contracts.remove(contract.id);
                return ok(200, "message", "合约已取消");
            }
            case "POST contracts/{}/termination": return changeState(mine(ex, p[1]), "established", "termination_requested");
            case "DELETE contracts/{}/termination": return changeState(mine(ex, p[1]), "termination_requested", "established");
        }
        throw new HttpError(404, "没有此接口");
    }

    private Object[] sendCode(JsonObject in) {
        String phone = str(in, "phone_number");
        if (phone == null || !phone.matches("1\\d{10}")) throw new HttpError(422, "手机号码格式不正确");
        boolean registered = byPhone(phone) != null;
        if ("login".equals(str(in, "action")) && !registered) throw new HttpError(422, "该手机号尚未注册");
        if ("register".equals(str(in, "action")) && registered) throw new HttpError(422, "该手机号已注册");
        Code last = codes.get(phone);
        if (last != null && now().isBefore(last.sentAt.plusSeconds(60))) throw new HttpError(429, "验证码发送太频繁，请稍后再试");
        Code code = new Code();
        code.code = String.format("%06d", random.nextInt(1000000));
        code.sentAt = now();
        codes.put(phone, code);
        System.out.println("[短信] 发往 " + phone + " 的验证码: " + code.code);
        return ok(201, "message", "验证码已发送");
    }

    /** A code is good for ten minutes and for one use. */
    private void useCode(String phone, String captcha) {
        Code code = codes.get(phone);
        if (code == null || !code.code.equals(captcha) || now().isAfter(code.sentAt.plusMinutes(10))) {
            throw new HttpError(422, "验证码错误");
        }
        codes.remove(phone);
    }

    private Object[] login(JsonObject in) {
        Employee employee = byPhone(str(in, "phone_number"));
        if (employee == null) throw new HttpError(422, "该手机号尚未注册");
        useCode(employee.phone_number, str(in, "captcha"));
        return ok(200, "tokens", tokens(employee), "employee", employee);
    }

    private Object[] register(JsonObject in) {
        String name = str(in, "name"), phone = str(in, "phone_number");
        if (name == null || name.isEmpty()) throw new HttpError(422, "请输入姓名");
        if (phone == null || byPhone(phone) != null) throw new HttpError(422, "该手机号已注册");
        useCode(phone, str(in, "captcha"));
        Employee employee = employees.get(addEmployee(name, phone));
        return ok(200, "employee", employee, "tokens", tokens(employee), "avatar_upload_token", avatarToken(employee));
    }

    /** A new phone number needs the code sent to it. */
    private Object[] fixEmployee(Employee employee, JsonObject in) {
        String phone = str(in, "phone_number"), name = str(in, "name");
        if (phone != null && !phone.equals(employee.phone_number)) {
            if (byPhone(phone) != null) throw new HttpError(422, "该手机号已注册");
            useCode(phone, str(in, "captcha"));
            employee.phone_number = phone;
        }
        if (name != null && !name.isEmpty()) employee.name = name;
        return ok(200, "employee", employee, "avatar_upload_token", avatarToken(employee));
    }

    private Object[] employerList(Map<String, String> query) {
        String search = query.getOrDefault("search", "");
        List<Employer> found = new ArrayList<>();
        for (Employer employer : employers.values()) {
            if (employer.name.contains(search)) found.add(employer);
        }
        int page = page(query);
        return ok(200, "employers", onPage(found, page), "pages", map("page", page, "per_page", PER_PAGE));
    }

    private Object[] createContract(String employeeId, String employerId) {
        Employer employer = employers.get(employerId);
        if (employer == null) throw new HttpError(404, "公司不存在");
        Employee employee = employee(employeeId);
        Contract current = current(employee);
        if (current != null && !current.state.equals("rejected")) throw new HttpError(422, "您已有合约，不能重复申请");
        Contract contract = new Contract();
        contract.id = nextId("K");
        contract.state = "created";
        contract.employer_id = employerId;
        contract.employer = employer;
        contract.employee = employee;
        contracts.put(contract.id, contract);
        return ok(201, "contract", contract);
    }

    private Object[] changeState(Contract contract, String from, String to) {
        if (!contract.state.equals(from)) throw new HttpError(422, "当前合约状态不能进行此操作");
        contract.state = to;
        return ok(202, "contract", contract);
    }

    private Object[] periodCheck(Employee employee) {
        Period period = period(employee);
        if (period == null || period.id.equals(employee.periodSeen)) return ok(200);
        Period seen = periods.get(employee.periodSeen);
        boolean ruleChanged = seen == null || !seen.rule.name.equals(period.rule.name);
        return ok(200, "change_period", period, "change_rule", ruleChanged ? period.rule : null);
    }

    private Object[] confirmPeriod(Employee employee, JsonObject in) {
        Period period = period(employee);
        if (period == null || !period.id.equals(str(in, "period_id"))) throw new HttpError(422, "工作时间已变更，请重新确认");
        employee.periodSeen = period.id;
        return ok(200, "period", period);
    }

    /** A punch now, after one today and before the period's end, would be an early leave. */
    private Object[] earlyWarning(Employee employee) {
        Period period = period(employee);
        boolean warning = period != null && !punchesOn(employee, now().toLocalDate()).isEmpty()
                && now().toLocalTime().isBefore(LocalTime.parse(period.end_at));
        return ok(200, "warning", warning, "period", period);
    }

    private Object[] colleagues(Employee employee, Map<String, String> query) {
        Contract own = current(employee);
        String search = query.getOrDefault("search", "");
        List<Contract> found = new ArrayList<>();
        for (Contract contract : contracts.values()) {
            if (own != null && working(own) && working(contract) && contract.employer_id.equals(own.employer_id)
                    && contract.employee != employee
                    && (contract.employee.name.contains(search) || contract.employee.phone_number.contains(search))) {
                found.add(contract);
            }
        }
        int page = page(query);
        return ok(200, "contracts", onPage(found, page), "pages", map("page", page, "per_page", PER_PAGE));
    }

    /**
     * The first punch of a day is late after the period's begin, a later one early before its end;
     * punches less than a minute apart are refused. A colleague may punch only within the same company.
     */
    private Object[] punch(String byId, Employee employee, JsonObject in) {
        Contract contract = current(employee);
        if (contract == null || !working(contract)) throw new HttpError(422, "尚未与公司签约，不能打卡");
        Contract by = current(employee(byId));
        if (by == null || !working(by) || !by.employer_id.equals(contract.employer_id)) throw new HttpError(422, "不是同一公司的同事，不能代打卡");
        LocalDateTime now = now();
        List<Punch> today = punchesOn(employee, now.toLocalDate());
        if (!today.isEmpty() && now.isBefore(today.get(today.size() - 1).at.plusMinutes(1))) throw new HttpError(429, "打卡间隔太短");
        Period period = contract.employer.period;
        LocalTime time = now.toLocalTime(), begin = LocalTime.parse(period.begin_at), end = LocalTime.parse(period.end_at);
        Punch punch = new Punch();
        punch.id = nextId("D");
        punch.employee = employee;
        punch.at = now;
        punch.created_at = now.format(TIME);
        punch.attence_state = "normal_accepted";
        if (today.isEmpty()) {
            punch.note = "上班打卡";
            if (time.isAfter(begin)) {
                punch.attence_state = "late_accepted";
                punch.unnormal_minutes = (int) Duration.between(begin, time).toMinutes();
                punch.note = "迟到" + punch.unnormal_minutes + "分钟";
            }
        } else {
            punch.note = "下班打卡";
            if (time.isBefore(end)) {
                punch.attence_state = "early_accepted";
                punch.unnormal_minutes = (int) Duration.between(time, end).toMinutes();
                punch.note = "早退" + punch.unnormal_minutes + "分钟";
            }
        }
        punches.add(punch);
        Map<String, String> token = uploadToken("punches/" + punch.id + ".jpg", null, contract.employer.test);
        return ok(201, "punch", punch, "image_upload_token", token);
    }

    /** Punches of the range, by day; absent days are working days (Mon-Fri) since the contract began, before today, without a punch. */
    private Object[] punchRecords(Employee employee, JsonObject in) {
        LocalDate from = date(str(in, "begin")), to = date(str(in, "end"));
        Map<String, List<Punch>> byDay = new TreeMap<>();
        int normalDays = 0, lateMinutes = 0, earlyMinutes = 0, absentDays = 0;
        Contract contract = current(employee);
        LocalDate since = contract == null ? null : contract.established;
        for (LocalDate day = from; !day.isAfter(to); day = day.plusDays(1)) {
            List<Punch> list = punchesOn(employee, day);
            if (!list.isEmpty()) {
                byDay.put(day.toString(), list);
                boolean normal = true;
                for (Punch punch : list) {
                    if (punch.attence_state.equals("late_accepted")) lateMinutes += punch.unnormal_minutes;
                    if (punch.attence_state.equals("early_accepted")) earlyMinutes += punch.unnormal_minutes;
                    normal &= punch.attence_state.equals("normal_accepted");
                }
                if (normal) normalDays++;
            } else if (since != null && !day.isBefore(since) && day.isBefore(now().toLocalDate())
                    && day.getDayOfWeek() != DayOfWeek.SATURDAY && day.getDayOfWeek() != DayOfWeek.SUNDAY) {
                absentDays++;
            }
        }
        if (byDay.isEmpty()) throw new HttpError(404, "该时段没有打卡记录");
        return ok(200, "punches", byDay, "statistics", map("normal_days", normalDays, "late_minutes", lateMinutes,
                "early_minutes", earlyMinutes, "absent_days", absentDays));
    }

    /** Qiniu's form upload: fields token, key, file; the token must be one this server issued for that key. */
    private Object upload(HttpExchange ex, byte[] body) {
        Map<String, byte[]> form = multipart(ex.getRequestHeaders().getFirst("Content-Type"), body);
        String token = form.containsKey("token") ? new String(form.get("token"), StandardCharsets.UTF_8) : null;
        String key = form.containsKey("key") ? new String(form.get("key"), StandardCharsets.UTF_8) : null;
        Upload upload = uploadTokens.get(token);
        // The deadline in the token's policy is never checked, unlike Qiniu, which refuses an
        // upload whose token has expired.
        if (upload == null || !upload.key.equals(key) || form.get("file") == null) throw new HttpError(401, "bad token");
        files.put(key, form.get("file"));
        if (upload.avatarOf != null) upload.avatarOf.avatar_url = avatarUrl(key);
        // hash is the file's SHA-1 in hex, unlike Qiniu, whose hash is its own etag in URL-safe
        // Base64.
        return map("key", key, "hash", sha1(form.get("file")), "test_employer", String.valueOf(upload.testEmployer));
    }

    private Map<String, String> tokens(Employee employee) {
        String access = hex(24);
        accessTokens.put(access, employee.id);
        return map("access_token", access, "refresh_token", hex(24));
    }

    /** One key per employee, which each new avatar overwrites; its address is known from the first token on. */
    private Map<String, String> avatarToken(Employee employee) {
        String key = "avatars/" + employee.id + ".jpg";
        employee.avatar_url = avatarUrl(key);
        return uploadToken(key, employee, false);
    }

    /** A download address in Qiniu's private form, with its deadline as the query (the app appends "&v="). */
    private String avatarUrl(String key) {
        // Only the e deadline is given, with no token part as a Qiniu private address carries, and
        // /files/ serves the file without checking the deadline.
        return "http://127.0.0.1:" + port + "/files/" + key + "?e=" + (now().atZone(clock.getZone()).toEpochSecond() + 3600);
    }

    /** In Qiniu's form accessKey:sign:policy, which the SDK reads (scope and deadline) before it uploads. */
    private Map<String, String> uploadToken(String key, Employee avatarOf, boolean testEmployer) {
        String policy = "{\"scope\":\"shangchao:" + key + "\",\"deadline\":" + (now().atZone(clock.getZone()).toEpochSecond() + 3600) + "}";
        // The middle part is random hex, not the HMAC-SHA1 signature of the policy that a Qiniu
        // token carries; upload() accepts a token only by finding it in uploadTokens.
        String token = "stub:" + hex(12) + ":" + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
        Upload upload = new Upload();
        upload.key = key;
        upload.avatarOf = avatarOf;
        upload.testEmployer = testEmployer;
        uploadTokens.put(token, upload);
        return map("token", token, "key", key);
    }

    private String me(HttpExchange ex) {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        String id = header == null ? null : accessTokens.get(header.replaceFirst("^Bearer ", ""));
        if (id == null) throw new HttpError(401, "请重新登录");
        return id;
    }

    private Employee self(HttpExchange ex, String id) {
        if (!me(ex).equals(id)) throw new HttpError(403, "不能修改他人信息");
        return employee(id);
    }

    private Contract mine(HttpExchange ex, String id) {
        Contract contract = contracts.get(id);
        if (contract == null || !contract.employee.id.equals(me(ex))) throw new HttpError(404, "合约不存在");
        return contract;
    }

    private Employee employee(String id) {
        Employee employee = employees.get(id);
        if (employee == null) throw new HttpError(404, "员工不存在");
        return employee;
    }

    private Employee byPhone(String phone) {
        for (Employee employee : employees.values()) {
            if (employee.phone_number.equals(phone)) return employee;
        }
        return null;
    }

    /** The employee's latest contract, none when that one is terminated. */
    private Contract current(Employee employee) {
        Contract found = null;
        for (Contract contract : contracts.values()) {
            if (contract.employee == employee) found = contract;
        }
        return found == null || found.state.equals("terminated") ? null : found;
    }

    private static boolean working(Contract contract) {
        return contract.state.equals("established") || contract.state.equals("termination_requested");
    }

    private Period period(Employee employee) {
        Contract contract = current(employee);
        return contract != null && working(contract) ? contract.employer.period : null;
    }

    private List<Punch> punchesOn(Employee employee, LocalDate day) {
        List<Punch> list = new ArrayList<>();
        for (Punch punch : punches) {
            if (punch.employee == employee && punch.at.toLocalDate().equals(day)) list.add(punch);
        }
        list.sort((a, b) -> a.at.compareTo(b.at));
        return list;
    }

    private LocalDateTime now() {
        return LocalDateTime.now(clock);
    }

    private String nextId(String prefix) {
        return prefix + (++lastId);
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static String sha1(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-1").digest(data)) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Dates as the app sends them: year-month-day, with or without leading zeros. */
    private static LocalDate date(String text) {
        try {
            String[] p = text.trim().split("[-\\sT]");
            return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
        } catch (RuntimeException e) {
            throw new HttpError(422, "日期格式不正确");
        }
    }

    private static String str(JsonObject in, String name) {
        JsonElement value = in.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static int page(Map<String, String> query) {
        try {
            return Math.max(1, Integer.parseInt(query.get("page")));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    private static <T> List<T> onPage(List<T> list, int page) {
        int from = Math.min(list.size(), (page - 1) * PER_PAGE);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + PER_PAGE)));
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            try {
                query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return query;
    }

    /** Parts of a multipart/form-data body by field name. */
    private static Map<String, byte[]> multipart(String contentType, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        if (contentType == null || !contentType.contains("boundary=")) return parts;
        byte[] boundary = ("--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        Pattern name = Pattern.compile("; name=\"([^\"]*)\"");
        int at = indexOf(body, boundary, 0);
        while (at >= 0) {
            int start = at + boundary.length + 2;
            int next = indexOf(body, boundary, start);
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headEnd < 0) break;
            Matcher m = name.matcher(new String(body, start, headEnd - start, StandardCharsets.UTF_8));
            if (m.find()) parts.put(m.group(1), Arrays.copyOfRange(body, headEnd + 4, next - 2));
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    /** The answer's status and a JSON object of the name/value pairs given. */
    private static Object[] ok(int status, Object... pairs) {
        return new Object[]{status, map(pairs)};
    }

    @SuppressWarnings("unchecked")
    private static <V> Map<String, V> map(Object... pairs) {
        Map<String, V> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], (V) pairs[i + 1]);
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }
}
