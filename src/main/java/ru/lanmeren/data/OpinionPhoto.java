/*
 * Holds one media item of an opinion: a video flag, a source and a thumbnail, all set by the
 * constructor and changeable through setters.
 */
package ru.lanmeren.data;

public class OpinionPhoto {

    /**
     * Boxed Boolean, so it may be null; unboxing a null into boolean throws NullPointerException.
     */
    private Boolean mIsVideo;
    private String mSrc;
    private String mThumbnail;

    public OpinionPhoto(Boolean isVideo, String src,String thumb){
        mIsVideo = isVideo;
        mSrc = src;
        mThumbnail = thumb;
    }

    public Boolean getIsVideo() {
        return mIsVideo;
    }

    public void setIsVideo(Boolean mIsVideo) {
        this.mIsVideo = mIsVideo;
    }

    public String getSource() {
        return mSrc;
    }

    public void setSource(String mSrc) {
        this.mSrc = mSrc;
    }

    public String getThumbnail() {
        return mThumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.mThumbnail = thumbnail;

    }

}
