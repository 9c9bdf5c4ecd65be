package welsara;

// The units a duration is given in.
enum DurationUnit {
	SECOND(1000L),
	MINUTE(60000L),
	HOUR(3600000L),
	DAY(86400000L),
	WEEK(604800000L),
	MONTH(2592000000L),
	YEAR(31536000000L);

	private final transient long millis;

	DurationUnit(long millis) {
		this.millis = millis;
	}

	public final double toMillis(double amount) {
		return amount * this.millis;
	}

	// The unit named by its singular or plural name, else null
	public static final DurationUnit fromUnit(String unit) {
		String name = unit.trim().toUpperCase();
		for (DurationUnit type : values()) {
			if (name.equals(type.name()) || name.equals(type.name() + 'S')) {
				return type;
			}
		}
		return null;
	}

	// The time that an amount and a unit ("-3 days") give from now
	public static final double parseTime(String time) {
		String[] parts = time.trim().split(" ");
		DurationUnit type = fromUnit(parts[parts.length - 1]);
		if (type == null) {
			throw new NumberFormatException(time);
		}
		return System.currentTimeMillis() + type.toMillis(Double.parseDouble(parts[0]));
	}
}
