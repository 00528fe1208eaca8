package com.telderix.ringtone.ringsearch

/**
 * Callback handed to requestPermission; opens CategoryDetailActivity with the net-popular subid
 * and display name.
 */
class NetPopularCategoryAction(private val listener: NetPopularClickListener) : () -> Unit {
    override fun invoke() {
        val intent = android.content.Intent(listener.fragment.requireContext(), CategoryDetailActivity::class.java)
        intent.putExtra("subid", RingSelectFragment.getNetSubId(listener.fragment))
        intent.putExtra("name", "网络流行")
        listener.fragment.startActivity(intent)
    }
}
