/*
 * Stand-in for the account side of the project's API server (see PelnenixServer): OAuth tokens
 * (oauth/token, oauth/refreshToken, oauth/fb_token, oauth/token-sso), sign-up, password reset,
 * v1/my, the legacy auth bridge and the legacy session exchange. Users are seeded from
 * data/users.json and kept in memory.
 */
package com.pelnenix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

import com.pelnenix.server.PelnenixServer.Call;
import com.pelnenix.server.PelnenixServer.Reply;

final class Accounts {

    private static final Pattern EMAIL = Pattern.compile("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");

    private final PelnenixServer server;
    private final Map<String, ServerUser> users = new LinkedHashMap<>();
    private final Map<String, Grant> accessTokens = new HashMap<>();
    private final Map<String, Grant> refreshTokens = new HashMap<>();
    /** Legacy PHP session ids handed out by the auth bridge. */
    private final Map<String, ServerUser> sessions = new HashMap<>();
    private final List<String> passwordResets = new CopyOnWriteArrayList<>();
    private long lifetime;

    private static final class Grant {
        final ServerUser user;
        long expiresAt;
        int refreshCount;

        Grant(ServerUser user) {
            this.user = user;
        }
    }

    Accounts(PelnenixServer server, JsonArray seed, long lifetimeSeconds) {
        this.server = server;
        this.lifetime = lifetimeSeconds;
        for (JsonElement e : seed) {
            ServerUser user = PelnenixServer.GSON.fromJson(e, ServerUser.class);
            users.put(key(user.email), user);
        }
    }

    synchronized Reply route(String route, Call c) throws Reply {
        switch (route) {
            case "POST /oauth/token":
                return passwordGrant(c);
            case "POST /oauth/refreshToken":
                return refresh(c);
            case "POST /oauth/fb_token":
                return facebook(c);
            case "POST /oauth/token-sso":
                return issue(requireUser(c));
            case "POST /v1/user":
                return signUp(c);
            case "POST /v1/user/_/forgotpassword":
                return forgotPassword(c);
            case "GET /v1/my": {
                ServerUser user = requireUser(c);
                server.requireLatestTos(user);
                return Reply.envelope(userInfo(user));
            }
            case "POST /v1/user/_/auth-bridge":
                return authBridge(c);
            case "POST /legacy/account/exchangeSession":
                return exchangeSession(c);
            default:
                return null;
        }
    }

    private Reply passwordGrant(Call c) throws Reply {
        if (!"password".equals(c.param("grant_type"))) {
            throw Reply.error(400, "10", "unsupported grant_type");
        }
        return issue(checkPassword(c.required("username"), c.required("password")));
    }

    /** A wrong email or password gets 401, an authentication error (InvalidCredentials in the app). */
    private ServerUser checkPassword(String email, String password) throws Reply {
        ServerUser user = users.get(key(email));
        if (user == null || user.password == null || !user.password.equals(password)) {
            throw Reply.error(401, "1", "Invalid user name or password");
        }
        return user;
    }

    private Reply refresh(Call c) throws Reply {
        Grant grant = refreshTokens.get(c.required("refresh_token"));
        if (grant == null) {
            throw Reply.error(400, "1", "Invalid Refresh Token", "Error", "Invalid Refresh Token");
        }
        grant.refreshCount++;
        return Reply.json(200, tokens(grant, c.param("refresh_token")));
    }

    /**
     * Facebook sign-in: a new email makes a linked user (terms accepted when tosaccepted is sent);
     * an email already signed up with a password needs that password once to link the accounts.
     */
    private Reply facebook(Call c) throws Reply {
        String email = facebookEmail(c.required("facebookAccessToken"));
        ServerUser user = users.get(key(email));
        if (user == null) {
            user = new ServerUser();
            user.email = email;
            if ("true".equals(c.param("tosaccepted"))) {
                user.acceptedTos = server.latestTosVersion();
            }
            users.put(key(email), user);
        } else if (!user.facebookLinked) {
            if (c.param("password") == null) {
                throw Reply.error(401, "1", "Pelnenix authentication required to create initial link of Facebook account");
            }
            checkPassword(email, c.param("password"));
        }
        user.facebookLinked = true;
        return issue(user);
    }

    /**
     * The Facebook stand-in (stubs/facebook) issues tokens "fb:<email>:<nonce>" for its user; any
     * other token is rejected as an invalid Facebook token.
     */
    private static String facebookEmail(String token) throws Reply {
        String[] parts = token.split(":");
        if (parts.length != 3 || !parts[0].equals("fb") || !EMAIL.matcher(parts[1]).matches()) {
            throw Reply.error(400, "143", "Authentication failure", "entity", "facebookAccessToken");
        }
        return parts[1];
    }

    private Reply signUp(Call c) throws Reply {
        String email = c.required("email");
        String password = c.param("password");
        if (!EMAIL.matcher(email).matches()) {
            throw Reply.error(400, "10", "email is not valid");
        }
        if (password == null || password.length() < 6) {
            throw Reply.error(400, "10", "password length must be >= 6");
        }
        if (users.containsKey(key(email))) {
            throw Reply.error(400, "10", "Email Address is in use.");
        }
        ServerUser user = new ServerUser();
        user.email = email;
        user.password = password;
        user.firstName = c.param("firstName");
        user.lastName = c.param("lastName");
        user.nickname = c.param("nickname");
        // Signing up accepts the terms in force.
        user.acceptedTos = server.latestTosVersion();
        users.put(key(email), user);
        return Reply.envelope(JsonNull.INSTANCE);
    }

    private Reply forgotPassword(Call c) throws Reply {
        String email = c.required("email");
        if (!users.containsKey(key(email))) {
            throw Reply.error(400, "0", "No user exists for " + email);
        }
        passwordResets.add(email);
        return Reply.envelope(JsonNull.INSTANCE);
    }

    /**
     * Legacy bridge: with the user's password or Facebook token it opens a legacy PHP session and
     * answers it as cookies, with a legacy API access token.
     */
    private Reply authBridge(Call c) throws Reply {
        ServerUser user;
        if (c.param("facebookAccessToken") != null) {
            user = users.get(key(facebookEmail(c.param("facebookAccessToken"))));
            if (user == null || !user.facebookLinked) {
                throw Reply.error(400, "143", "Authentication failure", "entity", "facebookAccessToken");
            }
        } else {
            user = users.get(key(c.required("email")));
            if (user == null || user.password == null || !user.password.equals(c.required("password"))) {
                throw Reply.error(400, "143", "Authentication failure", "entity", "password");
            }
        }
        String session = UUID.randomUUID().toString().replace("-", "");
        sessions.put(session, user);
        JsonObject cookie = new JsonObject();
        cookie.addProperty("name", "PHPSESSID");
        cookie.addProperty("value", session);
        cookie.addProperty("domain", "localhost");
        cookie.addProperty("path", "/");
        JsonObject result = new JsonObject();
        result.addProperty("pelnenixApiAccessToken", UUID.randomUUID().toString());
        result.add("cookies", new JsonArray());
        result.getAsJsonArray("cookies").add(cookie);
        return Reply.envelope(result);
    }

    private Reply exchangeSession(Call c) throws Reply {
        ServerUser user = sessions.get(c.required("sessid"));
        if (user == null) {
            throw Reply.error(401, "13", "Invalid PHP session id cookie");
        }
        JsonObject result = new JsonObject();
        result.addProperty("access_token", UUID.randomUUID().toString());
        return Reply.envelope(result);
    }

    /** The user of the request's access_token header; a missing, unknown or expired one gets 400. */
    synchronized ServerUser requireUser(Call c) throws Reply {
        String token = c.header("access_token");
        Grant grant = token == null ? null : accessTokens.get(token);
        if (grant == null || grant.expiresAt <= System.currentTimeMillis()) {
            throw Reply.error(400, "1", "Invalid access token", "Error", "Invalid access token");
        }
        return grant.user;
    }

    private Reply issue(ServerUser user) {
        String refreshToken = UUID.randomUUID().toString();
        Grant grant = new Grant(user);
        refreshTokens.put(refreshToken, grant);
        return Reply.json(200, tokens(grant, refreshToken));
    }

    /** A new access token on the grant: the OAuthResponse JSON. */
    private JsonObject tokens(Grant grant, String refreshToken) {
        String accessToken = UUID.randomUUID().toString();
        Grant access = new Grant(grant.user);
        access.expiresAt = System.currentTimeMillis() + lifetime * 1000;
        accessTokens.put(accessToken, access);
        JsonObject json = new JsonObject();
        json.addProperty("access_token", accessToken);
        json.addProperty("token_type", "bearer");
        json.addProperty("refresh_token", refreshToken);
        json.addProperty("expires_in", lifetime);
        json.addProperty("scope", "user");
        json.addProperty("pelnenix_id", grant.user.uuid);
        json.addProperty("refresh_count", grant.refreshCount);
        return json;
    }

    private static JsonObject userInfo(ServerUser user) {
        JsonObject json = new JsonObject();
        json.addProperty("uuid", user.uuid);
        json.addProperty("email", user.email);
        json.addProperty("firstName", user.firstName);
        json.addProperty("lastName", user.lastName);
        json.addProperty("nickname", user.nickname);
        json.addProperty("imageLink", user.imageLink);
        return json;
    }

    private static String key(String email) {
        return email == null ? null : email.toLowerCase(Locale.US);
    }

    synchronized void expireAccessTokens() {
        for (Grant grant : accessTokens.values()) {
            grant.expiresAt = 0;
        }
    }

    synchronized void setLifetime(long seconds) {
        lifetime = seconds;
    }

    synchronized Map<String, Integer> acceptedTos() {
        Map<String, Integer> accepted = new LinkedHashMap<>();
        for (ServerUser user : users.values()) {
            if (user.acceptedTos != null) {
                accepted.put(user.email, user.acceptedTos);
            }
        }
        return java.util.Collections.unmodifiableMap(accepted);
    }

    List<String> passwordResets() {
        return java.util.Collections.unmodifiableList(passwordResets);
    }
}
