/*
 * Holds generic display data: an id, text, a type code, image size and resource, and a few flags.
 * Nearly all members are plain get/set pairs over mutable fields. A child list of the same type
 * lets one item carry nested items. The only getter with logic is getListBase, which creates that
 * list the first time it is read.
 */
package cn.beldarix.baseframe.basebean;

import java.util.ArrayList;

/**
 * @描述: 数据基类
 */

public class BaseDataBean{

    private int idBase;


    private String contentBase;


    private int typeBase;
    /**
     * Paired with heightImg. Nothing here checks that either value is positive or that the two are
     * set together.
     */
    private int widthImg;
    private int heightImg;
    private String categoryIdBase;
    /**
     * Child items of the same type. This stays null until getListBase or setListBase assigns it,
     * for example when incoming data had no list.
     */
    private ArrayList<BaseDataBean> listBase;

    private String tipBase;//提示


    private boolean isExpand;//是否扩展
    private String titleBase;
    private String subTitleBase;
    private boolean isShowBianjiBase;
    private int imgResourceBase;
    private boolean isSelectBase;

    public String getTipBase() {
        return tipBase;
    }

    public void setTipBase(String tipBase) {
        this.tipBase = tipBase;
    }

    public String getSubTitleBase() {
        return subTitleBase;
    }

    public void setSubTitleBase(String subTitleBase) {
        this.subTitleBase = subTitleBase;
    }

    public int getWidthImg() {
        return widthImg;
    }

    public void setWidthImg(int widthImg) {
        this.widthImg = widthImg;
    }

    public int getHeightImg() {
        return heightImg;
    }

    public void setHeightImg(int heightImg) {
        this.heightImg = heightImg;
    }
    public boolean isSelectBase() {
        return isSelectBase;
    }

    public void setSelectBase(boolean selectBase) {
        isSelectBase = selectBase;
    }
    public String getCategoryIdBase() {
        return categoryIdBase;
    }

    public void setCategoryIdBase(String categoryIdBase) {
        this.categoryIdBase = categoryIdBase;
    }
    public int getTypeBase() {
        return typeBase;
    }

    public void setTypeBase(int typeBase) {
        this.typeBase = typeBase;
    }

    public String getTitleBase() {
        return titleBase;
    }

    public void setTitleBase(String titleBase) {
        this.titleBase = titleBase;
    }

    /**
     * When no list is set, creates an empty one and stores it, so callers never get null. The
     * stored list itself is returned, so adding to it changes this bean. After setListBase(null),
     * the next call builds a fresh empty list.
     */
    public ArrayList<BaseDataBean> getListBase() {
        if(listBase ==null){
            listBase =new ArrayList<>();
        }
        return listBase;
    }

    public void setListBase(ArrayList<BaseDataBean> listBase) {
        this.listBase = listBase;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public int getImgResourceBase() {
        return imgResourceBase;
    }

    public void setImgResourceBase(int imgResourceBase) {
        this.imgResourceBase = imgResourceBase;
    }

    public boolean isShowBianjiBase() {
        return isShowBianjiBase;
    }

    public void setShowBianjiBase(boolean showBianjiBase) {
        isShowBianjiBase = showBianjiBase;
    }

    public int getIdBase() {
        return idBase;
    }

    public void setIdBase(int idBase) {
        this.idBase = idBase;
    }

    public String getContentBase() {
        return contentBase;
    }

    public void setContentBase(String contentBase) {
        this.contentBase = contentBase;
    }
}
