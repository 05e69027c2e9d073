package tvscreen

import com.ixvoro.iptv.presentation.mobile.MobileFragmentHiltBase

/** Base of the new UI's touch screens: a Hilt fragment whose view models come from Hilt's factory. */
abstract class BaseNewUiFragment : MobileFragmentHiltBase()
