// Stand-in for the ad service's answer to an ad request.
package ad.repository

data class AdInfo(val name: String, val success: Boolean)
