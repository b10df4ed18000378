/*
 * Base for parsed stickers, sharing transform and flag, parcelable through Parcel2.
 */
package app.web

import app.parcel.Parcel2

abstract class WebSticker(val transform: Transform, val flag: Boolean) : Parcel2.BaseParcelable()
