package app.mvp

/** A screen that a presenter drives. */
interface MvpView
