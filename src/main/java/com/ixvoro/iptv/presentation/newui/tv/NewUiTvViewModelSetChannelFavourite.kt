package com.ixvoro.iptv.presentation.newui.tv
