/*
 * Plain data holder with an id and name, a description, an image url, an int image resource and a
 * skipHtml string. It extends BaseDataBean and checks nothing. description and skipHtml can be
 * read but have no setters.
 */
package cn.beldarix.baseframe.basebean;

/**
 * 分类、轮播、热词
 */
public class KindInfoBean extends BaseDataBean {
    private String id;
    private String name;
    private String description;
    private String url;
    private int imgResources;
    private String skipHtml;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSkipHtml() {
        return skipHtml;
    }

    public int getImgResources() {
        return imgResources;
    }

    public void setImgResources(int imgResources) {
        this.imgResources = imgResources;
    }
}
