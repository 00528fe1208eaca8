package core.feature.notebook.model

class PictureRes(val resId: Int)
