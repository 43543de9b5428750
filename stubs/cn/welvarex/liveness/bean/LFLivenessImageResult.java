// Stand-in for the welvarex liveness SDK (cn.welvarex.liveness, not served by any registry): one face picture (JPEG bytes) taken during the check.
package cn.welvarex.liveness.bean;

import java.io.Serializable;

public class LFLivenessImageResult implements Serializable {

    private final byte[] image;
    private final int motion;

    public LFLivenessImageResult(byte[] image, int motion) {
        this.image = image;
        this.motion = motion;
    }

    public byte[] getImage() {
        return image;
    }

    public int getMotion() {
        return motion;
    }
}
