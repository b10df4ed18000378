package dialog

/**
 * What an error dialog shows: the error's title and subtitle, its messages and codes, the style
 * the caller shows it in and the one the error asks for.
 */
class ErrorDialogParams(
    val title: String?,
    val actualDialogStyle: DialogStyle,
    val debugMessage: String?,
    val subtitleText: String?,
    val dialogStyleOnError: DialogStyle,
    val userMessage: String?,
    val messageForOtherStyles: String?,
    val errorCode: String?,
    val errorSubCode: String?,
)
