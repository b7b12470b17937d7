// Stand-in for the NIM IM cloud and SDK (not served): one in-process store shared by every part of
// the JVM (the app, the server replacement and tests): accounts and tokens, profiles, friends and
// blacklists, teams, messages per conversation, system notices, and this client's online status.
package com.netease.nimlib;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.FriendFieldEnum;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.netease.nimlib.sdk.friend.model.Friend;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class ImCloud implements AuthService, AuthServiceObserver, UserService, FriendService, TeamService,
        MsgService, SystemMessageService, SystemMessageObserver {
    private static ImCloud instance = new ImCloud();

    public static synchronized ImCloud get() {
        return instance;
    }

    /** Forgets every account, message and login: a new, empty cloud. */
    public static synchronized void reset() {
        instance = new ImCloud();
    }

    private static class Stored {
        String uuid, from, to, content, attach;
        SessionTypeEnum type;
        long time;
    }

    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, NimUserInfo> users = new LinkedHashMap<>();
    private final Map<String, LinkedHashMap<String, Friend>> friends = new HashMap<>();
    private final Map<String, LinkedHashSet<String>> blacklists = new HashMap<>();
    private final Map<String, Team> teams = new LinkedHashMap<>();
    private final Map<String, List<TeamMember>> members = new HashMap<>();
    private final List<Stored> messages = new ArrayList<>();
    private final Map<String, String> localAttach = new HashMap<>();
    private final Map<String, List<SystemMessage>> notices = new HashMap<>();
    private final Map<String, Integer> unread = new HashMap<>();
    private final List<Observer<StatusCode>> statusObservers = new ArrayList<>();
    private final List<Observer<Integer>> unreadObservers = new ArrayList<>();
    private static MsgAttachmentParser parser;
    private String current;
    private int kickedClientType;
    private int nextTeamId = 10001;

    // ---------------------------------------------------------------- the cloud side

    public synchronized void createAccount(String account, String token, String name) {
        tokens.put(account, token);
        users.put(account, new NimUserInfo(account, name));
    }

    public synchronized void deleteAccount(String account) {
        tokens.remove(account);
        users.remove(account);
        friends.remove(account);
        for (LinkedHashMap<String, Friend> list : friends.values()) list.remove(account);
    }

    public synchronized void updateProfile(String account, String name, String avatar, GenderEnum gender) {
        NimUserInfo info = users.get(account);
        if (info != null) info.update(name, avatar, gender);
    }

    /** The same account logs in on another client: this client, if logged in as it, is kicked out. */
    public void loginElsewhere(String account, int clientType) {
        List<Observer<StatusCode>> toTell;
        synchronized (this) {
            if (!account.equals(current)) return;
            current = null;
            kickedClientType = clientType;
            toTell = new ArrayList<>(statusObservers);
        }
        for (Observer<StatusCode> o : toTell) post(() -> o.onEvent(StatusCode.KICKOUT));
    }

    /** A message sent by the cloud on behalf of an account, as a server would send it. */
    public synchronized void deliverCustomMessage(String from, String sessionId, SessionTypeEnum type, String attachJson) {
        store(from, sessionId, type, "", attachJson);
    }

    public synchronized String getCurrentAccount() {
        return current;
    }

    // ---------------------------------------------------------------- AuthService

    @Override
    public synchronized AbortableFuture<LoginInfo> login(LoginInfo info) {
        String token = tokens.get(info.getAccount());
        if (token == null) return new Done<>(null, ResponseCode.RES_EUNEXIST);
        if (!token.equals(info.getToken())) return new Done<>(null, ResponseCode.RES_ENONEXIST);
        current = info.getAccount();
        kickedClientType = 0;
        return new Done<>(info, ResponseCode.RES_SUCCESS);
    }

    @Override
    public synchronized void logout() {
        current = null;
    }

    @Override
    public synchronized int getKickedClientType() {
        return kickedClientType;
    }

    @Override
    public int getKickedCustomClientType() {
        // Always 0 in this stub; the SDK gives the custom client type of the client that logged in
        // elsewhere.
        return 0;
    }

    @Override
    public synchronized void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        if (register) statusObservers.add(observer); else statusObservers.remove(observer);
    }

    // ---------------------------------------------------------------- UserService

    @Override
    public synchronized NimUserInfo getUserInfo(String account) {
        return account == null ? null : users.get(account);
    }

    @Override
    public synchronized List<NimUserInfo> getAllUserInfo() {
        return new ArrayList<>(users.values());
    }

    @Override
    public synchronized Done<Void> updateUserInfo(Map<UserInfoFieldEnum, Object> fields) {
        NimUserInfo info = users.get(current);
        if (info == null) return new Done<>(null, ResponseCode.RES_EUNEXIST);
        // Only name, avatar and gender are read from the map; any other field the caller sets,
        // such as a signature or email, is dropped, while the SDK updates every field given.
        info.update((String) fields.get(UserInfoFieldEnum.Name), (String) fields.get(UserInfoFieldEnum.AVATAR),
                (GenderEnum) fields.get(UserInfoFieldEnum.GENDER));
        return new Done<>(null, ResponseCode.RES_SUCCESS);
    }

    // ---------------------------------------------------------------- FriendService

    private LinkedHashMap<String, Friend> friendsOf(String account) {
        return friends.computeIfAbsent(account, k -> new LinkedHashMap<>());
    }

    @Override
    public synchronized List<Friend> getFriends() {
        return current == null ? new ArrayList<>() : new ArrayList<>(friendsOf(current).values());
    }

    @Override
    public synchronized boolean isMyFriend(String account) {
        return current != null && friendsOf(current).containsKey(account);
    }

    @Override
    public synchronized Done<Void> addFriend(AddFriendData data) {
        // Only the account is read; the data's verify type is ignored, so every call makes both
        // sides friends at once, where the SDK, for a verify request, waits for the other side to
        // agree.
        return addFriendAs(current, data.getAccount());
    }

    /** Account from, on whichever client, adds other as a friend; other gets a notice. */
    public Done<Void> addFriendAs(String from, String other) {
        List<Observer<Integer>> toTell;
        int count;
        synchronized (this) {
            if (from == null || !users.containsKey(from) || !users.containsKey(other)) return new Done<>(null, ResponseCode.RES_EUNEXIST);
            friendsOf(from).putIfAbsent(other, new Friend(other, ""));
            friendsOf(other).putIfAbsent(from, new Friend(from, ""));
            notices.computeIfAbsent(other, k -> new ArrayList<>())
                    .add(new SystemMessage(from, users.get(from).getName() + " 添加你为好友", System.currentTimeMillis()));
            count = unread.merge(other, 1, Integer::sum);
            toTell = other.equals(current) ? new ArrayList<>(unreadObservers) : new ArrayList<>();
        }
        for (Observer<Integer> o : toTell) post(() -> o.onEvent(count));
        return new Done<>(null, ResponseCode.RES_SUCCESS);
    }

    @Override
    public synchronized Done<Void> updateFriendFields(String account, Map<FriendFieldEnum, Object> fields) {
        Friend friend = current == null ? null : friendsOf(current).get(account);
        if (friend == null) return new Done<>(null, ResponseCode.RES_EUNEXIST);
        // Only the alias is applied; other fields, such as an extension, are ignored here, unlike
        // the SDK.
        if (fields.containsKey(FriendFieldEnum.ALIAS)) friend.setAlias((String) fields.get(FriendFieldEnum.ALIAS));
        return new Done<>(null, ResponseCode.RES_SUCCESS);
    }

    private LinkedHashSet<String> blacklistOf(String account) {
        return blacklists.computeIfAbsent(account, k -> new LinkedHashSet<>());
    }

    @Override
    public synchronized List<String> getBlackList() {
        return current == null ? new ArrayList<>() : new ArrayList<>(blacklistOf(current));
    }

    @Override
    public synchronized boolean isInBlackList(String account) {
        return current != null && blacklistOf(current).contains(account);
    }

    @Override
    public synchronized Done<Void> addToBlackList(String account) {
        if (current == null || !users.containsKey(account)) return new Done<>(null, ResponseCode.RES_EUNEXIST);
        blacklistOf(current).add(account);
        return new Done<>(null, ResponseCode.RES_SUCCESS);
    }

    @Override
    public synchronized Done<Void> removeFromBlackList(String account) {
        if (current == null) return new Done<>(null, ResponseCode.RES_EUNEXIST);
        blacklistOf(current).remove(account);
        return new Done<>(null, ResponseCode.RES_SUCCESS);
    }

    // ---------------------------------------------------------------- TeamService

    @Override
    public synchronized Done<Team> createTeam(String name, List<String> accounts) {
        if (current == null) return new Done<>(null, ResponseCode.RES_EUNEXIST);
        String tid = String.valueOf(nextTeamId++);
        Team team = new Team(tid, name, current);
        List<TeamMember> list = new ArrayList<>();
        list.add(new TeamMember(tid, current, TeamMemberType.Owner));
        for (String account : accounts) {
            if (!account.equals(current)) list.add(new TeamMember(tid, account, TeamMemberType.Normal));
        }
        teams.put(tid, team);
        members.put(tid, list);
        return new Done<>(team, ResponseCode.RES_SUCCESS);
    }

    @Override
    public synchronized List<Team> queryTeamListBlock() {
        List<Team> mine = new ArrayList<>();
        for (Team team : teams.values()) {
            for (TeamMember m : members.get(team.getId())) {
                if (m.getAccount().equals(current)) mine.add(team);
            }
        }
        return mine;
    }

    @Override
    public synchronized Team queryTeamBlock(String teamId) {
        return teams.get(teamId);
    }

    @Override
    public synchronized Done<List<TeamMember>> queryMemberList(String teamId) {
        List<TeamMember> list = members.get(teamId);
        if (list == null) return new Done<>(null, ResponseCode.RES_EUNEXIST);
        return new Done<>(new ArrayList<>(list), ResponseCode.RES_SUCCESS);
    }

    /** The accounts of a team, for the server replacement. */
    public synchronized List<String> teamAccounts(String teamId) {
        List<String> accounts = new ArrayList<>();
        List<TeamMember> list = members.get(teamId);
        if (list != null) for (TeamMember m : list) accounts.add(m.getAccount());
        return accounts;
    }

    // ---------------------------------------------------------------- MsgService

    private void store(String from, String sessionId, SessionTypeEnum type, String content, String attach) {
        Stored s = new Stored();
        s.uuid = UUID.randomUUID().toString();
        s.from = from;
        s.to = sessionId;
        s.type = type;
        s.content = content;
        s.attach = attach;
        s.time = System.currentTimeMillis();
        messages.add(s);
    }

    @Override
    public synchronized void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        ImCloud.parser = parser;
    }

    @Override
    public synchronized Done<Void> sendCustomMessage(String sessionId, SessionTypeEnum type, String content, MsgAttachment attachment) {
        if (current == null) return new Done<>(null, ResponseCode.RES_EUNEXIST);
        store(current, sessionId, type, content, attachment == null ? null : attachment.toJson(true));
        return new Done<>(null, ResponseCode.RES_SUCCESS);
    }

    @Override
    public synchronized List<IMMessage> queryMessageListBlock(String sessionId, SessionTypeEnum type) {
        List<IMMessage> list = new ArrayList<>();
        for (Stored s : messages) {
            boolean in = type == SessionTypeEnum.Team ? s.type == type && s.to.equals(sessionId)
                    : s.type == type && (s.from.equals(current) && s.to.equals(sessionId)
                    || s.from.equals(sessionId) && s.to.equals(current));
            if (!in) continue;
            String attach = localAttach.getOrDefault(current + "/" + s.uuid, s.attach);
            MsgAttachment attachment = attach == null || parser == null ? null : parser.parse(attach);
            list.add(new IMMessage(s.uuid, s.from, type == SessionTypeEnum.Team ? s.to
                    : s.from.equals(current) ? s.to : s.from, type, s.content, attachment, s.time));
        }
        return list;
    }

    /** Keeps this client's own copy of the message, as a local message store does. */
    @Override
    public synchronized void updateIMMessage(IMMessage message) {
        // Only the attachment is kept, as JSON keyed by the logged-in account and message uuid;
        // other changes to the message are not stored, while the SDK saves the updated message to
        // its local database.
        if (message.getAttachment() != null) {
            localAttach.put(current + "/" + message.getUuid(), message.getAttachment().toJson(false));
        }
    }

    @Override
    public void updateIMMessageStatus(IMMessage message) {
        // The message's status is not stored here; only its attachment is kept, the same as
        // updateIMMessage.
        updateIMMessage(message);
    }

    // ---------------------------------------------------------------- system notices

    @Override
    public synchronized List<SystemMessage> querySystemMessagesBlock() {
        return new ArrayList<>(notices.getOrDefault(current, new ArrayList<>()));
    }

    @Override
    public synchronized int querySystemMessageUnreadCountBlock() {
        return current == null ? 0 : unread.getOrDefault(current, 0);
    }

    @Override
    public void resetSystemMessageUnreadCount() {
        List<Observer<Integer>> toTell;
        synchronized (this) {
            if (current == null) return;
            unread.put(current, 0);
            toTell = new ArrayList<>(unreadObservers);
        }
        for (Observer<Integer> o : toTell) post(() -> o.onEvent(0));
    }

    @Override
    public synchronized void observeUnreadCountChange(Observer<Integer> observer, boolean register) {
        if (register) unreadObservers.add(observer); else unreadObservers.remove(observer);
    }

    // ---------------------------------------------------------------- delivery

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** An IM call whose result is known: the callback gets it on the main thread, as the SDK's do. */
    public static class Done<T> implements AbortableFuture<T> {
        private final T result;
        private final int code;
        private boolean aborted;

        Done(T result, int code) {
            this.result = result;
            this.code = code;
        }

        @Override
        public void setCallback(RequestCallback<T> callback) {
            if (callback == null) return;
            post(() -> {
                if (aborted) return;
                // The result and code are fixed when the call is made, not reported by a server as
                // the SDK's are.
                if (code == ResponseCode.RES_SUCCESS) callback.onSuccess(result); else callback.onFailed(code);
            });
        }

        @Override
        public boolean abort() {
            // The work is done before the future is returned, so abort only stops the pending
            // callback and always reports true; the SDK's abort cancels a request still in
            // progress.
            aborted = true;
            return true;
        }
    }
}
