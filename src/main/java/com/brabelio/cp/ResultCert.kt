/*
 * Outcome of a pinner fetch: a built OkHttp CertificatePinner, an error code, or Empty.
 */
package com.brabelio.cp

import okhttp3.CertificatePinner

sealed class ResultCert {
    class CertificatePinning constructor(val cert : CertificatePinner) : ResultCert()
    class Error constructor(val error: ErrorCode) : ResultCert()
    object Empty : ResultCert()
}
