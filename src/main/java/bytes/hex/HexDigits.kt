package bytes.hex

/** The sixteen hexadecimal digits, indexed by their value. */
object HexDigits {
    private val DIGITS = "0123456789abcdef".toCharArray()

    @JvmStatic
    fun digits(): CharArray = DIGITS
}
