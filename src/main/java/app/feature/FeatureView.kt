package app.feature

/**
 * A screen that shows the verification methods of [FeaturePresenter].
 */
interface FeatureView {
    fun setState(state: UiState)
}
