package com.example.cardcko.paymentformstyling

import com.garvatro.frames.style.screen.PaymentDetailsStyle

/**
 * The card details style that CkoCardActivity hands to the payment form.
 */
object CustomPaymentDetailsStyle {
    fun providePaymentDetailsStyle(): PaymentDetailsStyle = PaymentDetailsStyle()
}
