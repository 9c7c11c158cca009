package com.evvenix.stub;

import java.util.Map;

/**
 * The stub server's user calls: the user's tasks and bet records, from stubs/data/user.json.
 */
public class UserApis implements StubServer.Apis {
    @Override
    public Object answer(StubServer server, String api, Map<String, String> params) {
        switch (api) {
            case "task.list":
                return server.data("user").get("tasks");
            case "guess.my_bet_records":
                return server.data("user").get("bet_records");
            default:
                return StubServer.UNKNOWN;
        }
    }
}
