package calvano.tradingo.utils;

/** Texts and preference keys of the add-funds screen. */
public class Constants {

    /** Preference key of the payment gateway chosen for adding funds. */
    public static final String PAYMENT_ID = "PAYMENT_ID";
    /** Value of PAYMENT_ID when the ATOM gateway is used. */
    public static final String ATOM_PAY = "ATOM_PAY";

    public static final String PLEASE_ENTER_THE_AMOUNT = "Please enter the amount";
    public static final String PLEASE_ENTER_VALID_AMOUNT = "Please enter a valid amount";
    public static final String Upto = "Amount can be up to ";
    public static final String Minimum = "Minimum amount is ";
    public static final String YOUR_PROVIDER_BANK_NOT_ACTIVE_ATOM = "Your bank is not active for online payment";
    public static final String PLeASE_LINK_BANK_ACCOUNT = "Please link a bank account first";

    private Constants() {
    }
}
