/*
 * Hands out the shared PlayerTimeBarDTOSerializer singleton for PlayerTimeBarDTO.
 */
package player;

import kotlinx.serialization.KSerializer;

public final class PlayerTimeBarDTOCompanion {
    public final KSerializer serializer() {
        return PlayerTimeBarDTOSerializer.INSTANCE;
    }
}
