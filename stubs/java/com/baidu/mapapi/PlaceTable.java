// Stand-in data for the map SDK's search service: a small fixed table of places (sights with kind
// 景点, hotels, food, shops and transport near 西湖, 故宫 and 颐和园, and city centres) that MKSearch
// answers from.
// City names are stored without 市. Addresses and phone numbers are made up.
package com.baidu.mapapi;

final class PlaceTable {
	static final class Place {
		final String city;
		final String name;
		final String kind;
		final String address;
		final String phone;
		final double latitude;
		final double longitude;

		Place(String city, String name, String kind, String address, String phone, double latitude,
				double longitude) {
			this.city = city;
			this.name = name;
			this.kind = kind;
			this.address = address;
			this.phone = phone;
			this.latitude = latitude;
			this.longitude = longitude;
		}

		GeoPoint point() {
			return new GeoPoint((int) Math.round(latitude * 1E6), (int) Math.round(longitude * 1E6));
		}
	}

	static final Place[] ROWS = {
		// 杭州 sights
		new Place("杭州", "西湖", "景点", "杭州市西湖区龙井路1号", "0571-87000001", 30.2590, 120.1300),
		new Place("杭州", "灵隐寺", "景点", "杭州市西湖区法云弄1号", "0571-87000002", 30.2420, 120.1010),
		new Place("杭州", "雷峰塔", "景点", "杭州市西湖区南山路15号", "0571-87000003", 30.2310, 120.1490),
		new Place("杭州", "西溪湿地", "景点", "杭州市西湖区天目山路518号", "0571-87000004", 30.2700, 120.0620),
		new Place("杭州", "千岛湖", "景点", "杭州市淳安县千岛湖镇新安大街1号", "0571-87000005", 29.6050, 119.0420),
		new Place("杭州", "宋城", "景点", "杭州市西湖区之江路148号", "0571-87000006", 30.1750, 120.0980),
		new Place("杭州", "六和塔", "景点", "杭州市西湖区之江路16号", "0571-87000007", 30.2000, 120.1280),
		new Place("杭州", "岳王庙", "景点", "杭州市西湖区北山街80号", "0571-87000008", 30.2540, 120.1370),
		new Place("杭州", "河坊街", "景点", "杭州市上城区河坊街1号", "0571-87000009", 30.2420, 120.1680),
		new Place("杭州", "断桥残雪", "景点", "杭州市西湖区北山街1号", "0571-87000010", 30.2590, 120.1510),
		new Place("杭州", "苏堤", "景点", "杭州市西湖区南山路苏堤南口", "0571-87000011", 30.2460, 120.1390),
		new Place("杭州", "杭州动物园", "景点", "杭州市西湖区虎跑路40号", "0571-87000012", 30.2230, 120.1420),
		// near 西湖
		new Place("杭州", "湖畔花园酒店", "酒店", "杭州市西湖区北山街12号", "0571-87100001", 30.2620, 120.1420),
		new Place("杭州", "西湖山庄宾馆", "酒店", "杭州市西湖区杨公堤8号", "0571-87100002", 30.2520, 120.1350),
		new Place("杭州", "曲院客栈", "酒店", "杭州市西湖区曲院路5号", "0571-87100003", 30.2650, 120.1350),
		new Place("杭州", "湖畔人家菜馆", "美食", "杭州市西湖区北山街30号", "0571-87200001", 30.2560, 120.1400),
		new Place("杭州", "西湖醋鱼馆", "美食", "杭州市上城区湖滨路20号", "0571-87200002", 30.2600, 120.1600),
		new Place("杭州", "知味小吃铺", "美食", "杭州市上城区南山路66号", "0571-87200003", 30.2480, 120.1550),
		new Place("杭州", "湖滨商业街", "购物", "杭州市上城区湖滨路1号", "0571-87300001", 30.2590, 120.1620),
		new Place("杭州", "西湖丝绸商店", "购物", "杭州市上城区南山路100号", "0571-87300002", 30.2530, 120.1500),
		new Place("杭州", "龙井茶叶店", "购物", "杭州市西湖区龙井路20号", "0571-87300003", 30.2350, 120.1250),
		new Place("杭州", "北山街公交站", "交通", "杭州市西湖区北山街", "0571-87400001", 30.2610, 120.1400),
		new Place("杭州", "龙翔桥地铁站", "交通", "杭州市上城区延安路", "0571-87400002", 30.2640, 120.1640),
		new Place("杭州", "西湖游船码头", "交通", "杭州市上城区南山路50号", "0571-87400003", 30.2540, 120.1460),
		// 北京 sights
		new Place("北京", "故宫", "景点", "北京市东城区景山前街4号", "010-65000001", 39.9163, 116.3972),
		new Place("北京", "天坛", "景点", "北京市东城区天坛东里甲1号", "010-65000002", 39.8822, 116.4066),
		new Place("北京", "颐和园", "景点", "北京市海淀区新建宫门路19号", "010-65000003", 39.9999, 116.2755),
		// near 故宫
		new Place("北京", "紫禁城畔酒店", "酒店", "北京市东城区南池子大街10号", "010-65100001", 39.9140, 116.4050),
		new Place("北京", "老北京炸酱面馆", "美食", "北京市东城区北池子大街8号", "010-65200001", 39.9200, 116.4000),
		new Place("北京", "王府井步行街", "购物", "北京市东城区王府井大街", "010-65300001", 39.9140, 116.4110),
		new Place("北京", "天安门东地铁站", "交通", "北京市东城区东长安街", "010-65400001", 39.9080, 116.4010),
		// near 颐和园
		new Place("北京", "颐和园宾馆", "酒店", "北京市海淀区颐和园路6号", "010-62100001", 39.9950, 116.2800),
		new Place("北京", "昆明湖畔餐厅", "美食", "北京市海淀区颐和园路12号", "010-62200001", 39.9980, 116.2700),
		new Place("北京", "海淀文创商店", "购物", "北京市海淀区颐和园路30号", "010-62300001", 39.9920, 116.2900),
		new Place("北京", "北宫门地铁站", "交通", "北京市海淀区颐和园北宫门", "010-62400001", 40.0030, 116.2770),
		// the centre of each city in the app's list (res/raw/citycodefile), so that a fix anywhere in it
		// geocodes to that city; the kind 城市 keeps these rows out of the nearby searches
		new Place("北京", "北京", "城市", "北京市", "", 39.9042, 116.4074),
		new Place("广州", "广州", "城市", "广州市", "", 23.1291, 113.2644),
		new Place("深圳", "深圳", "城市", "深圳市", "", 22.5431, 114.0579),
		new Place("南京", "南京", "城市", "南京市", "", 32.0603, 118.7969),
		new Place("苏州", "苏州", "城市", "苏州市", "", 31.2989, 120.5853),
		new Place("上海", "上海", "城市", "上海市", "", 31.2304, 121.4737),
		new Place("成都", "成都", "城市", "成都市", "", 30.5728, 104.0668),
		new Place("西安", "西安", "城市", "西安市", "", 34.3416, 108.9398),
		new Place("杭州", "杭州", "城市", "杭州市", "", 30.2741, 120.1551),
		new Place("宁波", "宁波", "城市", "宁波市", "", 29.8683, 121.5440),
		new Place("温州", "温州", "城市", "温州市", "", 27.9943, 120.6994),
		// a city outside the app's list
		new Place("拉萨", "布达拉宫", "景点", "拉萨市城关区北京中路35号", "0891-68000001", 29.6578, 91.1172),
	};

	private PlaceTable() {
	}

	static String provinceOf(String city) {
		switch (city) {
		case "杭州":
			return "浙江省";
		case "北京":
			return "北京市";
		case "拉萨":
			return "西藏自治区";
		default:
			return "";
		}
	}

	/** Great-circle (haversine) distance in metres on a sphere of radius 6371 km. */
	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double p1 = Math.toRadians(lat1);
		double p2 = Math.toRadians(lat2);
		double dp = p2 - p1;
		double dl = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dp / 2) * Math.sin(dp / 2)
				+ Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 2 * 6371000.0 * Math.asin(Math.min(1.0, Math.sqrt(a)));
	}

	static double distance(Place place, GeoPoint pt) {
		return distance(place.latitude, place.longitude, pt.getLatitudeE6() / 1E6, pt.getLongitudeE6() / 1E6);
	}

	static Place nearest(GeoPoint pt) {
		Place best = ROWS[0];
		for (Place p : ROWS) {
			if (distance(p, pt) < distance(best, pt)) {
				best = p;
			}
		}
		return best;
	}

	/** The place with exactly this name in this city, or null. */
	static Place find(String city, String name) {
		for (Place p : ROWS) {
			if (p.city.equals(city) && p.name.equals(name)) {
				return p;
			}
		}
		return null;
	}
}
