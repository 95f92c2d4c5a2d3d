/*
 * Describes a chosen address with an isSelect flag, a province, city and area, a place name, a
 * detailed address, and latitude and longitude. Every value is set once in the constructor and
 * only getters follow, so a receiver cannot change the event.
 */
package cn.beldarix.baseframe.basebean;

/**
 * 选好的地址: 省市区、地区名、详细地址与经纬度
 */
public class SearchAddressEvent {
    private boolean isSelect;
    /**
     * These empty-string defaults are always overwritten by the constructor, so passing null
     * leaves the field null.
     */
    private String addressProvince = "";
    private String addressCity = "";
    private String addressArea = "";
    private String addressName = "";
    private String address = "";
    private double latitude;
    private double longitude;

    public SearchAddressEvent(boolean isSelect, String addressProvince, String addressCity, String addressArea,
                              String addressName, String address, double latitude, double longitude) {
        this.isSelect = isSelect;
        this.addressProvince = addressProvince;
        this.addressCity = addressCity;
        this.addressArea = addressArea;
        this.addressName = addressName;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public String getAddressProvince() {
        return addressProvince;
    }

    public String getAddressCity() {
        return addressCity;
    }

    public String getAddressArea() {
        return addressArea;
    }

    public String getAddressName() {
        return addressName;
    }

    public String getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
