/*
 * Builds a Level from a text resource split into bracketed sections such as [profile], [handles],
 * [thing], [maps], [mbacs] and [meta], whose entries end in ';'. loadStep parses at most 100 bytes
 * per call and keeps its cursor, current section and gathered token in static fields, so tryLoad
 * can resume across calls while load runs to the end. Each finished entry is parsed by its section
 * and passed to Level, LevelPart and AssetLoader. After parsing ends, finish builds the level and
 * sets its detail, which lets update and render act; reset or any exception tears the state down.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

public final class MapLoader {

	public MapLoader() {
	}

	/**
	 * True only after finish has built a level, until the next reset or teardown; gates update and
	 * render.
	 */
	private static boolean ready;
	private static SceneNode timer;
	public static Level level;
	/**
	 * Buffers allocated on first use of their section and kept until clearData; tileValues is
	 * rebuilt for each T entry.
	 */
	private static int[] profileValues, handleValues, tileValues;
	public static int[] colors;
	private static byte[] fileData;
	/**
	 * Section code set by headers: 1 profile, 2 handles, 3 thing, 4 sky, 5 maps, 6 mbacs, 7 mtras,
	 * 8 meta, 10 to 12 level fields; 0 means waiting for a header.
	 */
	private static int section;
	/**
	 * Characters gathered since the last header or entry end, with whitespace already dropped.
	 */
	private static String token;
	/**
	 * Index of the next byte to parse; 0 makes loadStep read the resource and start over.
	 */
	private static int position;
	private static LevelPart currentPart;
	private static int[] objectValues;
	public static int firstSection;
	/**
	 * Map handles in [maps] order, indexed by M entries; there are 10 slots, so an eleventh entry
	 * throws and the catch aborts the load.
	 */
	private static int[] mapIds;
	/**
	 * Models in [mbacs] order, indexed by B entries; 50 slots.
	 */
	private static Model[] mbacIds;
	private static int mapIndex;
	private static int mbacIndex;
	/**
	 * Set when parsing reaches the last byte and cleared by finish, so the level is built only
	 * once per load.
	 */
	private static boolean loadComplete = false;

	static {
		String[] sectionTags = {
			"[profile]", "[handle]"
		};
	}

	/**
	 * Drops the parse buffers and the file bytes but keeps level and colors, which finish and
	 * rendering still use.
	 */
	private static void clearData() {
		profileValues = null;
		handleValues = null;
		objectValues = null;
		mapIds = null;
		mbacIds = null;
		tileValues = null;
		currentPart = null;
		fileData = null;
		token = "";
		firstSection = 0;
	}

	/**
	 * Releases the level before dropping the reference, and rewinds position so the next loadStep
	 * starts a fresh read.
	 */
	private static void resetState() {
		clearData();
		timer = null;
		colors = null;
		if (level != null) {
			level.release();
		}
		level = null;
		position = 0;
		System.gc();
	}

	/**
	 * Fills values in place with count comma-separated ints from token, starting at start and
	 * dropping the final character (the ';'). If the length does not match count, the array comes
	 * back unparsed. Example: token "t:1,2,3;" with start 2 gives {1,2,3}.
	 */
	private static int[] parseInts(int[] values, int count, int start) {
		if (values.length != count) {
			return values;
		}
		int pos = start;
		for (int k = 0; k < count - 1; k++) {
			int commaIndex = token.indexOf(",", pos);
			values[k] = Integer.parseInt(token.substring(pos, commaIndex));
			pos = commaIndex + 1;
		}
		values[count - 1] = Integer.parseInt(token.substring(pos, token.length() - 1));
		return values;
	}

	/**
	 * Rewinds to the start and runs loadStep until it reports nothing left, so one call ends in
	 * completion or failure.
	 */
	public static void load(String name, boolean skipWeapon) {
		position = 0;
		while (loadStep(name, skipWeapon) > 0) {
		}
	}

	/**
	 * Repeated calls resume from position; false means the parse ended, either complete or failed.
	 */
	public static boolean tryLoad(String name, boolean skipWeapon) {
		if (loadStep(name, skipWeapon) > 0) {
			return true;
		}
		return false;
	}

	// Parses up to 100 bytes of the file per call; returns the number of bytes still to read.
	private static int loadStep(String name, boolean skipWeapon) {
		for (int attempt = 0; attempt < 100; attempt++) {
			try {
				switch (position) {
				default:
					break;
				case 0: // '\0'
				{
					ready = false;
					resetState();
					// The resource name is resolved through the Class object for java.lang.Class,
					// and the whole stream is read into fileData before parsing starts.
					InputStream resourceAsStream = (classObject == null ? (classObject = loadClass("java.lang.Class")) : classObject).getResourceAsStream(name);
					fileData = new byte[resourceAsStream.available()];
					new DataInputStream(resourceAsStream).readFully(fileData);
					resourceAsStream.close();
					section = 0;
					token = "";
				}
				break;
				}
				char c;
				// Whitespace bytes are never added to token, so an entry may span several lines.
				switch (c = (char) fileData[position]) {
				case 9: // '\t'
				case 10: // '\n'
				case 13: // '\r'
				case 32: // ' '
					break;

				default:
					token = (new StringBuffer()).append(token).append(c).toString();
					// A '[' discards whatever was gathered and returns to header matching, so text
					// from sections without a case is dropped here.
					if (c == '[') {
						token = "[";
						section = 0;
					}
					switch (section) {
					default:
						break;

					// A header matches only once its closing ']' has been appended; sections 7 and
					// 10 to 12 have no case below, so their text just accumulates.
					case 0: // '\0'
						if (token.equals("[profile]")) {
							if (level == null) {
								level = new Level();
							}
							// Level is created only here, so sections that call it, such as
							// [handles] or [thing], must follow a [profile] header.
							level.prepare();
							if (profileValues == null) {
								profileValues = new int[8];
							}
							level.clearProfile();
							token = "";
							section = 1;
						}
						if (token.equals("[handles]")) {
							if (handleValues == null) {
								handleValues = new int[13];
							}
							token = "";
							section = 2;
						}
						if (token.equals("[thing]")) {
							token = "";
							if (objectValues == null) {
								objectValues = new int[3];
							}
							section = 3;
						}
						if (token.equals("[sky]")) {
							token = "";
							if (objectValues == null) {
								objectValues = new int[3];
							}
							section = 4;
						}
						if (token.equals("[maps]")) {
							token = "";
							section = 5;
							if (mapIds == null) {
								mapIds = new int[10];
							}
							mapIndex = 0;
						}
						if (token.equals("[mbacs]")) {
							token = "";
							section = 6;
							if (mbacIds == null) {
								mbacIds = new Model[50];
							}
							mbacIndex = 0;
						}
						if (token.equals("[mtras]")) {
							token = "";
							section = 7;
						}
						if (token.equals("[meta]")) {
							token = "";
							section = 8;
						}
						if (token.equals("[level_country]")) {
							token = "";
							section = 10;
						}
						if (token.equals("[level_name]")) {
							token = "";
							section = 11;
						}
						if (token.equals("[level_type]")) {
							token = "";
							section = 12;
						}
						break;

					case 1: // '\001'
						if (c == ';') {
							// Entries start with a type letter and one separator, hence index 2. A
							// q entry fills both halves: "q:1,2,3,4;" yields {1,2,3,4,1,2,3,4}.
							if (token.charAt(0) == 'q') {
								int pos = 2;
								for (int idx = 0; idx < 3; idx++) {
									int commaIndex = token.indexOf(",", pos);
									int[] values1 = profileValues;
									int[] values2 = profileValues;
									int value = Integer.parseInt(token.substring(pos, commaIndex));

									values2[idx + 4] = value;
									values1[idx] = value;
									pos = commaIndex + 1;
								}

								profileValues[3] = profileValues[7] = Integer.parseInt(token.substring(pos, token.length() - 1));
								level.addProfile(profileValues);
							} else if (token.charAt(0) == 'Q') {
								int pos = 2;
								for (int idx = 0; idx < 7; idx++) {
									int commaIndex = token.indexOf(",", pos);
									profileValues[idx] = Integer.parseInt(token.substring(pos, commaIndex));
									pos = commaIndex + 1;
								}

								profileValues[7] = Integer.parseInt(token.substring(pos, token.length() - 1));
								level.addProfile(profileValues);
							} else if (token.charAt(0) == 'T') {
								// The first value n is a tile count and 9*n values follow; n = 2
								// expects 18 more numbers.
								int commaIndex = token.indexOf(",", 2);
								int value = Integer.parseInt(token.substring(2, commaIndex));
								int pos = commaIndex + 1;
								tileValues = new int[9 * value];
								for (int idx = 0; idx < tileValues.length - 1; idx++) {
									int commaIndex1 = token.indexOf(",", pos);
									tileValues[idx] = Integer.parseInt(token.substring(pos, commaIndex1));
									pos = commaIndex1 + 1;
								}

								tileValues[tileValues.length - 1] = Integer.parseInt(token.substring(pos, token.length() - 1));
								level.addTiles(value, tileValues);
								tileValues = null;
							} else if (token.charAt(0) == 'h') {
								int commaIndex = token.indexOf(",", 2);
								int value = Integer.parseInt(token.substring(2, commaIndex));
								int value2 = Integer.parseInt(token.substring(commaIndex + 1, token.length() - 1));
								level.setRange(value, value2);
								tileValues = null;
							}
							token = "";
						}
						break;

					case 2: // '\002'
						if (c == ';') {
							// Handle entries carry no prefix: thirteen numbers are read from index
							// 0.
							int pos = 0;
							for (int idx = 0; idx < 12; idx++) {
								int commaIndex = token.indexOf(",", pos);
								handleValues[idx] = Integer.parseInt(token.substring(pos, commaIndex));
								pos = commaIndex + 1;
							}

							handleValues[12] = Integer.parseInt(token.substring(pos, token.length() - 1));
							level.setHandles(handleValues);
							token = "";
						}
						break;

					case 3: // '\003'
						if (c == ';') {
							// C opens a part; a skipped weapon or any deco leaves currentPart
							// null, so its t, r, s, B, M and p lines are ignored until the next C.
							if (token.charAt(0) == 'C') {
								String partName = token.substring(2, token.length() - 1);
								if (partName.compareTo("weapon") == 0 && skipWeapon) {
									token = "";
									currentPart = null;

									break;
								}
								if (partName.compareTo("deco") == 0) {
									currentPart = null;
									token = "";

									break;
								}
								if (partName.compareTo("start") == 0) {
									currentPart = Level.createStartPart();
								} else {
									currentPart = Level.createPart();
								}
								currentPart.setName(partName);
							}
							if (token.charAt(0) == 't' && currentPart != null) {
								objectValues = parseInts(objectValues, 3, 2);
								currentPart.setTranslation(objectValues);
							}
							if (token.charAt(0) == 'r' && currentPart != null) {
								objectValues = parseInts(objectValues, 3, 2);
								currentPart.setRotation(objectValues);
							}
							if (token.charAt(0) == 's' && currentPart != null) {
								objectValues = parseInts(objectValues, 3, 2);
								currentPart.setScale(objectValues);
							}
							token.charAt(0);
							if (token.charAt(0) == 'B' && currentPart != null) {
								// B indexes mbacIds, so the [mbacs] section must come earlier in
								// the file.
								currentPart.addResource(mbacIds[Integer.parseInt(token.substring(2, token.length() - 1))]);
							}
							token.charAt(0);
							if (token.charAt(0) == 'M' && currentPart != null) {
								// M gives a count followed by that many indices into mapIds, each
								// resolved to a map resource.
								int commaIndex = token.indexOf(",", 2);
								int count = Integer.parseInt(token.substring(2, commaIndex));
								int pos = commaIndex + 1;
								int[] buf = new int[count];
								int[] parsed = parseInts(buf, count, pos);
								for (int k = 0; k < count; k++) {
									currentPart.addResource(AssetLoader.getMap(mapIds[parsed[k]]));
								}
							}
							if (token.charAt(0) == 'p' && currentPart != null) {
								int commaIndex = token.indexOf(",", 2);
								// p carries one float and one int, as in "p:0.5,3;".
								float floatValue = Float.parseFloat(token.substring(2, commaIndex));
								int pos = commaIndex + 1;
								int[] buf = new int[1];
								int[] parsed = parseInts(buf, 1, pos);
								currentPart.setProperty(floatValue, parsed[0]);
							}
							token = "";
						}
						break;

					case 4: // '\004'
						if (c == ';') {
							// Sky entries are consumed and discarded.
							token = "";
						}
						break;

					case 5: // '\005'
						if (c == ';') {
							// Names beginning with sky are not loaded but still take an index,
							// keeping later M indices aligned with entry order.
							if (!token.substring(0, token.length() - 1).startsWith("sky") && (GameData.detailLevel != 1 || !token.substring(0, token.length() - 1).startsWith("sky"))) {
								mapIds[mapIndex] = AssetLoader.loadMap(token.substring(0, token.length() - 1));
							}
							mapIndex++;
							token = "";
							// This return skips the increment at the end of the loop, so position
							// is advanced here; the last byte goes on to the completion check.
							if (position < fileData.length - 1) {
								position++;
								return fileData.length - position;
							}
						}
						break;

					case 6: // '\006'
						if (c == ';') {
							if (!token.substring(0, token.length() - 1).startsWith("sky") && (GameData.detailLevel != 1 || !token.substring(0, token.length() - 1).startsWith("sky"))) {
								mbacIds[mbacIndex] = AssetLoader.loadModel(token.substring(0, token.length() - 1));
							}
							mbacIndex++;
							token = "";
							// The same one-load-per-call return as in the maps section.
							if (position < fileData.length - 1) {
								position++;
								return fileData.length - position;
							}
						}
						break;

					case 8: // '\b'
						if (c == ';') {
							// name and length are parsed, but the results are not kept.
							if (token.startsWith("name")) {
								token.substring(5, token.length() - 1);
							}
							if (token.startsWith("length")) {
								Integer.parseInt(token.substring(7, token.length() - 1));
							}
							// "color0:" is seven characters, so the values start at index 7;
							// colors is allocated only here, so color0 must precede color1.
							if (token.startsWith("color0")) {
								if (colors == null) {
									colors = new int[8];
								}
								int[] buf = new int[4];
								int[] parsed = parseInts(buf, 4, 7);
								colors[0] = parsed[0];
								colors[1] = parsed[1];
								colors[2] = parsed[2];
								colors[3] = parsed[3];
							}
							if (token.startsWith("color1")) {
								int[] buf = new int[4];
								int[] parsed = parseInts(buf, 4, 7);
								colors[4] = parsed[0];
								colors[5] = parsed[1];
								colors[6] = parsed[2];
								colors[7] = parsed[3];
								// The eight values from both entries go to AssetLoader together.
								AssetLoader.setColors(colors);
							}
							token = "";
						}
						break;
					}
					break;
				}
				// Reaching the last byte ends the parse: the buffers are dropped while level stays
				// for finish.
				if (position == fileData.length - 1) {
					clearData();
					loadComplete = true;
					return 0;
				}
			} catch (Exception e) {
				// Any parse or read error drops the level and ends the load, so finish() will not
				// mark it ready.
				resetState();
				System.gc();
				ready = false;
				e.printStackTrace();
				return 0;
			}
			position++;
		}

		if (fileData != null) {
			return fileData.length - position;
		}
		return 0;
	}

	/**
	 * Acts once per completed parse. It builds the level and maps detailLevel 1 to 3, 2 to 4 and
	 * any other value to 5; ready becomes true only if a level exists.
	 */
	public static void finish() {
		if (loadComplete) {
			loadComplete = false;
			if (level != null) {
				level.build();
				switch (GameData.detailLevel) {
				case 1:
					level.setDetail(3);
					break;

				case 2:
					level.setDetail(4);
					break;

				default:
					level.setDetail(5);
					break;
				}
			}
			System.gc();
			ready = level != null;
		}
	}

	/**
	 * Level.update runs only while ready; timer, when present, is advanced with wall-clock time
	 * either way.
	 */
	public static void update(long time) {
		if (ready) {
			Level.update(time);
		}
		if (timer != null) {
			timer.update(System.currentTimeMillis());
		}
	}

	/**
	 * Stores firstSection in the static field and attaches timer only when effects are on and
	 * detailLevel is at least 2.
	 */
	public static void render(SceneUpdater updater, int firstSection) {
		if (ready) {
			MapLoader.firstSection = firstSection;
			if (Config.effectLevel > 0 && timer != null && GameData.detailLevel >= 2) {
				updater.attach(timer);
			}
			level.render(updater, firstSection);
		}
	}

	public static void reset() {
		// Clearing ready before teardown stops update and render from using the released level.
		ready = false;
		resetState();
	}

	/**
	 * Class object for java.lang.Class, cached on the first resource read.
	 */
	public static Class classObject;

	/**
	 * Rethrows a missing class as NoClassDefFoundError, an unchecked error.
	 */
	private static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
