/*
 * Checked exception that carries only a message, with no cause.
 */
package com.ixvoro.iptv.framework.data.repository.alterex_start;

public final class StartStreamUnavailableException extends Exception {
    public StartStreamUnavailableException(String message) {
        super(message);
    }
}
