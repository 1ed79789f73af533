// Stand-in for the com.garvatro card SDK, which no registry here serves: a tokenized card.
package com.garvatro.tokenization.model

data class TokenDetails(
    val token: String,
    val expiryMonth: Int,
    val expiryYear: Int,
    val bin: String,
    val last4: String,
    val scheme: String?,
    val name: String?,
)
