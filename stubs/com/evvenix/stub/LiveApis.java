package com.evvenix.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Stands in for the live-video part of the maker's app server, from stubs/data/live.json: the
 * rooms (paged), the star anchors, each user's focused rooms with their remind flags (a user's
 * list starts as the seed's "focus" and keeps the reminders set), a room's detail and its comments.
 * A room's cover, anchor head and stream address come from its id; the
 * stream is an address only, the server plays nothing.
 */
public class LiveApis implements StubServer.Apis {
    @Override
    public Object answer(StubServer server, String api, Map<String, String> params) {
        JSONObject live = server.data("live");
        switch (api) {
            case "live.rooms":
                JSONArray rooms = new JSONArray();
                for (Object room : live.getJSONArray("rooms")) {
                    rooms.add(room((JSONObject) room));
                }
                return page(rooms, params);
            case "live.stars":
                JSONArray stars = new JSONArray();
                for (Object o : live.getJSONArray("rooms")) {
                    JSONObject room = (JSONObject) o;
                    if (room.containsKey("star")) {
                        JSONObject star = new JSONObject();
                        star.put("name", room.get("anchor"));
                        star.put("room_id", room.get("room_id"));
                        star.put("live_status", room.get("live_status"));
                        stars.add(star);
                    }
                }
                return page(stars, params);
            case "live.focus":
                JSONArray focus = new JSONArray();
                for (Object o : focus(live, params.get("uid"))) {
                    JSONObject room = room(find(live, ((JSONObject) o).getString("room_id")));
                    room.put("room_name", room.remove("title"));
                    room.put("anchor_name", room.remove("anchor"));
                    room.put("anchor_head_cover", room.remove("source_anchor_head_cover"));
                    room.put("is_remind", ((JSONObject) o).get("is_remind"));
                    focus.add(room);
                }
                return page(focus, params);
            case "live.remind":
                String user = params.containsKey("params[user_id]") ? params.get("params[user_id]") : params.get("uid");
                for (Object o : focus(live, user)) {
                    if (((JSONObject) o).getString("room_id").equals(params.get("params[room_id]"))) {
                        ((JSONObject) o).put("is_remind", "1".equals(params.get("params[status]")) ? "1" : "0");
                        return new JSONObject();
                    }
                }
                return StubServer.failure("未关注该房间");
            case "live.room":
                JSONObject room = find(live, params.get("params[room_id]"));
                return room == null ? StubServer.failure("房间不存在") : room(room);
            case "live.comments":
                JSONArray comments = live.getJSONObject("comments").getJSONArray(params.get("params[room_id]"));
                return comments == null ? new JSONArray() : comments;
            default:
                return StubServer.UNKNOWN;
        }
    }

    /** A copy of the room with its pictures and stream. */
    private static JSONObject room(JSONObject seed) {
        JSONObject room = (JSONObject) seed.clone();
        String id = room.getString("room_id");
        room.remove("star");
        room.put("room_cover", "{base}pics/room_cover_" + id + ".png");
        room.put("source_anchor_head_cover", "{base}pics/anchor_head_" + id + ".png");
        room.put("stream", "{base}live/" + id + ".m3u8");
        return room;
    }

    private static JSONObject find(JSONObject live, String roomId) {
        for (Object room : live.getJSONArray("rooms")) {
            if (((JSONObject) room).getString("room_id").equals(roomId)) {
                return (JSONObject) room;
            }
        }
        return null;
    }

    /** The user's focused rooms, first made from a copy of the seed. */
    private static JSONArray focus(JSONObject live, String user) {
        JSONObject users = live.getJSONObject("users");
        if (users == null) {
            users = new JSONObject();
            live.put("users", users);
        }
        String key = user == null ? "" : user;
        if (!users.containsKey(key)) {
            JSONArray copy = new JSONArray();
            for (Object o : live.getJSONArray("focus")) {
                copy.add(((JSONObject) o).clone());
            }
            users.put(key, copy);
        }
        return users.getJSONArray(key);
    }

    /** Page params[page] (from 1) of params[size] items; past the end, none. */
    private static JSONArray page(JSONArray items, Map<String, String> params) {
        int size = Integer.parseInt(params.get("params[size]"));
        int from = Math.min(items.size(), (Integer.parseInt(params.get("params[page]")) - 1) * size);
        return new JSONArray(items.subList(from, Math.min(items.size(), from + size)));
    }
}
