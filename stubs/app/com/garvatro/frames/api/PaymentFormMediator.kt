// Stand-in for the com.garvatro card SDK, which no registry here serves: a plain card form that
// tokenizes on the device and calls no server. Pay reports onSubmit, then onFailure for a card
// number that fails the Luhn check or an expiry in the past, else onSuccess with a fresh token;
// Back reports onBackPressed.
package com.garvatro.frames.api

import android.content.Context
import android.text.InputType
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.compose.runtime.Composable
import androidx.compose.ui.viewinterop.AndroidView
import com.garvatro.frames.screen.paymentform.model.PaymentFormConfig
import com.garvatro.tokenization.model.TokenDetails
import java.util.Calendar
import java.util.UUID

class PaymentFormMediator(private val config: PaymentFormConfig) {

    @Composable
    fun PaymentForm() {
        AndroidView(factory = { context -> form(context) })
    }

    private fun form(context: Context): View {
        val number = field(context, "Card number", InputType.TYPE_CLASS_NUMBER)
        val month = field(context, "Expiry month (MM)", InputType.TYPE_CLASS_NUMBER)
        val year = field(context, "Expiry year (YYYY)", InputType.TYPE_CLASS_NUMBER)
        val cvv = field(context, "CVV", InputType.TYPE_CLASS_NUMBER)
        val name = field(context, "Cardholder name", InputType.TYPE_CLASS_TEXT)
        val back = Button(context).apply {
            text = "Back"
            setOnClickListener { config.paymentFlowHandler.onBackPressed() }
        }
        val pay = Button(context).apply {
            text = "Pay"
            setOnClickListener {
                config.paymentFlowHandler.onSubmit()
                tokenize(number.text.toString(), month.text.toString(), year.text.toString(), name.text.toString())
            }
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            listOf(back, number, month, year, cvv, name, pay).forEach { addView(it) }
        }
    }

    private fun field(context: Context, hint: String, inputType: Int) = EditText(context).also {
        it.hint = hint
        it.inputType = inputType
    }

    private fun tokenize(number: String, month: String, year: String, name: String) {
        val digits = number.filterNot { it.isWhitespace() }
        val expiryMonth = month.trim().toIntOrNull() ?: 0
        val expiryYear = year.trim().toIntOrNull() ?: 0
        val now = Calendar.getInstance()
        val handler = config.paymentFlowHandler
        when {
            !passesLuhn(digits) -> handler.onFailure("Invalid card number")
            expiryMonth !in 1..12 || expiryYear * 12 + expiryMonth < now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1 ->
                handler.onFailure("Invalid or past expiry date")
            else -> handler.onSuccess(
                TokenDetails(
                    token = "tok_" + UUID.randomUUID().toString().replace("-", ""),
                    expiryMonth = expiryMonth,
                    expiryYear = expiryYear,
                    bin = digits.take(6),
                    last4 = digits.takeLast(4),
                    scheme = scheme(digits),
                    name = name.trim(),
                )
            )
        }
    }

    private fun passesLuhn(digits: String): Boolean {
        if (digits.length !in 12..19 || !digits.all { it.isDigit() }) return false
        val sum = digits.reversed().mapIndexed { i, c ->
            val d = (c - '0') * (1 + i % 2)
            if (d > 9) d - 9 else d
        }.sum()
        return sum % 10 == 0
    }

    private fun scheme(digits: String): String {
        val two = digits.take(2).toInt()
        val four = digits.take(4).toInt()
        return when {
            digits.startsWith("4") -> "Visa"
            two in 51..55 || four in 2221..2720 -> "Mastercard"
            two == 34 || two == 37 -> "American Express"
            four == 6011 || two == 65 -> "Discover"
            two == 35 -> "JCB"
            two == 36 || two == 38 || two == 30 -> "Diners Club"
            else -> "Unknown"
        }
    }
}
