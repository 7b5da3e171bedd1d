package com.app.view.photo.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.previewlibrary.enitity.IThumbViewInfo;

import java.util.Locale;

/**
 * One image of the photo preview, by its URL.
 */
public class ImageViewInfo implements IThumbViewInfo {
    private final String url;

    public ImageViewInfo(String url) {
        this.url = url;
    }

    /**
     * Reads fields in the order writeToParcel wrote them, which is only the url.
     */
    protected ImageViewInfo(Parcel in) {
        this.url = in.readString();
    }

    @Override
    public String getUrl() {
        return url;
    }

    /** A GIF is told by its ".gif" ending, in any case; it is shown in a plain image view. */
    public boolean isGif() {
        // Locale.ROOT keeps case folding the same in every locale, so ".GIF" matches.
        // "photo.gif?x=1" does not end in ".gif" and is not treated as a GIF.
        return url != null && url.toLowerCase(Locale.ROOT).endsWith(".gif");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
    }

    public static final Parcelable.Creator<ImageViewInfo> CREATOR = new Parcelable.Creator<ImageViewInfo>() {
        @Override
        public ImageViewInfo createFromParcel(Parcel source) {
            return new ImageViewInfo(source);
        }

        @Override
        public ImageViewInfo[] newArray(int size) {
            return new ImageViewInfo[size];
        }
    };
}
