package app.bytes

/**
 * Returns the string decoded from the bytes in this.
 */
fun ByteArray.toUtf8String(): String = String(this, Charsets.UTF_8)

/**
 * Returns the UTF-8 bytes that represent `this`.
 */
fun String.asUtf8ToByteArray(): ByteArray = this.toByteArray(Charsets.UTF_8)
