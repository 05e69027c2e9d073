/*
 * Converts StructuredLogEntry to and from any kotlinx.serialization format through one shared
 * instance and one static descriptor. Decoding takes elements in whatever order the format yields
 * them and records each seen index as a bit. It leaves validation and default filling to the
 * entry's mask-taking constructor. Encoding writes elements in index order and skips the optional
 * ones while they hold their defaults, so decoding that output restores an equal entry.
 */
package app.logging;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.LongSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;

/**
 * Hand-written format for StructuredLogEntry with 14 elements. Each element's index comes from the
 * order of the addElement calls below. It must match the switch in deserialize, the indices in
 * serialize and the array in childSerializers.
 */
public final class StructuredLogEntrySerializer implements GeneratedSerializer {
    public static final StructuredLogEntrySerializer INSTANCE;
    public static final PluginGeneratedSerialDescriptor descriptor;

    static {
        // The descriptor is built around this same instance; its element count of 14 must equal
        // the number of addElement calls.
        StructuredLogEntrySerializer structuredLogEntrySerializer = new StructuredLogEntrySerializer();
        INSTANCE = structuredLogEntrySerializer;
        // Formats that record type names use this serial name, not the Java class name.
        PluginGeneratedSerialDescriptor entryDescriptor = new PluginGeneratedSerialDescriptor("com.ixvoro.iptv.framework.util.logging.model.StructuredLogEntry", structuredLogEntrySerializer, 14);
        // The boolean marks an element optional. Only app, channel and error_type are optional,
        // matching the bits 2, 2048 and 4096 left out of the constructor's required mask.
        entryDescriptor.addElement("ts", false);
        entryDescriptor.addElement("app", true);
        entryDescriptor.addElement("endpoint", false);
        entryDescriptor.addElement("method", false);
        entryDescriptor.addElement("status", false);
        entryDescriptor.addElement("latency_ms", false);
        entryDescriptor.addElement("client_id", false);
        entryDescriptor.addElement("ip", false);
        entryDescriptor.addElement("device", false);
        entryDescriptor.addElement("os", false);
        entryDescriptor.addElement("os_ver", false);
        entryDescriptor.addElement("channel", true);
        entryDescriptor.addElement("error_type", true);
        entryDescriptor.addElement("msg", false);
        descriptor = entryDescriptor;
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public final KSerializer[] childSerializers() {
        StringSerializer stringSerializer = StringSerializer.INSTANCE;
        KSerializer channelSerializer = BuiltinSerializersKt.getNullable(stringSerializer);
        KSerializer errorTypeSerializer = BuiltinSerializersKt.getNullable(stringSerializer);
        return new KSerializer[]{stringSerializer, stringSerializer, stringSerializer, stringSerializer, IntSerializer.INSTANCE, LongSerializer.INSTANCE, stringSerializer, stringSerializer, stringSerializer, stringSerializer, stringSerializer, channelSerializer, errorTypeSerializer, stringSerializer};
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        Intrinsics.checkNotNullParameter(decoder, "decoder");
        PluginGeneratedSerialDescriptor entryDescriptor = descriptor;
        CompositeDecoder compositeDecoder = decoder.beginStructure(entryDescriptor);
        // Locals start as placeholders. A missing required element never reaches a result because
        // the constructor throws, and a missing optional one is replaced there.
        Object channel = null;
        String ts = null;
        String app = null;
        String endpoint = null;
        String method = null;
        String clientId = null;
        String ip = null;
        String device = null;
        String os = null;
        String osVer = null;
        String msg = null;
        long latencyMs = 0L;
        int seenFields = 0;
        int status = 0;
        boolean decoding = true;
        Object errorType = null;
        while (decoding) {
            // A repeated element overwrites its earlier value; its bit is already set, so
            // duplicates go unnoticed.
            int index = compositeDecoder.decodeElementIndex(entryDescriptor);
            switch (index) {
                case -1:
                    decoding = false;
                    continue;
                case 0:
                    ts = compositeDecoder.decodeStringElement(entryDescriptor, 0);
                    seenFields |= 1;
                    continue;
                case 1:
                    app = compositeDecoder.decodeStringElement(entryDescriptor, 1);
                    seenFields |= 2;
                    continue;
                case 2:
                    endpoint = compositeDecoder.decodeStringElement(entryDescriptor, 2);
                    seenFields |= 4;
                    continue;
                case 3:
                    method = compositeDecoder.decodeStringElement(entryDescriptor, 3);
                    seenFields |= 8;
                    continue;
                case 4:
                    status = compositeDecoder.decodeIntElement(entryDescriptor, 4);
                    seenFields |= 16;
                    continue;
                case 5:
                    latencyMs = compositeDecoder.decodeLongElement(entryDescriptor, 5);
                    seenFields |= 32;
                    continue;
                case 6:
                    clientId = compositeDecoder.decodeStringElement(entryDescriptor, 6);
                    seenFields |= 64;
                    continue;
                case 7:
                    ip = compositeDecoder.decodeStringElement(entryDescriptor, 7);
                    seenFields |= 128;
                    continue;
                case 8:
                    device = compositeDecoder.decodeStringElement(entryDescriptor, 8);
                    seenFields |= 256;
                    continue;
                case 9:
                    os = compositeDecoder.decodeStringElement(entryDescriptor, 9);
                    seenFields |= 512;
                    continue;
                case 10:
                    osVer = compositeDecoder.decodeStringElement(entryDescriptor, 10);
                    seenFields |= 1024;
                    continue;
                case 11:
                    // The current value is passed as the previous-value argument; an explicit null
                    // in the input decodes to null but still sets the bit.
                    channel = compositeDecoder.decodeNullableSerializableElement(entryDescriptor, 11, StringSerializer.INSTANCE, channel);
                    seenFields |= 2048;
                    continue;
                case 12:
                    errorType = compositeDecoder.decodeNullableSerializableElement(entryDescriptor, 12, StringSerializer.INSTANCE, errorType);
                    seenFields |= 4096;
                    continue;
                case 13:
                    msg = compositeDecoder.decodeStringElement(entryDescriptor, 13);
                    seenFields |= 8192;
                    continue;
                // Any index outside 0..13 is rejected; whether unknown input keys ever reach this
                // point depends on the format.
                default:
                    throw new UnknownFieldException(index);
            }
        }
        // endStructure must follow the loop, before the entry is built.
        compositeDecoder.endStructure(entryDescriptor);
        // channel and errorType are held as Object because the nullable decode returns Object;
        // StringSerializer produced them, so the casts hold.
        return new StructuredLogEntry(seenFields, ts, app, endpoint, method, status, latencyMs, clientId, ip, device, os, osVer, (String) channel, (String) errorType, msg);
    }

    @Override
    public final void serialize(Encoder encoder, Object obj) {
        // The cast runs first, so a non-entry argument throws ClassCastException before the null
        // checks.
        StructuredLogEntry entry = (StructuredLogEntry) obj;
        Intrinsics.checkNotNullParameter(encoder, "encoder");
        Intrinsics.checkNotNullParameter(entry, "value");
        PluginGeneratedSerialDescriptor entryDescriptor = descriptor;
        CompositeEncoder compositeEncoder = encoder.beginStructure(entryDescriptor);
        compositeEncoder.encodeStringElement(entryDescriptor, 0, entry.ts);
        // "app" is written only when it differs from its default or defaults are encoded
        if (compositeEncoder.shouldEncodeElementDefault(entryDescriptor, 1) || !Intrinsics.areEqual(entry.app, "iptv")) {
            compositeEncoder.encodeStringElement(entryDescriptor, 1, entry.app);
        }
        compositeEncoder.encodeStringElement(entryDescriptor, 2, entry.endpoint);
        compositeEncoder.encodeStringElement(entryDescriptor, 3, entry.method);
        compositeEncoder.encodeIntElement(entryDescriptor, 4, entry.status);
        compositeEncoder.encodeLongElement(entryDescriptor, 5, entry.latencyMs);
        compositeEncoder.encodeStringElement(entryDescriptor, 6, entry.clientId);
        compositeEncoder.encodeStringElement(entryDescriptor, 7, entry.ip);
        compositeEncoder.encodeStringElement(entryDescriptor, 8, entry.device);
        compositeEncoder.encodeStringElement(entryDescriptor, 9, entry.os);
        compositeEncoder.encodeStringElement(entryDescriptor, 10, entry.osVer);
        // A null channel or errorType is omitted unless the format asks for defaults, in which
        // case an explicit null is written; either way, decoding yields null again.
        if (compositeEncoder.shouldEncodeElementDefault(entryDescriptor, 11) || entry.channel != null) {
            compositeEncoder.encodeNullableSerializableElement(entryDescriptor, 11, StringSerializer.INSTANCE, entry.channel);
        }
        if (compositeEncoder.shouldEncodeElementDefault(entryDescriptor, 12) || entry.errorType != null) {
            compositeEncoder.encodeNullableSerializableElement(entryDescriptor, 12, StringSerializer.INSTANCE, entry.errorType);
        }
        // Closes the structure opened by beginStructure and must be the last call.
        compositeEncoder.encodeStringElement(entryDescriptor, 13, entry.msg);
        compositeEncoder.endStructure(entryDescriptor);
    }
}
