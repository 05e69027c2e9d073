/*
 * Converts an account info response to and from a six-element structured form, with every element
 * passed through a nullable wrapper. The static block builds one shared instance and its
 * descriptor, which lists the element names in index order. childSerializers, deserialize and the
 * descriptor all use the same order, 0 to 5. deserialize reads elements in whatever order the
 * decoder yields them, records which ones arrived in a bit mask, and builds the response once the
 * decoder signals the end. serialize opens a structure and lets the response class write its own
 * fields, and the tariff element uses the tariff serializer's shared instance.
 */
package account.serialization;

import kotlin.jvm.internal.Intrinsics;

import builtins.BooleanValueSerializer;
import builtins.DoubleValueSerializer;
import builtins.IntValueSerializer;
import builtins.StringValueSerializer;
import builtins.StructureSerializer;

import com.ixvoro.iptv.framework.domain.model.dto.personal_accout.GetPersonalAccountInfoResponse;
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

public final class PersonalAccountInfoResponseSerializer implements StructureSerializer {
   public static final PersonalAccountInfoResponseSerializer instance;
   /**
    * Built once in the static block from this serializer and the six names, and every method hands
    * this same object to the encoder or decoder.
    */
   public static final f_2 descriptor;

   @Override
   public final StructureDescriptor getDescriptor() {
      return descriptor;
   }

   @Override
   public final ValueSerializer[] childSerializers() {
      IntValueSerializer intSerializer = IntValueSerializer.INSTANCE;
      // Position i holds the serializer for element i: int, double, string, int, boolean, then the
      // tariff. Each is passed through CommonUtils.nullable, and reordering this array without
      // also reordering the static block and deserialize would pair elements with the wrong types.
      return new ValueSerializer[]{CommonUtils.nullable(intSerializer), CommonUtils.nullable(DoubleValueSerializer.INSTANCE), CommonUtils.nullable(StringValueSerializer.INSTANCE), CommonUtils.nullable(intSerializer), CommonUtils.nullable(BooleanValueSerializer.INSTANCE), CommonUtils.nullable(PersonalAccountTariffDTOSerializer.instance)};
   }

   @Override
   public final Object deserialize(ValueDecoder decoder) {
      Intrinsics.checkNotNullParameter(decoder, "decoder");
      f_2 desc = descriptor;
      StructureDecoder structure = decoder.beginStructure(desc);
      Object personalAccount = null;
      boolean decoding = true;
      // Bit i is set when element i is decoded. If only balance and tariff arrive, the mask is 2 |
      // 0x20 = 34, and the elements never seen stay null.
      int seenFields = 0;
      Object balance = null;
      Object expiryDate = null;
      Object additionalAccounts = null;
      Object active = null;
      Object tariff = null;

      while(decoding) {
         // Indices come in the decoder's order, which need not be 0 to 5. -1 ends the loop, and
         // any other value outside 0 to 5 throws UnknownFieldException.
         int index = structure.decodeElementIndex(desc);
         switch(index) {
         case -1:
            decoding = false;
            break;
         case 0:
            personalAccount = structure.decodeNullableElement(desc, 0, IntValueSerializer.INSTANCE, personalAccount);
            seenFields |= 1;
            break;
         case 1:
            balance = structure.decodeNullableElement(desc, 1, DoubleValueSerializer.INSTANCE, balance);
            seenFields |= 2;
            break;
         case 2:
            expiryDate = structure.decodeNullableElement(desc, 2, StringValueSerializer.INSTANCE, expiryDate);
            seenFields |= 4;
            break;
         case 3:
            additionalAccounts = structure.decodeNullableElement(desc, 3, IntValueSerializer.INSTANCE, additionalAccounts);
            seenFields |= 8;
            break;
         case 4:
            active = structure.decodeNullableElement(desc, 4, BooleanValueSerializer.INSTANCE, active);
            seenFields |= 0x10;
            break;
         case 5:
            tariff = structure.decodeNullableElement(desc, 5, PersonalAccountTariffDTOSerializer.instance, tariff);
            seenFields |= 0x20;
            break;
         default:
            throw new UnknownFieldException(index);
         }
      }

      // Reached only after the -1 index, so an exception thrown inside the loop skips
      // endStructure.
      structure.endStructure(desc);
      // The mask is passed first, then the six values in index order, then null. Each cast matches
      // the serializer that decoded that index.
      return new GetPersonalAccountInfoResponse(seenFields, (Integer)personalAccount, (Double)balance, (String)expiryDate, (Integer)additionalAccounts, (Boolean)active, (PersonalAccountTariffDTO)tariff, null);
   }

   @Override
   public final void serialize(ValueEncoder encoder, Object value) {
      GetPersonalAccountInfoResponse response = (GetPersonalAccountInfoResponse)value;
      Intrinsics.checkNotNullParameter(encoder, "encoder");
      // value is cast before this check, so an object of another type throws ClassCastException
      // first, while null passes the cast and fails here.
      Intrinsics.checkNotNullParameter(response, "value");
      f_2 desc = descriptor;
      StructureEncoder structure = encoder.beginStructure(desc);
      // The response class writes its own elements, bracketed by beginStructure and endStructure
      // on the same descriptor.
      GetPersonalAccountInfoResponse.write$Self(response, structure, desc);
      structure.endStructure(desc);
   }

   static {
      // instance is assigned before the descriptor is built because the descriptor constructor
      // takes the serializer. descriptor is assigned last of all.
      PersonalAccountInfoResponseSerializer serializer = new PersonalAccountInfoResponseSerializer();
      instance = serializer;
      f_2 desc = new f_2("com.ixvoro.iptv.framework.domain.model.dto.personal_accout.GetPersonalAccountInfoResponse", serializer, 6);
      // Names are added in index order 0 to 5, the same order as the cases in deserialize and the
      // array in childSerializers.
      desc.m("personal_account", false);
      desc.m("balance", false);
      desc.m("expiry_date", false);
      desc.m("number_additional_accounts", false);
      desc.m("active", false);
      desc.m("tariff", false);
      descriptor = desc;
   }
}
