// Stand-in for the com.garvatro card SDK, which no registry here serves: the payment form's setup.
package com.garvatro.frames.screen.paymentform.model

import android.content.Context
import com.garvatro.base.model.Environment
import com.garvatro.frames.api.PaymentFlowHandler
import com.garvatro.frames.style.screen.PaymentFormStyle

class PaymentFormConfig(
    val publicKey: String,
    val context: Context,
    val environment: Environment,
    val paymentFlowHandler: PaymentFlowHandler,
    val paymentFormStyle: PaymentFormStyle,
    val billingFields: List<String>,
)
