/*
 * Groups ledger entries under one voucher date by pairing a list of MLedgerResponseList with a
 * date string. PassBookResponse holds a list of these groups. Accessors store and return the list
 * reference as given.
 */
package calvano.tradingo.model.passbook;

import java.util.ArrayList;

public class PassbookResponseList {


    ArrayList<MLedgerResponseList> mLedgerResponseListArrayList;
    /**
     * This date is kept separately from each entry's own VOUCHERDATE, and nothing here checks that
     * the two agree.
     */
    String VOUCHERDATE;

    public PassbookResponseList(ArrayList<MLedgerResponseList> mLedgerResponseListArrayList, String VOUCHERDATE) {
        this.mLedgerResponseListArrayList = mLedgerResponseListArrayList;
        this.VOUCHERDATE = VOUCHERDATE;
    }

    public ArrayList<MLedgerResponseList> getmLedgerResponseListArrayList() {
        return mLedgerResponseListArrayList;
    }

    public void setmLedgerResponseListArrayList(ArrayList<MLedgerResponseList> mLedgerResponseListArrayList) {
        this.mLedgerResponseListArrayList = mLedgerResponseListArrayList;
    }

    public String getVOUCHERDATE() {
        return VOUCHERDATE;
    }

    public void setVOUCHERDATE(String VOUCHERDATE) {
        this.VOUCHERDATE = VOUCHERDATE;
    }
}
