/*
 * Connects FeatureRepository to a FeatureView. attach shows the current UiState, starts loading,
 * then renders each list from featureData on the main thread. detach clears the collected
 * subscriptions.
 */
package app.feature

import app.extensions.addTo
import app.extensions.subscribeSingle
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable

class FeaturePresenter {
    val repository = FeatureRepository()
    val disposables = CompositeDisposable()

    lateinit var view: FeatureView

    var state: UiState =
        UiState
            .create(repository.getCurrentData())

    private fun render(newState: UiState) {
        // UiState is a data class, so equal loading and data values skip the view update. The list
        // that featureData replays on subscription is also compared here.
        if (state != newState) {
            state = newState
            view.setState(newState)
        }
    }

    fun attach(view: FeatureView) {
        this.view = view
        view.setState(state)

        repository.loadDummyData2()

        repository.featureData
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeSingle {
                render(UiState.create(it))
            }.addTo(disposables)
    }

    fun detach() {
        disposables.clear()
    }

}
