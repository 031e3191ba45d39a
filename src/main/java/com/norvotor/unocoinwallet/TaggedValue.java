package com.norvotor.unocoinwallet;

public final class TaggedValue {
    public final Object value;
    public final int kind;

    public TaggedValue(Object value, int kind) {
        super();
        this.kind = kind;
        this.value = value;
    }
}
