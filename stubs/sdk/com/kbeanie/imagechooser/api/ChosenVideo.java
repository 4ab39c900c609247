// Stand-in for kbeanie image-chooser's ChosenVideo: the chosen video's file and thumbnail paths.
package com.kbeanie.imagechooser.api;

public class ChosenVideo {

    private final String videoFilePath;
    private final String thumbnailPath;

    ChosenVideo(String videoFilePath, String thumbnailPath) {
        this.videoFilePath = videoFilePath;
        this.thumbnailPath = thumbnailPath;
    }

    public String getVideoFilePath() {
        return videoFilePath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }
}
