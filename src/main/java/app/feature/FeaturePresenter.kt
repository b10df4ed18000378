package app.feature

import app.extensions.addTo
import app.extensions.subscribeSingle

class FeaturePresenter {
    val repository = FeatureRepository()
    val disposables = ed.b_2()

    lateinit var view: FeatureView

    var state: UiState =
        UiState
            .create(repository.getCurrentData())

    private fun render(newState: UiState) {
        // Data class equality compares loading and list contents, so an equal list skips setState.
        if (state != newState) {
            state = newState
            view.setState(newState)
        }
    }

    fun attach(view: FeatureView) {
        this.view = view
        // Show the stored state before subscribing so the view is filled at once.
        view.setState(state)

        repository.loadDummyData2()

        repository.featureData
            .U(cd.b_2.e())
            .subscribeSingle {
                render(UiState.create(it))
            }.addTo(disposables)
    }

    fun detach() {
        disposables.c()
    }

}
