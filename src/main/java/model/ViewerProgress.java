package model;

/**
 * Reading progress of a viewer, written as JSON with Gson.
 */
public class ViewerProgress {
    public boolean isFinished;
    public int totalPageCount;
}
