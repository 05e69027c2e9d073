/*
 * Checked IOException that carries only a message, so any catch of IOException also catches it.
 */
package com.ixvoro.iptv.framework.util.network;

import java.io.IOException;

public final class PortalMismatchException extends IOException {
    public PortalMismatchException(String message) {
        super(message);
    }
}
