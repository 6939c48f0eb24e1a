package com.pelsano.parking.gateway;

import com.google.gson.Gson;
import com.pelsano.parking.protocol.DisaccountItem;
import com.pelsano.parking.protocol.Region;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

/* The gateway stand-in's seed data (seed.json beside it): cities, parks, cars parked now, debts, activities, messages, parameters. */
class Seed {
	static class City {
		String cityId, cityCode, oldCityCode, cityName, isSupportPay;
		double longitude, latitude;
		List<Region> regions;
	}

	static class Park {
		String id, code, name, cityCode, address, open;
		double longitude, latitude;
		/** 1 road berths, 2 parking lot. */
		int type, berths, free, bookable, bookableNum, bookableFree;
		/** Fen an hour. */
		int rate, nightRate, bookRate;
		boolean recommended;
	}

	static class Parked {
		long recordId;
		String berthCode, parkId, plate, qrCode;
		int minutesAgo;
	}

	static class Debt {
		long recordId;
		String berthCode, parkId, plate;
		int arrivalDaysAgo, minutes;
	}

	static class Message {
		String id, cityCode, name, content, expire, created;
		int type;
	}

	static class Param {
		String name, value, desc;
	}

	static class SubsTime {
		String minStartMinutes, maxStartHours, durations, defaultDuration;
		long breakFee;
	}

	static class Version {
		int appVersion;
		String url, des;
	}

	List<City> cities;
	List<Park> parks;
	List<Parked> parked;
	List<Debt> debts;
	List<DisaccountItem> activities;
	List<Message> messages;
	List<Param> systemParams;
	SubsTime subsTime;
	Version version;

	static Seed load() {
		return new Gson().fromJson(new InputStreamReader(Seed.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8),
				Seed.class);
	}
}
