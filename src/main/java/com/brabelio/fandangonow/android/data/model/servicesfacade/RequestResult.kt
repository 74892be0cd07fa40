/*
 * Models a request outcome as success, error or failure, each carrying an untyped payload.
 */
package com.brabelio.fandangonow.android.data.model.servicesfacade

sealed class RequestResult {
    class Success(var result: Any?) : RequestResult()
    class Error(var reason: Any?) : RequestResult()
    class Failure(val reason: Any?) : RequestResult()
}
