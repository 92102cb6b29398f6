// Stand-in for the photo picker's picked image (no photo picker library here): written from how this
// app calls it. Serializable, passed back as the "extra_image" result extra; getCompressPath() is the
// readable local file to upload (the original path until a compressed copy is set).
package com.jph.takephoto.model;

import java.io.Serializable;

public class TImage implements Serializable {

    public enum FromType {
        CAMERA, OTHER
    }

    private String originalPath;
    private String compressPath;
    private FromType fromType;

    public TImage(String path, FromType fromType) {
        this.originalPath = path;
        this.fromType = fromType;
    }

    public TImage(String originalPath) {
        this(originalPath, FromType.OTHER);
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public String getCompressPath() {
        return compressPath != null ? compressPath : originalPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public FromType getFromType() {
        return fromType;
    }
}
