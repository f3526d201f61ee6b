package com.sankuai.meituan.mapsdk.maps.model;

/** The container a map is shown from; its value is what the engine and the reports are told. */
public enum Platform {
    NATIVE(0),
    MRN(1),
    MMP(2),
    FLUTTER(3),
    MSC(4),
    MSI(5);

    private final int value;

    Platform(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
