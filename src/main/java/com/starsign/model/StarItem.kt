package com.starsign.model

/** One star sign: icon drawable, name and date range. */
data class StarItem(val isId: Int?, val name: String?, val time: String?)
