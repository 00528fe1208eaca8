// Stand-in for the account SDK com.ny.key (not served): the callback that receives the account keys.
package com.ny.key

interface AccountCallBack {
    /** Key of the ring server (request param "a"). */
    fun callshowInfro(s: String?) {}

    /** Key of the fortune server (request param "appkey"). */
    fun jishuInfro(s: String?) {}
}
