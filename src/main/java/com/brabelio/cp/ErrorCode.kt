/*
 * Pinning error codes, each pairing a fixed number with a description.
 */
package com.brabelio.cp

enum class ErrorCode(val code: Int, var value: String) {
    ERROR_READ_JNI(100, "Cannot read from JNI file"),
    ERROR_FAIL_PARSING(101, "Failed to parse JSON data"),
    ERROR_FAIL_NETWORK(102, "Failed HTTP request"),
    ERROR_NO_JSON_DATA(103, "Failed to read JSON data from network response"),
    ERROR_EMPTY_PINNING_TABLE(104, "Pinning Table is empty")
    ;
    var message : String = ""
    /**
     * Stores msg on the single shared constant and returns it, so the message remains until it is
     * overwritten.
     */
    fun withMessage(msg: String): ErrorCode {
        message = msg
        return this
    }
}
