/*
 * Holds an image folder's name, path, album path and list of images, and can be passed through a
 * Parcel; two folders count as equal when their paths match ignoring case, whatever their names or
 * album paths.
 */
package com.app.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ImageFolder implements Parcelable {
  private String name;
  private String path;
  private String albumPath;

  /**
   * getImageInfos returns this list itself, so callers fill and change it directly; no setter
   * replaces it.
   */
  private ArrayList<ImageInfo> imageInfos = new ArrayList<ImageInfo>();

  /**
   * hashCode follows equals: the path ignoring case.
   */
  @Override
  public boolean equals(Object o) {
    if (o instanceof ImageFolder) {
      ImageFolder other = (ImageFolder) o;
      // Two null paths are equal, and a null path never equals a non-null one.
      if(other.getPath()==null||this.path==null){
        return other.getPath()==this.path;
      }
      return other.getPath().toLowerCase().equals(this.path.toLowerCase());
    }
    return false;
  }

  @Override
  public int hashCode() {
    return path == null ? 0 : path.toLowerCase().hashCode();
  }

  public String getAlbumPath() {
    return albumPath;
  }

  public ArrayList<ImageInfo> getImageInfos() {
    return imageInfos;
  }

  public String getName() {
    return name;
  }

  public String getPath() {
    return path;
  }

  public void setAlbumPath(String albumPath) {
    this.albumPath = albumPath;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setPath(String path) {
    this.path = path;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Fields are written in this order, and the Parcel constructor must read them in the same
    // order or values land in the wrong fields.
    dest.writeString(this.name);
    dest.writeString(this.path);
    dest.writeString(this.albumPath);
    dest.writeTypedList(this.imageInfos);
  }

  public ImageFolder() {
  }

  protected ImageFolder(Parcel in) {
    this.name = in.readString();
    this.path = in.readString();
    this.albumPath = in.readString();
    // Reading replaces the initial empty list with a new one built through ImageInfo.CREATOR.
    this.imageInfos = in.createTypedArrayList(ImageInfo.CREATOR);
  }

  public static final Parcelable.Creator<ImageFolder> CREATOR = new Parcelable.Creator<ImageFolder>() {
    @Override
    public ImageFolder createFromParcel(Parcel source) {
      return new ImageFolder(source);
    }

    @Override
    public ImageFolder[] newArray(int size) {
      return new ImageFolder[size];
    }
  };
}
