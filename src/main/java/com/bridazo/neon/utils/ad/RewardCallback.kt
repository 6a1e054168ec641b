package com.bridazo.neon.utils.ad

/**
 * Called once the rewarded ad was watched to the reward and closed.
 */
interface RewardCallback {
    fun onReward()
}
