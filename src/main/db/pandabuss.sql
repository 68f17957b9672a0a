-- Bundled database, copied by DbHelper on first open. Build into src/main/res/raw/pandabuss.
PRAGMA page_size = 512;
CREATE TABLE alarm_stop (id INTEGER PRIMARY KEY, stopId INTEGER, stopName TEXT, sequence INTEGER, latitude REAL, longitude REAL, routeId INTEGER, routeName TEXT, destination TEXT, switcher INTEGER, cityCode TEXT, type INTEGER);
CREATE TABLE fav_stop (id INTEGER PRIMARY KEY, stopId INTEGER, stopName TEXT, sequence INTEGER, latitude REAL, longitude REAL, routeId INTEGER, routeName TEXT, destination TEXT, cityCode TEXT);
CREATE TABLE fav_route (id INTEGER PRIMARY KEY, cityCode TEXT, routeId INTEGER, routeName TEXT, destination TEXT);
CREATE TABLE location_history (id INTEGER PRIMARY KEY, location TEXT, city TEXT, cityCode TEXT, latitude REAL, longitude REAL);
CREATE TABLE offlineCity (id INTEGER PRIMARY KEY, cityName TEXT, completed INTEGER, version TEXT);
CREATE TABLE route_search_history (id INTEGER PRIMARY KEY, cityCode TEXT, routeId INTEGER, routeName TEXT, routeEndStop TEXT, routeStartTime TEXT, routeEndTime TEXT);
CREATE TABLE stop_search_history (id INTEGER PRIMARY KEY, cityCode TEXT, stopName TEXT);
CREATE TABLE supportCity (id INTEGER PRIMARY KEY, cityName TEXT, enCityName TEXT, cityCode TEXT, latitude REAL, longitude REAL, isHotCity INTEGER, pinyin_short TEXT, amap_province_name TEXT, amap_province_code INTEGER, amap_city_name TEXT, amap_city_code INTEGER, amap_city_tel INTEGER, amap_district_name TEXT);
-- LocationRecorder matches a reverse-geocoded province+city+district holding "安徽省铜陵市" (empty district: any).
INSERT INTO supportCity VALUES (4, '铜陵市', 'tongling', 'hfbus', 30.945439, 117.812085, 1, 'tl', '安徽省', 340000, '铜陵市', 340700, 562, '');
