/*
 * Holds one service record as thirty-five string values plus two nested lists, one of time entries
 * and one of card entries, and lets Android pass it between components as a Parcelable.
 * writeToParcel writes the strings in a fixed order followed by the two lists, and the Parcel
 * constructor reads them back in exactly that order; CREATOR is how the framework reaches that
 * constructor. The nested entity classes are Serializable, which is how the list elements travel
 * inside the parcel. Setters and getters only store and return references, with no copying or
 * validation.
 */
package com.lorvaro.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ServiceInfo implements Parcelable {

    /**
     * Every scalar value is a String, so prices, counts, flags and times stay as the text they
     * were set with; nothing in this class parses or checks them.
     */
    private String id;
    private String name;
    private String description;
    private String cate_id;
    private String cate_name;
    private String quantity;
    private String type;
    private String auction_start_price;
    private String buy_out_price;
    private String people_num;
    private String duration;
    private String start_type;
    private String start_time;
    private String end_time;
    private String total_time;
    private String buyout_total_price;
    private String reference_price;
    private String isEnd;
    private String onsite_service;
    private String online_service;
    private String shop_service;
    private String serve_address;
    private String service_area1;
    private String service_area2;
    private String service_area3;
    private String timezone;
    private String service_time_type;
    private String user_id;
    private String user_name;
    private String userfans_num;
    private String status;
    private String watch;
    private String headImg;
    private String current_bid_price;
    private String user_bid_price;
    /**
     * Null on an object built with the no-arg constructor until setServiceTimes is called; the
     * Parcel constructor always gives it a list.
     */
    private List<ServiceTimesEntity> serviceTimes;
    private List<CardInfosEntity> cardInfos;

    /**
     * Setters assign without checking, so null or any text is accepted and stored as given.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCate_id(String cate_id) {
        this.cate_id = cate_id;
    }

    public void setCate_name(String cate_name) {
        this.cate_name = cate_name;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setAuction_start_price(String auction_start_price) {
        this.auction_start_price = auction_start_price;
    }

    public void setBuy_out_price(String buy_out_price) {
        this.buy_out_price = buy_out_price;
    }

    public void setPeople_num(String people_num) {
        this.people_num = people_num;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setStart_type(String start_type) {
        this.start_type = start_type;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setTotal_time(String total_time) {
        this.total_time = total_time;
    }

    public void setBuyout_total_price(String buyout_total_price) {
        this.buyout_total_price = buyout_total_price;
    }

    public void setReference_price(String reference_price) {
        this.reference_price = reference_price;
    }

    public void setIsEnd(String isEnd) {
        this.isEnd = isEnd;
    }

    public void setOnsite_service(String onsite_service) {
        this.onsite_service = onsite_service;
    }

    public void setOnline_service(String online_service) {
        this.online_service = online_service;
    }

    public void setShop_service(String shop_service) {
        this.shop_service = shop_service;
    }

    public void setServe_address(String serve_address) {
        this.serve_address = serve_address;
    }

    public void setService_area1(String service_area1) {
        this.service_area1 = service_area1;
    }

    public void setService_area2(String service_area2) {
        this.service_area2 = service_area2;
    }

    public void setService_area3(String service_area3) {
        this.service_area3 = service_area3;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setService_time_type(String service_time_type) {
        this.service_time_type = service_time_type;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setUserfans_num(String userfans_num) {
        this.userfans_num = userfans_num;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setWatch(String watch) {
        this.watch = watch;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setCurrent_bid_price(String current_bid_price) {
        this.current_bid_price = current_bid_price;
    }

    public void setUser_bid_price(String user_bid_price) {
        this.user_bid_price = user_bid_price;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to that list show through
     * getServiceTimes.
     */
    public void setServiceTimes(List<ServiceTimesEntity> serviceTimes) {
        this.serviceTimes = serviceTimes;
    }

    public void setCardInfos(List<CardInfosEntity> cardInfos) {
        this.cardInfos = cardInfos;
    }

    /**
     * Getters return the stored value unchanged; a field never set returns null.
     */
    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getCate_id() {
        return cate_id;
    }

    public String getCate_name() {
        return cate_name;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getType() {
        return type;
    }

    public String getAuction_start_price() {
        return auction_start_price;
    }

    public String getBuy_out_price() {
        return buy_out_price;
    }

    public String getPeople_num() {
        return people_num;
    }

    public String getDuration() {
        return duration;
    }

    public String getStart_type() {
        return start_type;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getTotal_time() {
        return total_time;
    }

    public String getBuyout_total_price() {
        return buyout_total_price;
    }

    public String getReference_price() {
        return reference_price;
    }

    public String getIsEnd() {
        return isEnd;
    }

    public String getOnsite_service() {
        return onsite_service;
    }

    public String getOnline_service() {
        return online_service;
    }

    public String getShop_service() {
        return shop_service;
    }

    public String getServe_address() {
        return serve_address;
    }

    public String getService_area1() {
        return service_area1;
    }

    public String getService_area2() {
        return service_area2;
    }

    public String getService_area3() {
        return service_area3;
    }

    public String getTimezone() {
        return timezone;
    }

    public String getService_time_type() {
        return service_time_type;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUserfans_num() {
        return userfans_num;
    }

    public String getStatus() {
        return status;
    }

    public String getWatch() {
        return watch;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getCurrent_bid_price() {
        return current_bid_price;
    }

    public String getUser_bid_price() {
        return user_bid_price;
    }

    /**
     * Returns the stored list, not a copy, and returns null if the list was never set.
     */
    public List<ServiceTimesEntity> getServiceTimes() {
        return serviceTimes;
    }

    /**
     * Same as getServiceTimes: the stored reference, possibly null.
     */
    public List<CardInfosEntity> getCardInfos() {
        return cardInfos;
    }

    /**
     * Returns 0 because the parcel written below holds no file descriptors, only strings and list
     * values.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Flattens the object into dest; flags is not consulted, since no field needs different
     * handling when written as a return value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the wire format: each writeString must line up one-to-one with
        // the readString calls in the Parcel constructor, so adding, removing or reordering a
        // field means changing both methods together, or every later value lands in the wrong
        // field. writeString accepts null, so unset fields travel as null and come back as null.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeString(this.cate_id);
        dest.writeString(this.cate_name);
        dest.writeString(this.quantity);
        dest.writeString(this.type);
        dest.writeString(this.auction_start_price);
        dest.writeString(this.buy_out_price);
        dest.writeString(this.people_num);
        dest.writeString(this.duration);
        dest.writeString(this.start_type);
        dest.writeString(this.start_time);
        dest.writeString(this.end_time);
        dest.writeString(this.total_time);
        dest.writeString(this.buyout_total_price);
        dest.writeString(this.reference_price);
        dest.writeString(this.isEnd);
        dest.writeString(this.onsite_service);
        dest.writeString(this.online_service);
        dest.writeString(this.shop_service);
        dest.writeString(this.serve_address);
        dest.writeString(this.service_area1);
        dest.writeString(this.service_area2);
        dest.writeString(this.service_area3);
        dest.writeString(this.timezone);
        dest.writeString(this.service_time_type);
        dest.writeString(this.user_id);
        dest.writeString(this.user_name);
        dest.writeString(this.userfans_num);
        dest.writeString(this.status);
        dest.writeString(this.watch);
        dest.writeString(this.headImg);
        dest.writeString(this.current_bid_price);
        dest.writeString(this.user_bid_price);
        // writeList writes the element count and then each element through Parcel's generic value
        // writer; since ServiceTimesEntity is Serializable, each element goes through Java
        // serialization. A null list is written as a count of -1.
        dest.writeList(this.serviceTimes);
        // The card list is written last, so it must also be the last thing the Parcel constructor
        // reads.
        dest.writeList(this.cardInfos);
    }

    /**
     * Leaves every field null, including both lists; callers fill it through the setters.
     */
    public ServiceInfo() {
    }

    /**
     * Rebuilds an instance from a parcel produced by writeToParcel, reading the thirty-five
     * strings and then the two lists in the same order they were written.
     */
    protected ServiceInfo(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.description = in.readString();
        this.cate_id = in.readString();
        this.cate_name = in.readString();
        this.quantity = in.readString();
        this.type = in.readString();
        this.auction_start_price = in.readString();
        this.buy_out_price = in.readString();
        this.people_num = in.readString();
        this.duration = in.readString();
        this.start_type = in.readString();
        this.start_time = in.readString();
        this.end_time = in.readString();
        this.total_time = in.readString();
        this.buyout_total_price = in.readString();
        this.reference_price = in.readString();
        this.isEnd = in.readString();
        this.onsite_service = in.readString();
        this.online_service = in.readString();
        this.shop_service = in.readString();
        this.serve_address = in.readString();
        this.service_area1 = in.readString();
        this.service_area2 = in.readString();
        this.service_area3 = in.readString();
        this.timezone = in.readString();
        this.service_time_type = in.readString();
        this.user_id = in.readString();
        this.user_name = in.readString();
        this.userfans_num = in.readString();
        this.status = in.readString();
        this.watch = in.readString();
        this.headImg = in.readString();
        this.current_bid_price = in.readString();
        this.user_bid_price = in.readString();
        // A fresh list is created before readList because readList appends into the list it is
        // given; when the written list was null (count -1) nothing is appended, so the field comes
        // back as an empty list rather than null.
        this.serviceTimes = new ArrayList<ServiceInfo.ServiceTimesEntity>();
        // The class loader passed here is the one used to resolve element classes while each value
        // is read back.
        in.readList(this.serviceTimes, List.class.getClassLoader());
        // Same pattern as serviceTimes: a new list receives the appended entries, and a list that
        // was null when written comes back empty.
        this.cardInfos = new ArrayList<CardInfosEntity>();
        in.readList(this.cardInfos, List.class.getClassLoader());
    }

    /**
     * The Parcelable contract requires a public static field named CREATOR; the framework looks it
     * up by that name to rebuild ServiceInfo objects and arrays from a parcel.
     */
    public static final Parcelable.Creator<ServiceInfo> CREATOR = new Parcelable.Creator<ServiceInfo>() {
        @Override
        public ServiceInfo createFromParcel(Parcel source) {
            // Delegates to the Parcel constructor, so the read order lives in one place.
            return new ServiceInfo(source);
        }

        @Override
        public ServiceInfo[] newArray(int size) {
            // Returns an array whose size slots are all null; the caller fills them.
            return new ServiceInfo[size];
        }
    };

    /**
     * One entry of the serviceTimes list, holding an id, the owning service_id, from and to values
     * and a checked value, all as strings. Being Serializable is what lets writeList carry it
     * inside the outer parcel.
     */
    public static class ServiceTimesEntity implements Serializable {

        private String id;
        private String service_id;
        private String time_from;
        private String time_to;
        private String checked;

        public void setId(String id) {
            this.id = id;
        }

        public void setService_id(String service_id) {
            this.service_id = service_id;
        }

        public void setTime_from(String time_from) {
            this.time_from = time_from;
        }

        public void setTime_to(String time_to) {
            this.time_to = time_to;
        }

        public void setChecked(String checked) {
            this.checked = checked;
        }

        public String getId() {
            return id;
        }

        public String getService_id() {
            return service_id;
        }

        public String getTime_from() {
            return time_from;
        }

        public String getTime_to() {
            return time_to;
        }

        public String getChecked() {
            return checked;
        }

        @Override
        public String toString() {
            // Wraps each value in single quotes, so a null field shows as 'null' and an empty one
            // as ''.
            return "ServiceTimesEntity{" +
                    "id='" + id + '\'' +
                    ", service_id='" + service_id + '\'' +
                    ", time_from='" + time_from + '\'' +
                    ", time_to='" + time_to + '\'' +
                    ", checked='" + checked + '\'' +
                    '}';
        }
    }

    /**
     * One entry of the cardInfos list with two string values; like ServiceTimesEntity it relies on
     * being Serializable to ride inside the outer parcel, and it has no toString override, so the
     * outer toString prints these entries in Object's default class-and-hash form.
     */
    public static class CardInfosEntity implements Serializable {

        private String cardId;
        private String cardType;

        public void setCardId(String cardId) {
            this.cardId = cardId;
        }

        public void setCardType(String cardType) {
            this.cardType = cardType;
        }

        public String getCardId() {
            return cardId;
        }

        public String getCardType() {
            return cardType;
        }
    }

    @Override
    public String toString() {
        // Prints every scalar field quoted, then both lists through their own toString; a null
        // list appears as null, and ServiceTimesEntity elements use their override above.
        return "ServiceInfo{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", cate_id='" + cate_id + '\'' +
                ", cate_name='" + cate_name + '\'' +
                ", quantity='" + quantity + '\'' +
                ", type='" + type + '\'' +
                ", auction_start_price='" + auction_start_price + '\'' +
                ", buy_out_price='" + buy_out_price + '\'' +
                ", people_num='" + people_num + '\'' +
                ", duration='" + duration + '\'' +
                ", start_type='" + start_type + '\'' +
                ", start_time='" + start_time + '\'' +
                ", end_time='" + end_time + '\'' +
                ", total_time='" + total_time + '\'' +
                ", buyout_total_price='" + buyout_total_price + '\'' +
                ", reference_price='" + reference_price + '\'' +
                ", isEnd='" + isEnd + '\'' +
                ", onsite_service='" + onsite_service + '\'' +
                ", online_service='" + online_service + '\'' +
                ", shop_service='" + shop_service + '\'' +
                ", serve_address='" + serve_address + '\'' +
                ", service_area1='" + service_area1 + '\'' +
                ", service_area2='" + service_area2 + '\'' +
                ", service_area3='" + service_area3 + '\'' +
                ", timezone='" + timezone + '\'' +
                ", service_time_type='" + service_time_type + '\'' +
                ", user_id='" + user_id + '\'' +
                ", user_name='" + user_name + '\'' +
                ", userfans_num='" + userfans_num + '\'' +
                ", status='" + status + '\'' +
                ", watch='" + watch + '\'' +
                ", headImg='" + headImg + '\'' +
                ", current_bid_price='" + current_bid_price + '\'' +
                ", user_bid_price='" + user_bid_price + '\'' +
                ", serviceTimes=" + serviceTimes +
                ", cardInfos=" + cardInfos +
                '}';
    }
}
