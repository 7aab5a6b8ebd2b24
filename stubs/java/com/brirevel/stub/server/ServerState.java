// Stands in for the app's API server: its state (seeded from server-data.json; users, tokens, SMS
// codes, recommendations, collections, subscriptions, balances, gesture passwords...) and the 36
// commands that read and change it. ApiServer carries the HTTP side. Each chat account it hands
// out (consultants, users, devices) is registered with the chat service, as the real server does.
package com.brirevel.stub.server;

import com.easemob.chat.EMChatManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ServerState {

	/** A refusal: its code and message go into the reply envelope. */
	static final class Fail extends Exception {
		final int code;

		Fail(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	private static final class User {
		long uid;
		String phone, nickname, inviteCode, hxId, hxPass;
		JSONObject profile;
		boolean locked;
		String pattern, salt; // gesture password (plain) and its salt; pattern null = none
		int balance, earned, withdrawn, coupon;
		String couponExpire = "";
		final List<String[]> logs = new ArrayList<String[]>(); // {time, msg}, oldest first
		final Set<Long> applied = new LinkedHashSet<Long>(), interested = new LinkedHashSet<Long>();
		JSONObject subscription; // null = never set
	}

	private static final class Talent {
		long id, referrer, time;
		String name, phone, desc;
	}

	private static final class Rec {
		long id, referrer, jobId, topicId, time; // jobId 0: recommended to the award topic topicId
		Talent talent;
		final List<Object[]> steps = new ArrayList<Object[]>(); // {status, name, time, extInfo}
	}

	private static final class RedPoint {
		String id, kind; // kind: award (account), rec (referrer's list), interview (candidate's own)
		long uid, recId;
		boolean read;
	}

	private static final class Sms {
		String code;
		long expires;
	}

	private final ApiServer server;
	private final SecureRandom random = new SecureRandom();
	private final long startSec = System.currentTimeMillis() / 1000L;

	private final JSONObject config, options;
	private final JSONArray backgrounds, steps;
	private final Map<Long, JSONObject> channels = new LinkedHashMap<Long, JSONObject>(),
			companies = new LinkedHashMap<Long, JSONObject>(), jobs = new LinkedHashMap<Long, JSONObject>(),
			topics = new LinkedHashMap<Long, JSONObject>(), awardTopics = new LinkedHashMap<Long, JSONObject>(),
			kfs = new LinkedHashMap<Long, JSONObject>();
	private final List<JSONObject> tips = new ArrayList<JSONObject>(), workerStatus = new ArrayList<JSONObject>();

	private final Map<String, User> usersByPhone = new HashMap<String, User>();
	private final Map<Long, User> usersById = new HashMap<Long, User>();
	private final Map<String, Long> tokens = new HashMap<String, Long>();
	private final Map<String, Sms> smsCodes = new HashMap<String, Sms>();
	private final Map<String, JSONObject> devices = new HashMap<String, JSONObject>();
	private final Map<String, String[]> deviceHx = new HashMap<String, String[]>();
	private final List<Talent> talents = new ArrayList<Talent>();
	private final List<Rec> recs = new ArrayList<Rec>();
	private final List<RedPoint> redPoints = new ArrayList<RedPoint>();
	private final List<JSONObject> feedback = new ArrayList<JSONObject>(), reports = new ArrayList<JSONObject>(),
			chatSessions = new ArrayList<JSONObject>(), withdrawals = new ArrayList<JSONObject>();
	private final Map<Long, int[]> jobCounts = new HashMap<Long, int[]>(); // {click, exposure}
	private long nextId = 10001;

	ServerState(ApiServer server) {
		this.server = server;
		try {
			InputStream in = ServerState.class.getResourceAsStream("/server-data.json");
			JSONObject data = new JSONObject(new String(ApiServer.readAll(in), StandardCharsets.UTF_8));
			in.close();
			config = data.getJSONObject("config");
			options = data.getJSONObject("options");
			backgrounds = data.getJSONArray("backgrounds");
			steps = data.getJSONArray("steps");
			index(data, "channels", "id", channels);
			index(data, "companies", "id", companies);
			index(data, "jobs", "jobId", jobs);
			index(data, "topics", "id", topics);
			index(data, "awardTopics", "topicId", awardTopics);
			JSONArray k = data.getJSONArray("kfs");
			for (int i = 0; i < k.length(); i++) {
				kfs.put((long) i, k.getJSONObject(i));
				EMChatManager.createAccountOnServer(k.getJSONObject(i).getString("hxId"), k.getJSONObject(i).getString("pass"));
			}
			list(data.getJSONArray("tips"), tips);
			list(data.getJSONArray("workerStatus"), workerStatus);
		} catch (Exception e) {
			throw new IllegalStateException("server-data.json", e);
		}
	}

	private static void index(JSONObject data, String name, String key, Map<Long, JSONObject> to) throws Exception {
		JSONArray a = data.getJSONArray(name);
		for (int i = 0; i < a.length(); i++) {
			to.put(a.getJSONObject(i).getLong(key), a.getJSONObject(i));
		}
	}

	private static void list(JSONArray a, List<JSONObject> to) throws Exception {
		for (int i = 0; i < a.length(); i++) {
			to.add(a.getJSONObject(i));
		}
	}

	/** Answers one command; the returned object is the reply's "result" ("_msg" = its msg). */
	synchronized JSONObject handle(String func, String token, JSONObject req, String host) throws Exception {
		Long uid = tokens.get(token);
		User user = uid == null ? null : usersById.get(uid);
		JSONObject r = new JSONObject();
		switch (func) {
		case "AppInit": appInit(user, req, r, host); break;
		case "AppFeedback": feedback(user, req, r); break;
		case "AppHealthReport": reports.add(new JSONObject().put("uid", uid == null ? 0 : uid).put("report", req.optString("report")).put("time", now())); break;
		case "AppImageList": for (int i = 0; i < backgrounds.length(); i++) r.append("list", "/img/" + backgrounds.getString(i) + ".png"); break;
		case "ApplyJob": applyJob(need(user), req, r); break;
		case "CreateGesturePwd": createGesture(need(user), req, r); break;
		case "VerifyPwd": verifyGesture(need(user), req, r); break;
		case "ChangeGesturePwd": changeGesture(need(user), req, r); break;
		case "LockUser": need(user).locked = true; break;
		case "EditInfo": editInfo(need(user), req, r); break;
		case "GetChannelList": getChannelList(req, r); break;
		case "GetCompanyList": getCompanyList(req, r); break;
		case "GetJobDetail": getJobDetail(user, req, r); break;
		case "GetJobList": getJobList(user, req, r); break;
		case "GetMyAccount": getMyAccount(need(user), req, r); break;
		case "GetMyRecFriList": getMyRecFriList(need(user), req, r); break;
		case "GetMyRecJobList": getMyRecJobList(need(user), req, r); break;
		case "HxStartChat": hxStartChat(user, req, r); break;
		case "InterviewProcess": interviewProcess(need(user), req, r); break;
		case "Login": login(req, r); break;
		case "Me": me(user, r); break;
		case "GetNameList": getNameList(r); break;
		case "RecommendCheck": recommendCheck(need(user), req); break;
		case "RecommedJob": recommendJob(need(user), req, r); break;
		case "Register": register(req, r); break;
		case "SendSms": sendSms(req, r); break;
		case "SendWxhb": sendWxhb(need(user), req, r); break;
		case "Subscribe": subscribe(need(user), req, r); break;
		case "GetSubscriptionItems": getSubscriptionItems(user, r); break;
		case "GetTipsList": getTipsList(req, r); break;
		case "GetTopicJob": getTopicJob(req, r); break;
		case "GetTopicList": getTopicList(req, r); break;
		case "GetTopic": getTopic(r); break;
		case "UserHxKfs": for (JSONObject kf : kfs.values()) r.append("kfs", copy(kf, "hxId", "name", "logo", "category")); break;
		case "UserHx": userHx(user, req, r); break;
		case "GetWorkerStatus": for (JSONObject s : workerStatus) r.append("statusList", s); break;
		default: throw new Fail(4000, "未知的请求：" + func);
		}
		return r;
	}

	// ---- accounts, SMS, tokens ----

	private static User need(User user) throws Fail {
		if (user == null) {
			throw new Fail(1001, "请先登录");
		}
		if (user.locked) {
			throw new Fail(4003, "账号已被锁定，请联系客服");
		}
		return user;
	}

	private void sendSms(JSONObject req, JSONObject r) throws Fail {
		String phone = req.optString("phoneNum");
		if (!phone.matches("1\\d{10}")) {
			throw new Fail(4000, "手机号格式不正确");
		}
		Sms sms = new Sms();
		sms.code = String.format("%06d", random.nextInt(1000000));
		sms.expires = System.currentTimeMillis() + 10 * 60 * 1000L;
		smsCodes.put(phone, sms);
		server.deliverSms(phone, sms.code);
	}

	/** Accepts only the code last sent to this phone, unused and unexpired, and uses it up. */
	private void checkSms(String phone, String code) throws Fail {
		Sms sms = smsCodes.get(phone);
		if (sms == null || !sms.code.equals(code) || sms.expires < System.currentTimeMillis()) {
			throw new Fail(4010, "验证码错误或已过期");
		}
		smsCodes.remove(phone);
	}

	private String newToken(User u) {
		String t = hex(16);
		tokens.put(t, u.uid);
		return t;
	}

	private String hex(int bytes) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes; i++) {
			sb.append(String.format("%02x", random.nextInt(256)));
		}
		return sb.toString();
	}

	private void register(JSONObject req, JSONObject r) throws Exception {
		String phone = req.optString("phoneNum");
		if (usersByPhone.containsKey(phone)) {
			throw new Fail(4009, "该手机号已注册，请直接登录");
		}
		String invite = req.optString("inviteCode");
		if (config.optInt("enableInvite") == 1 && findUser(invite) == null) {
			throw new Fail(4011, "邀请码无效");
		}
		checkSms(phone, req.optString("verifyCode"));
		User u = new User();
		u.uid = nextId++;
		u.phone = phone;
		u.nickname = req.optString("nickname", "伯乐" + phone.substring(phone.length() - 4));
		u.inviteCode = Long.toString(u.uid * 7 + 100000, 36).toUpperCase();
		u.hxId = "u" + u.uid;
		u.hxPass = hex(8);
		EMChatManager.createAccountOnServer(u.hxId, u.hxPass);
		usersByPhone.put(phone, u);
		usersById.put(u.uid, u);
		credit(u, config.optInt("registerBonus"), "新用户注册奖励");
		JSONObject coupon = config.optJSONObject("registerCoupon");
		if (coupon != null) {
			u.coupon = coupon.optInt("amount");
			u.couponExpire = date(now() + coupon.optInt("days") * 86400L);
		}
		for (Rec rec : recs) {
			if (rec.talent.phone.equals(phone)) {
				redPoint(u.uid, "interview", rec.id);
			}
		}
		r.put("accessToken", newToken(u)).put("uid", String.valueOf(u.uid)).put("_msg", "注册成功，欢迎加入！");
	}

	private User findUser(String inviteCode) {
		for (User u : usersById.values()) {
			if (u.inviteCode.equalsIgnoreCase(inviteCode)) {
				return u;
			}
		}
		return null;
	}

	private void login(JSONObject req, JSONObject r) throws Exception {
		String phone = req.optString("phoneNum");
		String secret = ApiServer.secretOf(req);
		User u = usersByPhone.get(phone);
		if (u == null) {
			throw new Fail(4002, "该手机号尚未注册，请先注册");
		}
		need(u);
		checkSms(phone, req.optString("verifyCode"));
		r.put("accessToken", newToken(u)).put("uid", String.valueOf(u.uid))
				.put("salt", ApiServer.encryptField(u.pattern != null ? "1" : "0", secret))
				.put("hx_id", u.hxId).put("hx_pass", ApiServer.encryptField(u.hxPass, secret))
				.put("_msg", "登录成功");
	}

	private void userHx(User user, JSONObject req, JSONObject r) throws Exception {
		String secret = ApiServer.secretOf(req);
		String[] account;
		if (user != null) {
			account = new String[] { user.hxId, user.hxPass };
		} else {
			String uuid = req.optString("uuid");
			account = deviceHx.get(uuid);
			if (account == null) {
				account = new String[] { "d" + hex(6), hex(8) };
				deviceHx.put(uuid, account);
				EMChatManager.createAccountOnServer(account[0], account[1]);
			}
		}
		r.put("id", account[0]).put("pass", ApiServer.encryptField(account[1], secret));
	}

	private void appInit(User user, JSONObject req, JSONObject r, String host) throws Exception {
		String secret = ApiServer.secretOf(req);
		String uuid = req.optString("uuid");
		JSONObject device = devices.get(uuid);
		if (device == null) {
			device = new JSONObject().put("firstSeen", now());
			devices.put(uuid, device);
		}
		device.put("os", req.optString("os")).put("intranet", req.optString("intranet")).put("model", req.optString("other"))
				.put("distributor", req.optString("distributor")).put("lastSeen", now());
		for (String k : new String[] { "checkVersion", "enableInvite", "updateUrl", "updateInfo", "launchPic", "stats", "recommendNotice" }) {
			r.put(k, config.get(k));
		}
		boolean lockOn = user != null && user.pattern != null;
		r.put("salt", ApiServer.encryptField(lockOn ? "1" : "0", secret));
		r.put("meRpId", user == null ? "" : latestRp(user.uid, "award"));
		r.put("interviewRpId", user == null ? "" : latestRp(user.uid, "interview"));
		r.put("interviewRpCount", user == null ? 0 : countRp(user.uid, "interview"));
		r.put("subscribed", user == null ? 0 : user.subscription == null ? 2 : user.subscription.optInt("on"));
		r.put("hosts", new JSONArray().put(new JSONObject().put("key", "idc").put("ip", host)));
	}

	private void editInfo(User u, JSONObject req, JSONObject r) throws Exception {
		u.profile = copy(req, "job", "graduation", "degree", "companies", "salary");
		r.put("_msg", "资料已保存");
	}

	private void feedback(User user, JSONObject req, JSONObject r) throws Exception {
		String content = req.optString("content").trim();
		if (content.isEmpty()) {
			throw new Fail(4000, "反馈内容不能为空");
		}
		feedback.add(new JSONObject().put("uid", user == null ? 0 : user.uid).put("title", req.optString("title"))
				.put("content", content).put("time", now()));
		r.put("_msg", "感谢您的反馈，我们会尽快处理");
	}

	private void me(User user, JSONObject r) throws Exception {
		if (user == null) {
			return;
		}
		boolean filled = user.profile != null && !user.profile.optString("job").isEmpty();
		r.put("resumeUrl", config.optString("resumeUrl") + "?uid=" + user.uid).put("interestCount", user.interested.size())
				.put("awardRpId", latestRp(user.uid, "award")).put("recListRpCount", countRp(user.uid, "rec"))
				.put("resumeStatus", filled ? "已完善" : "未完善");
	}

	// ---- gesture password ----

	private void createGesture(User u, JSONObject req, JSONObject r) throws Exception {
		String secret = ApiServer.secretOf(req);
		String pwd = ApiServer.decryptField(req.optString("pwd"), secret);
		if (pwd.isEmpty()) {
			throw new Fail(4000, "手势密码不能为空");
		}
		setPattern(u, pwd);
		r.put("salt", ApiServer.encryptField(u.salt, secret)).put("_msg", "手势密码设置成功");
	}

	private void setPattern(User u, String pwd) {
		u.pattern = pwd;
		u.salt = hex(8);
	}

	private void verifyGesture(User u, JSONObject req, JSONObject r) throws Exception {
		String secret = ApiServer.secretOf(req);
		checkPattern(u, ApiServer.decryptField(req.optString("pwd"), secret));
		r.put("salt", ApiServer.encryptField(u.salt, secret));
	}

	private static void checkPattern(User u, String pwd) throws Fail {
		if (u.pattern == null) {
			throw new Fail(4014, "尚未设置手势密码");
		}
		if (!u.pattern.equals(pwd)) {
			throw new Fail(4005, "手势密码错误");
		}
	}

	private void changeGesture(User u, JSONObject req, JSONObject r) throws Exception {
		String secret = ApiServer.secretOf(req);
		checkPattern(u, ApiServer.decryptField(req.optString("oldPwd"), secret));
		String newPwd = req.optString("newPwd");
		if (newPwd.isEmpty()) {
			u.pattern = null;
			u.salt = null;
			r.put("_msg", "手势密码已关闭");
		} else {
			setPattern(u, ApiServer.decryptField(newPwd, secret));
			r.put("salt", ApiServer.encryptField(u.salt, secret)).put("_msg", "手势密码修改成功");
		}
	}

	// ---- red points (unread events) ----

	private void redPoint(long uid, String kind, long recId) {
		RedPoint p = new RedPoint();
		p.id = "rp" + (nextId++);
		p.uid = uid;
		p.kind = kind;
		p.recId = recId;
		redPoints.add(p);
	}

	private String latestRp(long uid, String kind) {
		String id = "";
		for (RedPoint p : redPoints) {
			if (!p.read && p.uid == uid && p.kind.equals(kind)) {
				id = p.id;
			}
		}
		return id;
	}

	private int countRp(long uid, String kind) {
		int n = 0;
		for (RedPoint p : redPoints) {
			if (!p.read && p.uid == uid && p.kind.equals(kind)) {
				n++;
			}
		}
		return n;
	}

	/**
	 * Marks the user's red point rpId read, with the ones seen along with it: all of its kind for
	 * the account and the user's own progress, all about the same person for a recommendation.
	 */
	private void markRead(User u, String rpId) {
		RedPoint seen = null;
		for (RedPoint p : redPoints) {
			seen = p.uid == u.uid && p.id.equals(rpId) ? p : seen;
		}
		for (RedPoint q : redPoints) {
			if (seen != null && q.uid == u.uid && q.kind.equals(seen.kind)
					&& (!q.kind.equals("rec") || recById(q.recId).talent == recById(seen.recId).talent)) {
				q.read = true;
			}
		}
	}

	private Rec recById(long id) {
		for (Rec rec : recs) {
			if (rec.id == id) {
				return rec;
			}
		}
		return null;
	}

	private String recRp(User u, Rec rec) {
		for (RedPoint p : redPoints) {
			if (!p.read && p.uid == u.uid && p.recId == rec.id) {
				return p.id;
			}
		}
		return "";
	}

	// ---- catalogue: channels, topics, companies, jobs ----

	private void getChannelList(JSONObject req, JSONObject r) throws Exception {
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (JSONObject c : channels.values()) {
			all.add(copy(c, "id", "name", "type"));
		}
		r.put("channelList", page(all, req, r)).put("offset", 0);
	}

	private void getTopicList(JSONObject req, JSONObject r) throws Exception {
		long channelId = req.optLong("channelId");
		for (String s : new String[] { "adTopics", "industryTopics", "companyTopics", "specialJobTopics", "normalJobTopics" }) {
			r.put(s, new JSONArray());
		}
		for (JSONObject t : topics.values()) {
			if (t.optLong("channel") == channelId) {
				r.getJSONArray(t.getString("section")).put(topicSummary(t));
			}
		}
	}

	private void getCompanyList(JSONObject req, JSONObject r) throws Exception {
		JSONObject t = topics.get(req.optLong("id"));
		if (t == null || !t.has("companies")) {
			throw new Fail(4004, "该专题不存在");
		}
		List<JSONObject> all = new ArrayList<JSONObject>();
		JSONArray ids = t.getJSONArray("companies");
		for (int i = 0; i < ids.length(); i++) {
			all.add(company(companies.get(ids.getLong(i))));
		}
		r.put("companyList", page(all, req, r)).put("img", t.optString("fgPic")).put("desc", t.optString("desc"))
				.put("imgRatio", t.optDouble("imgRatio", 2.5));
	}

	private void getJobDetail(User user, JSONObject req, JSONObject r) throws Exception {
		JSONObject job = jobs.get(req.optLong("jobId"));
		if (job == null) {
			throw new Fail(4004, "该职位不存在或已下线");
		}
		counts(job)[0]++;
		r.put("jobInfo", jobSummary(job, user, 0));
	}

	private void getJobList(User user, JSONObject req, JSONObject r) throws Exception {
		int type = req.optInt("type");
		long id = req.optLong("id");
		JSONObject channel = channels.get(req.optLong("channelId"));
		List<JSONObject> list;
		if (id == 0 && channel != null && channel.optInt("type") == type) {
			list = jobsOf(channel.optJSONArray("jobs"));
			r.put("image", channel.optString("image"));
		} else if (id == 0 && type == 1 && jobs.containsKey(req.optLong("channelId"))) {
			// A recommended job's own list (RecJobListActivity, channelId = the job): its company's jobs, it first.
			JSONObject job = jobs.get(req.optLong("channelId"));
			list = companyJobs(job.getLong("companyId"));
			list.remove(job);
			list.add(0, job);
		} else if (type == 3) { // ENUM_TOPIC_TYPE_INTEREST: the user's collected jobs, newest first
			list = new ArrayList<JSONObject>();
			for (Long jobId : need(user).interested) {
				list.add(0, jobs.get(jobId));
			}
		} else if (type == 7) { // ENUM_TOPIC_TYPE_SUBSCRIBED: jobs matching the user's subscription
			list = subscribedJobs(need(user));
		} else if (type == 0) { // ENUM_TOPIC_TYPE_COMPANY: a company topic or a company itself
			JSONObject t = topics.get(id);
			JSONObject company = companies.get(t != null && t.optInt("type") == 0 ? t.getLong("company") : id);
			if (company == null) {
				throw new Fail(4004, "该公司不存在");
			}
			list = companyJobs(company.getLong("id"));
			r.put("summary", topicSummary(t != null && t.optInt("type") == 0 ? t
					: new JSONObject().put("id", id).put("type", 0).put("company", id).put("topicName", company.getString("name"))
							.put("title", company.getString("name"))));
		} else {
			JSONObject t = topics.get(id);
			if (t == null || t.optInt("type") != type) {
				throw new Fail(4004, "该专题不存在");
			}
			list = topicJobs(t);
			r.put("summary", topicSummary(t));
		}
		long show = req.optLong("jobId");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject job : list) {
			rows.add(jobSummary(job, user, show));
		}
		// The job asked for comes first: a filtered company page shows only the first rows.
		rows.sort((a, b) -> b.optInt("show") - a.optInt("show"));
		JSONArray page = page(rows, req, r);
		for (int i = 0; i < page.length(); i++) {
			counts(jobs.get(page.getJSONObject(i).getLong("id")))[1]++;
		}
		r.put("jobList", page);
	}

	private List<JSONObject> subscribedJobs(User u) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONObject s = u.subscription;
		if (s == null || s.optInt("on") != 1) {
			return list;
		}
		for (JSONObject job : jobs.values()) {
			String companyType = companies.get(job.getLong("companyId")).optString("type");
			if (matches(s.optJSONArray("positionIds"), job.optString("positionId"))
					&& matches(s.optJSONArray("categoryIds"), job.optString("categoryId"))
					&& matches(s.optJSONArray("companyTypes"), companyType)
					&& (s.optString("salaryRange").isEmpty() || s.optString("salaryRange").equals(job.optString("salaryRange")))
					&& job.optInt("status", 1) != 2) {
				list.add(job);
			}
		}
		return list;
	}

	private static boolean matches(JSONArray wanted, String value) {
		if (wanted == null || wanted.length() == 0) {
			return true;
		}
		for (int i = 0; i < wanted.length(); i++) {
			if (value.equals(wanted.optString(i))) {
				return true;
			}
		}
		return false;
	}

	private List<JSONObject> jobsOf(JSONArray ids) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; ids != null && i < ids.length(); i++) {
			list.add(jobs.get(ids.getLong(i)));
		}
		return list;
	}

	private List<JSONObject> companyJobs(long companyId) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject job : jobs.values()) {
			if (job.optLong("companyId") == companyId) {
				list.add(job);
			}
		}
		return list;
	}

	private List<JSONObject> topicJobs(JSONObject t) throws Exception {
		if (t.has("jobs")) {
			return jobsOf(t.getJSONArray("jobs"));
		}
		List<JSONObject> list = new ArrayList<JSONObject>();
		if (t.has("company")) {
			list.addAll(companyJobs(t.getLong("company")));
		}
		JSONArray ids = t.optJSONArray("companies");
		for (int i = 0; ids != null && i < ids.length(); i++) {
			list.addAll(companyJobs(ids.getLong(i)));
		}
		return list;
	}

	private int[] counts(JSONObject job) throws Exception {
		int[] c = jobCounts.get(job.getLong("jobId"));
		if (c == null) {
			jobCounts.put(job.getLong("jobId"), c = new int[2]);
		}
		return c;
	}

	private JSONObject topicSummary(JSONObject t) throws Exception {
		JSONObject s = copy(t, "id", "type", "topicName", "title", "desc", "award", "fgPic", "bgColor", "deal", "icon", "url",
				"imgRatio", "jobId", "shareContent", "shareUrl", "shareTitle", "shareImageUrl");
		List<JSONObject> list = topicJobs(t);
		Set<String> names = new LinkedHashSet<String>();
		int people = 0, lowest = Integer.MAX_VALUE, award = 0;
		JSONObject latest = null;
		for (JSONObject job : list) {
			names.add(companies.get(job.getLong("companyId")).getString("name"));
			people += recCount(job.getLong("jobId"));
			lowest = Math.min(lowest, leadingInt(job.optString("salary")));
			if (job.optInt("status", 1) != 2) {
				award += leadingInt(job.optString("award"));
			}
			if (latest == null || job.optInt("daysAgo") < latest.optInt("daysAgo")) {
				latest = job;
			}
		}
		s.put("numJobs", String.valueOf(list.size())).put("numCompanies", String.valueOf(names.size()))
				.put("numPeople", String.valueOf(people)).put("companies", String.join("、", names))
				.put("lowestSalary", lowest == Integer.MAX_VALUE ? "" : lowest + "k起");
		if (latest != null) {
			s.put("latestUpdate", latest.getString("jobName")).put("updateTime", date(jobTime(latest)));
		}
		if (t.has("company")) {
			s.put("companyDetail", company(companies.get(t.getLong("company")))).put("totalAward", "奖金总额" + award + "元");
		}
		return s;
	}

	private static int leadingInt(String s) {
		int i = 0;
		while (i < s.length() && Character.isDigit(s.charAt(i))) {
			i++;
		}
		return i == 0 ? 0 : Integer.parseInt(s.substring(0, i));
	}

	private JSONObject company(JSONObject c) throws Exception {
		JSONObject o = copy(c, "id", "name", "logo", "desc", "position", "url", "extra", "thumbList", "imgList");
		o.put("jobList", new JSONArray());
		for (JSONObject job : companyJobs(c.getLong("id"))) {
			if (job.optInt("status", 1) != 2 && o.getJSONArray("jobList").length() < 3) {
				o.append("jobList", copy(job, "jobId", "jobName", "salary"));
			}
		}
		return o;
	}

	private long jobTime(JSONObject job) {
		return startSec - job.optInt("daysAgo") * 86400L;
	}

	private int recCount(long jobId) {
		int n = 0;
		for (Rec rec : recs) {
			if (rec.jobId == jobId) {
				n++;
			}
		}
		return n;
	}

	private JSONObject jobBase(JSONObject job) throws Exception {
		JSONObject c = companies.get(job.getLong("companyId"));
		long jobId = job.getLong("jobId");
		Set<Long> referrers = new LinkedHashSet<Long>();
		for (Rec rec : recs) {
			if (rec.jobId == jobId) {
				referrers.add(rec.referrer);
			}
		}
		int[] counts = counts(job);
		return copy(job, "jobId", "jobName", "award", "companyId", "positionName", "salary", "stock", "need", "workYear", "education")
				.put("status", job.optInt("status", 1)).put("positionId", job.optLong("positionId"))
				.put("recomCnt", recCount(jobId)).put("recomPersonCnt", referrers.size())
				.put("companyName", c.getString("name")).put("companyDesc", c.optString("desc")).put("icon", c.optString("logo"))
				.put("click_count", counts[0]).put("exposure_count", counts[1]).put("topicId", 0);
	}

	/** A job row (JobSummary): show = is the job asked for (all when none is). */
	private JSONObject jobSummary(JSONObject job, User user, long show) throws Exception {
		long jobId = job.getLong("jobId");
		JSONObject c = companies.get(job.getLong("companyId"));
		return new JSONObject().put("id", jobId).put("type", 1).put("icon", c.optString("logo")).put("timestamp", jobTime(job))
				.put("title", job.getString("jobName")).put("deal", job.optString("stock")).put("desc", job.optString("desc"))
				.put("status", job.optInt("status", 1)).put("isNew", job.optInt("daysAgo") <= 3 ? 1 : 0)
				.put("hxId", kfOf(job).getString("hxId")).put("show", show == 0 || show == jobId ? 1 : 0)
				.put("applied", user != null && user.applied.contains(jobId) ? 1 : 0)
				.put("interested", user != null && user.interested.contains(jobId) ? 1 : 0)
				.put("shareTitle", c.getString("name") + "招聘" + job.getString("jobName"))
				.put("shareContent", "推荐好友入职，奖励" + job.optString("award"))
				.put("shareUrl", "http://www.jobs.example/job/" + jobId).put("shareImageUrl", c.optString("logo"))
				.put("baseInfo", jobBase(job));
	}

	private JSONObject kfOf(JSONObject job) {
		for (JSONObject kf : kfs.values()) {
			if (kf.optString("hxId").equals(job.optString("kf"))) {
				return kf;
			}
		}
		return kfs.get(0L);
	}

	private void applyJob(User u, JSONObject req, JSONObject r) throws Exception {
		long jobId = req.optLong("jobId");
		JSONObject job = jobs.get(jobId);
		if (job == null) {
			throw new Fail(4004, "该职位不存在或已下线");
		}
		switch (req.optInt("status", -1)) {
		case 0:
			if (job.optInt("status", 1) == 2) {
				throw new Fail(4006, "该职位已招满");
			}
			u.applied.add(jobId);
			r.put("_msg", "已通知" + kfOf(job).getString("name") + "，顾问会尽快与您联系");
			break;
		case 1:
			u.interested.remove(jobId);
			u.interested.add(jobId);
			r.put("_msg", "收藏成功");
			break;
		case 2:
			u.interested.remove(jobId);
			r.put("_msg", "已取消收藏");
			break;
		default:
			throw new Fail(4000, "参数错误");
		}
	}

	private void getNameList(JSONObject r) throws Exception {
		r.put("companyNameList", new JSONArray()).put("jobNameList", new JSONArray());
		for (JSONObject c : companies.values()) {
			r.append("companyNameList", c.getString("name"));
		}
		Set<String> names = new LinkedHashSet<String>();
		for (JSONObject job : jobs.values()) {
			names.add(job.getString("jobName"));
		}
		for (String n : names) {
			r.append("jobNameList", n);
		}
	}

	private void getTipsList(JSONObject req, JSONObject r) throws Exception {
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (JSONObject t : tips) {
			all.add(copy(t, "name", "desc", "isImportant").put("addTime", jobTime(t)));
		}
		r.put("tipsList", page(all, req, r));
	}

	private void getTopic(JSONObject r) throws Exception {
		r.put("emptyNotice", config.optString("emptyNotice")).put("topicList", new JSONArray());
		for (JSONObject t : awardTopics.values()) {
			long expire = startSec + t.optInt("days") * 86400L;
			if (expire > System.currentTimeMillis() / 1000L) {
				JSONObject o = copy(t, "topicId", "image", "lTopLeft", "lTopicTitle", "lNeedCount", "lRewardNote", "lTotalReward",
						"lTotalRewardUnit", "lMinReward", "label1", "label2", "label3", "label4", "label5", "label6",
						"lBottomMsg", "lBottomTitle");
				r.append("topicList", o.put("expireTime", expire));
			}
		}
	}

	private void getTopicJob(JSONObject req, JSONObject r) throws Exception {
		JSONObject t = awardTopics.get(req.optLong("topicId"));
		if (t == null) {
			throw new Fail(4004, "该悬赏专题不存在");
		}
		copyInto(r, t, "periodId", "topicId", "lRuleList", "lTitle");
		r.put("jobList", t.getJSONArray("slots"));
	}

	// ---- subscriptions ----

	private void getSubscriptionItems(User user, JSONObject r) throws Exception {
		copyInto(r, options, "positions", "jobCategories", "salaryRanges", "companyTypes");
		JSONObject s = user == null ? null : user.subscription;
		r.put("subscribedPositions", s == null ? new JSONArray() : s.getJSONArray("positionIds"))
				.put("subscribedJobCategories", s == null ? new JSONArray() : s.getJSONArray("categoryIds"))
				.put("subscribedCompanyTypes", s == null ? new JSONArray() : s.getJSONArray("companyTypes"))
				.put("subscribedSalaryRanges", s == null ? "" : s.getString("salaryRange"));
	}

	private void subscribe(User u, JSONObject req, JSONObject r) throws Exception {
		JSONObject s = new JSONObject().put("on", req.optInt("on"));
		for (String k : new String[] { "positionIds", "categoryIds", "companyTypes" }) {
			JSONArray a = req.optJSONArray(k);
			s.put(k, a == null ? new JSONArray() : a);
		}
		u.subscription = s.put("salaryRange", req.optString("salaryRange"));
		r.put("_msg", s.optInt("on") == 1 ? "订阅设置已保存" : "已关闭岗位订阅");
	}

	// ---- recommendations and progress ----

	private void recommendCheck(User u, JSONObject req) throws Fail {
		String phone = req.optString("phoneNum").replaceAll("\\D", "");
		if (!phone.matches("1\\d{10}")) {
			throw new Fail(4000, "手机号格式不正确");
		}
		if (phone.equals(u.phone)) {
			throw new Fail(4007, "不能推荐自己");
		}
		JSONObject t = awardTopics.get(req.optLong("topicId"));
		if (t == null) {
			throw new Fail(4004, "该悬赏专题不存在");
		}
		if (recommendedToTopic(t, phone)) {
			throw new Fail(5008, "该好友已被推荐到本期悬赏的公司");
		}
	}

	/** Whether the friend was recommended to a company of award topic t, for a job or a topic. */
	private boolean recommendedToTopic(JSONObject t, String phone) {
		Set<String> names = slotCompanies(t);
		for (Rec rec : recs) {
			if (rec.talent.phone.equals(phone) && (rec.jobId == 0
					? !Collections.disjoint(names, slotCompanies(awardTopics.get(rec.topicId)))
					: names.contains(companies.get(jobs.get(rec.jobId).optLong("companyId")).optString("name")))) {
				return true;
			}
		}
		return false;
	}

	private static Set<String> slotCompanies(JSONObject t) {
		Set<String> names = new LinkedHashSet<String>();
		JSONArray slots = t.optJSONArray("slots");
		for (int i = 0; i < slots.length(); i++) {
			names.add(slots.optJSONObject(i).optString("companyName"));
		}
		return names;
	}

	private void recommendJob(User u, JSONObject req, JSONObject r) throws Exception {
		long jobId = req.optLong("jobId");
		JSONObject job = jobs.get(jobId);
		// The award-topic form has no job: it sends the topic's id, a recommendation to the topic.
		JSONObject topic = job == null ? awardTopics.get(jobId) : null;
		if (job == null && topic == null) {
			throw new Fail(4004, "该职位不存在或已下线");
		}
		if (job != null && job.optInt("status", 1) == 2) {
			throw new Fail(4006, "该职位已招满，暂停推荐");
		}
		JSONArray friends = req.optJSONArray("friInfo");
		if (friends == null || friends.length() == 0) {
			throw new Fail(4000, "请选择要推荐的好友");
		}
		Map<String, JSONObject> byPhone = new LinkedHashMap<String, JSONObject>();
		for (int i = 0; i < friends.length(); i++) {
			JSONObject f = friends.getJSONObject(i);
			String phone = f.optString("phoneNum").replaceAll("\\D", "");
			String name = f.optString("name");
			if (phone.isEmpty()) {
				throw new Fail(4000, name + "没有手机号码");
			}
			if (phone.equals(u.phone)) {
				throw new Fail(4007, "不能推荐自己");
			}
			if (topic != null && recommendedToTopic(topic, phone)) {
				throw new Fail(5008, name + "（" + phone + "）已被推荐到本期悬赏的公司");
			}
			for (Rec rec : recs) {
				if (rec.jobId == jobId && rec.talent.phone.equals(phone)) {
					throw new Fail(5008, name + "（" + phone + "）已被推荐到该职位");
				}
			}
			byPhone.put(phone, f);
		}
		for (Map.Entry<String, JSONObject> e : byPhone.entrySet()) {
			Talent t = null;
			for (Talent x : talents) {
				if (x.referrer == u.uid && x.phone.equals(e.getKey())) {
					t = x;
				}
			}
			if (t == null) {
				t = new Talent();
				t.id = nextId++;
				t.referrer = u.uid;
				t.phone = e.getKey();
				talents.add(t);
			}
			t.name = e.getValue().optString("name");
			t.desc = e.getValue().optString("desc");
			t.time = now();
			Rec rec = new Rec();
			rec.id = nextId++;
			rec.referrer = u.uid;
			rec.talent = t;
			rec.jobId = job != null ? jobId : 0;
			rec.topicId = job != null ? 0 : jobId;
			rec.time = now();
			rec.steps.add(new Object[] { 1, steps.getString(0), rec.time, "推荐人：" + u.nickname });
			recs.add(rec);
			redPoint(u.uid, "rec", rec.id);
			User candidate = usersByPhone.get(t.phone);
			if (candidate != null) {
				redPoint(candidate.uid, "interview", rec.id);
			}
		}
		r.put("recommendCount", byPhone.size()).put("_msg", "推荐成功");
	}

	private JSONObject recRow(User viewer, Rec rec) throws Exception {
		Object[] last = rec.steps.get(rec.steps.size() - 1);
		JSONObject job = jobs.get(rec.jobId);
		String title = job != null ? job.getString("jobName") : awardTopics.get(rec.topicId).getString("lTitle");
		return new JSONObject().put("id", rec.id).put("name", rec.talent.name).put("currentStatus", last[0])
				.put("currentName", last[1]).put("totalStatus", steps.length()).put("show_detail", 1)
				.put("time", time((Long) last[2])).put("title", title).put("repeat", 0)
				.put("rpId", recRp(viewer, rec)).put("talentId", rec.talent.id)
				.put("baseInfo", job != null ? jobBase(job) : new JSONObject().put("jobId", 0).put("jobName", title).put("companyName", title));
	}

	private Rec latestRec(Talent t) {
		Rec latest = null;
		for (Rec rec : recs) {
			if (rec.talent == t) {
				latest = rec;
			}
		}
		return latest;
	}

	private void getMyRecFriList(User u, JSONObject req, JSONObject r) throws Exception {
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (Talent t : talents) {
			if (t.referrer == u.uid) {
				int n = 0;
				for (Rec rec : recs) {
					n += rec.talent == t ? 1 : 0;
				}
				all.add(0, new JSONObject().put("uId", t.id).put("name", t.name).put("phoneNum", t.phone).put("desc", t.desc)
						.put("recCount", n).put("latestRecJob", recRow(u, latestRec(t))));
			}
		}
		r.put("myRecFriList", page(all, req, r));
	}

	private void getMyRecJobList(User u, JSONObject req, JSONObject r) throws Exception {
		markRead(u, req.optString("rpId"));
		int talentId = req.optInt("talentId");
		List<JSONObject> all = new ArrayList<JSONObject>();
		if (req.optInt("type") == 1) { // one row per person the user recommended
			for (Talent t : talents) {
				if (t.referrer == u.uid) {
					JSONObject row = recRow(u, latestRec(t));
					row.remove("baseInfo");
					String rp = "";
					for (Rec rec : recs) {
						rp = rec.talent == t && rp.isEmpty() ? recRp(u, rec) : rp;
					}
					all.add(0, row.put("rpId", rp));
				}
			}
		} else {
			for (Rec rec : recs) {
				if (talentId > 0 ? rec.talent.id == talentId && rec.referrer == u.uid : rec.talent.phone.equals(u.phone)) {
					all.add(0, recRow(u, rec));
				}
			}
		}
		r.put("myRecJobList", page(all, req, r)).put("recListRpCount", countRp(u.uid, "rec"))
				.put("rpId", latestRp(u.uid, "interview"));
	}

	private void interviewProcess(User u, JSONObject req, JSONObject r) throws Exception {
		Rec found = null;
		for (Rec rec : recs) {
			if (rec.id == req.optLong("recommId") && (rec.referrer == u.uid || rec.talent.phone.equals(u.phone))) {
				found = rec;
			}
		}
		if (found == null) {
			throw new Fail(4004, "推荐记录不存在");
		}
		markRead(u, req.optString("rpId"));
		JSONArray list = new JSONArray();
		for (int i = found.steps.size() - 1; i >= 0; i--) {
			Object[] s = found.steps.get(i);
			list.put(new JSONObject().put("status", s[0]).put("name", s[1]).put("icon", "").put("timestamp", s[2])
					.put("score", 0).put("extInfo", s[3]));
		}
		r.put("annualSalary", "0").put("persionName", found.talent.name).put("jobProgress", list);
	}

	// ---- bonus account ----

	private void credit(User u, int amount, String why) {
		if (amount > 0) {
			u.balance += amount;
			u.earned += amount;
			u.logs.add(new String[] { time(now()), why + amount + "元" });
			redPoint(u.uid, "award", 0);
		}
	}

	private void getMyAccount(User u, JSONObject req, JSONObject r) throws Exception {
		markRead(u, req.optString("rpId"));
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (String[] log : u.logs) {
			all.add(0, new JSONObject().put("logTime", log[0]).put("msg", log[1]));
		}
		r.put("logList", page(all, req, r));
		r.put("account", balances(u, new JSONObject().put("uid", u.uid).put("name", u.nickname).put("level", "普通伯乐")
				.put("coupon", u.coupon).put("couponExpire", u.couponExpire)));
	}

	private JSONObject balances(User u, JSONObject o) throws Exception {
		return o.put("totalScore", String.valueOf(u.earned)).put("avaibleScore", u.balance)
				.put("avaibleScoreStr", u.balance + ".00").put("sums", "累计奖金" + u.earned + "元，已提现" + u.withdrawn + "元");
	}

	private void sendWxhb(User u, JSONObject req, JSONObject r) throws Exception {
		String code = req.optString("code");
		int amount = req.optInt("amount");
		if (code.isEmpty()) {
			throw new Fail(4015, "微信授权失败，请重试");
		}
		if (amount <= 0) {
			throw new Fail(4000, "提现金额必须大于0");
		}
		if (amount > u.balance) {
			throw new Fail(4013, "可提现余额不足");
		}
		u.balance -= amount;
		u.withdrawn += amount;
		u.logs.add(new String[] { time(now()), "微信提现" + amount + "元" });
		withdrawals.add(new JSONObject().put("uid", u.uid).put("amount", amount).put("code", code).put("time", now()));
		balances(u, r).put("msg", "提现成功，" + amount + "元红包已发送到您的微信");
	}

	// ---- chat ----

	private void hxStartChat(User user, JSONObject req, JSONObject r) throws Exception {
		String kfHx = req.optString("kfHx");
		JSONObject kf = null;
		for (JSONObject k : kfs.values()) {
			kf = k.optString("hxId").equals(kfHx) ? k : kf;
		}
		JSONObject job = jobs.get(req.optLong("id"));
		if (kf == null && job != null) {
			kf = kfOf(job);
		}
		if (kf == null) {
			throw new Fail(4004, "顾问不存在");
		}
		chatSessions.add(new JSONObject().put("userHx", req.optString("userHx")).put("kfHx", kf.getString("hxId"))
				.put("id", req.optLong("id")).put("uid", user == null ? 0 : user.uid).put("time", now()));
		copyInto(r, kf, "hxId", "name");
	}

	// ---- helpers ----

	/** One page of all by attachInfo (the next offset, "" = start) and count (default 10). */
	private static JSONArray page(List<JSONObject> all, JSONObject req, JSONObject r) throws Exception {
		int from;
		try {
			from = Math.max(0, Integer.parseInt(req.optString("attachInfo")));
		} catch (NumberFormatException e) {
			from = 0;
		}
		int count = req.optInt("count", 10);
		int to = (int) Math.min(all.size(), (long) from + (count > 0 ? count : 10));
		JSONArray a = new JSONArray();
		for (int i = from; i < to; i++) {
			a.put(all.get(i));
		}
		boolean more = to < all.size();
		r.put("hasMore", more ? 1 : 0).put("attachInfo", more ? String.valueOf(to) : "");
		return a;
	}

	private static JSONObject copy(JSONObject from, String... keys) throws Exception {
		return copyInto(new JSONObject(), from, keys);
	}

	private static JSONObject copyInto(JSONObject to, JSONObject from, String... keys) throws Exception {
		for (String k : keys) {
			if (from.has(k)) {
				to.put(k, from.get(k));
			}
		}
		return to;
	}

	private static long now() {
		return System.currentTimeMillis() / 1000L;
	}

	private static String time(long sec) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(sec * 1000L));
	}

	private static String date(long sec) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(sec * 1000L));
	}
}
