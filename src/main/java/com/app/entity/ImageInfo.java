/*
 * Carries one image path between components as a Parcelable: writeToParcel writes the path as a
 * single string, and the Parcel constructor reads it back.
 */
package com.app.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One image of an {@link ImageFolder}: the path of its file.
 */
public class ImageInfo implements Parcelable {
  private String path;

  public String getPath() {
    return path;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.path);
  }

  public ImageInfo() {
  }

  /**
   * Reads fields in the order writeToParcel writes them, so adding a field means changing both
   * together.
   */
  protected ImageInfo(Parcel in) {
    this.path = in.readString();
  }

  public static final Parcelable.Creator<ImageInfo> CREATOR = new Parcelable.Creator<ImageInfo>() {
    @Override
    public ImageInfo createFromParcel(Parcel source) {
      return new ImageInfo(source);
    }

    @Override
    public ImageInfo[] newArray(int size) {
      return new ImageInfo[size];
    }
  };
}
