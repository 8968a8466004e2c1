/*
 * Holds an hour, minute and second and formats each with at least two digits; for example 7 gives
 * "07", while 12 stays "12".
 */
package time.format;

public class TimeParts {

	private int hour;
	private int minute;
	private int second;

	public String formatHour(){
		if (hour < 10) {
			return "0" + hour;
		}
		return String.valueOf(hour);
	}

	public String formatMinute(){
		if (minute < 10) {
			return "0" + minute;
		}
		return String.valueOf(minute);
	}

	public String formatSecond(){
		if (second < 10) {
			return "0" + second;
		}
		return String.valueOf(second);
	}

	public TimeParts(){

	}

	public TimeParts(int h, int m, int s) {
		hour = h;
		minute = m;
		second = s;
	}
}
