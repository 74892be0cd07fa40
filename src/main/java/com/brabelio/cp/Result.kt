/*
 * Outcome of a pin fetch: a host-to-hashes table, an error code, or Empty.
 */
package com.brabelio.cp

import java.util.Hashtable

sealed class Result {
    class Table constructor(val table: Hashtable<String, List<String>>) : Result()
    class Error constructor(val error: ErrorCode) : Result()
    object Empty : Result()
}
