/*
 * Wraps a passbook result as a list of PassbookResponseList groups, each holding the ledger
 * entries for one voucher date. The constructor and setter store the given list reference as it
 * is.
 */
package calvano.tradingo.model.passbook;

import java.util.ArrayList;

public class PassBookResponse {

    ArrayList<PassbookResponseList> passbookResponseLists;

    public PassBookResponse(ArrayList<PassbookResponseList> passbookResponseLists) {
        this.passbookResponseLists = passbookResponseLists;
    }

    public ArrayList<PassbookResponseList> getPassbookResponseLists() {
        return passbookResponseLists;
    }

    public void setPassbookResponseLists(ArrayList<PassbookResponseList> passbookResponseLists) {
        this.passbookResponseLists = passbookResponseLists;
    }
}
