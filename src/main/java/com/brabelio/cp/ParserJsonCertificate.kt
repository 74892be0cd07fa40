package com.brabelio.cp

import com.brabelio.cp.annotation.OpenForMock
import org.json.JSONObject
import java.util.Hashtable
import java.util.Vector

/**
 * Turns the pinned_domains JSON into a map from domain pattern to sha256 pins.
 */
@OpenForMock
open class ParserJsonCertificate {
    /**
     * read json and gives back string table with certificates
     * @param jSON string
     * return table with certificates
     */
    fun parseJson(jSON: String?) : Hashtable<String, List<String>>? {
        val table = Hashtable<String, List<String>>()
        // Null or empty input gives an empty table, not null.
        if (jSON == null || jSON.isEmpty()) {
            return table
        }
        return try {
            val pinnedDomainsObject = JSONObject(jSON).getJSONObject("pinned_domains") ?: return table
            pinnedDomainsObject.keys().forEach { key ->
                val domainPinnedObject = pinnedDomainsObject.optJSONObject(key) ?: return@forEach
                val certificateArray = domainPinnedObject.optJSONArray("public_key_hashes")
                // A domain with a missing or empty hash array is skipped; the other
                // domains are still read.
                if (certificateArray == null || certificateArray.length() <= 0) return@forEach
                Vector<String>().also { vector ->
                    for (i in 0 until certificateArray.length()) {
                        val certificateItem = certificateArray.getString(i)
                        if (certificateItem.isNotBlank()) {
                            // OkHttp's CertificatePinner expects pins as "sha256/<base64 hash>".
                            vector.add("sha256/$certificateItem")
                        }
                    }
                    table.put(key, vector)
                }
            }
            table
        } catch (e : Exception) {
            // Any JSON error yields an empty table rather than an exception.
            Hashtable<String, List<String>>()
        }
    }
}
