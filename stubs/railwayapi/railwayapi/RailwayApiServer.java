// Replacement for the railway API (api.railwayapi.com), which can't be reached from here: a small HTTP server on
// the JDK alone that answers the app's eight requests in the JSON shapes the app parses. Every answer is computed
// from the timetable and bookings below and from the request. Its data is a small sample, not the real railway's.
//
// Run: java stubs/railwayapi/railwayapi/RailwayApiServer.java 8080
// then point the app at it with the system property railwayapi.url=http://127.0.0.1:8080
//
// Fare rule: the distance between the two stations times the class's rate per km, rounded to whole rupees.
// Under 5 years travels free; in the TQ (tatkal) quota 30% is added and no age concession applies; otherwise
// 5 to 11 years pays half and 60 years or more pays 60%.
package railwayapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.MonthDay;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RailwayApiServer {

    static final ZoneId INDIA = ZoneId.of("Asia/Kolkata");
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    static final Map<String, String> STATIONS = new HashMap<>();
    static final Map<String, Train> TRAINS = new LinkedHashMap<>();
    static final Map<String, Booking> BOOKINGS = new LinkedHashMap<>();
    /** Rupees per km of each class. */
    static final Map<String, Double> RATES = new HashMap<>();
    /** Berths or seats in one coach of each class, and the letter its coaches are named with. */
    static final Map<String, Integer> COACH_SIZE = new HashMap<>();
    static final Map<String, String> COACH_LETTER = new HashMap<>();

    static {
        String[] stations = {
            "MMCT", "Mumbai Central", "BDTS", "Bandra Terminus", "ST", "Surat", "BRC", "Vadodara Jn",
            "RTM", "Ratlam Jn", "KOTA", "Kota Jn", "NDLS", "New Delhi", "NZM", "Hazrat Nizamuddin",
            "HWH", "Howrah Jn", "DHN", "Dhanbad Jn", "GAYA", "Gaya Jn", "DDU", "Pt Deen Dayal Upadhyaya Jn",
            "PRYJ", "Prayagraj Jn", "CNB", "Kanpur Central", "MTJ", "Mathura Jn", "AGC", "Agra Cantt",
            "GWL", "Gwalior Jn", "VGLJ", "Virangana Lakshmibai Jhansi Jn", "BPL", "Bhopal Jn",
            "MAS", "MGR Chennai Central", "BZA", "Vijayawada Jn", "NGP", "Nagpur Jn"};
        for (int i = 0; i < stations.length; i += 2) {
            STATIONS.put(stations[i], stations[i + 1]);
        }
        String[] classes = {
            "1A", "3.8", "24", "H", "2A", "2.25", "48", "A", "3A", "1.6", "64", "B", "3E", "1.5", "80", "M",
            "FC", "1.9", "30", "F", "EC", "2.6", "56", "E", "CC", "1.3", "78", "C", "SL", "0.6", "72", "S",
            "2S", "0.35", "108", "D"};
        for (int i = 0; i < classes.length; i += 4) {
            RATES.put(classes[i], Double.valueOf(classes[i + 1]));
            COACH_SIZE.put(classes[i], Integer.valueOf(classes[i + 2]));
            COACH_LETTER.put(classes[i], classes[i + 3]);
        }
        // Stops: code, arrival, departure, day of the journey, km from the origin.
        train("12951", "Mumbai Rajdhani Express", "ALL", "1A:1 2A:5 3A:11",
            "MMCT", "", "17:00", 1, 0, "ST", "19:43", "19:48", 1, 263, "BRC", "21:06", "21:16", 1, 392,
            "RTM", "00:05", "00:10", 2, 653, "KOTA", "03:15", "03:25", 2, 919, "NDLS", "08:32", "", 2, 1384);
        train("12301", "Howrah Rajdhani Express", "MON TUE WED THU FRI SAT", "1A:1 2A:4 3A:10",
            "HWH", "", "16:50", 1, 0, "DHN", "19:57", "20:02", 1, 259, "GAYA", "21:48", "21:51", 1, 458,
            "DDU", "00:08", "00:18", 2, 661, "PRYJ", "02:08", "02:10", 2, 814, "CNB", "04:25", "04:30", 2, 1007,
            "NDLS", "09:55", "", 2, 1447);
        train("12002", "New Delhi Bhopal Shatabdi Express", "ALL", "EC:1 CC:11",
            "NDLS", "", "06:00", 1, 0, "MTJ", "07:19", "07:20", 1, 141, "AGC", "07:50", "07:55", 1, 195,
            "GWL", "09:23", "09:28", 1, 313, "VGLJ", "10:45", "10:53", 1, 411, "BPL", "14:25", "", 1, 702);
        train("12621", "Tamil Nadu Express", "ALL", "1A:1 2A:2 3A:6 SL:10",
            "MAS", "", "22:00", 1, 0, "BZA", "04:20", "04:30", 2, 432, "NGP", "13:45", "13:50", 2, 1091,
            "BPL", "20:35", "20:40", 2, 1482, "VGLJ", "00:35", "00:43", 3, 1773, "AGC", "03:00", "03:05", 3, 1989,
            "NDLS", "07:00", "", 3, 2182);
        train("12909", "Bandra Terminus Hazrat Nizamuddin Garib Rath Express", "TUE THU SUN", "3A:12",
            "BDTS", "", "17:25", 1, 0, "ST", "20:08", "20:13", 1, 253, "BRC", "21:53", "22:03", 1, 382,
            "RTM", "01:25", "01:30", 2, 643, "KOTA", "04:45", "04:55", 2, 909, "NZM", "10:40", "", 2, 1366);
        // Passengers in the order they booked; a trailing "*" marks a cancelled ticket.
        booking("2456789012", "12951", "24-12-2026", "3A", "MMCT", "NDLS", "Asha", "Ravi");
        booking("4123456789", "12002", "20-12-2026", "CC", "NDLS", "GWL", "Meera", "Kiran*", "Dev");
        booking("4123456790", "12002", "20-12-2026", "CC", "MTJ", "BPL", "Sunil");
        booking("8524136970", "12621", "05-01-2027", "SL", "MAS", "NGP", "Lakshmi");
    }

    static class Stop {
        String code, arr, dep;
        int day, km;
    }

    static class Train {
        String number, name;
        List<DayOfWeek> days = new ArrayList<>();
        Map<String, Integer> coaches = new LinkedHashMap<>();
        List<Stop> stops = new ArrayList<>();

        int index(String code) {
            for (int i = 0; i < stops.size(); i++) {
                if (stops.get(i).code.equalsIgnoreCase(code)) {
                    return i;
                }
            }
            return -1;
        }
    }

    static class Booking {
        String pnr, train, doj, cls;
        int from, to;
        List<String> passengers = new ArrayList<>();
    }

    static void train(String number, String name, String days, String coaches, Object... stops) {
        Train t = new Train();
        t.number = number;
        t.name = name;
        for (DayOfWeek d : DayOfWeek.values()) {
            if (days.equals("ALL") || days.contains(dayCode(d))) {
                t.days.add(d);
            }
        }
        for (String c : coaches.split(" ")) {
            t.coaches.put(c.split(":")[0], Integer.valueOf(c.split(":")[1]));
        }
        for (int i = 0; i < stops.length; i += 5) {
            Stop s = new Stop();
            s.code = (String) stops[i];
            s.arr = (String) stops[i + 1];
            s.dep = (String) stops[i + 2];
            s.day = (Integer) stops[i + 3];
            s.km = (Integer) stops[i + 4];
            t.stops.add(s);
        }
        TRAINS.put(number, t);
    }

    static void booking(String pnr, String train, String doj, String cls, String from, String to,
            String... passengers) {
        Booking b = new Booking();
        b.pnr = pnr;
        b.train = train;
        b.doj = doj;
        b.cls = cls;
        b.from = TRAINS.get(train).index(from);
        b.to = TRAINS.get(train).index(to);
        b.passengers.addAll(List.of(passengers));
        BOOKINGS.put(pnr, b);
    }

    /** An answer other than 200, with its reason. */
    static class Failure extends Exception {
        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    public static HttpServer start(String host, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext("/", RailwayApiServer::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = start("127.0.0.1", port);
        System.out.println("Railway API replacement on http://127.0.0.1:" + server.getAddress().getPort());
    }

    static void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            body = answer(exchange.getRequestURI().getPath());
        } catch (Failure f) {
            status = f.status;
            body = "{\"error\":" + quote(f.getMessage()) + "}";
        } catch (RuntimeException e) {
            status = 400;
            body = "{\"error\":" + quote("bad request: " + e.getMessage()) + "}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Paths read /endpoint/key/value/key/value/...; the API key is taken as given. */
    static String answer(String path) throws Failure {
        String[] parts = path.replaceAll("^/+|/+$", "").split("/");
        Map<String, String> p = new HashMap<>();
        for (int i = 1; i + 1 < parts.length; i += 2) {
            p.put(parts[i], parts[i + 1]);
        }
        switch (parts[0]) {
            case "between":
                return between(p.get("source"), p.get("dest"), p.get("date"));
            case "route":
                return route(train(p.get("train")));
            case "live":
                return live(train(p.get("train")), p.get("doj"));
            case "check_seat":
                return checkSeat(p);
            case "fare":
                return fare(p);
            case "pnr_status":
                return pnrStatus(p.get("pnr"));
            default:
                throw new Failure(404, "no such endpoint: " + parts[0]);
        }
    }

    static Train train(String number) throws Failure {
        Train t = TRAINS.get(number);
        if (t == null) {
            throw new Failure(404, "unknown train " + number);
        }
        return t;
    }

    static String station(String code) throws Failure {
        String name = code == null ? null : STATIONS.get(code.toUpperCase(Locale.ROOT));
        if (name == null) {
            throw new Failure(404, "unknown station " + code);
        }
        return name;
    }

    /** The stop indexes of source and destination, the destination later on the route; else 404. */
    static int[] stretch(Train t, String source, String dest) throws Failure {
        station(source);
        station(dest);
        int from = t.index(source), to = t.index(dest);
        if (from < 0 || to <= from) {
            throw new Failure(404, "train " + t.number + " does not run from " + source + " to " + dest);
        }
        return new int[] {from, to};
    }

    static String between(String source, String dest, String date) throws Failure {
        station(source);
        station(dest);
        // The app sends only "dd-MM": the journey is the first such day on or after today (29-02 in a leap year).
        String[] dm = date.split("-");
        MonthDay monthDay = MonthDay.of(Integer.parseInt(dm[1]), Integer.parseInt(dm[0]));
        LocalDate today = LocalDate.now(INDIA);
        int year = today.getYear();
        while (!monthDay.isValidYear(year) || monthDay.atYear(year).isBefore(today)) {
            year++;
        }
        LocalDate day = monthDay.atYear(year);
        StringBuilder json = new StringBuilder("{\"train\":[");
        for (Train t : TRAINS.values()) {
            int from = t.index(source), to = t.index(dest);
            if (from < 0 || to <= from) {
                continue;
            }
            // The train reaches the source on the day of its journey that the stop gives.
            int shift = t.stops.get(from).day - 1;
            List<DayOfWeek> atSource = new ArrayList<>();
            for (DayOfWeek d : t.days) {
                atSource.add(d.plus(shift));
            }
            if (!atSource.contains(day.getDayOfWeek())) {
                continue;
            }
            if (json.charAt(json.length() - 1) == '}') {
                json.append(',');
            }
            json.append("{\"name\":").append(quote(t.name))
                .append(",\"number\":").append(quote(t.number))
                .append(",\"src_departure_time\":").append(quote(t.stops.get(from).dep))
                .append(",\"dest_arrival_time\":").append(quote(t.stops.get(to).arr))
                .append(",\"days\":[");
            for (DayOfWeek d : DayOfWeek.values()) {
                if (atSource.contains(d)) {
                    json.append(json.charAt(json.length() - 1) == '}' ? "," : "")
                        .append("{\"day-code\":").append(quote(dayCode(d))).append('}');
                }
            }
            json.append("]}");
        }
        return json.append("]}").toString();
    }

    static String route(Train t) {
        StringBuilder json = new StringBuilder("{\"route\":[");
        for (Stop s : t.stops) {
            json.append(s == t.stops.get(0) ? "" : ",")
                .append("{\"fullname\":").append(quote(STATIONS.get(s.code)))
                .append(times(s))
                .append(",\"distance\":").append(quote(String.valueOf(s.km)))
                .append(",\"day\":").append(quote(String.valueOf(s.day))).append('}');
        }
        return json.append("]}").toString();
    }

    /** Status of each stop from the current time against the schedule of that journey date. */
    static String live(Train t, String doj) {
        LocalDate start = LocalDate.parse(doj, DateTimeFormatter.BASIC_ISO_DATE);
        LocalDateTime now = LocalDateTime.now(INDIA);
        StringBuilder json = new StringBuilder("{\"route\":[");
        for (Stop s : t.stops) {
            LocalDate day = start.plusDays(s.day - 1);
            LocalDateTime arr = s.arr.isEmpty() ? null : day.atTime(LocalTime.parse(s.arr));
            LocalDateTime dep = s.dep.isEmpty() ? null : day.atTime(LocalTime.parse(s.dep));
            if (arr != null && dep != null && dep.isBefore(arr)) {
                dep = dep.plusDays(1);
            }
            boolean arrived = arr != null && !now.isBefore(arr);
            boolean departed = dep != null && !now.isBefore(dep);
            String status;
            if (departed) {
                status = "Departed";
            } else if (arrived) {
                status = dep == null ? "Reached destination" : "Arrived";
            } else {
                status = arr == null ? "Yet to start" : "Yet to arrive";
            }
            json.append(s == t.stops.get(0) ? "" : ",")
                .append("{\"station\":").append(quote(STATIONS.get(s.code)))
                .append(",\"status\":").append(quote(status))
                .append(times(s))
                .append(",\"actarr\":").append(quote(arrived ? s.arr : "--"))
                .append(",\"actdep\":").append(quote(departed ? s.dep : "--")).append('}');
        }
        return json.append("]}").toString();
    }

    static int capacity(Train t, String cls) throws Failure {
        Integer coaches = t.coaches.get(cls);
        if (coaches == null) {
            throw new Failure(404, "train " + t.number + " has no class " + cls);
        }
        return coaches * COACH_SIZE.get(cls);
    }

    /** Whether booking b holds seats on the same train, date and class over any part of the stretch from..to. */
    static boolean sharesSeats(Booking b, String train, String doj, String cls, int from, int to) {
        return b.train.equals(train) && b.doj.equals(doj) && b.cls.equals(cls) && b.from < to && from < b.to;
    }

    /** Seats held on the same train, date and class over any part of the stretch from..to. */
    static int held(Train t, String doj, String cls, int from, int to) {
        int seats = 0;
        for (Booking b : BOOKINGS.values()) {
            if (sharesSeats(b, t.number, doj, cls, from, to)) {
                for (String passenger : b.passengers) {
                    seats += passenger.endsWith("*") ? 0 : 1;
                }
            }
        }
        return seats;
    }

    static String checkSeat(Map<String, String> p) throws Failure {
        Train t = train(p.get("train"));
        int[] stretch = stretch(t, p.get("source"), p.get("dest"));
        String cls = p.get("class");
        String date = LocalDate.parse(p.get("date"), DATE).format(DATE);
        int free = capacity(t, cls) - held(t, date, cls, stretch[0], stretch[1]);
        String status = free > 0 ? "AVAILABLE " + free : "WL " + (1 - free);
        return "{\"availability\":[{\"date\":" + quote(date) + ",\"status\":" + quote(status) + "}]}";
    }

    static String fare(Map<String, String> p) throws Failure {
        Train t = train(p.get("train"));
        int[] stretch = stretch(t, p.get("source"), p.get("dest"));
        int km = t.stops.get(stretch[1]).km - t.stops.get(stretch[0]).km;
        int age = Integer.parseInt(p.get("age"));
        boolean tatkal = "TQ".equalsIgnoreCase(p.get("quota"));
        double factor = age < 5 ? 0 : tatkal ? 1.3 : age < 12 ? 0.5 : age >= 60 ? 0.6 : 1;
        StringBuilder json = new StringBuilder("{\"fare\":[");
        for (String cls : t.coaches.keySet()) {
            json.append(json.charAt(json.length() - 1) == '}' ? "," : "")
                .append("{\"name\":").append(quote(cls))
                .append(",\"fare\":").append(quote(String.valueOf(Math.round(km * RATES.get(cls) * factor))))
                .append('}');
        }
        return json.append("]}").toString();
    }

    /**
     * A passenger's berth is the next one free after the earlier passengers on the same train, date and class
     * whose stretch overlaps; past the class's capacity the passenger waits in line. The booking status counts
     * every earlier passenger, the current status only those not cancelled since.
     */
    static String seat(Booking b, int passenger, boolean current) throws Failure {
        Train t = TRAINS.get(b.train);
        if (current && b.passengers.get(passenger).endsWith("*")) {
            return "CAN";
        }
        int before = 0;
        for (Booking other : BOOKINGS.values()) {
            boolean overlaps = sharesSeats(other, b.train, b.doj, b.cls, b.from, b.to);
            for (int i = 0; overlaps && i < other.passengers.size(); i++) {
                if (other == b && i == passenger) {
                    overlaps = false;
                } else if (!current || !other.passengers.get(i).endsWith("*")) {
                    before++;
                }
            }
            if (other == b) {
                break;
            }
        }
        int seat = before + 1, size = COACH_SIZE.get(b.cls), capacity = capacity(t, b.cls);
        if (seat > capacity) {
            return "WL " + (seat - capacity);
        }
        return "CNF/" + COACH_LETTER.get(b.cls) + ((seat - 1) / size + 1) + "/" + ((seat - 1) % size + 1);
    }

    static String pnrStatus(String pnr) throws Failure {
        Booking b = BOOKINGS.get(pnr);
        if (b == null) {
            throw new Failure(404, "unknown PNR " + pnr);
        }
        Train t = TRAINS.get(b.train);
        boolean chart = !LocalDate.parse(b.doj, DATE).isAfter(LocalDate.now(INDIA));
        StringBuilder json = new StringBuilder("{\"pnr\":").append(quote(b.pnr))
            .append(",\"train_num\":").append(quote(t.number))
            .append(",\"train_name\":").append(quote(t.name))
            .append(",\"doj\":").append(quote(b.doj))
            .append(",\"class\":").append(quote(b.cls))
            .append(",\"chart_prepared\":").append(quote(chart ? "Y" : "N"))
            .append(",\"from_station\":{\"name\":").append(quote(STATIONS.get(t.stops.get(b.from).code)))
            .append("},\"to_station\":{\"name\":").append(quote(STATIONS.get(t.stops.get(b.to).code)))
            .append("},\"passengers\":[");
        for (int i = 0; i < b.passengers.size(); i++) {
            json.append(i == 0 ? "" : ",")
                .append("{\"booking_status\":").append(quote(seat(b, i, false)))
                .append(",\"current_status\":").append(quote(seat(b, i, true))).append('}');
        }
        return json.append("]}").toString();
    }

    /** A stop's scheduled arrival and departure; the origin has no arrival and the last stop no departure. */
    static String times(Stop s) {
        return ",\"scharr\":" + quote(s.arr.isEmpty() ? "Source" : s.arr)
            + ",\"schdep\":" + quote(s.dep.isEmpty() ? "Destination" : s.dep);
    }

    static String dayCode(DayOfWeek d) {
        return d.getDisplayName(TextStyle.SHORT, Locale.ENGLISH).toUpperCase(Locale.ROOT);
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
