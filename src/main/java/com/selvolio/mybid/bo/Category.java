package com.selvolio.mybid.bo;

/**
 * One category of CategoryBiz. is_leaf is 1 when the category has no children (only sent for the
 * second level; 0 otherwise).
 */
public class Category {
	private String id;
	private String name;
	private int is_leaf;

	public Category() {
		super();
	}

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

	public int getIs_leaf() {
		return is_leaf;
	}

	public void setIs_leaf(int is_leaf) {
		this.is_leaf = is_leaf;
	}

	@Override
	public String toString() {
		return "Category [id=" + id + ", name=" + name + ", is_leaf=" + is_leaf + "]";
	}
}
