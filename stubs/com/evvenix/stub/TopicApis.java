package com.evvenix.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Stands in for the topic part of the maker's app server, from stubs/data/topic.json: a user's
 * topics, type "fav" the ones in the seed's "fav" (every user starts with those), any other type
 * the ones params[user_id] wrote. A news topic's page is GET /page/news_ID.
 */
public class TopicApis implements StubServer.Apis {
    @Override
    public Object answer(StubServer server, String api, Map<String, String> params) {
        if (!"topic.user".equals(api)) {
            return StubServer.UNKNOWN;
        }
        JSONObject topic = server.data("topic");
        boolean fav = "fav".equals(params.get("params[type]"));
        JSONArray topics = new JSONArray();
        for (Object o : topic.getJSONArray("topics")) {
            JSONObject t = (JSONObject) o;
            if (fav ? topic.getJSONArray("fav").contains(t.getString("id"))
                    : t.getString("user_id").equals(params.get("params[user_id]"))) {
                topics.add(t);
            }
        }
        return topics;
    }
}
