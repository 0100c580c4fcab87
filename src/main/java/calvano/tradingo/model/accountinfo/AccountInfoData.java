/*
 * Holds one account-information record as plain values: a list of bankdetails objects plus 77
 * String fields covering the account holder, up to six numbered bank and depository slots,
 * exchange and IPO codes, mandate details, power-of-attorney details and two trailing fields, stat
 * and Emsg. The only way to build a record is the all-arguments constructor, which copies each
 * parameter into the field of the same position without checking or converting anything. After
 * that, each field is read and replaced one at a time through its getter and setter pair, and no
 * method ties one field's value to another.
 */
package calvano.tradingo.model.accountinfo;

import java.util.ArrayList;

/**
 * Declaring the 78-parameter constructor means Java generates no no-argument constructor, so any
 * code that creates this class must supply every value in the exact declared order. The class does
 * not override equals, hashCode or toString, so two records with identical field values still
 * compare unequal and print as an object identity.
 */
public class AccountInfoData {
    /**
     * The fields have no access modifier, so any class in calvano.tradingo.model.accountinfo can
     * read or overwrite them directly and bypass the setters. This list is independent of the
     * numbered bank fields below: setting one never updates the other, so code that reads bank
     * data must choose one source.
     */
    ArrayList<bankdetails> bankdetailsArrayList;
    /**
     * Depository account numbers come in six slots; the first has no suffix and the rest end in 2
     * to 6, with slots 4 to 6 declared much further down the list.
     */
    String dpAccountNumber;
    String dpAccountNumber2;
    String dpAccountNumber3;
    /**
     * Status and enable flags are kept as raw Strings rather than booleans or enums, so no value
     * is rejected here and every caller has to interpret the text itself; a null here simply stays
     * null.
     */
    String statusIndicator;
    String exchEnabled;
    String accountName;
    String emailAddr;
    String cellAddr;
    String address;
    String accountType;
    String accountStatus;
    String accountId;
    String bankId;
    /**
     * The unsuffixed bank fields form the first bank slot, and bankAddres is spelled with one s,
     * which its accessors also use; renaming the field would change those accessor names too.
     */
    String bankName;
    String bankAccountNo;
    String bankAddres;
    String bankBranchName;
    String dpId;
    String dpName;
    String dpType;
    String officeAddress;
    String customerId;
    String panNo;
    String officephone;
    String residencePhone;
    /**
     * The suffixed bank fields for slots 2 to 6 are not declared in slot order or in a repeating
     * pattern: for example slot 4 is declared as account number, branch name, then bank name,
     * while its address sits further down beside bankAddress5. Since the constructor follows this
     * same order, any new field or reordering must be applied to the declarations, the parameter
     * list and the assignments together.
     */
    String bankName2;
    String bankAccountNo2;
    String bankName3;
    String bankAccountNo3;
    String bankBranchName2;
    String bankBranchName3;
    String bankAccountNo4;
    String bankBranchName4;
    String bankName4;
    String bankAccountNo5;
    String bankName5;
    String bankBranchName5;
    String bankAccountNo6;
    String bankName6;
    String bankBranchName6;
    String nseipoPcode;
    String bseipoPcode;
    String bankAddress2;
    String bankAddress3;
    /**
     * A date held as a String with no parsing, so its format is whatever the caller passed in and
     * nothing here checks it.
     */
    String dobAccount;
    String bankAddress4;
    String bankAddress5;
    String bankAddress6;
    String user;
    String sBrokerName;
    String depository;
    String dpAccountNumber4;
    String dpAccountNumber5;
    String dpAccountNumber6;
    /**
     * Unlike the bank and depository fields, the IFSC fields are numbered from 1, so ifscCode1 is
     * the partner of the unsuffixed bankName and bankAccountNo by naming convention only.
     */
    String ifscCode1;
    String ifscCode2;
    String ifscCode3;
    String ifscCode4;
    String ifscCode5;
    String ifscCode6;
    String isipMandate;
    String mandateId;
    /**
     * The power-of-attorney fields are all Strings, including the enable flag and the two dates,
     * and none is cleared or checked when poaEnabled changes.
     */
    String poaEnabled;
    String poaName;
    String poaRelation;
    String poaAddress;
    String poaDob;
    String poaCellAddress;
    String poa_EmailAddress;
    String poaPanNo;
    String poaType;
    String poaDate;
    String poaPhoneNo;
    String accountShortcodeBseIpo;
    String upi;
    /**
     * Stored and returned exactly as given; nothing in this class reads stat or Emsg to decide
     * anything.
     */
    String stat;
    /**
     * Capitalised unlike every other field, which is why the constructor and setEmsg can assign it
     * without a this prefix: the parameter emsg differs from it by case.
     */
    String Emsg;

    /**
     * Parameters are positional and almost all are String, so swapping two of them, for example
     * bankName4 and bankBranchName4, still compiles and silently stores each value in the wrong
     * field. The order here matches the field declarations one-for-one, 78 in all, and it does no
     * validation, so nulls and empty strings are kept as they are.
     */
    public AccountInfoData(ArrayList<bankdetails> bankdetailsArrayList, String dpAccountNumber, String dpAccountNumber2, String dpAccountNumber3, String statusIndicator, String exchEnabled, String accountName, String emailAddr, String cellAddr, String address, String accountType, String accountStatus, String accountId, String bankId, String bankName, String bankAccountNo, String bankAddres, String bankBranchName, String dpId, String dpName, String dpType, String officeAddress, String customerId, String panNo, String officephone, String residencePhone, String bankName2, String bankAccountNo2, String bankName3, String bankAccountNo3, String bankBranchName2, String bankBranchName3, String bankAccountNo4, String bankBranchName4, String bankName4, String bankAccountNo5, String bankName5, String bankBranchName5, String bankAccountNo6, String bankName6, String bankBranchName6, String nseipoPcode, String bseipoPcode, String bankAddress2, String bankAddress3, String dobAccount, String bankAddress4, String bankAddress5, String bankAddress6, String user, String sBrokerName, String depository, String dpAccountNumber4, String dpAccountNumber5, String dpAccountNumber6, String ifscCode1, String ifscCode2, String ifscCode3, String ifscCode4, String ifscCode5, String ifscCode6, String isipMandate, String mandateId, String poaEnabled, String poaName, String poaRelation, String poaAddress, String poaDob, String poaCellAddress, String poa_EmailAddress, String poaPanNo, String poaType, String poaDate, String poaPhoneNo, String accountShortcodeBseIpo, String upi, String stat, String emsg) {
        // Stores the caller's list reference itself, so later additions or removals on that list
        // by the caller show up in this record, and the reverse.
        this.bankdetailsArrayList = bankdetailsArrayList;
        this.dpAccountNumber = dpAccountNumber;
        this.dpAccountNumber2 = dpAccountNumber2;
        this.dpAccountNumber3 = dpAccountNumber3;
        this.statusIndicator = statusIndicator;
        this.exchEnabled = exchEnabled;
        this.accountName = accountName;
        this.emailAddr = emailAddr;
        this.cellAddr = cellAddr;
        this.address = address;
        this.accountType = accountType;
        this.accountStatus = accountStatus;
        this.accountId = accountId;
        this.bankId = bankId;
        this.bankName = bankName;
        this.bankAccountNo = bankAccountNo;
        this.bankAddres = bankAddres;
        this.bankBranchName = bankBranchName;
        this.dpId = dpId;
        this.dpName = dpName;
        this.dpType = dpType;
        this.officeAddress = officeAddress;
        this.customerId = customerId;
        this.panNo = panNo;
        this.officephone = officephone;
        this.residencePhone = residencePhone;
        this.bankName2 = bankName2;
        this.bankAccountNo2 = bankAccountNo2;
        this.bankName3 = bankName3;
        this.bankAccountNo3 = bankAccountNo3;
        this.bankBranchName2 = bankBranchName2;
        this.bankBranchName3 = bankBranchName3;
        this.bankAccountNo4 = bankAccountNo4;
        this.bankBranchName4 = bankBranchName4;
        this.bankName4 = bankName4;
        this.bankAccountNo5 = bankAccountNo5;
        this.bankName5 = bankName5;
        this.bankBranchName5 = bankBranchName5;
        this.bankAccountNo6 = bankAccountNo6;
        this.bankName6 = bankName6;
        this.bankBranchName6 = bankBranchName6;
        this.nseipoPcode = nseipoPcode;
        this.bseipoPcode = bseipoPcode;
        this.bankAddress2 = bankAddress2;
        this.bankAddress3 = bankAddress3;
        this.dobAccount = dobAccount;
        this.bankAddress4 = bankAddress4;
        this.bankAddress5 = bankAddress5;
        this.bankAddress6 = bankAddress6;
        this.user = user;
        this.sBrokerName = sBrokerName;
        this.depository = depository;
        this.dpAccountNumber4 = dpAccountNumber4;
        this.dpAccountNumber5 = dpAccountNumber5;
        this.dpAccountNumber6 = dpAccountNumber6;
        this.ifscCode1 = ifscCode1;
        this.ifscCode2 = ifscCode2;
        this.ifscCode3 = ifscCode3;
        this.ifscCode4 = ifscCode4;
        this.ifscCode5 = ifscCode5;
        this.ifscCode6 = ifscCode6;
        this.isipMandate = isipMandate;
        this.mandateId = mandateId;
        this.poaEnabled = poaEnabled;
        this.poaName = poaName;
        this.poaRelation = poaRelation;
        this.poaAddress = poaAddress;
        this.poaDob = poaDob;
        this.poaCellAddress = poaCellAddress;
        this.poa_EmailAddress = poa_EmailAddress;
        this.poaPanNo = poaPanNo;
        this.poaType = poaType;
        this.poaDate = poaDate;
        this.poaPhoneNo = poaPhoneNo;
        this.accountShortcodeBseIpo = accountShortcodeBseIpo;
        this.upi = upi;
        this.stat = stat;
        // Assigns the capitalised field through the lowercase parameter; if the parameter were
        // renamed to Emsg, this line would assign the parameter to itself and leave the field
        // null.
        Emsg = emsg;
    }

    /**
     * Returns the stored list itself, so a caller that adds or removes entries changes this
     * record's bank list; this returns null if the record was built or later set with null.
     */
    public ArrayList<bankdetails> getBankdetailsArrayList() {
        return bankdetailsArrayList;
    }

    /**
     * Replaces the whole list reference without copying it and without touching the numbered bank
     * fields, so those may then describe different banks than the list.
     */
    public void setBankdetailsArrayList(ArrayList<bankdetails> bankdetailsArrayList) {
        this.bankdetailsArrayList = bankdetailsArrayList;
    }

    /**
     * Each getter and setter pair from here on is a direct read or write of one field, with no
     * trimming, defaulting or null checks; a setter call fully replaces the previous value.
     */
    public String getDpAccountNumber() {
        return dpAccountNumber;
    }

    public void setDpAccountNumber(String dpAccountNumber) {
        this.dpAccountNumber = dpAccountNumber;
    }

    public String getDpAccountNumber2() {
        return dpAccountNumber2;
    }

    public void setDpAccountNumber2(String dpAccountNumber2) {
        this.dpAccountNumber2 = dpAccountNumber2;
    }

    public String getDpAccountNumber3() {
        return dpAccountNumber3;
    }

    public void setDpAccountNumber3(String dpAccountNumber3) {
        this.dpAccountNumber3 = dpAccountNumber3;
    }

    public String getStatusIndicator() {
        return statusIndicator;
    }

    public void setStatusIndicator(String statusIndicator) {
        this.statusIndicator = statusIndicator;
    }

    public String getExchEnabled() {
        return exchEnabled;
    }

    public void setExchEnabled(String exchEnabled) {
        this.exchEnabled = exchEnabled;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getEmailAddr() {
        return emailAddr;
    }

    public void setEmailAddr(String emailAddr) {
        this.emailAddr = emailAddr;
    }

    public String getCellAddr() {
        return cellAddr;
    }

    public void setCellAddr(String cellAddr) {
        this.cellAddr = cellAddr;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getAccountStatus() {
        return accountStatus;
    }

    public void setAccountStatus(String accountStatus) {
        this.accountStatus = accountStatus;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getBankId() {
        return bankId;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankAccountNo() {
        return bankAccountNo;
    }

    public void setBankAccountNo(String bankAccountNo) {
        this.bankAccountNo = bankAccountNo;
    }

    /**
     * Accessor names follow the field spelling, so callers must use getBankAddres and
     * setBankAddres for slot one while slots 2 to 6 use getBankAddress2 and onward.
     */
    public String getBankAddres() {
        return bankAddres;
    }

    public void setBankAddres(String bankAddres) {
        this.bankAddres = bankAddres;
    }

    public String getBankBranchName() {
        return bankBranchName;
    }

    public void setBankBranchName(String bankBranchName) {
        this.bankBranchName = bankBranchName;
    }

    public String getDpId() {
        return dpId;
    }

    public void setDpId(String dpId) {
        this.dpId = dpId;
    }

    public String getDpName() {
        return dpName;
    }

    public void setDpName(String dpName) {
        this.dpName = dpName;
    }

    public String getDpType() {
        return dpType;
    }

    public void setDpType(String dpType) {
        this.dpType = dpType;
    }

    public String getOfficeAddress() {
        return officeAddress;
    }

    public void setOfficeAddress(String officeAddress) {
        this.officeAddress = officeAddress;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getPanNo() {
        return panNo;
    }

    public void setPanNo(String panNo) {
        this.panNo = panNo;
    }

    public String getOfficephone() {
        return officephone;
    }

    public void setOfficephone(String officephone) {
        this.officephone = officephone;
    }

    public String getResidencePhone() {
        return residencePhone;
    }

    public void setResidencePhone(String residencePhone) {
        this.residencePhone = residencePhone;
    }

    /**
     * The accessors for slots 2 to 6 appear in the same scattered order as their fields, so
     * finding, for example, all slot-4 values means collecting getBankAccountNo4,
     * getBankBranchName4, getBankName4, getBankAddress4, getDpAccountNumber4 and getIfscCode4 from
     * separate places.
     */
    public String getBankName2() {
        return bankName2;
    }

    public void setBankName2(String bankName2) {
        this.bankName2 = bankName2;
    }

    public String getBankAccountNo2() {
        return bankAccountNo2;
    }

    public void setBankAccountNo2(String bankAccountNo2) {
        this.bankAccountNo2 = bankAccountNo2;
    }

    public String getBankName3() {
        return bankName3;
    }

    public void setBankName3(String bankName3) {
        this.bankName3 = bankName3;
    }

    public String getBankAccountNo3() {
        return bankAccountNo3;
    }

    public void setBankAccountNo3(String bankAccountNo3) {
        this.bankAccountNo3 = bankAccountNo3;
    }

    public String getBankBranchName2() {
        return bankBranchName2;
    }

    public void setBankBranchName2(String bankBranchName2) {
        this.bankBranchName2 = bankBranchName2;
    }

    public String getBankBranchName3() {
        return bankBranchName3;
    }

    public void setBankBranchName3(String bankBranchName3) {
        this.bankBranchName3 = bankBranchName3;
    }

    public String getBankAccountNo4() {
        return bankAccountNo4;
    }

    public void setBankAccountNo4(String bankAccountNo4) {
        this.bankAccountNo4 = bankAccountNo4;
    }

    public String getBankBranchName4() {
        return bankBranchName4;
    }

    public void setBankBranchName4(String bankBranchName4) {
        this.bankBranchName4 = bankBranchName4;
    }

    public String getBankName4() {
        return bankName4;
    }

    public void setBankName4(String bankName4) {
        this.bankName4 = bankName4;
    }

    public String getBankAccountNo5() {
        return bankAccountNo5;
    }

    public void setBankAccountNo5(String bankAccountNo5) {
        this.bankAccountNo5 = bankAccountNo5;
    }

    public String getBankName5() {
        return bankName5;
    }

    public void setBankName5(String bankName5) {
        this.bankName5 = bankName5;
    }

    public String getBankBranchName5() {
        return bankBranchName5;
    }

    public void setBankBranchName5(String bankBranchName5) {
        this.bankBranchName5 = bankBranchName5;
    }

    public String getBankAccountNo6() {
        return bankAccountNo6;
    }

    public void setBankAccountNo6(String bankAccountNo6) {
        this.bankAccountNo6 = bankAccountNo6;
    }

    public String getBankName6() {
        return bankName6;
    }

    public void setBankName6(String bankName6) {
        this.bankName6 = bankName6;
    }

    public String getBankBranchName6() {
        return bankBranchName6;
    }

    public void setBankBranchName6(String bankBranchName6) {
        this.bankBranchName6 = bankBranchName6;
    }

    public String getNseipoPcode() {
        return nseipoPcode;
    }

    public void setNseipoPcode(String nseipoPcode) {
        this.nseipoPcode = nseipoPcode;
    }

    public String getBseipoPcode() {
        return bseipoPcode;
    }

    public void setBseipoPcode(String bseipoPcode) {
        this.bseipoPcode = bseipoPcode;
    }

    public String getBankAddress2() {
        return bankAddress2;
    }

    public void setBankAddress2(String bankAddress2) {
        this.bankAddress2 = bankAddress2;
    }

    public String getBankAddress3() {
        return bankAddress3;
    }

    public void setBankAddress3(String bankAddress3) {
        this.bankAddress3 = bankAddress3;
    }

    /**
     * Returns the stored date text unchanged; callers that need a date type must parse it and
     * handle a null or malformed value themselves.
     */
    public String getDobAccount() {
        return dobAccount;
    }

    public void setDobAccount(String dobAccount) {
        this.dobAccount = dobAccount;
    }

    public String getBankAddress4() {
        return bankAddress4;
    }

    public void setBankAddress4(String bankAddress4) {
        this.bankAddress4 = bankAddress4;
    }

    public String getBankAddress5() {
        return bankAddress5;
    }

    public void setBankAddress5(String bankAddress5) {
        this.bankAddress5 = bankAddress5;
    }

    public String getBankAddress6() {
        return bankAddress6;
    }

    public void setBankAddress6(String bankAddress6) {
        this.bankAddress6 = bankAddress6;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    /**
     * Named with a lowercase s after get because the field itself starts with a lowercase s
     * followed by a capital, so the accessor keeps the field name exactly rather than capitalising
     * it.
     */
    public String getsBrokerName() {
        return sBrokerName;
    }

    public void setsBrokerName(String sBrokerName) {
        this.sBrokerName = sBrokerName;
    }

    public String getDepository() {
        return depository;
    }

    public void setDepository(String depository) {
        this.depository = depository;
    }

    public String getDpAccountNumber4() {
        return dpAccountNumber4;
    }

    public void setDpAccountNumber4(String dpAccountNumber4) {
        this.dpAccountNumber4 = dpAccountNumber4;
    }

    public String getDpAccountNumber5() {
        return dpAccountNumber5;
    }

    public void setDpAccountNumber5(String dpAccountNumber5) {
        this.dpAccountNumber5 = dpAccountNumber5;
    }

    public String getDpAccountNumber6() {
        return dpAccountNumber6;
    }

    public void setDpAccountNumber6(String dpAccountNumber6) {
        this.dpAccountNumber6 = dpAccountNumber6;
    }

    /**
     * Numbered from 1 while the unsuffixed bank accessors have no number, so code that loops over
     * slots 1 to 6 must map slot 1 to getBankName but to getIfscCode1.
     */
    public String getIfscCode1() {
        return ifscCode1;
    }

    public void setIfscCode1(String ifscCode1) {
        this.ifscCode1 = ifscCode1;
    }

    public String getIfscCode2() {
        return ifscCode2;
    }

    public void setIfscCode2(String ifscCode2) {
        this.ifscCode2 = ifscCode2;
    }

    public String getIfscCode3() {
        return ifscCode3;
    }

    public void setIfscCode3(String ifscCode3) {
        this.ifscCode3 = ifscCode3;
    }

    public String getIfscCode4() {
        return ifscCode4;
    }

    public void setIfscCode4(String ifscCode4) {
        this.ifscCode4 = ifscCode4;
    }

    public String getIfscCode5() {
        return ifscCode5;
    }

    public void setIfscCode5(String ifscCode5) {
        this.ifscCode5 = ifscCode5;
    }

    public String getIfscCode6() {
        return ifscCode6;
    }

    public void setIfscCode6(String ifscCode6) {
        this.ifscCode6 = ifscCode6;
    }

    public String getIsipMandate() {
        return isipMandate;
    }

    public void setIsipMandate(String isipMandate) {
        this.isipMandate = isipMandate;
    }

    public String getMandateId() {
        return mandateId;
    }

    public void setMandateId(String mandateId) {
        this.mandateId = mandateId;
    }

    /**
     * Returns the flag as text; the other power-of-attorney getters return their stored values
     * whatever this holds, so reading them does not depend on it.
     */
    public String getPoaEnabled() {
        return poaEnabled;
    }

    public void setPoaEnabled(String poaEnabled) {
        this.poaEnabled = poaEnabled;
    }

    public String getPoaName() {
        return poaName;
    }

    public void setPoaName(String poaName) {
        this.poaName = poaName;
    }

    public String getPoaRelation() {
        return poaRelation;
    }

    public void setPoaRelation(String poaRelation) {
        this.poaRelation = poaRelation;
    }

    public String getPoaAddress() {
        return poaAddress;
    }

    public void setPoaAddress(String poaAddress) {
        this.poaAddress = poaAddress;
    }

    public String getPoaDob() {
        return poaDob;
    }

    public void setPoaDob(String poaDob) {
        this.poaDob = poaDob;
    }

    public String getPoaCellAddress() {
        return poaCellAddress;
    }

    public void setPoaCellAddress(String poaCellAddress) {
        this.poaCellAddress = poaCellAddress;
    }

    /**
     * Keeps the underscore of its field in the accessor name, the only accessor pair in the class
     * that does.
     */
    public String getPoa_EmailAddress() {
        return poa_EmailAddress;
    }

    public void setPoa_EmailAddress(String poa_EmailAddress) {
        this.poa_EmailAddress = poa_EmailAddress;
    }

    public String getPoaPanNo() {
        return poaPanNo;
    }

    public void setPoaPanNo(String poaPanNo) {
        this.poaPanNo = poaPanNo;
    }

    public String getPoaType() {
        return poaType;
    }

    public void setPoaType(String poaType) {
        this.poaType = poaType;
    }

    public String getPoaDate() {
        return poaDate;
    }

    public void setPoaDate(String poaDate) {
        this.poaDate = poaDate;
    }

    public String getPoaPhoneNo() {
        return poaPhoneNo;
    }

    public void setPoaPhoneNo(String poaPhoneNo) {
        this.poaPhoneNo = poaPhoneNo;
    }

    public String getAccountShortcodeBseIpo() {
        return accountShortcodeBseIpo;
    }

    public void setAccountShortcodeBseIpo(String accountShortcodeBseIpo) {
        this.accountShortcodeBseIpo = accountShortcodeBseIpo;
    }

    public String getUpi() {
        return upi;
    }

    public void setUpi(String upi) {
        this.upi = upi;
    }

    /**
     * Returns the value given at construction or by the last setStat call; nothing else in the
     * class sets it.
     */
    public String getStat() {
        return stat;
    }

    public void setStat(String stat) {
        this.stat = stat;
    }

    /**
     * Reads the capitalised Emsg field; it is the only getter whose field name does not match the
     * part after get in case.
     */
    public String getEmsg() {
        return Emsg;
    }

    /**
     * Assigns the capitalised field without this, which works only because the parameter name
     * differs from it by case.
     */
    public void setEmsg(String emsg) {
        Emsg = emsg;
    }
}
