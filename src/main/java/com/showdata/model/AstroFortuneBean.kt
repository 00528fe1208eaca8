package com.showdata.model

/** Fortune of one sign; msg "ok" = success. Ratings run 0..5. */
class AstroFortuneBean(val msg: String? = null, val result: Result? = null) {
    class Result(
        val today: Day? = null,
        val tomorrow: Day? = null,
        val week: Period? = null,
        val month: Period? = null,
        val year: Period? = null
    )

    class Day(
        val summary: Int? = null,
        val love: Int? = null,
        val money: Int? = null,
        val career: Int? = null,
        val health: Int? = null,
        val star: String? = null,
        val color: String? = null,
        val number: String? = null,
        val presummary: String? = null
    )

    class Period(
        val job: String? = null,
        val love: String? = null,
        val money: String? = null,
        val career: String? = null,
        val health: String? = null
    )
}
