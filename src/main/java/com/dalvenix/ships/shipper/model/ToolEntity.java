package com.dalvenix.ships.shipper.model;

/**
 * An entry of the side menu: its id (what the menu switches on), title, icon, whether it is the
 * highlighted one, and the badge count.
 */
public class ToolEntity {
	private int toolId;
	private String toolName;
	/**
	 * 0 means no icon was given, since 0 is never a valid resource id.
	 */
	private int toolResId;
	private boolean selected;
	private int numberNotify;

	/**
	 * The constructors chain. Whatever is left out defaults to no icon, not selected, and a badge
	 * of 0.
	 */
	public ToolEntity(int toolId, String toolName) {
		this.toolId = toolId;
		this.toolName = toolName;
	}

	public ToolEntity(int toolId, String toolName, int toolResId) {
		this(toolId, toolName);
		this.toolResId = toolResId;
	}

	public ToolEntity(int toolId, String toolName, int toolResId, boolean selected) {
		this(toolId, toolName, toolResId);
		this.selected = selected;
	}

	public int getToolId() {
		return toolId;
	}

	public String getToolName() {
		return toolName;
	}

	public int getToolResId() {
		return toolResId;
	}

	public boolean isSelected() {
		return selected;
	}

	/**
	 * Only this entry changes; keeping a single entry selected is up to the caller.
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public int getNumberNotify() {
		return numberNotify;
	}

	public void setNumberNotify(int numberNotify) {
		this.numberNotify = numberNotify;
	}
}
