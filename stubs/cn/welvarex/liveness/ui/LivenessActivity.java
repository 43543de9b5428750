// Stand-in for the welvarex liveness SDK (cn.welvarex.liveness, not served by any registry): the face check screen.
// There is no camera: once created it "passes" the check and returns RESULT_OK with an LFReturnResult under
// "key_detect_result". When the "key_detect_image_result" extra is true it holds the face picture (the file named by
// System property stub.liveness.image, else a drawn one): one picture, or one per requested motion for MULTI_IMAGE.
package cn.welvarex.liveness.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import cn.welvarex.liveness.bean.LFLivenessImageResult;
import cn.welvarex.liveness.enums.LFLivenessMotion;
import cn.welvarex.liveness.enums.LFLivenessOutputType;
import cn.welvarex.liveness.util.LFReturnResult;

import com.welvarex.utils.StandInPictures;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LivenessActivity extends Activity {

    public static final String EXTRA_MOTION_SEQUENCE = "cn.welvarex.liveness.motion";
    public static final String EXTRA_OUTPUT_TYPE = "outType";
    public static final String EXTRA_DETECT_IMAGE_RESULT = "key_detect_image_result";
    public static final String KEY_DETECT_RESULT = "key_detect_result";

    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    deliver();
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void deliver() {
        Intent in = getIntent() == null ? new Intent() : getIntent();
        List<LFLivenessMotion> motions = new ArrayList<>();
        Serializable seq = in.getSerializableExtra(EXTRA_MOTION_SEQUENCE);
        if (seq instanceof List) {
            for (Object o : (List<Object>) seq) {
                if (o instanceof LFLivenessMotion) {
                    motions.add((LFLivenessMotion) o);
                }
            }
        }
        if (motions.isEmpty()) {
            motions.add(LFLivenessMotion.BLINK);
        }
        boolean multi = in.getSerializableExtra(EXTRA_OUTPUT_TYPE) == LFLivenessOutputType.MULTI_IMAGE;

        LFLivenessImageResult[] images;
        if (in.getBooleanExtra(EXTRA_DETECT_IMAGE_RESULT, true)) {
            byte[] face = StandInPictures.load("stub.liveness.image", 240, 320, "face");
            int count = multi ? motions.size() : 1;
            images = new LFLivenessImageResult[count];
            for (int i = 0; i < count; i++) {
                images[i] = new LFLivenessImageResult(face, motions.get(Math.min(i, motions.size() - 1)).getValue());
            }
        } else {
            images = new LFLivenessImageResult[0];
        }
        Intent result = new Intent();
        result.putExtra(KEY_DETECT_RESULT, new LFReturnResult(images));
        setResult(RESULT_OK, result);
        finish();
    }
}
