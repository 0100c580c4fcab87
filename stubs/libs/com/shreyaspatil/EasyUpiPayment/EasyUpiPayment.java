// Stand-in for EasyUpiPayment, a library that no registry here serves.
package com.shreyaspatil.EasyUpiPayment;

import android.app.Activity;

import com.shreyaspatil.EasyUpiPayment.model.PaymentApp;

/**
 * No UPI app or payment service here: startPayment records the attempt and the payment stays
 * unpaid. Nothing the app calls can mark it paid.
 */
public class EasyUpiPayment {
    private final Activity activity;
    private final String payeeVpa;
    private final String payeeName;
    private final String transactionId;
    private final String transactionRefId;
    private final String description;
    private final String amount;
    private PaymentApp defaultPaymentApp;
    private boolean started;

    private EasyUpiPayment(Builder b) {
        activity = b.activity;
        payeeVpa = b.payeeVpa;
        payeeName = b.payeeName;
        transactionId = b.transactionId;
        transactionRefId = b.transactionRefId;
        description = b.description;
        amount = b.amount;
    }

    /**
     * Unlike the library, which sends the payment straight to this UPI app instead of offering a
     * chooser, this stub only stores the app.
     */
    public void setDefaultPaymentApp(PaymentApp app) {
        defaultPaymentApp = app;
    }

    public void startPayment() {
        started = true;
    }

    public static class Builder {
        private Activity activity;
        private String payeeVpa;
        private String payeeName;
        private String transactionId;
        private String transactionRefId;
        private String description;
        private String amount;

        public Builder with(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setPayeeVpa(String vpa) {
            payeeVpa = vpa;
            return this;
        }

        public Builder setPayeeName(String name) {
            payeeName = name;
            return this;
        }

        public Builder setTransactionId(String id) {
            transactionId = id;
            return this;
        }

        public Builder setTransactionRefId(String refId) {
            transactionRefId = refId;
            return this;
        }

        public Builder setDescription(String text) {
            description = text;
            return this;
        }

        public Builder setAmount(String value) {
            amount = value;
            return this;
        }

        /**
         * In this stub build checks nothing, unlike the library, whose build throws
         * IllegalStateException when a required field is missing or malformed.
         */
        public EasyUpiPayment build() {
            return new EasyUpiPayment(this);
        }
    }
}
