/*
 * Holds an image produced by TextImage.createImage: its width, its height and its ARGB pixels in
 * one int array. It also has an optional tag string.
 */
package com.cytara.hexagems;

public class ImageInfo {

	public int width = 0;
	public int height = 0;
	/**
	 * Row-major, width times height entries, as filled by Bitmap.getPixels.
	 */
	public int[] imageBuffers = null;
	public String tag = null;

	public ImageInfo() {
	}

	public ImageInfo(int width, int height, int[] imageBuffers) {
		this.width = width;
		this.height = height;
		this.imageBuffers = imageBuffers;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int[] getImageBuffers() {
		return imageBuffers;
	}

	public void setImageBuffers(int[] imageBuffers) {
		this.imageBuffers = imageBuffers;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getTag() {
		return tag;
	}
}
