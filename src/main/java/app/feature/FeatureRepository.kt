/*
 * Keeps a list of DialogType entries in a BehaviorSubject seeded with an empty list. The list is
 * exposed read-only through featureData and synchronously through getCurrentData.
 * createDummyDataSource builds a fixed list on the io scheduler and pushes it into the subject on
 * success, and loadDummyData2 starts that source and logs when it has loaded. Subscribers of
 * featureData get the latest list when they subscribe and every later one.
 */
package app.feature

import app.R
import app.dialog.model.DialogType
import app.extensions.subscribeObservable
import app.logging.AppLogger
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject

class FeatureRepository {

    /**
     * Seeded with emptyList, so a value exists from construction and UiState.create on it reports
     * loading as true.
     */
    private val featureDataMutable = BehaviorSubject.createDefault<List<DialogType>>(emptyList())

    /**
     * Falls back to an empty list if the subject holds no value.
     */
    fun getCurrentData(): List<DialogType> =
        featureDataMutable.value ?: emptyList()

    /**
     * hide() stops callers from casting back to the subject and calling onNext.
     */
    val featureData: Observable<List<DialogType>> = featureDataMutable.hide()


    fun loadDummyData2() {
        createDummyDataSource()
            .subscribeObservable { AppLogger.log("dummy info loaded") }
    }

    /**
     * The built list goes through featureDataMutable::onNext, which is what subscribers of featureData
     * then receive.
     */
    fun createDummyDataSource() =
        Single.fromCallable {
            // Runs on an io thread because of subscribeOn. The list reaches featureData only when
            // doOnSuccess forwards it.
            createDummyData()
        }.doOnSuccess(featureDataMutable::onNext)
            .subscribeOn(Schedulers.io())


    /**
     * Returns eight entries: seven VerificationType ones, numbered 1 to 6 and 8, each with two
     * strings and a drawable, and one RestoreType numbered 9.
     */
    private fun createDummyData(): List<DialogType> {

        return listOf(
            DialogType.VerificationType(
                "Passkey",
                1,
                "Необходимо воспользоваться внешним устройством",
                R.drawable.passkey
            ),
            DialogType.VerificationType(
                "С помощью приложения для\u00a0генерации кодов",
                2,
                "Необходимо ввести код из\u00a0приложения",
                R.drawable.font_36_interface_card
            ),
            DialogType.VerificationType(
                "Уведомление на устройство",
                3,
                "Получить push-уведомление на\u00a0привязанное устройство",
                R.drawable.font_36_interface_notifications
            ),
            DialogType.VerificationType(
                "Подтвердить по номеру телефона",
                4,
                "Доступно через 00:59",
                R.drawable.font_36_interface_telephone
            ),
            DialogType.VerificationType(
                "С помощью электронной почты",
                5,
                "Получить код на почту us···@mail.example",
                R.drawable.font_36_interface_mail
            ),
            DialogType.VerificationType(
                "С помощью пароля",
                6,
                "Необходимо ввести текущий пароль привязанный к аккаунту",
                R.drawable.font_36_interface_lock
            ),
            DialogType.VerificationType(
                "Резервные коды",
                8,
                "Необходимо ввести резервный код",
                R.drawable.font_36_interface_backup
            ),
            DialogType.RestoreType(
                "Восстановить доступ к аккаунту",
                9
            )
        )
    }
}
