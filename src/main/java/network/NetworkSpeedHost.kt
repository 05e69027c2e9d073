package network

import app.network.NetworkSpeedFragment

/** The speed-test dialog the test reports to. */
class NetworkSpeedHost(val fragment: NetworkSpeedFragment)
