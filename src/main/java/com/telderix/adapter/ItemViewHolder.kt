/*
 * Bare RecyclerView holder; a null view throws at construction because of !!.
 */
package com.telderix.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ItemViewHolder(view: View?):RecyclerView.ViewHolder(view!!) {

}
