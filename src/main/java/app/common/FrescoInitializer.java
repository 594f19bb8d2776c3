/*
 * Constructing an instance builds a Fresco image pipeline config with downsampling enabled and
 * initializes Fresco with it.
 */
package app.common;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

public class FrescoInitializer {
    public FrescoInitializer(Context context) {
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(context)
                .setDownsampleEnabled(true)
                .build();
        Fresco.initialize(context, config);
    }
}
