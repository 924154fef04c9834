/*
 * Carries one pixel level, fixed at construction and read back through getPixels.
 */
package com.lansalix.filedownloader.download.dbcontrol.bean;

public class BusEvent {

    private int pixels;

    /**
     * Level codes for pixels; the constructor does not check its argument against them.
     */
    public static final int PIXELS_HIGH = 0;
    public static final int PIXELS_MIDDLE = 1 ;
    public static final int PIXELS_LOW = 2 ;



    public BusEvent(int pixels) {
        this.pixels = pixels;
    }

    public int getPixels() {
        return pixels;
    }


}
