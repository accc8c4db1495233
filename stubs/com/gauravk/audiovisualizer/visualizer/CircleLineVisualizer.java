// Stand-in for the audio visualizer library's CircleLineVisualizer: a renderer is not rebuilt
// here, so it is a plain view that shows its background and takes the calls the app makes.
package com.gauravk.audiovisualizer.visualizer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CircleLineVisualizer extends View {
    public CircleLineVisualizer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignored here; the library attaches a visualizer to this session.
     */
    public void setAudioSessionId(int audioSessionId) {
    }

    public void release() {
    }
}
