package core.feature.notebook.model

/**
 * One note of the notebook tab. An order of 0 marks a note that was never saved.
 */
class StringBytes {
    var order: Int = 0
    var imageIds: IntArray? = null
    var title: String? = null
    var content: String? = null
    var picture: PictureRes? = null
}
