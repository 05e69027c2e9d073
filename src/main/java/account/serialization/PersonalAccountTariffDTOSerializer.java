/*
 * Converts a tariff record to and from a seven-element structured form, with every element passed
 * through a nullable wrapper. The static block creates one shared instance and its descriptor. The
 * element names there, the array from childSerializers and the cases in deserialize all share the
 * order 0 to 6. deserialize loops over the indices the decoder supplies and records each arrival
 * in a bit mask before constructing the record, while serialize hands field writing to the record
 * class. The account info serializer uses this instance for its tariff element.
 */
package account.serialization;

import kotlin.jvm.internal.Intrinsics;

import builtins.DoubleValueSerializer;
import builtins.IntValueSerializer;
import builtins.StringValueSerializer;
import builtins.StructureSerializer;

import com.ixvoro.iptv.framework.domain.model.dto.personal_accout.PersonalAccountTariffDTO;

import common.CommonUtils;

import descriptors.StructureDescriptor;

import encoding.StructureDecoder;
import encoding.StructureEncoder;
import encoding.ValueDecoder;
import encoding.ValueEncoder;

import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.internal.f_2;

import serial.ValueSerializer;

public final class PersonalAccountTariffDTOSerializer implements StructureSerializer {
   public static final PersonalAccountTariffDTOSerializer instance;
   public static final f_2 descriptor;

   @Override
   public final StructureDescriptor getDescriptor() {
      return descriptor;
   }

   @Override
   public final ValueSerializer[] childSerializers() {
      // The locals reuse the shared serializers. The resulting order is an int id, name and period
      // as strings, then four doubles for indices 3 to 6.
      ValueSerializer idSerializer = CommonUtils.nullable(IntValueSerializer.INSTANCE);
      StringValueSerializer stringSerializer = StringValueSerializer.INSTANCE;
      ValueSerializer nameSerializer = CommonUtils.nullable(stringSerializer);
      ValueSerializer periodSerializer = CommonUtils.nullable(stringSerializer);
      DoubleValueSerializer doubleSerializer = DoubleValueSerializer.INSTANCE;
      return new ValueSerializer[]{idSerializer, nameSerializer, periodSerializer, CommonUtils.nullable(doubleSerializer), CommonUtils.nullable(doubleSerializer), CommonUtils.nullable(doubleSerializer), CommonUtils.nullable(doubleSerializer)};
   }

   @Override
   public final Object deserialize(ValueDecoder decoder) {
      Intrinsics.checkNotNullParameter(decoder, "decoder");
      f_2 desc = descriptor;
      StructureDecoder structure = decoder.beginStructure(desc);
      Object id = null;
      boolean decoding = true;
      // Bit i marks index i as read. All seven present gives 0x7F = 127, while a payload with only
      // id and full_price gives 1 | 0x40 = 65.
      int seenFields = 0;
      Object name = null;
      Object period = null;
      Object currency = null;
      Object basePrice = null;
      Object additionalAccountPrice = null;
      Object fullPrice = null;

      while(decoding) {
         // -1 stops the loop, and any other index below 0 or above 6 throws UnknownFieldException.
         int index = structure.decodeElementIndex(desc);
         switch(index) {
         case -1:
            decoding = false;
            break;
         case 0:
            id = structure.decodeNullableElement(desc, 0, IntValueSerializer.INSTANCE, id);
            seenFields |= 1;
            break;
         case 1:
            name = structure.decodeNullableElement(desc, 1, StringValueSerializer.INSTANCE, name);
            seenFields |= 2;
            break;
         case 2:
            period = structure.decodeNullableElement(desc, 2, StringValueSerializer.INSTANCE, period);
            seenFields |= 4;
            break;
         case 3:
            // Index 3, named currency, is decoded with the double serializer, so the record
            // receives a Double here.
            currency = structure.decodeNullableElement(desc, 3, DoubleValueSerializer.INSTANCE, currency);
            seenFields |= 8;
            break;
         case 4:
            basePrice = structure.decodeNullableElement(desc, 4, DoubleValueSerializer.INSTANCE, basePrice);
            seenFields |= 0x10;
            break;
         case 5:
            additionalAccountPrice = structure.decodeNullableElement(desc, 5, DoubleValueSerializer.INSTANCE, additionalAccountPrice);
            seenFields |= 0x20;
            break;
         case 6:
            fullPrice = structure.decodeNullableElement(desc, 6, DoubleValueSerializer.INSTANCE, fullPrice);
            seenFields |= 0x40;
            break;
         default:
            throw new UnknownFieldException(index);
         }
      }

      structure.endStructure(desc);
      // The mask comes first, then the seven values in index order, then null. Each cast matches
      // the serializer used for that index.
      return new PersonalAccountTariffDTO(seenFields, (Integer)id, (String)name, (String)period, (Double)currency, (Double)basePrice, (Double)additionalAccountPrice, (Double)fullPrice, null);
   }

   @Override
   public final void serialize(ValueEncoder encoder, Object value) {
      PersonalAccountTariffDTO dto = (PersonalAccountTariffDTO)value;
      Intrinsics.checkNotNullParameter(encoder, "encoder");
      // The cast runs before this check, so a value of another type fails with ClassCastException
      // before the null check is reached.
      Intrinsics.checkNotNullParameter(dto, "value");
      f_2 desc = descriptor;
      StructureEncoder structure = encoder.beginStructure(desc);
      // The record class writes its own elements, and beginStructure and endStructure on this
      // encoder must bracket the call.
      PersonalAccountTariffDTO.write$Self(dto, structure, desc);
      structure.endStructure(desc);
   }

   static {
      PersonalAccountTariffDTOSerializer serializer = new PersonalAccountTariffDTOSerializer();
      instance = serializer;
      // The descriptor takes the serializer itself, which is why instance is assigned first. The
      // count 7 matches the seven names that follow.
      f_2 desc = new f_2("com.ixvoro.iptv.framework.domain.model.dto.personal_accout.PersonalAccountTariffDTO", serializer, 7);
      // Every name here is registered with true, whereas the account info descriptor passes false
      // for all of its names.
      desc.m("id", true);
      desc.m("name", true);
      desc.m("period", true);
      desc.m("currency", true);
      desc.m("base_price", true);
      desc.m("additional_account_price", true);
      desc.m("full_price", true);
      descriptor = desc;
   }
}
