/*
 * Hosts a card payment form in a Compose activity. onCreate reads the price and product id from
 * the launching Intent, then setContent draws the form, which a PaymentFormMediator builds from
 * paymentFormConfig. The form reports back through mPaymentFlowHandler. On success the token
 * details are posted to the default EventBus and the activity finishes; failure and back press
 * only finish it. The price and product id are read only for logging.
 */
package com.example.cardcko.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import com.garvatro.base.model.Environment
import com.garvatro.frames.api.PaymentFlowHandler
import com.garvatro.frames.api.PaymentFormMediator
import com.garvatro.frames.screen.paymentform.model.PaymentFormConfig
import com.garvatro.frames.style.screen.PaymentDetailsStyle
import com.garvatro.frames.style.screen.PaymentFormStyle
import com.garvatro.tokenization.model.TokenDetails
import com.example.cardcko.paymentformstyling.CustomBillingFormStyle
import com.example.cardcko.paymentformstyling.CustomPaymentDetailsStyle
import org.greenrobot.eventbus.EventBus

class CkoCardActivity : ComponentActivity() {
    companion object {
        /**
         * Builds an explicit Intent with no extras; callers must add "price" and "product_id"
         * themselves, or onCreate reads both as 0.
         */
        fun newIntent(context: Context): Intent {
            return Intent(context, CkoCardActivity::class.java)
        }
    }

    /**
     * Price in fen (hundredths of a yuan), as the logs divide it by 100.0; for example, 1999 is
     * logged as 19.99.
     */
    private var paymentPrice: Int = 0
    private var productId: Int = 0

    /**
     * Initialize a PaymentFlowHandler
     */
    private val mPaymentFlowHandler = object : PaymentFlowHandler {

        override fun onSuccess(tokenDetails: TokenDetails) {
            // 打印日志

            Log.d("支付返回", "onSuccess")

            // 信用卡信息
            Log.d("支付成功信用卡到期月", tokenDetails.expiryMonth.toString())
            Log.d("支付成功信用卡到期年", tokenDetails.expiryYear.toString())
            Log.d("支付成功信用卡bin", tokenDetails.bin)
            Log.d("支付成功信用卡名字", tokenDetails.name.toString())
            Log.d("支付成功信用卡scheme", tokenDetails.scheme.toString())
            Log.d("支付成功信用卡last4", tokenDetails.last4.toString())
            // 支付信息
            Log.d("支付金额", "${paymentPrice} 分 (${paymentPrice/100.0} 元)")
            Log.d("商品ID", productId.toString())

            // 直接通过EventBus发送支付结果
            EventBus.getDefault().post(tokenDetails)

            finish()
        }

        override fun onFailure(errorMessage: String) {
            Log.d("支付返回", "onFailure" + errorMessage)
            finish()
        }

        // Submitting does not finish the activity; it stays open until onSuccess, onFailure or
        // onBackPressed finishes it.
        override fun onSubmit() {
            Log.d("支付返回", "onSubmit")
        }


        override fun onBackPressed() {
            Log.d("支付返回", "onBackPressed")
            finish()
        }
    }

    private var mPaymentFormMediator: PaymentFormMediator? = null
    var paymentFormStyle = PaymentFormStyle(
        paymentDetailsStyle = PaymentDetailsStyle(),
    )
    /**
     * Built at construction with the activity itself as context, so it exists before onCreate
     * runs; it uses the custom styles and an empty billingFields list.
     */
    val paymentFormConfig: PaymentFormConfig = PaymentFormConfig(
        publicKey = "pk_placeholder_public_key",
        context = this,
        environment = Environment.PRODUCTION,
        paymentFlowHandler = mPaymentFlowHandler,
        paymentFormStyle = PaymentFormStyle(
            paymentDetailsStyle = CustomPaymentDetailsStyle.providePaymentDetailsStyle(),
            // 将自定义 BillingFormStyle 传入
            billingFormStyle = CustomBillingFormStyle.provideBillingFormStyle()
        ),
        billingFields = listOf() // 默认为空列表
    )


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 获取支付信息
        paymentPrice = intent.getIntExtra("price", 0)
        productId = intent.getIntExtra("product_id", 0)

        Log.d("CkoCardActivity", "收到支付信息: 价格=${paymentPrice} 分 (${paymentPrice / 100.0} 元), 商品ID=${productId}")

        setContent {
            PaymentFormScreen()
        }
    }

    @Composable
    fun PaymentFormScreen() {
        // Creates the mediator from paymentFormConfig and keeps it in mPaymentFormMediator, then
        // calls its PaymentForm composable to draw the form.
        mPaymentFormMediator = PaymentFormMediator(paymentFormConfig)
        mPaymentFormMediator?.PaymentForm()
    }
}
