// Stand-in for the image picker library's picked image (no registry serves it here): a readable file.
package com.nguyenhoanglam.imagepicker.model;

public class Image {
    private final String path;

    public Image(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
