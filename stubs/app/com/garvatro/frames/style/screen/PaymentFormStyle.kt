// Stand-in for the com.garvatro card SDK, which no registry here serves: the payment form's styles.
// The stand-in form is plain and reads none of them.
package com.garvatro.frames.style.screen

class PaymentFormStyle(
    val paymentDetailsStyle: PaymentDetailsStyle = PaymentDetailsStyle(),
    val billingFormStyle: BillingFormStyle = BillingFormStyle(),
)

class PaymentDetailsStyle

class BillingFormStyle
