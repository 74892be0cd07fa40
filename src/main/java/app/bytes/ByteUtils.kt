package app.bytes

import bytes.hex.HexDigits

/**
 * Checks that `offset` and `byteCount` are valid for a buffer of `size`.
 */
fun checkOffsetAndCount(size: Long, offset: Long, byteCount: Long) {
    // Kotlin parses this as (offset or byteCount) < 0, which is negative when either value is
    // negative. Comparing size - offset rather than offset + byteCount avoids overflow.
    if (offset or byteCount < 0 || offset > size || size - offset < byteCount) {
        throw ArrayIndexOutOfBoundsException("size=" + size + " offset=" + offset + " byteCount=" + byteCount)
    }
}

fun intToHex(i: Int): String {
    // Without this, the loop would strip every '0' and return an empty string.
    if (i == 0) return "0"

    val buf = CharArray(8)
    buf[0] = HexDigits.digits()[i shr 28 and 0xf]
    buf[1] = HexDigits.digits()[i shr 24 and 0xf]
    buf[2] = HexDigits.digits()[i shr 20 and 0xf]
    buf[3] = HexDigits.digits()[i shr 16 and 0xf]
    buf[4] = HexDigits.digits()[i shr 12 and 0xf]
    buf[5] = HexDigits.digits()[i shr 8 and 0xf]
    buf[6] = HexDigits.digits()[i shr 4 and 0xf]
    buf[7] = HexDigits.digits()[i and 0xf]

    // Find the first non '0'
    var start = 0
    // Negative values have a non-zero top nibble, so they always keep all 8 digits.
    while (start < 8) {
        if (buf[start] != '0') {
            break
        }
        start++
    }

    return String(buf, start, 8 - start)
}

/**
 * Returns true if the range of `a` beginning at `aOffset` is equal to the range of `b`
 * beginning at `bOffset`, both `byteCount` bytes long.
 */
fun rangeEquals(
    a: ByteArray,
    aOffset: Int,
    b: ByteArray,
    bOffset: Int,
    byteCount: Int
): Boolean {
    // There is no bounds check: ranges past either array's end throw. A byteCount of zero or less
    // returns true.
    for (i in 0 until byteCount) {
        if (a[aOffset + i] != b[bOffset + i]) {
            return false
        }
    }
    return true
}

fun byteToHex(b: Byte): String {
    // The mask drops sign-extended bits, so the result is always two characters.
    val chars = charArrayOf(
        HexDigits.digits()[b.toInt() shr 4 and 0xf],
        HexDigits.digits()[b.toInt() and 0xf]
    )
    return String(chars)
}

/**
 * Swaps bytes in an `int` from the _Big-endian_ to _Little-endian_ and vice versa.
 */
inline fun reverseBytesInt(
    i: Int
): Int = i and 0xff shl 24 or (i and 0xff00 shl 8) or (i and 0xff0000 ushr 8) or (i ushr 24)

/**
 * Swaps bytes in a `short` from the _Big-endian_ to _Little-endian_ and vice versa.
 */
inline fun reverseBytesShort(
    s: Short
): Short = ((s.toInt() and 0xff shl 8) or (s.toInt() and 0xff00 ushr 8)).toShort()
