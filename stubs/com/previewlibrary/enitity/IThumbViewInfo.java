/*
 * Stand-in for ZoomPreviewPicture (com.previewlibrary), which no package registry serves: the item a preview
 * page shows. Only the member the project calls.
 */
package com.previewlibrary.enitity;

import android.os.Parcelable;

public interface IThumbViewInfo extends Parcelable {

    /** Where the image is loaded from. */
    String getUrl();
}
