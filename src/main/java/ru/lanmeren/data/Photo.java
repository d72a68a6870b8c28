/*
 * Describes one photo entry, typed either PHOTO or ADD_PHOTO, with a local path, a server path and
 * flags for upload state and main-photo choice; setters store values without checks.
 */
package ru.lanmeren.data;

public class Photo {
    public static final int PHOTO = 0;
    public static final int ADD_PHOTO = 1;
    private String path;
    /**
     * Defaults to ADD_PHOTO, so a new Photo counts as that type until setType(PHOTO) is called.
     */
    private int type=ADD_PHOTO;
    private String pathOnServer;
    private boolean isUpload=false;
	private boolean isMainPhoto=false;

	public boolean isMainPhoto() {
		return isMainPhoto;
	}

	public void setMainPhoto(boolean isMainPhoto) {
		this.isMainPhoto = isMainPhoto;
	}

	public boolean isUpload() {
        return isUpload;
    }

    public void setUpload(boolean upload) {
        isUpload = upload;
    }

    public String getPathOnServer() {
        return pathOnServer;
    }

    public void setPathOnServer(String pathOnServer) {
        this.pathOnServer = pathOnServer;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
