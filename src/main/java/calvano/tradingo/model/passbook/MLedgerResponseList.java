/*
 * Holds one ledger entry as six strings: client id, company code, narration, ledger type, voucher
 * date and amount. The constructor sets all six at once, and the getters and setters read or
 * replace each one with no checks or conversion. PassbookResponseList groups lists of these
 * entries under a voucher date.
 */
package calvano.tradingo.model.passbook;

public class MLedgerResponseList {

    String CLIENT_ID;
    String COMPANMY_CODE;
    String NARRATION;
    String LEDGERTYPE;
    String VOUCHERDATE;
    /**
     * The amount stays a string, so its number format is whatever the caller supplied; any
     * arithmetic must parse it first.
     */
    String AMOUNT;

    /**
     * Each argument is stored exactly as passed, nulls included.
     */
    public MLedgerResponseList(String CLIENT_ID, String COMPANMY_CODE, String NARRATION, String LEDGERTYPE, String VOUCHERDATE, String AMOUNT) {
        this.CLIENT_ID = CLIENT_ID;
        this.COMPANMY_CODE = COMPANMY_CODE;
        this.NARRATION = NARRATION;
        this.LEDGERTYPE = LEDGERTYPE;
        this.VOUCHERDATE = VOUCHERDATE;
        this.AMOUNT = AMOUNT;
    }

    public String getCLIENT_ID() {
        return CLIENT_ID;
    }

    public void setCLIENT_ID(String CLIENT_ID) {
        this.CLIENT_ID = CLIENT_ID;
    }

    public String getCOMPANMY_CODE() {
        return COMPANMY_CODE;
    }

    public void setCOMPANMY_CODE(String COMPANMY_CODE) {
        this.COMPANMY_CODE = COMPANMY_CODE;
    }

    public String getNARRATION() {
        return NARRATION;
    }

    public void setNARRATION(String NARRATION) {
        this.NARRATION = NARRATION;
    }

    public String getLEDGERTYPE() {
        return LEDGERTYPE;
    }

    public void setLEDGERTYPE(String LEDGERTYPE) {
        this.LEDGERTYPE = LEDGERTYPE;
    }

    public String getVOUCHERDATE() {
        return VOUCHERDATE;
    }

    public void setVOUCHERDATE(String VOUCHERDATE) {
        this.VOUCHERDATE = VOUCHERDATE;
    }

    public String getAMOUNT() {
        return AMOUNT;
    }

    public void setAMOUNT(String AMOUNT) {
        this.AMOUNT = AMOUNT;
    }
}
