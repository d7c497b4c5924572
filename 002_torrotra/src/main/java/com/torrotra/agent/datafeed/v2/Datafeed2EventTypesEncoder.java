/*
 * Encodes a set of datafeed event types as a short string. Each type sets the bit at its position
 * in EVENT_TYPES within a 32-bit vector. The vector is packed into four bytes, and the bytes are
 * Base64-encoded without padding.
 */
package com.torrotra.agent.datafeed.v2;

import com.torrotra.dfv2.client.model.EventType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Set;

public class Datafeed2EventTypesEncoder {
    private static final int NUMBER_OF_BYTES = 4;
    /**
     * List order fixes each type's bit position, so reordering or inserting entries changes every
     * encoded string built from it. Appending at the end keeps existing positions, up to 32
     * entries.
     */
    private static final List<EventType> EVENT_TYPES = new ArrayList<>();

    static {
        EVENT_TYPES.add(EventType.SOCIALMESSAGE);
        EVENT_TYPES.add(EventType.CREATE_ROOM);
        EVENT_TYPES.add(EventType.UPDATE_ROOM);
        EVENT_TYPES.add(EventType.DEACTIVATE_ROOM);
        EVENT_TYPES.add(EventType.REACTIVATE_ROOM);
        EVENT_TYPES.add(EventType.LEAVE_ROOM);
        EVENT_TYPES.add(EventType.JOIN_ROOM);
        EVENT_TYPES.add(EventType.MEMBER_MODIFIED);
        EVENT_TYPES.add(EventType.CONNECTION_REQUEST_ALERT);
        EVENT_TYPES.add(EventType.CREATE_IM);
        EVENT_TYPES.add(EventType.MESSAGE_SUPPRESSION);
        EVENT_TYPES.add(EventType.ROOM_REQUEST);
        EVENT_TYPES.add(EventType.GENERIC_SYSTEM_EVENT);
    }

    private Datafeed2EventTypesEncoder() {}

    public static String encode(Set<EventType> eventTypes) {
        // Example: {SOCIALMESSAGE, JOIN_ROOM} sets bits 0 and 6, giving bytes 65, 0, 0, 0 and the
        // string "QQAAAA"; an empty set gives "AAAAAA".
        return Base64.getEncoder().withoutPadding().encodeToString(toBytes(eventTypes));
    }

    private static byte[] toBytes(Set<EventType> eventTypes) {
        boolean[] bitVector = toBitVector(eventTypes);
        byte[] output = new byte[NUMBER_OF_BYTES];
        for (int i = 0; i < NUMBER_OF_BYTES; i++) {
            // Byte i takes bits 8*i to 8*i+7, so types 0 to 7 land in the first byte, 8 to 15 in
            // the second, and so on.
            output[i] = toByte(Arrays.copyOfRange(bitVector, 8 * i, 8 * (i + 1)));
        }
        return output;
    }

    private static boolean[] toBitVector(Set<EventType> eventTypes) {
        boolean[] bitVector = new boolean[NUMBER_OF_BYTES * 8];
        Arrays.fill(bitVector, false);

        for (EventType eventType : eventTypes) {
            int rank = EVENT_TYPES.indexOf(eventType);

            bitVector[rank] = true;
        }

        return bitVector;
    }

    private static byte toByte(boolean[] input) {
        byte output = 0;
        // Bit i of the byte holds entry i of the slice, so the lowest bit stands for the first
        // type of each group of eight.
        for (int i = 0; i < 8; i++) {
            if (input[i])
                output |= (1 << i);
        }
        return output;
    }
}
