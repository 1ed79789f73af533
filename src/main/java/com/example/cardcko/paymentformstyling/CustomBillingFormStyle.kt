package com.example.cardcko.paymentformstyling

import com.garvatro.frames.style.screen.BillingFormStyle

/**
 * The billing form style that CkoCardActivity hands to the payment form.
 */
object CustomBillingFormStyle {
    fun provideBillingFormStyle(): BillingFormStyle = BillingFormStyle()
}
