package com.lorvaro.entity;

/**
 * One time slot of a service (an element of "serviceTimes" in findServiceById). checked is "0"
 * when the slot is offered and "1" otherwise (the sell flow's checkedOfList).
 */
public class CurrentbidSTEntity {
	private int id;
	private int service_id;
	private String time_from;
	private String time_to;
	private String checked;

	public CurrentbidSTEntity(int id, int service_id, String time_from,
			String time_to, String checked) {
		super();
		this.id = id;
		this.service_id = service_id;
		this.time_from = time_from;
		this.time_to = time_to;
		this.checked = checked;
	}

	public int getId() {
		return id;
	}

	public int getService_id() {
		return service_id;
	}

	public String getTime_from() {
		return time_from;
	}

	public String getTime_to() {
		return time_to;
	}

	public String getIschecked() {
		return checked;
	}

	@Override
	public String toString() {
		return "CurrentbidSTEntity [id=" + id + ", service_id=" + service_id
				+ ", time_from=" + time_from + ", time_to=" + time_to
				+ ", checked=" + checked + "]";
	}
}
