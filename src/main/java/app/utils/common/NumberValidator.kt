package app.utils.common

/** Checks number input. */
object NumberValidator {
    /** Whether [text] is a plain decimal number, such as "175" or "62.5". */
    fun isValidNumber(text: String) = text.matches(Regex("\\d+(\\.\\d+)?"))
}
