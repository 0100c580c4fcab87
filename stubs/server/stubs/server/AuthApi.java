package stubs.server;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import stubs.server.Router.Fail;
import stubs.server.Router.J;
import stubs.server.Router.Req;
import stubs.server.State.User;

/** Stand-in server area: token, login steps, session, account info, passwords, unblock. */
final class AuthApi {
    static final String BLOCKED = "User Blocked Contact System Administrator";
    /** The app's own client credentials (AppConfig.USER_NAME / PASSWORD) for the Token grant. */
    static final String APP_USER = "YOUR_USER_NAME", APP_PASSWORD = "YOUR_PASSWORD";
    private static final int MAX_TRIES = 3;

    private AuthApi() {}

    static void register(Router r) {
        r.plain("Token", AuthApi::token);
        r.post("api/User/LoginTwoFA", q -> {            // a blocked user passes here; ValidateUserPassword refuses with BLOCKED
            User u = StubServer.state().users.get(q.need("uid", "userId", "UserId").toUpperCase());
            if (u == null) throw new Fail("Invalid User Id");
            return J.o("stat", "Ok", "UserId", u.uid, "LoginType", "2FA", "Emsg", "");
        });
        r.post("api/User/ValidateUserPassword", AuthApi::validatePassword);
        r.post("api/User/ValidateAnswer", AuthApi::validateAnswer);
        r.post("api/User/DefaultLogin", q -> defaultLogin(live(q)));
        r.post("api/User/LoginBypass", AuthApi::loginBypass);
        r.post("api/User/IsLoginActive", q -> J.o("stat", "Ok", "UserId", live(q).uid, "Active", "Y"));
        r.post("api/UserProfile/GetAccountInfo", q -> accountInfo(q.user()));
        r.post("api/UserProfile/UserDetails", q -> { User u = q.user(); return J.o("stat", "Ok", "UserId", u.uid, "Name", u.name, "Email", u.email, "Mobile", u.mobile); });
        r.post("api/Internal/AddUpdateLogInOutInfo", q -> {
            User u = q.user();
            String type = q.s("ReqType");
            u.loginLog.add(J.o("SourceId", q.s("SourceId"), "SourceType", q.s("SourceType"), "ReqType", type, "Time", State.now()));
            if (type.equalsIgnoreCase("logout")) u.session = null;
            return J.o("stat", "Ok", "Result", type + " recorded");
        });
        r.post("api/Internal/AddWebSocketRequest", q -> {
            User u = q.user();
            u.feedRequests.add(J.o("RequestType", q.s("RequestType"), "JsonObject", q.s("JsonObject"), "Source", q.s("Source"), "Time", State.now()));
            return J.o("stat", "Ok", "Count", u.feedRequests.size());
        });
        r.post("api/ThirdPartyValidation/GetOMSessionTknInfo", q -> J.o("stat", "Ok", "UserId", live(q).uid, "SessionToken", q.user().session));
        r.post("api/User/UnBlockUser", q -> {           // the one step a blocked user may take
            User u = StubServer.state().users.get(q.need("uid", "userId", "UserId").toUpperCase());
            if (u == null) throw new Fail("Invalid User Id");
            if (!u.pan.equalsIgnoreCase(q.s("pan", "panno")) || !u.email.equalsIgnoreCase(q.s("email", "emailid")))
                throw new Fail("PAN or Email Id does not match our records");
            u.blocked = false;
            u.wrongTries = 0;
            return J.o("stat", "Ok", "Emsg", "", "Result", "User " + u.uid + " unblocked successfully. Please login again.");
        });
        r.post("api/User/ForgotPassword", q -> forgotPassword(q, false));
        r.post("api/User/ForgotPasswordOnSmsEmail", q -> forgotPassword(q, true));
        r.post("api/User/ForgotLoginId", q -> {
            String pan = q.s("panno", "pan"), mobile = q.s("mobilenumber"), email = q.s("emailid", "email");
            for (User u : StubServer.state().users.values())
                if (u.pan.equalsIgnoreCase(pan) && (u.mobile.equals(mobile) || u.email.equalsIgnoreCase(email))) {
                    u.outbox.add("Your login id is " + u.uid);
                    return J.o("stat", "Ok", "Result", "Login Id has been sent to your registered " + (q.s("mode").isEmpty() ? "email id" : q.s("mode")));
                }
            throw new Fail("No client found with these details");
        });
        r.post("api/User/ChangePasswordPreAndPostLogin", q -> changePassword(q.user(), q.s("sOldPwd", "oldPassword"), q.s("sNewPwd", "newPassword")));
        r.post("api/User/ChangePasswordAfterLogin", q -> changePassword(q.user(), q.s("sOldPwd", "oldPassword"), q.s("sNewPwd", "newPassword")));
        r.plain("api/BackOffice/GetClientIdByPan", q -> {
            if (!ResearchApi.keyOk(q)) return ResearchApi.error("Invalid security key");
            String pan = q.s("panNumber", "pan");
            for (User u : StubServer.state().users.values())
                if (u.pan.equalsIgnoreCase(pan)) return ResearchApi.ok(java.util.List.of(J.o("clientCode", u.uid, "clientId", u.uid, "clienT_NAME", u.name, "panNumber", u.pan)));
            // unknown PAN: refused with HTTP 400, the reply the forgot-client-code screen reads as no such client
            throw new Fail("No client found for PAN " + pan, ResearchApi.error("No client found for PAN " + pan), 400);
        });
    }

    private static Object token(Req q) {
        if (!q.s("grant_type").equals("password")) throw new Fail("unsupported_grant_type", J.o("error", "unsupported_grant_type"), 400);
        String user = q.s("username"), pass = q.s("password");
        User u = StubServer.state().users.get(user.toUpperCase());
        if (!(user.equals(APP_USER) && pass.equals(APP_PASSWORD)) && (u == null || !u.password.equals(pass)))
            throw new Fail("invalid_grant", J.o("error", "invalid_grant", "error_description", "The user name or password is incorrect."), 400);
        SimpleDateFormat gmt = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date now = new Date();
        return J.o("access_token", UUID.randomUUID().toString().replace("-", ""), "token_type", "bearer", "expires_in", 86399,
                "userName", user, ".issued", gmt.format(now), ".expires", gmt.format(new Date(now.getTime() + 86_399_000L)),
                "expires", gmt.format(new Date(now.getTime() + 86_399_000L)));
    }

    /** The user named by the request, who must exist and not be blocked. */
    private static User known(Req q) {
        String id = q.need("uid", "userId", "UserId", "user");
        User u = StubServer.state().users.get(id.toUpperCase());
        if (u == null) throw new Fail("Invalid User Id");
        if (u.blocked) throw new Fail(BLOCKED);
        return u;
    }

    /** The user, who must hold a session. */
    private static User live(Req q) {
        User u = q.user();
        if (u.session == null) throw new Fail("Session Expired");
        return u;
    }

    private static void wrong(User u) {
        if (++u.wrongTries >= MAX_TRIES) { u.blocked = true; throw new Fail(BLOCKED); }
    }

    private static Object validatePassword(Req q) {
        User u = known(q);
        if (!u.password.equals(q.s("password"))) {
            u.passwordOk = false;
            wrong(u);
            throw new Fail("Invalid Password. " + (MAX_TRIES - u.wrongTries) + " attempt(s) left");
        }
        u.wrongTries = 0;
        u.passwordOk = true;
        return J.o("stat", "Ok", "UserId", u.uid, "sIndex", "1", "sQuestions", "Enter your year of birth (YYYY)", "scount", "1",
                "tdata", "", "Emsg", "", "TomcatCount", "1");
    }

    private static Object validateAnswer(Req q) {
        User u = known(q);
        if (!u.passwordOk) throw new Fail("Please validate the password first");
        if (!q.s("as").equals(u.yob)) { wrong(u); throw new Fail("Invalid Answer"); }
        u.wrongTries = 0;
        u.passwordOk = false;
        String session = openSession(StubServer.state(), u);
        return J.o("stat", "Ok", "UserSessionID", session, "sPasswordReset", u.passwordReset ? "Y" : "N", "Message", "Login Successful",
                "Emsg", "", "jEncResp", "", "sTransFlg", "N", "sLastAccessInSec", "0", "loginMessage", "Welcome " + u.name,
                "tomcatCount", "1", "loginid", u.uid, "tdata", "");
    }

    static String openSession(State st, User u) {
        if (u == null) throw new Fail("Invalid User Id");
        u.session = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        return u.session;
    }

    private static Object defaultLogin(User u) {
        return J.o("stat", "Ok", "sAccountId", u.uid, "userPrivileges", "TRADE|VIEW", "brnchid", "HO", "dmw", u.defaultWatchlist,
                "accountName", u.name, "email", u.email, "s_prdt_ali", "BO:BO||CNC:CNC||CO:CO||MIS:MIS||NRML:NRML",
                "brkname", "TRADINGO", "criteriaAttribute", "", "exchEnabled", u.exchEnabled);
    }

    private static Object loginBypass(Req q) {
        User u = q.user();
        if (u.blocked) throw new Fail(BLOCKED);
        String session = q.s("userSessionId");
        if (!session.isEmpty()) {
            if (!session.equals(u.session)) throw new Fail("Session Expired");
        } else {
            String imei = q.s("imei");
            if (imei.isEmpty() || !imei.equals(u.prefs.get("IMEI_Number")) || !"true".equalsIgnoreCase(u.prefs.get("IsFingerPrint")))
                throw new Fail("Fingerprint login is not enabled on this device");
            openSession(StubServer.state(), u);
        }
        return J.o("stat", "Ok", "UserSessionID", u.session, "sPasswordReset", u.passwordReset ? "Y" : "N", "Emsg", "");
    }

    static Map<String, Object> accountInfo(User u) {
        var bank = J.o("bankName", u.bankName, "bankBranchName", u.bankBranch, "bankAddres", u.bankAddress, "bankAccountNo", u.bankAccount);
        var m = J.o("stat", "Ok", "Emsg", "", "bankdetails", java.util.List.of(bank), "accountId", u.uid, "accountName", u.name,
                "user", u.uid, "emailAddr", u.email, "cellAddr", u.mobile, "address", u.address, "panNo", u.pan, "dobAccount", u.dob,
                "exchEnabled", u.exchEnabled, "accountType", "INDIVIDUAL", "accountStatus", "Activated", "statusIndicator", "A",
                "bankId", "1", "bankName", u.bankName, "bankAccountNo", u.bankAccount, "bankAddres", u.bankAddress,
                "bankBranchName", u.bankBranch, "ifscCode1", u.ifsc, "dpId", u.dpId, "dpName", u.dpName, "dpType", u.dpName,
                "depository", u.dpName, "dpAccountNumber", u.dpAccount, "customerId", u.uid, "sBrokerName", "TRADINGO",
                "nseipoPcode", "CNC", "bseipoPcode", "CNC", "poaEnabled", "N", "isipMandate", "N", "upi", "");
        for (String k : ("accountShortcodeBseIpo bankAccountNo2 bankAccountNo3 bankAccountNo4 bankAccountNo5 bankAccountNo6 bankAddress2 "
                + "bankAddress3 bankAddress4 bankAddress5 bankAddress6 bankBranchName2 bankBranchName3 bankBranchName4 bankBranchName5 "
                + "bankBranchName6 bankName2 bankName3 bankName4 bankName5 bankName6 dpAccountNumber2 dpAccountNumber3 dpAccountNumber4 "
                + "dpAccountNumber5 dpAccountNumber6 ifscCode2 ifscCode3 ifscCode4 ifscCode5 ifscCode6 mandateId officeAddress officephone "
                + "poaAddress poaCellAddress poaDate poaDob poaName poaPanNo poaPhoneNo poaRelation poaType poa_EmailAddress residencePhone").split(" "))
            m.put(k, "");
        return m;
    }

    /** A date d/M/yyyy by its value, however padded ("15/6/1985" as the date picker writes it is "15/06/1985"); other text as it is. */
    private static String day(String date) {
        String[] p = date.trim().split("/");
        try {
            return p.length == 3 ? Integer.parseInt(p[0]) + "/" + Integer.parseInt(p[1]) + "/" + Integer.parseInt(p[2]) : date.trim();
        } catch (NumberFormatException e) {
            return date.trim();
        }
    }

    private static Object forgotPassword(Req q, boolean smsOrEmail) {
        User u = StubServer.state().users.get(q.need("uid", "UserId").toUpperCase());
        if (u == null) throw new Fail("Invalid User Id");
        if (!u.email.equalsIgnoreCase(q.s("email", "emailid")) || !u.pan.equalsIgnoreCase(q.s("pan", "panno"))
                || (!q.s("dob").isEmpty() && !day(u.dob).equals(day(q.s("dob")))))
            throw new Fail("Details do not match our records");
        u.password = "Tmp@" + (1000 + StubServer.state().random.nextInt(9000));
        u.passwordReset = true;
        u.blocked = false;
        u.wrongTries = 0;
        u.outbox.add("Your new password is " + u.password);
        return J.o("stat", "Ok", "Emsg", "", "Result", "New password has been sent to your registered " + (smsOrEmail && q.s("mode").equalsIgnoreCase("sms") ? "mobile number" : "email id"));
    }

    private static Object changePassword(User u, String oldPwd, String newPwd) {
        if (!u.password.equals(oldPwd)) throw new Fail("Old password is incorrect");
        if (newPwd.length() < 6 || !newPwd.matches(".*[A-Za-z].*") || !newPwd.matches(".*[0-9].*"))
            throw new Fail("Password must be at least 6 characters with letters and digits");
        if (newPwd.equals(u.password) || u.passwordHistory.contains(newPwd))
            throw new Fail("Password entered was among the last 3 passwords");
        u.passwordHistory.add(0, u.password);
        while (u.passwordHistory.size() > 2) u.passwordHistory.remove(2);
        u.password = newPwd;
        u.passwordReset = false;
        return J.o("Pstatus", "Success", "stat", "Ok", "Result", "Password changed successfully");
    }
}
