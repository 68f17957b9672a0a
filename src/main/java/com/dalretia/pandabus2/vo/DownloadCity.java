package com.dalretia.pandabus2.vo;

/**
 * An offline map city, a row of offlineCity; completed is the download percentage.
 */
public class DownloadCity {
	private String cityName;
	private int completed;
	private String version;

	public DownloadCity() {
	}

	public DownloadCity(String cityName, int completed, String version) {
		this.cityName = cityName;
		this.completed = completed;
		this.version = version;
	}

	public String getCityName() {
		return cityName;
	}

	public int getCompleted() {
		return completed;
	}

	public String getVersion() {
		return version;
	}
}
