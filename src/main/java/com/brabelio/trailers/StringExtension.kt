package com.brabelio.trailers

import android.os.Build
import android.text.Editable
import android.text.Html
import android.text.Spanned
import java.io.UnsupportedEncodingException
import java.math.BigInteger
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Private CONSTANT VALUES FOR REUSE WITHIN THIS FILE
 */
private const val LOG_TAG: String = "StringExtension"
private const val EMPTY_STRING: String = ""
private const val HTTP: String = "http:"
private const val HTTPS: String = "https:"

/**
 * CHECKS IF THIS STRING CONTAINS [valueContained], IF EITHER IS NULL OR EMPTY IT WILL return false
 * @param valueContained - String this string may contain
 */
fun String?.contains(valueContained: String?): Boolean {
    // Checked first because the standard contains("") returns true; here an empty value gives
    // false.
    if (this.isNullOrEmpty() || valueContained.isNullOrEmpty())
        return false

    // Cast so the standard library contains is called rather than this extension
    return (this as CharSequence).contains(valueContained)
}

/**
 * CHECKS IF THIS STRING CONTAINS [valueContained] IGNORING CASE, IF EITHER IS NULL IT WILL return false
 * @param valueContained - String this string may contain
 */
fun String?.containsIgnoreCase(valueContained: String?): Boolean {
    // The argument is nullable, so the contains above is called; an empty valueContained therefore
    // also gives false.
    return this
            ?.lowercase(Locale.getDefault())
            ?.contains(
                valueContained
                        ?.lowercase(Locale.getDefault())
            )
            ?: false
}

/**
 * QUERIES A STRING BASED ON [formatString], AND RETURNS THE DATE IT REPRESENTS, OTHERWISE NULL
 * @param formatString - String format used to query date-time in this string
 */
fun String?.dateFromString(formatString: String): Date? {
    return if (isNullOrEmpty() || formatString.isNullOrEmpty()) {
        null
    } else {
        try {
            // Locale.US keeps month and day names parsing the same on every device; any parse
            // failure gives null.
            SimpleDateFormat(formatString, Locale.US).parse(this)
        } catch (e: Exception) {
            null
        }
    }
}

/**
 * SAVELY REPLACE A String IF "IS NULL OR EMPTY" AFTER TRIMMING WITH [default]
 * @param default - string to return if checked string is empty
 */
fun String?.emptyStringDefault(default: String): String {
    // Whitespace-only input gets the default; any other string is returned untrimmed.
    return if (isEmptyStringTrimmed)  default
           else                       this ?: EMPTY_STRING
}

/**
 * EVALUATES EQUALITY OF TWO STRINGS FOR separateString, IGNORING CASE
 * @param separateString - string to compare
 * REQUIRES NEITHER IS NULL
 */
infix fun String?.equalsIgnoreCase(separateString: String?): Boolean {
    return null != this && null != separateString && this.equals(separateString, true)
}

/**
 * EVALUATES EQUALITY OF TWO STRINGS IN AFTER SAFE TRIMMING OPERATIONS, AND LETTER CASE IS IGNORED
 * @param separateString - string to compare (after trimming)
 * REQUIRES NEITHER IS NULL
 */
infix fun String?.equalsIgnoreCaseTrim(separateString: String?): Boolean {
    // A null argument stays null through ?., so the result is false.
    return null != this && this.trim().equalsIgnoreCase(separateString?.trim())
}

/**
 * SPLITS STRINGS USING ["delimiter"], RESULTS SAVED TO AN ArrayList<String>
 * @param delimiter - string identifying delimiters, e.g. ","
 */
fun String?.fromDelimitedList(delimiter: String): ArrayList<String> {

    val strings = ArrayList<String>()

    // A blank receiver or delimiter gives an empty list; otherwise empty pieces are kept: "a,,b"
    // with "," gives ["a", "", "b"].
    if (this.isNullOrEmptyTrimmed() || delimiter.isEmptyStringTrimmed) {
        return strings
    }

    if (null != this) {
        strings.addAll(
                this
                        .split(
                                delimiter
                        )
        )
    }

    return strings
}

/**
 * SAFELY REPLACE String RETURNING "" WHEN NULL OR BLANK.
 */
fun String?.getSafeString(): String {
    return this.emptyStringDefault(EMPTY_STRING)
}

/**
 * REPLACES EVERY NON-ALPHANUMERIC CHAR WITH [replacementString] ("" IF NULL OR EMPTY)
 */
fun String?.replaceNonAlphanumericChars(replacementString: String?): String {

    return if (null == this) {
        ""
    } else if (this.isNullOrEmpty()) {
        this
    } else {
        val nonAlphanumenric = "[^A-Za-z0-9]".toRegex()
        val replacementNotNullOrEmpty = if (replacementString.isNullOrEmpty()) "" else replacementString

        this.replace(nonAlphanumenric, replacementNotNullOrEmpty)
    }
}

/**
 * SECURE A URL BY REPLACING "http:" WITH "https:" WHEN THE URL STARTS WITH "http:" AND CONTAINS [domain]
 * @param domain - domain string that must be contained in a string that begins "http:"
 */
fun String?.secureUrlByDomain(domain: String): String {
    if (this.isNullOrEmpty()) return this ?: EMPTY_STRING

    // Both tests use the lowercased URL, so domain must be lower case to match; replace changes
    // only lowercase "http:", every occurrence.
    return if (this!!.lowercase(Locale.getDefault()).startsWith(HTTP)) {
        if (this.lowercase(Locale.getDefault()).contains(domain)) {
            this.replace(HTTP, HTTPS)
        } else {
            this
        }

    } else this
}

/**
 * TRIES EACH DOMAIN IN [domains] AND RETURNS THE FIRST RESULT OF secureUrlByDomain THAT CHANGED THE URL
 * @param domains - domain strings passed one by one to secureUrlByDomain
 */
fun String?.secureUrlByDomain(domains: ArrayList<String>): String {
    for (domain in domains) {
        if (this.secureUrlByDomain(domain) != this) {
            return this.secureUrlByDomain(domain)
        }
    }
    return this ?: EMPTY_STRING
}

/**
 * PARSES THE STRING WITH [format] INTO A LOCAL TIME DATE, NULL IF EMPTY OR UNPARSEABLE
 */
fun String?.tryParseDateIntoLocalTime(format: SimpleDateFormat): Date? {
    return if (this.isNullOrEmpty()) {
        null
    } else try {
        val parsedDate = if (null != this) format.parse(this) else this as Date?

        if (null != parsedDate) {
            Date(parsedDate.time)
        } else {
            null
        }
    } catch (pe: ParseException) {
        null
    }
}

/**
 * QUERIES A STRING BASED ON [format], AND RETURNS THE DATE IT REPRESENTS, OTHERWISE NULL
 * @param format - SimpleDateFormat object used to query date-time in [this] string
 */
fun String?.dateFromString(format: SimpleDateFormat): Date? {
    return if (isNullOrEmpty()) {
        null
    } else {
        try {
            format.parse(this)
        } catch (e: java.lang.Exception) {
            null
        }
    }
}

/**
 * FORMATS THE That PASSED String INTO THE NEARLY USD SYNTAX, FOR DOLLARS AND CENTS POSITIONING.
 * NULL OR EMPTY GIVES "$0.0"
 */
val String?.dollarAmount: String
    get() {
        if (this.isNullOrEmpty()) return "\$0.0"

        var outputString: String = this

        // Pads to at least three chars, then puts the point before the last two: "5" gives "005"
        // then "0.05"; "1234" gives "12.34".
        while (outputString.length <= 2) {
            outputString = "0$outputString"
        }

        val decimalPosition = outputString.length - 2
        outputString = outputString.substring(0, decimalPosition) + "" + "." + outputString.substring(decimalPosition)

        return outputString
    }

/**
 * FORMATTING A STRING AS A PHONE NUMBER: WHEN LONGER THAN 11 CHARS, RETURNS "(AREA) REST" BUILT FROM
 * THE 3 CHARS STARTING 12 FROM THE END AND THE LAST 8 CHARS; OTHER STRINGS ARE RETURNED AS IS, NULL AS ""
 */
val String?.formattedPhoneNumber: String
    get() {
        var returnString = this
        var areaCode: StringBuilder
        var phone: StringBuilder

        if (!(null == returnString || returnString.isEmptyStringTrimmed || returnString.isNullOrEmpty())) {

            // Example: "012345678901" gives "(012) 45678901".
            if (returnString.length > 11) {
                areaCode = StringBuilder(returnString.substring(returnString.length - 12, returnString.length - 12 + 3))
                phone = StringBuilder(returnString.substring(returnString.length - 8, returnString.length - 8 + 8))
                returnString = "($areaCode) $phone"
            }
        }

        return returnString ?: EMPTY_STRING
    }

/**
 * UPPER-CASES EACH SPACE-SEPARATED WORD (LEAVING HTML ENTITIES LIKE "&amp;" AS IS) AND JOINS THEM WITH "&nbsp;"
 */
fun String?.upperCaseAmenityText(): String? {
    var returnString = ""

    if (null != this) {
        // Words are split on single spaces; entities such as "&amp;" keep their case.
        val words = this.split(" ")
        for ((index, word) in words.withIndex()) {
            returnString += (
                    if (word.startsWith("&")
                            && word.endsWith(";")) word
                    else word.uppercase(Locale.US))
            if (index < words.size - 1) {
                returnString += "&nbsp;"
            }
        }
    }

    return returnString
}

/**
 * TRIM A STRING, OTHERWISE RETURNING "", IE TRIM(null)==""
 */
fun String?.trim(): String {
    // Cast so the standard library trim is called rather than this extension
    return (this as CharSequence?)?.trim()?.toString() ?: ""
}

/**
 * TRIM A STRING, OTHERWISE RETURNING "", IE TRIM(null)=="" -- [default] SPECIFIED, IF "String==null"
 * DO NOT PASS NULL AS [default]
 */
fun String?.trim(default: String): String {
    return if (null != this)    this.trim()
           else                 default
}

/**
 * TEST IF String IS NUMERIC ONLY (NULL COUNTS AS NUMERIC)
 */
val String?.isNumeric: Boolean
    get() {
        return try {
            (this?.toDouble())
            true
        } catch (nfe: NumberFormatException) {
            false
        }
    }

/**
 * TEST IF String PARSES AS A LONG (NULL COUNTS AS A LONG)
 */
val String?.isLong: Boolean
    get() {
        return try {
            (this?.toLong())
            // Values outside the Long range throw and give false.
            true
        } catch (nfe: NumberFormatException) {
            false
        }
    }

/**
 * STRIPS ALL NON-ALPHANUMERIC CHARS, RETURNING "" FOR NULL
 */
fun String?.stripNonAlphaNumericChars(): String {
    return this.replaceNonAlphanumericChars(null)
}

/**
 * QUICK AND DIRTY CONSTRUCTION TO STRIP OUT NON-ALPHA-NUMERIC CHARS, WHILE RETAINING SPACES --
 * DOESN'T CARE FOR DUPLICATED SPACES
 */
fun String?.stripNonSpaceAlphanumericChars(): String {
    return if (null == this) {
        ""
    } else if (this.isNullOrEmpty()) {
        this
    } else {
        this.replace("[^a-zA-Z0-9 ]".toRegex(), "")
    }
}

/**
 * CHECKS IF A STRING IS NULL OR IS "" EMPTY STRING AFTER TRIMMING
 */
val String?.isEmptyStringTrimmed: Boolean
    get() {
        return null == this || this.trim().isEmpty()
    }


/**
 * NICE LITTLE CHECK - RETURNS TRUE IF IT IS "", OR IS NULL, OTHERWISE FALSE
 *
 * Note: Isn't doing a trim before checking.
 */
val String?.isNullOrEmpty: Boolean
    get() {
        return this.isNullOrEmpty()
    }


/**
 * CHECKS IF AN Editable IS NULL OR EMPTY AFTER TRIMMING
 */
val Editable?.isEmptyStringTrimmed: Boolean
    get() {
        return this == null || this.trim().isEmpty()
    }

/**
 * CHECKING FOR EMPTY NULL STRINGS ON EDITTEXT FIELDS, AFTER TRIMMING
 */
val Editable?.isNullOrEmptyTrimmed: Boolean
    get() {
        return null == this || this.trim().isEmpty()
    }

/**
 * Simple parameter null or empty string checking
 * @param targetParam string variable which will be checked
 * @param argName name of variable to put into error message
 */
fun validateArgumentNotNullOrEmpty(targetParam: String?, argName: String) {
    if (targetParam.isNullOrEmpty()) {
        throw IllegalArgumentException("$argName is null or empty")
    }
}

/**
 * CAUTIOUSLY JOIN STRINGS TO FORM A SINGLE STRING, WITHOUT TRIMMING
 */
fun List<String?>?.toDelimitedString(delimiter: String?): String {
    return this.toDelimitedString(delimiter, false)
}

/**
 * CAUTIOUSLY JOIN STRINGS TO FORM A SINGLE STRING, TRIMMING EACH ONE WHEN [trimTargets] IS SET
 */
fun List<String?>?.toDelimitedString(delimiter: String?, trimTargets: Boolean): String {
    var returnString = ""

    // A null or empty delimiter gives "". The delimiter is added only once the text so far is
    // non-empty: ["", "a"] with "," gives "a".
    if (this != null && !this.isEmpty() && !delimiter.isNullOrEmpty) {
        for (nextString in this) {
            if (returnString.isNotEmpty()) returnString += delimiter
            returnString += (if (trimTargets) nextString.trim() else nextString ?: EMPTY_STRING)
        }
    }

    return returnString
}

/**
 * SIMPLE URL DECODING WRAPPER
 */
@Throws(UnsupportedEncodingException::class)
fun String?.getDecodeUrl(): String {
    // URLDecoder also turns "+" into a space, decoding %XX escapes as UTF-8.
    return URLDecoder.decode(this ?: return EMPTY_STRING, "UTF-8") ?: this ?: EMPTY_STRING
}

/**
 * STRING EXTENSION FOR CREATING A LOWERCASE HEX SHA-1 OF ANY STRING.
 */
fun String?.getSha1(): String {
    // Null gives "", empty is returned as is, and on a digest failure the input comes back
    // unhashed.
    if (null == this || this.isNullOrEmpty()) return this ?: EMPTY_STRING
    return try {
        val messageDigest = MessageDigest.getInstance("SHA-1")
        messageDigest.reset()
        val byteData = messageDigest.digest(this.toByteArray(StandardCharsets.UTF_8))
        // 40 hex chars for SHA-1, leading zeros kept by the width.
        String.format("%0" + byteData.size * 2 + "X", BigInteger(1, byteData)).lowercase(Locale.US)
    } catch (exception: Exception) {
        this
    }
}

/**
 * HELPER METHOD FOR OUTPUTTING A String AS HTML WHICH CONSIDERS THE SDK_INT
 */
fun String?.fromHtml(): Spanned {
    // FROM_HTML_MODE_LEGACY on API 24+ matches the single-argument form used below that level.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)
    } else {
        Html.fromHtml(this)
    }
}

/**
 * CHECKS IF A STRING IS NULL OR IS "" EMPTY STRING AFTER TRIMMING
 */
fun String?.isNullOrEmptyTrimmed(): Boolean {
    return null == this || this.trim().isEmpty()
}
