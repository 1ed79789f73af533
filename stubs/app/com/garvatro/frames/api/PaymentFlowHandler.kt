// Stand-in for the com.garvatro card SDK, which no registry here serves: what the payment form
// reports back to the app.
package com.garvatro.frames.api

import com.garvatro.tokenization.model.TokenDetails

interface PaymentFlowHandler {
    fun onSuccess(tokenDetails: TokenDetails)

    fun onFailure(errorMessage: String)

    fun onSubmit()

    fun onBackPressed()
}
