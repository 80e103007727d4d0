/*
 * Carries one service as a read-only value: the constructor takes every field at once and the
 * class offers only getters, so an instance never changes after it is built. The service's time
 * slots and payment cards live in separate objects, so a screen that shows a whole service keeps
 * this object beside those lists. Most values stay as the reply's text, and any parsing, such as
 * turning a price into a number, is left to the code that reads them.
 */
package com.lorvaro.entity;

/**
 * One service as findServiceById returns it (the keys of the reply, in the order of the
 * constructor). Prices stay as text: an unset price is "-1.0", an unset service_time_type "-1".
 * The service's time slots and payment cards come separately as CurrentbidSTEntity and
 * CurrentbidCIFEntity.
 */
public class CurrentbidEntity {
	/**
	 * Only id, cate_id, quantity and type are int, and isEnd is boolean; the other thirty fields
	 * are strings, so any arithmetic or numeric comparison on them needs a parse first.
	 */
	private int id;
	private String name;
	private String description;
	private int cate_id;
	private String cate_name;
	private int quantity;
	private int type;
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
	private boolean isEnd;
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
	 * All 35 arguments are positional and 30 of them are String, so passing two strings in swapped
	 * order still compiles and only shows up at runtime as a value in the wrong field. Nothing is
	 * checked or converted; a null argument is stored as null.
	 */
	public CurrentbidEntity(int id, String name, String description, int cate_id, String cate_name,
			int quantity, int type, String auction_start_price, String buy_out_price, String people_num,
			String duration, String start_type, String start_time, String end_time, String total_time,
			String buyout_total_price, String reference_price, boolean isEnd, String onsite_service,
			String online_service, String shop_service, String serve_address, String service_area1,
			String service_area2, String service_area3, String timezone, String service_time_type,
			String user_id, String user_name, String userfans_num, String status, String watch,
			String headImg, String current_bid_price, String user_bid_price) {
		super();
		this.id = id;
		this.name = name;
		this.description = description;
		this.cate_id = cate_id;
		this.cate_name = cate_name;
		this.quantity = quantity;
		this.type = type;
		this.auction_start_price = auction_start_price;
		this.buy_out_price = buy_out_price;
		this.people_num = people_num;
		this.duration = duration;
		this.start_type = start_type;
		this.start_time = start_time;
		this.end_time = end_time;
		this.total_time = total_time;
		this.buyout_total_price = buyout_total_price;
		this.reference_price = reference_price;
		this.isEnd = isEnd;
		this.onsite_service = onsite_service;
		this.online_service = online_service;
		this.shop_service = shop_service;
		this.serve_address = serve_address;
		this.service_area1 = service_area1;
		this.service_area2 = service_area2;
		this.service_area3 = service_area3;
		this.timezone = timezone;
		this.service_time_type = service_time_type;
		this.user_id = user_id;
		this.user_name = user_name;
		this.userfans_num = userfans_num;
		this.status = status;
		this.watch = watch;
		this.headImg = headImg;
		this.current_bid_price = current_bid_price;
		this.user_bid_price = user_bid_price;
	}

	/**
	 * Only getters follow and there are no setters, so reflecting a changed service means building
	 * a new instance through the constructor.
	 */
	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public int getCate_id() {
		return cate_id;
	}

	public String getCate_name() {
		return cate_name;
	}

	public int getQuantity() {
		return quantity;
	}

	public int getType() {
		return type;
	}

	/**
	 * Returned as raw text, so a test for the unset value should parse it first: the strings "-1"
	 * and "-1.0" differ, but both parse to -1.0.
	 */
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

	/**
	 * Named isEnd() instead of getIsEnd(), the JavaBeans form for a boolean, so bean introspection
	 * sees a property called end.
	 */
	public boolean isEnd() {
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

	@Override
	public String toString() {
		// Lists all 35 fields in constructor order, so a logged line can be read left to right
		// against the constructor's parameters; a null String prints as null.
		return "CurrentbidEntity ["
				+ "id=" + id
				+ ", name=" + name
				+ ", description=" + description
				+ ", cate_id=" + cate_id
				+ ", cate_name=" + cate_name
				+ ", quantity=" + quantity
				+ ", type=" + type
				+ ", auction_start_price=" + auction_start_price
				+ ", buy_out_price=" + buy_out_price
				+ ", people_num=" + people_num
				+ ", duration=" + duration
				+ ", start_type=" + start_type
				+ ", start_time=" + start_time
				+ ", end_time=" + end_time
				+ ", total_time=" + total_time
				+ ", buyout_total_price=" + buyout_total_price
				+ ", reference_price=" + reference_price
				+ ", isEnd=" + isEnd
				+ ", onsite_service=" + onsite_service
				+ ", online_service=" + online_service
				+ ", shop_service=" + shop_service
				+ ", serve_address=" + serve_address
				+ ", service_area1=" + service_area1
				+ ", service_area2=" + service_area2
				+ ", service_area3=" + service_area3
				+ ", timezone=" + timezone
				+ ", service_time_type=" + service_time_type
				+ ", user_id=" + user_id
				+ ", user_name=" + user_name
				+ ", userfans_num=" + userfans_num
				+ ", status=" + status
				+ ", watch=" + watch
				+ ", headImg=" + headImg
				+ ", current_bid_price=" + current_bid_price
				+ ", user_bid_price=" + user_bid_price + "]";
	}
}
