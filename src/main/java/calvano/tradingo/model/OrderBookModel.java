/*
 * Order book rows are Parcelable so that a whole row can be put into an Intent or Bundle and
 * rebuilt on the receiving screen. Gson fills the annotated fields from the server's JSON; the
 * Parcel constructor and writeToParcel copy TAG and all 26 server fields as Strings in one fixed
 * order. Because the class has no no-argument constructor, Gson creates instances without running
 * any constructor, so a key absent from the JSON leaves its field null.
 */
package calvano.tradingo.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One row of the order book (GetOrderBookList), filled by Gson from the row's keys, every value
 * kept as the String the server sent. TAG is set by the screen that hands the row on (e.g. "Open").
 */
public class OrderBookModel implements Parcelable {

    /**
     * Has no SerializedName and is public, so Gson matches it only to a JSON key spelled exactly
     * "TAG"; it is written to the parcel first, ahead of the server fields.
     */
    public String TAG;

    /**
     * Gson matches these names exactly, case included, so "bqty" is lower case while the other
     * keys start with a capital; the Java field names play no part in JSON mapping.
     */
    @SerializedName("Status")
    private String status;

    @SerializedName("Pcode")
    private String pcode;

    @SerializedName("Prctype")
    private String prctype;

    @SerializedName("RejReason")
    private String rejReason;

    @SerializedName("Prc")
    private String prc;

    @SerializedName("Trgprc")
    private String trgprc;

    @SerializedName("Qty")
    private String qty;

    @SerializedName("Fillshares")
    private String fillshares;

    @SerializedName("Exchange")
    private String exchange;

    @SerializedName("Trsym")
    private String trsym;

    @SerializedName("Sym")
    private String sym;

    @SerializedName("Nstordno")
    private String nstordno;

    @SerializedName("ModifiedBy")
    private String modifiedBy;

    @SerializedName("Dscqty")
    private String dscqty;

    @SerializedName("Avgprc")
    private String avgprc;

    @SerializedName("Validity")
    private String validity;

    @SerializedName("Trantype")
    private String trantype;

    @SerializedName("Scripname")
    private String scripname;

    @SerializedName("OrderedTime")
    private String orderedTime;

    @SerializedName("Cancelqty")
    private String cancelqty;

    @SerializedName("bqty")
    private String bqty;

    @SerializedName("Token")
    private String token;

    @SerializedName("SyomOrderId")
    private String syomOrderId;

    @SerializedName("Exseg")
    private String exseg;

    @SerializedName("ExchOrdID")
    private String exchOrdID;

    @SerializedName("ExchConfrmtime")
    private String exchConfrmtime;

    /**
     * Returns the same Nstordno value as getNstordno.
     */
    public String getOrderNumber() {
        return nstordno;
    }

    public String getStatus() {
        return status;
    }

    public String getPcode() {
        return pcode;
    }

    public String getPrctype() {
        return prctype;
    }

    public String getRejReason() {
        return rejReason;
    }

    public String getPrc() {
        return prc;
    }

    public String getTrgprc() {
        return trgprc;
    }

    public String getQty() {
        return qty;
    }

    public String getFillshares() {
        return fillshares;
    }

    public String getExchange() {
        return exchange;
    }

    public String getTrsym() {
        return trsym;
    }

    public String getSym() {
        return sym;
    }

    public String getNstordno() {
        return nstordno;
    }

    public String getModifiedBy() {
        return modifiedBy;
    }

    public String getDscqty() {
        return dscqty;
    }

    public String getAvgprc() {
        return avgprc;
    }

    public String getValidity() {
        return validity;
    }

    public String getTrantype() {
        return trantype;
    }

    public String getScripname() {
        return scripname;
    }

    public String getOrderedTime() {
        return orderedTime;
    }

    public String getCancelqty() {
        return cancelqty;
    }

    public String getBqty() {
        return bqty;
    }

    public String getToken() {
        return token;
    }

    public String getSyomOrderId() {
        return syomOrderId;
    }

    public String getExseg() {
        return exseg;
    }

    public String getExchOrdID() {
        return exchOrdID;
    }

    public String getExchConfrmtime() {
        return exchConfrmtime;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; a field added, removed or
     * moved in one method but not the other shifts every later value into the wrong field.
     * readString gives back null where null was written, so missing server values stay null after
     * the trip.
     */
    protected OrderBookModel(Parcel in) {
        TAG = in.readString();
        status = in.readString();
        pcode = in.readString();
        prctype = in.readString();
        rejReason = in.readString();
        prc = in.readString();
        trgprc = in.readString();
        qty = in.readString();
        fillshares = in.readString();
        exchange = in.readString();
        trsym = in.readString();
        sym = in.readString();
        nstordno = in.readString();
        modifiedBy = in.readString();
        dscqty = in.readString();
        avgprc = in.readString();
        validity = in.readString();
        trantype = in.readString();
        scripname = in.readString();
        orderedTime = in.readString();
        cancelqty = in.readString();
        bqty = in.readString();
        token = in.readString();
        syomOrderId = in.readString();
        exseg = in.readString();
        exchOrdID = in.readString();
        exchConfrmtime = in.readString();
    }

    /**
     * The write order here defines the parcel layout the Parcel constructor depends on;
     * writeString accepts null, so rows with absent keys can still be parcelled.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(TAG);
        dest.writeString(status);
        dest.writeString(pcode);
        dest.writeString(prctype);
        dest.writeString(rejReason);
        dest.writeString(prc);
        dest.writeString(trgprc);
        dest.writeString(qty);
        dest.writeString(fillshares);
        dest.writeString(exchange);
        dest.writeString(trsym);
        dest.writeString(sym);
        dest.writeString(nstordno);
        dest.writeString(modifiedBy);
        dest.writeString(dscqty);
        dest.writeString(avgprc);
        dest.writeString(validity);
        dest.writeString(trantype);
        dest.writeString(scripname);
        dest.writeString(orderedTime);
        dest.writeString(cancelqty);
        dest.writeString(bqty);
        dest.writeString(token);
        dest.writeString(syomOrderId);
        dest.writeString(exseg);
        dest.writeString(exchOrdID);
        dest.writeString(exchConfrmtime);
    }

    /**
     * 0 because the parcel holds only Strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static CREATOR field by name when it rebuilds the row from a
     * Parcel; it is the only code that calls the protected constructor from outside the class
     * hierarchy and package.
     */
    public static final Creator<OrderBookModel> CREATOR = new Creator<OrderBookModel>() {
        @Override
        public OrderBookModel createFromParcel(Parcel in) {
            return new OrderBookModel(in);
        }

        @Override
        public OrderBookModel[] newArray(int size) {
            // Used when a typed array of rows is read from a Parcel; the slots start out null.
            return new OrderBookModel[size];
        }
    };
}
