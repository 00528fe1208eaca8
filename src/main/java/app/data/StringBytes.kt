package app.data

import com.jj.callshow.happyheart.R
import com.starsign.model.StarItem

object StringBytes {

    /** The twelve signs in calendar order from 1.20; list position 3 is Aries (astroid 1). */
    fun getStarItems(): MutableList<StarItem> = mutableListOf(
        StarItem(R.mipmap.star_sign_1, "水瓶座", "1.20-2.18"),
        StarItem(R.mipmap.star_sign_2, "双鱼座", "2.19-3.20"),
        StarItem(R.mipmap.star_sign_3, "白羊座", "3.21-4.19"),
        StarItem(R.mipmap.star_sign_4, "金牛座", "4.20-5.20"),
        StarItem(R.mipmap.star_sign_5, "双子座", "5.21-6.21"),
        StarItem(R.mipmap.star_sign_6, "巨蟹座", "6.22-7.22"),
        StarItem(R.mipmap.star_sign_7, "狮子座", "7.23-8.22"),
        StarItem(R.mipmap.star_sign_8, "处女座", "8.23-9.22"),
        StarItem(R.mipmap.star_sign_9, "天秤座", "9.23-10.23"),
        StarItem(R.mipmap.star_sign_10, "天蝎座", "10.24-11.22"),
        StarItem(R.mipmap.star_sign_11, "射手座", "11.23-12.21"),
        StarItem(R.mipmap.star_sign_12, "摩羯座", "12.22-1.19")
    )
}
