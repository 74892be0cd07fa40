// Stand-in replacement for the app's back end: accounts, tokens, profile, devices and payment methods.
package stubserver;

import static stubserver.Data.arr;
import static stubserver.Data.flag;
import static stubserver.Data.num;
import static stubserver.Data.obj;
import static stubserver.Data.str;
import static stubserver.Data.sub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import stubserver.Http.Fail;
import stubserver.Http.Reply;
import stubserver.Http.Req;

/** Accounts seeded from accounts.json and payment-methods.json; new accounts, tokens and changes live in memory. */
final class Accounts {

    // Error codes the app compares (AccountService.kt); every other error carries its HTTP status as its code.
    static final String INCORRECT_PASSWORD = "10002";
    static final String ACCOUNT_LOCKED = "10004";
    static final String CREDENTIALS_NOT_FOUND = "1005";
    static final String USERNAME_TAKEN = "1012";

    /**
     * Mutable state of one account. Apart from the constructor, every change happens inside a
     * synchronized method, so the fields need no locking of their own.
     */
    private static final class Account {
        String email;
        String password;
        String accountId;
        String profileId;
        String nickName;
        boolean locked;
        boolean closedCaptions;
        boolean duplicateAccounts;
        long createdAt;
        int failedLogins;
        /**
         * Newest card first once addPaymentMethod has run, and at most one card is then
         * PAYMENT_ACTIVE; seeded cards all start active.
         */
        final List<JsonObject> payments = new ArrayList<>();
        /**
         * A LinkedHashSet keeps devices in the order they were first added and ignores repeats, so
         * signing in again on the same device does not change the count.
         */
        final Set<String> devices = new LinkedHashSet<>();
    }

    /**
     * One sign-in. The refresh token stays fixed for the whole session while refresh mints new
     * access tokens; refreshExpires is an absolute epoch-ms time.
     */
    private record Session(Account account, String id, String refreshToken, long refreshExpires) {
    }

    private record Grant(Session session, long expires) {
    }

    /**
     * Keyed by key(email), so lookups ignore case and surrounding spaces; a later seed entry with
     * the same key replaces an earlier one.
     */
    private final Map<String, Account> byEmail = new HashMap<>();
    /**
     * Keyed by the bare token, without the "Bearer " prefix that grant adds; refreshing does not
     * remove older tokens, and an expired one is removed only when it is next presented.
     */
    private final Map<String, Grant> accessTokens = new HashMap<>();
    /**
     * An entry is removed only when refresh finds it expired or its account locked.
     */
    private final Map<String, Session> refreshTokens = new HashMap<>();
    /**
     * Holds one entry per request, so repeated requests from one account appear repeatedly.
     */
    private final List<String> mergeRequests = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private final JsonObject passwordRules;
    private final JsonArray cardTypes;
    private final long accessMillis;
    private final long refreshMillis;
    private final long maxFailedLogins;
    private final String carrier;
    /**
     * Shared by seeded and added cards, so ids run pm-1, pm-2, ... in creation order and are not
     * reused.
     */
    private int paymentCounter;

    /**
     * Accounts must load before payment methods: each email under "accounts" in
     * payment-methods.json is looked up in byEmail, and an email missing from accounts.json makes
     * that lookup return null and the constructor throw.
     */
    Accounts(Data data) {
        JsonObject seed = data.load("accounts.json");
        // Long.getLong falls back to the seed value when the system property is absent or not a
        // number; for example, 3600 seconds becomes 3,600,000 ms.
        accessMillis = 1000 * Long.getLong("stubserver.accessTokenSeconds", num(seed, "accessTokenSeconds", 3600));
        refreshMillis = 1000 * num(seed, "refreshTokenSeconds", 2592000);
        // 0 turns lockout off; see the check in login.
        maxFailedLogins = num(seed, "maxFailedLogins", 0);
        carrier = str(seed, "carrier");
        for (JsonElement element : arr(seed, "accounts")) {
            JsonObject json = element.getAsJsonObject();
            Account account = new Account();
            account.email = str(json, "email");
            account.password = str(json, "password");
            account.accountId = str(json, "accountId");
            account.profileId = str(json, "profileId");
            account.nickName = str(json, "nickName");
            account.locked = flag(json, "locked");
            account.closedCaptions = flag(json, "closedCaptions");
            account.duplicateAccounts = flag(json, "duplicateAccounts");
            account.createdAt = num(json, "createdAt", System.currentTimeMillis());
            byEmail.put(key(account.email), account);
        }
        passwordRules = data.load("password-rules.json");
        JsonObject payments = data.load("payment-methods.json");
        cardTypes = arr(payments, "acceptedTypes");
        JsonObject seeded = payments.getAsJsonObject("accounts");
        for (String email : seeded.keySet()) {
            for (JsonElement card : seeded.getAsJsonArray(email)) {
                JsonObject c = card.getAsJsonObject();
                byEmail.get(key(email)).payments.add(paymentMethod(str(c, "cardType"), str(c, "last4"), c));
            }
        }
    }

    /**
     * {profileId} is a path variable that owner compares with the caller's own profile. The
     * password-rules route answers without any sign-in check.
     */
    void routes(Http http) {
        http.add("POST", "/facade/v2/auth/login", this::login);
        http.add("POST", "/facade/v2/auth/refresh", this::refresh);
        http.add("POST", "/facade/v2/signup", this::signUp);
        http.add("POST", "/facade/v2/auth/changePassword", this::changePassword);
        http.add("POST", "/identity/user/unique-username", this::uniqueUsername);
        http.add("POST", "/identity/user/forgot-password", this::forgotPassword);
        http.add("POST", "/identity/user/validate-password", this::validatePassword);
        http.add("GET", "/identity/user/password-rules-display-text", req -> Reply.ok(passwordRules));
        http.add("GET", "/subscriber/{profileId}/getProfiles.json", this::profiles);
        http.add("POST", "/subscriber/{profileId}/update.json", this::updateProfile);
        http.add("GET", "/customer/{profileId}/payment_method", this::paymentMethods);
        http.add("PUT", "/customer/{profileId}/payment_method/postal_code", this::addPaymentMethod);
        http.add("POST", "/authentication/token.json", this::registerDevice);
        http.add("POST", "/device/{profileId}/deregister.json", this::unregisterDevice);
        http.add("PUT", "/account/merge/generateToken", this::mergeAccounts);
    }

    /** The signed-in account behind the access token: 401 for a missing, guest, unknown or expired token. */
    private Account user(Req req) {
        String token = req.token();
        Grant grant = token == null ? null : accessTokens.get(token);
        if (grant == null) {
            throw new Fail(401, token == null || token.equals("guest") ? "Sign in is required." : "The access token is not valid.");
        }
        // A token counts as expired from its exact expiry millisecond. Removing it means a second
        // use is answered "not valid" rather than "has expired".
        if (grant.expires <= System.currentTimeMillis()) {
            accessTokens.remove(token);
            throw new Fail(401, "The access token has expired.");
        }
        return grant.session.account;
    }

    /** The caller's profile id, or null for a guest or a token that is not valid. */
    synchronized String profileOf(Req req) {
        try {
            // Any 401 from user, including an expired token, which user also removes, comes back
            // as null here.
            return user(req).profileId;
        } catch (Fail guest) {
            return null;
        }
    }

    /** The profile id of an account by email. */
    synchronized String profileId(String email) {
        // The email must belong to an account; an unknown email makes the lookup return null and
        // this line throw NullPointerException.
        return byEmail.get(key(email)).profileId;
    }

    /** The emails of the accounts that asked for the merge email, one per request. */
    synchronized List<String> mergeRequests() {
        // Callers get an unmodifiable snapshot, so they can read it outside the lock while later
        // requests keep being appended.
        return List.copyOf(mergeRequests);
    }

    /** The caller's active payment method (401 when not signed in), or null. */
    synchronized JsonObject activePayment(Req req) {
        // Returns the first active card in list order, which after addPaymentMethod is the card
        // just added.
        for (JsonObject method : user(req).payments) {
            if ("PAYMENT_ACTIVE".equals(str(method, "status"))) {
                return method;
            }
        }
        return null;
    }

    /** As user(), and the {profileId} in the path must be the caller's own (403 otherwise). */
    private Account owner(Req req) {
        // user runs first, so a bad token gives 401 before a wrong profile can give 403.
        Account account = user(req);
        if (!account.profileId.equals(req.var("profileId"))) {
            throw new Fail(403, "This profile belongs to another account.");
        }
        return account;
    }

    // Login failures are 400s: a 401 would make the app's authenticator refresh and retry.
    private synchronized Reply login(Req req) {
        JsonObject body = req.json();
        String username = str(body, "username");
        String password = str(body, "password");
        if (blank(username) || blank(password)) {
            throw new Fail(400, CREDENTIALS_NOT_FOUND, "Enter both a username and a password.");
        }
        Account account = byEmail.get(key(username));
        if (account == null) {
            throw new Fail(400, CREDENTIALS_NOT_FOUND, "No account matches these credentials.");
        }
        // The lock is checked before the password, so even the correct password is refused on a
        // locked account. Nothing in this class unlocks an account.
        if (account.locked) {
            throw new Fail(400, ACCOUNT_LOCKED, "This account is locked.");
        }
        if (!account.password.equals(password)) {
            // With maxFailedLogins 3, the first and second wrong passwords leave the account open
            // and the third locks it. With 0, the && short-circuits, so the counter is not
            // incremented.
            account.locked = maxFailedLogins > 0 && ++account.failedLogins >= maxFailedLogins;
            throw new Fail(400, INCORRECT_PASSWORD, "The password is incorrect.");
        }
        // A successful login resets the count, so only consecutive failures lead to a lock.
        account.failedLogins = 0;
        // Signing in registers the device from the body's "device" object, or from the header when
        // that gives no id.
        account.devices.add(deviceId(req, sub(body, "device")));
        return Reply.ok(obj("token", openSession(account)));
    }

    // Never 401: the app's authenticator would call refresh again from inside the refresh call.
    private synchronized Reply refresh(Req req) {
        String refreshToken = str(req.json(), "refreshToken");
        Session session = refreshToken == null ? null : refreshTokens.get(refreshToken);
        // A locked account loses its session here, and the refresh token is dropped, so later
        // refreshes fail too.
        if (session == null || session.refreshExpires <= System.currentTimeMillis() || session.account.locked) {
            refreshTokens.remove(refreshToken);
            throw new Fail(400, "The refresh token is not valid.");
        }
        // The same refresh token comes back with a fresh access token; access tokens issued
        // earlier stay valid until they expire.
        return Reply.ok(obj("token", grant(session)));
    }

    private synchronized Reply signUp(Req req) {
        JsonObject body = req.json();
        Account account = new Account();
        // The username is checked before the password, so a taken email gives 409 even when the
        // password also breaks a rule.
        account.email = checkNewUsername(str(body, "email"));
        account.password = checkPassword(str(body, "password"));
        // randomToken(6) encodes 6 bytes as 8 URL-safe characters, giving ids such as "acct-" plus
        // 8 characters.
        account.accountId = "acct-" + randomToken(6);
        account.profileId = "prof-" + randomToken(6);
        account.nickName = account.email.substring(0, account.email.indexOf('@'));
        account.createdAt = System.currentTimeMillis();
        account.devices.add(deviceId(req, sub(body, "device")));
        byEmail.put(key(account.email), account);
        // Unlike login, the token object is the whole body here rather than being wrapped under
        // "token".
        return Reply.json(201, openSession(account));
    }

    private synchronized Reply uniqueUsername(Req req) {
        // Never answers unique=false: a taken name fails inside checkNewUsername with 409 and
        // USERNAME_TAKEN.
        return Reply.ok(obj("username", checkNewUsername(str(req.json(), "username")), "unique", true));
    }

    private synchronized Reply forgotPassword(Req req) {
        String username = str(req.json(), "username");
        Account account = blank(username) ? null : byEmail.get(key(username));
        if (account == null) {
            throw new Fail(404, CREDENTIALS_NOT_FOUND, "No account uses this email address.");
        }
        // No email is sent; the reply only echoes the stored address, with its stored
        // capitalisation.
        return Reply.ok(obj("status", "sent", "email", account.email));
    }

    /**
     * Not synchronized: it only reads passwordRules, which is final and set in the constructor. An
     * invalid password still gets a 200 reply, with valid=false.
     */
    private Reply validatePassword(Req req) {
        String failure = passwordFailure(str(req.json(), "password"));
        return Reply.ok(obj("valid", failure == null, "failureMessage", failure));
    }

    private synchronized Reply changePassword(Req req) {
        Account account = user(req);
        JsonObject body = req.json();
        String username = str(body, "username");
        // The username is optional. When it is given, it must equal the account email after key
        // normalisation.
        if (username != null && !key(username).equals(key(account.email))) {
            throw new Fail(400, "The username does not match the signed-in account.");
        }
        if (!account.password.equals(str(body, "password"))) {
            throw new Fail(400, INCORRECT_PASSWORD, "The current password is incorrect.");
        }
        // Sessions and tokens survive a password change.
        account.password = checkPassword(str(body, "newPassword"));
        return Reply.ok(new JsonObject());
    }

    private synchronized Reply profiles(Req req) {
        JsonArray profiles = new JsonArray();
        profiles.add(profile(owner(req)));
        return Reply.ok(obj("errors", new JsonArray(), "profiles", profiles));
    }

    private synchronized Reply updateProfile(Req req) {
        Account account = owner(req);
        JsonObject body = req.json();
        // profile_id in the body is optional, but when present it must equal the path's profile.
        if (str(body, "profile_id") != null && !account.profileId.equals(str(body, "profile_id"))) {
            throw new Fail(400, "profile_id does not match the profile in the path.");
        }
        // Settings absent from the body stay unchanged, and a blank nickname is ignored.
        if (body.has("closed_caption_setting")) {
            account.closedCaptions = flag(body, "closed_caption_setting");
        }
        if (!blank(str(body, "user_nick_name"))) {
            account.nickName = str(body, "user_nick_name");
        }
        return Reply.ok(profile(account));
    }

    private synchronized Reply paymentMethods(Req req) {
        JsonArray methods = new JsonArray();
        // Lists the stored objects as they are, newest first, with their current PAYMENT_ACTIVE or
        // PAYMENT_INACTIVE status.
        owner(req).payments.forEach(methods::add);
        return Reply.ok(obj("errors", new JsonArray(), "paymentMethod", methods));
    }

    private synchronized Reply addPaymentMethod(Req req) {
        Account account = owner(req);
        JsonObject body = req.json();
        // String.valueOf turns a missing field into "null", which fails the checks below. For
        // example, "4111 1111 1111 1111" becomes the 16 digits 4111111111111111, which pass the
        // Luhn check.
        String number = String.valueOf(str(body, "ccNumber")).replaceAll("[ -]", "");
        String type = String.valueOf(str(body, "type")).toUpperCase(Locale.ROOT);
        if (!number.matches("\\d{12,19}") || !luhn(number)) {
            throw new Fail(400, "The card number is not valid.");
        }
        // The type is upper-cased and compared as a JSON string, so acceptedTypes must list
        // upper-case names.
        if (!cardTypes.contains(Http.GSON.toJsonTree(type))) {
            throw new Fail(400, "Card type " + type + " is not accepted.");
        }
        if (!String.valueOf(str(body, "cvv")).matches("\\d{3,4}")) {
            throw new Fail(400, "The security code is not valid.");
        }
        // Checks run in this order: number, type, security code, then these fields; the first
        // failure is the one reported.
        for (String field : new String[] {"firstName", "lastName", "postCode", "expire"}) {
            if (blank(str(body, field))) {
                throw new Fail(400, field + " is required.");
            }
        }
        // Every older card is made inactive before the new one is inserted at the front, so
        // afterwards only the new card is active. The security code is not stored.
        account.payments.forEach(method -> method.addProperty("status", "PAYMENT_INACTIVE"));
        JsonObject method = paymentMethod(type, number.substring(number.length() - 4), body);
        account.payments.add(0, method);
        // The reply is a copy, so adding "errors" to it leaves the stored method unchanged.
        JsonObject reply = method.deepCopy();
        reply.add("errors", new JsonArray());
        return Reply.ok(reply);
    }

    private synchronized Reply registerDevice(Req req) {
        Account account = user(req);
        // The body's refresh token must come from one of this same account's sessions; the check
        // compares the two accounts by identity.
        Session session = refreshTokens.get(String.valueOf(str(req.json(), "refreshToken")));
        if (session == null || session.account != account) {
            throw new Fail(400, "The refresh token does not belong to the signed-in account.");
        }
        // Only the X-MGO-Device header is read here. Because devices is a set, registering the
        // same device again leaves registeredDevices unchanged.
        String deviceId = deviceId(req, null);
        account.devices.add(deviceId);
        return Reply.ok(obj("status", "registered", "deviceId", deviceId, "registeredDevices", account.devices.size()));
    }

    private synchronized Reply unregisterDevice(Req req) {
        Account account = owner(req);
        // The whole request body is treated as the device object, so its native_device_id takes
        // precedence over the header.
        String deviceId = deviceId(req, req.json());
        if (!account.devices.remove(deviceId)) {
            throw new Fail(404, "Device " + deviceId + " is not registered to this account.");
        }
        return Reply.ok(obj("status", "deregistered", "deviceId", deviceId, "registeredDevices", account.devices.size()));
    }

    /** Records the caller's request for the email that merges its duplicate accounts. */
    private synchronized Reply mergeAccounts(Req req) {
        // Any signed-in account can ask, whether or not its duplicateAccounts flag is set.
        mergeRequests.add(user(req).email);
        return Reply.ok(new JsonObject());
    }

    // ---- helpers ----

    private JsonObject openSession(Account account) {
        // The 12-byte session id becomes 16 characters, and the 32-byte refresh token becomes 43.
        Session session = new Session(account, randomToken(12), randomToken(32), System.currentTimeMillis() + refreshMillis);
        refreshTokens.put(session.refreshToken, session);
        return grant(session);
    }

    /** A new access token for the session, as a FacadeToken (expiresIn is an absolute time in epoch ms). */
    private JsonObject grant(Session session) {
        String accessToken = randomToken(32);
        long expires = System.currentTimeMillis() + accessMillis;
        // Example: with the default 3600 seconds, expiresIn is the current time plus 3,600,000 ms.
        accessTokens.put(accessToken, new Grant(session, expires));
        Account a = session.account;
        return obj("accessToken", "Bearer " + accessToken, "refreshToken", session.refreshToken, "profileId", a.profileId,
                "expiresIn", expires, "sessionId", session.id, "secureSessionId", "s-" + session.id,
                "userInfo", obj("accountCreateDate", a.createdAt, "accountId", a.accountId, "duplicateAccounts", a.duplicateAccounts, "profileId", a.profileId));
    }

    private JsonObject profile(Account a) {
        // Each account has exactly one profile, always reported as the admin profile; status is
        // LOCKED only while the account is locked.
        return obj("account_id", a.accountId, "profile_id", a.profileId, "adminProfile", true, "email", a.email, "user_name", a.email,
                "user_nick_name", a.nickName, "closed_caption_setting", a.closedCaptions, "carrier", carrier,
                "status", a.locked ? "LOCKED" : "ACTIVE", "errors", new JsonArray());
    }

    /** A stored payment method; only the last four digits of the card are kept. */
    private JsonObject paymentMethod(String type, String last4, JsonObject holder) {
        // The counter is incremented before use, so the first id is pm-1. holder supplies expire,
        // names and post code, from either a seed card or the request body.
        return obj("paymentMethodId", "pm-" + (++paymentCounter), "status", "PAYMENT_ACTIVE", "cardType", type,
                "cardNumber", "************" + last4, "displayName", type + " ending in " + last4, "expire", str(holder, "expire"),
                "firstName", str(holder, "firstName"), "lastName", str(holder, "lastName"), "postCode", str(holder, "postCode"));
    }

    /** The device id of a GrantDevice object, else the last field of the X-MGO-Device header. */
    private static String deviceId(Req req, JsonObject grantDevice) {
        // An id in grantDevice takes precedence over the header. The header "a|b|c" gives "c", and
        // a header with no '|' is used whole, because lastIndexOf returns -1.
        String id = str(grantDevice, "native_device_id");
        String header = req.header("X-MGO-Device");
        if (blank(id) && header != null) {
            id = header.substring(header.lastIndexOf('|') + 1);
        }
        return blank(id) ? "unknown-device" : id;
    }

    private String checkNewUsername(String username) {
        if (blank(username) || !username.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new Fail(400, "Enter a valid email address.");
        }
        if (byEmail.containsKey(key(username))) {
            throw new Fail(409, USERNAME_TAKEN, "An account already uses this email address.");
        }
        return username.trim();
    }

    private String checkPassword(String password) {
        String failure = passwordFailure(password);
        if (failure != null) {
            throw new Fail(400, failure);
        }
        return password;
    }

    /** The message of the first failure rule whose regex matches the whole password, as the app applies the rules. */
    private String passwordFailure(String password) {
        // A missing password fails before any rule is tried.
        if (password == null) {
            return "A password is required.";
        }
        for (JsonElement rule : arr(passwordRules, "failureRules")) {
            // String.matches must match the whole password. Rules are tried in file order, and the
            // first match gives the message.
            if (password.matches(str(rule.getAsJsonObject(), "failureRegex"))) {
                return str(rule.getAsJsonObject(), "failureMessage");
            }
        }
        return null;
    }

    private static boolean luhn(String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            // Counting from the right, every second digit is doubled, and results above 9 lose 9.
            // For "79927398713" the sum is 70, so the number is valid. Callers pass digits only.
            int digit = (number.charAt(number.length() - 1 - i) - '0') * (i % 2 + 1);
            sum += digit > 9 ? digit - 9 : digit;
        }
        return sum % 10 == 0;
    }

    private String randomToken(int bytes) {
        byte[] buffer = new byte[bytes];
        random.nextBytes(buffer);
        // The encoding is URL-safe Base64 without padding, so tokens use only letters, digits, '-'
        // and '_'.
        return Base64.getUrlEncoder().withoutPadding().encodeToString(buffer);
    }

    private static String key(String email) {
        // Locale.ROOT makes the lower-casing the same on every JVM locale. A null email throws
        // here.
        return email.trim().toLowerCase(Locale.ROOT);
    }

    private static boolean blank(String value) {
        return value == null || value.isBlank();
    }
}
