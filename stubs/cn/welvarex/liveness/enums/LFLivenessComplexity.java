// Stand-in for the welvarex liveness SDK (cn.welvarex.liveness, not served by any registry): the difficulty level; getMotion() is the stored setting name.
package cn.welvarex.liveness.enums;

public enum LFLivenessComplexity {
    EASY("easy"), NORMAL("normal"), HARD("hard"), HELL("hell");

    private final String motion;

    LFLivenessComplexity(String motion) {
        this.motion = motion;
    }

    public String getMotion() {
        return motion;
    }
}
