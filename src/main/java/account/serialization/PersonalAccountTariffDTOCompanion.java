/*
 * Returns the shared tariff serializer instance created in that serializer's static block.
 */
package account.serialization;

import serial.ValueSerializer;

public final class PersonalAccountTariffDTOCompanion {
   public final ValueSerializer serializer() {
      return PersonalAccountTariffDTOSerializer.instance;
   }
}
