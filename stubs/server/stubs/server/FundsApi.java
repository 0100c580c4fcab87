package stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import stubs.server.Router.Fail;
import stubs.server.Router.J;
import stubs.server.State.Order;
import stubs.server.State.Position;
import stubs.server.State.Scrip;
import stubs.server.State.Trade;
import stubs.server.State.User;

/** Stand-in server area: limits of the equity and commodity accounts (computed from cash, pay-in/out, open orders and positions), ledger lists, payout. */
final class FundsApi {
    private FundsApi() {}

    /**
     * {opening, payin, payout, utilised, stock valuation, delivery sell credit, booked P&L, net available} of the equity
     * or the commodity account (each with its own cash and its own segments' orders and positions; holdings are equity):
     * open orders block their margin, intraday/carry positions their margin on the open quantity, delivery buys their value.
     */
    static double[] limits(State st, User u, boolean com) {
        double used = 0, credit = 0, booked = 0, stock = 0;
        for (Order o : st.orders)
            if (o.uid.equals(u.uid) && OrderApi.isOpen(o) && o.parent.isEmpty() && commodity(o.seg) == com) {
                Scrip s = st.scrips.get(o.seg + "|" + o.token);
                used += OrderApi.margin(s, o.pcode, o.side, o.price > 0 ? o.price : s.ltp, o.qty - o.filled);
            }
        for (Position p : st.positions) {
            if (!p.uid.equals(u.uid) || commodity(p.seg) != com) continue;
            Scrip s = st.scrips.get(p.seg + "|" + p.token);
            if (p.pcode.equals("CNC")) { used += p.buyAmt; credit += p.sellAmt; continue; }
            int matched = Math.min(p.buyQty, p.sellQty);
            if (matched > 0) booked += matched * (p.sellAmt / p.sellQty - p.buyAmt / p.buyQty);
            if (p.net() != 0) used += OrderApi.margin(s, p.pcode, p.net() > 0 ? "B" : "S", s.ltp, Math.abs(p.net()));
        }
        if (!com) for (var h : u.holdings) stock += st.scrips.get(h.seg + "|" + h.token).ltp * Math.max(0, h.qty - h.used);
        double cash = com ? u.comCash : u.cash, payin = com ? u.comPayin : u.payin, payout = com ? u.comPayout : u.payout;
        double net = cash + payin - payout - used + credit + booked;
        return new double[]{cash, payin, payout, used, stock, credit, booked, net};
    }

    /** A segment of the commodity account (MCX, NCDEX); every other segment draws on the equity account. */
    static boolean commodity(String seg) { return seg.startsWith("mcx") || seg.startsWith("ncx"); }

    static void register(Router r) {
        r.post("api/Limits/GetLimits", q -> {
            double[] l = limits(StubServer.state(), q.user(), q.s("segment").equalsIgnoreCase("COM"));   // "ALL" (or none): equity
            return J.o("stat", "Ok", "Emsg", "", "segment", q.s("segment").isEmpty() ? "ALL" : q.s("segment"), "OpeningBalance", J.f2(l[0]),
                    "PayinAmt", J.f2(l[1]), "PayoutAmt", J.f2(l[2]), "Utilizedamount", J.f2(l[3]), "StockValuation", J.f2(l[4]),
                    "cncsellcreditpresent", J.f2(l[5]), "BookedPNL", J.f2(l[6]), "Netcashavailable", J.f2(l[7]));
        });
        r.post("api/Masters/GetLedgerCategoryList", q -> StubServer.state().seed.getAsJsonObject("ledger").get("categories"));   // the app sends no user
        r.post("api/Masters/GetLedgerSubCategoryList", q -> {
            var sub = StubServer.state().seed.getAsJsonObject("ledger").getAsJsonObject("subcategories").get(q.need("CategoryId"));
            if (sub == null) throw new Fail("Invalid CategoryId " + q.s("CategoryId"));
            return sub;
        });
        r.post("api/Masters/GetFundsAddedAndWithdrawnList", q -> {
            String cat = q.s("CategoryId"), sub = q.s("SubCategoryId");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (var e : ledger(StubServer.state(), q.user()))
                if ((cat.isEmpty() || cat.equals("0") || cat.equals(e.get("CategoryId"))) && (sub.isEmpty() || sub.equals("0") || sub.equals(e.get("SubCategoryId"))))
                    rows.add(e);
            return byDate(rows);
        });
        r.post("api/Masters/GetFundsUtilisedList", q -> {
            List<String> in = List.of(q.s("FundsUtilisedIn").split(","));   // as the passbook's filter sends it: "0" (all) or codes 8 equity, 10 F&O, 9 commodity
            List<Map<String, Object>> rows = new ArrayList<>();
            for (var e : ledger(StubServer.state(), q.user()))
                if ("4".equals(e.get("CategoryId")) && (in.contains("0") || in.contains(e.get("Segment").equals("COMMODITY") ? "9" : e.get("SubCategoryId").equals("41") ? "8" : "10")))
                    rows.add(e);
            return byDate(rows);
        });
        r.post("api/Payout/addpayout", q -> {
            State st = StubServer.state();
            User u = q.user();
            double amount = q.d("TransactionAmount");
            if (amount <= 0) throw new Fail("Enter a valid amount");
            if (!q.s("accountno").isEmpty() && !q.s("accountno").equals(u.bankAccount)) throw new Fail("Bank account " + q.s("accountno") + " is not registered");
            boolean com = q.s("segment").equalsIgnoreCase("COM");                // withdraw sends "" for equity
            double[] l = limits(st, u, com);
            double free = Math.min(l[7], l[0] + l[1] - l[2]);
            if (amount > free + 1e-6) throw new Fail("Amount exceeds the withdrawable balance " + J.f2(Math.max(0, free)));
            if (com) u.comPayout += amount; else u.payout += amount;
            String ref = st.next("PO");
            u.payouts.add(J.o("RefNo", ref, "Amount", J.f2(amount), "Segment", q.s("segment"), "Bank", q.s("bankname"), "Date", State.now().substring(0, 10)));
            return J.o("stat", "Ok", "Result", "Payout request of " + J.f2(amount) + " accepted", "RefNo", ref);
        });
    }

    /** Ledger entries: the seeded ones, payouts and today's trades. */
    private static List<Map<String, Object>> ledger(State st, User u) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (var el : st.seed.getAsJsonObject("ledger").getAsJsonArray("entries")) {
            var e = el.getAsJsonObject();
            if (!e.get("uid").getAsString().equalsIgnoreCase(u.uid)) continue;
            out.add(entry(u, e.get("CategoryId").getAsString(), e.get("SubCategoryId").getAsString(), e.get("VOUCHERDATE").getAsString(),
                    e.get("NARRATION").getAsString(), e.get("DR_AMT").getAsDouble(), e.get("CR_AMT").getAsDouble(), ""));
        }
        for (var p : u.payouts)
            out.add(entry(u, "2", "21", p.get("Date").toString(), "Payout " + p.get("RefNo") + " to " + p.get("Bank"), Double.parseDouble(p.get("Amount").toString()), 0, ""));
        for (Trade t : st.trades) {
            if (!t.uid.equals(u.uid)) continue;
            Scrip s = st.scrips.get(t.seg + "|" + t.token);
            double value = t.qty * t.price;
            out.add(entry(u, "4", s.seg.endsWith("cm") ? "41" : "42", t.time.substring(0, 10),
                    (t.side.equals("B") ? "Bought " : "Sold ") + t.qty + " " + s.tsym + " @ " + J.f2(t.price),
                    t.side.equals("B") ? value : 0, t.side.equals("S") ? value : 0, s.seg.startsWith("mcx") ? "COMMODITY" : "EQUITY"));
        }
        return out;
    }

    private static Map<String, Object> entry(User u, String cat, String sub, String date, String narration, double dr, double cr, String segment) {
        return J.o("CategoryId", cat, "SubCategoryId", sub, "Segment", segment, "ACCOUNTCODE", u.uid, "ACCOUNTNAME", u.name,
                "NARRATION", narration, "TRANS_TYPE", dr > 0 ? "DR" : "CR", "VOUCHERDATE", iso(date), "DR_AMT", J.f2(dr), "CR_AMT", J.f2(cr));
    }

    /** dd/MM/yyyy (the seed's and the trades' dates) → yyyy-MM-dd, as the passbook reads VOUCHERDATE. */
    private static String iso(String d) {
        return d.length() >= 10 && d.charAt(2) == '/' ? d.substring(6, 10) + "-" + d.substring(3, 5) + "-" + d.substring(0, 2) : d;
    }

    private static List<Object> byDate(List<Map<String, Object>> rows) {
        Map<String, List<Object>> days = new LinkedHashMap<>();
        for (var e : rows) days.computeIfAbsent(e.get("VOUCHERDATE").toString(), d -> new ArrayList<>()).add(e);
        List<Object> out = new ArrayList<>();
        days.forEach((d, list) -> out.add(J.o("VOUCHERDATE", d, "LedgerResponse", list)));
        return out;
    }
}
