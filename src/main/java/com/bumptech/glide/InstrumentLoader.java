package com.bumptech.glide;

import com.facebook.internal.instrument.InstrumentData;

import java.io.File;

/** Reads one Facebook SDK instrument report file (InstrumentData.Builder). */
public final class InstrumentLoader {

    private InstrumentLoader() {
    }

    /** The record held in the file; isValid() is false when the file holds none. */
    public static InstrumentData load(File file) {
        return InstrumentData.Builder.load(file);
    }
}
