package stubs.server;

import stubs.server.Router.Fail;
import stubs.server.Router.J;
import stubs.server.Router.Req;
import stubs.server.State.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the KYC host's profile changes (KycModification*): the client's details on record,
 * their change requests, and the two-step confirmation of a new e-mail or mobile: an OTP "sent"
 * (to the user's outbox) for the request, then an activation code sent to the new address; a
 * verified request waits in the queue as "Open". Replies are the host's plain JSON
 * {status, message, data}.
 */
final class KycApi {
    private static final String EMAIL = "1", MOBILE = "2";
    /** Change requests by state, so that StubServer.reset() drops them with the rest. */
    private static final Map<State, List<Map<String, Object>>> REQUESTS = new WeakHashMap<>();

    private KycApi() {}

    static void register(Router r) {
        r.plain("KycModification/GetClientOldDetails", q -> {
            User u = q.user();
            return ok(J.o("ClientCode", u.uid, "CustomerName", u.name, "Email", u.email, "Mobile", u.mobile,
                    "Address1", u.address, "Address2", "", "Address3", "", "PAN", u.pan));
        });
        r.plain("KycModification/GetRequestdetailsByClientCode", q -> {
            User u = q.user();
            List<Object> rows = J.list();
            for (Map<String, Object> req : requests())
                if (req.get("ClientCode").equals(u.uid))
                    rows.add(J.o("RequestId", req.get("RequestId"), "RequestTypeId", Integer.parseInt((String) req.get("RequestTypeId")),
                            "RequestStatus", req.get("RequestStatus")));
            return ok(rows);
        });
        r.plain("KycModificationWeb/GenerateOTPSaveEmail_Web", q -> open(q, EMAIL, q.s("NewEmail")));
        r.plain("KycModificationWeb/GenerateOTPSaveMobile_Web", q -> open(q, MOBILE, q.s("NewMobile")));
        r.plain("KycModificationWeb/ResendOTP", q -> {
            Map<String, Object> req = request(q.s("RequestId", "ReqId"));
            sendOtp(req);
            return ok(J.o("Status", true, "Message", "OTP sent again"));
        });
        r.plain("KycModificationWeb/GenerateActivationCode_Web", q -> {
            Map<String, Object> req = request(q.s("ReqId", "RequestId"));
            if (!q.s("OTP").equals(req.get("OTP"))) return ok(J.o("Status", false, "Message", "Invalid OTP"));
            sendActivationCode(req);
            return ok(J.o("Status", true, "Message", "Activation code sent to " + req.get("NewValue")));
        });
        r.plain("KycModificationWeb/ResendActivationCode_Web", q -> {
            Map<String, Object> req = request(q.s("ReqId", "RequestId"));
            sendActivationCode(req);
            return ok(J.o("Status", true, "Message", "Activation code sent again"));
        });
        r.plain("KycModificationWeb/VerifyRequestByOTP_Web", q -> {
            Map<String, Object> req = request(q.s("RequestId", "ReqId"));
            if (req.get("ActivationCode") == null || !q.s("ActivationCode").equals(req.get("ActivationCode")))
                return ok(J.o("ResponseStatus", false, "ResponseMsg", "Invalid activation code"));
            req.put("RequestStatus", "Open");
            return ok(J.o("ResponseStatus", true, "ResponseMsg", "Your request " + req.get("RequestId") + " has been submitted"));
        });
    }

    private static Map<String, Object> ok(Object data) { return J.o("status", "success", "message", "Success", "data", data); }

    private static List<Map<String, Object>> requests() {
        synchronized (REQUESTS) { return REQUESTS.computeIfAbsent(StubServer.state(), s -> new ArrayList<>()); }
    }

    private static Map<String, Object> request(String id) {
        for (Map<String, Object> req : requests()) if (String.valueOf(req.get("RequestId")).equals(id)) return req;
        throw new Fail("No request " + id);
    }

    private static Object open(Req q, String type, String newValue) {
        User u = q.user();
        if (type.equals(EMAIL) ? !newValue.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") : !newValue.matches("[6-9][0-9]{9}"))
            return ok(J.o("Status", false, "RequestId", 0, "Message", "Enter a valid " + (type.equals(EMAIL) ? "e-mail id" : "mobile number")));
        for (Map<String, Object> req : requests())
            if (req.get("ClientCode").equals(u.uid) && req.get("RequestTypeId").equals(type) && "Open".equals(req.get("RequestStatus")))
                return ok(J.o("Status", false, "RequestId", 0, "Message", "Your request is already in queue"));
        Map<String, Object> req = J.o("RequestId", requests().size() + 1, "ClientCode", u.uid, "RequestTypeId", type,
                "NewValue", newValue, "RequestStatus", "Pending");
        requests().add(req);
        sendOtp(req);
        return ok(J.o("Status", true, "RequestId", req.get("RequestId"), "Message", "OTP sent to " + u.email + " and " + u.mobile));
    }

    private static String code() { return String.valueOf(100000 + StubServer.state().random.nextInt(900000)); }

    private static void sendOtp(Map<String, Object> req) {
        req.put("OTP", code());
        StubServer.state().users.get(req.get("ClientCode")).outbox.add("Your OTP for request " + req.get("RequestId") + " is " + req.get("OTP"));
    }

    private static void sendActivationCode(Map<String, Object> req) {
        req.put("ActivationCode", code());
        StubServer.state().users.get(req.get("ClientCode")).outbox.add("Activation code for " + req.get("NewValue") + " is " + req.get("ActivationCode"));
    }
}
