/*
 * Checks that ImageFolder's equality and hashing ignore the case of its path, so a HashSet keeps
 * one folder per path.
 */
package com.app.entity;

import static org.junit.Assert.assertEquals;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class ImageFolderTest {

    private static ImageFolder folder(String path) {
        ImageFolder folder = new ImageFolder();
        folder.setPath(path);
        return folder;
    }

    @Test
    public void aSetKeepsOneFolderPerPathWhateverItsCase() {
        Set<ImageFolder> folders = new HashSet<>();
        folders.add(folder("/sdcard/DCIM/Camera"));
        // Differs from the path before only in case, so it collapses into the same entry; with
        // Pictures that makes two.
        folders.add(folder("/sdcard/dcim/camera"));
        folders.add(folder("/sdcard/Pictures"));
        assertEquals(2, folders.size());
    }
}
