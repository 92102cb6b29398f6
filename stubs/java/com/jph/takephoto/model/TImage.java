// Stand-in for the photo picker's picked image (no photo picker library here): written from how this
// app calls it. Serializable, passed back as the "extra_image" result extra; getCompressPath() is the
// readable local file to upload, the picked file itself. Built as new TImage(path, FromType).
package com.jph.takephoto.model;

import java.io.Serializable;

public class TImage implements Serializable {

    public enum FromType {
        CAMERA, OTHER
    }

    private String originalPath;
    private FromType fromType;

    public TImage(String path, FromType fromType) {
        this.originalPath = path;
        this.fromType = fromType;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    /** No compression here: the picked file itself. */
    public String getCompressPath() {
        return originalPath;
    }
}
