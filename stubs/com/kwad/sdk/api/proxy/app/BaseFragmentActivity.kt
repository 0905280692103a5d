// Stand-in for the ad SDK's activity base class.
package com.kwad.sdk.api.proxy.app

import androidx.fragment.app.FragmentActivity

open class BaseFragmentActivity : FragmentActivity()
