/*
 * Holds one mutable ErrorCallback reference that any code may read or replace.
 */
package app.network2;

import callback.ErrorCallback;

public final class ClientHolder {
    public ErrorCallback client;
}
