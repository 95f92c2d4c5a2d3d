/*
 * An immutable event whose three values are fixed in the constructor and only read afterwards.
 */
package cn.beldarix.baseframe.basebean;

/**
 * 图片上传完成: 来源页面 (eventType)、选图请求码与上传后的地址 (逗号分隔)
 */
public class PhotoSelectEvent {
    private final String eventType;
    private final int requestCode;
    /**
     * Several addresses joined by commas; StringUtil.getPhotoRealList splits this form into a
     * trimmed list.
     */
    private final String photo;

    public PhotoSelectEvent(String eventType, int requestCode, String photo) {
        this.eventType = eventType;
        this.requestCode = requestCode;
        this.photo = photo;
    }

    public String getEventType() {
        return eventType;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public String getPhoto() {
        return photo;
    }
}
