/*
 * Stand-in backend, part of StubServer: short videos, likes (one per user, counts go up and down),
 * follows (not of oneself), comments with replies (only the author deletes), and chat messages.
 */
package aladin;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Videos {

    static void register(StubServer s) {
        Videos v = new Videos(s);
        s.routes.put("video/list", v::list);
        s.routes.put("user/praise", v::praise);
        s.routes.put("user/care", v::care);
        s.routes.put("comment/list", v::comments);
        s.routes.put("comment/reply_list", v::replies);
        s.routes.put("comment/add", v::addComment);
        s.routes.put("comment/del", v::deleteComment);
        s.routes.put("chat/messages", v::messages);
        s.routes.put("chat/send", v::send);
        s.routes.put("chat/friends", v::friends);
        s.routes.put("chat/conversations", v::conversations);
        s.routes.put("chat/del", v::deleteChat);
    }

    private final StubServer s;

    private Videos(StubServer s) {
        this.s = s;
        List<Map<String, Object>> seeded = s.gson.fromJson(s.seed.get("videos"), new TypeToken<List<Map<String, Object>>>() {
        }.getType());
        for (Map<String, Object> video : seeded) {
            video.put("id", s.newId());
            video.put("userId", Accounts.of(s).byPhone((String) video.remove("authorPhone")).get("id"));
            video.put("url", "static/" + video.get("url"));
            video.put("createTime", s.now());
            s.videos.add(video);
        }
    }

    static int num(Object value) {
        return ((Number) value).intValue();
    }

    Map<String, Object> person(int userId) {
        Map<String, Object> user = s.users.get(userId);
        Map<String, Object> person = new LinkedHashMap<>();
        person.put("userId", userId);
        person.put("nickname", user.get("nickname"));
        person.put("headIcon", user.get("headIcon"));
        return person;
    }

    private int likes(String kind, Object id) {
        int count = 0;
        for (String like : s.likes) {
            if (like.startsWith(kind + ":" + id + ":")) {
                count++;
            }
        }
        return count;
    }

    Object list(StubServer.Req r) {
        List<Object> found = new ArrayList<>();
        for (Map<String, Object> video : s.videos) {
            if (r.num("userId") == 0 || num(video.get("userId")) == r.num("userId")) {
                Map<String, Object> view = new LinkedHashMap<>(video);
                Map<String, Object> author = person(num(video.get("userId")));
                author.put("isCare", r.userId != null && s.cares.contains(r.userId + ":" + video.get("userId")) ? 1 : 0);
                view.put("userInfo", author);
                view.put("praiseNum", String.valueOf(likes("0", video.get("id"))));
                view.put("isPraise", r.userId != null && s.likes.contains("0:" + video.get("id") + ":" + r.userId) ? 1 : 0);
                view.put("commentNum", String.valueOf(s.comments.stream().filter(c -> c.get("objectId").equals(video.get("id"))).count()));
                found.add(view);
            }
        }
        return s.page(found, r);
    }

    /** 每人对一个视频或评论只能赞一次, 再点取消; 返回是否已赞与赞数 */
    Object praise(StubServer.Req r) {
        String key = r.num("type") + ":" + r.num("objectId") + ":" + r.user();
        boolean liked = !s.likes.remove(key);
        if (liked) {
            s.likes.add(key);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("result", liked ? 1 : 0);
        result.put("num", likes(String.valueOf(r.num("type")), r.num("objectId")));
        return result;
    }

    Object care(StubServer.Req r) {
        int userId = r.user();
        if (r.num("userId") == userId) {
            throw new StubServer.Fail(400, "不能关注自己");
        }
        if (!s.users.containsKey(r.num("userId"))) {
            throw new StubServer.Fail(400, "用户不存在");
        }
        String key = userId + ":" + r.num("userId");
        boolean cared = !s.cares.remove(key);
        if (cared) {
            s.cares.add(key);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("result", cared ? 1 : 0);
        return result;
    }

    private Map<String, Object> commentView(Map<String, Object> comment, Integer viewer) {
        Map<String, Object> view = new LinkedHashMap<>(comment);
        view.put("userInfo", person(num(comment.get("userId"))));
        if (comment.get("replyUserId") != null) {
            view.put("replyUserInfo", person(num(comment.get("replyUserId"))));
        }
        view.put("praiseNum", String.valueOf(likes("1", comment.get("id"))));
        view.put("isPraise", viewer != null && s.likes.contains("1:" + comment.get("id") + ":" + viewer) ? 1 : 0);
        return view;
    }

    private List<Map<String, Object>> repliesOf(Object commentId) {
        List<Map<String, Object>> replies = new ArrayList<>();
        for (Map<String, Object> comment : s.comments) {
            if (commentId.equals(comment.get("rootId"))) {
                replies.add(comment);
            }
        }
        return replies;
    }

    /** 一级评论, 每条带第一条回复、回复数和是否还有更多回复 */
    Object comments(StubServer.Req r) {
        List<Object> found = new ArrayList<>();
        for (Map<String, Object> comment : s.comments) {
            if (comment.get("objectId").equals(r.num("objectId")) && comment.get("rootId") == null) {
                Map<String, Object> view = commentView(comment, r.userId);
                List<Map<String, Object>> replies = repliesOf(comment.get("id"));
                List<Object> first = new ArrayList<>();
                if (!replies.isEmpty()) {
                    first.add(commentView(replies.get(0), r.userId));
                }
                view.put("commentList", first);
                view.put("commentNum", String.valueOf(replies.size()));
                view.put("isHasMore", replies.size() > 1 ? 1 : 0);
                found.add(view);
            }
        }
        return s.page(found, r);
    }

    Object replies(StubServer.Req r) {
        List<Object> found = new ArrayList<>();
        for (Map<String, Object> reply : repliesOf(r.num("commentId"))) {
            found.add(commentView(reply, r.userId));
        }
        return s.page(found, r);
    }

    Object addComment(StubServer.Req r) {
        int userId = r.user();
        if (r.str("content").trim().isEmpty()) {
            throw new StubServer.Fail(400, "请输入评论内容");
        }
        Map<String, Object> comment = new LinkedHashMap<>();
        comment.put("id", s.newId());
        comment.put("objectId", r.num("objectId"));
        comment.put("userId", userId);
        comment.put("content", r.str("content"));
        comment.put("createTime", s.now());
        if (r.num("replyId") != 0) {
            Map<String, Object> target = find(r.num("replyId"));
            comment.put("type", 2);
            comment.put("replyUserId", target.get("userId"));
            comment.put("rootId", target.get("rootId") != null ? target.get("rootId") : target.get("id"));
        }
        s.comments.add(comment);
        return commentView(comment, userId);
    }

    private Map<String, Object> find(int commentId) {
        for (Map<String, Object> comment : s.comments) {
            if (num(comment.get("id")) == commentId) {
                return comment;
            }
        }
        throw new StubServer.Fail(400, "评论不存在");
    }

    /** 只有作者能删; 删一级评论时它的回复一起删 */
    Object deleteComment(StubServer.Req r) {
        Map<String, Object> comment = find(r.num("commentId"));
        if (num(comment.get("userId")) != r.user()) {
            throw new StubServer.Fail(400, "只能删除自己的评论");
        }
        s.comments.remove(comment);
        s.comments.removeAll(repliesOf(comment.get("id")));
        return "";
    }

    Object messages(StubServer.Req r) {
        int me = r.user();
        List<Object> found = new ArrayList<>();
        for (Map<String, Object> message : s.chats) {
            int from = num(message.get("userId"));
            int to = num(message.get("toUserId"));
            if ((from == me && to == r.num("userId")) || (from == r.num("userId") && to == me)) {
                if (to == me) {
                    message.put("status", 1);
                }
                found.add(message);
            }
        }
        return found;
    }

    /** 与我聊过或互相关注的人; 互相关注的可免费聊 (isChat 2), 其余需开通 (isChat -1) */
    Object friends(StubServer.Req r) {
        int me = r.user();
        java.util.Set<Integer> people = new java.util.LinkedHashSet<>();
        for (Map<String, Object> message : s.chats) {
            if (num(message.get("userId")) == me) people.add(num(message.get("toUserId")));
            if (num(message.get("toUserId")) == me) people.add(num(message.get("userId")));
        }
        for (String care : s.cares) {
            String[] pair = care.split(":");
            if (Integer.parseInt(pair[0]) == me && s.cares.contains(pair[1] + ":" + me)) people.add(Integer.parseInt(pair[1]));
        }
        List<Object> found = new ArrayList<>();
        for (int userId : people) {
            Map<String, Object> person = person(userId);
            person.put("isChat", s.cares.contains(me + ":" + userId) && s.cares.contains(userId + ":" + me) ? 2 : -1);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("userInfo", person);
            found.add(item);
        }
        return found;
    }

    Object conversations(StubServer.Req r) {
        int me = r.user();
        Map<Integer, Map<String, Object>> byUser = new LinkedHashMap<>();
        for (Map<String, Object> message : s.chats) {
            int from = num(message.get("userId"));
            int to = num(message.get("toUserId"));
            if (from != me && to != me) continue;
            int other = from == me ? to : from;
            Map<String, Object> item = byUser.computeIfAbsent(other, k -> {
                Map<String, Object> c = new LinkedHashMap<>();
                Map<String, Object> person = person(k);
                c.put("userId", String.valueOf(k));
                c.put("nickName", person.get("nickname"));
                c.put("headIcon", person.get("headIcon"));
                c.put("unReadNum", 0);
                return c;
            });
            item.put("lastMessage", message.get("content"));
            if (to == me && num(message.get("status")) == 0) item.put("unReadNum", num(item.get("unReadNum")) + 1);
        }
        return new ArrayList<>(byUser.values());
    }

    Object deleteChat(StubServer.Req r) {
        int me = r.user();
        int other = r.num("userId");
        s.chats.removeIf(m -> (num(m.get("userId")) == me && num(m.get("toUserId")) == other) || (num(m.get("userId")) == other && num(m.get("toUserId")) == me));
        return "";
    }

    Object send(StubServer.Req r) {
        int me = r.user();
        if (!s.users.containsKey(r.num("userId")) || r.num("userId") == me) {
            throw new StubServer.Fail(400, "用户不存在");
        }
        if (r.str("content").trim().isEmpty()) {
            throw new StubServer.Fail(400, "请输入消息");
        }
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("id", s.newId());
        message.put("userId", me);
        message.put("toUserId", r.num("userId"));
        message.put("content", r.str("content"));
        message.put("status", 0);
        message.put("createTime", s.now());
        s.chats.add(message);
        return message;
    }
}
