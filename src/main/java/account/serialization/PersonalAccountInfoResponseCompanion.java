/*
 * Gives access to the single shared serializer instance for account info responses.
 */
package account.serialization;

import serial.ValueSerializer;

public final class PersonalAccountInfoResponseCompanion {
   public final ValueSerializer serializer() {
      return PersonalAccountInfoResponseSerializer.instance;
   }
}
