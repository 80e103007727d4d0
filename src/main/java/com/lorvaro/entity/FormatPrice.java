package com.lorvaro.entity;

/**
 * Sale type and prices of the listing being edited (Tapplication.formatprice).
 * <p>
 * type, both prices, the number of service people and checkedindex start at -1, which the
 * screens read as "not set" (SellTypePricingActivity only restores its form when the auction
 * start price is not -1; CurrentbidReview hides a button whose price is -1). The spinner
 * positions start at 0, which SellTypePricingActivity reads as "not stored" and then rebuilds
 * them from duration and start_time.
 */
public class FormatPrice {
	private double auction_start_price = -1;
	private double buy_out_price = -1;
	/** 0 auction, 1 buy-out, -1 not set. */
	private int type = -1;
	private int dayposition = 0;
	private int hourposition = 0;
	/** Day spinner text followed by hour spinner text. */
	private String duration = "-1";
	/** Start type: 0 now, 1 on a chosen date, -1 not set. */
	private int checkedindex = -1;
	private int startyearposition = 0;
	private int startmonthposition = 0;
	private int startdayposition = 0;
	/** "yyyy-MM-dd HH:mm:ss", or "" when not set. */
	private String start_time = "";
	/** "yyyy-MM-dd HH:mm:ss", or "" when not set. */
	private String end_time = "";
	private int number_of_service_people = -1;
	private String minute = "";
	private String hour = "";

	public FormatPrice() {
		super();
	}

	public double getAuction_start_price() {
		return auction_start_price;
	}

	public void setAuction_start_price(double auction_start_price) {
		this.auction_start_price = auction_start_price;
	}

	public double getBuy_out_price() {
		return buy_out_price;
	}

	public void setBuy_out_price(double buy_out_price) {
		this.buy_out_price = buy_out_price;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getDayposition() {
		return dayposition;
	}

	public void setDayposition(int dayposition) {
		this.dayposition = dayposition;
	}

	public int getHourposition() {
		return hourposition;
	}

	public void setHourposition(int hourposition) {
		this.hourposition = hourposition;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public int getCheckedindex() {
		return checkedindex;
	}

	public void setCheckedindex(int checkedindex) {
		this.checkedindex = checkedindex;
	}

	public int getStartyearposition() {
		return startyearposition;
	}

	public void setStartyearposition(int startyearposition) {
		this.startyearposition = startyearposition;
	}

	public int getStartmonthposition() {
		return startmonthposition;
	}

	public void setStartmonthposition(int startmonthposition) {
		this.startmonthposition = startmonthposition;
	}

	public int getStartdayposition() {
		return startdayposition;
	}

	public void setStartdayposition(int startdayposition) {
		this.startdayposition = startdayposition;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public int getNumber_of_service_people() {
		return number_of_service_people;
	}

	public void setNumber_of_service_people(int number_of_service_people) {
		this.number_of_service_people = number_of_service_people;
	}

	public String getMinute() {
		return minute;
	}

	public void setMinute(String minute) {
		this.minute = minute;
	}

	public String getHour() {
		return hour;
	}

	public void setHour(String hour) {
		this.hour = hour;
	}

	@Override
	public String toString() {
		return "FormatPrice [auction_start_price=" + auction_start_price
				+ ", buy_out_price=" + buy_out_price + ", type=" + type
				+ ", dayposition=" + dayposition + ", hourposition=" + hourposition
				+ ", duration=" + duration + ", checkedindex=" + checkedindex
				+ ", startyearposition=" + startyearposition
				+ ", startmonthposition=" + startmonthposition
				+ ", startdayposition=" + startdayposition + ", start_time="
				+ start_time + ", end_time=" + end_time
				+ ", number_of_service_people=" + number_of_service_people
				+ ", minute=" + minute + ", hour=" + hour + "]";
	}
}
