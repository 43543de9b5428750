// Stand-in for the welvarex liveness SDK (cn.welvarex.liveness, not served by any registry): the face motions the user is asked to make.
package cn.welvarex.liveness.enums;

public enum LFLivenessMotion {
    BLINK(0), OPEN_MOUTH(1), NOD_HEAD(2), SHAKE_HEAD(3);

    private final int value;

    LFLivenessMotion(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
