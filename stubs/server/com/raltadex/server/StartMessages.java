/*
 * The server stand-in's messages of signing up and signing in (the login screen, LoginActivity on
 * BaseLoginActivity, and the quick register, RegisterActivitykouyu): a register adds a user, a login
 * checks the stored password, and the forgotten-password lookup finds the user's bound phone.
 *
 * Table "users", one row a user: userId, domain (the school's domain, e.g. kouyu100), alias (the
 * login name), password, realName, parentsTelephone, classTrail, cls (the class; a school's student,
 * put in through ImMessages' /im/manage, has one), token (made at each login).
 * Table "domains", one row a school's domain: id, name. The backend has its public domain, kouyu100,
 * where the quick register puts everyone; the other schools are the backend's own data.
 *
 * The dubbing records' lists (CoRecordActivity) page through DubbingMessages' works: a student's own
 * works, and the cooperations (type 3, launched; 11, joined) that the student launched, joined or is
 * invited to.
 */
package com.raltadex.server;

import com.google.gson.JsonObject;
import com.raltadex.server.ServerStandIn.Answer;
import com.raltadex.server.ServerStandIn.Request;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class StartMessages {

    static final String USERS = "users";
    static final String DOMAINS = "domains";

    /** The first user's id. */
    private static final long FIRST_ID = 10001;

    private StartMessages() {
    }

    public static void register(ServerStandIn s) {
        Map<String, String> publicDomain = new ConcurrentHashMap<>();
        publicDomain.put("id", "kouyu100");
        publicDomain.put("name", "口语100");
        s.table(DOMAINS).add(publicDomain);
        s.on("quickRegister", r -> quickRegister(s, r));
        s.on("kouyu100LoginV6", r -> login(s, r));
        s.on("getParentsPhoneByAlias", r -> parentsPhone(s, r));
        s.on("showDubbingRecord", r -> dubbingRecords(s, r, false));
        s.on("showMyParticipateDubbingRecordCo", r -> dubbingRecords(s, r, true));
    }

    /** paras: userId, page index, page size. Answers the page of the user's works, newest first. */
    private static Answer dubbingRecords(ServerStandIn s, Request r, boolean cooperations) {
        String me = r.para(0);
        Set<String> invitedTo = new HashSet<>();
        for (Map<String, String> i : rows(s, DubbingMessages.INVITES)) {
            if (me.equals(i.get("userId"))) {
                invitedTo.add(i.get("coId"));
            }
        }
        List<Map<String, String>> works = new ArrayList<>();
        for (Map<String, String> w : rows(s, DubbingMessages.WORKS)) {
            boolean co = "3".equals(w.get("type")) || "11".equals(w.get("type"));
            if (co == cooperations && (me.equals(w.get("dubbingUserId")) || co && invitedTo.contains(w.get("id")))) {
                works.add(0, w);
            }
        }
        int page = Integer.parseInt(r.para(1)), size = Integer.parseInt(r.para(2));
        works = works.subList(Math.min(works.size(), page * size), Math.min(works.size(), page * size + size));
        JsonObject answer = DubbingMessages.plaze(s, works);
        for (int k = 0; cooperations && k < works.size(); k++) {
            cooperation(s, works.get(k), answer.getAsJsonArray("data").get(k).getAsJsonObject());
        }
        return Answer.json(answer);
    }

    /**
     * A cooperation's launcher and partners (launchName, theyName) and its state: "2" while no partner
     * has dubbed a part yet, "1" once one has (a joined part, type 11, is always so).
     */
    private static void cooperation(ServerStandIn s, Map<String, String> work, JsonObject item) {
        String launch = "11".equals(work.get("type")) ? work.get("coId") : work.get("id");
        Map<String, String> launched = find(rows(s, DubbingMessages.WORKS), "id", launch);
        String launcher = launched == null ? work.get("dubbingUserId") : launched.get("dubbingUserId");
        StringBuilder they = new StringBuilder();
        boolean dubbed = "11".equals(work.get("type"));
        for (Map<String, String> i : rows(s, DubbingMessages.INVITES)) {
            if (launch.equals(i.get("coId"))) {
                they.append(they.length() == 0 ? "" : ",").append(realName(s, i.get("userId")));
                dubbed |= "3".equals(i.get("state"));
            }
        }
        item.addProperty("launchName", realName(s, launcher));
        item.addProperty("theyName", they.toString());
        item.addProperty("state", dubbed ? "1" : "2");
    }

    private static String realName(ServerStandIn s, String userId) {
        Map<String, String> u = find(rows(s, USERS), "userId", userId);
        return u == null ? userId : u.getOrDefault("realName", userId);
    }

    private static Map<String, String> find(List<Map<String, String>> rows, String field, String value) {
        for (Map<String, String> row : rows) {
            if (value != null && value.equals(row.get(field))) {
                return row;
            }
        }
        return null;
    }

    private static List<Map<String, String>> rows(ServerStandIn s, String table) {
        List<Map<String, String>> rows = s.table(table);
        synchronized (rows) {
            return new ArrayList<>(rows);
        }
    }

    /** The user of that alias in that domain, or null. */
    static Map<String, String> user(ServerStandIn s, String domain, String alias) {
        List<Map<String, String>> users = s.table(USERS);
        synchronized (users) {
            for (Map<String, String> u : users) {
                if (domain.equals(u.get("domain")) && alias.equals(u.get("alias"))) {
                    return u;
                }
            }
        }
        return null;
    }

    /** A new user's id, above every other user's. */
    static String newUserId(ServerStandIn s) {
        long id = FIRST_ID;
        for (Map<String, String> u : rows(s, USERS)) {
            id = Math.max(id, Long.parseLong(u.get("userId")) + 1);
        }
        return String.valueOf(id);
    }

    /**
     * paras: domain, alias, password, phone. Answers {result: 1, studentId} for a new user, {result: 0}
     * where the alias is taken in that domain, {result: -1} where a field is missing.
     */
    private static Answer quickRegister(ServerStandIn s, Request r) {
        String domain = r.para(0), alias = r.para(1), password = r.para(2), phone = r.para(3);
        JsonObject answer = new JsonObject();
        if (domain.isEmpty() || alias.isEmpty() || password.isEmpty()) {
            answer.addProperty("result", -1);
            return Answer.json(answer);
        }
        List<Map<String, String>> users = s.table(USERS);
        synchronized (users) {
            if (user(s, domain, alias) != null) {
                answer.addProperty("result", 0);
                return Answer.json(answer);
            }
            String id = newUserId(s);
            Map<String, String> u = new ConcurrentHashMap<>();
            u.put("userId", id);
            u.put("domain", domain);
            u.put("alias", alias);
            u.put("password", password);
            u.put("realName", alias);
            u.put("parentsTelephone", phone);
            // a quick-registered user is on trial (the app stores trial state 2 after a register)
            u.put("classTrail", "2");
            users.add(u);
            answer.addProperty("result", 1);
            answer.addProperty("studentId", id);
        }
        return Answer.json(answer);
    }

    /**
     * paras: school id (the domain), alias, password, device, phone type. Answers the LoginUser that
     * LoginActivity reads: result 0 with the user (its chat switch on), -1 no such user, -2 wrong password.
     */
    private static Answer login(ServerStandIn s, Request r) {
        JsonObject answer = new JsonObject();
        Map<String, String> u = user(s, r.para(0), r.para(1));
        if (u == null) {
            answer.addProperty("result", -1);
        } else if (!r.para(2).equals(u.get("password"))) {
            answer.addProperty("result", -2);
        } else {
            String token = UUID.randomUUID().toString().replace("-", "");
            u.put("token", token);
            String phone = u.getOrDefault("parentsTelephone", "");
            answer.addProperty("result", 0);
            answer.addProperty("token", token);
            answer.addProperty("userId", Long.parseLong(u.get("userId")));
            answer.addProperty("alias", u.get("alias"));
            answer.addProperty("realName", u.getOrDefault("realName", u.get("alias")));
            answer.addProperty("domain", u.get("domain"));
            List<Map<String, String>> domains = s.table(DOMAINS);
            synchronized (domains) {
                for (Map<String, String> d : domains) {
                    if (u.get("domain").equals(d.get("id"))) {
                        answer.addProperty("domainName", d.get("name"));
                    }
                }
            }
            answer.addProperty("classTrail", Integer.parseInt(u.getOrDefault("classTrail", "0")));
            answer.addProperty("cls", u.getOrDefault("cls", ""));
            answer.addProperty("parentsTelephone", phone);
            answer.addProperty("isBinding", phone.isEmpty() ? 0 : 1);
            answer.addProperty("imSwitch", 0);   // the chat on: HomeActivity hides its friends chat for 1
        }
        return Answer.json(answer);
    }

    /**
     * paras: domain, alias. Answers errorCode 0 with parentsPhone, 2 where there is no such user, 3
     * where the user has no bound phone.
     */
    private static Answer parentsPhone(ServerStandIn s, Request r) {
        JsonObject answer = new JsonObject();
        Map<String, String> u = user(s, r.para(0), r.para(1));
        if (u == null) {
            answer.addProperty("errorCode", 2);
            answer.addProperty("errorMessage", "用户不存在");
        } else if (u.getOrDefault("parentsTelephone", "").isEmpty()) {
            answer.addProperty("errorCode", 3);
            answer.addProperty("errorMessage", "未绑定家长电话");
        } else {
            answer.addProperty("errorCode", 0);
            answer.addProperty("parentsPhone", u.get("parentsTelephone"));
        }
        return Answer.json(answer);
    }
}
