/*
 * Methods NetworkCall can send; each constant's name becomes the HTTP method string.
 */
package com.brabelio.networking.core

enum class HttpVerb {
    GET,
    POST,
    PUT,
    DELETE
}
