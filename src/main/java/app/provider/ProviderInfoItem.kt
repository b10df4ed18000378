package app.provider

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A sign-in provider that the silent token came with.
 */
@Parcelize
class ProviderInfoItem : Parcelable
