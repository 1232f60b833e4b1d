package com.jalritec.right.network.talk.db;

/**
 * Content type of a stored message. The codes are those of the protobuf Chat.ContentType
 * (C_TEXT 1, C_IMG 2, C_VOICE 3, C_EMJ 4, C_WEAK 5); OTHER (0) is content this client cannot
 * show. Stored by name in the talk database.
 */
public enum MessageType {
    C_TEXT(1), C_IMG(2), C_VOICE(3), C_EMJ(4), C_WEAK(5), OTHER(0);

    private final int mCode;

    MessageType(int code) {
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }

    /**
     * The type with this code, OTHER for an unknown code.
     */
    public static MessageType fromCode(int code) {
        for (MessageType type : values()) {
            if (type.mCode == code) {
                return type;
            }
        }
        return OTHER;
    }
}
