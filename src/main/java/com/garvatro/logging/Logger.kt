package com.garvatro.logging

import android.content.Context
import com.garvatro.base.model.Environment

/**
 * Interface for a logger that can be used to log events
 */
interface Logger<T> {
    /**
     * Setup the logger
     *
     * @param context The context
     * @param environment The environment
     * @param identifier A custom identifier
     * @param version The SDK version
     */
    fun setup(
        context: Context,
        environment: Environment,
        identifier: String = "com.garvatro." + "checkout-android",
        version: String = "4.2.0"
    )

    /**
     * Log an event
     *
     * @param event The event to log
     */
    fun log(event: T)

    /**
     * Log an event only once
     *
     * @param event The event to log
     */
    fun logOnce(event: T)

    /**
     * Reset the logging session context
     */
    fun resetSession()
}
