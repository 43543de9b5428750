// Stand-in for the welvarex liveness SDK (cn.welvarex.liveness, not served by any registry): how many pictures the check returns; getValue() is the stored setting name.
package cn.welvarex.liveness.enums;

public enum LFLivenessOutputType {
    SINGLE_IMAGE("singleImg"), MULTI_IMAGE("multiImg");

    private final String value;

    LFLivenessOutputType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
