/*
 * Holds one user order as strings named after the API keys, filled field by field by
 * ReflectionParsing from a JSON object. It covers amounts and discounts, coupon and gift details,
 * payment and status, a target id and type, and pictures. Only some fields have getters:
 * courseTitle, createdTime, expiryDay, id, payment, middlePicture, status, targetId, title, token
 * and totalPrice. The rest can be set but not read from outside.
 */
package com.dalletec.apptv.model;

import java.io.Serializable;

/**
 * 用户订单，字段名与接口返回的键一致
 */
public class UserOrders implements Serializable {
    /**
     * Money values such as amount, coinAmount, couponDiscount and totalPrice stay as response
     * text, and no sum or check is done here.
     */
    private String amount;
    private String bank;
    private String cashSn;
    private String coinAmount;
    private String coinRate;
    private String coupon;
    private String couponDiscount;
    private String courseTitle;
    private String createdTime;
    /**
     * data is a plain string, so if the response sends a nested object or array under this key,
     * getString in ReflectionParsing stores its JSON text.
     */
    private String data;
    private String discount;
    private String discountId;
    private String expiryDay;
    private String giftTo;
    private String id;
    /**
     * isGift stays as text and is not turned into a boolean the way
     * CourseDetailsModel.getUserFavorited does.
     */
    private String isGift;
    private String note;
    /**
     * createdTime, paidTime and expiryDay are raw text, and of these only createdTime and
     * expiryDay can be read back.
     */
    private String paidTime;
    private String payment;
    private String priceType;
    private String refundId;
    /**
     * smallPicture can only be set, while middlePicture can also be read.
     */
    private String smallPicture;
    private String middlePicture;
    private String sn;
    /**
     * status is kept as response text, and no set of allowed values is fixed here.
     */
    private String status;
    private String targetId;
    /**
     * targetId has a getter, but targetType can only be set.
     */
    private String targetType;
    private String title;
    /**
     * This token is a separate field from the one in SchoolUserinfoModel and is filled only from
     * the order's own JSON.
     */
    private String token;
    private String totalPrice;
    private String userId;

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public void setCashSn(String cashSn) {
        this.cashSn = cashSn;
    }

    public void setCoinAmount(String coinAmount) {
        this.coinAmount = coinAmount;
    }

    public void setCoinRate(String coinRate) {
        this.coinRate = coinRate;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public void setCouponDiscount(String couponDiscount) {
        this.couponDiscount = couponDiscount;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setDiscountId(String discountId) {
        this.discountId = discountId;
    }

    public String getExpiryDay() {
        return expiryDay;
    }

    public void setExpiryDay(String expiryDay) {
        this.expiryDay = expiryDay;
    }

    public void setGiftTo(String giftTo) {
        this.giftTo = giftTo;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsGift(String isGift) {
        this.isGift = isGift;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPaidTime(String paidTime) {
        this.paidTime = paidTime;
    }

    public String getPayment() {
        return payment;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    public void setPriceType(String priceType) {
        this.priceType = priceType;
    }

    public void setRefundId(String refundId) {
        this.refundId = refundId;
    }

    public void setSmallPicture(String smallPicture) {
        this.smallPicture = smallPicture;
    }

    public String getMiddlePicture() {
        return middlePicture;
    }

    public void setMiddlePicture(String middlePicture) {
        this.middlePicture = middlePicture;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
