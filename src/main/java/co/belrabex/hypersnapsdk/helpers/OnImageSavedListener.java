/*
 * Callback that receives a saved image's path, a raw metadata list and a crossedRetryLimit flag.
 */
package co.belrabex.hypersnapsdk.helpers;

import java.util.List;

public interface OnImageSavedListener {
    void onImageSaved(String imagePath, List metadata,
                        boolean crossedRetryLimit);

}
