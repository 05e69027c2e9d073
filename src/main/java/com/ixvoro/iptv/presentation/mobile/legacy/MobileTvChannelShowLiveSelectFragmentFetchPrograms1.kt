package com.ixvoro.iptv.presentation.mobile.legacy
