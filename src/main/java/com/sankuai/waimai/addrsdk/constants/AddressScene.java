package com.sankuai.waimai.addrsdk.constants;

/** Where the address page was opened from, as the intent's "waimai_addrsdk_address_scene" code gives it. */
public enum AddressScene {
    DEFAULT_SCENE(0),
    /** A pickup cabinet's address. */
    CABINET_SCENE(1);

    private final int code;

    AddressScene(int code) {
        this.code = code;
    }

    /** An unknown code reads as the default scene. */
    public static AddressScene valueOf(int code) {
        for (AddressScene scene : values()) {
            if (scene.code == code) {
                return scene;
            }
        }
        return DEFAULT_SCENE;
    }

    public boolean isCabinetScene() {
        return this == CABINET_SCENE;
    }
}
