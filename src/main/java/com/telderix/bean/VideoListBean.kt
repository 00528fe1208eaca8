package com.telderix.bean

class VideoListBean {
    /**
     * One showcase video: pvurl is the cover, nm the title, url the video file.
     */
    class DataDTO(var pvurl: String? = null, var nm: String? = null, var url: String? = null)
}
