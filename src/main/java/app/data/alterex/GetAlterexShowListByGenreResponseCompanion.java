/*
 * Hands out the single shared serializer instance used to read and write
 * GetAlterexShowListByGenreResponse.
 */
package app.data.alterex;

import serializers.Serializer;

public final class GetAlterexShowListByGenreResponseCompanion {
    public final Serializer serializer() {
        return GetAlterexShowListByGenreResponseSerializer.INSTANCE;
    }
}
