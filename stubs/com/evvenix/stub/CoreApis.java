package com.evvenix.stub;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * The stub server's core calls: remote config, topic labels, guide tags and adverts, from
 * stubs/data/config.json and adverts.json.
 */
public class CoreApis implements StubServer.Apis {
    @Override
    public Object answer(StubServer server, String api, Map<String, String> params) {
        JSONObject config = server.data("config");
        JSONObject adverts = server.data("adverts");
        switch (api) {
            case "ucm.config":
                return config.get("ucm");
            case "topic.labels":
                return config.getJSONObject("labels").get(params.get("params[alias]"));
            case "guide.tags":
                return config.get("guide_tags");
            case "advert.config":
                return adverts.get("config");
            case "advert.list":
                JSONObject list = new JSONObject();
                list.put("list", adverts.getJSONObject("lists").get(params.get("params[position]")));
                return list;
            default:
                return StubServer.UNKNOWN;
        }
    }
}
