// Stand-in for EasyUpiPayment, a library that no registry here serves.
package com.shreyaspatil.EasyUpiPayment.model;

public enum PaymentApp {
    AMAZON_PAY
}
