package com.evvenix.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Base64;
import java.util.Map;

/**
 * Stands in for the feedback part of the maker's app server, from stubs/data/feedback.json: each
 * user's threads (first a copy of the seed), newest first, paged by params[last_id] with list_size
 * the count of all; a thread's messages (its question when it has content, then its "messages"),
 * newest first, paged the same way; a photo upload (base64 in params[image]) answering an
 * attachment id and a picture address; a sent message, kept in its thread. A thread of status "2"
 * is closed and takes no message.
 */
public class FeedbackApis implements StubServer.Apis {
    private static final int PAGE_SIZE = 10;

    @Override
    public Object answer(StubServer server, String api, Map<String, String> params) {
        JSONObject user = user(server.data("feedback"), params.get("uid"));
        JSONObject thread = find(user.getJSONArray("threads"), params.get("params[feedback_id]"));
        switch (api) {
            case "feedback.list":
                JSONArray threads = new JSONArray();
                for (Object o : user.getJSONArray("threads")) {
                    JSONObject copy = (JSONObject) ((JSONObject) o).clone();
                    copy.remove("messages");
                    threads.add(copy);
                }
                return page(threads, params.get("params[last_id]"));
            case "feedback.chat":
                if (thread == null) {
                    return StubServer.failure("反馈不存在");
                }
                JSONArray messages = messages(thread);
                JSONArray newestFirst = new JSONArray();
                for (int i = messages.size() - 1; i >= 0; i--) {
                    newestFirst.add(messages.get(i));
                }
                return page(newestFirst, params.get("params[last_id]"));
            case "feedback.upload":
                byte[] image;
                try {
                    image = Base64.getDecoder().decode(String.valueOf(params.get("params[image]")));
                } catch (IllegalArgumentException e) {
                    image = new byte[0];
                }
                if (image.length == 0) {
                    return StubServer.failure("图片上传失败");
                }
                JSONObject attachments = user.getJSONObject("attachments");
                String id = String.valueOf(attachments.size() + 1);
                attachments.put(id, "{base}pics/upload_" + id + ".png");
                JSONObject upload = new JSONObject();
                upload.put("attachment_id", id);
                upload.put("pic_path", attachments.get(id));
                return upload;
            case "feedback.send":
                String content = params.get("params[content]");
                String attachment = params.get("params[attachment_id]");
                if (thread == null || "2".equals(thread.getString("status"))) {
                    return StubServer.failure("反馈已关闭");
                }
                if ((content == null || content.trim().isEmpty()) && attachment == null
                        || attachment != null && !user.getJSONObject("attachments").containsKey(attachment)) {
                    return StubServer.failure("消息为空");
                }
                JSONObject message = new JSONObject();
                message.put("content", content == null ? "" : content.trim());
                message.put("pic_path", attachment == null ? "" : user.getJSONObject("attachments").get(attachment));
                message.put("is_user", true);
                message.put("create_time", String.valueOf(System.currentTimeMillis() / 1000));
                thread.getJSONArray("messages").add(message);
                JSONArray all = messages(thread);
                return all.get(all.size() - 1);
            default:
                return StubServer.UNKNOWN;
        }
    }

    /** The user's threads and uploads, first made from a copy of the seed. */
    private static JSONObject user(JSONObject feedback, String uid) {
        String key = "user:" + (uid == null ? "" : uid);
        if (!feedback.containsKey(key)) {
            JSONObject user = new JSONObject();
            user.put("threads", JSON.parseArray(feedback.getJSONArray("threads").toJSONString()));
            user.put("attachments", new JSONObject());
            feedback.put(key, user);
        }
        return feedback.getJSONObject(key);
    }

    private static JSONObject find(JSONArray items, String id) {
        for (Object item : items) {
            if (((JSONObject) item).getString("id").equals(id)) {
                return (JSONObject) item;
            }
        }
        return null;
    }

    /** The thread's question and messages, oldest first, numbered from 1. */
    private static JSONArray messages(JSONObject thread) {
        JSONArray messages = new JSONArray();
        if (thread.containsKey("content")) {
            JSONObject question = new JSONObject();
            question.put("content", thread.get("content"));
            question.put("pic_path", thread.get("pic_path"));
            question.put("create_time", thread.get("create_time"));
            question.put("is_user", true);
            question.put("is_question", true);
            messages.add(question);
        }
        for (Object o : thread.getJSONArray("messages")) {
            messages.add(((JSONObject) o).clone());
        }
        for (int i = 0; i < messages.size(); i++) {
            messages.getJSONObject(i).put("id", String.valueOf(i + 1));
        }
        return messages;
    }

    /** The PAGE_SIZE items after the one of id lastId ("0": from the start), with list_size. */
    private static JSONObject page(JSONArray items, String lastId) {
        int from = 0;
        if (!"0".equals(lastId)) {
            from = items.indexOf(find(items, lastId)) + 1;
            if (from == 0) {
                from = items.size();
            }
        }
        JSONObject answer = new JSONObject();
        answer.put("status", 1);
        answer.put("data", new JSONArray(items.subList(from, Math.min(items.size(), from + PAGE_SIZE))));
        answer.put("list_size", items.size());
        return answer;
    }
}
