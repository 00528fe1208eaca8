// Stand-in for the account SDK com.ny.key (not served): hands out the account keys the stand-in
// servers accept, read from the settings in res/values/servers.xml.
package com.ny.key

import com.core.app.AppHelper
import com.jj.callshow.happyheart.R

object KeyInfro {
    @JvmStatic
    fun getAcccount(appId: String, flag: Boolean, orgId: String, callBack: AccountCallBack) {
        val context = AppHelper.getInstance().getContext()
        callBack.callshowInfro(context.getString(R.string.account_key_ring))
        callBack.jishuInfro(context.getString(R.string.account_key_fortune))
    }
}
