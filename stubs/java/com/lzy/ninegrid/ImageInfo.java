/*
 * Stand-in for NineGridView's ImageInfo (com.lzy.ninegrid), which no registry here serves: one
 * image to preview and where its thumbnail sits on screen.
 */
package com.lzy.ninegrid;

import java.io.Serializable;

public class ImageInfo implements Serializable {
    public String thumbnailUrl;
    public String bigImageUrl;
    public int imageViewHeight;
    public int imageViewWidth;
    public int imageViewX;
    public int imageViewY;
}
