package com.lanrato.riversdk.core.model;

import android.content.Context;
import android.os.Bundle;

/** Settings store seen by the cloud-settings manager: string reads and bulk bundle writes. */
public interface g {
    String getString(Context context, String key, String defaultValue);

    void setBundle(Context context, Bundle bundle);
}
