/*
 * Stand-in for the K4L video trimmer library (life.knowledge4:videotrimmer, not served):
 * the callbacks K4LVideoTrimmer gives its host, as CropVideoActivity implements them.
 */
package life.knowledge4.videotrimmer.interfaces;

import android.net.Uri;

public interface OnTrimVideoListener {

    /** Called on the main thread when the cut begins. */
    void onTrimStarted();

    /** Called from the cutting thread with the new file's uri. */
    void getResult(final Uri uri);

    /** Called when the user leaves the trimmer without saving. */
    void cancelAction();

    /** Called from the cutting thread (or at once) when the range cannot be cut. */
    void onError(final String message);
}
