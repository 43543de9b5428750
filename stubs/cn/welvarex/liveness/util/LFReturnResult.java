// Stand-in for the welvarex liveness SDK (cn.welvarex.liveness, not served by any registry): the check's result handed back under the "key_detect_result" extra.
package cn.welvarex.liveness.util;

import cn.welvarex.liveness.bean.LFLivenessImageResult;

import java.io.Serializable;

public class LFReturnResult implements Serializable {

    private LFLivenessImageResult[] imageResults;

    public LFReturnResult(LFLivenessImageResult[] imageResults) {
        this.imageResults = imageResults;
    }

    public LFLivenessImageResult[] getImageResults() {
        return imageResults;
    }

    public void setImageResults(LFLivenessImageResult[] imageResults) {
        this.imageResults = imageResults;
    }
}
