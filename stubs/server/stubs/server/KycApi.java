package stubs.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import stubs.server.Router.J;
import stubs.server.Router.Req;
import stubs.server.State.User;

/**
 * Stand-in server area: the KYC host (plain JSON {status,data}). A profile change (email, mobile,
 * address, bank) is a request: an OTP goes to the user's outbox, the OTP gives an activation code, the
 * activation code applies the change to the user; until then the request stands "Open" (in the queue).
 * Also state/city/bank masters and the penny drop.
 */
final class KycApi {
    private KycApi() {}

    static void register(Router r) {
        r.plain("KycModificationWeb/GenerateOTPSaveEmail_Web", q -> {
            String email = q.s("NewEmail");
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}")) return step(false, 0, "Enter a valid email id");
            return open(q, "Email", J.o("emailAddr", email));
        });
        r.plain("KycModificationWeb/GenerateOTPSaveMobile_Web", q -> {
            String mobile = q.s("NewMobile");
            if (!mobile.matches("[6-9][0-9]{9}")) return step(false, 0, "Enter a valid 10 digit mobile number");
            return open(q, "Mobile", J.o("cellAddr", mobile));
        });
        r.plain("KycModificationWeb/GenerateOTPSaveAddressDetails_Web", q -> {
            if (!q.s("Pincode").matches("[1-9][0-9]{5}") || q.s("Address1").isEmpty()) return step(false, 0, "Enter the address and a valid pincode");
            return open(q, "Address", J.o("address", String.join(", ", q.s("Address1"), q.s("Address2"), q.s("Address3"), q.s("City"), q.s("State"), q.s("Pincode")).replace(", , ", ", ")));
        });
        r.plain("KycModificationWeb/GenerateOTPSaveBankDetails_Web", q -> {
            if (bank(q.s("IFSC")) == null || !q.s("AccountNumber").matches("[0-9]{9,18}")) return step(false, 0, "Enter a valid IFSC and account number");
            return open(q, "Bank", J.o("bankName", q.s("BankName"), "bankBranch", q.s("Branch"), "bankAccount", q.s("AccountNumber"), "ifsc", q.s("IFSC")));
        });
        r.plain("KycModificationWeb/ResendOTP", q -> {
            var k = request(q.s("RequestId", "ReqId"));
            if (k == null) return step(false, 0, "Invalid request");
            send(k, "otp", "OTP");
            return step(true, (Integer) k.get("RequestId"), "OTP sent again");
        });
        r.plain("KycModificationWeb/GenerateActivationCode_Web", q -> {
            var k = request(q.s("ReqId", "RequestId"));
            if (k == null) return step(false, 0, "Invalid request");
            if (!q.s("OTP").equals(k.get("otp"))) return step(false, (Integer) k.get("RequestId"), "Invalid OTP");
            k.put("Status", "OTP verified");
            send(k, "activation", "Activation code");
            return step(true, (Integer) k.get("RequestId"), "Activation code sent");
        });
        r.plain("KycModificationWeb/ResendActivationCode_Web", q -> {
            var k = request(q.s("ReqId", "RequestId"));
            if (k == null || !"OTP verified".equals(k.get("Status"))) return step(false, 0, "Verify the OTP first");
            send(k, "activation", "Activation code");
            return step(true, (Integer) k.get("RequestId"), "Activation code sent again");
        });
        r.plain("KycModificationWeb/VerifyRequestByOTP_Web", q -> {
            var k = request(q.s("RequestId", "ReqId"));
            if (k == null || !"OTP verified".equals(k.get("Status")) || !q.s("ActivationCode").equals(k.get("activation")))
                return J.o("status", "success", "data", J.o("ResponseStatus", false, "ResponseMsg", "Invalid activation code"));
            User u = StubServer.state().users.get(k.get("ClientCode").toString());
            @SuppressWarnings("unchecked") Map<String, Object> change = (Map<String, Object>) k.get("change");
            change.forEach((f, v) -> {
                switch (f) {
                    case "emailAddr" -> u.email = v.toString();
                    case "cellAddr" -> u.mobile = v.toString();
                    case "address" -> u.address = v.toString();
                    case "bankName" -> u.bankName = v.toString();
                    case "bankBranch" -> u.bankBranch = v.toString();
                    case "bankAccount" -> u.bankAccount = v.toString();
                    case "ifsc" -> u.ifsc = v.toString();
                    default -> { }
                }
            });
            k.put("Status", "Completed");
            return J.o("status", "success", "data", J.o("ResponseStatus", true, "ResponseMsg", "Your " + k.get("RequestType").toString().toLowerCase() + " has been updated"));
        });
        r.plain("KycModification/GetRequestdetailsByClientCode", q -> {
            List<Object> out = new ArrayList<>();
            for (var k : StubServer.state().kycRequests)
                if (k.get("ClientCode").equals(q.s("ClientCode").toUpperCase()))
                    out.add(J.o("RequestId", k.get("RequestId"), "RequestType", k.get("RequestType"), "RequestTypeId", k.get("RequestTypeId"),
                            "Status", k.get("Status"), "RequestStatus", "Completed".equals(k.get("Status")) ? "Approved" : "Open", "CreatedDate", k.get("CreatedDate")));
            return J.o("status", "success", "data", out);
        });
        r.plain("KycModification/GetClientOldDetails", q -> {
            User u = StubServer.state().users.get(q.s("ClientCode").toUpperCase());
            if (u == null) return J.o("status", "failed", "messsage", "Invalid client code");
            return J.o("status", "success", "data", J.o("ClientCode", u.uid, "CustomerName", u.name, "Email", u.email, "Mobile", u.mobile, "Address", u.address,
                    "Address1", u.address, "Address2", "", "Address3", "",
                    "BankName", u.bankName, "AccountNumber", u.bankAccount, "IFSC", u.ifsc));
        });
        r.plain("User/GetReferralCodeByClientCode", q -> {
            User u = StubServer.state().users.get(q.s("ClientCode").toUpperCase());
            return u == null ? J.o("status", "failed", "messsage", "Invalid client code") : J.o("status", "success", "data", J.o("ClientReferralCode", "REF" + u.uid));
        });
        r.plain("BackOffice/StateMaster", q -> {
            List<Object> out = new ArrayList<>();
            for (String s : StubServer.state().seed.getAsJsonObject("states").keySet()) out.add(J.o("StateName", s));
            return J.o("status", "success", "data", out);
        });
        r.plain("BackOffice/CityMaster", q -> {
            var cities = StubServer.state().seed.getAsJsonObject("states").getAsJsonArray(q.s("StateName"));
            List<Object> out = new ArrayList<>();
            if (cities != null) for (var c : cities) out.add(J.o("CityName", c.getAsString()));
            return J.o("status", "success", "data", out);
        });
        r.plain("BackOffice/GetBankDetails/*", q -> {
            var b = bank(q.path.substring(q.path.lastIndexOf('/') + 1));
            return b == null ? J.o("status", "failed", "messsage", "Invalid IFSC", "data", List.of()) : J.o("status", "success", "data", List.of(b));
        });
        r.plain("PennyDrop/NSDLPennyDrop", q -> {
            if (!q.s("Userkey").equals("YOUR_PENNY_DROP_CLIENT_ID") || !q.s("PwdKey").equals("YOUR_PENNY_DROP_SECRET"))
                return J.o("status", "failed", "data", J.o("status", false, "message", "Invalid penny drop credentials"));
            // A real penny drop credits a small amount to the account and reports the account
            // holder's name. Here the account counts as verified when the IFSC is in the seeded
            // bank list and the number has 9 to 18 digits, and the beneficiary name is echoed
            // without being checked.
            boolean ok = bank(q.s("beneficiaryIFSC")) != null && q.s("beneficiaryAccountNo").matches("[0-9]{9,18}");
            return J.o("status", "success", "data", J.o("status", ok, "message", ok ? "Account verified for " + q.s("beneficiaryName") : "Account could not be verified"));
        });
    }

    private static Map<String, Object> step(boolean ok, int id, String message) {
        return J.o("status", "success", "data", J.o("Status", ok, "ReqStatus", ok, "RequestId", id, "Message", message));
    }

    private static Object open(Req q, String type, Map<String, Object> change) {
        State st = StubServer.state();
        User u = st.users.get(q.s("ClientCode").toUpperCase());
        if (u == null) return step(false, 0, "Invalid client code");
        var k = J.o("RequestId", st.kycRequests.size() + 1, "ClientCode", u.uid, "RequestType", type, "RequestTypeId", q.i("RequestTypeId"), "change", change, "Status", "OTP sent",
                "CreatedDate", State.now());
        st.kycRequests.add(k);
        send(k, "otp", "OTP");
        return step(true, (Integer) k.get("RequestId"), "OTP sent to your registered mobile number");
    }

    private static Map<String, Object> request(String id) {
        var list = StubServer.state().kycRequests;
        try { return list.get(Integer.parseInt(id.trim()) - 1); } catch (RuntimeException e) { return null; }
    }

    private static void send(Map<String, Object> k, String field, String what) {
        State st = StubServer.state();
        String code = String.valueOf(100000 + st.random.nextInt(900000));
        k.put(field, code);
        // Each OTP and activation code is only appended to the user's in-memory outbox, where a
        // real KYC service delivers such codes to the registered mobile or email.
        st.users.get(k.get("ClientCode").toString()).outbox.add(what + " for your " + k.get("RequestType").toString().toLowerCase() + " change request " + k.get("RequestId") + " is " + code);
    }

    private static Object bank(String ifsc) {
        for (var b : StubServer.state().seed.getAsJsonArray("banks")) if (b.getAsJsonObject().get("IFSC").getAsString().equalsIgnoreCase(ifsc.trim())) return b;
        return null;
    }
}
