/*
 * Stand-in for the backend of the im part (com.raltadex.im): the school's students and their
 * personal data, friendships, flowers, moods, the word PK challenges, and the feedback form.
 *
 * Students, their flower stock, the challenges and the friendships that the chat has agreed are
 * what the school's own backend and the challenge screens put in; here /im/manage takes them (a
 * form: what=user|challenge|friend and the fields; a user without userId gets one as a register does,
 * and the login answers its classTrail, 1 a paying class, and its class, cls) and shows a user
 * (what=show) and the feedback (what=feedback). Moods, sent flowers, refusals, removed friends and
 * feedback come from the app's calls.
 * A user is "domain_userId" to the chat and to the friend lists; messages that carry a password
 * are answered only when domain, alias and password match a stored user.
 * Tables: users (the students that sign up and sign in, StartMessages; the im fields go on the same
 * rows), im_friends, im_challenges, im_feedback.
 */
package com.raltadex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.raltadex.server.ServerStandIn.Answer;
import com.raltadex.server.ServerStandIn.Request;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ImMessages {

    static final String USERS = StartMessages.USERS, FRIENDS = "im_friends", CHALLENGES = "im_challenges",
            FEEDBACK = "im_feedback";

    /** The fields of a user that the app shows (User). */
    static final String[] PROFILE = {"alias", "headUrl", "domainName", "title", "time", "fans", "attention",
            "flowers", "awards", "medals", "voices", "sex", "mood"};

    private ImMessages() {
    }

    public static void register(ServerStandIn s) {
        s.onPath("/im/manage", r -> manage(s, r));
        s.on("showMyFriends", r -> {
            Map<String, String> me = auth(s, r);
            if (me == null) {
                return Answer.text("null");
            }
            JsonArray list = new JsonArray();
            for (Map<String, String> u : rows(s, USERS)) {
                if (friends(s, id(me), id(u))) {
                    list.add(user(s, me, u));
                }
            }
            return Answer.json(list);
        });
        s.on("findPersonByKey", r -> {
            Map<String, String> me = auth(s, r);
            if (me == null) {
                return Answer.text("null");
            }
            JsonArray list = new JsonArray();
            for (Map<String, String> u : rows(s, USERS)) {
                if (u != me && u.get("domain").equals(me.get("domain")) && !r.para(3).isEmpty()
                        && (u.get("alias").contains(r.para(3)) || u.get("userId").equals(r.para(3)))) {
                    list.add(user(s, me, u));
                }
            }
            return Answer.json(list);
        });
        s.on("showClassesAndTeachers", r -> {
            Map<String, String> me = auth(s, r);
            if (me == null) {
                return Answer.text("null");
            }
            JsonArray students = new JsonArray();
            for (Map<String, String> u : rows(s, USERS)) {
                if (u != me && u.get("domain").equals(me.get("domain"))
                        && u.getOrDefault("cls", "").equals(me.getOrDefault("cls", ""))) {
                    students.add(user(s, me, u));
                }
            }
            JsonObject o = new JsonObject();
            o.add("students", students);
            return Answer.json(o);
        });
        s.on("addFriend", r -> {
            Map<String, String> me = auth(s, r);
            Map<String, String> friend = me == null ? null : find(s, me.get("domain"), r.para(3));
            if (friend == null || friend == me) {
                return result("0");
            }
            if (!friends(s, id(me), id(friend))) {
                Map<String, String> row = new HashMap<>();
                row.put("a", id(me));
                row.put("b", id(friend));
                s.table(FRIENDS).add(row);
            }
            return result("1");
        });
        s.on("delFriend", r -> {
            Map<String, String> me = auth(s, r);
            Map<String, String> friend = me == null ? null : find(s, me.get("domain"), r.para(3));
            if (friend == null || !friends(s, id(me), id(friend))) {
                return Answer.text("{\"result\":0}");
            }
            s.table(FRIENDS).removeIf(f -> pair(f, id(me), id(friend)));
            return Answer.text("{\"result\":1}");
        });
        s.on("personalMsg", r -> {
            Map<String, String> me = auth(s, r);
            Map<String, String> u = me == null ? null : find(s, me.get("domain"), r.para(3));
            return u == null ? Answer.text("null") : Answer.json(user(s, me, u));
        });
        s.on("sendFlowers", r -> {
            Map<String, String> me = auth(s, r);
            Map<String, String> friend = me == null ? null : find(s, me.get("domain"), r.para(4));
            if (friend == null || friend == me) {
                return result("-1");
            }
            synchronized (s.table(USERS)) {
                int stock = number(me.get("gifts"));
                if (stock < 1) {
                    return result("0");
                }
                me.put("gifts", String.valueOf(stock - 1));
                friend.put("flowers", String.valueOf(number(friend.get("flowers")) + 1));
            }
            return result("1");
        });
        s.on("moodSpit", r -> {
            Map<String, String> me = auth(s, r);
            if (me == null || !me.get("userId").equals(r.para(3))) {
                return result("0");
            }
            me.put("mood", r.para(4));
            return result("1");
        });
        s.on("findW2mDemandMessages", r -> {
            String me = r.para(0) + "_" + r.para(1);
            JsonArray list = new JsonArray();
            for (Map<String, String> c : rows(s, CHALLENGES)) {
                boolean received = c.get("to").equals(me);
                if (!received && !c.get("from").equals(me)) {
                    continue;
                }
                JsonObject o = new JsonObject();
                o.addProperty("pkId", c.get("pkId"));
                o.addProperty("vs", received ? "0" : "1");
                o.addProperty("time", Long.parseLong(c.getOrDefault("time", "0")));
                String state = c.get("state");
                o.addProperty("result", "refused".equals(state) ? (received ? "3" : "-3")
                        : "done".equals(state) ? "1" : "-2");
                o.addProperty("bookName", c.getOrDefault("bookName", ""));
                for (String side : new String[]{"from", "to"}) {
                    Map<String, String> u = byId(s, c.get(side));
                    o.addProperty(side + "Name", u == null ? c.get(side) : u.get("alias"));
                    o.addProperty(side + "HeadUrl", u == null ? "" : u.getOrDefault("headUrl", ""));
                    o.addProperty(side + "Score", c.getOrDefault(side + "Score", "0"));
                }
                list.add(o);
            }
            return Answer.json(list);
        });
        // status "1" refuses the challenge, any other accepts it
        s.on("getInviteResult", r -> {
            for (Map<String, String> c : rows(s, CHALLENGES)) {
                if (c.get("pkId").equals(r.para(1))) {
                    if (!"pending".equals(c.get("state"))) {
                        return result("0");
                    }
                    c.put("state", "1".equals(r.para(0)) ? "refused" : "accepted");
                    return result("1");
                }
            }
            return result("0");
        });
        s.on("getFeedbackOfPatriarch", r -> {
            if (r.para(3).trim().isEmpty()) {
                return result("0");
            }
            Map<String, String> row = new HashMap<>();
            row.put("domain", r.para(0));
            row.put("alias", r.para(1));
            row.put("content", r.para(3));
            row.put("phone", r.para(4));
            row.put("client", r.para(5));
            s.table(FEEDBACK).add(row);
            return result("1");
        });
    }

    /** Puts in a student (domain, userId, alias, password, cls, the profile fields, gifts), a
     *  challenge (pkId, from, to as domain_userId, bookName, time, fromScore, toScore, state) or a
     *  friendship (a, b as domain_userId); shows a user (id) or the feedback. */
    private static Answer manage(ServerStandIn s, Request r) {
        Map<String, String> row = new HashMap<>(r.params);
        String what = row.remove("what");
        if ("user".equals(what)) {
            row.putIfAbsent("userId", StartMessages.newUserId(s));
            for (String n : new String[]{"domain", "userId", "alias", "password"}) {
                if (row.getOrDefault(n, "").isEmpty()) {
                    return bad("missing " + n);
                }
            }
            s.table(USERS).add(row);
        } else if ("challenge".equals(what)) {
            for (String n : new String[]{"pkId", "from", "to"}) {
                if (row.getOrDefault(n, "").isEmpty()) {
                    return bad("missing " + n);
                }
            }
            row.putIfAbsent("state", "pending");
            row.putIfAbsent("time", String.valueOf(System.currentTimeMillis()));
            s.table(CHALLENGES).add(row);
        } else if ("friend".equals(what)) {
            if (byId(s, row.getOrDefault("a", "")) == null || byId(s, row.getOrDefault("b", "")) == null) {
                return bad("no such user");
            }
            s.table(FRIENDS).add(row);
        } else if ("show".equals(what)) {
            Map<String, String> u = byId(s, row.getOrDefault("id", ""));
            return u == null ? bad("no such user") : Answer.json(new com.google.gson.Gson().toJsonTree(u));
        } else if ("feedback".equals(what)) {
            JsonArray list = new JsonArray();
            for (Map<String, String> f : rows(s, FEEDBACK)) {
                list.add(f.get("content"));
            }
            return Answer.json(list);
        } else {
            return bad("what=" + what + "?");
        }
        return result("1");
    }

    private static Answer bad(String why) {
        return new Answer(400, "text/plain", why.getBytes(StandardCharsets.UTF_8));
    }

    private static Answer result(String result) {
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        return Answer.json(o);
    }

    /** The user whose domain, alias and password are the message's first three parameters. */
    private static Map<String, String> auth(ServerStandIn s, Request r) {
        for (Map<String, String> u : rows(s, USERS)) {
            if (u.get("domain").equals(r.para(0)) && u.get("alias").equals(r.para(1))
                    && u.get("password").equals(r.para(2))) {
                return u;
            }
        }
        return null;
    }

    /** The user with that id in the domain; the id may come with its "domain_" in front. */
    private static Map<String, String> find(ServerStandIn s, String domain, String userId) {
        String id = userId.startsWith(domain + "_") ? userId.substring(domain.length() + 1) : userId;
        for (Map<String, String> u : rows(s, USERS)) {
            if (u.get("domain").equals(domain) && u.get("userId").equals(id)) {
                return u;
            }
        }
        return null;
    }

    private static Map<String, String> byId(ServerStandIn s, String id) {
        for (Map<String, String> u : rows(s, USERS)) {
            if (id(u).equals(id)) {
                return u;
            }
        }
        return null;
    }

    static String id(Map<String, String> u) {
        return u.get("domain") + "_" + u.get("userId");
    }

    private static boolean pair(Map<String, String> f, String a, String b) {
        return f.get("a").equals(a) && f.get("b").equals(b) || f.get("a").equals(b) && f.get("b").equals(a);
    }

    private static boolean friends(ServerStandIn s, String a, String b) {
        for (Map<String, String> f : rows(s, FRIENDS)) {
            if (pair(f, a, b)) {
                return true;
            }
        }
        return false;
    }

    /** A user as the app reads it (User), with "friend": "1" when a friend of me, else "0". */
    private static JsonObject user(ServerStandIn s, Map<String, String> me, Map<String, String> u) {
        JsonObject o = new JsonObject();
        o.addProperty("userId", id(u));
        for (String f : PROFILE) {
            if (u.containsKey(f)) {
                o.addProperty(f, u.get(f));
            }
        }
        o.addProperty("flowers", String.valueOf(number(u.get("flowers"))));
        o.addProperty("friend", friends(s, id(me), id(u)) ? "1" : "0");
        return o;
    }

    private static int number(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static List<Map<String, String>> rows(ServerStandIn s, String table) {
        List<Map<String, String>> rows = s.table(table);
        synchronized (rows) {
            return new ArrayList<>(rows);
        }
    }
}
