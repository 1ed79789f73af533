/*
 * Wraps a call's result as a success body, a server error with its code and optional body, or a
 * network or internal Throwable.
 */
package com.garvatro.network.response

internal sealed class NetworkApiResponse<out S> {
    data class Success<S>(val body: S) : NetworkApiResponse<S>()
    data class ServerError(val body: ErrorResponse?, val code: Int) : NetworkApiResponse<Nothing>()
    data class NetworkError(val throwable: Throwable) : NetworkApiResponse<Nothing>()
    data class InternalError(val throwable: Throwable) : NetworkApiResponse<Nothing>()
}
