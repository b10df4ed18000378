package app.ui.code

/**
 * Hears the code cells: the text of a cell and a backspace, each with the cell's position.
 */
interface CodeInputCallback {
    fun onTextChanged(text: String, position: Int)

    fun onBackspace(position: Int)
}
