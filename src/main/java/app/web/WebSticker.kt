package app.web

import serialization.Parcel2

/**
 * Common base for the sticker types StickerParser returns.
 */
abstract class WebSticker(val transform: Transform, val flag: Boolean) : Parcel2.BaseParcelable()
